package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.EteamsActivity;
import com.zalmevel.teams.model.Invitation;
import com.zalmevel.teams.model.VersionInfo;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ISettingManageCallback
 * @Description: 设置模块接口回调
 */
public interface ISettingManageCallback extends IBaseCallback {

	/***
	 * 查询邀请数量成功逻辑层回调
	 * 
	 * @param i
	 *            邀请数量对象数据
	 */
	void onGetInvitationSuccess(Invitation i);

	/***
	 * 
	 * @Title: onGetInvitationStateSuccess
	 * @Description: 查询邀请开关是否开启成功逻辑层回调
	 * @param @param flag 是否为true
	 */
	void onGetInvitationStateSuccess(boolean flag);

	/***
	 * 查询邀请开关状态失败逻辑层回调
	 * 
	 */
	void onGetInvitationStateFalse();

	/***
	 * 
	 * @Title: onGetToggleStatus
	 * @Description: 查询邀请开关状态逻辑层回调
	 * @param @param status
	 */
	void onGetToggleStatus(String status);

	/**
	 * 查询版本信息成功
	 * 
	 * @param id
	 * @param isNew
	 * @param versionInfo
	 */
	void onGetNewVersionSuccess(final long id, boolean isNew,
			VersionInfo versionInfo);

	/**
	 * 查询版本信息失败
	 */
	void onGetNewVersionFailed(long id);

	/***
	 * 
	 * @Title: onReturnSettingUrgeMsgState
	 * @Description: 返回是否开启了催办
	 * @param @param state
	 */
	void onReturnSettingUrgeMsgState(long id, boolean state, long dealy);

	/***
	 * 
	 * @Title: onReturnSettingUrgeEmailState
	 * @Description:返回是否开启了邮件提醒
	 * @param @param state
	 */
	void onReturnSettingUrgeEmailState(long id, boolean state, String email);

	/**
	 * 意见反馈回调
	 */
	void onSendopinionSuccess();

	/**
	 * Success is passed as a parameter, not as a separate method, so one implementation handles
	 * both outcomes.
	 */
	void onGetActivitys(long id, boolean success,
			ArrayList<EteamsActivity> arrayList);

	/**
	 * The flag and the frome/to range arrive together as two longs.
	 */
	void onGetDisturbSetting(boolean flag, long frome, long to);

	/**
	 * This callback carries no data; only the call itself signals the result.
	 */
	void onQueryDisabledSuccess();

}
