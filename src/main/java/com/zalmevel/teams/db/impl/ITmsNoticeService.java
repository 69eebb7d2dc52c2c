/*
 * Declares local storage for TmsData notices: single and list inserts and deletes by id, update,
 * one notice by id, a paged list per module, and a full list.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.TmsData;

import java.util.ArrayList;

public interface ITmsNoticeService {

	public void insert(TmsData data);

	public void insert(ArrayList<TmsData> array);

	public void delete(String id);

	public void delete(ArrayList<String> array);

	public TmsData getlocalData(String id);

	public ArrayList<TmsData> getlocalTmsDatas(com.zalmevel.teams.model.Module mt,int offset,int limit);

	public ArrayList<TmsData> getAllLocalTmsData();

	void update(TmsData tmsData);

}
