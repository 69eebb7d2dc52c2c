/*
 * Defines the message-center type codes and their internal names, with lookups between a code, its
 * name and its localized label from the MC_Constants string array. McTypes and McTypeList are
 * parallel lists: each lookup finds a position in one and reads the same position in the other. A
 * new type must go into both lists at the same place, and into the string array as well.
 */
package com.zalmevel.teams.model.mc;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.model.Module;

import java.util.Arrays;
import java.util.List;

public class McConstants  {


	public final static int WatchApplication = 1;

	public final static int JoinApplication = WatchApplication + 1;

	public final static int UnReadItem = JoinApplication + 1;

	public final static int NewFinishedItem = UnReadItem + 1;

	public final static int UnreadNewComment = NewFinishedItem + 1;

	public final static int UnreadRemind = UnreadNewComment + 1;

	public final static int TodayTask = UnreadRemind + 1;

	public final static int NewUser = TodayTask + 1;

	public final static int TodayAgenda = NewUser + 1;

	public final static int WillDoWorkFlow = TodayAgenda + 1;

	public final static int UnReadReport = WillDoWorkFlow + 1;

	public final static int UnreadAtMe = UnReadReport + 1;

	public final static int ShareApplication = UnreadAtMe + 1;

	public final static int ReceiveApplication = ShareApplication + 1;

	public final static int UnreadPlacard = ReceiveApplication + 1;

	public final static int SubWorkResult = UnreadPlacard + 1;

	public final static int CommentMeReport = SubWorkResult + 1;

	public final static int ReplyMeReport = CommentMeReport + 1;

	/**
	 * This step adds 2, so 19 is never a type: ReplyMeReport is 18 and Employee is 20. Channel + 3
	 * likewise skips 22 and 23, making UnfinishedEntity 24.
	 */
	public final static int Employee = ReplyMeReport + 2;

	public final static int Channel = Employee + 1;

	public final static int UnfinishedEntity = Channel + 3;

	public final static int DelayEntity = UnfinishedEntity + 1;

	public final static int TeamShare = DelayEntity + 1;

	public final static int TeamWorkProcess = TeamShare + 1;

	/**
	 * These use a numbering separate from the type codes above, so 1 here does not mean
	 * WatchApplication.
	 */
	public static final int newMessage = 1;
	public static final int changeMessage = 2;

	public static final List<Integer> McTypes = Arrays.asList(WatchApplication,
			JoinApplication, UnReadItem, NewFinishedItem, UnreadNewComment,
			UnreadRemind, TodayTask, NewUser, TodayAgenda, WillDoWorkFlow,
			UnReadReport, UnreadAtMe, ShareApplication, ReceiveApplication,
			UnreadPlacard, SubWorkResult, CommentMeReport, ReplyMeReport,
			Employee, Channel, UnfinishedEntity, DelayEntity,TeamShare,TeamWorkProcess);
	private static List<String> McTypeNameList ;

	private final static List<String> McTypeList = Arrays.asList("WatchApplication",
			"JoinApplication", "UnReadItem", "NewFinishedItem", "UnreadNewComment",
			"UnreadRemind", "TodayTask", "NewUser", "TodayAgenda", "WillDoWorkFlow",
			"UnReadReport", "UnreadAtMe", "ShareApplication", "ReceiveApplication",
			"UnreadPlacard", "SubWorkResult", "CommentMeReport", "ReplyMeReport",
			"Employee", "Channel", "UnfinishedEntity", "DelayEntity", "TeamShare","TeamWorkProcess");

	public static String getTypeName(int pos){

		
		// The list is rebuilt from resources on every call, and its entries match McTypes by
		// position, not by value.
		McTypeNameList = Arrays.asList(ETeamsApplication.getInstance()
						.getResources().getStringArray(R.array.MC_Constants));
		// An unlisted code such as 19, or a code whose index is past the end of the resource
		// array, comes back as its decimal text.
		int index = McTypes.indexOf(pos);
		if(index < 0)
		   return String.valueOf(pos);

		if(index >= McTypeNameList.size())
			return String.valueOf(pos);


		return McTypeNameList.get(index);


	}

	public static String getType(int pos){
		
		// Example: 20 sits at index 18 and returns "Employee", while 19 is unlisted and returns
		// "19".
		int index = McTypes.indexOf(pos);
		if(index < 0)
		   return String.valueOf(pos);

		if(index >= McTypeList.size())
			return String.valueOf(pos);


		return McTypeList.get(index);


	}

	/**
	 * The type of a type name (the reverse of getType); a name that is not listed is read as a
	 * number, and anything else gives -1.
	 */
	public static int getTypeByValue(String value) {
		// Example: "Employee" maps to 20, while "19" parses to 19 even though no type has that
		// code.
		int index = McTypeList.indexOf(value);
		if (index >= 0) {
			return McTypes.get(index);
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The shown name of a module name such as "task" or "document".
	 */
	public static String getModuleName(String module) {
		// The resource id comes from the Module that Module.fromName returns, and the string is
		// looked up in the application's resources.
		return ETeamsApplication.getInstance().getResources()
				.getString(Module.fromName(module).getDisplayName());
	}

}
