/*
 * Serializable record of a form view: an id, the Form it belongs to, and a delete flag, all read
 * and written through plain accessors.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormView implements Serializable,Cloneable {
	private static final long serialVersionUID = -9214096474854299587L;
	private String id;
	private Form parentForm;
	private boolean isDelete;

	
	/**
	 * The implicit constructor leaves id null, but this sets it to an empty string. parentForm and
	 * the flag get the same values the defaults already give.
	 */
	public static FormView newInstance() {
		FormView fv = new FormView();
		fv.setId("");
		fv.setParentForm(null);
		fv.setDelete(false);
		return fv;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Form getParentForm() {
		return parentForm;
	}
	public void setParentForm(Form parentForm) {
		this.parentForm = parentForm;
	}
	public boolean isDelete() {
		return isDelete;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	
	
}
