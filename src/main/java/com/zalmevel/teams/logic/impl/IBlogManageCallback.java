package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.mc.McEntity;

import java.util.ArrayList;

/**
 * Callback for blog requests. It extends IBaseCallback, so implementers also supply those methods.
 * onPublishBlogSuccess is overloaded, with and without a BlogDatePage, so both forms must be
 * implemented.
 */
public interface IBlogManageCallback extends IBaseCallback {

    /**
     * 获取所有关于我的的日志
     * 
     * @param blogList
     */
    public void onGetBlogsSuccess(String resultJson, ArrayList<Blog> blogList);

    /**
     * 获取他人
     * 
     * @param blogList
     */
    public void onGetOthersBlogsSuccess(ArrayList<Blog> blogList);

    /**
     * 获取日志日期分页
     * 
     * @param datePageList
     */
    public void onGetBlogDatePagesSuccess(long callbackId, String userId,
            ArrayList<BlogDatePage> datePageList);

    /**
     * 获取评论我的日志日期分页
     * 
     * @param datePageList
     */
    public void onGetCommentMeBlogDatePagesSuccess(ArrayList<BlogDatePage> datePageList);

    /**
     * 获取回复我的日志日期分页
     * 
     * @param datePageList
     */
    public void onGetReplayMeBlogDataPagesSuccess(ArrayList<BlogDatePage> datePageList);

    /**
     * 获取未读日志日期分页
     * 
     * @param datePageList
     */
    public void onGetUnreadBlogDatePagesSuccess(ArrayList<BlogDatePage> datePageList);


    /**
     * The home list delivers McEntity items rather than Blog, unlike the other list callbacks
     * here.
     */
    public void onGetHomeBlogListSuccess(ArrayList<McEntity> mcEntities);

    /**
     * 获取指定时间的日志聊表
     * 
     * @param callbackId
     * @param date
     * @param blogList
     */
    public void onGetBlogDetailInformationSuccess(long callbackId, BlogDatePage date,
            ArrayList<Blog> blogList);

    /**
     * 获取指定时间的日志聊表失败
     * 
     * @param callbackId
     * @param error
     */
    public void onGetBlogDetailInformationFailed(long callbackId, String error);

    /**
     * Carries no arguments, so it cannot tell the implementer which blog type or date page was
     * marked read.
     */
    public void onMarkBlogReadAllSuccess();

    /**
     * 日志提交成功
     * 
     * @param callbackId
     * @param blog
     */
    public void onPublishBlogSuccess(long callbackId, Blog blog, BlogDatePage blogDatePage);

    /**
     * 日志编辑提交成功
     * 
     * @param blog
     */
    public void onEditBlogContentSuccess(Blog blog);

    /**
     * 日志提交成功
     * 
     * @param callbackId
     * @param blog
     */
    public void onPublishBlogSuccess(long callbackId, Blog blog);

    /**
     * 保存日志草稿成功
     * 
     * @param callbackId
     * @param blog
     */
    public void onSaveBlogDraftSuccess(long callbackId, Blog blog);

    /**
     * 保存失败
     * 
     * @param blogTypeId
     * @param actionMessage
     */
    public void onSaveBlogDraftFaile(long blogTypeId, ActionMessage actionMessage);

    /**
     * The published flag comes with the request's callbackId.
     */
    public void onHasPublishBlog(boolean isPublish, long callbackId);

}
