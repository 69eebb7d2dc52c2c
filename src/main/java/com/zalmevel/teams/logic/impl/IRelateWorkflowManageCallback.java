/*
 * Declares a success and failure pair for loading return-back steps and another for performing the
 * return back.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ReturnBackStepVo;

/**
 * 关联流程的回调
 * */
public interface IRelateWorkflowManageCallback {

	void onGetCanReturnBackStepFaile();

	void onGetCanReturnBackStepSuccess(ReturnBackStepVo data);

	void onReturnBackSuccess();

	void onReturnBackFaile();

}
