/*
 * Serializable record of one @-mention: an index, a user name, a type, a user id, a temporary
 * index and a display name. Static helpers convert it into CommentAtUser objects, and
 * transformAtLinkList walks a list, calling transformAtLink for each element.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Atlink implements Serializable{
	private int atIndex;
	private String userName;
	private String atType;
	private String userId;
	
	/**
	 * mTempAtIndex and atName are not read by either conversion helper; only atIndex reaches
	 * CommentAtUser.
	 */
	private int mTempAtIndex;
	private String atName;
	
	public String getUserName(){
		return userName;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public int getAtIndex() {
		return atIndex;
	}
	public void setAtIndex(int atIndex) {
		this.atIndex = atIndex;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAtType() {
		return atType;
	}
	public void setAtType(String atType) {
		this.atType = atType;
	}
	
	/**
	 * Copies the id and type, removes tab characters from the user name, and turns the int index
	 * into its decimal string, so atIndex 12 becomes "12". userName must be non-null because
	 * replace is called on it.
	 */
	public static CommentAtUser transformAtLink(Atlink oldAtMember){
		CommentAtUser atMember = new CommentAtUser();
		atMember.setUserId(oldAtMember.getUserId());
		atMember.setUserName(oldAtMember.getUserName().replace("\t",""));
		atMember.setAtType(oldAtMember.getAtType());
		atMember.setUserIdIndex(oldAtMember.getAtIndex() + "");
		return atMember;
	}
	
	/**
	 * Always returns a new list that keeps the input order. Null or empty input gives an empty
	 * list, not null.
	 */
	public static ArrayList<CommentAtUser> transformAtLinkList(List<Atlink> oldAtMemberList){
		ArrayList<CommentAtUser> atMemberList = new ArrayList<CommentAtUser>();
		if(oldAtMemberList != null && !oldAtMemberList.isEmpty()){
			for(Atlink oldAtMember:oldAtMemberList){
				atMemberList.add(transformAtLink(oldAtMember));
			}
		}
		
		return atMemberList;
	}

	public int getTempAtIndex() {
		return mTempAtIndex;
	}

	public void setTempAtIndex(int mTempAtIndex) {
		this.mTempAtIndex = mTempAtIndex;
	}

	public String getAtName() {
		return atName;
	}

	public void setAtName(String atName) {
		this.atName = atName;
	}
	
}
