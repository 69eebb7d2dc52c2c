/*
 * Declares storage for FormDataDetail rows in FORM_DATA_DETAIL. Each row links to form data and a
 * field through ID columns and also holds content, a data index and a sub form id. Rows are
 * fetched singly or as a list by one String key, and removed singly or by form data id.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.form.FormDataDetail;

import java.util.ArrayList;

public abstract interface IFormDataDetailService
{
  public static final String TABLE_FORM_DATA_DETAIL = "FORM_DATA_DETAIL";
  public static final String FIELD_ID = "ID";
  public static final String FIELD_FORM_DATA_ID = "FORM_DATA_ID";
  public static final String FIELD_FIELD_ID = "FIELD_ID";
  public static final String FIELD_CONTENT = "CONTENT";
  public static final String FIELD_DATA_INDEX = "DATA_INDEX";
  public static final String FIELD_CREATOR = "CREATOR";
  public static final String FIELD_CREATE_TIME = "CREATE_TIME";
  public static final String FIELD_SUB_FORM_ID = "SUB_FORM_ID";

  public abstract long insertFormDataDetail(FormDataDetail paramFormDataDetail);

  public abstract void insertFormDataDetails(ArrayList<FormDataDetail> paramArrayList);

  public abstract FormDataDetail loadFormDataDetail(String paramString);

  /**
   * Returns a list for one String key, unlike loadFormDataDetail, which returns a single object.
   */
  public abstract ArrayList<FormDataDetail> loadFormDataDetails(String paramString);

  public abstract int updateFormDataDetail(FormDataDetail paramFormDataDetail);

  public abstract int deleteFormDataDetail(String paramString);

  public abstract int deleteFormDataDetailsbyFormDataId(String paramString);
}
