/*
 * Holds an int flag, starting at 0, for whether the content contains an @-me mention.
 */
package com.zalmevel.teams.model;

public class McWindowExtra {
	private int isAtme = 0;    //是否包含@我信息

	public int getIsAtme() {
		return isAtme;
	}

	public void setIsAtme(int isAtme) {
		this.isAtme = isAtme;
	}

	
}
