/*
 * Models a column layout container inside a form, normally created through newInstance.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;
import java.util.ArrayList;

public class ColumnPanel  extends FormBaseEntity implements Serializable,Cloneable{
	private static final long serialVersionUID = 3415289990384229214L;
	private int size;
	private ArrayList<Object> layoutDetail;
	
	/**
	 * Sets the key text "ColumnPanel", which equals ComponentKeyEnum.ColumnPanel.name(), and sets
	 * index and order to -1 and size to 1. layoutDetail is left null, so code that adds entries
	 * must first create the list.
	 */
	public static ColumnPanel newInstance(){
		ColumnPanel colPanel = new ColumnPanel();
		colPanel.componentKey = "ColumnPanel";
		colPanel.index = -1;
		colPanel.order = -1;
		colPanel.setSize(1);
		colPanel.setLayoutDetail(null);
		return colPanel;
	}
	public ArrayList<Object> getLayoutDetail() {
		return layoutDetail;
	}
	public void setLayoutDetail(ArrayList<Object> layoutDetail) {
		this.layoutDetail = layoutDetail;
	}
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
