/*
 * Declares storage for message contents: batch insert, deletion by int type, and loading by
 * creator, module, module id and a named filter with its value. Announcement contents have their
 * own insert and a load anchored on a last time, last id and file id.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.mc.McModule;
import com.zalmevel.teams.model.msg.MessageContent;

import java.util.ArrayList;

public interface ISocketMessageSerice {
	
	/**
	 * 插入SocketMessageContent
	 */
	public void insertMessageContent(ArrayList<MessageContent> msgContents);
	/**
	 * 获取SocketMessageContent
	 */
	public ArrayList<MessageContent> loadMessageMatter(String createBy, int modulelastnum, 
			McModule module, String moduleId, String filter, int filterVal);
	
	/**
	 * 按类型删除消息内容
	 */
	public int deleteMessageContentByType(int type);
	
	/**
	 * 获取公告消息内容
	 */
	public ArrayList<MessageContent> loadPlacardMessageMatter(String lasttime, int lastid,
			String creatorid, String fileid, int lastnum);
	/**
	 * 插入公告消息内容
	 */
	public void insertPlacardMessageContent(ArrayList<MessageContent> placardmessage);
}
