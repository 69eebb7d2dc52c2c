/*
 * Serializable holder for lists of approved users, members, lines and tags, plus a member count.
 * The lists start empty rather than null, and each setter replaces the list reference, so the
 * caller's list is shared, not copied.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeftWatchData implements Serializable {

	private static final long serialVersionUID = 1825703334261035851L;

	/**
	 * Stored on its own and not derived from mMembers, so it can differ from mMembers.size().
	 */
	private int				  memberNum			= 0;

	private List<EmployeeInfo> mApprovedUsers = new ArrayList<EmployeeInfo>();
	private List<EmployeeInfo> mMembers = new ArrayList<EmployeeInfo>();
	private List<Mainline> mLines = new ArrayList<Mainline>();
	private List<Tag> mTags = new ArrayList<Tag>();
	public List<EmployeeInfo> getmApprovedUsers() {
		return mApprovedUsers;
	}
	public void setmApprovedUsers(List<EmployeeInfo> mApprovedUsers) {
		this.mApprovedUsers = mApprovedUsers;
	}
	public List<EmployeeInfo> getmMembers() {
		return mMembers;
	}
	public void setmMembers(List<EmployeeInfo> mMembers) {
		this.mMembers = mMembers;
	}
	public List<Mainline> getmLines() {
		return mLines;
	}
	public void setmLines(List<Mainline> mLines) {
		this.mLines = mLines;
	}
	public List<Tag> getmTags() {
		return mTags;
	}
	public void setmTags(List<Tag> mTags) {
		this.mTags = mTags;
	}
	public int getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

}
