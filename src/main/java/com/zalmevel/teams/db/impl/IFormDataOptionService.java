/*
 * Declares storage for FormDataOption rows in FORM_DATA_OPTION. Each row is linked through a data
 * detail column and holds an option id, type and target id. It offers single and batch insert,
 * load, update and delete, plus a list load and a plural delete keyed by one String.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.form.FormDataOption;

import java.util.ArrayList;

public abstract interface IFormDataOptionService
{
  public static final String TABLE_FORM_DATA_OPTION = "FORM_DATA_OPTION";
  public static final String FIELD_ID = "ID";
  /**
   * The stored column is DATA_DETAILS_ID, so code building SQL should use this constant rather
   * than spelling a column name from the constant's own name.
   */
  public static final String FIELD_DATA_DETAIL_ID = "DATA_DETAILS_ID";
  public static final String FIELD_CONTENT = "CONTENT";
  public static final String FIELD_OPTION_ID = "OPTION_ID";
  public static final String FIELD_OPTION_TYPE = "OPTION_TYPE";
  public static final String FIELD_OPTION_TARGET_ID = "OPTION_TARGET_ID";

  public abstract long insertFormDataOption(FormDataOption paramFormDataOption);

  public abstract void insertFormDataOptions(ArrayList<FormDataOption> paramArrayList);

  public abstract FormDataOption loadFormDataOption(String paramString);

  public abstract ArrayList<FormDataOption> loadFormDataOptions(String paramString);

  public abstract int updateFormDataOption(FormDataOption paramFormDataOption);

  public abstract int deleteFormDataOption(String paramString);

  public abstract int deleteFormDataOptions(String paramString);
}
