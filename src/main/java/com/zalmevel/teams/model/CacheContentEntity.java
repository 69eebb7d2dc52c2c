/*
 * Holds cached draft text for an item: the target id, a CacheType naming which editor produced it,
 * the content and a time string. newInstance gives a blank entry with empty strings and no type,
 * which callers then fill through the setters.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

import java.io.Serializable;

public class CacheContentEntity implements Serializable,Cloneable {
	private static final long serialVersionUID = -4784088803552117539L;
	/**
     * 事项ID
     */
    private String targetId;
    /**
     * 类型
     */
    private CacheType type;
    /**
     * 内容
     */
    private String content;
    
    /**
     * time is a String, not a timestamp, and keeps whatever format the caller supplies.
     */
    private String time;

    /**
     * The string fields start as "" rather than null, so they can be shown or compared without
     * null checks. type stays null, so callers must check it before calling getDescribeName.
     */
    public static CacheContentEntity newInstance(){
        CacheContentEntity cacheContentEntity = new CacheContentEntity();
        cacheContentEntity.setContent("");
        cacheContentEntity.setTargetId("");
        cacheContentEntity.setTime("");
        cacheContentEntity.setType(null);
        return cacheContentEntity;
    }

    /**
     * CacheType ties each cached editor kind to a string resource id for its label.
     */
    public enum CacheType{
        createBlog(R.string.commit_or_after_commit_blog),
        editBlog(R.string.edit_blog),
        summaryReport(R.string.work_summary),
        finishedReport(R.string.finish_work),
        planReport(R.string.next_week_plan);

        CacheType(@StringRes int describeName){
            this.describeName = describeName;
        }

        @StringRes
        private int describeName;

        @StringRes
        public int getDescribeName() {
            return describeName;
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public CacheType getType() {
        return type;
    }

    public void setType(CacheType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
