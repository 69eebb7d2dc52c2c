/*
 * Serializable holder for the target a comment relates to: its id, its Module and its display
 * name, each set and read through plain accessors with no checks.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class CommentRelateParam implements Serializable {

	private String targetId;

	private Module targetModule;

	private String targetName;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public Module getTargetModule() {
		return targetModule;
	}

	public void setTargetModule(Module targetModule) {
		this.targetModule = targetModule;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
}
