package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.VerInfo;

import java.util.List;

/**
 * The error path carries the same id as the success path, so a failure can be tied to its request.
 */
public interface IVerInfoManageCallback extends IBaseCallback{

	/**
	 * 查询版本列表成功
	 * @param id
	 * @param items
	 */
	public void getVerInfoListSuccess(long id, List<VerInfo> items);
	/**
	 * 查询版本列表错误
	 * @param id
	 * @param msg
	 */
	public void getVerInfoListError(long id, String msg);
	
}
