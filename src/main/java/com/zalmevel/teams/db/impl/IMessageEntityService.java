/*
 * Declares storage for message-centre entries in one table, named by the constants below. It
 * offers single and batch insert, update, delete, load by type or by type and id, load all, delete
 * all, and an update applied to the other entries relative to a given one.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.msg.MessageEntity;

import java.util.ArrayList;

public interface IMessageEntityService {

    final static String TABLE_MESSAGE_CENTER = "TABLE_MESSAGE_CENTER";

    /**
     * Column names for the table; as interface fields they are implicitly public static final and
     * shared by every implementation.
     */
    final static String FIELD_TYPE = "TYPE";
    final static String FIELD_MSG_TITLE = "TITLE";
    final static String FIELD_MSG_ID = "MSGID";
    final static String FIELD_SHOWCONTENT = "SHOWTEXT";
    final static String FIELD_UNREADCOUNT = "UNREADCOUNT";
    final static String FIELD_ORDERTIME = "ORDERTIME";
    final static String FIELD_ORDER = "ORDERINDEX";

	/**
	 * 插入一条消息中心数据
	 */
    long insertMessageCenter(MessageEntity messageCenter);

	/**
	 * 插入多条消息中心数据
	 */
    void insertMessageCenters(ArrayList<MessageEntity> list);

	/**
	 * 更新一条消息记录数据
	 */
    int updateMessageCenter(MessageEntity messageCenter);

	/**
	 * 删除一条消息中心的数据
	 */
    int deleteMessageCenter(MessageEntity messageCenter);

	/**
	 * 读取单个的消息中心的数据
	 */
	MessageEntity loadMessageCenter(int type);

	MessageEntity loadMessageCenter(int type, String id);

	/**
	 * 读取所有的消息中心的数据
	 */
	public ArrayList<MessageEntity> loadAllMessageCenters();

	/**
	 * 删除所有的消息中心数据
	 */
	public int deleteAllMessageCenter();

	/**
	 * 更新其他中心的置顶
	 */
	public int updateOtherMessageCenterTop(MessageEntity messageCenter);
}
