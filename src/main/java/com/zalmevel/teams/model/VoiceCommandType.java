/*
 * Names the integer codes for voice command types. Interface fields are implicitly public static
 * final, so code reads them as constants such as VoiceCommandType.CONFIRM. The values fall in
 * ranges: -1 for no action, 0–10 for calls, messages and creation, 21–30 for viewing, 41–42 for
 * attendance, and 51–52 for confirm and cancel replies.
 */
package com.zalmevel.teams.model;

/**
 * Codes are compared by value, so each must stay distinct; VoiceConversationItem tests reply types
 * against CONFIRM and CANCEL.
 */
public interface VoiceCommandType {
    /**
     * 空操作
     */
    int NULL = -1;

    /**
     * 打电话
     */
    int MAKE_PHONE = 0;
    /**
     * 发短信
     */
    int SEND_SMS = 1;
    /**
     * 发即时消息
     */
    int SEND_MSG = 2;
    /**
     * 发任务
     */
    int CREATE_TASK = 3;
    /**
     * 新建文档
     */
    int CREATE_DOCUMENT = 4;
    /**
     * 添加客户
     */
    int CREATE_CUSTOMER = 5;
    /**
     * 创建流程
     */
    int CREATE_WORKFLOW = 6;
    /**
     * 创建工作主线
     */
    int CREATE_MAINLINE = 7;
    /**
     * 创建微博
     */
    int CREATE_BLOG = 8;
    /**
     * 创建日程
     */
    int CREATE_SCHEDULE = 9;
    /**
     * 创建备忘录
     */
    int CREATE_MEMO = 10;
    /**
     * 查看客户
     */
    int CHECK_CUSTOMER = 22;
    /**
     * 查看文档
     */
    int CHECK_DOCUMENT = 23;
    /**
     * 查看流程
     */
    int CHECK_UNDONE_WORKFLOW = 24;
    /**
     * 查看未读数目
     */
    int CHECK_UNREAD_ITEM = 25;
    /**
     * 查看新反馈信息
     */
    int CHECK_UNREAD_FEEDBACK = 26;
    /**
     * 查看关注数目
     */
    int CHECK_WATCH_ITEM = 27;
    /**
     * 查看待办数目
     */
    int CHECK_TODO_ITEM = 28;
    /**
     * 查看日程
     */
    int CHECK_CALENDAR = 29;
	/**
     * 查看主线
     */
 	int CHECK_MAINLINE = 30;
	/**
     * 查看已办任务
     */
 	int CHECK_TASK = 21;
    /*
     * 考勤：签到
     */
    int SIGN_IN = 41;
    /*
     * 考勤：签退
     */
    int SIGN_OUT = 42;
    /**
     * 确认
     */
    int CONFIRM = 51;
    /**
     * 否定
     */
    int CANCEL = 52;
}
