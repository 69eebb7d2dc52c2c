/*
 * Holds one page of comments for a mainline item: the comment list, the kind of target the
 * comments belong to, a count object, and a total. totalNum starts at 0 and is set on its own, so
 * it is not worked out from the size of the feedbacks list and can differ from it. The type is
 * marked Cloneable, but no clone method is defined in this class. Fields are stored as given, with
 * no copying or null checks.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.fragment.FeedbackTargetFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class MainlineItemsCommentEntity implements Serializable, Cloneable {

    private static final long serialVersionUID = -8223525589096718530L;
    private int totalNum = 0;
    private ArrayList<Comment> feedbacks;
    private FeedbackTargetFragment.FeedbackTargetType feedbackTargetType;
    private FeedbackCount feedbackCount;

    public ArrayList<Comment> getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(ArrayList<Comment> feedbacks) {
        this.feedbacks = feedbacks;
    }

    public FeedbackTargetFragment.FeedbackTargetType getFeedbackTargetType() {
        return feedbackTargetType;
    }

    public void setFeedbackTargetType(FeedbackTargetFragment.FeedbackTargetType feedbackTargetType) {
        this.feedbackTargetType = feedbackTargetType;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public FeedbackCount getFeedbackCount() {
        return feedbackCount;
    }

    public void setFeedbackCount(FeedbackCount feedbackCount) {
        this.feedbackCount = feedbackCount;
    }



}
