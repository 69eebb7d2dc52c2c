/*
 * Shows a module's discussion feed as a column of collapsible sections, one per feedback category,
 * each loaded page by page through CommentManage and its callback. On first display it fetches the
 * unread section; if unread is empty it opens the first non-empty one of @me, others and
 * reply-to-me instead. At most one section is expanded at a time, tracked in openType, and
 * pull-to-refresh reloads that section or everything. Replying opens an edit screen; its result
 * has any files uploaded one after another through FileManage before the comment is saved with the
 * collected attachment ids.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.zalmevel.teams.custom.FeedbackView;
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
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps its inflated content view across view re-creation, so init, the first data load and the
 * listener binding run once per instance rather than once per view.
 */
public class FeedbackFragment extends BaseFragment {

    private LinearLayout feedback_layout;
    private Module mModule;
    private String mUserId;
    private CommentManage mCommentManage;
    private static final String EXTRA_MODULE = "EXTRA_MODULE";
    private static final String EXTRA_TRAGETID = "EXTRA_TRAGETID";
    /**
     * Page size sent with every comment request; the "all loaded" check in the comment callback
     * compares result sizes against the same figure, 20.
     */
    private int pageSize = 20;
    /**
     * Set by pull-to-refresh and consumed by the next successful load, which then replaces a
     * section's list instead of appending to it.
     */
    private boolean isRefresh = false;
    private CSwipeRefreshLayout mPullRefreshLayout;
    /**
     * Id of the comment being replied to; set when the reply menu is used and cleared after a save
     * or a cancelled edit.
     */
    private String feedbackId;

    private static final int REQUEST_CODE_ADD_FEEDBACK = 100;
    private String feedbackText;
    /**
     * Files picked in the reply editor; set to null to stop the upload chain after a save or an
     * upload error.
     */
    private ArrayList<File> mFiles;
    /**
     * Attachments returned by the uploads so far; the chain is complete when its size equals
     * mFiles' size.
     */
    private ArrayList<Attachment> mAttachments;
    private FileManage fileManage;
    private double latitude;
    private double longitude;
    private ArrayList<Relevance> mRelevanceList;
    private String tragetId;
    private ArrayList<Atlink> atLinks;
    private CustomerPropery mVisitType;
    private String locationStr;
    /**
     * Target of the comment being replied to, copied into the new comment in addComment.
     */
    private String mTargetId;
    private String mSubTargetId = "";
    /**
     * When true, addComment resets mSubTargetId to empty after building the comment, so a contact
     * id is not reused by the next reply.
     */
    private boolean isCustomerComment = true;
    /**
     * True until the first successful load with counts arrives; only then may the empty-unread
     * fallback pick another section. Reset when the fragment is shown again.
     */
    private boolean isfirstLoaddata = true;

    /**
     * The single expanded section, or null when all are collapsed; it decides which section's
     * status message is shown.
     */
    private FeedbackType openType = FeedbackType.unread;


    /**
     * Categories of discussion, each with a string resource used as a format pattern whose
     * argument is the module's display name, e.g. "%s" filled with the module title.
     */
    public enum FeedbackType {
        //未读讨论
        unread(R.string.unread_comment),
        //@我的讨论
        atme(R.string.str_ai_te_me_feedback),
        //不是我的讨论
        others(R.string.str_is_not_identity_feedback),
        //我的针对性讨论
        replyme(R.string.reply_mine),
        //我负责的任务
        mineManager(R.string.i_be_resiponsible_task_feedback),
        //我参与的任务
        mineParticipants(R.string.i_join_task_feedback),


        // 我创建的EM讨论
        minecreate(R.string.i_create_de_feedback),
        // 添加关注的EM讨论
        watched(R.string.follow_de_feedback),
        // 共享给我的EM讨论
        sharetome(R.string.share_de_feedback),
        // 我的EM讨论
        mine(R.string.myself_de_feedback),
        // 下属的EM讨论
        subordinate(R.string.subordinate_de_feedback),;

