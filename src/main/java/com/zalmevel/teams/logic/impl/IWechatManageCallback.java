/*
 * Listener contract for chat events: loads of recent chats and message lists, results of channel
 * create, update, membership and delete, message sends, single-message fetches and searches.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.AtMessage;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.msg.MessageEntity;

import java.util.ArrayList;

public interface IWechatManageCallback extends IBaseCallback {

	void onGetChatsSuccess(long callbackId, ArrayList<RecentChat> chats);

	void onTmpMessageBack(Chat message);

	void onGetMessageListSuccess(long callbackId,
			String chattingId, ArrayList<Chat> messages,
			boolean hasMore, ArrayList<AtMessage> atMessages);

	void onGetChannelSuccess(String token, Channel channel);

	void onCreateChannelSuccess(Channel channel, String token);

	void onUpdateChannelSuccess(String token, Channel channel);

	void onAddChannelUserSuccess(String token, Channel channel);

	void onRemoveChannelUserSuccess(String token, String id, Channel channel);

	void onDeleteChannelSuccess(String token);

	void onGetChannelListSuccess();

	void onGetChannelFailed(String channel, MessageEntity entity);

	/**
	 * Overload of onGetChannelSuccess that also passes a MessageEntity, matching the parameters of
	 * onGetChannelFailed.
	 */
	void onGetChannelSuccess(String token, Channel channel, MessageEntity entity);

	/**
	 * tmpId and chat let the implementer match the result to the message it sent; on success a
	 * messageId is added.
	 */
	void onSendMessageSuccess(String tmpId,Chat chat,String messageId);

	void onSendMessageError(String tmpId,Chat chat);


	void onGetMessageSuccess(String messageId, Chat messagEntity);

	void onSearchMessageSuccess(String keyword, ArrayList<Chat> result);
}
