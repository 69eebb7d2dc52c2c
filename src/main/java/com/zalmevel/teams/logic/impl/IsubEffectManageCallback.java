package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.SubordnateEffect;

import java.util.ArrayList;

/**
 * Here the id is an int, not a long as in most callbacks.
 */
public interface IsubEffectManageCallback extends IBaseCallback {
	/**
	 * 获取下属的汇报的队列
	 * @param datas
	 * @param id
	 * @param start
	 */
	public void getSubeffectsSuccessed(ArrayList<SubordnateEffect> datas,int id,long start);
}
