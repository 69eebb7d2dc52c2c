/*
 * Declares storage for recent-conversation rows in the RECENTCHATS table, whose columns are the
 * constants below. It offers insert, update, delete by id, bulk delete of channel rows, existence
 * checks, loads of all rows, of groups, of groups with members or of one id, row counts overall or
 * per creator, and a total of unread counts.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.RecentChat;

import java.util.ArrayList;

public interface IRecentService {

	public final static String TAG =IRecentService.class.getSimpleName();

    //--------------------------TABLE_RECENTCHATS START-------------------------------
	String TABLE_RECENTCHATS = "RECENTCHATS";

	/**
	 * Column constants are implicitly public static final, so every implementation and query
	 * builder shares one spelling of each column.
	 */
	String FIELD_ID = "ID";
	String FIELD_LAST_MESSAGE = "LAST_MESSAGE";
	String FIELD_LAST_TIME = "LAST_TIME";
	String FIELD_UNREADNUM = "UNREADNUM";
    String FIELD_USER = "USER";
    String FIELD_NAME = "NAME";
    String FIELD_IS_CHANNEL = "IS_CHANNEL";
    String FIELD_CHATTING = "CHATTING";
    String FIELD_ISATME = "ISATME";
    //---------------------------TABLE_RECENTCHATS END---------------------------------

    public long insertRecentChat(RecentChat chat);

    public void insertRecentChat(ArrayList<RecentChat> chat);

    public int updateRecentChat(RecentChat recentChat);

    public int deleteRecentChat(String id);

	/**
	 * 删除所有的讨论组
	 */
    public int deleteChannelRecentChat();

    public boolean existRecentChat(String id);

	/**
	 * 查询所有的最近聊天
	 */
    @SuppressLint("DefaultLocale")
    public ArrayList<RecentChat> loadAllRecentChat();

	/**
	 * 查询所有的讨论组
	 */
    public ArrayList<RecentChat> loadAllRecentChatGroup();

	/**
	 * 查询所有的讨论组及成员
	 */
	public ArrayList<RecentChat> loadAllRecentChatGroupWithMember();

    public RecentChat loadRecentChat(String id);

    public int loadRecentChatCount();

    public int loadRecentChatCount(String creatorId);

	/**
	 * 读取所有联系人的的未读消息数量
	 */
    public int loadTotalUnReadCount();
}
