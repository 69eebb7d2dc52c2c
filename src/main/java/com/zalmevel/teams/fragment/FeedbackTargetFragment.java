/*
 * Shows the feedback (comments) on one target, grouped into five collapsible sections, one per
 * FeedbackTargetType, and lets the user add a comment with attachments. Each section is a
 * FeedbackTargetView tagged with its enum value and found again through findViewWithTag; the field
 * openType names the one expanded section, or null when none is. Page loads go through
 * CommentManage.getMainlineItemsCommentsbyType, and McommentCallback feeds every result into
 * refreshListView; if the request ends without network data, the first page is read from the local
 * database instead. Adding a comment runs from TransparentEditActivity's result, through a chain
 * of file uploads in fileManageCallback, to addComment and the save callback, which inserts the
 * new item.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.FeedbackTargetView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.FeedbackCount;
import com.zalmevel.teams.model.MainlineItemsCommentEntity;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Depends on BaseFragment for contentView, mContext, isContentViewLoaded, compositeSubscription
 * and showProgressDialog, which the lifecycle methods and callbacks below use.
 */
public class FeedbackTargetFragment extends BaseFragment {

    /**
     * Request code for TransparentEditActivity; onActivityResult only handles results that carry
     * it.
     */
    private static final int REQUEST_CODE_ADD_FEEDBACK = 100;

    private static final int LOAD_ID = 1001;
    private static final String EXTRA_TRAGETID = "EXTRA_TRAGETID";
    private LinearLayout feedback_layout;
    private CSwipeRefreshLayout mPullRefreshLayout;

    /**
     * Target whose feedback is shown; it stays null when newInstance received an empty id.
     */
    private String tragetId;

    /**
     * Page size sent with every request; refreshListView's check for a short page uses the literal
     * 20, which matches this default.
     */
    private int pageSize = 20;
    /**
     * Set by pull-to-refresh so that the next result replaces a section's items instead of
     * appending; refreshListView clears it after using it once.
     */
    private boolean isRefresh = false;
    private String mUserId;

    private CommentManage mCommentManage;
    private FileManage fileManage;
    private ArrayList<File> mFiles;
    private ArrayList<Attachment> mAttachments;
    /**
     * Target id of the comment picked for reply in onCommentMenuClick; addComment copies it into
     * the new comment.
     */
    private String mTargetId;
    private String mSubTargetId = "";

    private boolean isCustomerComment = true;
    /**
     * Section currently expanded; null when all are collapsed. Results and messages for this
     * section are shown with the list visible, others with it hidden.
     */
    private FeedbackTargetType openType = FeedbackTargetType.task;
    /**
     * Set by onInternetResultData during a request and reset before each one; onApiFinished falls
     * back to the database when it is still false.
     */
    private boolean isInternetResultDataOK = false;

    private CustomerPropery mVisitType;
    private String feedbackId;
    private String feedbackText;
    private ArrayList<Atlink> atLinks;
    private double latitude;
    private double longitude;
    private String locationStr;

    /**
     * Each constant carries the string resource shown as its section title; init creates one
     * section per constant in declaration order.
     */
    public enum FeedbackTargetType {
        task(R.string.app_task_shortname),
        customer(R.string.app_customer_shortname),
        document(R.string.app_document_shortname),
        workflow(R.string.app_workflow_shortname),
        worktarget(R.string.app_target_shortname);
        @StringRes
        private int displayName;

        private FeedbackTargetType(@StringRes int displayName) {
            this.displayName = displayName;
        }

        @StringRes
        public int getDisplayName() {
            return displayName;
        }

        public String getName() {
            return this.name();
        }
    }

