package com.zalmevel.teams.logic;

import java.io.Serializable;

/**
 * The comment sent with a batch workflow action (BatchEditWorkflowParam.comment).
 */
public class BatchCommentParam implements Serializable {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
