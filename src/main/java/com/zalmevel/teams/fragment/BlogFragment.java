/*
 * Shows a paged, expandable list of daily blog pages for one user and switches between five views
 * (own, others', unread, comments on mine, replies to mine) from a dropdown. Every load goes
 * through BlogManage, and its results arrive on mBaseBlogManageCallback, which sets the has-more
 * flag, fills the adapter through initializeList and clears isDataLoading. Offline, reloadData
 * reads cached pages through an Rx stream instead. Publishing comes back from an editor through
 * onActivityResult, uploads the picked files one at a time through FileManage and publishes once
 * all are counted. Broadcasts, a ten-minute timer and scroll-to-end paging all call the same load
 * methods, and mCurrentPage decides whether results replace the list or extend it.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.BlogDetailActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.ImagePagerActivity;
import com.zalmevel.teams.activity.SelectDateActivity;
import com.zalmevel.teams.activity.StatisticsSeparateActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.adapter.BlogExpandableAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.mc.McEntity;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.adapter.TeamShareAdapter;
import com.zalmevel.teams.teamshare.view.praisetag.Tag;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.ActivityFilterHelper;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the adapter's child-element listener, the list's scroll listener and the item-click
 * listener; of the TeamShareAdapter item callbacks, only the Blog image click does anything here.
 */
