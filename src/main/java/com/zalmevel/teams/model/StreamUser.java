/*
 * Pairs the user who acted on a stream item with the time of that act and whether it has been
 * read.
 */
package com.zalmevel.teams.model;

public class StreamUser{
	private EmployeeInfo optUser;
	private long optTime;
	private boolean isRead;
	
	public long getOptTime() {
		return optTime;
	}
	public void setOptTime(long optTime) {
		this.optTime = optTime;
	}
	public EmployeeInfo getOptUser() {
		return optUser;
	}
	public void setOptUser(EmployeeInfo optUser) {
		this.optUser = optUser;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	
	public String getId(){
	    // Gives an empty string, not null, when no user is set.
	    return (optUser!=null ? optUser.getId() : "");
	}
	
}
