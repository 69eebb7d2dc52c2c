/*
 * Declares storage for FieldValue records: single or bulk insert, update, existence check, deletes
 * by request id or list id, and reads that return values keyed by String.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.FieldValue;

import java.util.ArrayList;
import java.util.HashMap;

public interface IFieldValueService {
	public long insertFieldValue(FieldValue value);

	public void insertFieldValue(ArrayList<FieldValue> values);

	public int deleteFieldValueByRequestId(String reqeustId);
	
	public int deleteSubFormFieldValueByRequestId(String requestId);

	public int updateFieldValue(FieldValue value);

	public boolean existFieldValue(String targetId);
	
	/**
	 * Returns a single row as a String-to-String map for one request, form and main field.
	 */
	public HashMap<String,String> loadSubFormRowValue(String requestId,String formId,String mainFieldId);
	
	/**
	 * Returns each row of a sub form as its own String-to-String map.
	 */
	public ArrayList<HashMap<String,String>> loadSubFormFieldValue(String requestId,String formId);

	/**
	 * Keys each FieldValue by a String for one request and form.
	 */
	public HashMap<String, FieldValue> loadFieldValueMap(String requestId, String formId);

	public int deleteSubFormFieldValueByListId(String listId);
}
