/*
 * Declares storage for channels and their members: channels are inserted singly or in bulk,
 * updated, enabled or disabled, deleted one at a time or all together, counted and loaded. Members
 * are EmployeeInfo records held per channel id.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;

public interface IChannelService {
	public long insertChannel(Channel value);
	public void insertChannel(ArrayList<Channel> channels);
	public int deleteChannel(String targetId);
	public int deleteAllChannel();
	public int updateChannel(Channel value);
	/**
	 * Paired by name with isChannelEnabled, which returns a boolean for a channel id.
	 */
	public int enableChannel(String targetId,boolean isenable);
	@SuppressLint("DefaultLocale")
	public ArrayList<Channel> loadAllChannel();
	public boolean existChannel(String targetId);
	public int loadChannelCount();
	public Channel loadChannel(String channelId);
	
	/**
	 * Members are added as a list for one channel and removed together by deleteChannelUser for
	 * that channel id.
	 */
	public void addChannelUser(String channelId,ArrayList<EmployeeInfo> users);
	
	public int deleteChannelUser(String channelId);
	
	@SuppressLint("DefaultLocale")
	public ArrayList<EmployeeInfo> loadChannelUsers(String channelId);
	
	public int loadChannelUserCount(String channelId);
	
	public boolean isChannelEnabled(String channelId);
}