public class BlogFragment extends BaseFragment implements View.OnClickListener,
		BlogExpandableAdapter.BlogChildElementListener, AbsListView.OnScrollListener,
		TeamShareAdapter.ItemClickListenter {

	private static final String TAG = BlogFragment.class.getSimpleName();

	// 获取blog列表的刷新
	private static final int GET_BLOG_LIST_REFRESH = 65536 + 1;

	private ExpandableListView mExpandableListView;
	private BlogExpandableAdapter mAdapter;
	/**
	 * Guard set by every get*Infos request and cleared by the success callbacks or onApiFinished;
	 * while it is true, further requests for any view are silently dropped, so a stuck true value
	 * would stop all loading.
	 */
	private boolean isDataLoading = false;
	private FileManage mFileManage;
	/**
	 * Upload bookkeeping for one publish: mFiles holds the files picked in the editor and
	 * mAttachments collects the server attachment for each finished upload; equal sizes mean every
	 * file has been uploaded.
	 */
	private ArrayList<Attachment> mAttachments;
	private ArrayList<File> mFiles;
	/**
	 * Text typed in the editor for the current publish, kept here so the upload callback can send
	 * it once the attachments are done.
	 */
	private String publishText = "";
	/**
	 * Receives list and publish results from BlogManage; it is registered in initManagers and
	 * unregistered in onDestroyView.
	 */
	BaseBlogManageCallback mBaseBlogManageCallback = new BaseBlogManageCallback() {

		// Result for the mine and others views; it also decides which icon the floating button
		// shows and starts the form lookups for the rows.
		@Override
		public void onGetBlogDatePagesSuccess(long callbackId, String userId, ArrayList<BlogDatePage> datas) {
			super.onGetBlogDatePagesSuccess(callbackId, userId, datas);
			mPullRefreshLayout.removeWaitView();
			// A response of 10 or more entries counts as a full page, so another page may exist;
			// isHasMore gates scroll paging in onScrollStateChanged.
			if (datas != null && datas.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}

			// On the first page the first entry is taken as today's page. The button switches to
			// the edit icon only when that page already has content, and to the plus icon when the
			// entry itself is null.
			if (mCurrentPage == 1 && datas != null && datas.size() > 0) {
				mTodayBlogDatePage = datas.get(0);
				if (mTodayBlogDatePage != null) {
					Blog blog = mTodayBlogDatePage.getBlog();
					if (blog != null && !TextUtils.isEmpty(blog.getContent())) {
						mFabButton.setImageResource(R.drawable.blog_list_edit_icon);
					}
				} else {
					mFabButton.setImageResource(R.drawable.ic_plus);
				}
			}

			// initializeList runs before getCustomerView, and both read mCurrentPage, so on page 1
			// both clear their previous rows and form lists.
			initializeList(datas, false);
			getCustomerView(datas);
			// This timestamp is read in onResume to force a refresh once it is more than 30
			// minutes old.
			SharedPreferencesUtil.saveData(mContext, "KEY_BLOG_LIST_LASTUPDATETIME",
					System.currentTimeMillis());
			isDataLoading = false;
			showMessage(getString(R.string.message_get_data_ok));
		}

		@Override
		public void onGetUnreadBlogDatePagesSuccess(ArrayList<BlogDatePage> datas) {
			super.onGetUnreadBlogDatePagesSuccess(datas);
			mPullRefreshLayout.removeWaitView();
			if (datas != null && datas.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}
			getCustomerView(datas);

			// 记录本页最后一条的时间，用于加载下一页
			if (datas != null && datas.size() == PAGESIZE) {
				// Only an exactly full page records a cursor: with 10 entries, index 9 supplies
				// the date and the blog create time that getUnreadBlogList receives for the next
				// page; -1 means no cursor.
				BlogDatePage lastPage = datas.get(PAGESIZE - 1);
				if (lastPage == null) {
					lastBlogTime = -1;
					lastCreateTime = -1;
				} else {
					lastBlogTime = lastPage.getDate();
					if (lastPage.getBlog() == null) {
						lastCreateTime = -1;
					} else {
						lastCreateTime = lastPage.getBlog().getCreateTime();
					}
				}
			}

			initializeList(datas, false);
			SharedPreferencesUtil.saveData(mContext, "KEY_BLOG_LIST_LASTUPDATETIME",
					System.currentTimeMillis());
			isDataLoading = false;
			showMessage(getString(R.string.message_get_data_ok));
		}

		@Override
		public void onGetCommentMeBlogDatePagesSuccess(ArrayList<BlogDatePage> datas) {
			super.onGetCommentMeBlogDatePagesSuccess(datas);
			mPullRefreshLayout.removeWaitView();
			if (datas != null && datas.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}
			initializeList(datas, false);
			SharedPreferencesUtil.saveData(mContext, "KEY_BLOG_LIST_LASTUPDATETIME",
					System.currentTimeMillis());
			isDataLoading = false;
			showMessage(getString(R.string.message_get_data_ok));
		}

		@Override
		public void onGetReplayMeBlogDataPagesSuccess(ArrayList<BlogDatePage> datas) {
			super.onGetReplayMeBlogDataPagesSuccess(datas);
			mPullRefreshLayout.removeWaitView();
			if (datas != null && datas.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}
			initializeList(datas, false);
			SharedPreferencesUtil.saveData(mContext, "KEY_BLOG_LIST_LASTUPDATETIME",
					System.currentTimeMillis());
			isDataLoading = false;
			showMessage(getString(R.string.message_get_data_ok));
		}

		// Converts each McEntity target into a BlogDatePage that carries only title, content,
		// create time, id, comment count, date and creator, so the adapter can show the same row
		// type as the other views.
		@Override
		public void onGetHomeBlogListSuccess(ArrayList<McEntity> entities) {
			mPullRefreshLayout.removeWaitView();
			if (entities != null && entities.size() >= PAGESIZE) {
				isHasMore = true;
			} else {
				isHasMore = false;
			}

			ArrayList<BlogDatePage> datas = new ArrayList<>();
			if (entities != null && entities.size() > 0) {
				for (McEntity entity : entities) {
					BlogDatePage blogDatePage = new BlogDatePage();
					Blog blog = new Blog();
					blog.setTitle(entity.getTarget().getName());
					blog.setContent(entity.getTarget().getContent());
					blog.setCreateTime(entity.getTarget().getCreateTime());
					blog.setId(entity.getTarget().getId());
					blog.setCommentCount(entity.getTarget().getCommentCount());
					blogDatePage.setDate(entity.getTarget().getBlogDate());
					blogDatePage.setBlog(blog);
					blogDatePage.setUser(entity.getTarget().getCreator());
					datas.add(blogDatePage);
				}
			}

			initializeList(datas, false);
			SharedPreferencesUtil.saveData(mContext, "KEY_BLOG_LIST_LASTUPDATETIME",
					System.currentTimeMillis());
			isDataLoading = false;
			showMessage(getString(R.string.message_get_data_ok));
		}

		@Override
		public void onPublishBlogSuccess(long callbackId, Blog blog, BlogDatePage blogDatePage) {
			super.onPublishBlogSuccess(callbackId, blog, blogDatePage);
			// Only a result tagged with this fragment's callback id is applied; the returned page
			// gets the published blog and replaces its row in place.
			if (callbackId == mBaseBlogManageCallback.getCallbackId() && blogDatePage != null) {
				blogDatePage.setBlog(blog);
				mAdapter.replaceChild(blogDatePage);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			if (isDataLoading) {
				isDataLoading = false;
			}
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
			isRefrehState = false;
			mPullRefreshLayout.removeWaitView();
		}
	};
	/**
	 * True while the last list item is visible; onScroll sets it and onScrollStateChanged reads it
	 * when scrolling stops.
	 */
	private boolean isCanLoad = false;
	private boolean isHasMore = true;
	/**
	 * 1-based page number; 1 makes initializeList and getCustomerView clear existing rows, and
	 * higher values append to them.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set when a publish has files but no typed text, so the upload callback fills the blog
	 * content with the generated file-name text.
	 */
	private boolean isNeedDefaultText = false;

	/**
	 * initializeList sorts a network response by size: 1 to 5 entries form a short page, exactly
	 * 10 shows load more, and any other count shows no more.
	 */
	private static final int PAGESIZE = 10;
	private static final int LESSCOUNT = 5;
	private BlogSelectItem mSelectType;
	private boolean isFromCard = false;
	/**
	 * Only read in onResume, where it gates the action bar setup and the stale-data refresh.
	 */
	private boolean isShowing = true;
	private FloatingActionButton mFabButton;

	/**
	 * Day chosen in the date filter, in milliseconds; it stays -1 until resetVariable sets it to
	 * today.
	 */
	private long mSelectDate = -1;

	private SearchParam mSearchParam;
	private BlogManage mBlogManage;
	private FormManage mFormManage;
	private EmployeeManage mEmployeeManage;
	private static final String EXTRA_IS_FROM_MESSAGE = "EXTRA_IS_FROM_MESSAGE";
	public static final String EXTRA_CACHE_ENTITY_OBJECT = "EXTRA_CACHE_ENTITY_OBJECT";

	private CSwipeRefreshLayout mPullRefreshLayout;
	private EmptyView emptyView;

	private String mUserId;
	private String mTitle;
	private BlogDatePage mTodayBlogDatePage;

	private Timer mTimer;
	private TimerTask timerTask;

	/**
	 * Chooses which list is shown; each constant holds the string resource for its display name.
	 */
	public enum BlogSelectItem {
		mine(R.string.my_blog),
		others(R.string.their_blog),
		unread(R.string.unread_blog),
		commentme(R.string.comment_mine),
		replayme(R.string.reply_mine),
		none(R.string.empty_text);

		@StringRes
		private int displayName;

		BlogSelectItem(@StringRes int displayName) {
			this.displayName = displayName;
		}

		@StringRes
		public int getDisplayName() {
			return this.displayName;
		}

	};

	/**
	 * Footer row reused for status text; each update removes it before adding it back, so the list
	 * holds it only once.
	 */
	private View footView;
	private TextView footTextView;

	private static final int REQUEST_CODE_PUBLISH = 1;

	private static final int REQUEST_CODE_DATE = 2;

	private static final int REQUEST_CODE_EDIT_BLOG = 3;

	/**
	 * Empty-state and end-of-list texts, read once in initStrings so initializeList can reuse them
	 * without further resource lookups.
	 */
	private String blogNoOthers;
	private String blogNoMoreOther;

	private String blogNoCommentMine;
	private String blogNoMoreCommentMine;

	private String blogNoUnreadCommentMine;
	private String blogNoMoreUnreadCommentMine;

	private String blogNoUnreadBlog;
	private String blogNoMoreUnreadBlog;

	private String blogNoReplyMine;
	private String blogNoMoreReplyMine;

	private String blogNoUnreadReplyMine;
	private String blogNoMoreUnreadReplyMine;

	private CustomView customView;
	private ImageView mImageView_TopAdd;
	private boolean isNowPublish = false;
	private static final String EXTRA_BLOG_USERID = "EXTRA_BLOG_USERID";
	private static final String EXTRA_SELECT_TYPE = "EXTRA_SELECT_TYPE";

	private View mLayout_Top;
	private TextView mTextView_TopTitle;
	private int mPopHeight;
	/**
	 * Users chosen for the others view; resetSearchParam copies this list into mSearchParam for
	 * every view except mine.
	 */
	private ArrayList<String> mSelectUserIds;

	private Button sortButton;
	private Button searchButton;
	private Button markReadButton;
	private View scrollTipView;
	/**
	 * Height of the last group header seen at the top of the list; onScroll stops early while it
	 * is still 0.
	 */
	private int indicatorGroupHeight = 0;

	/**
	 * Group that the pinned top bar mirrors; it is set on expand, updated from the scroll position
	 * and is -1 before any group is seen.
	 */
	private int group_expand_position = -1;

	private int count_expand = 0;
	/**
	 * ids works as a set of expanded group positions, with key and value equal, and count_expand
	 * caches its size so onScroll can tell whether any group is open.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> ids = new HashMap<>();

	private static final int REQUEST_CODE_ATTACHMENT_OPERATE = 9;

	/**
	 * Cursor for unread paging taken from the last entry of a full page; -1 asks for the first
	 * page.
	 */
	private long lastBlogTime = -1;

	private long lastCreateTime = -1;

	/**
	 * Page whose attachments were opened for editing, so the REQUEST_CODE_ATTACHMENT_OPERATE
	 * result can write the returned list back to it.
	 */
	private BlogDatePage mBlogDatePageAttachment;

	/**
	 * Form data ids from the loaded blogs and the CustomViews built for them; the adapter receives
	 * the views only once both lists have the same size.
	 */
	private ArrayList<String> mFormDataIdList = new ArrayList<>();

	private ArrayList<CustomView> mCustomViewList = new ArrayList<>();

	/**
	 * Cleared in onApiFinished; while it is true, onScroll keeps the pinned header hidden.
	 */
	private boolean isRefrehState = false;

	IFormManageCallback mFormManageCallBack = new BaseFormManageCallback() {

		@Override
		public void getFormlayoutSuccessed(Flowform flowform, long callbackId) {
			super.getFormlayoutSuccessed(flowform, callbackId);
			// Replies meant for other callers of FormManage are ignored.
			if (callbackId != getCallbackId()) {
				return;
			}

			setEmptyFormfield(flowform, true);
			// One reply arrives per requested form, so the counts match only after the last one:
			// for 3 ids, the adapter gets all 3 views after the third reply, and the shared
			// disable flag is then cleared.
			if (mCustomViewList.size() == mFormDataIdList.size() && mAdapter != null) {
				mAdapter.setCustomViewList(mCustomViewList);
				mAdapter.notifyDataSetChanged();
				Constants.isDisable = false;
			}

		}
	};

	BaseFileManegeCallback mBaseFileManegeCallback = new BaseFileManegeCallback() {

		@Override
		public void onUploadSuccess(String taskId, String filePath, final Attachment attachment, Object obj) {
			super.onUploadSuccess(taskId, filePath, attachment, obj);

			// With no pending file list there is nothing to match the finished upload against.
			if (mFiles == null)
				return;

			// Counts the upload only when its path matches one of the picked files, adding at most
			// one attachment per callback.
			for (File file : mFiles) {
				if (file.getAbsolutePath().equals(filePath)) {
					mAttachments.add(attachment);
					break;
				}
			}

			if (obj == null) {
				return;
			}

			if (obj instanceof BlogDatePage) {
				BlogDatePage blogDatePage = (BlogDatePage) obj;

				// All files are uploaded: the attachment names are joined after the default text,
				// for example files a and b give the default text followed by "a","b", and all
				// their ids are collected.
				if (mAttachments.size() == mFiles.size()) {
					// 附件上传完毕
					if (blogDatePage != null) {
						Blog blog = blogDatePage.getBlog();
						ArrayList<String> ids = new ArrayList<>();
						if (blog != null) {
							String fileContent = mContext.getString(R.string.blog_default_text);
							for (int i = 0; i < mAttachments.size(); i++) {
								if (i == mAttachments.size() - 1) {
									fileContent = fileContent + "\"" + mAttachments.get(i).getName() + "\"";
								} else {
									fileContent = fileContent + "\"" + mAttachments.get(i).getName() + "\",";
								}
								ids.add(mAttachments.get(i).getId());
							}

							// With no typed text, the generated file text becomes the content or
							// is appended to existing content; otherwise an empty content only
							// produces a message.
							if (isNeedDefaultText) {
								if (TextUtils.isEmpty(blog.getContent())) {
									blog.setContent(fileContent);
								} else {
									blog.setContent(blog.getContent() + fileContent);
								}
							} else {
								if (TextUtils.isEmpty(blog.getContent())) {
									showMessage(R.string.blog_can_not_empty_push_fail);
								}
							}
							blog.setAttachments(mAttachments);
							isNeedDefaultText = false;

							// publishBlog receives publishText, the typed text, rather than the
							// blog content, together with the ids of every attachment.
							mBlogManage.publishBlog(mBaseBlogManageCallback.getCallbackId(), blog.getId(),
									publishText, blogDatePage.getDate(), blog.getLatitude(), blog.getLongitude(),
									blog.getAddress(), ids, blogDatePage);

							// The local copy is formatted and swapped into its row so the list
							// shows the attachments without waiting for a reload.
							Utility.formatAttachment(blog);
							blogDatePage.setBlog(blog);
							mAdapter.replaceChild(blogDatePage);
						}
					}
				} else {
					// 附件没有上传完毕
					File file = new File(filePath);
					// Not finished: the file that just uploaded is found in mFiles and the next
					// one is sent, so files go up strictly in order, and the progress text reads
					// index+1 of total, for example 1/3 after the first.
					int index = mFiles.indexOf(file);
					File nextFile = mFiles.get(index + 1);
					showMessage(getString(R.string.comment_attachment_upload) + (index + 1) + "/" + mFiles.size());
					showProgressDialog(true);
					mFileManage.uploadFile(blogDatePage.getBlog().getId(),
							com.zalmevel.teams.model.Module.blog.name(), nextFile, blogDatePage);
				}
			}
		}

		@Override
		public void onUploadError(String taskId, String filePath) {
			super.onUploadError(taskId, filePath);
			showMessage(R.string.comment_attachment_upload_failed);
			showProgressDialog(false);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			if (mAttachments != null && mFiles != null) {
				if (mAttachments.size() == mFiles.size()) {
					showProgressDialog(false);
				}
			} else {
				showProgressDialog(false);
			}
			isNowPublish = false;
		}

	};

	/**
	 * Builds a disabled CustomView for the form and tags it with the matching form data id; the
	 * view is kept only when form ids are pending, and isBlog false does nothing.
	 */
	private void setEmptyFormfield(Flowform flowform, boolean isBlog) {
		if (isBlog) {
			customView = new CustomView(getActivity(), flowform, isBlog, false, flowform.getFrom().getId(),
					com.zalmevel.teams.model.Module.customer);
			customView.setDisable(true);
			customView.initData();

			if (mFormDataIdList.size() > 0) {
				for (int i = 0; i < mFormDataIdList.size(); i++) {
					String formId = mFormDataIdList.get(i);
					if (!TextUtils.isEmpty(formId) && flowform != null && !TextUtils.isEmpty(flowform.getFormdataId())
							&& formId.equals(flowform.getFormdataId())) {
						customView.setCommentId(formId);
					}
				}

				mCustomViewList.add(customView);
			}

		}
	}

	/**
	 * Runs in two passes: first it collects every non-empty form data id so the expected count is
	 * known before any reply arrives, then it requests each form, and the form callback compares
	 * the counts.
	 */
	private void getCustomerView(ArrayList<BlogDatePage> datas) {
		if (mCurrentPage == 1) {
			mFormDataIdList.clear();
		}
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				BlogDatePage data = datas.get(i);
				if (data == null || data.getBlog() == null)
					continue;
				if (!TextUtils.isEmpty(data.getBlog().getFormData())) {
					mFormDataIdList.add(data.getBlog().getFormData());
				}
			}
		}
		if (mCurrentPage == 1) {
			mCustomViewList.clear();
		}

		if (datas != null && datas.size() > 0) {

			for (int i = 0; i < datas.size(); i++) {
				BlogDatePage data = datas.get(i);
				if (data == null || data.getBlog() == null)
					continue;
				if (!TextUtils.isEmpty(data.getBlog().getFormData())) {
					mFormManage.getFreeFormData(data.getBlog().getFormData(), mFormManageCallBack.getCallbackId(),
							com.zalmevel.teams.model.Module.blog, "");
				}
			}

		}
	}

	public static BlogFragment newInstance(String userid, BlogSelectItem
			selectType) {
		return newInstance(false, userid, selectType);
	}

	public static BlogFragment newInstance(boolean isFromCard, String userid, BlogSelectItem
			selectType) {
		return newInstance(isFromCard, userid, selectType, false);
	}

	/**
	 * The arguments are read back in onCreate; a null selectType is left out of the bundle and
	 * becomes mine there.
	 */
	public static BlogFragment newInstance(boolean isFromCard, String userid,
	                                       BlogSelectItem selectType, boolean isFromMessage) {
		BlogFragment fragment = new BlogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_BLOG_USERID, userid);
		bundle.putBoolean("CARDINFO", isFromCard);
		bundle.putBoolean(EXTRA_IS_FROM_MESSAGE, isFromMessage);

		if (selectType != null) {
			bundle.putSerializable(EXTRA_SELECT_TYPE, selectType);
		}

		fragment.setArguments(bundle);
		return fragment;
	}

	// ////////////////////////////////////////////CallBack//////////////////////////////////////

	private boolean isCommentUnread = false;
	private boolean isReplayUnread = false;
	/**
	 * Listens for the actions added in register(); each branch updates one row in place or reloads
	 * the list for the active view.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zalmevel.teams.updateblog".equals(action)) {
				if (mSelectType == BlogSelectItem.mine) {
					String blogId = intent.getStringExtra("EXTRA_BLOG_ID_TODAY");
					if (!TextUtils.isEmpty(blogId)) {
						if (mBlogManage != null) {
							// Today's page is looked up from the current time with milliseconds
							// cleared, plus the login user, then its blog is reloaded from local
							// storage by id and swapped into the row.
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.MILLISECOND, 0);
							long currentTime = calendar.getTimeInMillis();

							BlogDatePage blogPage = mBlogManage.loadBlogDatePage(currentTime,
									SharedPreferencesUtil.getLoginUserId(mContext));
							Blog blog = mBlogManage.loadBlog(blogId);
							if (blogPage != null && blog != null) {
								Utility.formatAttachment(blog);
								blogPage.setBlog(blog);
								if (mAdapter != null) {
									mAdapter.replaceChild(blogPage);
								}
							}
						}
					}
				}
			} else if ("com.zalmevel.teams.updateblog.cache".equals(action)) {
				// A draft entity is attached to today's row only when its time text equals that
				// row's displayed date.
				CacheContentEntity entity = (CacheContentEntity) intent
						.getSerializableExtra(EXTRA_CACHE_ENTITY_OBJECT);

				if (entity != null) {
					if (mAdapter != null && mAdapter.getTodayBlogDatePage() != null) {
						BlogDatePage page = mAdapter.getTodayBlogDatePage();
						String dateString = Utility.getDateDisplay(page.getDate());
						if (dateString.equals(entity.getTime())) {
							page.setCacheContentEntity(entity);
							mAdapter.replaceChild(page);
						}
					}
				}

			} else if ("com.zalmevel.teams.action.blog.socket.message".equals(action)) {

				// Socket messages reload only when the fragment was opened from a card and the
				// matching view is active: type 17 for commentme, 18 for replayme and 11 for
				// unread, each restarting at page 1.
				if (isFromCard) {

					int msgType = intent.getIntExtra("COMMON_MESSAGETYPE_STR", -1);

					Serializable serializable = intent.getSerializableExtra("socketmessage");

					if (serializable != null && serializable instanceof BlogDatePage) {

						if (17 == msgType) {
							if (BlogSelectItem.commentme == mSelectType) {

								mCurrentPage = 1;
								getCommentMeBlogInfos();

							}
						} else if (18 == msgType) {
							if (BlogSelectItem.replayme == mSelectType) {

								mCurrentPage = 1;
								getReplayMeBlogInfos();

							}
						} else if (11 == msgType) {
							if (BlogSelectItem.unread == mSelectType) {

								mCurrentPage = 1;
								getUnreadBlogInfos();

							}
						}
					}

				}
			} else if ("com.zalmevel.teams.action.blog.date.page.detail".equals(action)) {

				// Reloads the page from local storage by date and user, keeps the disable flag
				// from the broadcast copy, replaces the row, then reads row (0,0) again as today's
				// page.
				Serializable serializable = intent.getSerializableExtra("OBJECT");

				if (serializable != null && serializable instanceof BlogDatePage && mAdapter != null) {
					BlogDatePage blogDatePage = (BlogDatePage) serializable;

					String userId = "";
					if (blogDatePage.getUser() != null) {
						userId = blogDatePage.getUser().getId();
					}
					long date = blogDatePage.getDate();

					blogDatePage = mBlogManage.loadBlogDatePage(date, userId);
					if (blogDatePage == null) {
						return;
					}
					blogDatePage.setDisable(((BlogDatePage) serializable).isDisable());
					mAdapter.replaceChild(blogDatePage);

					Object obj = mAdapter.getChild(0, 0);

					if (obj != null && obj instanceof BlogDatePage) {
						mTodayBlogDatePage = (BlogDatePage) obj;
					}
				}

			} else if ("BROADCAST_REFRESH_BLOG_LIST".equals(action)) {
				// The progress dialog is hidden here right after the refresh request is issued.
				refreshData();
				showProgressDialog(false);
			}
		}
	};

	private boolean isFromMessage = false;

	/**
	 * Timer ticks run on a background thread; posting to this Handler moves the reload onto the
	 * thread that created it, where views can be touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_BLOG_LIST_REFRESH) {
				if (mSelectType == BlogSelectItem.commentme) {
					getCommentMeBlogInfos();
				} else if (mSelectType == BlogSelectItem.replayme) {
					getReplayMeBlogInfos();
				} else if (mSelectType == BlogSelectItem.unread) {

					getUnreadBlogInfos();
				} else {
					// The mine, others and none views all reload through getBlogInfos.
					getBlogInfos(mSearchParam);
				}
			}
		}
	};

	/**
	 * A missing user id falls back to the login user and a missing type to mine; opening from a
	 * message starts the comment and reply views in unread-only mode.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mUserId = getArguments().getString(EXTRA_BLOG_USERID);
			mSelectType = (BlogSelectItem) getArguments().getSerializable(EXTRA_SELECT_TYPE);
		}

		if (TextUtils.isEmpty(mUserId)) {
			mUserId = SharedPreferencesUtil
					.getLoginUserId(mContext);
		}

		if (mSelectType == null) {
			mSelectType = BlogSelectItem.mine;
		}

		isFromCard = (getArguments() != null && getArguments().getBoolean("CARDINFO"));

		isFromMessage = (getArguments() != null && getArguments().getBoolean(EXTRA_IS_FROM_MESSAGE));

		if (isFromMessage) {
			isCommentUnread = true;
			isReplayUnread = true;
		}

		initStrings();

	}

	private void initStrings() {
		blogNoOthers = mContext.getString(R.string.blog_no_others);
		blogNoMoreOther = mContext.getString(R.string.blog_nomore_others);

		blogNoCommentMine = mContext.getString(R.string.blog_no_comment_mine);
		blogNoMoreCommentMine = mContext.getString(R.string.blog_nomore_comment_mine);

		blogNoUnreadCommentMine = mContext.getString(R.string.blog_no_unread_comment_mine);
		blogNoMoreUnreadCommentMine = mContext.getString(R.string.blog_nomore_unread_comment_mine);

		blogNoUnreadBlog = mContext.getString(R.string.blog_no_unread_blog);
		blogNoMoreUnreadBlog = mContext.getString(R.string.blog_nomore_unread_blog);

		blogNoReplyMine = mContext.getString(R.string.blog_no_reply_mine);
		blogNoMoreReplyMine = mContext.getString(R.string.blog_nomore_reply_mine);

		blogNoUnreadReplyMine = mContext.getString(R.string.blog_no_unread_reply_mine);
		blogNoMoreUnreadReplyMine = mContext.getString(R.string.blog_nomore_unread_reply_mine);

	}

	/**
	 * isContentViewLoaded keeps the one-time setup from repeating when the view is recreated.
	 * Managers come first because initialize calls mEmployeeManage and loads data, and bindEvents
	 * comes after initialize because it needs mAdapter.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!isContentViewLoaded) {
			initManagers();
			isContentViewLoaded = true;
			register();
			initialize();
			intiActionbar();
			refreshToolbar();
			bindEvents();

			getActivity().invalidateOptionsMenu();

			// Ten-minute auto refresh: the first tick comes after 600000 ms and then every 600000
			// ms; a tick is skipped whenever Utility.isBackground reports true.
			mTimer = new Timer();
			timerTask = new TimerTask() {

				@Override
				public void run() {
					if (!Utility.isBackground(mContext)) {
						mHandler.sendEmptyMessage(GET_BLOG_LIST_REFRESH);
					}
				}
			};

			// 每10分钟自动刷新列表
			mTimer.schedule(timerTask, 600000L, 600000L);
		}

		AlertDialog dialog = Utility.showOutUserTipDialog(mContext,
				com.zalmevel.teams.model.Module.blog);
		if (dialog != null) {
			dialog.show();
		}

		Activity activity = getActivity();
		if (activity instanceof BaseUIActivity) {
			((BaseUIActivity) activity).setOnToolbarDoubleClickListener(new BaseUIActivity
					.OnToolbarDoubleClickListener() {
				@Override
				public void onToolbarDoubleClick() {
					mExpandableListView.smoothScrollToPosition(0);
				}
			});
		}

		// Asks FormManage for the login user's blog form id; other code reads it back through
		// SharedPreferencesUtil.getBlogFormId.
		FormManage.getInstance(getActivity()).getBlogFormId(
				SharedPreferencesUtil.getLoginUserId(getActivity()));

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Reuses the view inflated earlier; it must be detached from its old parent first, because
		// a view can have only one parent.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		}

		contentView = inflater.inflate(R.layout.fragment_blog, null);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes when the last successful load is more than 30 minutes old: a timestamp from 31
		// minutes ago gives 31 > 30, while a stored value of 0 or less skips the check.
		if (isShowing) {
			intiActionbar();

			long latestUpdateTime = SharedPreferencesUtil.getLong(
					mContext, "KEY_BLOG_LIST_LASTUPDATETIME");

			long currentTime = System.currentTimeMillis();

			if (latestUpdateTime > 0) {
				if ((((currentTime - latestUpdateTime) / 1000) / 60) > 30) {
					refreshData();
				}
			}
		}

	}

	private void intiActionbar() {
		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
		setDropDownTitleTypeView(true);

		// The login user outside a card gets the dropdown with the entry for mSelectType selected;
		// other users and card views get a plain title with a back arrow.
		if (isLoginUser(mUserId)) {

			if (isFromCard) {

				setDropDownTitleTypeView(false);
				setHomeAsBackImage();

				if (getSupportActionBar() != null) {
					setCustomTitle(mTitle);
				}
			} else {
				setDropDownTitleTypeView(true);

				setCustomTitle(mTitle);
				if (!getSupportActionBar().isShowing()) {
					getSupportActionBar().show();
				}

				if (mDropDownMenu != null) {

					// Dropdown positions 0 to 4 follow the enum order from mine to replayme; none
					// leaves position 0, and the title is then taken from that menu entry.
					int navigationId = 0;
					switch (mSelectType) {
						case mine:
							navigationId = 0;
							break;
						case others:
							navigationId = 1;
							break;
						case unread:
							navigationId = 2;
							break;
						case commentme:
							navigationId = 3;
							break;
						case replayme:
							navigationId = 4;
							break;
					}

					mTitle = mDropDownMenu.getDropDownMenuItem(navigationId).menuTitle.trim();

					mDropDownMenu.setSelected(navigationId);

					setCustomTitle(mTitle);
				}

			}

		} else {
			setDropDownTitleTypeView(false);
			setHomeAsBackImage();

			if (getSupportActionBar() != null) {
				setCustomTitle(mTitle);
			}
		}

		showHelpLink(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// Help page URL built from the help host plus a fixed guide path.
				intent.putExtra("EXTRA_URL", APIConst.getTopHelpUrl(getActivity()) + "app-guide/app-blog"
						+ ".html");
				intent.putExtra("TITLE",
						getString(R.string.help));
				startActivity(intent);
				getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
						com.zalmevel.teams.R.anim.animation_left_out);
			}
		});

	}

	@Override
	public void onDestroyView() {
		// Undoes initManagers and register, stops the timer and resets the shared
		// Constants.isDisable flag.
		super.onDestroyView();

		if (mBlogManage != null) {
			mBlogManage.unRegBlogManageListener(mBaseBlogManageCallback);
		}

		if (mFormManage != null) {
			mFormManage.unRegFlowManageListener(mFormManageCallBack);
		}

		if (mFileManage != null) {
			mFileManage.unRegFileManageListener(mBaseFileManegeCallback);
		}

		if (mEmployeeManage != null) {
			mEmployeeManage.unRegEmployeeManageListener(mEmployeeManageCallback);
		}

		unRegister();

		if (mTimer != null) {
			mTimer.cancel();
		}

		if (timerTask != null) {
			timerTask.cancel();
		}

		Constants.isDisable = false;
	}

	private void initializeDropTitleMenus() {
		Menu menu = new ActionMenu(mContext);

		getActivity().getMenuInflater().inflate(com.zalmevel.teams.R.menu.bloglist_dropdown, menu);

		for (int i = 0; i < menu.size(); i++) {
			MenuItem item_dropdownMenu = menu.getItem(i);
			// The statistics entry is shown only when checkPayInfo returns true.
			if (item_dropdownMenu.getItemId() == R.id.menu_blog_statistic) {
				boolean hasPurchased = ETeamsApplication
						.getInstance().checkPayInfo();
				item_dropdownMenu.setVisible(hasPurchased);
			}
		}

		setDropDownMenu(menu);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initialize() {
		mFabButton = (FloatingActionButton) contentView.findViewById(R.id.fab);

		// The floating button is hidden for message entry, for the own blog inside a card, and for
		// the commentme and replayme views; in every other case it is shown, until the
		// non-login-user branch below hides it again.
		boolean isVisible = isFromMessage || (mSelectType == BlogSelectItem.mine && isFromCard) ||
				mSelectType == BlogSelectItem.commentme || mSelectType == BlogSelectItem.replayme ? false : true;

		mFabButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);

		mFabButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button opens the writer for the page stored as today's page by the
				// first-page callback.
				Intent intent = BlogDetailActivity.getWriteBlogIntent(mContext, mTodayBlogDatePage);
				startActivityForResult(intent, REQUEST_CODE_PUBLISH);
			}
		});

		if (isLoginUser(mUserId)) {
			mTitle = getResourcesString(R.string.dropdown_my_blog);

			if (mSelectType == BlogSelectItem.commentme) {
				mTitle = getResourcesString(R.string.comment_my_blog);

			} else if (mSelectType == BlogSelectItem.replayme) {
				mTitle = getResourcesString(R.string.replay_my_blog);

			} else if (mSelectType == BlogSelectItem.unread) {
				mTitle = getResourcesString(R.string.dropdown_no_read_blog);
			}
		} else {
			mFabButton.setVisibility(View.GONE);
			// English puts the user's name, then 's, then the label; other languages append the
			// label directly to the name.
			if (Constants.currentLanguage(mContext).equals("English")) {
				mTitle = mEmployeeManage
						.loadUser(mUserId).getName()
						+ "'s" + " " +
						getString(R.string.de_work_blog);
			} else {
				mTitle = mEmployeeManage.loadUser(mUserId).getName()
						+ getString(R.string.de_work_blog);
			}
		}

		mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);

		mExpandableListView = (ExpandableListView) contentView.findViewById(R.id.elv_record);

		mPullRefreshLayout.setTargetView(mExpandableListView);

		// A placeholder list is shown only while online; message entry and other users' blogs use
		// the plain layout, and the rest use the blog layout for mine.
		if (Utility.isConnnection(mContext)) {
			if (isFromMessage || !isLoginUser(mUserId))
				mPullRefreshLayout.addListWaitView(0, R.layout.blog_item_wait_view);
			else
				mPullRefreshLayout.addBlogListWaitView(0, R.layout.blog_item_wait_view, BlogFragment.BlogSelectItem
						.mine);
		}

		emptyView = new EmptyView(mContext);
		emptyView.setDescriptionImage(R.drawable.blank_icon_blog);
		emptyView.setDescriptionText(getString(R.string.no_blog));
		emptyView.setVisibility(View.GONE);
		// The empty view is a list footer, shown or hidden by initializeList according to the
		// result.
		mExpandableListView.addFooterView(emptyView);

		mLayout_Top = contentView.findViewById(R.id.rl_blog_top_group);
		mTextView_TopTitle = (TextView) contentView.findViewById(R.id.tv_blog_top_title);
		mImageView_TopAdd = (ImageView) contentView.findViewById(R.id.iv_blog_top_add);

		footView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_common_footview,
						null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);
		scrollTipView = LayoutInflater.from(mContext).inflate(R.layout.view_search_sort, null);
		searchButton = (Button) scrollTipView.findViewById(R.id.et_worktank_search);
		sortButton = (Button) scrollTipView.findViewById(R.id.bt_sort);
		markReadButton = (Button) scrollTipView.findViewById(R.id.bt_mark_all);
		sortButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		markReadButton.setVisibility(View.VISIBLE);

		// resetVariable must run before resetSearchParam, which copies mCurrentPage into the page
		// number; reloadData then issues the first request.
		resetVariable();
		resetSearchParam();
		isHasMore = true;
		reloadData();

		if (isLoginUser(mUserId)) {
			initializeDropTitleMenus();
		}

		mAdapter = new BlogExpandableAdapter(mContext, mUserId);
		mAdapter.setmItemClickListenter(this);
		// Adding a footer before setAdapter makes the list wrap the adapter to support footers on
		// older platform versions, so later add and remove calls work; it is removed again until
		// there is a status to show.
		mExpandableListView.addFooterView(footView);
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.removeFooterView(footView);

		if (mDropDownMenu != null) {
			mDropDownMenu.setSelected(0);
		}

		footTextView.setText(getString(R.string.loading_blog));

		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
				Constants.colorRes[2], Constants.colorRes[3]);
		// When the subordinate list arrives, mEmployeeManageCallback refreshes the adapter.
		mEmployeeManage.getSubordinate(mEmployeeManageCallback.getCallbackId(), mUserId);
	}

	@Override
	public void onDropDownMenuItemClick(String menuItemId, String title) {

		// Only the login user's own list has the dropdown, so clicks for anyone else are ignored.
		if (!isLoginUser(mUserId)) {
			return;
		}

		// Menu ids arrive as strings and are parsed back to resource ids for the switch.
		int itemId = Integer.valueOf(menuItemId);
		switch (itemId) {
			case R.id.btn_dropdown_default:
				// Each view switch sets the title and type, toggles the button, rebuilds the
				// options menu, resets the page and search, and reloads; choosing the type already
				// shown does nothing.
				if (mSelectType != BlogSelectItem.mine) {
					mTitle = title.trim();
					setCustomTitle(mTitle);
					mSelectType = BlogSelectItem.mine;
					mFabButton.setVisibility(View.VISIBLE);
					getActivity().invalidateOptionsMenu();
					resetVariable();
					resetSearchParam();
					reloadData();
					footTextView.setText(R.string.loading_my_blog);
				}

				break;
			case R.id.btn_dropdown_others_blog:
				if (mSelectType != BlogSelectItem.others) {
					mTitle = title.trim();
					setCustomTitle(mTitle);
					mSelectType = BlogSelectItem.others;
					mFabButton.setVisibility(View.GONE);
					getActivity().invalidateOptionsMenu();

					// Turns on the filter panel for the others view and then clears any filter
					// left in its menu.
					ActivityFilterHelper.setOtherBlogFilter(getActivity(), true);
					resetVariable();
					resetSearchParam();
					reloadData();
					footTextView.setText(R.string.loading_their_blog);
					ActivityFilterHelper.setClearBlogFilterMenu(getActivity());
				}
				break;

			case R.id.menu_blog_statistic:
				StatisticsSeparateActivity.launch(getActivity(), 3);
				break;

			case R.id.btn_dropdown_no_read_blog:

				if (mSelectType != BlogSelectItem.unread) {
					mTitle = title.trim();
					setCustomTitle(mTitle);
					mSelectType = BlogSelectItem.unread;
					mFabButton.setVisibility(View.GONE);
					mCurrentPage = 1;

					// The unread cursor is dropped so the new view starts from its first page.
					lastBlogTime = -1;
					lastCreateTime = -1;

					getActivity().invalidateOptionsMenu();
					resetVariable();
					resetSearchParam();
					reloadData();
					footTextView.setText(R.string.loading_unread_blog);
				}
				break;

			case R.id.btn_dropdown_h5:
				String url;
				// The H5 URL carries the session id as a jsessionid query parameter; the own user
				// or an empty id uses the generic path, and any other user appends their id.
				if (!TextUtils.isEmpty(mUserId)) {
					if (mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
						url = APIConst.getHost(mContext) + "mobile/blog?jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
					} else {
						url = APIConst.getHost(mContext) + "mobile/blog/" + mUserId + "?jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
					}
				} else {
					url = APIConst.getHost(mContext) + "mobile/blog?jsessionid="
							+ SharedPreferencesUtil.getSessionId(mContext);
				}

				if (mDropDownMenu != null) {
					mDropDownMenu.setSelected(0);
				}

				OpenIntentUtilty.switchToH5Mode(getActivity(), url,
						getString(R.string.app_blog_title));
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);

				break;

			case R.id.btn_dropdown_replay_for_me:

				if (mSelectType != BlogSelectItem.replayme) {
					mTitle = title.trim();
					setCustomTitle(mTitle);
					mSelectType = BlogSelectItem.replayme;
					mFabButton.setVisibility(View.GONE);
					mCurrentPage = 1;
					getActivity().invalidateOptionsMenu();

					// Entering this view from the menu shows all replies, not only unread ones.
					isReplayUnread = false;

					resetVariable();
					resetSearchParam();
					reloadData();
					footTextView.setText(R.string.loading_reply_my_blog);
				}

				break;

			case R.id.btn_dropdown_comment_for_me:

				if (mSelectType != BlogSelectItem.commentme) {
					mTitle = title.trim();
					setCustomTitle(mTitle);
					mSelectType = BlogSelectItem.commentme;
					mFabButton.setVisibility(View.GONE);
					mCurrentPage = 1;
					isCommentUnread = false;
					getActivity().invalidateOptionsMenu();
					resetVariable();
					resetSearchParam();
					reloadData();
					footTextView.setText(R.string.loading_comment_my_blog);
				}

				break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindEvents() {

		// A child tap marks the blog read and opens its detail; returning false leaves the list's
		// own click handling in place, and a failed cast is caught and logged.
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			                            int childPosition, long id) {
				if (mAdapter == null) {
					return false;
				}

				try {
					BlogDatePage blogDatePage = (BlogDatePage) mAdapter
							.getChild(groupPosition, childPosition);
					if (blogDatePage == null) {
						return false;
					}

					// 标记为已读
					onMarkReadClick(blogDatePage, v);
					OpenIntentUtilty.goBlogInfo(mContext, false, blogDatePage);
					getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
							com.zalmevel.teams.R.anim.animation_left_out);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return false;
			}
		});

		mPullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				refreshData();
			}
		});

		mAdapter.setBlogPublishListener(new BlogExpandableAdapter.BlogPublishListener() {
			@Override
			public void onPublishBlog(BlogDatePage blogDatePage) {
				// Ignored while an upload is running. Rows with form data, or any configured blog
				// form id, open the blog detail; otherwise the plain editor opens with the
				// existing content and a limit of 1000 characters.
				if (isNowPublish) {
					return;
				}
				if (blogDatePage == null) {
					return;
				}
				boolean needWriteBlog = (blogDatePage != null && blogDatePage.getBlog() != null &&
						!TextUtils.isEmpty(blogDatePage.getBlog().getFormData())) || !TextUtils.isEmpty(
						SharedPreferencesUtil.getBlogFormId(
								mContext));

				if (!needWriteBlog) {
					Intent intent = new Intent();
					intent.setClass(mContext, TransparentEditActivity.class);

					intent.putExtra("TASK_TEXT", blogDatePage != null
							&& blogDatePage.getBlog() != null && !TextUtils.isEmpty(blogDatePage.getBlog()
							.getContent()) ? blogDatePage.getBlog().getContent() : "");

					intent.putExtra("EXTRA_IS_BLOG_EDIT", true);
					intent.putExtra("STRING_MAX_LENGTH",
							1000);
					intent.putExtra("NEED_ATTACHMENT", true);
					intent.putExtra("EXTRA_IS_FROM_BLOG_LIST", true);
					intent.putExtra("NEED_MEIDAFILE", true);

					intent.putExtra("EXTRA_CHCHE_TYPE",
							CacheContentEntity.CacheType.createBlog.name());

					intent.putExtra("EXTRA_CACHE_TIME", Utility.getDateDisplay
							(blogDatePage
									.getDate()));

					// The title is the edit text plus the date when a blog exists, the publish
					// title for today, and otherwise the catch-up title with the date.
					if (blogDatePage.getBlog() != null) {
						intent.putExtra("TITLE",
								getResources().getString(R.string.blog_edit_title) +
										Utility.getDateDisplay(blogDatePage.getDate()));
					} else {

						if (Utility.isToday(blogDatePage.getDate())) {
							intent.putExtra("TITLE",
									getResources().getString(R.string.title_publish_blog));
						} else {
							intent.putExtra("TITLE",
									getResources().getString(R.string
											.blog_add_in_arrear_title, Utility.getDateDisplay
											(blogDatePage
													.getDate())));
						}
					}

					intent.putExtra("EXTRA_BLOG_DATE_PAGE_OBJECT",
							blogDatePage);
					startActivityForResult(intent, REQUEST_CODE_PUBLISH);
				} else {

					OpenIntentUtilty.goBlogInfo(mContext, false,
							blogDatePage);

				}

				getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
						com.zalmevel.teams.R.anim.animation_left_out);

			}
		});

		mAdapter.setBlogChildElementListener(this);

		mExpandableListView.setOnScrollListener(this);
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Records the expanded group for the pinned header and adds it to the set of open
				// groups.
				group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);
				count_expand = ids.size();
			}
		});

		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

				// Drops the group from the open set and selects it so its header is scrolled into
				// view.
				ids.remove(groupPosition);
				mExpandableListView.setSelectedGroup(groupPosition);
				count_expand = ids.size();

			}
		});

		mImageView_TopAdd.setOnClickListener(this);

		mLayout_Top.setOnClickListener(this);
		markReadButton.setOnClickListener(this);

	}

	@Override
	protected void onAccountChanged(boolean isInitialAccount) {
		super.onAccountChanged(isInitialAccount);
		// Rebinds the managers to the instances for the new account, then reloads the active view.
		initManagers();
		refreshData();
	}

	private void initManagers() {

		// Unregisters from any earlier manager before taking the current instance, so running this
		// again does not register a callback twice on one manager.
		if (mBlogManage != null) {
			mBlogManage.unRegBlogManageListener(mBaseBlogManageCallback);
		}
		mBlogManage = BlogManage.getInstance(mContext);
		mBlogManage.regBlogManageListener(mBaseBlogManageCallback);

		if (mFormManage != null) {
			mFormManage.unRegFlowManageListener(mFormManageCallBack);
		}
		mFormManage = FormManage.getInstance(mContext);
		mFormManage.regFlowManageListener(mFormManageCallBack);

		if (mEmployeeManage != null) {
			mEmployeeManage.unRegEmployeeManageListener(mEmployeeManageCallback);
		}
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mEmployeeManage.regEmployeeManageListener(mEmployeeManageCallback);

		if (mFileManage != null) {
			mFileManage.unRegFileManageListener(mBaseFileManegeCallback);
		}
		mFileManage = FileManage.getInstance(mContext);
		mFileManage.regFileManageListener(mBaseFileManegeCallback);

	}

	/**
	 * 重置搜索器参数
	 */
	private void resetSearchParam() {
		// The page number comes from mCurrentPage at call time; mine filters by mUserId alone,
		// while other views clear userId and use mSelectUserIds, and an empty userId later makes
		// getBlogInfos fetch others' blogs.
		mSearchParam = new SearchParam();
		mSearchParam.setPageNo(String.valueOf(mCurrentPage));
		mSearchParam.setPageSize(String.valueOf(PAGESIZE));

		if (mSelectType == BlogSelectItem.mine) {
			mSearchParam.setUserId(mUserId);
		} else {
			mSearchParam.setUserId(null);
		}
		mSearchParam.setModule(null);
		mSearchParam.setOrder(null);
		mSearchParam.setFilter(null);
		if (mSelectType == BlogSelectItem.mine) {
			mSearchParam.setUserIds(null);
		} else {
			mSearchParam.setUserIds(mSelectUserIds);
		}
		mSearchParam.setDate(null);
	}

	/**
	 * 重置变量
	 */
	private void resetVariable() {
		// The date filter returns to today with the time of day removed, and paging restarts.
		mSelectDate = Utility.onlyGetYearMonthDay(Calendar.getInstance()
				.getTimeInMillis());
		mCurrentPage = 1;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Restarts at page 1 for the active view; unread also drops its cursor, and none issues no
		// request.
		mCurrentPage = 1;

		if (mSelectType == BlogSelectItem.mine
				|| mSelectType == BlogSelectItem.others) {

			getBlogInfos(mSearchParam);
		} else if (mSelectType == BlogSelectItem.unread) {

			lastBlogTime = -1;
			lastCreateTime = -1;
			getUnreadBlogInfos();
		} else if (mSelectType == BlogSelectItem.commentme) {

			getCommentMeBlogInfos();
		} else if (mSelectType == BlogSelectItem.replayme) {

			getReplayMeBlogInfos();
		}
	}

	private void reloadData() {
		// The dialog is shown, then hidden at once unless a load is already in flight; each get
		// method shows it again when it actually starts a request.
		showProgressDialog(true);
		if (Utility.isConnnection(mContext)) {
			mCurrentPage = 1;

			if (!isDataLoading) {
				showProgressDialog(false);
			}

			if (mSelectType == BlogSelectItem.unread) {

				getUnreadBlogInfos();
			} else if (mSelectType == BlogSelectItem.commentme) {

				getCommentMeBlogInfos();
			} else if (mSelectType == BlogSelectItem.replayme) {

				getReplayMeBlogInfos();
			} else {
				getBlogInfos(mSearchParam);
			}
		} else {
			// Offline, cached pages are read through BlogManage.loadBlogs on the io scheduler and
			// passed to initializeList on the main thread as local data; the subscription is held
			// in compositeSubscription.
			compositeSubscription.add(mBlogManage.loadBlogs(mSelectType, mSearchParam)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(
							new Subscriber<ArrayList<BlogDatePage>>() {
								@Override
								public void onCompleted() {
								}

								@Override
								public void onError(Throwable e) {
									e.printStackTrace();
									showProgressDialog(false);
								}

								@Override
								public void onNext(ArrayList<BlogDatePage> datas) {
									mCurrentPage = 1;
									initializeList(datas, true);
									showProgressDialog(false);
								}
							}));
		}
	}

	/**
	 * 初始化列表数据
	 *
	 * @param datas the datas for list
	 */
	private void initializeList(ArrayList<BlogDatePage> datas, boolean isLocal) {
		// Page 1 clears the adapter first. The long branch below only rewrites the footer text and
		// the empty view for the active view; the data is appended at the end.
		if (mCurrentPage == 1) {
			mAdapter.clearAll();
			mAdapter.notifyDataSetInvalidated();
		}

		if (datas != null && datas.size() != 0) {
			emptyView.setVisibility(View.GONE);
		}

		// Local data uses two buckets: 1 to 5 entries is a short page, and anything larger is
		// treated as complete, since offline paging is not possible.
		if (isLocal) {
			if (datas != null && datas.size() >= 1) {
				// For mine, hasData tells whether any day actually holds a blog; when none does,
				// the boxed empty message replaces the no-more text.
				if (datas.size() > 0 && datas.size() <= LESSCOUNT) {
					// 不满一页
					footView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);

					boolean hasData = false;
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i).getBlog() != null) {
							hasData = true;
							break;
						}
					}

					if (mSelectType == BlogSelectItem.mine) {
						footView.setVisibility(View.GONE);
						if (!hasData) {
							mExpandableListView.removeFooterView(footView);
							footTextView.setText(getResources().getString(R.string.message_bloglist_empty));
							footTextView.setBackgroundResource(R.drawable.view_board_bg);
							mExpandableListView.addFooterView(footView);
						} else {
							mExpandableListView.removeFooterView(footView);
							footTextView.setText(R.string.no_more_blog);
							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);
						}
					} else if (mSelectType == BlogSelectItem.others) {
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoMoreOther);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.unread) {

						emptyView.setVisibility(View.GONE);
						footView.setVisibility(View.GONE);
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoMoreUnreadBlog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.commentme) {
						mExpandableListView.removeFooterView(footView);

						if (!isCommentUnread) {
							footTextView.setText(blogNoMoreCommentMine);
						} else {
							footTextView.setText(blogNoMoreUnreadCommentMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.replayme) {
						mExpandableListView.removeFooterView(footView);

						if (!isReplayUnread) {
							footTextView.setText(blogNoMoreReplyMine);
						} else {
							footTextView.setText(blogNoMoreUnreadReplyMine);
						}
						footTextView.setBackgroundResource(android.R.color.transparent);

						mExpandableListView.addFooterView(footView);

					}

				}
				// 一页的数据
				else {
					// Six or more cached entries show only the end-of-list text for the active
					// view.
					if (mSelectType == BlogSelectItem.mine) {

						emptyView.setVisibility(View.GONE);
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(getString(R.string.no_more_blog));
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.others) {

						emptyView.setVisibility(View.GONE);
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoMoreOther);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.unread) {
						emptyView.setVisibility(View.GONE);
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoMoreUnreadBlog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.commentme) {
						mExpandableListView.removeFooterView(footView);

						if (!isCommentUnread) {
							footTextView.setText(blogNoMoreCommentMine);
						} else {
							footTextView.setText(blogNoMoreUnreadCommentMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.replayme) {
						mExpandableListView.removeFooterView(footView);

						if (!isReplayUnread) {
							footTextView.setText(blogNoMoreReplyMine);
						} else {
							footTextView.setText(blogNoMoreUnreadReplyMine);
						}
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);

					}
				}
			} else {
				// 没有数据
				if (mCurrentPage == 1) {

					// Nothing cached on page 1: mine shows the boxed empty message in the footer,
					// and the other views show their empty text in the empty view.
					if (BlogSelectItem.mine == mSelectType) {
						mExpandableListView.removeFooterView(footView);
						footTextView.setText(getResources().getString(R.string.message_bloglist_empty));
						footTextView.setBackgroundResource(R.drawable.view_board_bg);
						mExpandableListView.addFooterView(footView);

						emptyView.setVisibility(View.GONE);
					} else if (BlogSelectItem.others == mSelectType) {
						footView.setVisibility(View.GONE);
						if (datas.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							emptyView.setDescriptionText(blogNoOthers);
						} else {
							emptyView.setVisibility(View.GONE);
							emptyView.setDescriptionText(blogNoMoreOther);
						}

					} else if (BlogSelectItem.commentme == mSelectType) {
						footView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setDescriptionText(blogNoCommentMine);
						mExpandableListView.removeFooterView(footView);
						if (!isCommentUnread) {
							emptyView.setDescriptionText(blogNoCommentMine);
							footTextView.setText(blogNoCommentMine);
						} else {
							emptyView.setDescriptionText(blogNoUnreadCommentMine);
							footTextView.setText(blogNoUnreadCommentMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (BlogSelectItem.unread == mSelectType) {
						footView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setDescriptionText(blogNoUnreadBlog);
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoUnreadBlog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (BlogSelectItem.replayme == mSelectType) {
						footView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						mExpandableListView.removeFooterView(footView);
						if (!isReplayUnread) {
							footTextView.setText(blogNoReplyMine);
							emptyView.setDescriptionText(blogNoReplyMine);
						} else {
							footTextView.setText(blogNoUnreadReplyMine);
							emptyView.setDescriptionText(blogNoUnreadReplyMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);

					}
				}
			}
		} else {
			// Network data uses three buckets by size: 1 to 5, exactly 10, and any other count;
			// for example 7 entries show no more, and 10 show load more.
			if (datas != null && datas.size() >= 1) {
				// 不满一页
				if (datas.size() > 0 && datas.size() <= LESSCOUNT) {
					emptyView.setVisibility(View.GONE);
					// On a later page a short result means the end has been reached, so every view
					// shows only its no-more text.
					if (mCurrentPage == 1) {

						boolean hasData = false;
						for (int i = 0; i < datas.size(); i++) {
							if (datas.get(i).getBlog() != null) {
								hasData = true;
								break;
							}
						}

						if (mSelectType == BlogSelectItem.mine) {
							if (!hasData) {
								mExpandableListView.removeFooterView(footView);

								footTextView.setText(getResources().getString(R.string.message_bloglist_empty));
								footTextView.setBackgroundResource(R.drawable.view_board_bg);
								mExpandableListView.addFooterView(footView);

							} else {
								mExpandableListView.removeFooterView(footView);

								footTextView.setText(getString(R.string.no_more_blog));
								footTextView.setBackgroundResource(android.R.color.transparent);
								mExpandableListView.addFooterView(footView);
							}

						} else if (mSelectType == BlogSelectItem.others) {
							mExpandableListView.removeFooterView(footView);

							footTextView.setText(blogNoMoreOther);
							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);
						} else if (mSelectType == BlogSelectItem.unread) {
							mExpandableListView.removeFooterView(footView);

							footTextView.setText(blogNoMoreUnreadBlog);
							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);
						} else if (mSelectType == BlogSelectItem.commentme) {
							mExpandableListView.removeFooterView(footView);

							if (!isCommentUnread) {
								footTextView.setText(blogNoMoreCommentMine);
							} else {
								footTextView.setText(blogNoMoreUnreadCommentMine);
							}

							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);
						} else if (mSelectType == BlogSelectItem.replayme) {
							mExpandableListView.removeFooterView(footView);

							if (!isReplayUnread) {
								footTextView.setText(blogNoMoreReplyMine);
							} else {
								footTextView.setText(blogNoMoreUnreadReplyMine);
							}
							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);

						}
					} else {
						if (mSelectType == BlogSelectItem.mine) {
							mExpandableListView.removeFooterView(footView);

							footTextView.setText(getString(R.string.no_more_blog));
							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);
						} else if (mSelectType == BlogSelectItem.others) {
							mExpandableListView.removeFooterView(footView);

							footTextView.setText(blogNoMoreOther);
							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);
						} else if (mSelectType == BlogSelectItem.unread) {
							mExpandableListView.removeFooterView(footView);

							footTextView.setText(blogNoMoreUnreadBlog);
							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);
						} else if (mSelectType == BlogSelectItem.commentme) {
							mExpandableListView.removeFooterView(footView);

							if (!isCommentUnread) {
								footTextView.setText(blogNoMoreCommentMine);
							} else {
								footTextView.setText(blogNoMoreUnreadCommentMine);
							}

							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);
						} else if (mSelectType == BlogSelectItem.replayme) {
							mExpandableListView.removeFooterView(footView);

							if (!isReplayUnread) {
								footTextView.setText(blogNoMoreReplyMine);
							} else {
								footTextView.setText(blogNoMoreUnreadReplyMine);
							}
							footTextView.setBackgroundResource(android.R.color.transparent);
							mExpandableListView.addFooterView(footView);

						}
					}
				}
				// 满一页时显示加载更多
				else if (datas.size() == PAGESIZE) {
					// A full page shows the load-more text; the unread-only mode of the comment
					// and reply views has its own wording.
					if (mSelectType == BlogSelectItem.mine) {
						mExpandableListView.removeFooterView(footView);
						footTextView.setText(R.string.load_more_blog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.others) {
						emptyView.setVisibility(View.GONE);
						mExpandableListView.removeFooterView(footView);
						footTextView.setText(R.string.load_more_their_blog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.unread) {
						mExpandableListView.removeFooterView(footView);
						footTextView.setText(R.string.load_more_unread_blog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.commentme) {
						mExpandableListView.removeFooterView(footView);

						if (!isCommentUnread) {
							footTextView.setText(R.string.load_more_comment_my_blog);
						} else {
							footTextView.setText(R.string.load_more_unread_comment_my_blog);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.replayme) {
						mExpandableListView.removeFooterView(footView);

						if (!isReplayUnread) {
							footTextView.setText(R.string.load_more_reply_my_blog);
						} else {
							footTextView.setText(R.string.load_more_unread_reply_my_blog);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);

					}
				} else {
					// Counts from 6 to 9, or above 10, are treated as the last page.
					if (mSelectType == BlogSelectItem.mine) {
						mExpandableListView.removeFooterView(footView);
						footTextView.setText(getString(R.string.no_more_blog));
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.others) {

						mExpandableListView.removeFooterView(footView);
						footTextView.setText(blogNoMoreOther);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.unread) {

						mExpandableListView.removeFooterView(footView);
						footTextView.setText(blogNoMoreUnreadBlog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.commentme) {
						mExpandableListView.removeFooterView(footView);

						if (!isCommentUnread) {
							footTextView.setText(blogNoMoreCommentMine);
						} else {
							footTextView.setText(blogNoMoreUnreadCommentMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (mSelectType == BlogSelectItem.replayme) {
						mExpandableListView.removeFooterView(footView);

						if (!isReplayUnread) {
							footTextView.setText(blogNoMoreReplyMine);
						} else {
							footTextView.setText(blogNoMoreUnreadReplyMine);
						}
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);

					}
				}
			} else {
				// 没有数据
				if (mCurrentPage == 1) {
					// An empty first page for mine shows the boxed empty message in the footer
					// instead of the empty view.
					if (BlogSelectItem.mine == mSelectType) {
						footView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						mExpandableListView.removeFooterView(footView);
						footTextView.setText(getResources().getString(R.string.message_bloglist_empty));
						footTextView.setBackgroundResource(R.drawable.view_board_bg);
						mExpandableListView.addFooterView(footView);

					} else if (BlogSelectItem.others == mSelectType) {
						footView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setDescriptionText(getResources().getString(R.string.blog_no_others));
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoOthers);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (BlogSelectItem.commentme == mSelectType) {
						footView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						mExpandableListView.removeFooterView(footView);
						if (!isCommentUnread) {
							footTextView.setText(blogNoCommentMine);
							emptyView.setDescriptionText(blogNoCommentMine);
						} else {
							footTextView.setText(blogNoUnreadCommentMine);
							emptyView.setDescriptionText(blogNoUnreadCommentMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (BlogSelectItem.unread == mSelectType) {
						footView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoUnreadBlog);
						emptyView.setDescriptionText(blogNoUnreadBlog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (BlogSelectItem.replayme == mSelectType) {
						footView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						mExpandableListView.removeFooterView(footView);
						if (!isReplayUnread) {
							footTextView.setText(blogNoReplyMine);
							emptyView.setDescriptionText(blogNoReplyMine);
						} else {
							footTextView.setText(blogNoUnreadReplyMine);
							emptyView.setDescriptionText(blogNoUnreadReplyMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);

					}
				} else {

					// An empty later page means the previous page was the last, so only the
					// no-more text is shown.
					footView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					if (BlogSelectItem.mine == mSelectType) {
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(R.string.no_more_blog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);

					} else if (BlogSelectItem.others == mSelectType) {
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoMoreOther);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (BlogSelectItem.commentme == mSelectType) {
						mExpandableListView.removeFooterView(footView);

						if (!isCommentUnread) {
							footTextView.setText(blogNoMoreCommentMine);
						} else {
							footTextView.setText(blogNoMoreUnreadCommentMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (BlogSelectItem.unread == mSelectType) {
						mExpandableListView.removeFooterView(footView);

						footTextView.setText(blogNoMoreUnreadBlog);
						footTextView.setBackgroundResource(android.R.color.transparent);
						mExpandableListView.addFooterView(footView);
					} else if (BlogSelectItem.replayme == mSelectType) {
						mExpandableListView.removeFooterView(footView);
						if (!isReplayUnread) {
							footTextView.setText(blogNoMoreReplyMine);
						} else {
							footTextView.setText(blogNoMoreUnreadReplyMine);
						}

						footTextView.setBackgroundResource(android.R.color.transparent);

						mExpandableListView.addFooterView(footView);

					}
				}
			}
		}

		// Null data stops after the footer work; the adapter is left as the page-1 clear left it.
		if (datas == null) {
			return;
		}

		// Groups and children are added from the same list, and the children are shaped according
		// to the active view.
		mAdapter.addGroups(datas);
		mAdapter.addChilds(datas, mSelectType);

		// All groups are expanded after each load, so every day's entry is visible without
		// tapping.
		onExpandList();

		if (mCurrentPage == 1) {
			mAdapter.notifyDataSetInvalidated();
		}
	}

	private void getBlogInfos(SearchParam param) {

		// Reads everything from mSearchParam rather than from param. An empty userId sends the
		// request to getBlogsForOthers with the user id filter, otherwise to getBlogsByUserId; the
		// date string becomes a long, or -1 when absent.
		if (!isDataLoading) {
			showProgressDialog(true);
			// The page number is refreshed from mCurrentPage here, so the page set by scroll
			// paging reaches the request.
			mSearchParam.setPageNo(String.valueOf(mCurrentPage));

			if (TextUtils.isEmpty(mSearchParam.getUserId())) {

				long searchDate = -1;

				if (!TextUtils.isEmpty(mSearchParam.getDate())) {
					searchDate = Long.valueOf(mSearchParam.getDate());
				}

				mBlogManage.getBlogsForOthers(mBaseBlogManageCallback.getCallbackId(),
						mSearchParam.getUserIds(), Integer.valueOf(mSearchParam
								.getPageSize()), Integer.valueOf(mSearchParam.getPageNo
								()), searchDate, false);

			} else {
				long searchDate = -1;
				if (!TextUtils.isEmpty(mSearchParam.getDate())) {
					searchDate = Long.valueOf(mSearchParam.getDate());
				}

				mBlogManage.getBlogsByUserId(mBaseBlogManageCallback.getCallbackId(),
						mSearchParam.getUserId(),
						Integer.valueOf(mSearchParam.getPageSize()),
						Integer.valueOf(mSearchParam.getPageNo()),
						searchDate,
						false);
			}
			isDataLoading = true;

		}
	}

	private void getUnreadBlogInfos() {
		if (!isDataLoading) {
			showProgressDialog(true);
			// Paging for unread is driven by the lastBlogTime/lastCreateTime cursor as well as the
			// page number.
			mBlogManage.getUnreadBlogList(mCurrentPage, PAGESIZE, lastBlogTime, lastCreateTime);
			isDataLoading = true;
		}
	}

	private void getCommentMeBlogInfos() {
		if (!isDataLoading) {
			showProgressDialog(true);

			// isCommentUnread decides whether only unread comments are requested.
			mBlogManage.getCommnetforMineBlogList(mCurrentPage,
					PAGESIZE, isCommentUnread);
			isDataLoading = true;

		}
	}

	private void getReplayMeBlogInfos() {
		if (!isDataLoading) {
			showProgressDialog(true);
			mBlogManage.getReplayforMineBlogList(mCurrentPage, PAGESIZE, isReplayUnread);
			isDataLoading = true;
		}
	}

	/**
	 * Contract for a filter panel that passes chosen user ids and a date to the list.
	 */
	public interface IFilterBlogListListener {

		public abstract void onFilterBlogItems(ArrayList<String> userids,
		                                       long searchDate);
	}

	/**
	 * @param userids    filter by ids
	 * @param filterDate filter by date
	 */
	public void getOthersBlogsByFilter(ArrayList<String> userids, long filterDate) {
		// Acts only in the others view; a date of 0 or -1 means no date, a null list clears the
		// user filter, and loading restarts at page 1.
		if (mSelectType == BlogSelectItem.others) {
			mCurrentPage = 1;
			if (filterDate == 0 || filterDate == -1) {
				mSearchParam.setDate(null);
			} else {
				mSearchParam.setDate(String.valueOf(filterDate));
			}

			if (userids != null) {
				mSearchParam.setUserIds(userids);
			} else {
				mSearchParam.setUserIds(null);
			}

			getBlogInfos(mSearchParam);
		}
	}

	// ///////////////////////////////////////Menu////////////////////////////////////

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_common_filter, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The filter item changes by view: a date icon for mine, a filter icon for others,
		// mark-read for unread, and for comment and reply views the icon and title name the mode a
		// tap switches to.
		MenuItem filterMenuItem = menu.findItem(R.id.menu_filter);
		if (mSelectType == BlogSelectItem.mine) {
			filterMenuItem.setIcon(ThemeUtils.getFilterDateIcon());
			filterMenuItem.setVisible(true);
			filterMenuItem.setTitle(null);
		} else if (mSelectType == BlogSelectItem.others) {
			filterMenuItem.setIcon(ThemeUtils.getFilterIcon());
			filterMenuItem.setVisible(true);
			filterMenuItem.setTitle(null);
		} else if (mSelectType == BlogSelectItem.commentme) {
			menu.findItem(R.id.menu_filter).setVisible(true);

			if (!isCommentUnread) {

				filterMenuItem.setIcon(ThemeUtils.getUnreadIcon());
				filterMenuItem.setTitle(R.string.str_unread);
			} else {
				filterMenuItem.setIcon(ThemeUtils.getAllIcon());
				filterMenuItem.setTitle(R.string.str_all);
			}

		} else if (mSelectType == BlogSelectItem.unread) {
			filterMenuItem.setIcon(ThemeUtils.getMarkReadIcon());
			filterMenuItem.setVisible(true);
			filterMenuItem.setTitle(null);
		} else if (mSelectType == BlogSelectItem.replayme) {

			menu.findItem(R.id.menu_filter).setVisible(true);

			if (!isReplayUnread) {

				filterMenuItem.setIcon(ThemeUtils.getUnreadIcon());
				filterMenuItem.setTitle(R.string.str_unread);
			} else {
				filterMenuItem.setIcon(ThemeUtils.getAllIcon());
				filterMenuItem.setTitle(R.string.str_all);
			}

		}
	}

	private boolean isLoginUser(String id) {
		// Compares the stored login id with id; a null id gives false.
		if (SharedPreferencesUtil.getLoginUserId(mContext).equals(id)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_filter:
				// Mine opens the date picker with today's filter day and no future dates, others
				// toggles the filter panel, unread asks to mark all read, and comment and reply
				// views flip unread-only mode and reload.
				if (mSelectType == BlogSelectItem.mine) {
					Intent dateIntent = new Intent();
					dateIntent.setClass(mContext, SelectDateActivity.class);
					dateIntent.putExtra("EXTRA_IS_CAN_FUTURE_TIME",
							false);
					dateIntent.putExtra("SELECT_DATE", Utility
							.getDateDisplay(mSelectDate));
					startActivityForResult(dateIntent, REQUEST_CODE_DATE);
					getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
							com.zalmevel.teams.R.anim.animation_left_out);
				} else if (mSelectType == BlogSelectItem.others) {
					ActivityFilterHelper.toggleSecondary(getActivity());
				} else if (mSelectType == BlogSelectItem.unread) {
					markAllDialog();
				} else if (mSelectType == BlogSelectItem.commentme) {
					if (isCommentUnread) {
						isCommentUnread = false;
					} else {
						isCommentUnread = true;
					}
					getActivity().invalidateOptionsMenu();
					reloadData();
				} else if (mSelectType == BlogSelectItem.replayme) {
					if (isReplayUnread) {
						isReplayUnread = false;
					} else {
						isReplayUnread = true;
					}
					getActivity().invalidateOptionsMenu();
					reloadData();
				}
				break;
			case android.R.id.home:
				// Back from another user's blog leaves the screen; for the own list the item is
				// passed on to the superclass only.
				if (!isLoginUser(mUserId)) {
					// 查看他人日志时，点击返回键返回上一级
					getActivity().onBackPressed();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_blog_top_add:
				// The top add button acts on the first child of the group mirrored by the pinned
				// header and is ignored while an upload is running.
				if (isNowPublish) {
					return;
				}

				BlogDatePage blogDatePage = (BlogDatePage) mAdapter.getChild(group_expand_position, 0);
				if (blogDatePage == null) {
					return;
				}

				// A configured blog form sends the user to the blog detail; otherwise the plain
				// editor opens as for a new entry on that day.
				if (!TextUtils.isEmpty(SharedPreferencesUtil.getBlogFormId(mContext))) {
					OpenIntentUtilty.goBlogInfo(mContext, false,
							blogDatePage);
				} else {
					Intent intent = new Intent();
					intent.putExtra("EXTRA_IS_FROM_BLOG_LIST", true);
					intent.setClass(mContext, TransparentEditActivity.class);
					intent.putExtra("TASK_TEXT", blogDatePage != null
							&& blogDatePage.getBlog() != null && !TextUtils.isEmpty(blogDatePage.getBlog()
							.getContent()) ? blogDatePage.getBlog().getContent() : "");
					intent.putExtra("EXTRA_IS_BLOG_EDIT", true);
					intent.putExtra("STRING_MAX_LENGTH",
							1000);
					intent.putExtra("NEED_ATTACHMENT", true);
					intent.putExtra("NEED_MEIDAFILE", true);

					intent.putExtra("EXTRA_CHCHE_TYPE",
							CacheContentEntity.CacheType.createBlog.name());

					intent.putExtra("EXTRA_CACHE_TIME",
							Utility.getDateDisplay
									(blogDatePage.getDate()));

					if (Utility.isToday(blogDatePage.getDate())) {
						intent.putExtra("TITLE",
								getResources().getString(R.string.title_publish_blog));
					} else {
						intent.putExtra("TITLE",
								getResources().getString(R.string.blog_add_in_arrear_title,
										Utility.getDateDisplay(blogDatePage
												.getDate())));
					}

					intent.putExtra("EXTRA_BLOG_DATE_PAGE_OBJECT",
							blogDatePage);
					startActivityForResult(intent, REQUEST_CODE_PUBLISH);
				}

				getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
						com.zalmevel.teams.R.anim.animation_left_out);

				break;

			case R.id.rl_blog_top_group:
				// Tapping the pinned header hides it and collapses its group, then selects that
				// group so its header stays in place.
				v.setVisibility(View.GONE);
				mExpandableListView.collapseGroup(group_expand_position);
				mExpandableListView.setSelectedGroup(group_expand_position);

				break;
			case R.id.bt_mark_all:

				// Marks everything read through BlogManage, zeroes the stored unread count,
				// updates the rows and broadcasts a decrease with type 11.
				mBlogManage.markBlogReadAll();
				mBlogManage.updateAllRead();

				new MessageCount(SharedPreferencesUtil.getLoginUserId(mContext), mContext)
						.setUnreadbolgCount(
								0);

				mAdapter.setReadAll();

				Intent intent = new Intent("com.zalmevel.teams.action.homepage.entity.decrease");
				intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE",
						11);
				getActivity().sendBroadcast(intent);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only RESULT_OK results are handled; cancelled editors change nothing here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_ATTACHMENT_OPERATE:
					// Writes the attachment list returned by the viewer back to the remembered
					// page and redraws its row.
					if (mBlogDatePageAttachment != null &&
							mBlogDatePageAttachment.getBlog() != null) {
						ArrayList<Attachment> attachments = (ArrayList<Attachment>) intent
								.getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
						if (attachments != null) {
							mBlogDatePageAttachment.getBlog().setAttachments(attachments);
							mAdapter.replaceChild(mBlogDatePageAttachment);
						}
					}
					break;
				case REQUEST_CODE_EDIT_BLOG:

					BlogDatePage blogDatePage = null;

					// When the editor returns with the cache-cancel flag, its draft is attached to
					// the row only if the draft's time text matches the page's date.
					boolean isCancel = intent.getBooleanExtra("EXTRA_IS_CACHE_CANCEL", false);

					Serializable serializable = intent.getSerializableExtra("OBJECT");
					if (serializable != null && serializable instanceof BlogDatePage) {
						blogDatePage = (BlogDatePage) serializable;
					}

					if (blogDatePage == null) {
						return;
					}

					if (isCancel) {
						CacheContentEntity entity = (CacheContentEntity) intent
								.getSerializableExtra(EXTRA_CACHE_ENTITY_OBJECT);

						if (entity != null) {
							if (blogDatePage != null) {

								String dateString = Utility.getDateDisplay(blogDatePage.getDate());
								if (dateString.equals(entity.getTime())) {
									blogDatePage.setCacheContentEntity(entity);
									if (mAdapter != null) {
										mAdapter.replaceChild(blogDatePage);
									}

								}
							}
						}

					} else {
						if (blogDatePage != null) {
							// A saved edit drops any edit draft, replaces the content with the
							// returned text, and stores it locally and through modifyBlogContent
							// before redrawing the row.
							if (blogDatePage.getCacheContentEntity() != null) {
								if (CacheContentEntity.CacheType.editBlog == blogDatePage.getCacheContentEntity()
										.getType()) {
									blogDatePage.setCacheContentEntity(null);
								}
							}
							String content = intent
									.getStringExtra("TASK_TITLE");
							Blog blog = blogDatePage.getBlog();
							blog.setContent(content);
							blogDatePage.setBlog(blog);

							if (blog != null) {
								Utility.formatAttachment(blog);
							}
							mBlogManage.updateBlog(blog);
							mBlogManage.modifyBlogContent(blog);
							mBlogManage.updateBlogDataPage(blogDatePage);

							if (mAdapter != null) {
								mAdapter.replaceChild(blogDatePage);
							}
						}
					}

					break;
				case REQUEST_CODE_DATE:

					// With no DATE extra, the chosen day falls back to today with the time of day
					// removed.
					mSelectDate = intent.getLongExtra(
							"DATE",
							Utility.onlyGetYearMonthDay(Calendar.getInstance()
									.getTimeInMillis()));
					LogUtil.w(TAG, Utility.getDateDisplay(mSelectDate));

					// The date is stored for every view except others before reloading. For mine,
					// the second getBlogInfos is dropped while the first request is still loading,
					// because isDataLoading blocks it.
					if (mSelectType == BlogSelectItem.mine ||
							mSelectType == BlogSelectItem.unread ||
							mSelectType == BlogSelectItem.commentme ||
							mSelectType == BlogSelectItem.replayme) {
						mSearchParam.setDate(String.valueOf(mSelectDate));
					}

					mCurrentPage = 1;
					reloadData();

					if (mSelectType == BlogSelectItem.mine) {
						getBlogInfos(mSearchParam);
					}

					break;
				case REQUEST_CODE_PUBLISH:

					// A publish result is either a cancelled draft, attached to its row as for
					// edits, or text, location and files to publish.
					isCancel = intent.getBooleanExtra("EXTRA_IS_CACHE_CANCEL", false);

					blogDatePage = null;

					Serializable publish = intent.getSerializableExtra("OBJECT");

					if (publish != null && publish instanceof BlogDatePage) {
						blogDatePage = (BlogDatePage) intent.getSerializableExtra("OBJECT");
					}

					if (blogDatePage == null) {
						return;
					}

					if (isCancel) {
						CacheContentEntity entity = (CacheContentEntity) intent
								.getSerializableExtra(EXTRA_CACHE_ENTITY_OBJECT);

						if (entity != null) {
							if (blogDatePage != null) {

								String dateString = Utility.getDateDisplay(blogDatePage.getDate());
								if (dateString.equals(entity.getTime())) {
									blogDatePage.setCacheContentEntity(entity);
									if (mAdapter != null) {
										mAdapter.replaceChild(blogDatePage);
									}
								}

							}
						}
					} else {

						mAttachments = new ArrayList<>();
						String text = intent
								.getStringExtra("TASK_TITLE");
						double longitude = intent.getDoubleExtra(
								"LONGITUDE", 0);
						double latitude = intent.getDoubleExtra(
								"LATITUDE", 0);
						String address = intent
								.getStringExtra("LOCATION");

						if (TextUtils.isEmpty(address)) {
							address = "";
						}

						mFiles = (ArrayList<File>) intent
								.getSerializableExtra("FILE_LIST");

						if (blogDatePage != null) {

							if (blogDatePage.getCacheContentEntity() != null) {
								// Publishing clears a create draft on the page, since its text is
								// now being sent.
								if (CacheContentEntity.CacheType.createBlog == blogDatePage.getCacheContentEntity()
										.getType()) {
									blogDatePage.setCacheContentEntity(null);
								}
							}

							Blog blog = null;

							// 如果blogDatapage的blog内容为空，则说明今天没有写过日志
							if (blogDatePage.getBlog() == null) {
								// A page without a blog gets a new locally generated id and is
								// inserted; an existing blog gets the new text on a new line, so
								// "a" plus "b" becomes "a\nb".
								blog = new Blog();
								blog.setId(String.valueOf(BlogManage.generateID()));
								blog.setContent(text);
								blog.setCreator(blogDatePage.getUser());
								blog.setCreateTime(System.currentTimeMillis());
								mBlogManage.insertBlog(blog);
							} else {
								// 否则，拼接，有blog的具体内容的时候，则添加编辑页传入的文本到已有内容中，换行存放
								blog = blogDatePage.getBlog();
								blog.setContent(blog.getContent() + "\n" + text);
								mBlogManage.updateBlog(blog);
							}

							// Saved for the upload callback, which publishes only after the last
							// file is done.
							publishText = text;

							blog.setLatitude(latitude);
							blog.setLongitude(longitude);
							blog.setAddress(address);
							blogDatePage.setBlog(blog);

							// With files, only the first upload starts here and onUploadSuccess
							// chains the rest; without files, empty text only shows a message and
							// nothing is published.
							if (mFiles != null && mFiles.size() > 0) {
								isNowPublish = true;
								if (TextUtils.isEmpty(text)) {
									isNeedDefaultText = true;
								} else {
									isNeedDefaultText = false;
								}
								File file1 = mFiles.get(0);
								mFileManage.uploadFile(blog.getId(), com.zalmevel.teams.model.Module.blog.name(),
										file1,
										blogDatePage);
							} else {

								if (TextUtils.isEmpty(text)) {
									showMessage(getString(R.string.blog_empty_message));
								} else {
									mAdapter.replaceChild(blogDatePage);
									mBlogManage
											.publishBlog(
													mBaseBlogManageCallback.getCallbackId(), blog
															.getId(), text, blogDatePage
															.getDate(), latitude,
													longitude, address, blogDatePage);
								}
							}
						} else {
							// blogDatePage为空，报错
							LogUtil.e(TAG,
									"The blogDatapage is null ,it is error.");
						}

					}

					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onLayoutClick(BlogDatePage blogDatePage, View v) {
		// Row taps mark the blog read before opening its detail page.
		if (blogDatePage == null) {
			return;
		}
		// 标记为已读
		onMarkReadClick(blogDatePage, v);

		OpenIntentUtilty.goBlogInfo(mContext, false,
				blogDatePage);
		getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
				com.zalmevel.teams.R.anim.animation_left_out);
	}

	@Override
	public void onCommentClick(BlogDatePage blogDatePage, View v) {
		if (blogDatePage == null) {
			return;
		}
		onMarkReadClick(blogDatePage, v);
		OpenIntentUtilty.goBlogInfo(mContext, false,
				blogDatePage);
		getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
				com.zalmevel.teams.R.anim.animation_left_out);
	}

	@Override
	public void onSystemLogClick(BlogDatePage blogDatePage, View v) {
		if (blogDatePage == null) {
			return;
		}
		onMarkReadClick(blogDatePage, v);
		// The system log entry opens the detail with the flag set to true; the layout and comment
		// taps pass false.
		OpenIntentUtilty.goBlogInfo(mContext, true,
				blogDatePage);
		getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
				com.zalmevel.teams.R.anim.animation_left_out);
	}

	@Override
	public void onUserPhotoClick(BlogDatePage blogDatePage) {
		if (blogDatePage == null) {
			return;
		}
		// Opens the card of the page's user.
		CardInfoActivity.launch(mContext, blogDatePage.getUser().getId());
	}

	@Override
	public void onMarkReadClick(BlogDatePage blogDatePage, View v) {
		TextView textView = v instanceof TextView ? (TextView) v : null;

		// Nothing happens for a missing or already read blog, so repeat taps cannot lower the
		// count twice.
		if (blogDatePage == null || blogDatePage.getBlog() == null || blogDatePage.getBlog().isRead()) {
			return;
		}

		Blog blog = blogDatePage.getBlog();

		// Marks the blog read through BlogManage, stores the flag, and lowers the stored unread
		// count by one, for example 5 to 4.
		mBlogManage.modifyBlogRead(blog);
		blog.setRead(true);
		mBlogManage.updateBlog(blog);

		MessageCount nm = new MessageCount(SharedPreferencesUtil.getLoginUserId(mContext),
				mContext);
		nm.setUnreadbolgCount(nm.getUnreadbolgCount() - 1);

		// When the tapped view is the badge text it is relabelled and hidden.
		if (textView != null) {
			textView.setText(mContext.getResources().getString(
					R.string.readed));
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.common_text_content_hint));
			textView.setVisibility(View.GONE);
		}

		Intent intent = new Intent("com.zalmevel.teams.action.homepage.entity.decrease");
		intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE",
				11);
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onMapAddressClick(BlogDatePage blogDatePage, View v) {
		if (blogDatePage != null && blogDatePage.getBlog() != null) {

			Blog blog = blogDatePage.getBlog();

			// Opens the stored coordinates and address on the map screen at zoom 16.
			Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
			intent.putExtra("LATITUDE", blog.getLatitude());
			intent.putExtra("LONGITUDE", blog.getLongitude());
			intent.putExtra("FLG",
					"SHOWLOCATION");
			intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
			intent.putExtra("LOCATION", blog.getAddress());
			intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
			startActivity(intent);
			getActivity().overridePendingTransition(com.zalmevel.teams.R.anim.animation_right_in,
					com.zalmevel.teams.R.anim.animation_left_out);

		}
	}

	@Override
	public void onCacheContentClick(BlogDatePage blogDatePage) {
		// A create draft reopens the editor with a 1000-character limit and returns as a publish;
		// an edit draft uses a 2000-character limit and returns as an edit.
		if (blogDatePage != null) {
			if (blogDatePage.getCacheContentEntity() != null) {
				if (CacheContentEntity.CacheType.createBlog == blogDatePage.getCacheContentEntity().getType()) {
					Intent intent = new Intent();
					intent.setClass(mContext, TransparentEditActivity.class);
					intent.putExtra("TASK_TEXT", blogDatePage
							.getCacheContentEntity().getContent());
					intent.putExtra("EXTRA_IS_BLOG_EDIT",
							true);
					intent.putExtra("STRING_MAX_LENGTH",
							1000);
					intent.putExtra("NEED_ATTACHMENT", true);
					intent.putExtra("NEED_MEIDAFILE", true);

					intent.putExtra("EXTRA_CHCHE_TYPE",
							CacheContentEntity.CacheType.createBlog.name());

					intent.putExtra("EXTRA_CACHE_TIME", Utility.getDateDisplay
							(blogDatePage
									.getDate()));

					if (Utility.isToday(blogDatePage.getDate())) {
						intent.putExtra("TITLE",
								getResourcesString(R.string.title_publish_blog));
					} else {
						intent.putExtra("TITLE", getString(R.string.catch_up_blog)
								+ Utility.getDateDisplay(blogDatePage.getDate()));
					}

					intent.putExtra("EXTRA_BLOG_DATE_PAGE_OBJECT", blogDatePage);
					startActivityForResult(intent, REQUEST_CODE_PUBLISH);
				} else if (CacheContentEntity.CacheType.editBlog == blogDatePage.getCacheContentEntity().getType()) {
					Intent intent = new Intent();
					intent.setClass(mContext, TransparentEditActivity.class);
					intent.putExtra("TASK_TEXT", blogDatePage
							.getCacheContentEntity().getContent());
					intent.putExtra("EXTRA_IS_BLOG_EDIT",
							true);
					intent.putExtra("STRING_MAX_LENGTH",
							2000);
					intent.putExtra("NEED_ATTACHMENT", true);
					intent.putExtra("NEED_MEIDAFILE", true);

					intent.putExtra("EXTRA_CHCHE_TYPE",
							CacheContentEntity.CacheType.editBlog.name());

					intent.putExtra("EXTRA_CACHE_TIME", Utility.getDateDisplay
							(blogDatePage
									.getDate()));

					intent.putExtra("TITLE",
							getResourcesString(R.string.blog_edit_title));
					intent.putExtra("EXTRA_BLOG_DATE_PAGE_OBJECT", blogDatePage);

					startActivityForResult(intent, REQUEST_CODE_EDIT_BLOG);
				}

			}
		}
	}

	// //////////////////////////////Listener///////////////////////////////
	private BaseEmployeeManageCallback mEmployeeManageCallback = new BaseEmployeeManageCallback() {
		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}

		@Override
		public void onGetSubordinatesSuccess(long callbackId, ArrayList<EmployeeInfo> employees) {
			super.onGetSubordinatesSuccess(callbackId, employees);
			// The adapter is redrawn once the subordinate list arrives.
			mAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	                     int totalItemCount) {
		// The last item is visible when first plus visible equals total, for example 20 + 8 = 28.
		if (visibleItemCount + firstVisibleItem == totalItemCount) {
			isCanLoad = true;
		} else {
			isCanLoad = false;
		}

		if (firstVisibleItem == 0) {
			mLayout_Top.setVisibility(View.GONE);
		}

		// pointToPosition(0, 0) finds the top item; its packed position gives the group and child,
		// and a child of -1 marks a group header, whose height is recorded.
		int pos = view.pointToPosition(0, 0);
		if (pos != AdapterView.INVALID_POSITION) {
			long pos1 = mExpandableListView.getExpandableListPosition(pos);
			int childPosition = ExpandableListView.getPackedPositionChild(pos1);
			int groupPosition = ExpandableListView.getPackedPositionGroup(pos1);

			// 分组标题的高度
			if (childPosition == -1) {
				ExpandableListView self = mExpandableListView;
				indicatorGroupHeight = self.getChildAt(pos - self.getFirstVisiblePosition()).getHeight();

			}

			if (indicatorGroupHeight == 0) {
				return;
			}

			// The pinned header is used only while some group is expanded; the add icon shows only
			// on the login user's own mine list.
			if (count_expand > 0) {
				group_expand_position = groupPosition;

				if (mSelectType == BlogSelectItem.mine) {

					if (SharedPreferencesUtil.getLoginUserId(mContext).equals(mUserId)) {
						mImageView_TopAdd.setVisibility(View.VISIBLE);
					} else {
						mImageView_TopAdd.setVisibility(View.GONE);
					}
				} else {
					mImageView_TopAdd.setVisibility(View.GONE);
				}

				// The group index is range-checked before reading its first child, which sets the
				// edit or add icon and hides the icon for disabled pages.
				if (group_expand_position > -1
						&& group_expand_position < mAdapter.getGroupCount()) {
					if (mAdapter != null) {
						BlogDatePage blogDatePage = (BlogDatePage) mAdapter.getChild
								(group_expand_position, 0);

						if (blogDatePage != null && blogDatePage.getBlog() != null && !TextUtils.isEmpty
								(blogDatePage
										.getBlog()
										.getContent())) {
							mImageView_TopAdd.setImageResource(R.drawable.blog_edit_icon_selector);
						} else {
							mImageView_TopAdd.setImageResource(R.drawable.btn_add_selector);
						}
						if (blogDatePage != null) {
							if (mImageView_TopAdd.getVisibility() == View.VISIBLE && blogDatePage.isDisable()) {
								mImageView_TopAdd.setVisibility(View.GONE);
							}
						}
					}

					String text = (String) mAdapter.getGroup(group_expand_position);
					mTextView_TopTitle.setText(text);
				}

				// The header is shown only when its group is the one at the top and still
				// expanded, and never during a refresh.
				if (group_expand_position == groupPosition && mExpandableListView.isGroupExpanded
						(groupPosition)) {

					if (!isRefrehState) {
						mLayout_Top.setVisibility(View.VISIBLE);
					} else {
						mLayout_Top.setVisibility(View.GONE);
					}

				} else {
					mLayout_Top.setVisibility(View.GONE);
				}
			} else {
				mLayout_Top.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops at the end and more data may exist, the next page is derived from
		// the child count: 20 children give 20/10 + 1 = 3.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoad && isHasMore) {
			LogUtil.i(TAG, "onScrollStateChanged");
			mCurrentPage = (mAdapter.getAllChildCount() / PAGESIZE) + 1;

			if (mExpandableListView.getFooterViewsCount() > 0) {
				mExpandableListView.removeFooterView(footView);
			}

			// The footer is re-added with the loading text while the next page is fetched.
			footTextView.setText(getResourcesString(R.string.more_task_is_coming));
			mExpandableListView.addFooterView(footView);

			if (mSelectType == BlogSelectItem.mine || mSelectType == BlogSelectItem.others) {
				getBlogInfos(mSearchParam);
			} else if (mSelectType == BlogSelectItem.unread) {
				getUnreadBlogInfos();
			} else if (mSelectType == BlogSelectItem.commentme) {

				getCommentMeBlogInfos();
			} else if (mSelectType == BlogSelectItem.replayme) {
				getReplayMeBlogInfos();
			}

		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoad) {
			if (isHasMore) {
			} else {
			}
		}
	}

	/**
	 * 展开列表
	 */
	private void onExpandList() {
		// Expands every group, so each day's entry is visible after a load.
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
		}
	}

	/**
	 * Returns the adapter's today page, or null when there is no adapter or no such page.
	 */
	private BlogDatePage getTodayBlogDatePage() {
		BlogDatePage blogDatePage = null;
		if (mAdapter != null) {
			if (mAdapter.getTodayBlogDatePage() != null) {
				blogDatePage = mAdapter.getTodayBlogDatePage();
				return blogDatePage;
			}
		}

		return blogDatePage;
	}

	/**
	 * Same steps as the mark-all button, but behind a confirmation; cancel does nothing.
	 */
	public void markAllDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle).setMessage(R.string.confirm_to_read)
				.setPositiveButton(
						R.string.allmarkread,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mBlogManage.markBlogReadAll();
								mBlogManage.updateAllRead();

								mAdapter.setReadAll();

								new MessageCount(SharedPreferencesUtil.getLoginUserId(mContext),
										mContext).setUnreadbolgCount(
										0);

								Intent intent = new Intent("com.zalmevel.teams.action.homepage.entity.decrease");
								intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE",
										11);
								getActivity().sendBroadcast(intent);

							}
						})
				.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});

		builder.show();
	}

	private void register() {
		// Registers for the five actions handled in mReceiver; unRegister in onDestroyView must
		// balance this registration.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmevel.teams.updateblog");
		filter.addAction("com.zalmevel.teams.updateblog.cache");
		filter.addAction("com.zalmevel.teams.action.blog.socket.message");
		filter.addAction("com.zalmevel.teams.action.blog.date.page.detail");
		filter.addAction("BROADCAST_REFRESH_BLOG_LIST");

		mContext.registerReceiver(mReceiver, filter);
	}

	private void unRegister() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onAttachmentClick(BlogDatePage blogDatePage, ArrayList<Attachment> attachments,
								 View attachmentView, int pos) {
		// Only the mine view remembers the page and offers delete, so the viewer's result can
		// write the edited list back.
		boolean isDelete = false;
		if (mSelectType == BlogSelectItem.mine) {
			mBlogDatePageAttachment = blogDatePage;
			isDelete = true;
		}

		Intent imgPreviewIntent = new Intent(mContext, ImagePagerActivity.class);
		imgPreviewIntent.putExtra("EXTRA_ATTACHEMNTS", attachments);
		imgPreviewIntent.putExtra("MODULE", com.zalmevel.teams.model.Module.blog);
		imgPreviewIntent.putExtra("ISBACKRESULTOK", true);
		imgPreviewIntent.putExtra("TASK_ID", blogDatePage.getBlog().getId());
		imgPreviewIntent.putExtra("EXTRA_ATTACHMENT_INDEX", pos);
		if (isDelete) {
			imgPreviewIntent.putExtra("ISSHOWDELETE", true);
		}
		startActivityForResult(imgPreviewIntent, REQUEST_CODE_ATTACHMENT_OPERATE);
	}

	@Override
	public void imgClick(View clickView, View imgBlock, Blog blog, int key) {
		// Each image with a URL becomes an Attachment whose id is that URL; a missing name falls
		// back to the unknown-image text, and images without a URL are skipped.
		if (blog != null) {
			ArrayList<Attachment> mAttachmentLists = new ArrayList<>();
			ArrayList<ChatImage> mImages = blog.getImageFiles();
			if (mImages != null && mImages.size() > 0) {
				for (ChatImage image : mImages) {
					if (image != null && image.getImageUrl() != null) {
						Attachment item = new Attachment();

						item.setBigUrl(image.getBigUrl());
						item.setImageUrl(image.getImageUrl());
						item.setSmallUrl(image.getSmallUrl());
						item.setId(image.getImageUrl());

						if (!TextUtils.isEmpty(image.getName())) {
							item.setName(image.getName());
						}

						if (TextUtils.isEmpty(item.getName())) {
							item.setName(getResourcesString(R.string.unknow_jpg));
						}

						mAttachmentLists.add(item);
					}
				}
			}

			PhotoviewPopupWindow mPhotoviewPopupWindow = new PhotoviewPopupWindow(
					getActivity());
			mPhotoviewPopupWindow.zoomImageFromThumb(
					contentView.findViewById(R.id.root_layout), clickView,
					imgBlock, key, mAttachmentLists);
		}
	}

	/**
	 * The TeamShare item callbacks from here on have empty bodies in this list.
	 */
	@Override
	public void imgClick(View clickView, View imgBlock, TeamShare team, int key) {

	}

	@Override
	public void praiseClick(TeamShare team) {

	}

	@Override
	public void userClick(Tag tag) {

	}

	@Override
	public void commentClick(TeamShare team) {

	}

	@Override
	public void imgClick(View clickView, View imgBlock, Comment
			comment, int key) {

	}

	@Override
	public void attachmentClick(TeamShare team, int position) {

	}

	@Override
	public void doPraiseClick(TeamShare team) {

	}

	@Override
	public void doCommentClick(View layout, TeamShare team, Comment comment) {

	}

	@Override
	public void editClick(TeamShare team) {

	}
}
