package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.fragment.MessageCenterSettingFragment;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.model.msg.MessageEntity;

import java.util.ArrayList;

/**
 * Callbacks for socket message operations.
 */
public interface ISocketMessageManageCallback {

	/**
	 * Delivers one page of socket messages. hasNext says whether more pages remain, and total is
	 * the overall count. Every method in this interface carries a callbackId naming the request
	 * that produced the result. A listener shared by several requests can compare it with its own
	 * id and ignore results it did not ask for.
	 */
	void getSocketMessageSuccess(ArrayList<MessageContent> messageList, boolean hasNext, int total, long callbackId);

	/**
	 * This function is called back when api of getting notice successes
	 * 
	 * @param messageList
	 * @param total
	 * @param unReadNum
	 * @param callbackId
	 * 
	 */
	void getPlacardSocketMessageSuccess(ArrayList<MessageContent> messageList, int total, int unReadNum, long callbackId);

	/**
	 * 标记消息已读
	 * 
	 * @param messageId
	 * @param callbackId
	 */
	void onMarkreadedByIdSuccess(String messageId, long callbackId);

	/**
	 * 标记所有消息已读
	 * 
	 * @param callbackId
	 * 
	 */
	void onMarkAllreadedSuccess(long callbackId);

	/**
	 * 同意加入请求
	 * 
	 * @param content
	 * @param callbackId
	 * 
	 */
	void onAgreeJoinApplictionSuccess(MessageContent content, long callbackId);

	/**
	 * 拒绝加入请求
	 * 
	 * @param content
	 * @param callbackId
	 * 
	 */
	void onRefuseJoinApplicationSuccess(MessageContent content, long callbackId);

	/**
	 * 同意共享请求
	 * 
	 * @param content
	 * @param callbackId
	 * 
	 */
	void onAgreeShareApplictionSuccess(MessageContent content, long callbackId);

	/**
	 * 拒绝共享请求
	 * 
	 * @param content
	 * @param callbackId
	 * 
	 */
	void onRefuseShareApplicationSuccess(MessageContent content, long callbackId);

	/**
	 * 同意关注用户请求
	 * 
	 * @param content
	 * @param callbackId
	 * 
	 */
	void onAgreeWatchApplictionSuccess(MessageContent content, long callbackId);

	/**
	 * 拒绝关注用户请求
	 * 
	 * @param content
	 * @param callbackId
	 * 
	 */
	void onRefuseWatchApplicationSuccess(MessageContent content, long callbackId);

	/**
	 * 首页个人消息获取成功
	 * 
	 * @param callbackId
	 * @param messageList
	 * 
	 */
	void getHomePageMessageSuccessed(long callbackId, ArrayList<MessageEntity> messageList);

	/**
	 * 首页其他消息获取成功
	 * 
	 * @param callbackId
	 * @param messageList
	 * 
	 */
	void getHomePageOtherMessageSuccessed(long callbackId, ArrayList<MessageEntity> messageList);

	/**
	 * 获取消息设置成功
	 * 
	 * @param messageSettings
	 * @param callbackId
	 */
	void getMessageSwitchesSuccess(ArrayList<MessageCenterSettingFragment.MessageSetting> messageSettings, long callbackId);

	/**
	 * 更新消息设置成功
	 * 
	 * @param messageSetting
	 * @param messageEntity
	 * @param callbackId
	 */
	void updateMessageSwitchesSuccess(MessageCenterSettingFragment.MessageSetting messageSetting, MessageEntity messageEntity, long callbackId);

}
