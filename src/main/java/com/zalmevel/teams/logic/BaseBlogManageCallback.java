/*
 * Empty adapter for IBlogManageCallback on top of BaseManageCallback. It covers blog lists,
 * publishing, drafts, read marks and detail loading, so a listener overrides only the events it
 * needs and leaves the rest as no-ops.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IBlogManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.mc.McEntity;

import java.util.ArrayList;

public class BaseBlogManageCallback extends BaseManageCallback implements IBlogManageCallback {

    @Override
    public void onGetBlogsSuccess(String date, ArrayList<Blog> mBlogs) {

    }

    /**
     * There are two publish-success overloads, one with and one without a BlogDatePage. A subclass
     * must override the one its caller invokes, or the event is silently dropped.
     */
    @Override
    public void onPublishBlogSuccess(long id, Blog blog) {

    }

    @Override
    public void onPublishBlogSuccess(long id, Blog mBlog, BlogDatePage blogDatePage) {

    }

    @Override
    public void onMarkBlogReadAllSuccess() {

    }

    @Override
    public void onEditBlogContentSuccess(Blog blog) {

    }

    /**
     * Reports through the boolean result whether a blog has been published, with the id passed
     * last.
     */
    @Override
    public void onHasPublishBlog(boolean result, long callbackId) {

    }

    @Override
    public void onGetOthersBlogsSuccess(ArrayList<Blog> mBlogs) {

    }

    @Override
    public void onGetBlogDatePagesSuccess(long id, String userId, ArrayList<BlogDatePage> pages) {

    }

    @Override
    public void onGetUnreadBlogDatePagesSuccess(ArrayList<BlogDatePage> pages) {

    }

    @Override
    public void onGetCommentMeBlogDatePagesSuccess(ArrayList<BlogDatePage> pages) {

    }

    @Override
    public void onGetHomeBlogListSuccess(ArrayList<McEntity> result) {

    }

    @Override
    public void onGetReplayMeBlogDataPagesSuccess(ArrayList<BlogDatePage> pages) {

    }

    /**
     * Detail loading has a failure event carrying an error string, paired with the success event
     * below that delivers the page and its blogs.
     */
    @Override
    public void onGetBlogDetailInformationFailed(long id, String error) {

    }

    @Override
    public void onGetBlogDetailInformationSuccess(long id,
            BlogDatePage blogDatePage, ArrayList<Blog> blogList) {

    }

    @Override
    public void onSaveBlogDraftFaile(long callbackid, ActionMessage message) {

    }

    @Override
    public void onSaveBlogDraftSuccess(long callbackid, Blog mBlog) {

    }

}
