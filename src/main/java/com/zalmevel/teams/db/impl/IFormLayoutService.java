/*
 * Declares storage for FormLayout rows in FORM_LAYOUT, keyed by id and form id. The columns hold
 * the layout detail, colour scheme and layout type, plus the field read and write lists stored as
 * strings.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.form.FormLayout;

import java.util.ArrayList;

public abstract interface IFormLayoutService {
	public static final String TABLE_FORM_LAYOUT = "FORM_LAYOUT";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_CREATE_TIME = "CREATE_TIME";
	public static final String FIELD_CREATOR = "CREATOR";
	public static final String FIELD_UPDATE_TIME = "UPDATE_TIME";
	public static final String FIELD_FORM_ID = "FORM_ID";
	public static final String FIELD_LAYOUT_DETAIL = "LAYOUT_DETAIL";
	public static final String FIELD_COLOR_SCHEME = "COLOR_SCHEME";
	public static final String FIELD_LAYOUT_TYPE = "LAYOUT_TYPE";
	public static final String FILED_FIELD_READS = "FIELD_READS_STRING";
	public static final String FILED_FIELD_WRITES = "FIELD_WRITES_STRING";

	public abstract long insertFormLayout(FormLayout paramFormLayout);

	public abstract void insertFormLayouts(ArrayList<FormLayout> paramArrayList);

	public abstract int updateFormLayout(FormLayout paramFormLayout);

	/**
	 * loadFormLayous and loadFormLayout both take one String and return one FormLayout; which key
	 * each one matches is set by the implementation.
	 */
	public abstract FormLayout loadFormLayous(String paramString);

	/**
	 * Takes the whole FormLayout rather than an id, unlike deleteFormLayouts.
	 */
	public abstract int deleteFormLayout(FormLayout paramFormLayout);

	public abstract int deleteFormLayouts(String paramString);

	public abstract FormLayout loadFormLayout(String paramString);
}
