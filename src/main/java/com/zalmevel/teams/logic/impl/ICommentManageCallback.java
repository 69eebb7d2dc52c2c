package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.fragment.FeedbackFragment;
import com.zalmevel.teams.fragment.FeedbackTargetFragment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.FeedbackCount;
import com.zalmevel.teams.model.Stream;

import java.util.ArrayList;

public interface ICommentManageCallback extends IBaseCallback {

    /**
     * Echoes the streamId and number also passed on success, so a failure can be matched to the
     * page requested.
     */
    public void onGetCommentListFailed(long streamId, int number);

    public void onGetCommentListSuccess(long streamId, ArrayList<Comment> comments, int number, int isSign);

    public void onGetCommentInfoSuccess(Comment comment);

    public void onSaveCommentInfofailed(long streamId, Comment comment);

    public void onSaveCommentInfoSuccess(long streamId, Comment comment, Stream stream);

    /**
     * Keyed by mainlineId rather than streamId, and also reports which feedback target type was
     * used.
     */
    public void onSaveCommentInfoByMainlineSuccess(long mainlineId, Comment comment,
            Stream stream, FeedbackTargetFragment.FeedbackTargetType feedbackTargetTypeCommunication);

    public void onInternetResultData();

    /**
     * Also returns curPage and the counts, so paged lists and badges can be updated together.
     */
    public void onGetTargetFeedbacksSuccess(ArrayList<Comment> comments,
            FeedbackTargetFragment.FeedbackTargetType feedbackTargetTypeFeedback, int curPage,
            FeedbackCount targetFeedbackCountData);

    public void onGetUnreadFeedbacksSuccess(ArrayList<Comment> comments,
            FeedbackFragment.FeedbackType feedbackTypeFeedback, int curPage, FeedbackCount targetFeedbackCountData);

    void onModifyCommentInfoFailed(Comment comment);

    void onModifyCommentInfoSuccess(long commentId);

    /**
     * commentId is a String here but a long in onModifyCommentInfoSuccess.
     */
    void onDeleteCommentSuccess(String commentId);

    void onDeleteCommentRelevanceCallBack(long requestId);

    void onAddCommentRelevanceCallBack(long requestId);
    
}
