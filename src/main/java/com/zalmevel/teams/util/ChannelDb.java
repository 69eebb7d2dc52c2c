/*
 * Channel-name lists for selection screens, loaded from the db_select_channel string array
 * resource. Each getter replaces the static default list of seven names with that resource, and
 * the second getter returns a copy of it without the schedule entry.
 */
package com.zalmevel.teams.util;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelDb {
	private static List<String> selectedChannel = new ArrayList<String>();
	static
	{
		selectedChannel.add("任务");
		selectedChannel.add("文档");
		selectedChannel.add("客户");
		selectedChannel.add("商机");
		selectedChannel.add("审批");
		selectedChannel.add("日程");
		selectedChannel.add("数据");
	}

	
	public static List<String> getSelectedChannel()
	{
		// Arrays.asList returns a fixed-size list, so callers cannot add to or remove from this
		// shared list.
		selectedChannel = Arrays.asList(ETeamsApplication.getInstance()
				.getResources().getStringArray(R.array.db_select_channel));
		return selectedChannel;
	}
	
	public static List<String> getSelectedChannelNoCalender(){
		List<String> selectedChannelNoCalender = new ArrayList<String>();
		selectedChannel = Arrays.asList(ETeamsApplication.getInstance()
				.getResources().getStringArray(R.array.db_select_channel));
		
		// The copy into an ArrayList is needed because remove fails on the fixed-size list; remove
		// drops only the first occurrence, and leaves the list unchanged if the string is absent.
		selectedChannelNoCalender.addAll(selectedChannel);
		selectedChannelNoCalender.remove(ETeamsApplication.getInstance()
				.getResources().getString(R.string.str_schedule));
		return selectedChannelNoCalender;
	}
	
}
