/*
 * Shows the comments and, when enabled, the per-module system log entries of one blog in two
 * swappable lists, and lets the user add, reply to and edit comments. onCreate parses the
 * arguments from newInstance, onViewCreated wires the comment, file and blog managers once, and
 * the radio group switches which list is visible. Requests carry each callback's id, and comment
 * and blog responses with a different id are ignored. Adding or editing a comment with files first
 * uploads them one at a time through the file callback and collects the returned attachments. Only
 * then is the save or edit request sent.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.CommentStreamListActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.adapter.BlogSystemAdapter;
import com.zalmevel.teams.adapter.CommentAdapter;
import com.zalmevel.teams.adapter.CommentAdapter.CommentAdapterCallback;
import com.zalmevel.teams.common.ConstantEntity.BlogReferenceSelection;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.ListViewForScrollView;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.SystemLogCount;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * 日志评论fragment
 */
@Deprecated
public class CommentBlogFragment extends BaseFragment implements
		OnCheckedChangeListener,OnClickListener,
		CommentAdapterCallback {

	private final static String TAG = CommentBlogFragment.class.getSimpleName();
	/**
	 * Argument bundle keys written by newInstance and read back in onCreate.
	 */
	private static final String EXTRA_BLOGID = "EXTRA_BLOGID";
	private static final String EXTRA_USERID = "EXTRA_USERID";
	private static final String EXTRA_DATE = "EXTRA_DATE";
	private static final String EXTRA_BLOG_REFERENCE = "EXTRA_BLOG_REFERENCE";
	private static final String EXTRA_LOG_MODULE = "EXTRA_LOG_MODULE";
	private static final String EXTRA_WHETHER_SHOW_LOG = "EXTRA_WHETHER_SHOW_LOG";
	private static final int LOADER_ID = 1;
	private CommentManage commentManage;
	private ArrayList<Attachment> mAttachments;
	private ArrayList<File> mFiles;
	private String feedbackId;
	private String feedbackText;
	private double latitude;
	private double longitude;
	private String locationStr;
	private FrameLayout mFrameLayout_Header;
	// Adapter
	private CommentAdapter feedbackAdapter;
	private BlogSystemAdapter systemAdapter;
	// 资源管理类
	private FileManage fileManage;
	// 声明评论列表listview
	private ListViewForScrollView mListView_Comment;
	private ListViewForScrollView mListview_Systemblog;
	// 声明 listview脚部数据
	private TextView footTextView_Comment;
	private TextView footTextView_Log;
	private View footView_Comment;
	private View footView_Log;

	/**
	 * Page size asked of the server; only SHOW_PAGESIZE (6) of the returned items are shown, the
	 * rest reachable through the footer's stream list.
	 */
	public static final int PAGESIZE = 15;
	/**
	 * Shared by the new-comment and the reply editor, so onActivityResult handles both results
	 * alike; the edit flow returns under request code 1011 instead.
	 */
	private static final int REQUEST_CODE_ADD_FEEDBACK = 7;
	private static final int SHOW_PAGESIZE = 6;

	/**
	 * Number shown in the comment tab title; set from the blog page response and raised by one for
	 * each comment added by broadcast or save callback, never lowered here.
	 */
	private int mCommentCount = 0;
	/**
	 * Guards against a second comment or log fetch while one is in flight; cleared in the matching
	 * onApiFinished or at once when no request is sent.
	 */
	private boolean isCommentDataLoading = false;
	private boolean isLogDataLoading = false;

	private TextView mAddFeedbakView;
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView_ModuleBtns;
	/**
	 * Target of all comment fetches and saves; when empty, getCommentList sends nothing.
	 */
	private String mBlogId;
	/**
	 * Owner whose log is fetched; when empty, getSystemlogList sends nothing.
	 */
	private String mUserId;
	/**
	 * Passed to the log request and to the stream list; -1 when the fragment has no arguments.
	 */
	private long mDate;
	/**
	 * Which tab is active; adapter notifications for a list are only issued while its tab is
	 * active.
	 */
	private BlogReferenceSelection mBlogReference = BlogReferenceSelection.comment;
	/**
	 * Module filter for system log requests and for the rows added to the log adapter; changed by
	 * the module buttons.
	 */
	private com.zalmevel.teams.model.Module mLogModule;
	private BlogManage mBlogManage;

	// ////////////////////////// 日志详情菜单按钮/////////////////////////////////////////////
	private RadioButton mCommentTitleRadioButton;
	private FrameLayout mAllFrameLayout, mTaskFrameLayout, mDocumentFrameLayout,
			mCustomerFrameLayout, mWorkflowFrameLayout, mMainlineFrameLayout,
			mWorkReportFrameLayout;
	private Button mAllButton, mTaskButton, mDocumentButton, mCustomerButton,
			mWorkflowButton, mMainlineButton, mWorkReportButton;
	private ImageView mAllBlockImageView, mTaskBlockImageView,
			mDocumentBlockImageView, mCustomerBlockImageView,
			mWorkflowBlockImageView, mMainlineBlockImageView,
			mWorkReportBlockImageView;
	/**
	 * Per-module counts from the last blog page response; showCountView hides each module button
	 * whose count is zero.
	 */
	private SystemLogCount mSearchCount;
	private RadioButton mSystemLogRadioButton;
	private CommentAdapter.OnEditMenuClickAction onEditMenuClickAction;
	/**
	 * Listens for comments created elsewhere for a module; registered in onCreate and unregistered
	 * in onDestroy.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if ("com.zalmevel.teams.ACTION.COMMENT.ADD.BY.MODULE".equals(intent
						.getAction())) {
					Comment comment = (Comment) intent
							.getSerializableExtra("EXTRA_COMMENT_OBJECT");
					if (comment != null) {

						// The comment is added even while the log tab is showing; the list is only
						// notified on the comment tab, but the title count is updated either way.
						feedbackAdapter.addItem(comment);
						if (mBlogReference == BlogReferenceSelection.comment) {
							feedbackAdapter.notifyDataSetChanged();
						}
						mCommentCount++;
						mCommentTitleRadioButton.setText(getString(R.string.comment)
								+ "("
								+ String.valueOf(mCommentCount) + ")");
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e.toString());
			}
		}
	};
	/**
	 * Whether the system log tab, module buttons and log list are used at all; when false,
	 * onViewCreated creates no log adapter.
	 */
	private boolean isShowLog = false;
	/**
	 * Title passed to the full stream list when a footer is tapped; when empty, the extra is
	 * omitted.
	 */
	private String mTargetTitle = "";

	/**
	 * Packs the arguments that onCreate reads back; enums are stored by name, a null reference
	 * falls back to the comment tab and a null module to all, so onCreate always has a value to
	 * parse.
	 */
	public static CommentBlogFragment newInstance(
			String blogId,
			String userId,
			BlogReferenceSelection blogReferenceSelection,
			com.zalmevel.teams.model.Module logModule,
			long date, boolean whetherShowLog) {
		CommentBlogFragment f = new CommentBlogFragment();

		Bundle b = new Bundle();
		b.putString(EXTRA_BLOGID, blogId);
		b.putString(EXTRA_USERID, userId);
		if (blogReferenceSelection == null) {
			b.putString(EXTRA_BLOG_REFERENCE,
					BlogReferenceSelection.comment.getName());
		} else {
			b.putString(EXTRA_BLOG_REFERENCE,
					blogReferenceSelection.getName());
		}

		if (logModule == null) {
			b.putString(EXTRA_LOG_MODULE, com.zalmevel.teams.model.Module.all.getName());
		} else {
			b.putString(EXTRA_LOG_MODULE, logModule.getName());
		}

		b.putLong(EXTRA_DATE, date);
		b.putBoolean(EXTRA_WHETHER_SHOW_LOG, whetherShowLog);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every value falls back: ids null, date -1, comment tab, module all,
		// log hidden.
		mBlogId = getArguments() != null ? getArguments().getString(
				EXTRA_BLOGID) : null;
		mUserId = getArguments() != null ? getArguments().getString(EXTRA_USERID)
				: null;
		mDate = getArguments() != null ? getArguments().getLong(
				EXTRA_DATE) : -1;

		String blogReference = getArguments() != null ? getArguments()
				.getString(EXTRA_BLOG_REFERENCE) : null;
		if (TextUtils.isEmpty(blogReference)) {
			mBlogReference = BlogReferenceSelection.comment;
		} else {
			// The stored name is resolved with the enum's valueOf, so it has to match a constant
			// name exactly.
			mBlogReference = BlogReferenceSelection
					.valueOf(blogReference);
		}
		
		String blogModule = getArguments() != null ? getArguments()
				.getString(EXTRA_LOG_MODULE) : null;
		if (TextUtils.isEmpty(blogModule)) {
			mLogModule = com.zalmevel.teams.model.Module.all;
		} else {
			mLogModule = com.zalmevel.teams.model.Module
					.fromName(blogModule);
		}
		
		isShowLog = getArguments() != null ? getArguments().getBoolean(
				EXTRA_WHETHER_SHOW_LOG) : false;
		// Registered once per instance here and paired with unRegister in onDestroy, so recreating
		// the view does not register it again.
		register();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation; a View can have only one parent, so it
		// is detached from its previous container before being returned again, and setupViews runs
		// only on first inflation.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_comment_list, null);
		setupViews();
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// isContentViewLoaded makes this run once per instance, so a reused view gets no second
		// adapter, no second footer view and no duplicate manager listeners.
		if (!isContentViewLoaded) {
			commentManage = CommentManage.getInstance(mContext);
			commentManage.regCommentManageListener(mBaseCommentManageCallback);
			feedbackAdapter = new CommentAdapter(mContext);
			feedbackAdapter.setNeedLastLine(true);
			feedbackAdapter.setModule(Module.blog);
			feedbackAdapter.setCommentAdapterCallback(this);
			// The log adapter exists only when logs are shown; otherwise the system log list is
			// given a null adapter.
			if (isShowLog) {
				systemAdapter = new BlogSystemAdapter(mContext);
				mSearchCount = new SystemLogCount();
			}
			fileManage = FileManage.getInstance(mContext);
			fileManage.regFileManageListener(mFileManegeCallback);

			mBlogManage = BlogManage.getInstance(mContext);
			mBlogManage.regBlogManageListener(mBaseBlogManageCallback);

			// listview添加底部
			mListView_Comment.addFooterView(footView_Comment);
			// Footers are added before setAdapter, which ListView requires on older platform
			// versions.
			mListView_Comment.setAdapter(feedbackAdapter);
			mListview_Systemblog.addFooterView(footView_Log);
			mListview_Systemblog.setAdapter(systemAdapter);
			reloadData();
			// Initial visibility follows the tab given in the arguments; showUI then checks the
			// matching radio button.
			if (mBlogReference == BlogReferenceSelection.systemlog) {
				mListview_Systemblog.setVisibility(View.VISIBLE);
				mListView_Comment.setVisibility(View.GONE);
			} else {
				mListView_Comment.setVisibility(View.VISIBLE);
				mListview_Systemblog.setVisibility(View.GONE);
			}
			// showUI checks a radio button, which fires onCheckedChanged through the group
			// listener set in setupViews if that button was not already checked.
			showUI();

			isContentViewLoaded = true;
		}
	}

	/**
	 * Only stored; sent as an extra when a footer opens the full comment or log stream list.
	 */
	public void setTargetTitle(String targetTitle){
		mTargetTitle = targetTitle;
	}
	
	/**
	 * 装载控件
	 */
	private void setupViews() {
		// Runs from onCreateView before onViewCreated, so every view field used by onViewCreated
		// and showUI is set here. Two footers are inflated from the same layout, one per list,
		// each showing its own loading text until data arrives.
		mListView_Comment = (ListViewForScrollView) contentView
				.findViewById(R.id.lv_feedback);
		mListview_Systemblog = (ListViewForScrollView) contentView
				.findViewById(R.id.lv_systemblog);
		footView_Comment = LayoutInflater.from(mContext).inflate(
				R.layout.view_common_footview, null);
		footTextView_Comment = (TextView) footView_Comment
				.findViewById(R.id.tv_text);
		footView_Log = LayoutInflater.from(mContext).inflate(
				R.layout.view_common_footview, null);
		footTextView_Log = (TextView) footView_Log
				.findViewById(R.id.tv_text);
		footTextView_Comment.setBackgroundResource(android.R.color.transparent);
		footTextView_Log.setBackgroundResource(android.R.color.transparent);
		footTextView_Comment.setText(R.string.message_loading_comment);
		footTextView_Log.setText(R.string.message_loading_work_record);
		// 新增评论 TextView
		mAddFeedbakView = (TextView) contentView.findViewById(R.id.tv_addfeedback);
		mCommentTitleRadioButton = (RadioButton) contentView
				.findViewById(R.id.rb_feedback_title_1);
		RadioButton mLogRadioButton = (RadioButton) contentView.findViewById(R.id.rb_log_title_1);
		RadioButton mUnreadUserRadioButton = (RadioButton)contentView.findViewById(R.id.rb_unreaduser_title_1);
		// The log and unread-user tabs of the shared layout are always hidden; only the comment
		// tab and, optionally, the system log tab are used.
		mLogRadioButton.setVisibility(View.GONE);
		mUnreadUserRadioButton.setVisibility(View.GONE);
		// 系统日志 Radiobutton
		mSystemLogRadioButton = (RadioButton) contentView.findViewById(R.id.rb_systemlog_title_1);
		mFrameLayout_Header = (FrameLayout) contentView
				.findViewById(R.id.tv_fixlistviewheader);
		// 日志模块按钮
		mTaskButton = (Button) contentView.findViewById(R.id.btn_task);
		mTaskBlockImageView = (ImageView) contentView
				.findViewById(R.id.iv_block_task);
		mTaskFrameLayout = (FrameLayout) contentView
				.findViewById(R.id.fl_task);

		mAllButton = (Button) contentView.findViewById(R.id.btn_all);
		mAllBlockImageView = (ImageView) contentView
				.findViewById(R.id.iv_block_all);
		mAllFrameLayout = (FrameLayout) contentView
				.findViewById(R.id.fl_all);

		mCustomerButton = (Button) contentView.findViewById(R.id.btn_customer);
		mCustomerBlockImageView = (ImageView) contentView
				.findViewById(R.id.iv_block_customer);
		mCustomerFrameLayout = (FrameLayout) contentView
				.findViewById(R.id.fl_customer);

		mDocumentButton = (Button) contentView.findViewById(R.id.btn_document);
		mDocumentBlockImageView = (ImageView) contentView
				.findViewById(R.id.iv_block_document);
		mDocumentFrameLayout = (FrameLayout) contentView
				.findViewById(R.id.fl_document);

		mWorkflowButton = (Button) contentView.findViewById(R.id.btn_workflow);
		mWorkflowBlockImageView = (ImageView) contentView
				.findViewById(R.id.iv_block_workflow);
		mWorkflowFrameLayout = (FrameLayout) contentView
				.findViewById(R.id.fl_workflow);

		mMainlineFrameLayout = (FrameLayout) contentView
				.findViewById(R.id.fl_mainline);
		mMainlineButton = (Button) contentView.findViewById(R.id.btn_mainline);
		mMainlineBlockImageView = (ImageView) contentView
				.findViewById(R.id.iv_block_mainline);

		mWorkReportBlockImageView = (ImageView) contentView
				.findViewById(R.id.iv_block_workreport);
		mWorkReportButton = (Button) contentView
				.findViewById(R.id.btn_workreport);
		mWorkReportFrameLayout = (FrameLayout) contentView
				.findViewById(R.id.fl_workreport);
		mHorizontalScrollView_ModuleBtns = (HorizontalScrollView) contentView
				.findViewById(R.id.hs_module_btns);
		if (isShowLog) {
			mSystemLogRadioButton.setVisibility(View.VISIBLE);
		} else{
			mSystemLogRadioButton.setVisibility(View.GONE);
		}

		// Listeners are attached here, before showUI first checks a button in onViewCreated, so
		// that initial check goes through onCheckedChanged.
		this.mRadioGroup = (RadioGroup) contentView.findViewById(R.id.rg_feedbackLog);
		// 注册RadioGroup的状态改变监听
		mRadioGroup.setOnCheckedChangeListener(this);
		mAddFeedbakView.setOnClickListener(this);
		mAllButton.setOnClickListener(this);
		mTaskButton.setOnClickListener(this);
		mCustomerButton.setOnClickListener(this);
		mDocumentButton.setOnClickListener(this);
		mWorkflowButton.setOnClickListener(this);
		mWorkReportButton.setOnClickListener(this);
		mMainlineButton.setOnClickListener(this);

		if (isShowLog){			// 列表项点击事件
			mListview_Systemblog.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// Row taps act only while the log tab is active; the row's module picks
						// which detail screen is opened for its reference id, and a module without
						// a branch opens nothing.
						if (mBlogReference == BlogReferenceSelection.systemlog) {
							Blog mBlog = (Blog) systemAdapter.getItem(position);
							if (mBlog != null) {
								if (mBlog.getModule() == Module.task) {

									OpenIntentUtilty.goTaskInfo(mContext, mBlog.getRefId());
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
								} else if (mBlog.getModule() == Module.customer) {

									OpenIntentUtilty.goCustomerInfo(mContext, mBlog.getRefId());

									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
								} else if (mBlog.getModule() == Module.document) {
									OpenIntentUtilty.goDocumentInfo(mContext, mBlog.getRefId());
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
								} else if (mBlog.getModule() == Module.workflow) {
									OpenIntentUtilty.goWorkflowInfo(mContext, mBlog.getRefId());
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
								} else if (mBlog.getModule() == Module.mainline) {
									OpenIntentUtilty.goWorktragetDetail(mContext, mBlog.getRefId());

									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

								} else if (mBlog.getModule() == Module.workreport) {
									OpenIntentUtilty.openReportDetailByIdActivity(
											mContext, mBlog.getRefId());
									getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
		}

		// The footer's Boolean tag, set by initCommentList, is true only when more than
		// SHOW_PAGESIZE comments came back. Until a list has loaded the tag is unset, so unboxing
		// it throws, the catch swallows the exception and the tap does nothing.
		footTextView_Comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if ((Boolean) v.getTag()) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								CommentStreamListActivity.class);
						intent.putExtra("EXTRA_ITEM_MODULE",Module.blog.name());
						if (!TextUtils.isEmpty(mBlogId)) {
							intent.putExtra("EXTRA_ITEM_TARGET_ID",
									mBlogId);
						}
						if (!TextUtils.isEmpty(mTargetTitle)) {
							intent.putExtra("EXTRA_TARGET_TITLE",
									mTargetTitle);
						}
						// Type 1 selects the comment stream; the log footer sends 4 to the same
						// screen.
						intent.putExtra("EXTRA_TYPE_CURRENT", 1);
						intent.putExtra("EXTRA_BLOG_DATE", mDate);
						// A null module falls back to all, so the receiving screen always gets a
						// name.
						if(mLogModule!=null){
							intent.putExtra("EXTRA_BLOG_LOG_MODULE", mLogModule.name());
						}else{
							intent.putExtra("EXTRA_BLOG_LOG_MODULE", com.zalmevel.teams.model.Module.all.name());
						}
						intent.putExtra("EXTRA_BLOG_SHOW_LOG",isShowLog);
						intent.putExtra("EXTRA_BLOG_USER_ID",mUserId);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Same launch as the comment footer except for type 4, gated by the tag set in
		// initSystemBlogList.
		footTextView_Log.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if ((Boolean) v.getTag()) {
						Intent intent = new Intent();
						intent.setClass(mContext,
								CommentStreamListActivity.class);
						intent.putExtra("EXTRA_ITEM_MODULE",Module.blog.name());
						if (!TextUtils.isEmpty(mBlogId)) {
							intent.putExtra("EXTRA_ITEM_TARGET_ID",
									mBlogId);
						}
						if (!TextUtils.isEmpty(mTargetTitle)) {
							intent.putExtra("EXTRA_TARGET_TITLE",
									mTargetTitle);
						}
						intent.putExtra("EXTRA_TYPE_CURRENT", 4);
						intent.putExtra("EXTRA_BLOG_DATE", mDate);
						if(mLogModule!=null){
							intent.putExtra("EXTRA_BLOG_LOG_MODULE", mLogModule.name());
						}else{
							intent.putExtra("EXTRA_BLOG_LOG_MODULE", com.zalmevel.teams.model.Module.all.name());
						}
						intent.putExtra("EXTRA_BLOG_SHOW_LOG",isShowLog);
						intent.putExtra("EXTRA_BLOG_USER_ID",mUserId);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Removes this fragment's listeners from the manager singletons, matching the registrations in
	 * onViewCreated, and unregisters the receiver from onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		fileManage.unRegFileManageListener(mFileManegeCallback);
		mBlogManage.unRegBlogManageListener(mBaseBlogManageCallback);
		commentManage.unRegCommentManageListener(mBaseCommentManageCallback);
		unRegister();
	}

	/**
	 * Rewrites tab and button labels as name(count). With logs shown, a module whose count is 0
	 * has its frame hidden: task 0 and document 3 hide the task button and show the document
	 * button with (3) after its label. The all button and the system log tab both show
	 * getAllCount.
	 */
	private void showCountView() {

		// A fresh SystemLogCount is used when no response has set one yet.
		if (mSearchCount == null) {
			mSearchCount = new SystemLogCount();
		}

		mCommentTitleRadioButton.setText(getString(R.string.comment) + "(" + String.valueOf(mCommentCount) + ")");

		if (isShowLog){
			mSystemLogRadioButton.setText(getResources().getString(R.string.systemlog) + "("
					+ String.valueOf(mSearchCount.getAllCount()) + ")");
			mAllButton.setText(getResources().getString(R.string.str_blog) + "("
					+ String.valueOf(mSearchCount.getAllCount()) + ")");
			if (mSearchCount.getTask() == 0) {
				mTaskFrameLayout.setVisibility(View.GONE);
			} else {
				mTaskFrameLayout.setVisibility(View.VISIBLE);
				mTaskButton.setText(getResources().getString(R.string.str_task) + "("
						+ String.valueOf(mSearchCount.getTask()) + ")");
			}

			if (mSearchCount.getDocument() == 0) {
				mDocumentFrameLayout.setVisibility(View.GONE);
			} else {
				mDocumentFrameLayout.setVisibility(View.VISIBLE);
				mDocumentButton.setText(getResources().getString(R
						.string.str_documents)
						+ "("
						+ String.valueOf(mSearchCount.getDocument())
						+ ")");
			}

			if (mSearchCount.getCustomer() == 0) {
				mCustomerFrameLayout.setVisibility(View.GONE);
			} else {
				mCustomerFrameLayout.setVisibility(View.VISIBLE);
				mCustomerButton.setText(getResources().getString(R
						.string.str_clients)
						+ "("
						+ String.valueOf(mSearchCount.getCustomer())
						+ ")");
			}
			if (mSearchCount.getWorkflow() == 0) {
				mWorkflowFrameLayout.setVisibility(View.GONE);
			} else {
				mWorkflowFrameLayout.setVisibility(View.VISIBLE);
				mWorkflowButton.setText(getResources().getString(
						R.string.str_circuit)
						+ "("
						+ String.valueOf(mSearchCount.getWorkflow())
						+ ")");
			}
			if (mSearchCount.getMainline() == 0) {
				mMainlineFrameLayout.setVisibility(View.GONE);
			} else {
				mMainlineFrameLayout.setVisibility(View.VISIBLE);
				mMainlineButton.setText(getResources().getString(R
						.string.str_mainline)
						+ "("
						+ String.valueOf(mSearchCount.getMainline())
						+ ")");
			}
			if (mSearchCount.getWorkreport() == 0) {
				mWorkReportFrameLayout.setVisibility(View.GONE);
			} else {
				mWorkReportFrameLayout.setVisibility(View.VISIBLE);
				mWorkReportButton.setText(getResources().getString(R
						.string.str_workreport)
						+ "("
						+ String.valueOf(mSearchCount.getWorkreport())
						+ ")");
			}
		}

	}

	/**
	 * Chooses the add-comment link, the module bar and the checked tab from isShowLog and
	 * mBlogReference. In log mode exactly one block image is shown, marking mLogModule; all, and
	 * any module without its own branch, marks the all button.
	 */
	private void showUI() {
		if (!isShowLog){
			mAddFeedbakView.setVisibility(View.VISIBLE);
			mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
			mCommentTitleRadioButton.setChecked(true);
		}else{
			if (mBlogReference == BlogReferenceSelection.systemlog) {
				mAddFeedbakView.setVisibility(View.GONE);
				mHorizontalScrollView_ModuleBtns.setVisibility(View.VISIBLE);
				mSystemLogRadioButton.setChecked(true);
				if (mLogModule == com.zalmevel.teams.model.Module.task) {
					mAllBlockImageView.setVisibility(View.GONE);
					mTaskBlockImageView.setVisibility(View.VISIBLE);
					mDocumentBlockImageView.setVisibility(View.GONE);
					mCustomerBlockImageView.setVisibility(View.GONE);
					mWorkflowBlockImageView.setVisibility(View.GONE);
					mMainlineBlockImageView.setVisibility(View.GONE);
					mWorkReportBlockImageView.setVisibility(View.GONE);
				} else if (mLogModule == com.zalmevel.teams.model.Module.document) {
					mAllBlockImageView.setVisibility(View.GONE);
					mTaskBlockImageView.setVisibility(View.GONE);
					mDocumentBlockImageView.setVisibility(View.VISIBLE);
					mCustomerBlockImageView.setVisibility(View.GONE);
					mWorkflowBlockImageView.setVisibility(View.GONE);
					mMainlineBlockImageView.setVisibility(View.GONE);
					mWorkReportBlockImageView.setVisibility(View.GONE);
				} else if (mLogModule == com.zalmevel.teams.model.Module.customer) {
					mAllBlockImageView.setVisibility(View.GONE);
					mTaskBlockImageView.setVisibility(View.GONE);
					mDocumentBlockImageView.setVisibility(View.GONE);
					mCustomerBlockImageView.setVisibility(View.VISIBLE);
					mWorkflowBlockImageView.setVisibility(View.GONE);
					mMainlineBlockImageView.setVisibility(View.GONE);
					mWorkReportBlockImageView.setVisibility(View.GONE);
				} else if (mLogModule == com.zalmevel.teams.model.Module.workflow) {
					mAllBlockImageView.setVisibility(View.GONE);
					mTaskBlockImageView.setVisibility(View.GONE);
					mDocumentBlockImageView.setVisibility(View.GONE);
					mCustomerBlockImageView.setVisibility(View.GONE);
					mWorkflowBlockImageView.setVisibility(View.VISIBLE);
					mMainlineBlockImageView.setVisibility(View.GONE);
					mWorkReportBlockImageView.setVisibility(View.GONE);
				} else if (mLogModule == com.zalmevel.teams.model.Module.mainline) {
					mAllBlockImageView.setVisibility(View.GONE);
					mTaskBlockImageView.setVisibility(View.GONE);
					mDocumentBlockImageView.setVisibility(View.GONE);
					mCustomerBlockImageView.setVisibility(View.GONE);
					mWorkflowBlockImageView.setVisibility(View.GONE);
					mMainlineBlockImageView.setVisibility(View.VISIBLE);
					mWorkReportBlockImageView.setVisibility(View.GONE);
				} else if (mLogModule == com.zalmevel.teams.model.Module.workreport) {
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
			} else {
				mAddFeedbakView.setVisibility(View.VISIBLE);
				mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
				mCommentTitleRadioButton.setChecked(true);
			}
		}
	}

	public void update() {
		if (mBlogReference == BlogReferenceSelection.systemlog) {

		}
	}

	/**
	 * Same as refresh(true): shows the active tab's list and refetches it with a progress dialog.
	 */
	public void refresh() {
		if (mBlogReference == BlogReferenceSelection.systemlog) {
			mListview_Systemblog.setVisibility(View.VISIBLE);
			mListView_Comment.setVisibility(View.GONE);
			getSystemlogList(true);
		} else {
			mListView_Comment.setVisibility(View.VISIBLE);
			mListview_Systemblog.setVisibility(View.GONE);
			getCommentList(true);
		}
	}
	/**
	 * Called with false after an edit succeeds, so the list reloads without a dialog.
	 */
	public void refresh(boolean isNeedProgress){
		if (mBlogReference == BlogReferenceSelection.systemlog) {
			mListview_Systemblog.setVisibility(View.VISIBLE);
			mListView_Comment.setVisibility(View.GONE);
			getSystemlogList(isNeedProgress);
		} else {
			mListView_Comment.setVisibility(View.VISIBLE);
			mListview_Systemblog.setVisibility(View.GONE);
			getCommentList(isNeedProgress);
		}
	}
	
	/**
	 * Always asks for page 1 of PAGESIZE items; initCommentList then displays up to SHOW_PAGESIZE.
	 * With no blog id no request is sent, so the dialog and the guard are reset here.
	 */
	private void getCommentList(boolean isNeedProgress) {
		if(!isCommentDataLoading){
			if(isNeedProgress){
				showProgressDialog(true);
			}
			isCommentDataLoading = true;
			if(!TextUtils.isEmpty(mBlogId)){
				commentManage.getCommentList(
						mBaseCommentManageCallback.getCallbackId(),
						mBlogId, 1, PAGESIZE);
			}else{
				showProgressDialog(false);
				isCommentDataLoading = false;
			}
		}
		
	}

	/**
	 * Log counterpart of getCommentList: with no user id only a warning is logged and the dialog
	 * and guard are reset; otherwise the request filters by mLogModule and mDate.
	 */
	private void getSystemlogList(boolean isNeedProgress) {
		if(!isLogDataLoading){
			if(isNeedProgress){
				showProgressDialog(true);
			}
			isLogDataLoading = true;
			if(TextUtils.isEmpty(mUserId)){
				LogUtil.w(TAG, "The blog user is null,please check it.");
				showProgressDialog(false);
				isLogDataLoading = false;
			}else{
				mBlogManage.getBlog(mBaseBlogManageCallback.getCallbackId(), mUserId, mLogModule, mDate, false, PAGESIZE, 1, false);
			}
		}
	}
	
	/**
	 * Builds a comment stamped with the current time, location and the logged-in user as
	 * commentor, and saves it with the ids of the uploaded attachments. mAttachments must be
	 * non-null; onActivityResult sets it before any path reaches here.
	 */
	private void addComment(String content, double latitude, double longitude,
			String location) {
		Comment comment = new Comment();
		comment.setAddTime(Calendar.getInstance().getTimeInMillis());
		comment.setContent(content);
		comment.setTargetId(mBlogId);
		comment.setModule(Module.blog);
		comment.setLatitude(latitude);
		comment.setLongitude(longitude);
		comment.setcheckAddress(location);
		comment.setCommentor(EmployeeManage.getInstance(mContext).loadUser(
				SharedPreferencesUtil.getLoginUserId(mContext)));
		ArrayList<String> ids = new ArrayList<String>();
		for (Attachment a : mAttachments) {
			ids.add(a.getId());
		}

		showProgressDialog(true);
		commentManage.saveComment(mBaseCommentManageCallback.getCallbackId(), comment,
				feedbackId, ids,Module.blog);
		// The reply target is cleared right after the request, so the next comment is not sent
		// with this id.
		feedbackId = "";
	}

	// 新增评论
	public void addComment(String feedbackText) {
		// Text-only variant: no time, location or attachments are set, and null attachment ids are
		// passed to saveComment.
		Comment comment = new Comment();
		comment.setContent(feedbackText);
		comment.setTargetId(mBlogId);
		comment.setModule(Module.blog);
		comment.setCommentor(EmployeeManage.getInstance(mContext).loadUser(
				SharedPreferencesUtil.getLoginUserId(mContext)));
		showProgressDialog(true);
		commentManage.saveComment(mBaseCommentManageCallback.getCallbackId(), comment,
				feedbackId, null, Module.blog);
		feedbackId = "";
	}

	/**
	 * 按添加时间倒序排序
	 */
	private ArrayList<Comment> sortComment(ArrayList<Comment> comments) {
		// Sorts in place, newest first, comparing the long times rather than subtracting them;
		// times 100, 300, 200 become 300, 200, 100. A null or empty list comes back unchanged.
		if (comments == null || comments.size() < 1) {
			return comments;
		}
		Collections.sort(comments, new Comparator<Comment>() {

			@Override
			public int compare(Comment lhs, Comment rhs) {
				return rhs.getAddTime() > lhs.getAddTime() ? 1
						: (rhs.getAddTime() < lhs.getAddTime() ? -1 : 0);
			}

		});
		return comments;
	}

	/**
	 * Clears the adapter first, so an empty result leaves no stale rows. Zero items show the
	 * no-comment text; 1 to 6 are added in received order; more than 6 are sorted newest first and
	 * cut to 6. For 9 returned comments the 6 newest are shown and the footer tag becomes true, so
	 * a tap opens the full list.
	 */
	private void initCommentList(ArrayList<Comment> comments, boolean isNext) {
		feedbackAdapter.clear();
		if (mBlogReference == BlogReferenceSelection.comment) {
			feedbackAdapter.notifyDataSetChanged();
		}
		if (comments == null || comments.size() < 1) {
			footTextView_Comment.setText(R.string.no_comment);
			footTextView_Comment.setTag(false);
			return;
		}
		ArrayList<Comment> result = null;
		if (comments.size() <= SHOW_PAGESIZE && comments.size() > 0) {
			footTextView_Comment.setText(R.string.no_more_comment);
			footTextView_Comment.setTag(false);
			for(Comment c:comments){
				feedbackAdapter.addItem(c);
			}
			if (mBlogReference == BlogReferenceSelection.comment) {
				feedbackAdapter.notifyDataSetChanged();
			}
			return;
		} else {
			footTextView_Comment.setText(R.string.read_more_comment);
			footTextView_Comment.setTag(true);
			result = new ArrayList<Comment>();
			comments = sortComment(comments);
			for (int i = 0; i < SHOW_PAGESIZE; i++) {
				result.add(comments.get(i));
			}

			feedbackAdapter.addItems(result);
			if (mBlogReference == BlogReferenceSelection.comment) {
				feedbackAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Same three cases as initCommentList but without sorting: the first six blogs are kept in
	 * received order, and each row is added with the current module filter.
	 */
	private void initSystemBlogList(ArrayList<Blog> comments, boolean isNext) {
		systemAdapter.clearAll();
		if (mBlogReference == BlogReferenceSelection.systemlog) {
			systemAdapter.notifyDataSetChanged();
		}

		if (comments == null || comments.size() < 1) {
			footTextView_Log.setText(R.string.no_work_record);
			footTextView_Log.setTag(false);
			return;
		}
		if (comments.size() <= SHOW_PAGESIZE && comments.size() > 0) {
			footTextView_Log.setText(R.string.no_more_work_record);
			footTextView_Log.setTag(false);
			for(Blog c:comments){
				systemAdapter.addBlog(c, mLogModule);
			}

			if (mBlogReference == BlogReferenceSelection.systemlog) {
				systemAdapter.notifyDataSetChanged();
			}
			return;
		} else {
			footTextView_Log.setText(R.string.read_more_work_record);
			footTextView_Log.setTag(true);

			for (int i = 0; i < SHOW_PAGESIZE; i++) {
				systemAdapter.addBlog(comments.get(i), mLogModule);
			}
			if (mBlogReference == BlogReferenceSelection.systemlog) {
				systemAdapter.notifyDataSetChanged();
			}

		}

	}

	// 开启新增评论
	public void goAddCommentActivity(String feedbackId) {
		// Opens the editor for a new comment; the text, location and any files come back to
		// onActivityResult under REQUEST_CODE_ADD_FEEDBACK.
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, TransparentEditActivity.class);
		mIntent.putExtra("TASK_TEXT", "");
		mIntent.putExtra("NEED_ATTACHMENT", true);
		mIntent.putExtra("EXTRA_IS_CAN_EMPTY", true);
		if (!TextUtils.isEmpty(feedbackId)) {
			mIntent.putExtra("EXTRA_FEEDBACKID", feedbackId);
		}
		mIntent.putExtra("TITLE",
				getString(R.string.title_feedback_input1));
		mIntent.putExtra("STRING_MAX_LENGTH", 2000);
		startActivityForResult(mIntent, REQUEST_CODE_ADD_FEEDBACK);
	}

	/**
	 * Reply editor: same request code as a new comment, with location turned off. The reply target
	 * is held in feedbackId, set by onCommentMenuClick before this call.
	 */
	public void goAddCommentReplyActivity(String feedbackId) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, TransparentEditActivity.class);
		mIntent.putExtra("TASK_TEXT", "");
		mIntent.putExtra("NEED_ATTACHMENT", true);
		mIntent.putExtra("EXTRA_IS_NEED_LOCATION", false);
		mIntent.putExtra("EXTRA_IS_FEEDBACK", true);
		mIntent.putExtra("NEED_MEIDAFILE", false);
		mIntent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);
		if (!TextUtils.isEmpty(feedbackId)) {
			mIntent.putExtra("EXTRA_FEEDBACKID", feedbackId);
		}
		mIntent.putExtra("TITLE",
				getString(R.string.title_feedback_input2));
		mIntent.putExtra("EXTRA_IS_CAN_EMPTY", true);
		mIntent.putExtra("STRING_MAX_LENGTH", 2000);
		startActivityForResult(mIntent, REQUEST_CODE_ADD_FEEDBACK);
	}

	/**
	 * The add link only notifies the listener set through setOnBlogCommentListener. Each module
	 * button switches the log filter, refetches with a dialog and moves the highlight through
	 * showUI.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addfeedback:
			if (mBlogCommnetListener != null) {
				mBlogCommnetListener.onBlogCommentClick();
			}
			break;
		case R.id.btn_all:
			mLogModule = com.zalmevel.teams.model.Module.all;
			getSystemlogList(true);
			showUI();
			break;
		case R.id.btn_task:
			mLogModule = com.zalmevel.teams.model.Module.task;
			getSystemlogList(true);
			showUI();
			break;
		case R.id.btn_document:
			mLogModule = com.zalmevel.teams.model.Module.document;
			getSystemlogList(true);
			showUI();
			break;
		case R.id.btn_customer:
			mLogModule = com.zalmevel.teams.model.Module.customer;
			getSystemlogList(true);
			showUI();
			break;
		case R.id.btn_workflow:
			mLogModule = com.zalmevel.teams.model.Module.workflow;
			getSystemlogList(true);
			showUI();
			break;
		case R.id.btn_mainline:
			mLogModule = com.zalmevel.teams.model.Module.mainline;
			getSystemlogList(true);
			showUI();
			break;
		case R.id.btn_workreport:
			mLogModule = com.zalmevel.teams.model.Module.workreport;
			getSystemlogList(true);
			reloadData();
			showUI();
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the group's current checked id, then switches the tab state, the visible list and that
	 * list's footer loading text for the comment or system log tab.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		int checkId = radioGroup.getCheckedRadioButtonId();
		switch (checkId) {
		case R.id.rb_feedback_title_1:
			mBlogReference = BlogReferenceSelection.comment;
			mCommentTitleRadioButton.setChecked(true);
			mFrameLayout_Header.setVisibility(View.VISIBLE);
			mAddFeedbakView.setVisibility(View.VISIBLE);
			mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
			mListView_Comment.setVisibility(View.VISIBLE);
			mListview_Systemblog.setVisibility(View.GONE);
			footTextView_Comment.setText(R.string.message_loading_comment);
			reloadData();
			break;
		case R.id.rb_systemlog_title_1:
			mBlogReference = BlogReferenceSelection.systemlog;
			mSystemLogRadioButton.setChecked(true);
			mFrameLayout_Header.setVisibility(View.VISIBLE);
			mAddFeedbakView.setVisibility(View.GONE);
			mHorizontalScrollView_ModuleBtns.setVisibility(View.VISIBLE);
			mListview_Systemblog.setVisibility(View.VISIBLE);
			mListView_Comment.setVisibility(View.GONE);
			footTextView_Log.setText(R.string.message_loading_work_record);
			reloadData();
			break;
		default:
			break;
		}

	}

	/**
	 * Set through setOnBlogCommentListener; while null, tapping the add link does nothing.
	 */
	private BlogCommnetClickListener mBlogCommnetListener;

	/**
	 * 转发内容
	 */
	@Override
	public void onForwardMenuClick(Comment comment, View anchor, View view) {
		// Starts creating a task prefilled with the comment's content.
		OpenIntentUtilty.createTask(mContext, comment.getContent());
		getActivity().overridePendingTransition(R.anim.push_bottom_in,
				R.anim.push_bottom_out);
	}
	/**
	 * 回复评论
	 */
	@Override
	public void onCommentMenuClick(Comment comment, View anchor, View view) {
		// Remembers the reply target for saveComment and opens the reply editor.
		feedbackId = comment.getId();
		goAddCommentReplyActivity(feedbackId);
	}
	/**
	 * 编辑评论
	 */
	@Override
	public void onEditMenuClick(Comment comment, View anchor, View view) {
		// The comment is kept in mEditComment because editCommentServer later changes it and sends
		// it, once the editor's result and any uploads are back.
		onEditMenuClickAction = new CommentAdapter.OnEditMenuClickAction(this,comment,feedbackAdapter);
		this.mEditComment = comment;
		onEditMenuClickAction.execute();
	}

	/**
	 * Only OK results are processed; any other result clears feedbackId, so a cancelled reply does
	 * not carry its target into the next comment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_FEEDBACK:
				// Routes the coming upload callbacks to the add path, and restarts the shared
				// upload counter and the attachment list.
				isEditComment = false;
				mEditUploadCount = 0;
				mAttachments = new ArrayList<Attachment>();
				feedbackText = data
						.getStringExtra("TASK_TITLE");
				// A missing location defaults to 0, and a null location text becomes an empty
				// string.
				this.latitude = data.getDoubleExtra("LATITUDE", 0);
				this.longitude = data.getDoubleExtra("LONGITUDE",
						0);
				if (data.getStringExtra("LOCATION") != null) {
					this.locationStr = data
							.getStringExtra("LOCATION");
				} else {
					this.locationStr = "";
				}

				mFiles = (ArrayList<File>) data
						.getSerializableExtra("FILE_LIST");

				// With files, only the first is uploaded here; each success in uploadFileCommon
				// starts the next, and the comment is saved after the last. Empty text is replaced
				// by an uploaded-count message built from the file count, for 2 files the uploaded
				// text, then 2, then the file suffix.
				if (mFiles != null && mFiles.size() > 0) {
					if (mFiles.size() > 0) {
						if (TextUtils.isEmpty(feedbackText)) {
							feedbackText = getString(R.string.uploaded)
									+ String.valueOf(mFiles.size())
									+ getString(R.string.uploaded_connect_file);
						}
						File file = mFiles.get(0);
						fileManage.uploadFile(null, file);
					}
				} else {
					// Without files the comment is saved only when it has text; otherwise a tip is
					// shown and nothing is sent.
					if (!TextUtils.isEmpty(feedbackText)) {
						addComment(feedbackText, latitude, longitude,
								locationStr);
					} else {
						showMessage(R.string.comment_empty_tip2);
					}
				}
				break;
			// 1011 is the edit result; the counter is reset before onEditCommentResult may start a
			// new upload chain.
			case 1011:
				mEditUploadCount = 0;
				onEditCommentResult(data);
				break;
			default:
				break;
			}
		} else {
			feedbackId = "";
		}
	}

	/**
	 * 装载点击监听事件
	 * 
	 * @param mBlogCommnetListener
	 */
	public void setOnBlogCommentListener(
			BlogCommnetClickListener mBlogCommnetListener) {
		this.mBlogCommnetListener = mBlogCommnetListener;
	}

	/**
	 * 点击监听回调接口
	 * 
	 */
	public interface BlogCommnetClickListener {
		/**
		 * Implemented by the host to handle a tap on the add-comment link.
		 */
		public void onBlogCommentClick();
	}

	/**
	 * Replaces the target used by later comment fetches and saves; it does not refetch by itself.
	 */
	public void setBlogTargetid(String blogId) {
		this.mBlogId = blogId;
	}

	private void reloadData() {
	}

	/**
	 * Opens a preview of all the comment's attachments, starting at the tapped position.
	 */
	@Override
	public void onAttachmentClick(ArrayList<Attachment> atts, View anchor,
			int postion) {
		OpenIntentUtilty.goToMultipleAttachPreview(mContext, atts, postion);
		getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * Shows the comment's saved location on a map screen; a null comment is ignored.
	 */
	@Override
	public void onCommentMapAddress(Comment comment, View anchor) {
		if (comment != null) {
			Intent i = new Intent(mContext, AttendanceLocationActivity.class);
			i.putExtra("LATITUDE", comment.getLatitude());
			i.putExtra("LONGITUDE", comment.getLongitude());
			i.putExtra("FLG", "SHOWLOCATION");
			i.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
			i.putExtra("LOCATION", comment.getcheckAddress());
			i.putExtra("EXTRA_IS_FROM_COMMENT", true);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	@Override
	public void onUserIconClick(Comment comment, View anchor, String userid) {
		CardInfoActivity.launch(mContext, userid);
	}

	/**
	 * The receiver listens only for the module comment-added action.
	 */
	private void register() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.zalmevel.teams.ACTION.COMMENT.ADD.BY.MODULE");
		mContext.registerReceiver(mReceiver, mFilter);
	}

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; the catch
	 * keeps onDestroy from failing in that case.
	 */
	private void unRegister() {
		try {
			if (mReceiver != null) {
				mContext.unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 编辑评论结果返回
	 * @param data
	 */
	private void onEditCommentResult(Intent data){
		// Marks the edit path and stores the editor's text, at-links, relevances, original
		// content, new files and kept attachments in the edit fields. It then either starts the
		// upload chain or edits at once. With files, this.feedbackText becomes the uploaded-count
		// text, which only feeds the non-empty check in uploadFileCommon; the typed text stays in
		// mEditResult, which is what editCommentServer sends.
		String feedbackText = "";
		ArrayList<Atlink> links = null;
		ArrayList<Relevance> relevanceArrayList = null;
		ArrayList<File> mModifiedFileList = null;
		isEditComment = true;
		feedbackText = data
				.getStringExtra("TASK_TITLE");
		links = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
		relevanceArrayList = (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
		mEditOrginContent = data.getStringExtra("EXTRA_FEEDBACK_ORGIN_CONTENT");
		mModifiedFileList = (ArrayList<File>) data
				.getSerializableExtra("FILE_LIST");

		mEditAttachments = (ArrayList<Attachment>) data
				.getSerializableExtra("EXTRA_EDIT_ATTACHMENT_LIST");
		// A missing list becomes empty, so uploadFileCommon can append the new attachments to it.
		if(mEditAttachments==null){
			mEditAttachments = new ArrayList<Attachment>();
		}
		
		this.feedbackText = feedbackText;
		mEditResult = feedbackText;
		mEditLinks = links;
		mEditRelevanceList = relevanceArrayList;
		mEditFiles = mModifiedFileList;
		if (mEditFiles != null && mEditFiles.size() > 0) {
			this.feedbackText = getResources().getString(R.string.uploaded_file_count,
							mEditFiles.size());
			File file = mEditFiles.get(0);
			fileManage.uploadFile(null, file);
		} else {
			editCommentServer();
		}
	}


	/**
	 * Copies the edit fields onto mEditComment and sends it. At-links are ordered by atIndex
	 * ascending and turned into CommentAtUser entries; any exception is printed and no request is
	 * sent.
	 */
	public void editCommentServer( ) {
		try {
			mEditComment.setContent(mEditResult);
			if (mEditLinks != null && mEditLinks.size() > 0) {
				ArrayList<CommentAtUser> comment_AtUsers = new ArrayList<CommentAtUser>();

				Collections.sort(mEditLinks, new Comparator<Atlink>() {
					@Override
					public int compare(Atlink lhs, Atlink rhs) {
						return lhs.getAtIndex() - rhs.getAtIndex();
					}
				});
				// setUserDatas is given the same list on each pass, so after the loop the comment
				// holds an entry for every link.
				for (Atlink link : mEditLinks) {
					CommentAtUser user = new CommentAtUser();
					user.setUserId(link.getUserId());
					user.setUserName(link.getUserName());
					user.setAtType(link.getAtType());
					user.setUserIdIndex(""+link.getTempAtIndex());
					comment_AtUsers.add(user);
					mEditComment.setUserDatas(comment_AtUsers);
				}

			} else {
				mEditComment.setUserDatas(null);
			}
			// The original content is only replaced when the editor returned one.
			if (!TextUtils.isEmpty(mEditOrginContent)) {
				mEditComment.setTempOrginContent(mEditOrginContent);

				if (mEditLinks != null && mEditLinks.size() > 0) {
					// Each @name in the original content becomes :@id;, so "hi @X" with id 7
					// becomes "hi :@7;".
					String newContent = mEditOrginContent;
					for (Atlink link : mEditLinks) {
						newContent = newContent.replace("@" + link.getUserName(),
								":" + "@" + link.getUserId() + ";");
					}
					mEditComment.setOriginContent(newContent);
				} else {
					mEditComment.setOriginContent(mEditOrginContent);
				}
			}

			// An empty list is sent instead of null when no attachments remain.
			if (mEditAttachments != null && mEditAttachments.size() > 0) {
				mEditComment.setAttachments((mEditAttachments));
			}else{
				mEditComment.setAttachments(new ArrayList<Attachment>());
			}

			mEditComment.setRelevanceList(mEditRelevanceList);
			commentManage.editComment(mBaseCommentManageCallback.getCallbackId(),
					mEditComment, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Edit state shared by onEditMenuClick, onEditCommentResult, the upload callback and
	 * editCommentServer; isEditComment decides whether the upload callback uses the add fields or
	 * the edit fields.
	 */
	private Comment mEditComment;
	private boolean isEditComment = false;
	private ArrayList<File> mEditFiles;
	private ArrayList<Attachment> mEditAttachments;
	private String mEditResult;
	private ArrayList<Atlink> mEditLinks;
	private ArrayList<Relevance> mEditRelevanceList;
	private String mEditOrginContent;
	/**
	 * Counts finished uploads of the current chain on both the add and edit paths; reset at the
	 * start of each chain.
	 */
	private int mEditUploadCount = 0;
	/**
	 * Handles one finished upload. A path that matches a file in the list is counted and its
	 * attachment kept. When the count reaches the list size the comment is added or edited;
	 * otherwise the file after the finished one is uploaded. With 3 files, file 1 starts after
	 * file 0, file 2 after file 1, and after file 2 the count is 3 and the save runs.
	 */
	private void uploadFileCommon(ArrayList<File> mFiles, ArrayList<Attachment> mAttachments, String path,Attachment att,boolean isEdit){
		if(mFiles==null){
			return ;
		}
		boolean isFind=false;
		for (File f : mFiles) {
			if (f.getAbsolutePath().equals(path)) {
				isFind = true;
				break;
			}
		}
		if (isFind) {
			mEditUploadCount ++;
			mAttachments.add(att);
		}
		
		if (mEditUploadCount == mFiles.size()) {
			// When this preference is false (it defaults to true), the photos taken for the
			// comment are deleted from the device and the path list is dropped before saving.
			if (!SharedPreferencesUtil.getBoolean(
					getActivity(),
					"TAKE_PHOTO_IS_SAVE_TO_PHONE"
							+ SharedPreferencesUtil
									.getLoginUserId(getActivity()), true)) {
				if (Constants.mTakPhotoPathList != null
						&& Constants.mTakPhotoPathList.size() > 0) {
					for (int i = 0; i < Constants.mTakPhotoPathList.size(); i++) {
						String tPath = Constants.mTakPhotoPathList.get(i);
						if (!TextUtils.isEmpty(tPath)) {
							FileUtils.deleteFileByContentProvider(getActivity(),
									tPath);
						}
					}
				}
				Constants.mTakPhotoPathList = null;
			}
			// The text check uses feedbackText, which both the add and the edit path fill before
			// uploading.
			if (!TextUtils.isEmpty(feedbackText)) {
				if(isEdit){
					mEditUploadCount = 0;
					editCommentServer();
				}else{
					addComment(feedbackText, latitude, longitude, locationStr);
				}
			} else {
				showMessage(R.string.comment_empty_tip2);
			}
		} else {
			// 继续上传下一个附件
			File file = new File(path);
			// indexOf relies on File.equals comparing paths to find the finished file's position;
			// the message shows progress as position+1 over the total.
			int i = mFiles.indexOf(file);
			showMessage(getString(R.string.blog_attachment_upload)
					+ ((i + 1) + "/" + mFiles.size()));
			showProgressDialog(true);
			fileManage.uploadFile(null, mFiles.get(i + 1));
		}
	}
	/**
	 * Upload results go to the add or edit path according to isEditComment; a result that arrives
	 * while that path has no file list is dropped.
	 */
	private BaseFileManegeCallback mFileManegeCallback = new BaseFileManegeCallback() {
		@Override
		public void onUploadSuccess(String taskId, String filePath,
				Attachment attachment) {
			super.onUploadSuccess(taskId, filePath, attachment);
			if(isEditComment){
				if(mEditFiles==null){
					return ;
				}
				uploadFileCommon(mEditFiles, mEditAttachments, filePath, attachment,true);
			}else {
				if(mFiles==null){
					return ;
				}
				uploadFileCommon(mFiles, mAttachments, filePath, attachment, false);
			}
		}

		// A failure only shows a message; no further file is uploaded from here, so the comment is
		// not saved.
		@Override
		public void onUploadError(String taskId, String filePath) {
			super.onUploadError(taskId, filePath);
			showMessage(R.string.comment_attachment_upload_failed);
		}

		// Hides the progress dialog after each upload call finishes.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			if (mAttachments != null
					&& mFiles != null
					&& mAttachments.size() == mFiles.size()) {
				showProgressDialog(false);
			}
			showProgressDialog(false);
			
		}
	};
	/**
	 * Handles comment responses; every method except onApiFinished ignores ids other than this
	 * callback's.
	 */
	private BaseCommentManageCallback mBaseCommentManageCallback = new BaseCommentManageCallback(){

		@Override
		public void onModifyCommentInfoSuccess(long callbackId) {
			super.onModifyCommentInfoSuccess(callbackId);
			if (callbackId!=this.getCallbackId()) {
				return;
			}
			// After an edit the adapter is emptied and the active tab is refetched without a
			// dialog.
			feedbackAdapter.clearObject();
			refresh(false);
		}


		@Override
		public void onSaveCommentInfoSuccess(long callbackid,
                                             Comment comment, Stream mStream) {
			super.onSaveCommentInfoSuccess(callbackid, comment, mStream);
			if (callbackid!=this.getCallbackId()) {
				return;
			}
			showMessage(R.string.add_comment_success);
			feedbackAdapter.addItem(comment);
			// With at most SHOW_PAGESIZE rows on the comment tab, the footer says there are no
			// more.
			if (feedbackAdapter.getCount() <= SHOW_PAGESIZE
					&& mBlogReference == BlogReferenceSelection.comment) {
				footTextView_Comment.setText(R.string.comment_no_more);
			}
			if (mBlogReference != BlogReferenceSelection.systemlog) {
				feedbackAdapter.notifyDataSetChanged();
			}
			feedbackId = "";
			mCommentCount++;
			mCommentTitleRadioButton.setText(getString(R.string.comment) + "(" + String.valueOf(mCommentCount) + ")");
		}

		@Override
		public void onGetCommentListSuccess(long callbackid,
                                            ArrayList<Comment> objects, int totalCount, int curIndex) {
			super.onGetCommentListSuccess(callbackid, objects, totalCount, curIndex);
			if (callbackid!=this.getCallbackId()) {
				return;
			}
			// A comment list that arrives while the log tab is active is dropped.
			if (mBlogReference == BlogReferenceSelection.comment) {
				initCommentList(objects, false);
			}
		}

		@Override
		public void onSaveCommentInfofailed(long callbackid, Comment comment) {
			super.onSaveCommentInfofailed(callbackid, comment);
			if (callbackid!=this.getCallbackId()) {
				return;
			}
			// On a failed save the comment is still shown and counted, as on success, only without
			// the success message.
			feedbackAdapter.addItem(comment);
			if (mBlogReference != BlogReferenceSelection.systemlog) {
				feedbackAdapter.notifyDataSetChanged();
			}
			feedbackId = "";
			mCommentCount++;
			mCommentTitleRadioButton.setText(getString(R.string.comment) + "(" + String.valueOf(mCommentCount) + ")");
		}


		// Clears the fetch guard and hides the dialog on every finished call, whatever its id.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			isCommentDataLoading = false;
		}
		
	};

	/**
	 * Handles the blog page response, which carries the per-module counts and the blog itself.
	 */
	private BaseBlogManageCallback mBaseBlogManageCallback = new BaseBlogManageCallback(){

		@Override
		public void onGetBlogDetailInformationSuccess(long callbackId,
				BlogDatePage datePage, ArrayList<Blog> blogs) {
			super.onGetBlogDetailInformationSuccess(callbackId, datePage, blogs);
			
			if (getCallbackId() != callbackId) {
                return;
            }

			if (datePage != null && datePage.getSearchCount() != null) {
				mSearchCount = datePage.getSearchCount();
			} else {
				mSearchCount = new SystemLogCount();
			}
			// The comment count is the larger of the blog's count in the response and the locally
			// stored count for that blog id; with 4 and 6 it becomes 6.
			if (datePage == null||datePage.getBlog()==null) {
				mCommentCount = 0;
			}else{
			    int count = commentManage.loadCommentCountByTargetId(datePage.getBlog().getId());
				mCommentCount = datePage.getBlog().getCommentCount()>count?(datePage.getBlog().getCommentCount()):count;
			}
			
			// Counts are shown before the rows; the rows are added even while the comment tab is
			// active, without notifying the hidden list.
			showCountView();
			initSystemBlogList(blogs, false);
			
		}

		// Clears the log fetch guard and hides the dialog on every finished call.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			isLogDataLoading = false;
			showProgressDialog(false);
		}

	
	};
}
