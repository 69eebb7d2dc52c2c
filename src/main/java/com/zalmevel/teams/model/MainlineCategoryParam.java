/*
 * Bundles the ids of several mainlines with the id of the category they are to be assigned to, as
 * one serializable object.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 修改分类 入口参数，用于打包数据
 *
 */
public class MainlineCategoryParam implements Serializable {

    /**
     * Stored as passed in; a null or empty list is not checked here.
     */
    private ArrayList<String> mainlineIds;
    /**当前所属主线组id*/
    private String groupId;

    public ArrayList<String> getMainlineIds() {
        return mainlineIds;
    }

    public void setMainlineIds(ArrayList<String> mainlineIds) {
        this.mainlineIds = mainlineIds;
    }

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}


}
