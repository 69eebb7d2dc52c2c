/*
 * Declares storage for Relevance rows in RELEVANCE, each tying an object id to a target id, module
 * and name under a tenant key. Rows are inserted singly or in batch, updated, listed by one String
 * and deleted by object id. The interface also declares a load with two int arguments, a count and
 * an existence check on two Strings.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;

public abstract interface IRelevanceService
{
  public static final String TABLE_RELEVANCE = "RELEVANCE";
  public static final String FIELD_OBJECT_ID = "OBJECT_ID";
  public static final String FIELD_TARGET_ID = "TARGET_ID";
  public static final String FIELD_TARGET_MODULE = "TARGET_MODULE";
  public static final String FIELD_TARGET_NAME = "TARGET_NAME";
  public static final String FIELD_TENANT_KEY = "TENANT_KEY";

  public abstract long insertRelevance(Relevance paramRelevance);

  public abstract void insertRelevance(ArrayList<Relevance> paramArrayList);

  public abstract int updateRelevance(Relevance paramRelevance);

  public abstract ArrayList<Relevance> loadRelevances(String paramString);

  public abstract int deleteRelevanceByObjectId(String paramString);

  @SuppressLint({"DefaultLocale"})
  public abstract ArrayList<Relevance> loadAllRelevance(int paramInt1, int paramInt2);

  public abstract int loadRelevanceCount();

  /**
   * Takes two String arguments, unlike the single-key existence checks elsewhere.
   */
  public abstract boolean existRelevance(String paramString1, String paramString2);
}
