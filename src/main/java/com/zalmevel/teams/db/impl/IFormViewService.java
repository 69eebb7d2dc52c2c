/*
 * Declares storage for FormView objects kept in a table named SUB_FORM, with ID, PARENTID and
 * ISDELETE columns. Views are loaded and deleted singly or as a group by one String key.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.form.FormView;

import java.util.ArrayList;

public abstract interface IFormViewService {
	public static final String TABLE_SUB_FORM = "SUB_FORM";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_PARENTID = "PARENTID";
	public static final String FIELD_IS_DELETE = "ISDELETE";

	public abstract long insertFormView(FormView paramFormView);

	public abstract void insertFormViews(ArrayList<FormView> paramArrayList);

	public abstract int updateFormView(FormView paramFormView);

	public abstract FormView loadFormView(String paramString);

	public abstract int deleteFormView(String paramString);

	public abstract ArrayList<FormView> loadFormViews(String paramString);

	public abstract int deleteFormViews(String paramString);
}
