package com.zalmevel.teams.teamshare.Module;

import java.io.Serializable;

/**
 * 分享的可见范围：显示名与提交给服务器的值（all / sup / department）
 */
public class TeamSharePropery implements Serializable {

	private String name;

	private String value;

	public TeamSharePropery(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
