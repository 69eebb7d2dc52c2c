package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.fragment.FeedbackFragment;
import com.zalmevel.teams.fragment.FeedbackTargetFragment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.FeedbackCount;
import com.zalmevel.teams.model.Stream;

import java.util.ArrayList;

public interface ICommentManageCallback extends IBaseCallback {

    /**
     * Echoes the callbackId and pageNo also passed on success, so a failure can be matched to the
     * page requested.
     */
    public void onGetCommentListFailed(long callbackId, int pageNo);

    public void onGetCommentListSuccess(long callbackId, ArrayList<Comment> comments, int totalCount, int pageNo);

    public void onGetCommentInfoSuccess(Comment comment);

    public void onSaveCommentInfofailed(long callbackId, Comment comment);

    public void onSaveCommentInfoSuccess(long callbackId, Comment comment, Stream stream);

    /**
     * Also reports which feedback target type was used.
     */
    public void onSaveCommentInfoByMainlineSuccess(long callbackId, Comment comment,
            Stream stream, FeedbackTargetFragment.FeedbackTargetType feedbackTargetTypeCommunication);

    public void onInternetResultData();

    /**
     * Also returns totalCount and the counts, so paged lists and badges can be updated together.
     */
    public void onGetTargetFeedbacksSuccess(ArrayList<Comment> comments,
            FeedbackTargetFragment.FeedbackTargetType feedbackTargetTypeFeedback, int totalCount,
            FeedbackCount targetFeedbackCountData);

    public void onGetUnreadFeedbacksSuccess(ArrayList<Comment> comments,
            FeedbackFragment.FeedbackType feedbackTypeFeedback, int totalCount, FeedbackCount targetFeedbackCountData);

    void onModifyCommentInfoFailed(Comment comment);

    void onModifyCommentInfoSuccess(long callbackId);

    /**
     * commentId is a String here.
     */
    void onDeleteCommentSuccess(String commentId);

    void onDeleteCommentRelevanceCallBack(long requestId);

    void onAddCommentRelevanceCallBack(long requestId);
    
}
