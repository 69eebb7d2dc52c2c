package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.SubordnateEffect;

import java.util.ArrayList;

/**
 * Here the int is the total count; the callback id is a long.
 */
public interface IsubEffectManageCallback extends IBaseCallback {
	/**
	 * 获取下属的汇报的队列
	 * @param datas
	 * @param totalCount
	 * @param callBackId
	 */
	public void getSubeffectsSuccessed(ArrayList<SubordnateEffect> datas,int totalCount,long callBackId);
}
