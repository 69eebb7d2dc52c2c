package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.StreamUser;

import java.util.ArrayList;

/**
 * 
 * @ClassName: IStreamManageCallback
 * @Description: 主线模块接口回调
 */
public interface IStreamManageCallback extends IBaseCallback {

	/**
	 * 获取主线用户列表成功
	 * 
	 * @param stream
	 * @param user
	 *            用户列表对象数据
	 */
	void onfindNewStreamSuccess(String stream, ArrayList<StreamUser> user);

	/**
	 * 获取主线列表成功
	 * 
	 * @param streams
	 *            主线列表数据（最新)
	 */
	void onGetStreamListSuccess(ArrayList<Stream> streams);
}