    /**
     * An empty or null id is left out of the arguments, so onCreate keeps tragetId null in that
     * case.
     */
    public static FeedbackTargetFragment newInstance(String tragetId) {
        FeedbackTargetFragment feedbackTargetFragment = new FeedbackTargetFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(tragetId)) {
            bundle.putString(EXTRA_TRAGETID, tragetId);
        }
        feedbackTargetFragment.setArguments(bundle);
        return feedbackTargetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            final String tempTargetId = getArguments().getString(EXTRA_TRAGETID);
            if (!TextUtils.isEmpty(tempTargetId)) {
                tragetId = tempTargetId;
            }
            if (TextUtils.isEmpty(mSubTargetId)) {
                isCustomerComment = true;
            } else {
                isCustomerComment = false;
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs setup once; since onCreateView reuses contentView, a second onViewCreated would
        // otherwise add all five sections again and register the listeners twice.
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;
            init();
            getdata();
            bandEvents();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept; a kept view is first removed from its old parent,
        // because a View that still has a parent cannot be attached to a new container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.feeback_fragment_layout, null);
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Removes the comment listener added in init, so CommentManage no longer calls back into
        // this fragment after it is destroyed.
        super.onDestroy();
        mCommentManage.unRegCommentManageListener(McommentCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs only from onApiFinished when no network data arrived; it loads page 1 of the current
     * openType on an io thread and hands the entity to refreshListView on the main thread.
     */
    private void reloadData() {
        // The database is read whenever the request ended without network data.
        showProgressDialog(true);
        if (!isInternetResultDataOK) {
            compositeSubscription.add(Observable.create(new Observable.OnSubscribe<MainlineItemsCommentEntity>() {
                @Override
                public void call(Subscriber<? super MainlineItemsCommentEntity> subscriber) {
                    try {
                        // Uses the openType field as it stands when the work runs; if no section
                        // is open, getDataFromDB returns an empty entity with a null type, and
                        // refreshListView then only skips its section update.
                        MainlineItemsCommentEntity entity = getDataFromDB(tragetId, openType, 1, pageSize);
                        subscriber.onNext(entity);
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<MainlineItemsCommentEntity>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    showProgressDialog(false);
                }

                @Override
                public void onNext(MainlineItemsCommentEntity response) {
                    // Progress is hidden both on success and in onError, so the dialog never stays
                    // up after the database read.
                    if (response != null) {
                        refreshListView(response.getFeedbacks(), response.getFeedbackTargetType(), response.getTotalNum(), response.getFeedbackCount());
                    }
                    showProgressDialog(false);
                }
            }));
        }
    }

    /**
     * Maps the section type to a Module and reads one page of comments, the per-module counts and
     * the module total from CommentManage's local store.
     */
    private MainlineItemsCommentEntity getDataFromDB(String tragetId, FeedbackTargetType openType, int pageNo, int pageSize) {
        MainlineItemsCommentEntity entity = new MainlineItemsCommentEntity();
        CommentManage commentManage = CommentManage.getInstance(mContext);
        // Stays Module.all when openType is null, and in that case nothing is loaded and the
        // returned entity has no feedback, count or type set.
        Module mModule = Module.all;
        if (openType != null) {
            switch (openType) {
                case customer:
                    mModule = Module.customer;
                    break;
                case document:
                    mModule = Module.document;
                    break;
                case task:
                    mModule = Module.task;
                    break;
                case workflow:
                    mModule = Module.workflow;
                    break;
                // The worktarget section is stored under Module.mainline; addComment uses the same
                // mapping when saving.
                case worktarget:
                    mModule = Module.mainline;
                    break;
                default:
                    mModule = Module.all;
                    break;
            }
        }
        if (mModule != null && mModule != Module.all) {
            ArrayList<Comment> comments = commentManage.loadComments(tragetId, mModule, pageNo, pageSize);
            FeedbackCount feedbackCount = commentManage.getFeedbackCountById(tragetId);
            int totalNum = commentManage.getTotalNumByModule(tragetId, mModule);
            entity.setFeedbacks(comments);
            entity.setFeedbackCount(feedbackCount);
            entity.setFeedbackTargetType(openType);
            entity.setTotalNum(totalNum);
        }
        return entity;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the fragment resets to the task section and requests its first
        // page; isRefresh is false, so the result is appended to the sections that were cleared
        // when the fragment was hidden.
        if (!hidden) {
            showProgressDialog(true);

            openType = FeedbackTargetType.task;
            isRefresh = false;
            isInternetResultDataOK = false;
            mCommentManage.getMainlineItemsCommentsbyType(mUserId, pageSize, 1, FeedbackTargetType.task, tragetId);
        } else {
            // On hiding, the expanded section is collapsed and every section's data is cleared,
            // leaving openType null so that nothing counts as open until a section is clicked.
            if (openType != null) {
                FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(openType);
                feedbackTargetView.setFeedbackListShow(false);
            }
            for (FeedbackTargetType type : FeedbackTargetType.values()) {
                FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(type);
                if (feedbackTargetView != null) {
                    feedbackTargetView.clearData();
                }
            }
            openType = null;
        }
    }

    /**
     * Builds the five sections and registers the comment and file listeners; it must run before
     * getdata and bandEvents, which look up the sections and use mCommentManage.
     */
    private void init() {
        feedback_layout = (LinearLayout) contentView.findViewById(R.id.feedback_layout);
        mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);
        // Each view's tag is its enum value, which is the key every later findViewWithTag lookup
        // in this class relies on.
        for (FeedbackTargetType type : FeedbackTargetType.values()) {
            FeedbackTargetView feedbackTargetView = new FeedbackTargetView(mContext);
            feedbackTargetView.setExpendTitle(getString(type.getDisplayName()));
            feedbackTargetView.setTag(type);
            feedbackTargetView.setFeedbackListener(feedbackViewLisenter);
            feedbackTargetView.setFeedbackType(type);
            feedback_layout.addView(feedbackTargetView);
        }
        mUserId = SharedPreferencesUtil.getLoginUserId(getActivity());
        mCommentManage = CommentManage.getInstance(mContext);
        mCommentManage.regCommentManageListener(McommentCallback);
        fileManage = FileManage.getInstance(mContext);
        fileManage.regFileManageListener(fileManageCallback);
    }

    /**
     * Initial load: shows a loading message in the task section and requests its page 1; the
     * result is delivered later through McommentCallback.
     */
    private void getdata() {

        FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(FeedbackTargetType.task);
        feedbackTargetView.showloadingMSG(getString(R.string.data_loading), true);
        showProgressDialog(true);
        isInternetResultDataOK = false;
        mCommentManage.getMainlineItemsCommentsbyType(mUserId, pageSize, 1, FeedbackTargetType.task, tragetId);
        feedbackTargetView.setFeedbackpageNo(1);
    }

    /**
     * Pull-to-refresh reloads page 1 and sets isRefresh so that refreshListView replaces items
     * instead of appending them.
     */
    private void bandEvents() {
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isInternetResultDataOK = false;
                // With a section open, only that section is reset to page 1 and reloaded.
                if (openType != null) {
                    FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(openType);
                    feedbackTargetView.setFeedbackpageNo(1);
                    mCommentManage.getMainlineItemsCommentsbyType(mUserId, pageSize, 1, openType, tragetId);
                    isRefresh = true;
                } else {
                    for (FeedbackTargetType type : FeedbackTargetType.values()) {
                        FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(type);
                        if (feedbackTargetView != null) {
                            feedbackTargetView.clearData();
                        }
                    }
                    mCommentManage.getMainlineItemsCommentsbyType(mUserId, pageSize, 1, FeedbackTargetType.task, tragetId);
                    isRefresh = true;
                }
            }
        });
    }

    /**
     * Applies one result: it updates the five section counters from mFeedbackCount, then fills the
     * section named by the openType parameter and sets its footer message and more-data flag.
     */
    private void refreshListView(ArrayList<Comment> mList, final FeedbackTargetType openType, int num, final FeedbackCount mFeedbackCount) {
        // Counters come from the per-module totals, so a response for one section also refreshes
        // the badge numbers of the other four.
        if (mFeedbackCount != null) {
            FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(FeedbackTargetType.task);
            if (feedbackTargetView != null) {
                feedbackTargetView.setExpendNum(String.valueOf(mFeedbackCount.getTask()));
            }
            FeedbackTargetView feedbackTargetView1 = (FeedbackTargetView) feedback_layout.findViewWithTag(FeedbackTargetType.document);
            if (feedbackTargetView1 != null) {
                feedbackTargetView1.setExpendNum(String.valueOf(mFeedbackCount.getDocument()));
            }
            FeedbackTargetView feedbackTargetView2 = (FeedbackTargetView) feedback_layout.findViewWithTag(FeedbackTargetType.customer);
            if (feedbackTargetView2 != null) {
                feedbackTargetView2.setExpendNum(String.valueOf(mFeedbackCount.getCustomer()));
            }
            FeedbackTargetView feedbackTargetView3 = (FeedbackTargetView) feedback_layout.findViewWithTag(FeedbackTargetType.workflow);
            if (feedbackTargetView3 != null) {
                feedbackTargetView3.setExpendNum(String.valueOf(mFeedbackCount.getWorkflow()));
            }
            FeedbackTargetView feedbackTargetView4 = (FeedbackTargetView) feedback_layout.findViewWithTag(FeedbackTargetType.worktarget);
            if (feedbackTargetView4 != null) {
                feedbackTargetView4.setExpendNum(String.valueOf(mFeedbackCount.getMainline()));
            }
        }
        // A null type, as from an empty database entity, skips the list update entirely.
        if (openType != null) {
            FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(openType);
            feedbackTargetView.setExpendNum(String.valueOf(num));
            // isRefresh is consumed here, so only the first result after a pull-to-refresh
            // replaces the list; later pages append.
            if (isRefresh) {
                isRefresh = false;
                // The boolean passed on is whether this section is the expanded one, which
                // controls whether the change is shown right away.
                if (openType == this.openType) {
                    feedbackTargetView.refreshView(mList, true);
                } else {
                    feedbackTargetView.refreshView(mList, false);
                }
            } else {
                if (openType == this.openType) {
                    feedbackTargetView.addItem(mList, true);
                } else {
                    feedbackTargetView.addItem(mList, false);
                }
            }
            // Footer choice, for example: total 0 shows no-data; a page of 13 items is shorter
            // than 20, so all comments are loaded and more-data is off; a full page of 20 offers
            // load-more.
            if (num == 0) {
                if (openType == this.openType) {
                    feedbackTargetView.showloadingMSG(getString(R.string.no_comment_data), true);
                } else {
                    feedbackTargetView.showloadingMSG(getString(R.string.no_comment_data), false);
                }
            } else if (mList.size() < 20) {
                if (openType == this.openType) {
                    feedbackTargetView.showloadingMSG(getString(R.string.already_load_all_comment), true);
                } else {
                    feedbackTargetView.showloadingMSG(getString(R.string.already_load_all_comment), false);
                }
                feedbackTargetView.sethasmoreData(false);
            } else {
                if (openType == this.openType) {
                    feedbackTargetView.showloadingMSG(getString(R.string.click_load_more), true);
                } else {
                    feedbackTargetView.showloadingMSG(getString(R.string.click_load_more), false);
                }
                feedbackTargetView.sethasmoreData(true);
            }
        }
    }

    /**
     * Handles section header clicks, footer load-more, menu actions, map, attachment and avatar
     * taps from every FeedbackTargetView.
     */
    FeedbackTargetView.FeedbackTargetViewLisenter feedbackViewLisenter = new FeedbackTargetView.FeedbackTargetViewLisenter() {

        // Accordion behaviour: clicking a closed section opens it and collapses the one that was
        // open, while clicking the open section collapses it and sets openType to null.
        @Override
        public void onClickOpenViewListener(FeedbackTargetType openType) {
            if (FeedbackTargetFragment.this.openType == null) {
                FeedbackTargetFragment.this.openType = openType;
                FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(FeedbackTargetFragment.this.openType);
                feedbackTargetView.setFeedbackListShow(true);
            } else {
                if (openType == FeedbackTargetFragment.this.openType) {
                    FeedbackTargetFragment.this.openType = null;
                    FeedbackTargetView feedbackTargetView2 = (FeedbackTargetView) feedback_layout.findViewWithTag(openType);
                    feedbackTargetView2.setFeedbackListShow(false);
                } else {
                    FeedbackTargetView feedbackTargetView1 = (FeedbackTargetView) feedback_layout.findViewWithTag(FeedbackTargetFragment.this.openType);
                    feedbackTargetView1.setFeedbackListShow(false);

                    FeedbackTargetView feedbackTargetView3 = (FeedbackTargetView) feedback_layout.findViewWithTag(openType);
                    feedbackTargetView3.setFeedbackListShow(true);
                    FeedbackTargetFragment.this.openType = openType;
                }
            }

        }

        // Loads page pagaNum of the section whose footer was tapped; isRefresh is not set, so
        // refreshListView appends the page.
        @Override
        public void onClickfootViewListenter(int pagaNum, FeedbackTargetType openType) {
            FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(openType);
            feedbackTargetView.showloadingMSG(getString(R.string.data_loading), true);
            showProgressDialog(true);
            isInternetResultDataOK = false;
            mCommentManage.getMainlineItemsCommentsbyType(mUserId, pageSize, pagaNum, openType, tragetId);
        }

        @Override
        public void onForwardMenuClick(Comment comment, View feedView, View commentView) {
            // Opens task creation prefilled with the comment text, using a bottom slide animation.
            OpenIntentUtilty.createTask(mContext, comment.getContent());
            getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

        }

        // Remembers which comment is being answered and its target, then opens the editor;
        // addComment later sends both with the reply.
        @Override
        public void onCommentMenuClick(Comment comment, View feedView, View commentView) {
            feedbackId = comment.getId();
            mTargetId = comment.getTargetId();
            goAddCommentReplyActivity(comment.getId());
        }

        // Opens the map screen for the comment's stored position and address at zoom 16.
        @Override
        public void onCommentMapAddress(Comment comment, View commentView) {
            if (comment != null) {
                Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
                intent.putExtra("LATITUDE", comment.getLatitude());
                intent.putExtra("LONGITUDE", comment.getLongitude());
                intent.putExtra("FLG", "SHOWLOCATION");
                intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
                intent.putExtra("LOCATION", comment.getcheckAddress());
                intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        }

        @Override
        public void onAttachmentClick(ArrayList<Attachment> attachments, View feedView, int position) {

        }

        @Override
        public void onUserIconClick(Comment comment, View feedView, String userId) {
            CardInfoActivity.launch(mContext, userId);

        }
    };

    /**
     * Receives all CommentManage results for this fragment; saves are matched to this fragment
     * through getCallbackId.
     */
    BaseCommentManageCallback McommentCallback = new BaseCommentManageCallback() {
        @Override
        public void onGetTargetFeedbacksSuccess(ArrayList<Comment> mList, FeedbackTargetType openType, int num, FeedbackCount mFeedbackCount) {
            super.onGetTargetFeedbacksSuccess(mList, openType, num, mFeedbackCount);
            showProgressDialog(false);
            refreshListView(mList, openType, num, mFeedbackCount);
        }

        @Override
        public void onSaveCommentInfoByMainlineSuccess(long callbackId, Comment mComment, Stream mStream, FeedbackTargetType openType) {
            super.onSaveCommentInfoByMainlineSuccess(callbackId, mComment, mStream, openType);
            // Ignores saves that were started with a different callback id, so other listeners'
            // comments are not inserted here.
            if (callbackId != getCallbackId())
                return;
            showMessage(R.string.add_comment_success);
            if (openType != null) {
                FeedbackTargetView feedbackTargetView = (FeedbackTargetView) feedback_layout.findViewWithTag(openType);
                if (feedbackTargetView != null && mComment != null) {
                    if (openType == FeedbackTargetFragment.this.openType) {
                        feedbackTargetView.addItem(mComment,true);
                    } else {
                        feedbackTargetView.addItem(mComment,false);
                    }
                    // Increments the section's displayed count by one instead of reloading,
                    // keeping it in step with the inserted item.
                    feedbackTargetView.setExpendNum(String.valueOf(feedbackTargetView.getExpandNum() + 1));
                }
            }
        }

        @Override
        public void onInternetResultData() {
            super.onInternetResultData();
            isInternetResultDataOK = true;
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            mPullRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
            if (!isInternetResultDataOK) {
                //网络获取数据失败，只获取本地数据
                reloadData();
            }
        }

    };

    /**
     * Collects the editor's result: text, @-links, location, customer contact data and files, then
     * either starts uploading files or saves the comment directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK cancels the reply by clearing feedbackId.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_FEEDBACK) {
                // The attachment list is reset for each new comment; fileManageCallback fills it
                // as uploads finish.
                mAttachments = new ArrayList<>();
                feedbackText = data.getStringExtra("TASK_TITLE");
                atLinks = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
                latitude = data.getDoubleExtra("LATITUDE", 0);
                longitude = data.getDoubleExtra("LONGITUDE", 0);
                if (data.getStringExtra("LOCATION") != null) {
                    locationStr = data.getStringExtra("LOCATION");
                } else {
                    locationStr = "";
                }
                // Contact type and contactor id are read only when the customer section is open;
                // for other sections both are cleared.
                if (openType == FeedbackTargetType.customer) {
                    CustomerPropery visitType = (CustomerPropery) data.getSerializableExtra("EXTRA_DATA_CONTACT_TYPE");
                    String contactorId = data.getStringExtra("EXTRA_DATA_CONTACTOR_ID");
                    if (visitType != null) {
                        mVisitType = visitType;
                    } else {
                        mVisitType = null;
                    }
                    mSubTargetId = contactorId;
                } else {
                    mVisitType = null;
                    mSubTargetId = "";
                }
                // Only the first file is uploaded here; fileManageCallback uploads the rest one by
                // one and calls addComment once all are done.
                mFiles = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
                if (mFiles != null) {
                    if (mFiles.size() > 0) {
                        // An attachment-only comment gets generated text such as the uploaded
                        // prefix, the file count 3 and the file suffix, so it is never saved
                        // empty.
                        if (TextUtils.isEmpty(feedbackText)) {
                            feedbackText = getString(R.string.uploaded) + String.valueOf(mFiles.size()) + getString(R.string.uploaded_connect_file);
                        }
                        File file = mFiles.get(0);
                        showProgressDialog(true);
                        fileManage.uploadFile(null, file);
                    }
                } else {
                    // Without files, empty text is refused with a toast and nothing is saved.
                    if (!TextUtils.isEmpty(feedbackText)) {
                        addComment(feedbackText, latitude, longitude, locationStr, mVisitType, mSubTargetId, openType);
                    } else {
                        Toast.makeText(mContext, R.string.comment_empty_tip3, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else {
            // feedbackId is cleared so that a later comment is not sent as a reply to the
            // abandoned one.
            feedbackId = "";
        }
    }

    /**
     * Opens the editor with attachments allowed, location, media and contact type turned off,
     * empty input allowed and a 2000-character limit; the result returns to onActivityResult with
     * REQUEST_CODE_ADD_FEEDBACK.
     */
    public void goAddCommentReplyActivity(String feedbackId) {
        Intent intent = new Intent();
        intent.setClass(mContext, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", "");
        intent.putExtra("NEED_ATTACHMENT", true);
        intent.putExtra("EXTRA_IS_NEED_LOCATION", false);
        intent.putExtra("EXTRA_IS_FEEDBACK", true);
        intent.putExtra("NEED_MEIDAFILE",false);
        intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);


        // The reply target is passed only when there is one; an empty id opens the editor for a
        // new comment.
        if (!TextUtils.isEmpty(feedbackId)) {
            intent.putExtra("EXTRA_FEEDBACKID", feedbackId);
        }

        intent.putExtra("TITLE", getString(R.string.title_feedback_input2));
        intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
        intent.putExtra("STRING_MAX_LENGTH", 2000);
        startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
    }

    /**
     * Builds a Comment from the collected input, maps the section type to a Module as
     * getDataFromDB does, and saves it through CommentManage with this fragment's callback id.
     */
    private void addComment(String comString, double latitude, double longitude, String locationStr, CustomerPropery customerPropery, String subTargetId, FeedbackTargetType openType) {

        Comment mComment = new Comment();
        mComment.setAddTime(Calendar.getInstance().getTimeInMillis());
        mComment.setContent(comString);
        // mTargetId is set only when a comment's reply menu was used, so it holds the target of
        // the comment last picked for reply.
        mComment.setTargetId(mTargetId);
        if (openType == FeedbackTargetType.customer) {
            mComment.setModule(Module.customer);
        } else if (openType == FeedbackTargetType.document) {
            mComment.setModule(Module.document);
        } else if (openType == FeedbackTargetType.task) {
            mComment.setModule(Module.task);
        } else if (openType == FeedbackTargetType.workflow) {
            mComment.setModule(Module.workflow);
        } else if (openType == FeedbackTargetType.worktarget) {
            mComment.setModule(Module.mainline);
        }

        mComment.setLatitude(latitude);
        mComment.setLongitude(longitude);
        mComment.setcheckAddress(locationStr);
        if (customerPropery != null) {
            mComment.setVisitType(customerPropery);
        }
        if(!TextUtils.isEmpty(subTargetId)){
            mComment.setSubtargetId(subTargetId);
        }


        // When isCustomerComment is set, the stored subtarget id is cleared once it has been
        // copied into the comment, so it does not carry over to the next comment.
        if (isCustomerComment) {
            mSubTargetId = "";
        }

        // The commentor is the logged-in user loaded from EmployeeManage.
        mComment.setCommentor(EmployeeManage.getInstance(mContext).loadUser(SharedPreferencesUtil.getLoginUserId(mContext)));
        ArrayList<String> attIds = new ArrayList<String>();
        // Collects the ids of the uploaded attachments; mAttachments is created in
        // onActivityResult before either path reaches this method.
        for (Attachment mAttachment : mAttachments) {
            attIds.add(mAttachment.getId());
        }

        showProgressDialog(true);
        // Each @-link becomes a CommentAtUser with its user id, name, type and text index as a
        // string, so the saved comment keeps its mentions.
        if (atLinks != null) {
            ArrayList<CommentAtUser> mUserAtDatas = new ArrayList<>();
            for (Atlink a : atLinks) {
                CommentAtUser c = new CommentAtUser();
                c.setUserId(a.getUserId());
                c.setUserName(a.getUserName());
                c.setAtType(a.getAtType());
                c.setUserIdIndex(a.getAtIndex() + "");
                mUserAtDatas.add(c);
                mComment.setUserDatas(mUserAtDatas);
            }
        }
        // The result arrives in McommentCallback.onSaveCommentInfoByMainlineSuccess, which checks
        // the same callback id.
        mCommentManage.saveComment(McommentCallback.getCallbackId(), mComment, feedbackId, attIds, atLinks, openType);
        // Clears the reply target so that the next comment is a new one unless a reply is started
        // again.
        feedbackId = "";
    }

    /**
     * Drives the sequential upload: each success records its attachment and either starts the next
     * file or, after the last one, saves the comment.
     */
    private BaseFileManegeCallback fileManageCallback = new BaseFileManegeCallback() {
        @Override
        public void onUploadSuccess(String tag, String path, Attachment mAttachment, FeedbackTargetType openType) {
            super.onUploadSuccess(tag, path, mAttachment, openType);
            // Nothing to match against when no file list exists, so uploads not started by
            // onActivityResult are ignored.
            if (mFiles == null) {
                return;
            }
            // Only an upload whose path matches one of the pending files is added, at most once
            // per call.
            for (File file : mFiles) {
                if (file.getAbsolutePath().equals(path)) {
                    mAttachments.add(mAttachment);
                    break;
                }
            }
            // All files uploaded: the comment is saved under the currently open section, unless
            // the text is empty.
            if (mAttachments.size() == mFiles.size()) {
                if (!TextUtils.isEmpty(feedbackText)) {
                    addComment(feedbackText, latitude, longitude, locationStr, mVisitType, mSubTargetId, FeedbackTargetFragment.this.openType);
                } else {
                    showMessage(R.string.comment_empty_tip2);
                }

            } else {
                // Not done yet: the next file is the one after the just-uploaded path, so with 3
                // files, finishing index 0 shows 1/3 and uploads index 1.
                File file = new File(path);
                int index = mFiles.indexOf(file);
                showMessage(getString(R.string.comment_attachment_upload)
                        + (index + 1) + "/" + mFiles.size());
                showProgressDialog(true);
                fileManage.uploadFile(null,
                        mFiles.get(index + 1));
            }
        }

        @Override
        public void onUploadError(String tag, String path) {
            super.onUploadError(tag, path);
            showMessage(R.string.comment_attachment_upload_failed);
            showProgressDialog(false);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            if (mAttachments == null || mFiles == null) {
                showProgressDialog(false);
                return;
            }
            if (mAttachments.size() == mFiles.size()) {
                showProgressDialog(false);
            }
        }
    };

}
