/*
 * Names the groupings a blog list can be filtered by, each carrying a fixed description string.
 */
package com.zalmevel.teams.model;

public enum BlogGroupType {
    /**
     * 所有的日志
     */
    all("和我相关的所有日志,包含了后两者"),
    /**
     * 我的日志
     */
    self("我创建的日志"),
    /**
     * 别人对我的事项的评论
     */
    others("别人对我的事项的评论");

    private BlogGroupType(String description){
        mDescription = description;
    }

    private String mDescription;

    public String getDescription(){
        return mDescription;
    }

    public String getName(){
        return this.name();
    }
}
