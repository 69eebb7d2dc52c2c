/*
 * Shows one of five lists about a single item: its comments, who has read it, its operation
 * stream, a blog's system work records, or a customer's contact reminds. The starting list comes
 * from intent extras, and header radio buttons switch between them. Lists are fetched through
 * managers from getInstance, whose callbacks fill the adapters and reset the shared paging state
 * (mPageNo, isHasMore, isDataLoading, isCanLoad). A new comment comes back from
 * TransparentEditActivity in onActivityResult, uploads its files one at a time, then goes to
 * CommentManage.saveComment. onCreate runs initialize before bindEvents because the latter wires
 * views and adapters the former creates.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.BlogSystemAdapter;
import com.zalmevel.teams.adapter.CommentAdapter;
import com.zalmevel.teams.adapter.ContactRemindAdapter;
import com.zalmevel.teams.adapter.StreamAdapter;
import com.zalmevel.teams.adapter.StreamUserAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BaseSwipeListViewListener;
import com.zalmevel.teams.custom.DragableListView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.fragment.CommentStreamFragment;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseContactremindManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseStreamManageCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.StreamManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.StreamUser;
import com.zalmevel.teams.model.SystemLogCount;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.task.ItemDetailComment;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Implements OnScrollListener to drive bottom-of-list paging of mListView, and OnClickListener for
 * the add-comment bar, the system log module buttons and the contact remind tabs and create
 * button.
 */
