/*
 * Declares storage for FlowPath records: single or bulk insert, update, delete, existence check,
 * count, and loads of all, of a range, by ids or by target id.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.FlowPath;

import java.util.ArrayList;

public interface IFlowPathService {
	public long insertFlowPath(FlowPath value);

	public void insertFlowPath(ArrayList<FlowPath> values);

	/**
	 * Takes the target id as an int, while existFlowPath and loadFlowPath take it as a String.
	 */
	public int deleteFlowPath(int targetId);

	public int updateFlowPath(FlowPath value);

	public boolean existFlowPath(String targetId);

	@SuppressLint("DefaultLocale")
	public ArrayList<FlowPath> loadAllFlowPath(int startIndex, int endIndex);

	public ArrayList<FlowPath> loadAllFlowPath();

	public FlowPath loadFlowPath(String targetId);

	public int loadFlowPathCount();

	@SuppressLint("DefaultLocale")
	public ArrayList<FlowPath> loadFlowPathsByIds(String ids);

}
