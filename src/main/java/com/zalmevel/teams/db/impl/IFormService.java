/*
 * Declares storage for Form rows in FORM. Besides name, description, creator and times, the
 * columns hold a category id, sort, ownership, status, source id and a deletion flag. Forms are
 * inserted singly or in batch, loaded singly or as a list by one String, updated and deleted.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.form.Form;

import java.util.ArrayList;

public abstract interface IFormService {
	public static final String TABLE_FORM = "FORM";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_NAME = "NAME";
	public static final String FIELD_DESCRIBE = "DESCRIBE";
	public static final String FIELD_CREATOR = "CREATOR";
	public static final String FIELD_FORMCATEGORY = "FORMCATEGORYID";
	public static final String FIELD_CREATETIME = "CREATE_TIME";
	public static final String FIELD_UPDATETIME = "UPDATE_TIME";
	public static final String FIELD_ISDELETE = "ISDELETE";
	public static final String FIELD_SORT = "SORT";
	public static final String FIELD_OWNERSHIP = "OWNERSHIP";
	public static final String FIELD_STATUS = "STATUS";
	public static final String FIELD_SOURCE_ID = "SOURCE_ID";

	public abstract long insertForm(Form paramForm);

	public abstract void insertForms(ArrayList<Form> paramArrayList);

	public abstract int updateForm(Form paramForm);

	public abstract Form loadForm(String paramString);

	public abstract int deleteForm(String paramString);

	public abstract int deleteForms(String paramString);

	public abstract ArrayList<Form> loadForms(String paramString);

	/**
	 * Takes no argument, so it cannot select a single form.
	 */
	public abstract int updateAllDelete();
}