public class CommentStreamListActivity extends SwipeBaseActivity implements
        OnScrollListener, OnClickListener {

    /**
     * Intent extra keys read once in initialize: the list type to open first, the blog date and
     * owner, whether system logs are shown and which module filters them, the item id, title and
     * module, the customer sub-target id and the contact remind tab to select.
     */
    public static final String EXTRA_TYPE_CURRENT = "EXTRA_TYPE_CURRENT";

    public static final String EXTRA_BLOG_DATE = "EXTRA_BLOG_DATE";

    public static final String EXTRA_BLOG_USER_ID = "EXTRA_BLOG_USER_ID";

    public static final String EXTRA_BLOG_SHOW_LOG = "EXTRA_BLOG_SHOW_LOG";

    public static final String EXTRA_BLOG_LOG_MODULE = "EXTRA_BLOG_LOG_MODULE";

    public static final String EXTRA_ITEM_TARGET_ID = "EXTRA_ITEM_TARGET_ID";

    public static final String EXTRA_TARGET_TITLE = "EXTRA_TARGET_TITLE";

    public static final String EXTRA_ITEM_MODULE = "EXTRA_ITEM_MODULE";

    public static final String EXTRA_CUSTOMER_SUB_TARGET_ID = "EXTRA_CUSTOMER_SUB_TARGET_ID";

    public static final String EXTRA_CONTACTREMIND_MODULE = "EXTRA_CONTACTREMIND_MODULE";

    /**
     * Module of the item being viewed; it defaults to Module.task when EXTRA_ITEM_MODULE is empty,
     * and it decides footer wording, which header tabs exist and which blog-only steps run.
     */
    private Module mModule = null;

    /**
     * Id of the item whose comments, stream, read status and reminds are shown; when it is empty,
     * those fetches skip the request and only hide the progress dialog.
     */
    private String mTargetId = null;

    /**
     * 与reference 关联
     */
    private String mTargetSubId = null;

    /**
     * Values for mCurrentListType and EXTRA_TYPE_CURRENT; in initialize any value other than 1 to
     * 4 falls into the contact remind branch.
     */
    public static final int LIST_TYPE_COMMENT = 1;

    public static final int LIST_TYPE_UNREAD = 2;

    public static final int LIST_TYPE_STREAM = 3;

    public static final int LIST_TYPE_SYSTEMBLOG = 4;

    public static final int LIST_TYPE_CONTACTREMIND = 5;

    /**
     * Which list is on screen; adapters are only notified, and scroll paging only fetches, for the
     * type stored here, so every tab switch sets it before loading.
     */
    private int mCurrentListType = LIST_TYPE_COMMENT;

    /**
     * ----------- 评论列表相关início --------------
     */

    private static final int PAGESIZE = 15;

    private static final int LOADER_ID = 1001;

    /**
     * Page number, starting at 1, sent with comment, stream and system log requests; reset to 1 on
     * reload, tab switch and pull-to-refresh, and recomputed from the adapter size when paging on
     * scroll.
     */
    private int mPageNo = 1;

    /**
     * Guard against overlapping requests: each getter returns at once while this is true. It is
     * cleared in the managers' onApiFinished, the contact remind error path, the local remind
     * handler, or when a getter has nothing to request.
     */
    private boolean isDataLoading = false;

    /**
     * Set from the size of the last page received: a page shorter than PAGESIZE means there is no
     * next page, so scroll paging stops until a reload or tab switch sets it back to true.
     */
    private boolean isHasMore = true;

    /**
     * True while the last row, the footer, is visible, as computed in onScroll; paging needs it
     * together with isHasMore when scrolling stops.
     */
    private boolean isCanLoad = false;

    private ListView mListView;

    private CSwipeRefreshLayout mPullRefreshLayout;

    /**
     * Refresh layout holding the contact remind list; only one of it and mPullRefreshLayout is
     * visible at a time, so every finish callback stops both spinners.
     */
    private CSwipeRefreshLayout mPullRefreshLayout_contactremind;

    private CommentAdapter mCommentAdapter;

    private TextView mAddFeedbakView;

    /**
     * Footer row added to both the main list and the contact remind list; footTextView reports
     * loading, load-more or no-more for whichever list is showing.
     */
    private View footView;

    private TextView footTextView;

    /**
     * Header tabs filled by initHeaderViews; their button ids select the list type in bindEvents.
     */
    private RadioGroup mRadioGroup_Headers;

    private HorizontalScrollView mHorizontalScrollView_ModuleBtns;

    private FrameLayout mFrameLayout_Header;

    private FrameLayout tv_contactremind_fixlvheader;

    /**
     * ----------- 评论列表相关fim --------------
     */

    /**
     * ----------- 动态列表相关início --------------
     */

    private StreamAdapter mStreamAdapter;

    private StreamUserAdapter mUnreadAdapter;

    private StreamManage mStreamManage;

    /**
     * ----------- 动态列表相关fim --------------
     */

    /**
     * ----------- 处理评论事务相关início --------------
     */
    private static final int REQUEST_CODE_ADD_FEEDBACK = 100;

    private static final int REQUEST_CODE_ADD_BLOG_FEEDBACK = 3;

    private CommentManage mCommentManage;

    /**
     * feedbackId holds the id of the comment being replied to, set from the reply menu and sent
     * with saveComment; feedbackText is the editor's text, kept while attachments upload.
     */
    private String feedbackId, feedbackText;

    private String locationStr;

    private CustomerPropery mVisitType;

    /**
     * Contact chosen for a customer comment; replaced by mTargetSubId when that is set, and reset
     * to empty for other modules.
     */
    private String mContactId = "";

    /**
     * Attachments already uploaded for the pending comment; recreated empty on each editor result,
     * which is what lets addComment iterate it afterwards.
     */
    private ArrayList<Attachment> mAttachments;

    /**
     * Files of the pending comment in editor order; set to null once all are uploaded or one
     * fails, so later upload callbacks ignore the batch.
     */
    private ArrayList<File> mFiles;

    private double latitude;

    private double longitude;

    private ArrayList<Atlink> atLinks;

    private FileManage mFileManage;

    private BlogManage mBlogManage;

    /**
     * Comment count shown on the blog comment tab; loaded from server or local data and increased
     * by one for each comment saved, or kept after a failed save.
     */
    private int commentCountForBlog = 0;

    /**
     * ----------- 处理评论事务相关fim --------------
     */

    /**
     * -----------系统工作记录列表 相关início --------------
     */
    private boolean isShowBlogLog = true;

    /**
     * Module filter for the system log list, Module.all by default; changed by the module buttons
     * and passed to getBlog and to BlogSystemAdapter.addBlog.
     */
    private Module mBLogLogModule = null;

    /**
     * Blog page for mBlogDate and mBlogUserId read from local storage in initialize; the
     * add-comment bar checks whether it holds a blog before showing anything for blog items.
     */
    private BlogDatePage mBlogDatePage;

    private BlogSystemAdapter mBlogSystemAdapter;

    private String mBlogUserId = null;

    /**
     * Blog day from EXTRA_BLOG_DATE, -1 when absent; the blog page is only loaded when this is
     * above 0 and a user id is present.
     */
    private long mBlogDate = -1;

    private ImageView mTaskBlockImageView, mAllBlockImageView,
            mCustomerBlockImageView;

    private ImageView mDocumentBlockImageView, mWorkflowBlockImageView,
            mMainlineBlockImageView;

    private ImageView mWorkReportBlockImageView;

    private Button mAllButton, mTaskButton, mCustomerButton;

    private Button mDocumentButton, mWorkflowButton, mWorkReportButton;

    private Button mMainlineButton;

    private FrameLayout mTaskFrameLayout, mCustomerFrameLayout;

    private FrameLayout mDocumentFrameLayout, mWorkflowFrameLayout;

    private FrameLayout mMainlineFrameLayout;

    private FrameLayout mWorkReportFrameLayout;

    /**
     * -----------系统工作记录列表 相关fim --------------
     */

    /**
     * -----------联系提醒列表 相关início --------------
     */

    BaseSwipeListViewListener swipeListViewListener = new BaseSwipeListViewListener() {
        @Override
        public void onStartOpen(int position, int action, boolean right) {
            super.onStartOpen(position, action, right);
        }

        @Override
        public void onStartClose(int position, boolean right) {
            super.onStartClose(position, right);
        }

        // Opens the tapped remind in ContactRemindActivity in detail mode, passing its id and this
        // item's id as the sub-target.
        @Override
        public void onClickFrontView(AdapterView<?> parent, View view, int position) {
            super.onClickFrontView(parent, view, position);
            ContactRemind cr = (ContactRemind) parent.getItemAtPosition(position);

            Intent intent = new Intent();
            intent.setClass(mContext, ContactRemindActivity.class);
            intent.putExtra("TITLE",
                    getString(R.string.contact_remind_title));
            intent.putExtra("CONTACTREMINDTYPEDO",
                    ContactRemindActivity.ContactRemindTypeDo.ondetail.name());
            intent.putExtra("TASK_ID", cr.getId());
            intent.putExtra("EXTRA_SUB_TARGET_ID", mTargetId);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            super.onDismiss(reverseSortedPositions);
        }
    };

    /**
     * Message code the background contact remind load posts to myHandler when its lists are ready.
     */
    private final int FINISHLOADCONTACTREMINDFROMLOCAL = 110;

    // 本地联系提醒加载完成后在主线程刷新列表
    Handler myHandler = new Handler() {
        // Runs after the background thread has replaced the three remind lists; it rebuilds the
        // shown list, stops the spinners and clears isDataLoading, doing for the offline path what
        // onApiFinished does for the network path.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FINISHLOADCONTACTREMINDFROMLOCAL) {
                showProgressDialog(false);
                mPullRefreshLayout_contactremind.setRefreshing(false);
                initContactRemindList(true);
                isDataLoading = false;
            }
        }
    };

    private ImageView img_createcontactremind;

    private Button btn_scheduled_contactremind, btn_overtime_contactremind,
            btn_done_contactremind;

    private ImageView iv_block_scheduled_contactremind,
            iv_block_overtime_contactremind, iv_block_done_contactremind;

    /**
     * Receives CommentManage results; the result handlers skip callbacks whose id differs from
     * this callback's own id, which is the id every comment request here passes.
     */
    private BaseCommentManageCallback mBaseCommentManageCallback = new BaseCommentManageCallback() {
        // Adds the saved comment and its stream entry straight to their adapters instead of
        // refetching, then updates the footer and the blog count label and broadcasts the comment.
        public void onSaveCommentInfoSuccess(long callbackId, Comment comment, Stream stream) {
            super.onSaveCommentInfoSuccess(callbackId, comment, stream);
            if (callbackId != getCallbackId()) {
                return;
            }
            showMessage(R.string.add_comment_success);

            mStreamAdapter.addItem(stream);
            if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                mStreamAdapter.notifyDataSetChanged();
            }

            mCommentAdapter.addItem(comment);
            // With fewer than a page on page 1 there can be no next page, so the footer moves to
            // the module's no-more text. Example: 3 loaded plus the new one gives 4, so the footer
            // changes; 15 plus one gives 16 and the footer keeps its load-more text.
            if (mCommentAdapter.getCount() < PAGESIZE
                    && mPageNo == 1
                    && mCurrentListType == LIST_TYPE_COMMENT) {
                if (mModule != null && mModule == Module.workflow) {
                    footTextView.setText(getString(R.string.no_more_opinion));
                } else if (mModule != null && mModule == Module.customer) {
                    footTextView
                            .setText(getString(R.string.no_more_contact_record));
                } else {
                    footTextView.setText(getString(R.string.no_more_comment));
                }
            }
            if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                mCommentAdapter.notifyDataSetChanged();
            }
            // Cleared so the next comment from the editor is not sent as a reply to the same
            // comment.
            feedbackId = "";
            // Blog items show the comment count on the comment tab, so the label is rebuilt from
            // the new count; 5 becomes title(6).
            if (mModule == Module.blog) {
                commentCountForBlog = commentCountForBlog + 1;
                if (mRadioGroup_Headers != null) {
                    RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                            .findViewById(R.id.feedback_btn_id);
                    if (radioButton != null) {
                        String text = getString(R.string.comment_blog_title1) + "("
                                + String.valueOf(commentCountForBlog) + ")";
                        radioButton.setText(text);
                    }
                }
            }
            // Other screens learn of the new comment through this broadcast; only the success path
            // attaches a stream.
            sendSaveCommentBroadcast(comment, stream);
        }

        ;

        @Override
        public void onSaveCommentInfofailed(long callbackId, Comment comment) {
            super.onSaveCommentInfofailed(callbackId, comment);
            if (callbackId != getCallbackId()) {
                return;
            }
            mCommentAdapter.addItem(comment);
            if (mCommentAdapter.getCount() < PAGESIZE
                    && mPageNo == 1
                    && mCurrentListType == LIST_TYPE_COMMENT) {
                if (mModule != null && mModule == Module.workflow) {
                    footTextView.setText(getString(R.string.no_more_opinion));
                } else if (mModule != null && mModule == Module.customer) {
                    footTextView
                            .setText(getString(R.string.no_more_contact_record));
                } else {
                    footTextView.setText(getString(R.string.no_more_comment));
                }
            }
            if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                mCommentAdapter.notifyDataSetChanged();
            }
            feedbackId = "";
            if (mModule == Module.blog) {
                commentCountForBlog = commentCountForBlog + 1;
                if (mRadioGroup_Headers != null) {
                    RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                            .findViewById(R.id.feedback_btn_id);
                    if (radioButton != null) {
                        String text = getString(R.string.comment_blog_title1) + "("
                                + String.valueOf(commentCountForBlog) + ")";
                        radioButton.setText(text);
                    }
                }
            }
            sendSaveCommentBroadcast(comment, null);
        };

        // A page shorter than 15 ends paging: 15 results keep isHasMore true so the next scroll
        // asks for page 2, while 9 results stop it. The page is then merged as server data,
        // replacing the list on page 1 and appending on later pages.
        @Override
        public void onGetCommentListSuccess(long callbackId,
                                            ArrayList<Comment> comments, int totalCount, int pageNo) {
            super.onGetCommentListSuccess(callbackId, comments, totalCount, pageNo);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (comments == null || comments.size() < PAGESIZE) {
                isHasMore = false;
            } else {
                isHasMore = true;
            }
            initCommentList(comments, false);
        };

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayout_contactremind.setRefreshing(false);
            isDataLoading = false;
        };
    };

    /**
     * Receives stream and read-status results from StreamManage; there is no callback id here, and
     * only read-status results are filtered, by target id.
     */
    private BaseStreamManageCallback mBaseStreamManageCallback = new BaseStreamManageCallback() {
        // Same end-of-paging rule as comments: fewer than PAGESIZE streams clears isHasMore, then
        // the page is merged as server data.
        public void onGetStreamListSuccess(ArrayList<Stream> streams) {
            super.onGetStreamListSuccess(streams);

            if (streams == null || streams.size() < PAGESIZE) {
                isHasMore = false;
            } else {
                isHasMore = true;
            }
            initStreamList(streams, false);
        };

        @Override
        public void onfindNewStreamSuccess(String TargetId,
                                           ArrayList<StreamUser> streamusers) {
            super.onfindNewStreamSuccess(TargetId, streamusers);
            if (!mTargetId.equals(TargetId)) {
                return;
            }
            if (streamusers == null || streamusers.size() < PAGESIZE) {
                isHasMore = false;
            } else {
                isHasMore = true;
            }
            initStreamUserList(streamusers, false);
        };

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayout_contactremind.setRefreshing(false);
            isDataLoading = false;
        };

    };

    /**
     * Drives the attachment upload chain started in onActivityResult and calls addComment once
     * every file in the batch has produced an attachment.
     */
    private BaseFileManegeCallback mBaseFileManegeCallback = new BaseFileManegeCallback() {
        // Counts the upload by matching its path against mFiles. Example: with 3 files, the first
        // success makes mAttachments size 1 at index 0, so the toast reads 1/3 and mFiles.get(1)
        // is sent; the third success makes sizes equal and saves the comment.
        public void onUploadSuccess(String token, String filePath,
                                    Attachment attachment) {
            super.onUploadSuccess(token, filePath, attachment);
            // Null means no batch is pending because it finished or failed, so late callbacks
            // change nothing.
            if (mFiles == null) {
                return;
            }
            for (File file : mFiles) {
                if (file.getAbsolutePath().equals(filePath)) {
                    mAttachments.add(attachment);
                    break;
                }
            }
            // Clearing mFiles before addComment marks the batch done; onActivityResult has already
            // given feedbackText a default when the editor returned files without text.
            if (mAttachments.size() == mFiles.size()) {
                mFiles = null;
                if (!TextUtils.isEmpty(feedbackText)) {
                    addComment(feedbackText, latitude, longitude,
                            locationStr, mVisitType, mContactId);
                } else {
                    showMessage(getString(R.string.comment_empty_tip2));
                }
            } else {
                File file = new File(filePath);
                // File.equals compares paths, so a new File built from filePath finds the position
                // of the uploaded entry.
                int index = mFiles.indexOf(file);
                showMessage(getString(R.string.comment_attachment_upload)
                        + (index + 1) + "/" + mFiles.size());
                showProgressDialog(true);
                // Uploads run one at a time, and each one is started from the previous success.
                // onUploadError starts no next upload.
                mFileManage.uploadFile(null, mFiles.get(index + 1));
            }
        };

        // Only a failure for a file of the current batch aborts it: mFiles becomes null, so no
        // comment is saved, and the collected attachments are replaced at the next editor result.
        public void onUploadError(String token, String filePath) {
            super.onUploadError(token, filePath);
            showMessage(getString(R.string.comment_attachment_upload_failed));
            if (mFiles != null) {
                for (File file : mFiles) {
                    if (file.getAbsolutePath().equals(filePath)) {
                        mFiles = null;
                        showProgressDialog(false);
                        break;
                    }
                }
            }
        };

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            if (mAttachments == null || mFiles == null) {
                showProgressDialog(false);
            } else if (mAttachments.size() == mFiles.size()) {
                showProgressDialog(false);
            }
        }
    };

    /**
     * Receives system log pages from BlogManage and refreshes the counts on the header tabs and
     * module buttons.
     */
    private BaseBlogManageCallback mBaseBlogManageCallback = new BaseBlogManageCallback() {

        // Takes search counts from the page, or an empty SystemLogCount when none came back, sets
        // the blog comment count, then applies the paging rule and merges the blogs as server
        // data.
        public void onGetBlogDetailInformationSuccess(long callbackId,
                                                      BlogDatePage blogDatePage, ArrayList<Blog> blogs) {
            super.onGetBlogDetailInformationSuccess(callbackId, blogDatePage,
                    blogs);
            if (getCallbackId() != callbackId) {
                return;
            }
            SystemLogCount count = new SystemLogCount();
            if (blogDatePage != null && blogDatePage.getSearchCount() != null) {
                count = blogDatePage.getSearchCount();
            }
            int count1 = 0;
            if (blogDatePage != null && blogDatePage.getBlog() != null) {
                // The comment count is the larger of the blog's server count and the locally
                // stored count; for example server 3 and local 5 give 5.
                int c = mCommentManage.loadCommentCountByTargetId(blogDatePage
                        .getBlog().getId());
                count1 = blogDatePage.getBlog().getCommentCount() > c ? blogDatePage
                        .getBlog().getCommentCount() : c;
            }
            commentCountForBlog = count1;
            showCountView(count);
            if (blogs == null || blogs.size() < PAGESIZE) {
                isHasMore = false;
            } else {
                isHasMore = true;
            }
            initSystemBlogList(blogs, false);
        }

        ;

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
            mPullRefreshLayout_contactremind.setRefreshing(false);
            isDataLoading = false;
        }

        ;
    };

    /**
     * Remind lists by state, each replaced whole by the network callback or the background local
     * load; showContactReminds points at one of them and is handed to the adapter.
     */
    private ArrayList<ContactRemind> scheduledContactReminds = new ArrayList<ContactRemind>();

    private ArrayList<ContactRemind> overtimeContactReminds = new ArrayList<ContactRemind>();

    private ArrayList<ContactRemind> doneContactReminds = new ArrayList<ContactRemind>();

    private ArrayList<ContactRemind> showContactReminds = new ArrayList<ContactRemind>();

    /**
     * Swipeable list of contact reminds inside its own refresh layout; its swipe menus call
     * contactRemindAdapterCallback.
     */
    private DragableListView mListview_ContactRemind;

	private ContactRemindManage contactRemindManage;
	private ContactRemindAdapter contactRemindAdapter;

    /**
     * -----------联系提醒列表 相关fim --------------
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_stream_list);
        setHomeAsBackImage();
        // initialize must come before bindEvents, which attaches listeners to views and adapters
        // that initialize creates.
        initialize();
        bindEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener removed here references this activity; unregistering stops the managers
        // from calling into it after it is destroyed.
        mCommentManage.unRegCommentManageListener(mBaseCommentManageCallback);
        mStreamManage.unRegStreamManageListener(mBaseStreamManageCallback);
        mFileManage.unRegFileManageListener(mBaseFileManegeCallback);
        mBlogManage.unRegBlogManageListener(mBaseBlogManageCallback);
        contactRemindManage
                .unRegStreamManageListener(contactRemindCallback);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared menu's right-hand item is hidden on this screen.
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like Back; the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads intent extras into fields, registers the manager listeners, looks up views, builds
     * adapters and header tabs, then opens the starting list. Defaults: Module.task,
     * LIST_TYPE_COMMENT, blog date -1, system logs shown and log filter Module.all.
     */
    private void initialize() {
        String title = getIntent().getStringExtra(EXTRA_TARGET_TITLE);
        mTargetId = getIntent().getStringExtra(EXTRA_ITEM_TARGET_ID);
        String moduleName = getIntent().getStringExtra(EXTRA_ITEM_MODULE);
        if (TextUtils.isEmpty(moduleName)) {
            mModule = Module.task;
        } else {
            mModule = Module.fromName(moduleName);
        }
        
        mTargetSubId = getIntent().getStringExtra(EXTRA_CUSTOMER_SUB_TARGET_ID);


        mCurrentListType = getIntent().getIntExtra(EXTRA_TYPE_CURRENT,
                LIST_TYPE_COMMENT);


        mBlogDate = getIntent().getLongExtra(EXTRA_BLOG_DATE, -1);
        mBlogUserId = getIntent().getStringExtra(EXTRA_BLOG_USER_ID);


        isShowBlogLog = getIntent().getBooleanExtra(EXTRA_BLOG_SHOW_LOG, true);

        String logmodule = getIntent().getStringExtra(EXTRA_BLOG_LOG_MODULE);
        if (TextUtils.isEmpty(logmodule)) {
            mBLogLogModule = Module.all;
        } else {
            mBLogLogModule = Module.fromName(logmodule);
        }
        
        title = TextUtils.isEmpty(title) ? "" : title;
        setCustomTitle(title);

        mCommentManage = CommentManage.getInstance(mContext);
        // Each listener registered here is removed in onDestroy.
        mCommentManage.regCommentManageListener(mBaseCommentManageCallback);

        mStreamManage = StreamManage.getInstance(mContext);
        mStreamManage.regStreamManageListener(mBaseStreamManageCallback);

        mFileManage = FileManage.getInstance(mContext);
        mFileManage.regFileManageListener(mBaseFileManegeCallback);

        mBlogManage = BlogManage.getInstance(mContext);
        mBlogManage.regBlogManageListener(mBaseBlogManageCallback);


		contactRemindManage=ContactRemindManage
				.getInstance(mContext);
		contactRemindManage
				.regStreamManageListener(contactRemindCallback);

        mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        // Both refresh layouts take the first four colours of Constants.colorRes, so that array
        // needs at least four entries.
        mPullRefreshLayout.setColorSchemeResources(
                Constants.colorRes[0],
                Constants.colorRes[1],
                Constants.colorRes[2],
                Constants.colorRes[3]);
        mPullRefreshLayout_contactremind = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout_contactremind);
        mPullRefreshLayout_contactremind.setColorSchemeResources(
                Constants.colorRes[0],
                Constants.colorRes[1],
                Constants.colorRes[2],
                Constants.colorRes[3]);
        footView = LayoutInflater.from(mContext).inflate(
                R.layout.view_common_footview, null);
        
        footTextView = (TextView) footView.findViewById(R.id.tv_text);

        mRadioGroup_Headers = (RadioGroup) findViewById(R.id.rg_header_types);
        
        // The header tabs are hidden here; initHeaderViews still fills them and bindEvents binds
        // their listener.
        mRadioGroup_Headers.setVisibility(View.GONE);
        
        mListView = (ListView) findViewById(R.id.lv_list);

        mFrameLayout_Header = (FrameLayout) findViewById(R.id.tv_fixlistviewheader);
        tv_contactremind_fixlvheader = (FrameLayout) findViewById(R.id.tv_contactremind_fixlvheader);
        mAddFeedbakView = (TextView) findViewById(R.id.tv_addfeedback);
        mHorizontalScrollView_ModuleBtns = (HorizontalScrollView) findViewById(R.id.hs_module_btns);
        // 模块按钮
        mTaskButton = (Button) findViewById(R.id.btn_task);
        mTaskBlockImageView = (ImageView) findViewById(R.id.iv_block_task);
        mTaskFrameLayout = (FrameLayout) findViewById(R.id.fl_task);

        mAllButton = (Button) findViewById(R.id.btn_all);
        mAllBlockImageView = (ImageView) findViewById(R.id.iv_block_all);

        mCustomerButton = (Button) findViewById(R.id.btn_customer);
        mCustomerBlockImageView = (ImageView) findViewById(R.id.iv_block_customer);
        mCustomerFrameLayout = (FrameLayout) findViewById(R.id.fl_customer);

        mDocumentButton = (Button) findViewById(R.id.btn_document);
        mDocumentBlockImageView = (ImageView) findViewById(R.id.iv_block_document);
        mDocumentFrameLayout = (FrameLayout) findViewById(R.id.fl_document);

        mWorkflowButton = (Button) findViewById(R.id.btn_workflow);
        mWorkflowBlockImageView = (ImageView) findViewById(R.id.iv_block_workflow);
        mWorkflowFrameLayout = (FrameLayout) findViewById(R.id.fl_workflow);

        mMainlineFrameLayout = (FrameLayout) findViewById(R.id.fl_mainline);
        mMainlineButton = (Button) findViewById(R.id.btn_mainline);
        mMainlineBlockImageView = (ImageView) findViewById(R.id.iv_block_mainline);

        mWorkReportBlockImageView = (ImageView) findViewById(R.id.iv_block_workreport);
        mWorkReportButton = (Button) findViewById(R.id.btn_workreport);
        mWorkReportFrameLayout = (FrameLayout) findViewById(R.id.fl_workreport);
		
		/* <----------------------- 联系提醒列表 相关Início --------------------------- */
        mListview_ContactRemind = (DragableListView) findViewById(R.id.lv_list_contactremind);
        mListview_ContactRemind.setSwipeListViewListener(swipeListViewListener);
		img_createcontactremind=(ImageView) findViewById(R.id.img_createcontactremind);
		img_createcontactremind.setOnClickListener(this);
		btn_scheduled_contactremind=(Button) findViewById(R.id.btn_scheduled_contactremind);
		iv_block_scheduled_contactremind=(ImageView) findViewById(R.id.iv_block_scheduled_contactremind);
		btn_overtime_contactremind=(Button) findViewById(R.id.btn_overtime_contactremind);
		iv_block_overtime_contactremind=(ImageView) findViewById(R.id.iv_block_overtime_contactremind);
		btn_done_contactremind=(Button) findViewById(R.id.btn_done_contactremind);
		iv_block_done_contactremind=(ImageView) findViewById(R.id.iv_block_done_contactremind);
        btn_scheduled_contactremind.setOnClickListener(this);
        btn_overtime_contactremind.setOnClickListener(this);
        btn_done_contactremind.setOnClickListener(this);
        /* -----------------------联系提醒列表 相关Fim --------------------------- */

        /* <----------------------- 系统工作记录列表 相关Início --------------------------- */
        if (mBlogDate > 0 && !TextUtils.isEmpty(mBlogUserId)) {
            mBlogDatePage = mBlogManage.loadBlogDatePage(mBlogDate, mBlogUserId);
        }

        // Runs after the header group and module buttons are found, because it checks a tab and
        // may call computerBlogSystemLogUI.
        initHeaderViews();
        mCommentAdapter = new CommentAdapter(mContext);
        mCommentAdapter.setNeedLastLine(true);
        mCommentAdapter.setModule(mModule);
        mStreamAdapter = new StreamAdapter(mContext);
        mStreamAdapter.setNeedLastLine(true);
        mUnreadAdapter = new StreamUserAdapter(mContext);
        mUnreadAdapter.setNeedLastLine(true);
        
        //联系提醒列表
        contactRemindAdapter=new ContactRemindAdapter(showContactReminds, CommentStreamListActivity.this);
        contactRemindAdapter.setNeedSix(false);
        contactRemindAdapter.setContactRemindAdapterCallback(contactRemindAdapterCallback);
        

        // The system log adapter exists only when logs are shown, and the system log paths use it
        // without a null check, so LIST_TYPE_SYSTEMBLOG relies on isShowBlogLog being true.
        if (isShowBlogLog) {
            mBlogSystemAdapter = new BlogSystemAdapter(mContext);
            mBlogSystemAdapter.setNeedLastLine(true);
        }

        mListView.addFooterView(footView);
        mListview_ContactRemind.addFooterView(footView);

        // Workflow items get their own hint and customer items an empty hint; other modules clear
        // the bar's text rather than its hint.
        if (mModule != null && mModule == Module.workflow) {
            mAddFeedbakView.setHint(getString(R.string.hint_flow_add_comment));
        } else if (mModule != null && mModule == Module.customer) {
            mAddFeedbakView.setHint("");
        } else {
            mAddFeedbakView.setText("");;
        }

        ((CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout)).setVisibility(View.VISIBLE);
        ((CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout_contactremind)).setVisibility(View.GONE);
        // Opens the starting list: each branch picks an adapter, footer text and which headers and
        // add bar show, then loads. Stream and read status fetch directly; comments and system
        // logs go through reloadData for its offline path.
        if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
            mListView.setAdapter(mStreamAdapter);
            footTextView.setText(getString(R.string.loading_operate_log));
            mFrameLayout_Header.setVisibility(View.GONE);
            tv_contactremind_fixlvheader.setVisibility(View.GONE);
            mAddFeedbakView.setVisibility(View.GONE);
            getStreamList(true);
        }  else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
            mListView.setAdapter(mBlogSystemAdapter);
            // 设置mAddFeedbakView不可见，转而设置mHorizontalScrollView_ModuleBtns可见
            footTextView.setText(getString(R.string.loading_system_work_record));
            mAddFeedbakView.setVisibility(View.GONE);
            tv_contactremind_fixlvheader.setVisibility(View.GONE);
            mHorizontalScrollView_ModuleBtns.setVisibility(View.VISIBLE);
            reloadData();
        } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
            mListView.setAdapter(mUnreadAdapter);
            footTextView.setText(getString(R.string.loading_read_situation));
            mFrameLayout_Header.setVisibility(View.GONE);
            tv_contactremind_fixlvheader.setVisibility(View.GONE);
            mAddFeedbakView.setVisibility(View.GONE);
            getUnreadUserList(true);
        } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
            mListView.setAdapter(mCommentAdapter);
            footTextView.setText(getString(R.string.loading_comment_list));
            mFrameLayout_Header.setVisibility(View.VISIBLE);
            tv_contactremind_fixlvheader.setVisibility(View.GONE);
            mAddFeedbakView.setVisibility(View.VISIBLE);
            reloadData();
        } else {
        	 // The contact remind list sits in its own refresh layout, so the main layout is
        	 // hidden and the remind layout shown.
        	 mListview_ContactRemind.setAdapter(contactRemindAdapter);
             footTextView.setText(getString(R.string.reading_contact_remind));
             mFrameLayout_Header.setVisibility(View.GONE);
             tv_contactremind_fixlvheader.setVisibility(View.VISIBLE);
             mAddFeedbakView.setVisibility(View.GONE);
             mPullRefreshLayout.setVisibility(View.GONE);
             mPullRefreshLayout_contactremind.setVisibility(View.VISIBLE);
            // The tab is chosen by ContactType name from EXTRA_CONTACTREMIND_MODULE; an unknown
            // name picks scheduled, and a missing extra leaves selContactRemindItem at 0, which
            // the switches on it treat as scheduled.
            if(getIntent().getStringExtra(EXTRA_CONTACTREMIND_MODULE)!= null) {
            	if (getIntent().getStringExtra(EXTRA_CONTACTREMIND_MODULE).equals(CommentStreamFragment.ContactType.scheduled.getName())) {
            		selContactRemindItem=R.id.btn_scheduled_contactremind;
                } else if(getIntent().getStringExtra(EXTRA_CONTACTREMIND_MODULE).equals(CommentStreamFragment.ContactType.overtime.getName())){
                	selContactRemindItem=R.id.btn_overtime_contactremind;
                } else if(getIntent().getStringExtra(EXTRA_CONTACTREMIND_MODULE).equals(CommentStreamFragment.ContactType.done.getName())){
                	selContactRemindItem=R.id.btn_done_contactremind;
                } else{
                	selContactRemindItem=R.id.btn_scheduled_contactremind;
                }
            }
             initSelContactRemindUI(selContactRemindItem);
             getContactRemindList(true);
        }
        /* -----------------------系统工作记录列表 相关Fim --------------------------- */
    }
    
    /**
     * Records the selected remind tab and shows only that tab's block image; any id outside the
     * three tabs shows the scheduled one.
     */
    private void initSelContactRemindUI(int id) {
    	selContactRemindItem=id;
    	switch (id) {
		case R.id.btn_scheduled_contactremind:
			iv_block_scheduled_contactremind.setVisibility(View.VISIBLE);
	    	iv_block_overtime_contactremind.setVisibility(View.GONE);
	    	iv_block_done_contactremind.setVisibility(View.GONE);
			break;
		case R.id.btn_overtime_contactremind:
			iv_block_scheduled_contactremind.setVisibility(View.GONE);
	    	iv_block_overtime_contactremind.setVisibility(View.VISIBLE);
	    	iv_block_done_contactremind.setVisibility(View.GONE);
			break;
		case R.id.btn_done_contactremind:
			iv_block_scheduled_contactremind.setVisibility(View.GONE);
	    	iv_block_overtime_contactremind.setVisibility(View.GONE);
	    	iv_block_done_contactremind.setVisibility(View.VISIBLE);
			break;
		default:
			iv_block_scheduled_contactremind.setVisibility(View.VISIBLE);
	    	iv_block_overtime_contactremind.setVisibility(View.GONE);
	    	iv_block_done_contactremind.setVisibility(View.GONE);
			break;
		}
    }

    /**
     * 当前选中的联系提醒标签按钮 id
     */
	private int selContactRemindItem = 0;
	
	/**
	 * Points showContactReminds at the list for the selected tab, gives it to the adapter and sets
	 * the footer, then recomputes the list view's height from its rows with
	 * Utility.setListViewHeightBasedOnChildren.
	 */
	public void initContactRemindList(boolean isInit) {
			switch (selContactRemindItem) {
			case R.id.btn_done_contactremind:
				showContactReminds=doneContactReminds;
				break;
			case R.id.btn_overtime_contactremind:
				showContactReminds=overtimeContactReminds;
				break;
			case R.id.btn_scheduled_contactremind:
				showContactReminds=scheduledContactReminds;
				break;
			default:
				showContactReminds=scheduledContactReminds;
				break;
			}
			
			contactRemindAdapter.setList(showContactReminds);
			contactRemindAdapter.notifyDataSetChanged();
			footTextView.setText(getString(R.string.no_more_contact_record));
			initSelContactRemindUI(selContactRemindItem);
		Utility.setListViewHeightBasedOnChildren(mListview_ContactRemind);
	}


    /**
     * Adds a comment tab labelled by module, then a system log tab for a blog with logs, or else
     * read-status and stream tabs plus a contact remind tab for a customer with a target id. It
     * then checks the tab matching mCurrentListType; a type with no tab finds null and checks
     * nothing.
     */
    private void initHeaderViews() {
        if (mRadioGroup_Headers == null) {
            return;
        }
        RadioButton btn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.view_radiobtn_for_comment, null);
        // Width 0 with weight 1 splits the header width equally among all tabs added.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        btn.setId(R.id.feedback_btn_id);
        String text = mModule == Module.blog ? getString(R.string.notice_setting_push_comment)
                : mModule == Module.customer ? getString(R.string.str_jiaoliujilianxijilu)
                : mModule == Module.workflow ? getString(R.string.title_view_flow_comment)
                : getString(R.string.comment_else_title1);
        btn.setText(text);
        mRadioGroup_Headers.addView(btn, lp);

        if (mModule == Module.blog && isShowBlogLog) {
            btn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.view_radiobtn_for_comment, null);
            lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            btn.setId(R.id.system_blog_btn_id);
            btn.setText(getString(R.string.systemlog));
            mRadioGroup_Headers.addView(btn, lp);
        } else {
            btn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.view_radiobtn_for_comment, null);
            lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            btn.setId(R.id.unread_status_btn_id);
            btn.setText(R.string.read_situation);
            mRadioGroup_Headers.addView(btn, lp);

            btn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.view_radiobtn_for_comment, null);
            lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            btn.setId(R.id.stream_btn_id);
            btn.setText(getString(R.string.log));
            mRadioGroup_Headers.addView(btn, lp);
            if (mModule == Module.customer&&!TextUtils.isEmpty(mTargetId)) {
                btn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.view_radiobtn_for_comment, null);
                lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                btn.setId(R.id.contactRemind_btn_id);
                btn.setText(getString(R.string.filter_schedule_contact_remind));
                mRadioGroup_Headers.addView(btn, lp);
            }
        }

        if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
            RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                    .findViewById(R.id.stream_btn_id);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
        } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
            RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                    .findViewById(R.id.system_blog_btn_id);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
            // The module markers of the system log filter are set together with its tab.
            computerBlogSystemLogUI();
        } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
            RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                    .findViewById(R.id.unread_status_btn_id);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
        } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
            RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                    .findViewById(R.id.feedback_btn_id);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
        }
        if(mCurrentListType == CommentStreamListActivity.LIST_TYPE_CONTACTREMIND){
            RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                    .findViewById(R.id.contactRemind_btn_id);
            if (radioButton != null) {
                radioButton.setChecked(true);
            }
        }
    }


    /**
     * Shows the block image under the button matching mBLogLogModule and hides the other six;
     * Module.all and any module without a button fall to the All marker. Does nothing unless logs
     * are shown and the system log list is current.
     */
    private void computerBlogSystemLogUI() {
        if (!isShowBlogLog ) {
            return;
        }
        if (mCurrentListType != CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
            return;
        }
        if (mBLogLogModule == Module.task) {
            mAllBlockImageView.setVisibility(View.GONE);
            mTaskBlockImageView.setVisibility(View.VISIBLE);
            mDocumentBlockImageView.setVisibility(View.GONE);
            mCustomerBlockImageView.setVisibility(View.GONE);
            mWorkflowBlockImageView.setVisibility(View.GONE);
            mMainlineBlockImageView.setVisibility(View.GONE);
            mWorkReportBlockImageView.setVisibility(View.GONE);
        } else if (mBLogLogModule == Module.document) {
            mAllBlockImageView.setVisibility(View.GONE);
            mTaskBlockImageView.setVisibility(View.GONE);
            mDocumentBlockImageView.setVisibility(View.VISIBLE);
            mCustomerBlockImageView.setVisibility(View.GONE);
            mWorkflowBlockImageView.setVisibility(View.GONE);
            mMainlineBlockImageView.setVisibility(View.GONE);
            mWorkReportBlockImageView.setVisibility(View.GONE);
        } else if (mBLogLogModule == Module.customer) {
            mAllBlockImageView.setVisibility(View.GONE);
            mTaskBlockImageView.setVisibility(View.GONE);
            mDocumentBlockImageView.setVisibility(View.GONE);
            mCustomerBlockImageView.setVisibility(View.VISIBLE);
            mWorkflowBlockImageView.setVisibility(View.GONE);
            mMainlineBlockImageView.setVisibility(View.GONE);
            mWorkReportBlockImageView.setVisibility(View.GONE);
        } else if (mBLogLogModule == Module.workflow) {
            mAllBlockImageView.setVisibility(View.GONE);
            mTaskBlockImageView.setVisibility(View.GONE);
            mDocumentBlockImageView.setVisibility(View.GONE);
            mCustomerBlockImageView.setVisibility(View.GONE);
            mWorkflowBlockImageView.setVisibility(View.VISIBLE);
            mMainlineBlockImageView.setVisibility(View.GONE);
            mWorkReportBlockImageView.setVisibility(View.GONE);
        } else if (mBLogLogModule == Module.mainline) {
            mAllBlockImageView.setVisibility(View.GONE);
            mTaskBlockImageView.setVisibility(View.GONE);
            mDocumentBlockImageView.setVisibility(View.GONE);
            mCustomerBlockImageView.setVisibility(View.GONE);
            mWorkflowBlockImageView.setVisibility(View.GONE);
            mMainlineBlockImageView.setVisibility(View.VISIBLE);
            mWorkReportBlockImageView.setVisibility(View.GONE);
        } else if (mBLogLogModule == Module.workreport) {
            mAllBlockImageView.setVisibility(View.GONE);
            mTaskBlockImageView.setVisibility(View.GONE);
            mDocumentBlockImageView.setVisibility(View.GONE);
            mCustomerBlockImageView.setVisibility(View.GONE);
            mWorkflowBlockImageView.setVisibility(View.GONE);
            mMainlineBlockImageView.setVisibility(View.GONE);
            mWorkReportBlockImageView.setVisibility(View.VISIBLE);
        } else {
            mAllBlockImageView.setVisibility(View.VISIBLE);
            mTaskBlockImageView.setVisibility(View.GONE);
            mDocumentBlockImageView.setVisibility(View.GONE);
            mCustomerBlockImageView.setVisibility(View.GONE);
            mWorkflowBlockImageView.setVisibility(View.GONE);
            mMainlineBlockImageView.setVisibility(View.GONE);
            mWorkReportBlockImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes counts into labels: the comment tab from commentCountForBlog and, with logs shown,
     * the system log tab and All button from getAllCount and each module button from its own
     * count. A null count is treated as an empty SystemLogCount.
     */
    private void showCountView(SystemLogCount count) {
        if (count == null) {
            count = new SystemLogCount();
        }

        RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                .findViewById(R.id.feedback_btn_id);
        if (radioButton != null) {
            radioButton.setText(getString(R.string.notice_setting_push_comment) + "("
                    + String.valueOf(commentCountForBlog) + ")");
        }

        if (isShowBlogLog) {
            radioButton = (RadioButton) mRadioGroup_Headers
                    .findViewById(R.id.system_blog_btn_id);
            if (radioButton != null) {
                radioButton.setText(getResources().getString(
                        R.string.systemlog)
                        + "("
                        + String.valueOf(count.getAllCount()) + ")");
            }
            mAllButton.setText(getResources().getString(R.string.str_blog)
                    + "(" + String.valueOf(count.getAllCount()) + ")");

            // A module with count 0 has its whole frame hidden; for example task 0 hides the task
            // button while document 2 shows its label with (2).
            if (0 == count.getTask()) {
                mTaskFrameLayout.setVisibility(View.GONE);
            } else {
                mTaskFrameLayout.setVisibility(View.VISIBLE);
                mTaskButton.setText(getResources().getString(R.string.str_task)
                        + "(" + String.valueOf(count.getTask()) + ")");
            }

            if (0 == count.getDocument()) {
                mDocumentFrameLayout.setVisibility(View.GONE);
            } else {
                mDocumentFrameLayout.setVisibility(View.VISIBLE);
                mDocumentButton.setText(getResources().getString(
                        R.string.str_documents)
                        + "("
                        + String.valueOf(count.getDocument()) + ")");
            }

            if (0 == count.getCustomer()) {
                mCustomerFrameLayout.setVisibility(View.GONE);
            } else {
                mCustomerFrameLayout.setVisibility(View.VISIBLE);
                mCustomerButton.setText(getResources().getString(
                        R.string.str_clients)
                        + "("
                        + String.valueOf(count.getCustomer()) + ")");
            }

            if (0 == count.getWorkflow()) {
                mWorkflowFrameLayout.setVisibility(View.GONE);
            } else {
                mWorkflowFrameLayout.setVisibility(View.VISIBLE);
                mWorkflowButton.setText(getResources().getString(
                        R.string.str_circuit)
                        + "(" + String.valueOf(count.getWorkflow()) + ")");
            }

            if (0 == count.getMainline()) {
                mMainlineFrameLayout.setVisibility(View.GONE);
            } else {
                mMainlineFrameLayout.setVisibility(View.VISIBLE);
                mMainlineButton.setText(getResources().getString(
                        R.string.str_mainline)
                        + "("
                        + String.valueOf(count.getMainline()) + ")");
            }

            if (0 == count.getWorkreport()) {
                mWorkReportFrameLayout.setVisibility(View.GONE);
            } else {
                mWorkReportFrameLayout.setVisibility(View.VISIBLE);
                mWorkReportButton.setText(getResources().getString(
                        R.string.str_workreport)
                        + "("
                        + String.valueOf(count.getWorkreport()) + ")");
            }
        }

    }

    /**
     * Online it calls getServerData with no local data; offline it reads comments and blog data
     * from the database through RxAsyncUtil.run and passes that result to getServerData, which
     * still asks the managers afterwards.
     */
    private void reloadData() {
        showProgressDialog(true);
        if (Utility.isNetworkConnected(mContext)) {
            getServerData(true, null);
        } else {
            RxAsyncUtil.run(new Func0<ItemDetailComment>() {
                @Override
                public ItemDetailComment call() {
                    return getDataFromDB();
                }
            }, new Action1<ItemDetailComment>() {
                @Override
                public void call(ItemDetailComment detail) {
                    getServerData(false, detail);
                }
            });
        }
    }

    /**
     * Starts a fresh load at page 1 and handles only system logs of a blog and comments: local
     * data, when given, is shown first and the server request follows. Any other list type only
     * hides the dialog.
     */
    private void getServerData(boolean isShowDlg, ItemDetailComment detail) {
        // The dialog shown by reloadData is hidden here; the getters called below show it again
        // because they are passed true.
        showProgressDialog(false);
        // A fresh load assumes more data until a short page says otherwise.
        isHasMore = true;
        mPageNo = 1;
        if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG && mModule == Module.blog) {
            if (detail != null) {
                commentCountForBlog = detail.getCommentCount();
                showCountView(detail.getSystemLogCount());
                if (isShowBlogLog) {
                    initSystemBlogList(detail.getBlogs(), true);
                    computerBlogSystemLogUI();
                }
            }
            getSystemlogList(true);
        } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
            ArrayList<Comment> comments = null;
            if (detail != null) {
                comments = detail.getComments();
                // For blogs the comment tab count and log counts are also refreshed from local
                // data while comments are shown.
                if (mModule == Module.blog) {
                    commentCountForBlog = detail.getCommentCount();
                    showCountView(detail.getSystemLogCount());
                }
            }
            // 加载评论列表时，判断调用试图的 mTargetSubId 是否存在，如果存在则过滤一下本地列表
            if (!TextUtils.isEmpty(mTargetSubId) && (comments != null && comments.size() > 0)){
            	for (int i = 0; i < comments.size(); i++ ) {
					Comment commentRemove = comments.get(i);
					if (!mTargetSubId.equals(commentRemove.getSubtargetId())) {
						comments.remove(i);
						i--;
					}
				}
            }
            // Handled as local page-1 data: in the online case comments is null, so the adapter is
            // cleared and the footer shows the no-comment text until the server page arrives.
            initCommentList(comments, true);
            getCommentList(true);
        } 
    }

    /**
     * Called inside RxAsyncUtil.run from reloadData; gathers locally stored comments for mTargetId
     * and, for blogs, the comment count, system blogs and log counts. An empty target id gives an
     * empty comment list and a count of 0.
     */
    private ItemDetailComment getDataFromDB() {
        ItemDetailComment detail = new ItemDetailComment();
        ArrayList<Comment> comments = new ArrayList<Comment>();
        if (!TextUtils.isEmpty(mTargetId)) {
            comments = mCommentManage.loadCommentByTaskId(mTargetId);
        }

        detail.setComments(comments);

        if (mModule == Module.blog) {
            detail.setCommentCount(TextUtils.isEmpty(mTargetId) ? 0 : mCommentManage
                    .loadCommentCountByTargetId(mTargetId));
            if (isShowBlogLog) {
                detail.setBlogs(mBlogManage.loadSystemBlogs(mBlogUserId, mBlogDate, mModule));

                BlogDatePage blogDatePage = mBlogManage.loadBlogDatePage(
                        mBlogDate, mBlogUserId);
                if (blogDatePage != null) {
                    detail.setSystemLogCount(blogDatePage.getSearchCount());
                }
            }
        }
        return detail;
    }

    /**
     * Wires tab changes, pull-to-refresh, scroll paging, clicks and adapter callbacks; the item
     * click behaviour depends on whether this is a blog with system logs.
     */
    private void bindEvents() {
        mRadioGroup_Headers.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int newchecked = mRadioGroup_Headers.getCheckedRadioButtonId();
                isDataLoading = false;
                // Both refresh layouts are reset to the main list first; only the contact remind
                // case swaps them back.
                isHasMore = true;
                ((CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout)).setVisibility(View.VISIBLE);
                ((CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout_contactremind)).setVisibility(View.GONE);
                switch (newchecked) {
                    case R.id.stream_btn_id:
                        if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                            return;
                        }
                        mCurrentListType = CommentStreamListActivity.LIST_TYPE_STREAM;
                        mFrameLayout_Header.setVisibility(View.GONE);
                        tv_contactremind_fixlvheader.setVisibility(View.GONE);
                        mAddFeedbakView.setVisibility(View.GONE);
                        RadioButton radioButton = (RadioButton) mRadioGroup_Headers
                                .findViewById(R.id.stream_btn_id);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                        footTextView.setText(getString(R.string.loading_operate_log));
                        mListView.setAdapter(mStreamAdapter);
                        mPageNo = 1;
                        getStreamList(true);
                        break;
                    case R.id.unread_status_btn_id:
                        if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
                            return;
                        }
                        mCurrentListType = CommentStreamListActivity.LIST_TYPE_UNREAD;
                        mFrameLayout_Header.setVisibility(View.GONE);
                        tv_contactremind_fixlvheader.setVisibility(View.GONE);
                        mAddFeedbakView.setVisibility(View.GONE);
                        radioButton = (RadioButton) mRadioGroup_Headers
                                .findViewById(R.id.unread_status_btn_id);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                        mListView.setAdapter(mUnreadAdapter);
                        mPageNo = 1;
                        footTextView.setText(getString(R.string.loading_read_situation));
                        getUnreadUserList(true);
                        break;
                    case R.id.feedback_btn_id:
                        if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                            return;
                        }
                        mCurrentListType = CommentStreamListActivity.LIST_TYPE_COMMENT;
                        mFrameLayout_Header.setVisibility(View.VISIBLE);
                        tv_contactremind_fixlvheader.setVisibility(View.GONE);
                        mAddFeedbakView.setVisibility(View.VISIBLE);
                        radioButton = (RadioButton) mRadioGroup_Headers
                                .findViewById(R.id.feedback_btn_id);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                        footTextView.setText(getString(R.string.loading_comment_list));
                        // For blogs with logs the module filter row is hidden again while comments
                        // show.
                        if (isShowBlogLog ) {
                            mAddFeedbakView.setVisibility(View.VISIBLE);
                            mHorizontalScrollView_ModuleBtns
                                    .setVisibility(View.GONE);
                        }
                        mListView.setAdapter(mCommentAdapter);
                        mPageNo = 1;
                        reloadData();
                        break;
                    case R.id.system_blog_btn_id:
                        if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
                            return;
                        }
                        mCurrentListType = CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG;
                        radioButton = (RadioButton) mRadioGroup_Headers
                                .findViewById(R.id.system_blog_btn_id);
                        if (radioButton != null) {
                            radioButton.setChecked(true);
                        }
                        mAddFeedbakView.setVisibility(View.GONE);
                        tv_contactremind_fixlvheader.setVisibility(View.GONE);
                        mHorizontalScrollView_ModuleBtns
                                .setVisibility(View.VISIBLE);

						footTextView.setText(getString(R.string.loading_system_work_record));
						mPageNo = 1;
						// The system log tab reloads through reloadData so offline the locally
						// stored records and counts appear first.
						mListView.setAdapter(mBlogSystemAdapter);
						reloadData();
						break;
					case R.id.contactRemind_btn_id:
						if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_CONTACTREMIND) {
	                        return;
	                    }
						mCurrentListType = CommentStreamListActivity.LIST_TYPE_CONTACTREMIND;
						mFrameLayout_Header.setVisibility(View.GONE);
						tv_contactremind_fixlvheader.setVisibility(View.VISIBLE);
						mAddFeedbakView.setVisibility(View.GONE);
						radioButton = (RadioButton) mRadioGroup_Headers
								.findViewById(R.id.contactRemind_btn_id);
						if (radioButton != null) {
							radioButton.setChecked(true);
						}
						footTextView.setText(getString(R.string.reading_contact_remind));
						// Contact reminds load in full at once, without paging.
						mListview_ContactRemind.setAdapter(contactRemindAdapter);
						mPullRefreshLayout.setVisibility(View.GONE);
						mPullRefreshLayout_contactremind.setVisibility(View.VISIBLE);
						getContactRemindList(true);
						break;
                    default:
                        break;
                }

            }
        });

        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
            }
        });
        // Restarts the current list from page 1 without the progress dialog, since the refresh
        // spinner is showing; the flags are reset so the getters' guard cannot skip the request.
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                isDataLoading = false;
                isHasMore = true;
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                    getCommentList(false);
                } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                    getStreamList(false);
                } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
                    getSystemlogList(false);
                } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
                    getUnreadUserList(false);
                }
            }
        });

        mPullRefreshLayout_contactremind.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
            }
        });
        // Pulling down the remind list reloads all three remind lists without the dialog.
        mPullRefreshLayout_contactremind.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
            	getContactRemindList(false);
            }
        });
        
        // Scroll paging is attached only to mListView; the contact remind list has no scroll
        // listener.
        mListView.setOnScrollListener(this);

        mAddFeedbakView.setOnClickListener(this);

        mAllButton.setOnClickListener(this);
        mTaskButton.setOnClickListener(this);
        mCustomerButton.setOnClickListener(this);
        mDocumentButton.setOnClickListener(this);
        mWorkflowButton.setOnClickListener(this);
        mWorkReportButton.setOnClickListener(this);
        mMainlineButton.setOnClickListener(this);

        if (isShowBlogLog && mModule == Module.blog) {
			mListView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position < getCount keeps a tap on the footer row, which follows the
					// adapter's items, from being read as a blog.
					if (mCurrentListType == LIST_TYPE_SYSTEMBLOG
							&& mBlogSystemAdapter != null
							&& position < mBlogSystemAdapter.getCount()) {
						Blog target = (Blog) parent
								.getItemAtPosition(position);
						if (target != null) {
							// Each log entry opens the detail screen of its own module using
							// refId; entries of any other module do nothing.
							if (target.getModule() == Module.task) {
								OpenIntentUtilty.goTaskInfo(mContext,
										target.getRefId());
								overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation_left_out);
							} else if (target.getModule() == Module.customer) {
								OpenIntentUtilty.goCustomerInfo(mContext,
										target.getRefId());
								overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation_left_out);
							} else if (target.getModule() == Module.document) {
								OpenIntentUtilty.goDocumentInfo(mContext,
										target.getRefId());
								overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation_left_out);
							} else if (target.getModule() == Module.workflow) {
								OpenIntentUtilty.goWorkflowInfo(mContext,
										target.getRefId());
								overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation_left_out);

							} else if (target.getModule() == Module.mainline) {
								OpenIntentUtilty.goWorktragetDetail(mContext,
										target.getRefId());
								overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation_left_out);

							} else if (target.getModule() == Module.workreport) {
								OpenIntentUtilty.openReportDetailByIdActivity(
										mContext, target.getRefId());
								overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation_left_out);

							}
						}
					}
				}
			});
        } else {
        	// Without system logs, row taps do nothing; stream and read-status rows react only to
        	// the avatar and detail callbacks set below.
        	mListView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
			});
            mStreamAdapter.setListener(new StreamAdapter.StreamItemClickListener() {
                @Override
                public void onCardInfoClick(EmployeeInfo employeeInfo) {
                    CardInfoActivity.launch(mContext, employeeInfo.getId());
                }
            });
            mUnreadAdapter.setListener(new StreamUserAdapter.StreamUserItemClickListener() {
                @Override
                public void onCardInfoClick(EmployeeInfo employeeInfo) {
                    CardInfoActivity.launch(mContext, employeeInfo.getId());
                }
            });

            mStreamAdapter
                    .setmClickDetailImpl(new StreamAdapter.ClickDetailImpl() {

                        @Override
                        public void onClickTextView(String data) {
                            LogUtil.i("onClickTextView", "id:---------" + data);
                            Intent intent = new Intent(
                                    CommentStreamListActivity.this,
                                    TransparentEditActivity.class);
                            intent.putExtra("TASK_CANEDIT", false);
                            intent.putExtra(
                                    "TITLE",
                                    mContext.getResources().getString(
                                            R.string.voice_command_check_detail));
                            intent.putExtra(
                                    "IS_FROM_OPERATE_DETAIL_CLICK",
                                    true);
                            intent.putExtra(
                                    "OPERATE_DETAIL_DATA_ID",
                                    data);
                            startActivity(intent);
                            overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        }
                    });
        }

        mCommentAdapter
                .setCommentAdapterCallback(new CommentAdapter.CommentAdapterCallback() {
                    @Override
                    public void onUserIconClick(Comment comment, View view,
                                                String userId) {
                        CardInfoActivity.launch(mContext, userId);
                    }

                    @Override
                    public void onForwardMenuClick(Comment comment, View menu,
                                                   View content) {
                        // Forwarding creates a new task pre-filled with the comment's text.
                        OpenIntentUtilty.createTask(mContext, comment.getContent());
                        overridePendingTransition(R.anim.push_bottom_in,
                                R.anim.push_bottom_out);
                    }

                    @Override
                    public void onCommentMenuClick(Comment comment, View menu,
                                                   View content) {
                        // Remembering the comment id makes the next saved comment a reply to it;
                        // addComment sends it and then clears it.
                        feedbackId = comment.getId();
                        goAddCommentReplyActivity();
                    }

                    @Override
                    public void onEditMenuClick(Comment comment, View menu,
                                                View content) {
                    }

                    @Override
                    public void onCommentMapAddress(Comment comment, View view) {
                        // Shows where the comment was made on AttendanceLocationActivity, at a
                        // fixed zoom of 16.
                        if (comment != null) {
                            Intent intent2 = new Intent(mContext,
                                    AttendanceLocationActivity.class);
                            intent2.putExtra("LATITUDE", comment.getLatitude());
                            intent2.putExtra("LONGITUDE",
                                    comment.getLongitude());
                            intent2.putExtra("FLG", "SHOWLOCATION");
                            intent2.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
                            intent2.putExtra("LOCATION",
                                    comment.getcheckAddress());
                            intent2.putExtra("EXTRA_IS_FROM_COMMENT", true);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        }
                    }

                    @Override
                    public void onAttachmentClick(
                            ArrayList<Attachment> attachments, View attachview,
                            int position) {
                        OpenIntentUtilty.goToMultipleAttachPreview(mContext,
                                attachments, position);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                });

    }

    /**
     * Opens the editor for a new comment, with attachments allowed and at most 2000 characters;
     * customer items also ask for a contact type and pass the customer and any fixed contact. The
     * result returns to onActivityResult under REQUEST_CODE_ADD_FEEDBACK.
     */
    public void goAddCommentActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", "");
        intent.putExtra("NEED_ATTACHMENT", true);
        intent.putExtra("EXTRA_IS_FEEDBACK", true);

        if (mModule == Module.customer) {
            intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", true);
            intent.putExtra("EXTRA_CUSTOMER_ID", mTargetId);
            if (!TextUtils.isEmpty(mTargetSubId)){
            	intent.putExtra("EXTRA_DATA_CONTACTOR_ID", mTargetSubId);
            }
        }

        intent.putExtra("TITLE",
                getString(R.string.input_feedback));
        intent.putExtra("STRING_MAX_LENGTH", 2000);
        startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
    }

    /**
     * Uses the same editor and request code as a new comment, so onActivityResult treats both
     * alike; a reply turns off location, media and contact type and may be empty.
     */
    public void goAddCommentReplyActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", "");
        intent.putExtra("NEED_ATTACHMENT", true);
        intent.putExtra("EXTRA_IS_NEED_LOCATION", false);
        intent.putExtra("EXTRA_IS_FEEDBACK", true);
        intent.putExtra("NEED_MEIDAFILE", false);
        intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);
        intent.putExtra("TITLE",
                getString(R.string.input_feedback_reply));
        intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
        intent.putExtra("STRING_MAX_LENGTH", 2000);
        startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
    }


    /**
     * Requests page mPageNo for the target and sub-target, tagged with the comment callback's id
     * so its id check accepts the reply. The size 15 equals PAGESIZE used by the paging math;
     * without a target id nothing is requested.
     */
    private void getCommentList(boolean ibFlag) {
        if (isDataLoading)
            return;
        if (ibFlag) {
            showProgressDialog(true);
        }
        if (!TextUtils.isEmpty(mTargetId)) {
            isDataLoading = true;
            mCommentManage.getCommentList(mBaseCommentManageCallback.getCallbackId(), mTargetId, mTargetSubId, mPageNo, 15, mModule);
        } else {
            showProgressDialog(false);
            isDataLoading = false;
        }
    }

    /**
     * Fetches read status for the target; it passes -1 for both paging arguments instead of
     * mPageNo, and scroll paging has no read-status branch.
     */
    private void getUnreadUserList(boolean ibFlag) {
        if (isDataLoading)
            return;
        if (ibFlag) {
            showProgressDialog(true);
        }
        if (TextUtils.isEmpty(mTargetId)) {
            isDataLoading = false;
            showProgressDialog(false);
        } else {
            isDataLoading = true;
            mStreamManage.getUnReadUsers(mTargetId, -1, -1, mModule);
        }
    }

    /**
     * Fetches one stream page of PAGESIZE; the result arrives in mBaseStreamManageCallback, which
     * has no callback id to compare.
     */
    private void getStreamList(boolean ibFlag) {
        if (isDataLoading)
            return;
        if (ibFlag) {
            showProgressDialog(true);
        }
        if (TextUtils.isEmpty(mTargetId)) {
            isDataLoading = false;
            showProgressDialog(false);
        } else {
            isDataLoading = true;
            mStreamManage.getStreamList(mTargetId, mPageNo, PAGESIZE, mModule);
        }
    }

    /**
     * Needs mBlogUserId rather than mTargetId; isDataLoading is set before the check and cleared
     * again when no user id is known. Otherwise fetches 15 records of page mPageNo for mBlogDate,
     * filtered by mBLogLogModule.
     */
    private void getSystemlogList(boolean ibFlag) {
        if (isDataLoading)
            return;
        if (ibFlag) {
            showProgressDialog(true);
        }
        isDataLoading = true;
        if (TextUtils.isEmpty(mBlogUserId)) {
            showProgressDialog(false);
            isDataLoading = false;
        } else {
            mBlogManage.getBlog(mBaseBlogManageCallback.getCallbackId(),
                    mBlogUserId, mBLogLogModule, mBlogDate, false, 15, mPageNo, false);
        }
    }
    
    
	/**
	 * Online it asks ContactRemindManage, whose callback fills the three lists; offline it sorts
	 * locally stored reminds on a new thread and posts FINISHLOADCONTACTREMINDFROMLOCAL to
	 * myHandler.
	 */
	private void getContactRemindList(boolean isLoading) {

		if (isDataLoading)
			return;
		if (isLoading) {
			showProgressDialog(true);
		}
		if (TextUtils.isEmpty(mTargetId)) {
			isDataLoading = false;
			showProgressDialog(false);
		} else {
			isDataLoading = true;
			Customer cus=CustomerManage.getInstance(mContext).loadCustomer(mTargetId);
			Contact contact = null;
            if(!TextUtils.isEmpty(mTargetSubId)){
            	contact = CustomerManage.getInstance(mContext).loadContact(mTargetSubId);
            }

			// The remind request needs the customer's manager, so a customer not stored locally,
			// or one without a manager, ends the load with the dialog hidden.
			if (cus != null && cus.getManager() != null) {
                if(Utility.isNetworkConnected(mContext)){
                    contactRemindManage.getContactRemindList(contactRemindCallback.getCallbackId(),cus.getManager(), cus,contact);
                } else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Sorting of stored reminds: status 1 is done; otherwise a contact
							// time of 0, or one at or after the start of today, is scheduled, and
							// an earlier time is overtime. Example: status 0 with a time yesterday
							// goes to overtime; status 0 with time 0 goes to scheduled.
							ArrayList<ContactRemind> temarr = contactRemindManage.loadAllContactReminds("",mTargetId, mTargetSubId);
							
							ArrayList<ContactRemind> scheduled = new ArrayList<ContactRemind>();
							ArrayList<ContactRemind> overtime = new ArrayList<ContactRemind>();
							ArrayList<ContactRemind> done = new ArrayList<ContactRemind>();
							
							for (ContactRemind contactRemind : temarr) {
								if (contactRemind.getStatus() == 1) {
									done.add(contactRemind);
								} else {
									long startTodayTime = Utility
											.getDayStartTime(Task.TaskType.today);
									if (contactRemind.getContactTime() == 0) {
										scheduled.add(contactRemind);
									} else if(contactRemind.getContactTime() < startTodayTime){
										overtime.add(contactRemind);
									} else {
										scheduled.add(contactRemind);
									}
								}
							}
							// The three fields get whole new lists, and only then is the message
							// posted, so the handler on the main thread reads complete lists.
							scheduledContactReminds = scheduled;
							overtimeContactReminds = overtime;
							doneContactReminds = done;
							myHandler.sendEmptyMessage(FINISHLOADCONTACTREMINDFROMLOCAL);
						}
					}).start();
				}
			} else {
				showProgressDialog(false);
	            isDataLoading = false;
			}
		}
	}
	
    /** contactRemindManage.getContactRemindList 的回调 */
	BaseContactremindManageCallback contactRemindCallback = new BaseContactremindManageCallback() {
		// Accepts the three sorted lists only for this callback's id, then shows the one for the
		// selected tab.
		public void getContactRemindByCustomerIdOrContactIdSuccess(long callbackId,
				ArrayList<ContactRemind> scheduledcons,
				ArrayList<ContactRemind> overtimecons,
				ArrayList<ContactRemind> donecons) {
			if (callbackId == contactRemindCallback.getCallbackId()) {
				scheduledContactReminds = scheduledcons;
				overtimeContactReminds = overtimecons;
				doneContactReminds = donecons;
				initContactRemindList(false);
			}
			
		};

		// An error resets the same state as onApiFinished so the remind list can be reloaded.
		public void onApiError(int errorCode, ActionMessage error) {
			isDataLoading = false;
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
			mPullRefreshLayout_contactremind.setRefreshing(false);
		};

		public void onApiFinished() {
			isDataLoading = false;
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
			mPullRefreshLayout_contactremind.setRefreshing(false);
		};
		
		// Creating, finishing or deleting a remind reloads all reminds with the progress dialog;
		// these handlers do not compare callbackId.
		@Override
		public void createContactRemindSuccess(long callbackId,
				ContactRemind contactRemindReturn, boolean isAddAcquisition) {
			getContactRemindList(true);
		}
		
		@Override
		public void finishContactRemindSuccess(long callbackId,
				ContactRemind contactRemindIn, boolean isAddAcqusition) {
			getContactRemindList(true);
		}
		
		@Override
		public void doDeleteContactRemindSuccess(long callbackId,
				ContactRemind contactRemindDeleted) {
			getContactRemindList(true);
		}
	};
	
    ContactRemindAdapter.ContactRemindAdapterCallback contactRemindAdapterCallback =new ContactRemindAdapter.ContactRemindAdapterCallback() {

		// A remind with status 0 opens ContactRemindActivity in completion mode. Any other status
		// asks for confirmation, then sets status 0, stores it locally, sends it with
		// finishContactRemind and shows the dialog until the callbacks end.
		@Override
		public void onFinishMenuClick(final ContactRemind contactRemind, View frontView,
				View backView) {
			mListview_ContactRemind.closeLastSwipedView();
			if(contactRemind.getStatus() == 0){
				Intent intent = new Intent();
				intent.setClass(mContext, ContactRemindActivity.class);
				intent.putExtra("TITLE",
						contactRemind.getRemindName());
				intent.putExtra("CONTACTREMINDTYPEDO",
						ContactRemindActivity.ContactRemindTypeDo.ondone.name());
				intent.putExtra("TASK_ID", contactRemind.getId());
				intent.putExtra("EXTRA_SUB_TARGET_ID", mTargetId);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.alertTitle)
						.setMessage(getString(R.string.message_contact_remind_incomplete))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										contactRemind.setStatus(0);
										contactRemindManage.insertContactRemind(contactRemind);
										contactRemindManage.finishContactRemind(contactRemindCallback.getCallbackId(),contactRemind);
										showProgressDialog(true);
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
				builder.show();
			}
		}

		// Deletes only after the user confirms; the dialog stays up until the delete callback
		// reloads the list or the request finishes.
		@Override
		public void onDeleteMenuClick(final ContactRemind contactRemind, View frontView,
				View backView) {
			mListview_ContactRemind.closeLastSwipedView();
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.alertTitle)
					.setMessage(getString(R.string.message_delete_contactremind))
					.setPositiveButton(getString(R.string.delete),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									contactRemindManage.doDeleteContactRemind(contactRemindCallback.getCallbackId(),contactRemind);
									showProgressDialog(true);
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			builder.show();
		}
	};

    /**
     * Merges comments into mCommentAdapter, with footer wording by module (workflow, customer,
     * else comments). Local data applies only on page 1 and replaces the list. Server data clears
     * on page 1 and appends otherwise; a full page shows load-more, a shorter one no-more, and an
     * empty one none on page 1 or no-more later.
     */
    private void initCommentList(ArrayList<Comment> comments, boolean islocals) {
        if (islocals) {
            if (mPageNo == 1) {
                mCommentAdapter.clear();
                // The adapter is always updated but only notified when it is the one on screen.
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                    mCommentAdapter.notifyDataSetChanged();
                }
                if (comments != null && comments.size() >= 1) {
                    if (mModule != null && mModule == Module.workflow) {
                        footTextView.setText(R.string.no_more_opinion);
                    } else if (mModule != null && mModule == Module.customer) {
                        footTextView.setText(R.string.no_more_contact_record);
                    } else {
                        footTextView.setText(R.string.no_more_comment);
                    }
                    mCommentAdapter.addItems(comments);
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                        mCommentAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mModule != null && mModule == Module.workflow) {
                        footTextView.setText(R.string.no_circle_opinion);
                    } else if (mModule != null && mModule == Module.customer) {
                        footTextView.setText(R.string.no_contact_record);
                    } else {
                        footTextView.setText(R.string.no_comment);
                    }
                }
            }
        } else {
            if (mPageNo == 1) {
                mCommentAdapter.clear();
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                    mCommentAdapter.notifyDataSetChanged();
                }
            }
            if (comments != null && comments.size() >= 1) {
                // Exactly 15 means a further page may exist, in step with the isHasMore rule in
                // the result callback.
                if (comments.size() == 15) {
                    if (mModule != null && mModule == Module.workflow) {
                        footTextView.setText(R.string.up_pull_load_more_opinion);
                    } else if (mModule != null && mModule == Module.customer) {
                        footTextView.setText(R.string.up_pull_load_more_contact_record);
                    } else {
                        footTextView.setText(R.string.up_pull_load_more_comment);
                    }
                    mCommentAdapter.addItems(comments);
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                        mCommentAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (mModule != null && mModule == Module.workflow) {
                        footTextView.setText(R.string.no_more_opinion);
                    } else if (mModule != null && mModule == Module.customer) {
                        footTextView.setText(R.string.no_more_contact_record);
                    } else {
                        footTextView.setText(R.string.no_more_comment);
                    }
                    mCommentAdapter.addItems(comments);
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                        mCommentAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (mPageNo == 1) {
                    if (mModule != null && mModule == Module.workflow) {
                        footTextView.setText(R.string.no_circle_opinion);
                    } else if (mModule != null && mModule == Module.customer) {
                        footTextView.setText(R.string.no_contact_record);
                    } else {
                        footTextView.setText(R.string.no_comment);
                    }
                } else {
                    if (mModule != null && mModule == Module.workflow) {
                        footTextView.setText(R.string.no_more_opinion);
                    } else if (mModule != null && mModule == Module.customer) {
                        footTextView.setText(R.string.no_more_contact_record);
                    } else {
                        footTextView.setText(R.string.no_more_comment);
                    }
                }
            }
        }
    }

    /**
     * Same merge and footer rules as initCommentList, applied to mStreamAdapter with operation-log
     * wording.
     */
    private void initStreamList(ArrayList<Stream> streams,
            boolean islocals) {
        if (islocals) {
            if (mPageNo == 1) {
                mStreamAdapter.clear();
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                    mStreamAdapter.notifyDataSetChanged();
                }
                if (streams != null && streams.size() >= 1) {
                    footTextView
                            .setText(R.string.no_more_operate_log);
                    for (Stream stream : streams) {
                        mStreamAdapter.addItem(stream);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                        mStreamAdapter.notifyDataSetChanged();
                    }
                } else {
                    footTextView
                            .setText(R.string.no_operate_log);
                }
            }
        } else {
            if (mPageNo == 1) {
                mStreamAdapter.clear();
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                    mStreamAdapter.notifyDataSetChanged();
                }
            }
            if (streams != null && streams.size() >= 1) {
                if (streams.size() == 15) {
                    footTextView
                            .setText(R.string.up_pull_load_more_operate_log);
                    for (Stream stream : streams) {
                        mStreamAdapter.addItem(stream);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                        mStreamAdapter.notifyDataSetChanged();
                    }
                } else {
                    footTextView
                            .setText(R.string.no_more_operate_log);
                    for (Stream stream : streams) {
                        mStreamAdapter.addItem(stream);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                        mStreamAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (mPageNo == 1) {
                    footTextView
                            .setText(R.string.no_operate_log);
                } else {
                    footTextView
                            .setText(R.string.no_more_operate_log);
                }
            }
        }
    }


    /**
     * Same merge and footer rules for read-status rows in mUnreadAdapter.
     */
    private void initStreamUserList(ArrayList<StreamUser> streams,
            boolean islocals) {
        if (islocals) {
            if (mPageNo == 1) {
                mUnreadAdapter.clear();
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
                    mUnreadAdapter.notifyDataSetChanged();
                }
                if (streams != null && streams.size() >= 1) {
                    footTextView
                            .setText(R.string.no_more_read_situation);
                    for (StreamUser stream : streams) {
                        mUnreadAdapter.addItem(stream);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
                        mUnreadAdapter.notifyDataSetChanged();
                    }
                } else {
                    footTextView
                            .setText(R.string.no_read_situation);
                }
            }
        } else {
            if (mPageNo == 1) {
                mUnreadAdapter.clear();
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
                    mUnreadAdapter.notifyDataSetChanged();
                }
            }
            if (streams != null && streams.size() >= 1) {
                if (streams.size() == 15) {
                    footTextView
                            .setText(R.string.up_pull_load_more_read_situation);
                    for (StreamUser stream : streams) {
                        mUnreadAdapter.addItem(stream);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
                        mUnreadAdapter.notifyDataSetChanged();
                    }
                } else {
                    footTextView
                            .setText(R.string.no_more_read_situation);
                    for (StreamUser stream : streams) {
                        mUnreadAdapter.addItem(stream);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {
                        mUnreadAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (mPageNo == 1) {
                    footTextView
                            .setText(R.string.no_read_situation);
                } else {
                    footTextView
                            .setText(R.string.no_more_read_situation);
                }
            }
        }
    }


    /**
     * Same merge and footer rules for system logs; each blog is added with the current
     * mBLogLogModule filter.
     */
    private void initSystemBlogList(ArrayList<Blog> blogs, boolean islocals) {
        if (islocals) {
            if (mPageNo == 1) {
                mBlogSystemAdapter.clearAll();
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
                    mBlogSystemAdapter.notifyDataSetChanged();
                }
                if (blogs != null && blogs.size() >= 1) {
                    footTextView
                            .setText(R.string.no_more_work_record);
                    for (Blog blog : blogs) {
                        mBlogSystemAdapter.addBlog(blog, mBLogLogModule);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
                        mBlogSystemAdapter.notifyDataSetChanged();
                    }
                } else {
                    footTextView
                            .setText(R.string.no_work_record);
                }
            }
        } else {
            if (mPageNo == 1) {
                mBlogSystemAdapter.clearAll();
                if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
                    mBlogSystemAdapter.notifyDataSetChanged();
                }
            }
            if (blogs != null && blogs.size() >= 1) {
                if (blogs.size() == 15) {
                    footTextView
                            .setText(R.string.up_pull_load_more_work_record);
                    for (Blog blog : blogs) {
                        mBlogSystemAdapter.addBlog(blog, mBLogLogModule);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
                        mBlogSystemAdapter.notifyDataSetChanged();
                    }
                } else {
                    footTextView
                            .setText(R.string.no_more_work_record);
                    for (Blog blog : blogs) {
                        mBlogSystemAdapter.addBlog(blog, mBLogLogModule);
                    }
                    if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
                        mBlogSystemAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (mPageNo == 1) {
                    footTextView
                            .setText(R.string.no_work_record);
                } else {
                    footTextView
                            .setText(R.string.no_more_work_record);
                }
            }
        }
    }

    /**
     * 增加评论
     */
    private void addComment(String content, double latitude, double longitude,
            String address, CustomerPropery type, String contactid) {
        // Builds the comment from the current time, target, module, location and any visit type.
        // It needs mAttachments to be non-null, which onActivityResult ensures before any path
        // reaches here.
        Comment comment = new Comment();
        comment.setAddTime(Calendar.getInstance().getTimeInMillis());
        comment.setContent(content);
        comment.setTargetId(mTargetId);
        comment.setModule(mModule);
        comment.setLatitude(latitude);
        comment.setLongitude(longitude);
        comment.setcheckAddress(address);
        if (type != null) {
            comment.setVisitType(type);
        }
        // A sub-target fixed by the intent takes precedence over the contact chosen in the editor.
        if (!TextUtils.isEmpty(mTargetSubId)) {
            comment.setSubtargetId(mTargetSubId);
        }else if (!TextUtils.isEmpty(contactid)) {
            comment.setSubtargetId(contactid);
        }
        // The author is the logged-in user as stored by EmployeeManage.
        comment.setCommentor(EmployeeManage.getInstance(mContext)
                .loadUser(SharedPreferencesUtil.getLoginUserId(mContext)));
        ArrayList<String> attachmentIds = new ArrayList<String>();
        for (Attachment attach : mAttachments) {
            attachmentIds.add(attach.getId());
        }
        showProgressDialog(true);

        // Each mention becomes a CommentAtUser with its index as a string; atLinks is also passed
        // to saveComment unchanged.
        if(atLinks != null) {
            ArrayList<CommentAtUser> atUserList = new ArrayList<CommentAtUser>();
            for (Atlink atlink : atLinks) {
                CommentAtUser commentAtUser = new CommentAtUser();
                commentAtUser.setUserId(atlink.getUserId());
                commentAtUser.setUserName(atlink.getUserName());
                commentAtUser.setAtType(atlink.getAtType());
                commentAtUser.setUserIdIndex("" + atlink.getAtIndex());
                atUserList.add(commentAtUser);
                comment.setUserDatas(atUserList);
            }
        }

        // The result arrives in the save handlers of mBaseCommentManageCallback; feedbackId is
        // reset right after sending so the following comment is not a reply.
        mCommentManage.saveComment(mBaseCommentManageCallback.getCallbackId(), comment, feedbackId,
                attachmentIds, atLinks, mModule);
        feedbackId = "";
    }

    /**
     * When scrolling stops with the footer visible and more data expected, the next page is
     * derived from items loaded. Example: 30 comments give 30 / 15 + 1 = 3, and 17 give 2. Read
     * status has no branch, so it never pages.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚到最底部
        // 滚到最底部后自动加载，判断listView已经停止滚动并且最后可视的条目等于adapter的条目
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && isCanLoad
                && isHasMore) {
            if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_COMMENT) {
                mPageNo = mCommentAdapter.getCount() / PAGESIZE + 1;
                footTextView
                        .setText(R.string.loading_comment);
                getCommentList(true);
            } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_UNREAD) {

            } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_STREAM) {
                mPageNo = mStreamAdapter.getCount() / PAGESIZE + 1;
                footTextView
                        .setText(R.string.loading_operate_log_type2);
                getStreamList(true);
            } else if (mCurrentListType == CommentStreamListActivity.LIST_TYPE_SYSTEMBLOG) {
                mPageNo = mBlogSystemAdapter.getCount() / PAGESIZE + 1;
                footTextView
                        .setText(R.string.loading_work_record);
                getSystemlogList(true);
            }
        } else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && isCanLoad && !isHasMore) {
        }
    }

    /**
     * Example: first visible 10 with 6 visible and 16 in total gives 16, so the last row, the
     * footer, is on screen and isCanLoad becomes true.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // 计算最后可见条目的索引
        int lastVisibleItem = firstVisibleItem + visibleItemCount;

        // 判断是否滚到最后一行
        if (lastVisibleItem == totalItemCount) {
            isCanLoad = true;
        } else {
            isCanLoad = false;
        }
    }

    /**
     * Handles the editor result for new comments and replies alike: resets the pending attachments
     * and reads text, mentions and location, using 0 and empty when absent. With files it uploads
     * the first and leaves the rest to the upload callback; without files it saves when there is
     * text, else shows a tip. A present but empty file list sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_FEEDBACK) {
                mAttachments = new ArrayList<Attachment>();
                feedbackText = data.getStringExtra("TASK_TITLE");
                atLinks = (ArrayList<Atlink>)data.getSerializableExtra("EXTRA_FEEDBACK_AT");
                latitude = data.getDoubleExtra("LATITUDE", 0);
                longitude = data.getDoubleExtra("LONGITUDE", 0);
                if (data.getStringExtra("LOCATION") != null) {
                    locationStr = data.getStringExtra("LOCATION");
                } else {
                    locationStr = "";
                }

                if(mModule == Module.customer){
                    CustomerPropery type = (CustomerPropery)data.getSerializableExtra("EXTRA_DATA_CONTACT_TYPE");
                    String contactid = data.getStringExtra("EXTRA_DATA_CONTACTOR_ID");
                    if(type != null){
                        mVisitType = type;
                    }else{
                        mVisitType = null;
                    }
                    mContactId = contactid;
                    // A sub-target fixed by the intent overrides the contact the editor returned.
                    if (!TextUtils.isEmpty(mTargetSubId)){
                    	mContactId = mTargetSubId;
                    }
                }else{
                    mVisitType = null;
                    mContactId = "";
                }

                mFiles = (ArrayList<File>) data
                        .getSerializableExtra("FILE_LIST");
                if (mFiles != null) {
                    if (mFiles.size() > 0) {
                        if (TextUtils.isEmpty(feedbackText)) {
                            // Files without text get a default text built from two strings around
                            // the count, for example with 3 in the middle, so the comment is not
                            // empty.
                            feedbackText = getString(R.string.uploaded) + String.valueOf(mFiles.size())
                                    + getString(R.string.uploaded_connect_file);
                        }
                        File file = mFiles.get(0);
                        showProgressDialog(true);
                        mFileManage.uploadFile(null, file);
                    }
                } else {
                    if (!TextUtils.isEmpty(feedbackText)) {
                        addComment(feedbackText, latitude, longitude,
                                locationStr, mVisitType, mContactId);
                    } else {
                        Toast.makeText(mContext,
                                R.string.comment_empty_tip3,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addfeedback:
                // For blog items the editor is never opened here: only when the day's page exists
                // without a blog does a dialog appear, offering the blog to its owner and telling
                // anyone else they cannot comment.
                if (mModule == Module.blog) {
                    if (mBlogDatePage != null
                            && mBlogDatePage.getBlog() == null) {
                        if (SharedPreferencesUtil.getLoginUserId(mContext).equals(
                                mBlogUserId))
                            BlogCommentAlertDialog();
                        else
                            OtherBlogCommentAlertDialog();
                    }
                    return;
                }
                goAddCommentActivity();
                break;

            // Each module button sets the system log filter, restarts at page 1, reloads and moves
            // the marker.
            case R.id.btn_task:
                mBLogLogModule = Module.task;
                mPageNo = 1;
                reloadData();
                computerBlogSystemLogUI();
                break;
            case R.id.btn_all:
                mBLogLogModule = Module.all;
                mPageNo = 1;
                reloadData();
                computerBlogSystemLogUI();
                break;
            case R.id.btn_customer:
                mBLogLogModule = Module.customer;
                mPageNo = 1;
                reloadData();
                computerBlogSystemLogUI();
                break;
            case R.id.btn_document:
                mBLogLogModule = Module.document;
                mPageNo = 1;
                reloadData();
                computerBlogSystemLogUI();
                break;
            case R.id.btn_workflow:
                mBLogLogModule = Module.workflow;
                mPageNo = 1;
                reloadData();
                computerBlogSystemLogUI();
                break;
            case R.id.btn_mainline:
                mBLogLogModule = Module.mainline;
                mPageNo = 1;
                reloadData();
                computerBlogSystemLogUI();
                break;
            case R.id.btn_workreport:
                mBLogLogModule = Module.workreport;
                mPageNo = 1;
                reloadData();
                computerBlogSystemLogUI();
                break;
                
            // The remind tabs switch between lists already loaded, without a new request.
            case R.id.btn_scheduled_contactremind:
            	//切换tap
            	initSelContactRemindUI(R.id.btn_scheduled_contactremind);
            	//切换联系人集合
            	showContactReminds=scheduledContactReminds;
            	//刷新数据
            	initContactRemindList(true);
            	break;
            case R.id.btn_overtime_contactremind:
            	//切换tap
            	initSelContactRemindUI(R.id.btn_overtime_contactremind);
            	//切换联系人集合
            	showContactReminds=overtimeContactReminds;
            	//刷新数据
            	initContactRemindList(true);
            	break;
            case R.id.btn_done_contactremind:
            	//切换tap
            	initSelContactRemindUI(R.id.btn_done_contactremind);
            	//切换联系人集合
            	showContactReminds=doneContactReminds;
            	//刷新数据
            	initContactRemindList(true);
            	break;
            // Opens ContactRemindActivity to create a remind, passing this item as the sub-target.
            case R.id.img_createcontactremind:
            	Intent intent = new Intent();
            	intent.setClass(mContext, ContactRemindActivity.class);
            	intent.putExtra("TITLE", getString(R.string.str_newcontactremind));
            	intent.putExtra("EXTRA_SUB_TARGET_ID", mTargetId);
            	startActivity(intent);
            	overridePendingTransition(R.anim.animation_right_in,
            			R.anim.animation_left_out);
            	break;
        }
    }

    /**
     * Sends the new comment, and its stream when known, under an app action string so other
     * screens can add it; nothing is sent for a null comment.
     */
    private void sendSaveCommentBroadcast(Comment comment, Stream stream) {
        if (comment == null)
            return;
        Intent intent = new Intent("com.zalmevel.teams.ACTION.COMMENT.ADD.BY.MODULE");
        intent.putExtra("EXTRA_COMMENT_OBJECT", comment);
        if (stream != null){
            intent.putExtra("EXTRA_STREAM_OBJECT",
                    stream);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * Shown to the blog owner when the day has no blog; confirming opens the blog screen for
     * mBlogDatePage.
     */
    private void BlogCommentAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.alertTitle)
                .setMessage(R.string.blog_publish_message)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mBlogDatePage == null) {
                                    return;
                                }
                                OpenIntentUtilty.goBlogInfo(mContext, false, mBlogDatePage);
                                overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        builder.show();
    }

    /**
     * Shown to any other user in the same case; it only informs and offers no action.
     */
    private void OtherBlogCommentAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.alertTitle)
                .setMessage(getString(R.string.blog_cannot_comment_message))
                .setPositiveButton(getString(R.string.ok2),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        builder.show();
    }
}
