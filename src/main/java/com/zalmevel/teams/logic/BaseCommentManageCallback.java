/*
 * Empty adapter for ICommentManageCallback on top of BaseManageCallback, covering comment paging,
 * feedback lists, saving, modifying, deleting and relevance events. A listener overrides only the
 * events it needs, and every other method does nothing.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.fragment.FeedbackFragment;
import com.zalmevel.teams.fragment.FeedbackTargetFragment;
import com.zalmevel.teams.logic.impl.ICommentManageCallback;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.FeedbackCount;
import com.zalmevel.teams.model.Stream;

import java.util.ArrayList;

public class BaseCommentManageCallback extends BaseManageCallback implements
        ICommentManageCallback {

    /**
     * total and page describe which page of results arrived. The failure event below also receives
     * the page so that a listener can tell which request failed.
     */
    @Override
    public void onGetCommentListSuccess(long id, ArrayList<Comment> mComments,
                                        int total, int page) {

    }

    @Override
    public void onGetCommentListFailed(long id, int page) {

    }

    /**
     * Target feedback and unread feedback are separate events. Each carries its own fragment type
     * enum plus a total count and a FeedbackCount of unread items.
     */
    @Override
    public void onGetTargetFeedbacksSuccess(ArrayList<Comment> mComments, FeedbackTargetFragment.FeedbackTargetType type, int totalCount, FeedbackCount unreadCount) {

    }

    @Override
    public void onGetUnreadFeedbacksSuccess(ArrayList<Comment> mComments, FeedbackFragment.FeedbackType type, int totalCount, FeedbackCount unreadCount) {

    }

    @Override
    public void onApiFinished() {

    }


    @Override
    public void onInternetResultData() {

    }

    @Override
    public void onSaveCommentInfoSuccess(long id, Comment comment, Stream st) {

    }

    @Override
    public void onSaveCommentInfofailed(long id, Comment comment) {

    }

    /**
     * Saving through a mainline also passes the FeedbackTargetType, unlike the plain save event
     * above.
     */
    @Override
    public void onSaveCommentInfoByMainlineSuccess(long id, Comment comment,
                                                   Stream st, FeedbackTargetFragment.FeedbackTargetType type) {

    }


    @Override
    public void onGetCommentInfoSuccess(Comment comment) {

    }

    @Override
    public void onModifyCommentInfoSuccess(long id) {

    }

    @Override
    public void onModifyCommentInfoFailed(Comment comment) {

    }

    /**
     * Deletion success identifies the comment by a String id, while the other events use long ids.
     */
    @Override
    public void onDeleteCommentSuccess(String id) {

    }

    @Override
    public void onAddCommentRelevanceCallBack(long callbackid) {

    }

    @Override
    public void onDeleteCommentRelevanceCallBack(long callbackid) {

    }

}
