/*
 * Carries one user's values for a mainline chart: created, doing, delayed and finished, plus the
 * user id and name. Every value, the numeric-looking ones included, is kept as a String. Readers
 * must therefore parse a value before doing arithmetic, and that parsing fails on null or
 * non-numeric text.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * 
 * @ClassName: SingleMainlineVo 
 * @Description: 单个主线图数值模型  
 */
public class SingleMainlineVo implements Serializable{
	private String userId;
	private String created;
	private String delayed;
	private String finished;
	private String userName;
	private String doing;
	
	
	public String getDoing() {
		return doing;
	}

	public void setDoing(String doing) {
		this.doing = doing;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}

	public String getDelayed() {
		return delayed;
	}

	public void setDelayed(String delayed) {
		this.delayed = delayed;
	}

	

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