        @StringRes
        private int displayName;

        /**
         * Holds the resource id only; the text is resolved later against the fragment's resources.
         */
        private FeedbackType(@StringRes int displayName) {
            this.displayName = displayName;
        }

        @StringRes
        public int getDisplayName() {
            return this.displayName;
        }


        /**
         * Returns the constant's own name, e.g. "atme".
         */
        public String getName() {
            return this.name();
        }


    }


    /**
     * Stores the module by name and the target id only when non-empty, so onCreate can tell a
     * missing id by its absence.
     */
    public static FeedbackFragment newInstance(Module module, String id) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        if (module != null) {
            args.putString(EXTRA_MODULE, module.getName());
        }
        if (!TextUtils.isEmpty(id)) {
            args.putString(EXTRA_TRAGETID, id);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static FeedbackFragment newInstance(Module mModule) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        if (mModule != null) {
            args.putString(EXTRA_MODULE, mModule.getName());
        }
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mModule stays null and init treats it as a non-mainline module.
        if (getArguments() != null) {
            String module = getArguments().getString(EXTRA_MODULE);
            String tragetId = getArguments().getString(EXTRA_TRAGETID);
            // Rebuilds the enum value from the name put in by newInstance.
            this.mModule = Module.fromName(module);


            if (!TextUtils.isEmpty(tragetId)) {
                this.tragetId = tragetId;
            }

            // mSubTargetId still holds its field value here, so the flag reflects whether it is
            // empty at creation.
            if (TextUtils.isEmpty(mSubTargetId)) {
                isCustomerComment = true;
            } else {
                isCustomerComment = false;
            }


        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard keeps the sections from being added twice when the retained content view is
        // attached again.
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;
            init();
            getdata();
            bandEvents();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained view must be detached from its previous parent before it is returned, because
        // a View can have only one parent.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.feeback_fragment_layout, null);
        }
        return contentView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton manager from calling back into this fragment after it
        // is destroyed.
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads unread page 1 from a clean state, with
        // isfirstLoaddata set so the empty-unread fallback can run once more.
        if (!hidden) {
            showProgressDialog(true);
            openType = FeedbackType.unread;
            isRefresh = false;
            isfirstLoaddata = true;
            mCommentManage.getCommentsbyType(mUserId, mModule, pageSize, 1, FeedbackType.unread);
        } else {
            // On hide the open section is collapsed and every section emptied, so stale lists are
            // not shown on return.
            if (openType != null) {
                ((FeedbackView) feedback_layout.findViewWithTag(openType)).setFeedbackListShow(false);
            }
            for (FeedbackType type : FeedbackType.values()) {
                FeedbackView feedbackView = (FeedbackView) feedback_layout.findViewWithTag(type);
                if (feedbackView != null) {
                    feedbackView.clearData();
                }
            }


            // Null means nothing is expanded, which also makes the next pull-to-refresh take the
            // reload-everything branch.
            openType = null;
        }

    }

    private void init() {

        feedback_layout = (LinearLayout) contentView.findViewById(R.id.feedback_layout);

        mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
                Constants.colorRes[2], Constants.colorRes[3]);

        //需要针对特定模块显示针对性的几个版块
        if (mModule != Module.mainline) {
            // One FeedbackView is added per category and tagged with its enum value; every later
            // lookup finds sections by that tag, so a missing tag means the section was never
            // added. The mainline module gets no sections at all.
            for (FeedbackType type : FeedbackType.values()) {
                FeedbackView view = new FeedbackView(mContext);
                if (mModule == Module.task) {
                    view.setExpendTitle(String.format(getString(type.getDisplayName()), getResources().getString
                            (mModule.getDisplayName())));
                    view.setTag(type);
                    view.setFeedbackListener(feedbackViewLisenter);
                    view.setFeedbackType(type);
                    feedback_layout.addView(view);
                } else {


                    // Only the task module gets the two task sections, so other modules show nine
                    // of the eleven categories.
                    if (type == FeedbackType.mineManager || type == FeedbackType.mineParticipants) {
                    } else {
                        view.setExpendTitle(String.format(getString(type.getDisplayName()), getResources().getString
                                (mModule.getDisplayName())));
                        view.setTag(type);
                        view.setFeedbackListener(feedbackViewLisenter);
                        view.setFeedbackType(type);
                        feedback_layout.addView(view);


                    }
                }
            }
        }


