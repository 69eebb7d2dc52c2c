package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Watch;

import java.util.ArrayList;

/**
 * @ClassName: IWatchingManageCallback
 * @Description: 关注人管理，查看关注， 删除某条关注
 */
public interface IWatchingManageCallback extends IBaseCallback {


	/**
	 * Takes no arguments, so the implementer learns nothing here about which follow was removed.
	 */
	public void onDeleteFollowSuccess();

	public void onPutFollowSuccess();

	public void onGetUserFollowsSuccess(ArrayList<Watch> watchs);
	
	/**
	 * Receives the whole Watch, while unFollowSuccess below gets only a user id.
	 */
	public void onUnFollowPeopleSuccess(Watch watch);
	
	/**
	 * Passes the resulting relation status with the watch, so one call carries both.
	 */
	public void onFollowPeopleSuccess(Watch watch, Watch.RelationStatus relStatus);
	
	/**
	 * 取关关注
	 * 
	 * @param userId
	 */
	public void unFollowSuccess(long userId);
	
	/**
	 * 获取已关注列表
	 * 
	 * @param infos
	 *            关注列表
	 */
	public void ongetUderfollowsSuccess(ArrayList<EmployeeInfo> infos);
	
	/**
	 * 关注操作
	 * 
	 * @param userId
	 */
	public void followSuccess(long userId);

	/**
	 * 获取粉丝列表
	 * 
	 * @param infos
	 *            粉丝列表
	 */
	public void ongetFansbyUserId(ArrayList<EmployeeInfo> infos);

	/**
	 * 删除粉丝
	 * 
	 * @param result
	 *            结果
	 * @param messge
	 *            返回的信息
	 * @param info
	 *            人员信息
	 */
	public void onDeleteFansSuccess(boolean result, String messge,
			EmployeeInfo info);

}
