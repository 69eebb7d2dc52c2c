/*
 * Declares storage for FormData rows in FORM_DATA. The columns link each row to a layout and a
 * form and record its status, creator and times. Lookup is by id or by form id. Deletion is by one
 * id or, through deleteFormDatas, by a single String key.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.form.FormData;

import java.util.ArrayList;

public abstract interface IFormDataService
{
  public static final String TABLE_FORM_DATA = "FORM_DATA";
  public static final String FIELD_ID = "ID";
  public static final String FIELD_FORM_LAYOUT_ID = "LAYOUT_ID";
  public static final String FIELD_FORM_DATA_STATUS = "DATA_STATUS";
  public static final String FIELD_CREATE_TIME = "CREATE_TIME";
  public static final String FIELD_CREATOR = "CREATOR";
  public static final String FIELD_UPDATE_TIME = "UPDATE_TIME";
  public static final String FIELD_FORM_ID = "FORM_ID";

  public abstract long insertFormData(FormData paramFormData);

  public abstract void insertFormDatas(ArrayList<FormData> paramArrayList);

  public abstract FormData loadFormData(String paramString);

  public abstract FormData loadFormDatabyformId(String paramString);

  public abstract int updateFormData(FormData paramFormData);

  public abstract int deleteFormData(String paramString);

  public abstract int deleteFormDatas(String paramString);
}
