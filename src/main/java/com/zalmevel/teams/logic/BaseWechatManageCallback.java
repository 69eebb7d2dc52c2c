/*
 * Implements IWechatManageCallback with empty bodies on top of BaseManageCallback, so a listener
 * can override only the chat events it needs. It covers send success and error, channel get,
 * create, update, delete and membership changes, message lists and single messages, recent chats,
 * search results and temporary-message echoes. onApiFinished is also empty here, so a subclass
 * that needs to know a request ended must override it.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IWechatManageCallback;
import com.zalmevel.teams.model.AtMessage;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.msg.MessageEntity;

import java.util.ArrayList;

public class BaseWechatManageCallback extends BaseManageCallback implements
        IWechatManageCallback {

    /**
     * The error and success send hooks both take the chatting id; only success also gets a tempId,
     * linking the sent Chat to its temporary entry.
     */
    public void onSendMessageError(String chattingId, Chat saveMessage) {

    }

    @Override
    public void onSendMessageSuccess(String chattingId, Chat message, String tempId) {

    }

    public void onDeleteChannelSuccess(String channelId) {

    }

    @Override
    public void onGetChannelListSuccess() {
    }

    @Override
    public void onGetChannelSuccess(String channelId, Channel channel) {

    }

    @Override
    public void onApiFinished() {
    }

    /**
     * isLoadUp and the list of at-mentions arrive beside the chat messages; this base ignores
     * them.
     */
    @Override
    public void onGetMessageListSuccess(long callBackId, String userId,
                                        ArrayList<Chat> chatMessages, boolean isLoadUp,
                                        ArrayList<AtMessage> atMessages) {
    }

    @Override
    public void onGetMessageSuccess(String messageId, Chat chatMessage) {

    }

    public void onUpdateChannelSuccess(String channelId, Channel savechannel) {
    }

    @Override
    public void onCreateChannelSuccess(Channel savechannel, String tempId) {

    }

    public void onAddChannelUserSuccess(String channelId, Channel saveChannel) {
    }

    public void onRemoveChannelUserSuccess(String channelId, String uids,
                                           Channel saveChannel) {
    }

    @Override
    public void onGetChatsSuccess(long callbackId, ArrayList<RecentChat> recentChats) {
    }

    @Override
    public void onSearchMessageSuccess(String userID,
                                       ArrayList<Chat> chatMessages) {
    }

    @Override
    public void onTmpMessageBack(Chat message) {

    }

    /**
     * This overload and onGetChannelFailed both carry a MessageEntity, letting an overrider tie
     * the channel result back to that entity.
     */
    @Override
    public void onGetChannelSuccess(String channelId, Channel channel,
                                    MessageEntity entity) {

    }

    @Override
    public void onGetChannelFailed(String channelId, MessageEntity entity) {

    }

}
