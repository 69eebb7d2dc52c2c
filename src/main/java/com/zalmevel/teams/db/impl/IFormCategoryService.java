/*
 * Declares storage for FormCategory records in the FORM_CATEGORY table, whose column names are
 * fixed by the constants below. It supports single and batch insert, update, lookup, delete and a
 * delete-all.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.FormCategory;

import java.util.ArrayList;

public abstract interface IFormCategoryService
{
  public static final String TABLE_FORM_CATEGORY = "FORM_CATEGORY";
  public static final String FIELD_ID = "ID";
  public static final String FIELD_NAME = "NAME";
  public static final String FIELD_CREATETIME = "CREATE_TIME";
  public static final String FIELD_SORT = "SORT";

  public abstract long insertFormCategory(FormCategory paramFormCategory);

  /**
   * Batch insert returns void while the single insert returns a long, so batch callers get no
   * per-item result.
   */
  public abstract void insertFormCategories(ArrayList<FormCategory> paramArrayList);

  public abstract int updateFormCategory(FormCategory paramFormCategory);

  public abstract int deleteFormCategory(String paramString);

  public abstract FormCategory loadFormCategory(String paramString);

  public abstract ArrayList<FormCategory> loadAllFormCategories();

  public abstract int deleteAllFormCategories();
}
