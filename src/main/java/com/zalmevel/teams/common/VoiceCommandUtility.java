/*
 * Maps recognised speech text to one of the command codes below by testing for Chinese keywords in
 * a fixed order. The first branch whose keywords all appear wins, and null, empty or unmatched
 * text gives NULL.
 */
package com.zalmevel.teams.common;

import android.text.TextUtils;

public class VoiceCommandUtility {
	/**
	 * The codes are distinct ints from 0 to 19, and NULL is -1, so no command shares the value
	 * used for no match.
	 */
	public static final int MAKE_PHONE=0;//打电话
	public static final int SEND_MESSAGE=1;//发短信
	public static final int SEND_WECHAT=2;//发微信
	public static final int CREATE_TASK=3;//创建任务
	public static final int CREATE_CUSTOMER=4;//创建客户
	public static final int UPLOAD_DOCUMENT=5;//上传文档
	public static final int CREATE_WORKFLOW=6;//申请
	public static final int LOOK_TASK=7;//我的任务
	public static final int LOOK_CUSTOMER=8;//我的客户
	public static final int LOOK_DOCUMENT=9;//我的文档
	public static final int LOOK_NODONE_WORKFLOW=10;//查看待办审批
	public static final int LOOK_UNREAD_ITEM=11;//未读事项
	public static final int LOOK_UNREAD_RESPONSE=12;//未读反馈
	public static final int LOOK_WATCH_ITEM=13;//关注事项
	public static final int LOOK_DOING_ITEM=14;//待办事项
	public static final int LOOK_CALENDAR_VIEW=15;//日程
	public static final int SIGN_IN=16;//签到
	public static final int SIGN_OUT=17;//签退
	public static final int CREATE_MAINLINE=18;//目标
	public static final int CREATE_BLOG=19;//日报
	public static final int NULL=-1;//没有命令
	
	/**
	 * Branch order settles overlapping phrases: 新建我的文档 contains 建 and 文档, so it returns
	 * UPLOAD_DOCUMENT before the 我 plus 文档 test for LOOK_DOCUMENT is reached. 打电话发短信 returns
	 * MAKE_PHONE because the phone test comes first, while 打 with 短信 and no 电话 falls to
	 * SEND_MESSAGE.
	 */
	public static int  getVoiceCommand(String voiceStr){
		// TextUtils.isEmpty treats null and zero-length text alike, so neither reaches the
		// contains calls.
		if(TextUtils.isEmpty(voiceStr)){
			return NULL;
		}else if((voiceStr.contains("打")&&voiceStr.contains("电话"))){
			//打电话
			return MAKE_PHONE;
		}else if((voiceStr.contains("发")&&voiceStr.contains("短信"))||(voiceStr.contains("打")&&voiceStr.contains("短信"))){
		    //发短信
			return SEND_MESSAGE;
		}else if((voiceStr.contains("打")&&voiceStr.contains("微信"))||(voiceStr.contains("发")&&voiceStr.contains("微信"))){
			//发微信
			return SEND_WECHAT;
		}else if(((voiceStr.contains("新建")||voiceStr.contains("建")||voiceStr.contains("分配"))&&(voiceStr.contains("任务")||voiceStr.contains("备忘")))){
			//新建任务
			return CREATE_TASK;
		}else if(((voiceStr.contains("新建")||voiceStr.contains("建")||voiceStr.contains("分配"))&&(voiceStr.contains("客户")))){
			//新建客户
			return CREATE_CUSTOMER;
		}else if(((voiceStr.contains("新建")||voiceStr.contains("建")||voiceStr.contains("上传"))&&(voiceStr.contains("文档")||voiceStr.contains("文件")||voiceStr.contains("图片")))){
			//上传文档
			return UPLOAD_DOCUMENT;
		}else if(((voiceStr.contains("提交")||voiceStr.contains("新建"))&&(voiceStr.contains("申请")||voiceStr.contains("审批")))){
			//申请
			return CREATE_WORKFLOW;
		}else if((voiceStr.contains("我")&&voiceStr.contains("任务"))||(voiceStr.contains("我的任务"))){
			//查看我的任务
			return LOOK_TASK;
		}else if((voiceStr.contains("我")&&voiceStr.contains("客户"))||(voiceStr.contains("我的客户"))){
			//查看我的客户
			return LOOK_CUSTOMER;
		}else if((voiceStr.contains("我")&&voiceStr.contains("文档"))||(voiceStr.contains("我的文档"))){
			//查看我的文档
			return LOOK_DOCUMENT;
		}else if(((voiceStr.contains("代办审批"))||(voiceStr.contains("待办审批")))){
			//查看未完成审批
			return LOOK_NODONE_WORKFLOW;
		}else if(((voiceStr.contains("未读事项"))||(voiceStr.contains("最新事项")))){
			//查看未读事项
			return LOOK_UNREAD_ITEM;
		}else if(((voiceStr.contains("未读反馈"))||(voiceStr.contains("最新反馈")))){
			//查看未读反馈
			return LOOK_UNREAD_RESPONSE;
		}else if(((voiceStr.contains("关注事项"))||(voiceStr.contains("关注的事")))){
			//查看关注事项
			return LOOK_WATCH_ITEM;
		}else if(((voiceStr.contains("待办事项"))||(voiceStr.contains("未完成事项")))){
			//查看待办事项
			return LOOK_DOING_ITEM;
		}else if(((voiceStr.contains("日历视图"))||(voiceStr.contains("日历面板"))||(voiceStr.contains("日程")))){
			//查看日历日程
			return LOOK_CALENDAR_VIEW;
		}else if(((voiceStr.contains("签到")))){
			//签到
			return SIGN_IN;
		}else if(((voiceStr.contains("签退")))){
			//签退
			return SIGN_OUT;
		}else if(((voiceStr.contains("目标")))){
			//目标
			return CREATE_MAINLINE;
		}else if(((voiceStr.contains("日报")))){
			//日报
			return CREATE_BLOG;
		}else{
			// Text containing none of the keyword combinations ends here with the same -1 as empty
			// input.
			return NULL;
		}
	}
	
	
}
