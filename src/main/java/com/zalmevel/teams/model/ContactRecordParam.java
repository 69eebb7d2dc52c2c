/*
 * Serializable holder for a comment's type, a selected date and the current date, all kept as
 * strings; nothing here parses or checks them, so the date format is set by whoever fills it.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class ContactRecordParam implements Serializable {

	private String commentType;

	private String commentSelectDate;

	private String commentCurrentDate;

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentCurrentDate() {
		return commentCurrentDate;
	}

	public void setCommentCurrentDate(String commentCurrentDate) {
		this.commentCurrentDate = commentCurrentDate;
	}

	public String getCommentSelectDate() {
		return commentSelectDate;
	}

	public void setCommentSelectDate(String commentSelectDate) {
		this.commentSelectDate = commentSelectDate;
	}

}
