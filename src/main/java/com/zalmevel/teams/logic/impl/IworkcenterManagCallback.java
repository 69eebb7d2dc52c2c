/*
 * Single-method callback that signals work-circle counts have loaded; the counts themselves are
 * not passed.
 */
package com.zalmevel.teams.logic.impl;

public interface IworkcenterManagCallback extends IBaseCallback {
	/**
	 * 获取工作圈子的任务,待办，公告数量
	 */
	public void getsubDomainCountSuccessed();
}