        // The logged-in user id is passed with every comment request.
        mUserId = SharedPreferencesUtil.getLoginUserId(this.getActivity());


        mCommentManage = CommentManage.getInstance(mContext);
        // Registration happens here, after the layout is built, because callbacks look up sections
        // in feedback_layout.
        mCommentManage.regCommentManageListener(this.McommentCallback);

        fileManage = FileManage.getInstance(mContext);
        fileManage.regFileManageListener(fileManageCallback);
    }


    private void getdata() {
        // Returns early when there is no unread section, as for the mainline module, so no request
        // is sent.
        FeedbackView view = (FeedbackView) this.feedback_layout.findViewWithTag(FeedbackType.unread);
        if (view == null) {
            return;
        }
        view.showloadingMSG(getString(R.string.data_loading), true);
        this.showProgressDialog(true);
        // Resetting the section to page 1 keeps its footer paging in step with the request below.
        view.setFeedbackpageNo(1);
        this.mCommentManage.getCommentsbyType(this.mUserId, mModule, pageSize, 1, FeedbackType.unread);

    }

    /**
     * 绑定各种监听器
     */
    private void bandEvents() {
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a section open only that section is refetched from page 1; isRefresh makes
                // the result replace its list.
                if (openType != null) {
                    ((FeedbackView) feedback_layout.findViewWithTag(openType)).setFeedbackpageNo(1);
                    mCommentManage.getCommentsbyType(mUserId, mModule, pageSize, 1, openType);
                    isRefresh = true;
                } else {
                    // With nothing open every section is cleared and unread is refetched; since
                    // isfirstLoaddata is already false, no fallback section is opened.
                    for (FeedbackType type : FeedbackType.values()) {
                        FeedbackView view = (FeedbackView) feedback_layout.findViewWithTag(type);
                        if (view != null) {
                            view.clearData();
                        }
                    }
                    mCommentManage.getCommentsbyType(mUserId, mModule, pageSize, 1, FeedbackType.unread);
                    isRefresh = true;
                }

            }
        });

    }


    FeedbackView.FeedbackViewLisenter feedbackViewLisenter = new FeedbackView.FeedbackViewLisenter() {
        @Override
        public void onClickOpenViewListener(FeedbackType feedbackType) {


            // Accordion rule: opening a section collapses the one open before it, and tapping the
            // open section again collapses it and leaves openType null.
            if (openType == null) {
                openType = feedbackType;
                ((FeedbackView) feedback_layout.findViewWithTag(feedbackType)).setFeedbackListShow(true);
            } else {
                if (feedbackType == openType) {
                    openType = null;
                    ((FeedbackView) feedback_layout.findViewWithTag(feedbackType)).setFeedbackListShow(false);
                } else {
                    ((FeedbackView) feedback_layout.findViewWithTag(openType)).setFeedbackListShow(false);
                    ((FeedbackView) feedback_layout.findViewWithTag(feedbackType)).setFeedbackListShow(true);
                    // openType is updated only after both views are switched, because the old
                    // value locates the section to collapse.
                    openType = feedbackType;
                }


            }
        }

        @Override
        public void onClickfootViewListenter(int pageNo, FeedbackType type) {
            ((FeedbackView) feedback_layout.findViewWithTag(type)).showloadingMSG(getString(R.string.data_loading), true);
            showProgressDialog(true);
            // The footer asks for the next page; isRefresh is false here, so the result is
            // appended to the section.
            mCommentManage.getCommentsbyType(mUserId, mModule, pageSize, pageNo, type);

        }

        @Override
        public void onForwardMenuClick(Comment feedback, View itemView, View view) {
            // Starts task creation pre-filled with the comment's text.
            OpenIntentUtilty.createTask(mContext, feedback.getContent());
            getActivity().overridePendingTransition(R.anim.push_bottom_in,
                    R.anim.push_bottom_out);
        }


        @Override
        public void onCommentMenuClick(Comment entity, View view, View anchorView) {
            // Both ids are kept for addComment, which runs only after the editor returns and, with
            // files, after every upload finishes.
            feedbackId = entity.getId();
            mTargetId = entity.getTargetId();
            goAddCommentReplyActivity(entity.getId());


        }

        @Override
        public void onAttachmentClick(ArrayList<Attachment> attachments, View itemView, int position) {
        }

        @Override
        public void onCommentMapAddress(Comment comment, View itemView) {
            if(comment!=null){
                // Opens the map in show-location mode at zoom 16 with the comment's stored
                // coordinates and address; nothing happens for a null comment.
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
        public void onUserIconClick(Comment comment, View itemView, String userId) {
            // Opens the profile card of the tapped user.
            CardInfoActivity.launch(mContext,userId);
        }
    };

    /**
     * Receives results of every getCommentsbyType and saveComment call made by this fragment.
     */
    BaseCommentManageCallback McommentCallback = new BaseCommentManageCallback() {


        @Override
        public void onGetUnreadFeedbacksSuccess(ArrayList<Comment> comments, FeedbackType type, int totalCount, FeedbackCount feedbackCount) {


            super.onGetUnreadFeedbacksSuccess(comments, type, totalCount, feedbackCount);
            showProgressDialog(false);

            // Badge counts come only when the server sends them; each of the four counted sections
            // is updated only if it exists in this layout.
            if (feedbackCount != null) {
                int unreadcount = 0;
                FeedbackView unreadView = ((FeedbackView) feedback_layout.findViewWithTag(FeedbackFragment.FeedbackType.unread));
                if (unreadView != null) {
                    unreadcount = feedbackCount.getUnread();
                    unreadView.setExpendNum(String.valueOf(unreadcount));
                }

                int ateCount = 0;
                FeedbackView ateView = ((FeedbackView) feedback_layout.findViewWithTag(FeedbackFragment.FeedbackType.atme));
                if (ateView != null) {
                    ateCount = feedbackCount.getAtme();
                    ateView.setExpendNum(String.valueOf(ateCount));
                }


                int replyCount = 0;
                FeedbackView replyView = ((FeedbackView) feedback_layout.findViewWithTag(FeedbackFragment.FeedbackType.replyme));
                if (replyView != null) {
                    replyCount = feedbackCount.getReply();
                    replyView.setExpendNum(String.valueOf(replyCount));
                }

                int othersCount = 0;
                FeedbackView othersView = ((FeedbackView) feedback_layout.findViewWithTag(FeedbackFragment.FeedbackType.others));
                if (othersView != null) {
                    othersCount = feedbackCount.getOthers();
                    othersView.setExpendNum(String.valueOf(othersCount));
                }


                // Example: unread 0, @me 0, others 3 gives openType = others and a request for
                // others page 1. The fallback order is @me, then others, then reply-to-me; if all
                // are zero nothing is opened.
                if (isfirstLoaddata) {
                    isfirstLoaddata = false;
                    if (unreadcount == 0) {//未读讨论为0，则加载下一个有数据的版块
                        ((FeedbackView) feedback_layout.findViewWithTag(FeedbackFragment.FeedbackType.unread)).setFeedbackListShow(false);
                        openType = null;
                        if (ateCount == 0) {
                            if (othersCount == 0) {
                                if (replyCount == 0) {
                                } else {
                                    showProgressDialog(true);
                                    openType = FeedbackType.replyme;
                                    mCommentManage.getCommentsbyType(mUserId, mModule, pageSize, 1, FeedbackType.replyme);

                                }
                            } else {
                                showProgressDialog(true);
                                openType = FeedbackType.others;
                                mCommentManage.getCommentsbyType(mUserId, mModule, pageSize, 1, FeedbackType.others);
                            }
                        } else {
                            showProgressDialog(true);
                            openType = FeedbackType.atme;
                            mCommentManage.getCommentsbyType(mUserId, mModule, pageSize, 1, FeedbackType.atme);
                        }
                        // Returning skips filling the unread section with its empty result; the
                        // fallback request's own callback fills the chosen section.
                        return;
                    }
                }


            }


            // The section's badge is overwritten with the total for this category.
            if (type != null) {
                FeedbackView view = (FeedbackView) feedback_layout.findViewWithTag(type);
                view.setExpendNum(String.valueOf(totalCount));
                // The flag is cleared here, so only the first result after a refresh replaces a
                // list; later pages append.
                if (isRefresh) { //刷新界面，清空数据
                    isRefresh = false;
                    if (type == openType) {

                        view.refreshView(comments, true);
                    } else {
                        view.refreshView(comments, false);
                    }


                } else {
                    // The boolean tells the view whether the list should be visible, true only for
                    // the expanded section.
                    if (type == openType) {
                        view.addItem(comments, true);
                    } else {
                        view.addItem(comments, false);
                    }

                }

                // A totalCount of 0 is treated as "no data" for this section. Whether the message
                // shows depends on the section being the open one.
                if (totalCount == 0) {

                    if (type == openType) {
                        view.showloadingMSG(getString(R.string.no_comment_data), true);
                    } else {
                        view.showloadingMSG(getString(R.string.no_comment_data), false);
                    }

                } else {
                    // Example: 35 comments total, page 1 returns 20 so the footer offers "load
                    // more"; page 2 returns 15, below 20, so it shows all loaded and paging stops.
                    // An exact multiple of 20 still needs one more, empty page.
                    if (comments.size() < 20) {
                        if (type == openType) {
                            view.showloadingMSG(getString(R.string.already_load_all_comment), true);
                        } else {
                            view.showloadingMSG(getString(R.string.already_load_all_comment), false);
                        }
                        view.sethasmoreData(false);
                    } else {
                        if (type == openType) {
                            view.showloadingMSG(getString(R.string.click_load_more), true);
                        } else {
                            view.showloadingMSG(getString(R.string.click_load_more), false);
                        }
                        view.sethasmoreData(true);
                    }
                }

            }




        }

        @Override
        public void onApiFinished() {

            super.onApiFinished();
            // Runs after each request whether it succeeded or not, ending both the swipe spinner
            // and the progress dialog.
            mPullRefreshLayout.setRefreshing(false);
            showProgressDialog(false);

        }

        @Override
        public void onSaveCommentInfoSuccess(long callbackId, Comment comment, Stream mStream) {
            super.onSaveCommentInfoSuccess(callbackId, comment, mStream);
            // Inside this anonymous class getCallbackId is the callback's own, the id that
            // addComment passes to saveComment, so saves started elsewhere are ignored.
            if (callbackId != getCallbackId()) {
                return;
            }
            showMessage(R.string.add_comment_success);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is treated as a cancel and forgets the reply target.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_FEEDBACK) {
                // A new attachment list per reply, so the count check in the upload callback
                // starts from zero.
                mAttachments = new ArrayList<Attachment>();
                feedbackText = data.getStringExtra("TASK_TITLE");
                atLinks = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
                latitude = data.getDoubleExtra("LATITUDE", 0);
                longitude = data.getDoubleExtra("LONGITUDE", 0);
                if (data.getStringExtra("LOCATION") != null) {
                    locationStr = data.getStringExtra("LOCATION");
                } else {
                    locationStr = "";
                }
                // Contact type and contact id are read only for the customer module; other modules
                // clear both so earlier values are not sent.
                if (mModule == Module.customer) {
                    CustomerPropery mContactType = (CustomerPropery) data.getSerializableExtra("EXTRA_DATA_CONTACT_TYPE");
                    String mContactId = data.getStringExtra("EXTRA_DATA_CONTACTOR_ID");
                    if (mContactType != null) {
                        mVisitType = mContactType;
                    } else {
                        mVisitType = null;
                    }
                    mSubTargetId = mContactId;
                } else {
                    mVisitType = null;
                    mSubTargetId = "";
                }
                mFiles = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
                mRelevanceList = (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
                // With files, only the first upload starts here; each upload success starts the
                // next, and the last one triggers addComment.
                if (mFiles != null && mFiles.size() > 0) {
                    if (mFiles.size() > 0) {
                        if (TextUtils.isEmpty(feedbackText)) {
                            // A reply with files but no text gets generated text, e.g. the
                            // "uploaded" string, then 3, then the file suffix for three files.
                            feedbackText = getString(R.string.uploaded) + String.valueOf(mFiles.size()) + getString(R.string.uploaded_connect_file);
                        }
                        File file = mFiles.get(0);
                        showProgressDialog(true);
                        fileManage.uploadFile(null, file);
                    }
                } else {
                    // Without files the comment is saved at once, but only if it has text;
                    // otherwise a toast is shown and nothing is sent.
                    if (!TextUtils.isEmpty(feedbackText)) {
                        addComment(feedbackText, latitude, longitude, locationStr, mVisitType, mSubTargetId,mRelevanceList);
                    } else {
                        Toast.makeText(mContext, getString(R.string.comment_empty_tip3), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            feedbackId = "";
        }

    }


    /**
     * Opens the reply editor for a result under REQUEST_CODE_ADD_FEEDBACK, allowing attachments
     * and up to 2000 characters but no location, media or contact type.
     */
    public void goAddCommentReplyActivity(String id) {
        Intent intent = new Intent();
        intent.setClass(mContext, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", "");
        intent.putExtra("NEED_ATTACHMENT", true);
        intent.putExtra("EXTRA_IS_NEED_LOCATION", false);
        intent.putExtra("EXTRA_IS_FEEDBACK", true);
        intent.putExtra("NEED_MEIDAFILE", false);
        intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);
        // The reply target id is passed only when present.
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("EXTRA_FEEDBACKID", id);
        }
        intent.putExtra("TITLE", getString(R.string.input_feedback_reply));
        intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
        intent.putExtra("STRING_MAX_LENGTH", 2000);
        startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
    }


    /**
     * Builds a comment from the editor's result and sends it with the uploaded attachment ids, @
     * users and related items; success is reported through McommentCallback.
     */
    private void addComment(String feedbackTitle, double latitude, double longitude, String location, CustomerPropery mContactType, String mContactId, ArrayList<Relevance> mRelevanceList) {
        Comment comment = new Comment();
        // The add time is the device's current time in milliseconds.
        comment.setAddTime(Calendar.getInstance().getTimeInMillis());
        comment.setContent(feedbackTitle);
        comment.setTargetId(mTargetId);
        comment.setModule(mModule);
        comment.setLatitude(latitude);
        comment.setLongitude(longitude);
        comment.setcheckAddress(location);
        if (mContactType != null) {
            comment.setVisitType(mContactType);
        }

        // Contact type and sub-target are set only when given, so unset fields are left as the
        // Comment defaults.
        if (!TextUtils.isEmpty(mContactId)) {
            comment.setSubtargetId(mContactId);
        }

        if (isCustomerComment) {
            mSubTargetId = "";
        }


        // The commentor is the locally stored employee for the logged-in id.
        comment.setCommentor(EmployeeManage.getInstance(mContext).loadUser(SharedPreferencesUtil.getLoginUserId(mContext)));
        ArrayList<String> meidaFileIds = new ArrayList<String>();
        // Requires mAttachments to be non-null, which onActivityResult guarantees before any call
        // reaches here.
        for (Attachment attachment : mAttachments) {
            meidaFileIds.add(attachment.getId());
        }
        showProgressDialog(true);
        // Each @ link becomes a CommentAtUser whose index is stored as text, e.g. index 5 becomes
        // "5".
        if (atLinks != null) {
            ArrayList<CommentAtUser> atUsers = new ArrayList<>();
            for (Atlink atLink : atLinks) {
                CommentAtUser atUser = new CommentAtUser();
                atUser.setUserId(atLink.getUserId());
                atUser.setUserName(atLink.getUserName());
                atUser.setAtType(atLink.getAtType());
                atUser.setUserIdIndex("" + atLink.getAtIndex());
                atUsers.add(atUser);
                comment.setUserDatas(atUsers);
            }
        }
        // feedbackId makes the save a reply to that comment; the callback id lets
        // onSaveCommentInfoSuccess recognise this save.
        mCommentManage.saveComment(McommentCallback.getCallbackId(), comment, feedbackId, meidaFileIds, atLinks, mModule, mRelevanceList);
        // Clearing the files and reply target after sending makes late upload callbacks return
        // early and keeps the next reply from inheriting this one.
        mFiles = null;
        feedbackId = "";
    }


    /**
     * Drives the sequential upload chain for reply attachments and decides when the comment can be
     * saved.
     */
    private BaseFileManegeCallback fileManageCallback = new BaseFileManegeCallback() {

        @Override
        public void onUploadSuccess(String callbackId, final String sourcePath,
                                    Attachment attachment) {
            super.onUploadSuccess(callbackId, sourcePath, attachment);
            // A null list means the chain was abandoned or finished, so late results are ignored.
            if (mFiles == null)
                return;
            // Only uploads whose source path matches a selected file are counted as attachments.
            for (java.io.File f : mFiles) {
                if (f.getAbsolutePath().equals(sourcePath)) {
                    mAttachments.add(attachment);
                    break;
                }
            }

            // Example with three files: the first success gives 1 of 3, shows "1/3" and uploads
            // file index 1; the third success gives 3 of 3 and saves the comment.
            if (mAttachments.size() == mFiles.size()) {
                if (!TextUtils.isEmpty(feedbackText)) {
                    addComment(feedbackText, latitude, longitude, locationStr, mVisitType, mSubTargetId, mRelevanceList);

                } else {
                    showMessage(R.string.comment_empty_tip2);
                }
            } else {
                java.io.File currentFile = new java.io.File(sourcePath);
                // File equality compares paths, so a fresh File for sourcePath finds the file just
                // uploaded and index + 1 is the next one.
                int currentIndex = mFiles.indexOf(currentFile);
                showMessage(getString(R.string.comment_attachment_upload)
                        + ((currentIndex + 1) + "/" + mFiles.size()));
                showProgressDialog(true);
                fileManage.uploadFile(null,
                        mFiles.get(currentIndex + 1));

            }
        }

        @Override
        public void onUploadError(String callbackId, String sourcePath) {
            super.onUploadError(callbackId, sourcePath);
            // A failed upload drops the whole reply: with mFiles null no further uploads start and
            // the comment is never saved.
            showMessage(R.string.comment_attachment_upload_failed);// 上传附件失败，后续放弃提交讨论
            mFiles = null;
            showProgressDialog(false);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // During a chain the dialog stays up between uploads and is hidden only once all files
            // are uploaded, or when the chain is gone.
            if (mAttachments != null && mFiles != null) {
                if (mAttachments.size() == mFiles.size()) {
                    showProgressDialog(false);
                }
            } else {
                showProgressDialog(false);
            }
        }
    };


}
