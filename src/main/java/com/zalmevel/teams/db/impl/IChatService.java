/*
 * Declares the storage contract for chat messages, keyed by a conversation target id or by a
 * message id. It covers single and batch inserts, update, delete, existence and count checks,
 * full, paged and text-search loads, image-only and last-message loads, and a paged load anchored
 * on an AtMessage and the last loaded chat.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.AtMessage;
import com.zalmevel.teams.model.Chat;

import java.util.ArrayList;

/**
 * The two insertChatMessage overloads differ in their result: the single form returns a long and
 * the list form returns nothing, so a caller that needs a result for each row must insert rows one
 * at a time.
 */
public interface IChatService {
	
	/**
	 * 插入聊天数据
	 */
	public long insertChatMessage(Chat chat);

	/**
	 * 插入聊天数据
	 */
	public void insertChatMessage(ArrayList<Chat> chats);

	/**
	 * 更新聊天数据
	 */
	public int updateChatMessage(Chat chat);

	/**
	 * 删除聊天数据
	 */
	public int deleteChatMessage(String targetId);

	/**
	 * 查询数据库中指定ID的聊天记录
	 */
	public boolean existChatMessage(String messageId);

	/**
	 * 查询聊天数据
	 */
	public ArrayList<Chat> loadAllChatMessage(String targetId);

	/**
	 * 分页查询聊天数据
	 */
	@SuppressLint("DefaultLocale")
	public ArrayList<Chat> loadAllChatMessage(String targetId, int pageIndex,
			int pageSize);

	/**
	 * 查询指定图片消息
	 */
	public ArrayList<Chat.ChatImage> loadAllChatImage(String targetId);

	/**
	 * 查询最后一条聊天消息
	 */
	public Chat loadLastMessage(String targetId);

	/**
	 * 查询指定任务最后一条收到的聊天消息的更新时间
	 */
	public long loadLastReceiveUpdateDate(String targetId,
			boolean withmeRelactive);

	/**
	 * 读取消息
	 */
	public Chat loadMessage(String messageId);

	/**
	 * 获取指定讨论Id的未读消息记录数量
	 */
	public int loadUnReadChatMessageCount(String targetId);

	/**
	 * 获取指定讨论Id的消息记录数量
	 */
	public int loadChatMessageCount(String targetId);

	/**
	 * 获取消息记录总的数量
	 */
	public int loadChatMessageCount();

	/**
	 * 查询聊天历史
	 */
	public ArrayList<Chat> queryChatHistory(String targetId, String text);

	/**
	 * 删除指定房间的聊天历史
	 */
	public int deleteChatHistory(String targetId);

	/**
	 * 根据@消息中的messageID 的所有聊天记录(倒序)
	 */
	public ArrayList<Chat> loadAllChatMessageByAt(String targetId,
			AtMessage atMessage, Chat lastAtChat, int pageSize);
}
