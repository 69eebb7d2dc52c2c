/*
 * Declares storage for FormFieldOption rows in FORM_FIELD_OPTION. The columns tie each option to a
 * field and to a parent option, and hold its order, a deletion flag and an other flag. Single and
 * batch insert, load, update and delete are declared, with the list load and plural delete each
 * keyed by one String.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.form.FormFieldOption;

import java.util.ArrayList;

public abstract interface IFormFieldOptionService
{
  public static final String TABLE_FORM_FIELD_OPTION = "FORM_FIELD_OPTION";
  public static final String FIELD_ID = "ID";
  public static final String FIELD_NAME = "NAME";
  public static final String FIELD_FIELD_ID = "FIELD_ID";
  public static final String FIELD_PARENT_OPTION_ID = "PARENT_ID";
  /**
   * ORDER is a reserved word in SQL, so any statement naming this column has to quote it.
   */
  public static final String FIELD_ORDER = "ORDER";
  public static final String FIELD_CREATOR = "CREATOR";
  public static final String FIELD_CREATE_TIME = "CREATE_TIME";
  public static final String FIELD_IS_DELETE = "IS_DELETE";
  public static final String FIELD_IS_OTHER = "ISOTHER";

  public abstract long insertFormFieldOption(FormFieldOption paramFormFieldOption);

  public abstract void insertFormFieldOptions(ArrayList<FormFieldOption> paramArrayList);

  public abstract FormFieldOption loadFormFieldOption(String paramString);

  public abstract ArrayList<FormFieldOption> loadFormFieldOptions(String paramString);

  public abstract int updateFormFieldOption(FormFieldOption paramFormFieldOption);

  public abstract int deleteFormFieldOption(String paramString);

  public abstract int deleteFormFieldOptions(String paramString);
}
