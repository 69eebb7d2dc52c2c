/*
 * Declares storage for FieldInfo records: single or bulk insert, an insert tied to a request id,
 * update, existence check, count, delete by form id and loads by form id or by target id.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.FieldInfo;

import java.util.ArrayList;

public interface IFieldInfoService {
	public long insertFieldInfo(FieldInfo value);

	public void insertFieldInfo(ArrayList<FieldInfo> values);
	
	/**
	 * Takes a request id together with the list, unlike the plain bulk insert.
	 */
	public void insertFieldInfo(String requestId, ArrayList<FieldInfo> queryFieldValueInfos);

	public int deleteFieldInfoByFormId(String formId);

	public int updateFieldInfo(FieldInfo value);

	public boolean existFieldInfo(String targetId);

	public ArrayList<FieldInfo> loadFieldInfoByformId(String formId);

	public FieldInfo loadFieldInfo(String targetId);

	public int loadFieldInfoCount();
}
