/*
 * Declares storage for FlowOperation records: single or bulk insert, update, existence check,
 * count, and loads of all, of a range, by ids, by flow step or by target id. Deletes work by
 * target id, by flow step or by flow request.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.FlowOperation;

import java.util.ArrayList;

public interface IFlowOperationService {
	public long insertFlowOperation(FlowOperation value);

	public void insertFlowOperation(ArrayList<FlowOperation> values);

	/**
	 * Takes the target id as an int, while existFlowOperation and loadFlowOperation take it as a
	 * String.
	 */
	public int deleteFlowOperation(int targetId);

	public int updateFlowOperation(FlowOperation value);

	public boolean existFlowOperation(String targetId);

	@SuppressLint("DefaultLocale")
	public ArrayList<FlowOperation> loadAllFlowOperation(int startIndex,
			int endIndex);

	public ArrayList<FlowOperation> loadAllFlowOperation();

	public FlowOperation loadFlowOperation(String targetId);

	public int loadFlowOperationCount();

	@SuppressLint("DefaultLocale")
	public ArrayList<FlowOperation> loadFlowOperationsByIds(String ids);

	public ArrayList<FlowOperation> loadFlowOperationsByFlowStepId(String flowStepId);

	public int deleteFlowOperationByFlowStepId(String flowStepId);

	public int deleteFlowOperationByFlowRequest(String flowRequestId);
}
