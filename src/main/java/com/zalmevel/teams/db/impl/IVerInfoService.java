/*
 * Declares list insert and full load of version info records.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.VerInfo;

import java.util.ArrayList;
import java.util.List;

public interface IVerInfoService {

	void insertVerInfo(List<VerInfo> verInfos);

	ArrayList<VerInfo> loadVerInfos();

}
