/*
 * Deprecated set of message-reminder commands, each carrying a Chinese display label;
 * getDisplayName returns that label while getName returns the constant's identifier as used by
 * valueOf.
 */
package com.zalmevel.teams.model.msg;

/**
 * 消息提醒
 * */
@Deprecated
public enum MessageCommand {

	/**
	 * 需要处理
	 */
	needOperate("需要处理"),
	/**
	 * 已处理
	 */
	operated("已处理"),
	/**
	 * 新消息
	 */
	newMessage("新消息"),
	/**
	 * 更新消息
	 */
	changeMessage("更新消息"),
	/**
	 * 删除事项
	 */
	deleteMessage("删除事项");

	private String displayName;

	private MessageCommand(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getName() {
		return this.name();
	}

}
