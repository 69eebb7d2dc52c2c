/*
 * Declares storage for FormInfo records, with the usual single and batch writes and lookups. It
 * also offers an overloaded full load with two int arguments, a count and an existence check.
 * Several records can be loaded at once from a packed id String or a names String.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.FormInfo;

import java.util.ArrayList;

public abstract interface IFormInfoService {
	public abstract long insertFormInfo(FormInfo paramFormInfo);

	public abstract void insertFormInfo(ArrayList<FormInfo> paramArrayList);

	public abstract int updateFormInfo(FormInfo paramFormInfo);

	public abstract FormInfo loadFormInfo(String paramString);

	/**
	 * Deletes by an int, while loadFormInfo and existFormInfo take a String.
	 */
	public abstract int deleteFormInfo(int paramInt);

	public abstract ArrayList<FormInfo> loadAllFormInfo();

	public abstract ArrayList<FormInfo> loadFormInfosByNames(String paramString);

	@SuppressLint({ "DefaultLocale" })
	public abstract ArrayList<FormInfo> loadAllFormInfo(int paramInt1,
			int paramInt2);

	public abstract int loadFormInfoCount();

	public abstract boolean existFormInfo(String paramString);

	@SuppressLint({ "DefaultLocale" })
	public abstract ArrayList<FormInfo> loadFormInfosByIds(String paramString);

	public abstract int deleteAllFormInfo();
}
