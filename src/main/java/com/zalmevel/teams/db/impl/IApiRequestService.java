/*
 * Declares storage for ApiRequest records: insert, update, delete by id or by target id, and loads
 * of every request, of draft requests, of the draft count, or of one request by target id.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.ApiRequest;

import java.util.ArrayList;

public interface IApiRequestService {
	public long insert(ApiRequest api);
	public int delete(String id);
	public int deleteByTargetId(String targetId);
	public int update(ApiRequest api);
	@SuppressLint("DefaultLocale")
	public ArrayList<ApiRequest> loadApiRequests();
	public int getDraftApiRequestCount();
	public ArrayList<ApiRequest> loadDraftApiRequest();
	public ApiRequest loadApiRequest(String targetId);
}
