/*
 * Shows one user's week of blog entries as an expandable list grouped by date. The entries are
 * either the logged-in user's own or another user's, when an id is passed in the starting intent.
 * onCreate reads the intent, builds a SearchParam and calls reloadData, which first shows whatever
 * loadBlogs emits and then sends a request through getData. The response reaches
 * mBaseBlogManageCallback, which replaces the adapter contents and expands every group; that
 * callback is registered in onResume and unregistered in onPause. A pinned header above the list
 * shows the title of the group at the top of the viewport, and tapping it collapses that group.
 */
package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.BlogExpandableAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.adapter.TeamShareAdapter;
import com.zalmevel.teams.teamshare.view.praisetag.Tag;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportWeekblogActivity extends BaseActivity implements
		View.OnClickListener, BlogExpandableAdapter.BlogChildElementListener, AbsListView.OnScrollListener,
		TeamShareAdapter.ItemClickListenter {

	/**
	 * Intent extra key for the user whose blogs are shown; when it is absent or empty, the
	 * logged-in user is used.
	 */
	public static final String EXTRA_USER_ID = "EXTRA_USER_ID";

	/**
	 * Intent extra key for a timestamp, read as a long with default 0, that becomes the search
	 * date.
	 */
	public static final String EXTRA_BLOG_TIME = "EXTRA_BLOG_TIME";

	/**
	 * Hidden in initView, though bandEvents still attaches the click listener to it.
	 */
	private ImageView mImageView_TopAdd;

	private TextView mTextView_TopTitle;

	/**
	 * Floating group header: onScroll shows it, and it is hidden at the list top, while refreshing
	 * and when tapped.
	 */
	private View mLayout_Top;
	private CSwipeRefreshLayout mPullRefreshLayout;

	private ExpandableListView mExpandableListView;

	private BlogExpandableAdapter mAdapter;

	private BlogManage mBlogManage;

	private static final int LOADER_ID = 10001;

	/**
	 * Height of a group row, measured in onScroll; it stays 0 until a group row has been the first
	 * visible row, and onScroll skips the header logic while it is 0.
	 */
	private int indicatorGroupHeight = 0;

	/**
	 * Set by the expand listener and overwritten by onScroll with the group at the top; -1 means
	 * no group yet.
	 */
	private int group_expand_position = -1;// 展开的分组位置

	private TextView footTextView;
	private View footView;

	/**
	 * Always equal to ids.size() after each expand or collapse event.
	 */
	private int count_expand = 0;// 已经展开的分组数量

	/**
	 * Switched to others in onCreate only when another user's id is passed; resetSearchParam turns
	 * this choice into the search fields.
	 */
	private BlogFragment.BlogSelectItem mSelectType = BlogFragment.BlogSelectItem.mine;// 筛选日志

	private String userId;
	private long bolgTime;

	/**
	 * Created only when viewing another user, and then holds that single id; it stays null in mine
	 * mode.
	 */
	private ArrayList<String> mSelectUserIds;

	private SearchParam mSearchParam;
	/**
	 * Reset to false in onApiFinished; while true, onScroll keeps the header hidden.
	 */
	private boolean isRefrehState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportweeblog);
		mBlogManage = BlogManage.getInstance(mContext);
		// bandEvents must follow initView because it attaches listeners to the views and the
		// adapter created there.
		initView();
		bandEvents();
		userId = getIntent().getStringExtra(EXTRA_USER_ID);
		bolgTime = getIntent().getLongExtra(EXTRA_BLOG_TIME, 0);
		// Example: no extra gives the login id in mine mode; an extra equal to the login id also
		// gives mine; any other id gives others with a one-element id list.
		if (TextUtils.isEmpty(userId)) {
			userId = SharedPreferencesUtil.getLoginUserId(mContext);
		} else {
			if (userId.equals(SharedPreferencesUtil
					.getLoginUserId(mContext))) {
				// 查看自己
				mSelectType = BlogFragment.BlogSelectItem.mine;
			} else {
				// 查看下属
				mSelectUserIds = new ArrayList<String>();
				mSelectType = BlogFragment.BlogSelectItem.others;
				mSelectUserIds.add(userId);
			}
		}
		// Must run after mSelectType and mSelectUserIds are settled, since it copies them into the
		// search.
		resetSearchParam();
		reloadData();
		// Asks for the logged-in user's subordinates with -999L; nothing here uses a result.
		EmployeeManage.getInstance(this).getSubordinate(-999L, SharedPreferencesUtil.getLoginUserId(this));
	}

	@Override
	protected void onPause() {

		// Unregistering here pairs with the registration in onResume.
		mBlogManage.unRegBlogManageListener(mBaseBlogManageCallback);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBlogManage.regBlogManageListener(mBaseBlogManageCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void initView() {
		setHomeAsBackImage();
		setCustomTitle(getResourcesString(R.string.report_this_week_blogs));

		mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		mExpandableListView = (ExpandableListView) findViewById(R.id.elv_record);
		// Constants.colorRes must hold at least four entries.
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; it reads "loading" until the first result hides it or replaces
		// its text.
		footView = inflater.inflate(R.layout.view_common_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_text);
		footTextView.setText(R.string.loading_blog);
		mLayout_Top = findViewById(R.id.rl_blog_top_group);
		mTextView_TopTitle = (TextView) findViewById(R.id.tv_blog_top_title);
		mImageView_TopAdd = (ImageView) findViewById(R.id.iv_blog_top_add);
		mImageView_TopAdd.setVisibility(View.GONE);
		// Added before setAdapter, which older ListView versions require for footers.
		mExpandableListView.addFooterView(footView);
		mAdapter = new BlogExpandableAdapter(mContext, userId);
		mAdapter.setmItemClickListenter(this);
		mExpandableListView.setAdapter(mAdapter);

	}

	/**
	 * Requests page 1 and passes the callback id, so the result arrives in
	 * mBaseBlogManageCallback. The branch depends on whether the search has a single userId
	 * (personal) or not (userIds of others). The date is parsed from the search string, or -1 when
	 * it is empty; since resetSearchParam stores String.valueOf(bolgTime), a missing extra gives
	 * "0" and thus date 0, not -1.
	 */
	private void getData(boolean isShowDialog) {

		if (isShowDialog)
			showProgressDialog(true);

		// Resetting to page 1 makes a pull refresh reload from the start.
		mSearchParam.setPageNo(String.valueOf(1));

		if (TextUtils.isEmpty(mSearchParam.getUserId())) {// 主管获取下属日志
			long date = -1;
			if (!TextUtils.isEmpty(mSearchParam.getDate())) {
				date = Long.valueOf(mSearchParam.getDate());
			}
			// The page size "7" from resetSearchParam parses to 7 here.
			mBlogManage.getBlogsForOthers(mBaseBlogManageCallback.getCallbackId(),
					mSearchParam.getUserIds(),
					Integer.valueOf(mSearchParam.getPageSize()),
					Integer.valueOf(mSearchParam.getPageNo()), date, false);
		} else {// 获取个人日志
			long date = -1;

			if (!TextUtils.isEmpty(mSearchParam.getDate())) {
				date = Long.valueOf(mSearchParam.getDate());
			}

			mBlogManage.getBlogsByUserId(mBaseBlogManageCallback.getCallbackId(), mSearchParam.getUserId(),
					Integer.valueOf(mSearchParam.getPageSize()),
					Integer.valueOf(mSearchParam.getPageNo()),
					date, false);
		}
	}

	/**
	 * loadBlogs runs on the io scheduler and delivers on the main thread. The subscription is
	 * added to compositeSubscription. Both onNext and onError end in getData(true), so the network
	 * fetch follows whether the load succeeds or fails.
	 */
	private void reloadData() {
		showProgressDialog(true);
		compositeSubscription.add(mBlogManage.loadBlogs(mSelectType, mSearchParam)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ArrayList<BlogDatePage>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						getData(true);
					}

					@Override
					public void onNext(ArrayList<BlogDatePage> blogDatePages) {
						// Adds without clearing; the later success callback clears the adapter and
						// refills it.
						mAdapter.addGroups(blogDatePages);
						mAdapter.addChilds(blogDatePages, mSelectType);

						onExpandList();
						mAdapter.notifyDataSetInvalidated();
						getData(true);
					}
				}));
	}


    /**
     * Page 1, size 7. In mine mode userId is set and userIds is null; in others mode it is the
     * reverse, and getData branches on exactly this. The date is always set, so it is "0" when no
     * time extra was given.
     */
    private void resetSearchParam() {

        mSearchParam = new SearchParam();
        mSearchParam.setPageNo(String.valueOf(1));
        mSearchParam.setPageSize(String.valueOf(7));

        if (mSelectType == BlogFragment.BlogSelectItem.mine) {
            mSearchParam.setUserId(userId);
        } else {
            mSearchParam.setUserId(null);
        }

        mSearchParam.setModule(null);
        mSearchParam.setOrder(null);
        mSearchParam.setFilter(null);

        if (mSelectType == BlogFragment.BlogSelectItem.mine) {
            mSearchParam.setUserIds(null);
        } else {
            mSearchParam.setUserIds(mSelectUserIds);
        }
        mSearchParam.setDate(String.valueOf(bolgTime));
    }



	/**
	 * Expanding each group fires onGroupExpand, which fills ids and count_expand.
	 */
	private void onExpandList() {

		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mExpandableListView.expandGroup(i);
			}
		}
	}

	private void bandEvents() {

		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// No dialog here, since the swipe spinner shows progress and onApiFinished stops
				// it.
				getData(false);
			}
		});

		mAdapter.setBlogPublishListener(new BlogExpandableAdapter.BlogPublishListener() {

			@Override
			public void onPublishBlog(BlogDatePage blogDatePage) {
			}
		});

		mAdapter.setBlogChildElementListener(this);
		mExpandableListView.setOnScrollListener(this);

		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						group_expand_position = groupPosition;
						// Keyed by position, so expanding the same group twice keeps a single
						// entry.
						ids.put(groupPosition, groupPosition);
						count_expand = ids.size();
					}
				});

		mExpandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						ids.remove(groupPosition);
						// Scrolls the collapsed group to the top of the list.
						mExpandableListView.setSelectedGroup(groupPosition);
						count_expand = ids.size();
					}
				});

		mImageView_TopAdd.setOnClickListener(this);
		mLayout_Top.setOnClickListener(this);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Used as a set of expanded group positions; the annotation keeps a HashMap instead of a
	 * SparseArray.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The logic below may show the header again in the same call if the top group is expanded.
		if (firstVisibleItem == 0) {// 到达顶部时候让，头部消失
			mLayout_Top.setVisibility(View.GONE);
		}
		// 拿到第一个可见的item position
		int pos = view.pointToPosition(0, 0);
		// pointToPosition(0, 0) gives the flat position of the row under the top-left corner; it
		// is INVALID_POSITION when no row is there, as in an empty list, and then nothing changes.
		if (pos != AdapterView.INVALID_POSITION) {

			// Unpacks the flat position: for example, the first child of group 1 gives groupPos 1
			// and childPos 0, and a group row gives childPos -1.
			long pose = mExpandableListView.getExpandableListPosition(pos);
			int childPos = ExpandableListView.getPackedPositionChild(pose);
			int groupPos = ExpandableListView.getPackedPositionGroup(pose);
			// getChildAt takes an index relative to the first visible row, hence the subtraction.
			if (childPos == AdapterView.INVALID_POSITION) {// 说明当前可见第一个item是父亲item
				// 拿到该view
				View groupView = mExpandableListView.getChildAt(pos
						- mExpandableListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}

			// 如果说indicatorGroupHeight还是没获取到就不要进行下面的逻辑了
			if (indicatorGroupHeight == 0)
				return;

			// With no group expanded, the header is hidden.
			if (count_expand > 0) {

				// The header follows the group at the top, so the check below only tests whether
				// that group is expanded.
				group_expand_position = groupPos;
				// 让悬浮的头部展示相应的内容
				if (group_expand_position > -1
						&& group_expand_position < mAdapter.getGroupCount()) {
					// Assumes the adapter returns a String for each group.
					mTextView_TopTitle.setText((String) mAdapter
							.getGroup(group_expand_position));
				}

				if (group_expand_position == groupPos
						&& mExpandableListView
								.isGroupExpanded(groupPos)) {// 只有这种情况才显示顶部view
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

	/**
	 * Serves both getData branches; getCallbackId ties each request to this callback.
	 */
	BaseBlogManageCallback mBaseBlogManageCallback = new BaseBlogManageCallback() {

		@Override
		public void onGetBlogDatePagesSuccess(long id, String userId,
				ArrayList<BlogDatePage> list) {
			super.onGetBlogDatePagesSuccess(id, userId, list);

			// An empty list shows the no-blog text in the footer; a non-empty one hides the
			// footer.
			if (list.size() > 0) {
				footTextView.setVisibility(View.GONE);
			} else {
				footTextView.setVisibility(View.VISIBLE);
				footTextView.setText(R.string.no_have_blog);
			}
			// Clearing first makes this result replace the groups that reloadData added.
			mAdapter.clearAll();
			mAdapter.addGroups(list);
			mAdapter.addChilds(list, mSelectType);
			onExpandList();
			mAdapter.notifyDataSetInvalidated();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Stops both the swipe spinner and the dialog, so refresh and reload both end here.
			mPullRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
			isRefrehState = false;
		}

	};

	/**
	 * Builds 23:59:59.000 today in the local time zone. An entry dated later than that, such as
	 * tomorrow, only gets a message; entries up to the end of today open in detail with false.
	 */
	@Override
	public void onLayoutClick(BlogDatePage mBlogDatePage, View view) {

		if (mBlogDatePage == null) {
			return;
		}
		Calendar caledar = Calendar.getInstance();
		caledar.set(Calendar.HOUR_OF_DAY, 23);
		caledar.set(Calendar.MINUTE, 59);
		caledar.set(Calendar.SECOND, 59);
		caledar.set(Calendar.MILLISECOND, 0);

		if (mBlogDatePage.getDate() > caledar.getTimeInMillis()) {

			showMessage(getResourcesString(R.string.no_time_up_can_not_edit));
			return;
		}
		OpenIntentUtilty.goBlogInfo(mContext, false, mBlogDatePage);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);

	}

	/**
	 * Same end-of-today check as onLayoutClick, opening the entry with false.
	 */
	@Override
	public void onCommentClick(BlogDatePage mBlogDatePage, View view) {
		if (mBlogDatePage == null) {
			return;
		}

		Calendar caledar = Calendar.getInstance();
		caledar.set(Calendar.HOUR_OF_DAY, 23);
		caledar.set(Calendar.MINUTE, 59);
		caledar.set(Calendar.SECOND, 59);
		caledar.set(Calendar.MILLISECOND, 0);

		if (mBlogDatePage.getDate() > caledar.getTimeInMillis()) {

			showMessage(R.string.no_time_up_can_not_edit);
			return;
		}
		OpenIntentUtilty.goBlogInfo(mContext, false, mBlogDatePage);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);

	}

	@Override
	public void onUserPhotoClick(BlogDatePage mBlogDatePage) {
		if (mBlogDatePage == null) {
			return;
		}
		// Assumes the page has a user.
		CardInfoActivity.launch(mContext, mBlogDatePage.getUser().getId());
	}

	/**
	 * Same end-of-today check, but opens the entry with true, unlike the other two handlers.
	 */
	@Override
	public void onSystemLogClick(BlogDatePage mBlogDatePage, View view) {
		if (mBlogDatePage == null) {
			return;
		}

		Calendar caledar = Calendar.getInstance();
		caledar.set(Calendar.HOUR_OF_DAY, 23);
		caledar.set(Calendar.MINUTE, 59);
		caledar.set(Calendar.SECOND, 59);
		caledar.set(Calendar.MILLISECOND, 0);

		if (mBlogDatePage.getDate() > caledar.getTimeInMillis()) {

			showMessage(getResourcesString(R.string.no_time_up_can_not_edit));
			return;
		}
		OpenIntentUtilty.goBlogInfo(mContext, true, mBlogDatePage);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);

	}

	@Override
	public void onMarkReadClick(BlogDatePage mBlogDatePage, View view) {

	}

	@Override
	public void onCacheContentClick(BlogDatePage mBlogDatePage) {

	}

	@Override
	public void onMapAddressClick(BlogDatePage blogDatePage, View view) {
		// Returns when there is no page or no blog.
		if (blogDatePage == null || blogDatePage.getBlog() == null) {
			return;
		}
		Blog blog = blogDatePage.getBlog();

		// Extras are read by name in the target activity: zoom 16, mode SHOWLOCATION and a flag
		// marking the call as from a comment.
		Intent intent = new Intent(mContext,
				AttendanceLocationActivity.class);
		intent.putExtra("LATITUDE",
				blog.getLatitude());
		intent.putExtra("LONGITUDE",
				blog.getLongitude());
		intent.putExtra("FLG",
				"SHOWLOCATION");
		intent.putExtra(
				"EXTRA_MAP_ZOOM_NUM", 16);
		intent.putExtra("LOCATION",
				blog.getAddress());
		intent.putExtra("EXTRA_IS_FROM_COMMENT",
				true);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	public void onAttachmentClick(final BlogDatePage mBlogDatePage,
			ArrayList<Attachment> attachments, View view, int pos) {

		// Attachments are editable only when viewing one's own blogs.
		boolean isEditAble = false;
		if (mSelectType == BlogFragment.BlogSelectItem.mine) {
			isEditAble = true;
		} else {
			isEditAble = false;
		}

		OpenIntentUtilty.goToMultipleAttachPreview(mContext, attachments,
				pos, isEditAble);
	}

	@Override
	public void onClick(View v) {

		// Only the top header is handled; the add icon falls through to default.
		switch (v.getId()) {
		case R.id.rl_blog_top_group:
			View topView = v;
			topView.setVisibility(View.GONE);

			// Collapses the group the header showed; the collapse listener then removes it from
			// ids and updates count_expand.
			mExpandableListView.collapseGroup(group_expand_position);

			mExpandableListView.setSelectedGroup(group_expand_position);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		// The home item is handled here, and super still runs for every item.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Turns the blog's images into Attachments for the popup, using the image URL as id. Null
	 * entries and entries without an image URL are skipped. A missing name falls back to
	 * unknow_jpg. With no images, the popup still opens with an empty list.
	 */
	@Override
	public void imgClick(View view, View thumbView, Blog blog, int startPositon) {
		if (blog != null) {
			ArrayList<Attachment> imgList = new ArrayList<Attachment>();
			ArrayList<ChatImage> imageFiles = blog.getImageFiles();
			if (imageFiles != null && imageFiles.size() > 0) {
				for (ChatImage f : imageFiles) {
					if (f == null || f.getImageUrl() == null)
						continue;
					Attachment att = new Attachment();
					att.setBigUrl(f.getBigUrl());
					att.setImageUrl(f.getImageUrl());
					att.setSmallUrl(f.getSmallUrl());
					att.setId(f.getImageUrl());
					if(!TextUtils.isEmpty(f.getName())) {
						att.setName(f.getName());
					}
					if(TextUtils.isEmpty(att.getName())){
						att.setName(getResourcesString(R.string.unknow_jpg));
					}
					imgList.add(att);
				}
			}
			PhotoviewPopupWindow mPopupWindow = new PhotoviewPopupWindow(this);
			mPopupWindow.zoomImageFromThumb(findViewById(R.id.root_layout), view, thumbView, startPositon, imgList);
		}
	}

	/**
	 * This and the remaining TeamShare callbacks do nothing here.
	 */
	@Override
	public void praiseClick(TeamShare share) {

	}

	@Override
	public void commentClick(TeamShare share) {

	}

	@Override
	public void doPraiseClick(TeamShare share) {

	}

	@Override
	public void doCommentClick(View view, TeamShare option, Comment comment) {

	}

	@Override
	public void editClick(TeamShare share) {

	}

	@Override
	public void imgClick(View view, View thumbView, Comment comment, int startPositon) {

	}

	@Override
	public void imgClick(View view, View thumbView, TeamShare blog, int startPositon) {

	}

	@Override
	public void userClick(Tag tag) {

	}

	@Override
	public void attachmentClick(TeamShare share, int statusId) {

	}
}
