/*
 * Integer codes for voice actions, and a lookup from string keys to those codes.
 */
package com.zalmevel.teams.model;

import java.util.HashMap;
import java.util.Map;

public class VoiceCommand {
	/**
	 * 语音拨打电话
	 */
	public static final int CALL_PHONE = 1;
	/**
	 * 语音发消息
	 */
	public static final int SEND_MSG = 2;
	/**
	 * 语音指派任务
	 */
	public static final int ASSIGN_TASK = 3;
	/**
	 * 语音查看任务
	 */
	public static final int LOOK_TASK = 4;
	/**
	 * 语音查看备忘录
	 */
	public static final int LOOK_MEMO = 5;
	/**
	 * 语音查看回复
	 */
	public static final int LOOK_RESPONSE = 6;
	/**
	 * 语音查看最新条目
	 */
	public static final int LOOK_NEWLYITEM = 7;
	/***
	 * 语音创建备忘录
	 */
	public static final int CREATE_MEMO = 8;
	/**
	 * 语音创建任务
	 */
	public static final int CREATE_TASK = 9;
	/***
	 * 语音发送短信
	 */
	public static final int SEND_SMS = 10;


	
	/**
	 * Builds a new HashMap on every call, so callers can change their copy freely. Each of the ten
	 * codes appears under exactly one key, and get returns null for an unlisted key.
	 */
	public static Map<String,Integer> MyVoiceCommand(){
		Map<String, Integer> voiceCammand = new HashMap<String, Integer>();
		voiceCammand.put("1-7", CALL_PHONE);
		voiceCammand.put("2-6", SEND_MSG);
		voiceCammand.put("3-2", ASSIGN_TASK);
		voiceCammand.put("4-2", LOOK_TASK);
		voiceCammand.put("4-3", LOOK_MEMO);
		voiceCammand.put("4-8", LOOK_RESPONSE);
		voiceCammand.put("4-9", LOOK_NEWLYITEM);
		voiceCammand.put("5-3", CREATE_MEMO);
		voiceCammand.put("5-2", CREATE_TASK);
		voiceCammand.put("6-10", SEND_SMS);
		return voiceCammand;
	}


}
