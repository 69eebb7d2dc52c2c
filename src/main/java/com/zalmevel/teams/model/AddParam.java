/*
 * Serializable holder for a single pre/post type string, read and written through plain accessors.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class AddParam implements Serializable{

	private String mPrePostType;

	public String getPrePostType() {
		return mPrePostType;
	}

	public void setPrePostType(String mPrePostType) {
		this.mPrePostType = mPrePostType;
	}
}
