/*
 * Enumerates the daily-report list choices, each holding a fixed Chinese label that getDisplayName
 * returns unchanged.
 */
package com.zalmevel.teams.model.enumeration;

public enum BlogDropType {
	mine("我的日报"),

	others("他人的日报"),

	unread("未读的日报"),

	commentme("评论我的"),

	replayme("回复我的"),

	none("无");

	private String displayName;

	private BlogDropType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
