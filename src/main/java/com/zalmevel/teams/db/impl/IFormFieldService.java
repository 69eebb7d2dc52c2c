/*
 * Declares storage for FormField rows in FORM_FIELD. The columns tie a field to its form and a sub
 * form and hold its title, description, data type, required flag and deletion flag. Fields are
 * inserted singly or in batch, loaded singly or as a list, updated, and deleted singly or by one
 * String key.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.form.FormField;

import java.util.ArrayList;

public abstract interface IFormFieldService
{
  public static final String TABLE_FORM_FIELD = "FORM_FIELD";
  public static final String FIELD_ID = "ID";
  public static final String FIELD_FORM_ID = "FORM_ID";
  public static final String FIELD_TITLE = "TITLE";
  public static final String FIELD_DESCRIBE = "DESCRIBE";
  public static final String FIELD_DATA_TYPE = "DATA_TYPE";
  /**
   * Maps to the SUB_FORM_ID column, the same column name FormDataDetail rows use.
   */
  public static final String FIELD_SUN_FORM_ID = "SUB_FORM_ID";
  public static final String FIELD_REQUIRED = "REQUIRED";
  public static final String FIELD_CREATOR = "CREATOR";
  public static final String FIELD_CREATE_TIME = "CREATE_TIME";
  public static final String FIELD_IS_DELETE = "IS_DELETE";

  public abstract long insertFormField(FormField paramFormField);

  public abstract void insertFormFields(ArrayList<FormField> paramArrayList);

  public abstract FormField loadFormField(String paramString);

  public abstract int updateFormField(FormField paramFormField);

  public abstract int deleteFormField(String paramString);

  public abstract int deleteFormFields(String paramString);

  public abstract ArrayList<FormField> loadFormFields(String paramString);
}
