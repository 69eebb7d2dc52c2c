/*
 * Links one mainline id to a target object of a given module, optionally within a stage. stagesId
 * starts as an empty string rather than null, so a link that never had a stage set still returns a
 * non-null value; the other fields stay null until they are set.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class MainlineLink implements Serializable {
	private static final long serialVersionUID = 4659025382737612345L;
	private String mainline;// 主线ID
	private String targetId;// 对象ID
	private String stagesId = "";// 阶段ID
	private Module module;
	private String targetName;//目标名称

	public String getMainline() {
		return mainline;
	}

	public void setMainline(String mainline) {
		this.mainline = mainline;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
	
	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}
 
	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getStagesId() {
		return stagesId;
	}

	public void setStagesId(String stagesId) {
		this.stagesId = stagesId;
	}
	
}
