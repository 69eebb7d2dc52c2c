/*
 * Shows a paged list of earlier versions of either a document's content or its attachments, chosen
 * by the "type" extra, and lets the user filter, refresh, open or revert a version. onCreate reads
 * the extras, registers the shared callback with CheckVersionManage and asks for page 1.
 * Pull-to-refresh, the right-hand filter panel, scrolling to the end and a successful revert all
 * set mParam and call getDocumentList or getAttachmentDocumentList depending on mType. Replies
 * arrive through callback, which appends to or replaces mList (and, for attachments,
 * mAttachmentList) according to isLoadMore. It also sets documetSize, which the scroll listener
 * uses to decide whether another page exists.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContentCheckVersionAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.fragment.FilterCheckHistoryVersionFragment;
import com.zalmevel.teams.logic.CheckVersionManage;
import com.zalmevel.teams.logic.impl.ICheckVerionCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CheckVersionParam;
import com.zalmevel.teams.model.DocumentContentCheckVersonVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckHistoryVersionActivity extends SwipeBaseActivity implements
		FilterCheckHistoryVersionFragment.IFilterCheckHistoryListListener {
	private CSwipeRefreshLayout mCSwipeRefreshLayout;
	private ListView mListView;
	private SlidingMenu mSlidingMenu;
	private EmptyView mEmptyView;
	private ContentCheckVersionAdapter mAdapter;
	private CheckVersionParam mParam;
	private ArrayList<String> userids;
	/**
	 * Attachment view of the rows, built in the same order as the rows so a clicked position can
	 * index it when opening the image pager.
	 */
	public  List<Attachment> mAttachmentList = new ArrayList<Attachment>();
	/**
	 * Set by onScroll: true only while the last item (footers included) is on screen.
	 */
	private boolean iscanload = false;
	private int pageSize = 25;
	/**
	 * One-based page number; raised before a load-more request and lowered again if that request
	 * errors.
	 */
	private int pagenum = 1;
	private View footView2;
	/**
	 * Row count of the last non-empty page, or 0 after an empty reply; compared with pageSize to
	 * decide whether more pages exist.
	 */
	private int documetSize;
	/**
	 * True while the list is in append mode; the success callback checks it to append rather than
	 * replace, then clears it.
	 */
	private boolean isLoadMore = false;
	private List<DocumentContentCheckVersonVo> mList = new ArrayList<DocumentContentCheckVersonVo>();
	private FragmentManager mFragmentManager;
	private CheckVersionManage mManage;
	private String mDocumentType;
	private String mDocumentTargerId;
	private String mType;
	private static final int REQUEST_REFRESH_ATTACHMENT_VIEWER = 0;
	private boolean mCanEditAttachment;
	private boolean mCanDownload;
	
	/**
	 * Order matters here: initFilter needs the sliding menu from initSlidingMenu, the listeners
	 * need the views from initView, and the callback is registered before the first request so its
	 * reply is not missed.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_history_version_layout);
		mFragmentManager = getSupportFragmentManager();
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.check_history_version));
		initSlidingMenu();
		initFilter();
		mDocumentType = getIntent().getStringExtra(
				"EXTRA_DOCUMEN_TYPE");
		mDocumentTargerId = getIntent().getStringExtra(
				"document_target_id");
		mType = getIntent().getStringExtra(
				"type");
		mCanEditAttachment = getIntent().getBooleanExtra(
				"canEdit", false);
		// Not used by this screen itself; handed on to the image pager when an attachment is
		// opened.
		userids = getIntent().getStringArrayListExtra("EXTRA_TASK_ATTACHMENT_UIDS");
		mCanDownload = getIntent().getBooleanExtra("EXTRA_ATTACHEMNTS_CAN_DOWNLOAD",
				false);
		initView();
		mManage = CheckVersionManage.getInstance(this);
		mManage.regdocumentManageListener(callback);
		mParam = new CheckVersionParam();
		mParam.setTargetid(mDocumentTargerId);
		mParam.setPageNo(String.valueOf(pagenum));
		mParam.setPageSize(String.valueOf(pageSize));
		// mType is expected to be "content" or "attachment"; any other value sends no request here
		// or anywhere else in this class.
		if(mType.equals("content")){
			mManage.getDocumentList(mParam);
		}
		if(mType.equals("attachment")){
			mManage.getAttachmentDocumentList(mParam);
		}
		showProgressDialog(true);
		mCSwipeRefreshLayout
				.setOnRefreshListener(new OnRefreshListener() {
					// Builds a fresh parameter object, so a refresh drops any filter applied
					// through the right-hand panel and reloads page 1 in replace mode.
					public void onRefresh() {
						isLoadMore = false;
						pagenum = 1;
						mParam = new CheckVersionParam();
						mParam.setTargetid(mDocumentTargerId);
						mParam.setPageSize(String.valueOf(pageSize));
						mParam.setPageNo(String.valueOf(pagenum));
						if(mType.equals("content")){
							mManage.getDocumentList(mParam);
						}
						if(mType.equals("attachment")){
							mManage.getAttachmentDocumentList(mParam);
						}
					}
				});
		// Rows open differently by type: content versions open a detail screen by document id,
		// attachment versions open the image pager.
		if(mType.equals("content")){
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					DocumentContentCheckVersonVo vo = (DocumentContentCheckVersonVo) parent.getAdapter().getItem(position);
					if(vo != null){
						Intent intent = new Intent(mContext,CheckVersionContentActivity.class);
						intent.putExtra("check_version_content_id", vo.getDocument_id());
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
					}
				}

			});
		}
		if(mType.equals("attachment")){
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions at or past mList.size() belong to the footer views, so those
					// clicks are ignored.
					if (position >= mList.size()) {
						return;
					}
					// Passes the whole attachment list plus the clicked index so the pager can
					// swipe between versions, and starts it for a result under
					// REQUEST_REFRESH_ATTACHMENT_VIEWER.
					Intent intent = new Intent(mContext, ImagePagerActivity.class);
					intent.putExtra("EXTRA_ATTACHEMNTS",
							(Serializable) mAttachmentList);
					intent.putExtra("EXTRA_ATTACHEMNTS_CAN_DOWNLOAD",
							mCanDownload);
					intent.putExtra("EXTRA_ATTACHMENT_INDEX", position);
					intent.putExtra("ISSHOWDELETE", mCanEditAttachment);
					intent.putExtra("ISFORMIMAGE", true);
					intent.putExtra("IS_FROM_VERSION_ATTACHMENT", true);
					intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS", (Serializable)userids);
					intent.putExtra("ISBACKRESULTOK", true);
					startActivityForResult(intent, REQUEST_REFRESH_ATTACHMENT_VIEWER);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
					
				}

			});
		}
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.check_history_version_listview);
		mCSwipeRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.check_history_version_pull_refresh_layout);
		// The empty view is added as a list footer and stays hidden until a first-page reply has
		// no rows.
		mEmptyView = new EmptyView(mContext);
		mEmptyView.setVisibility(View.GONE);
		mEmptyView.setDescriptionImage(R.drawable.ic_blank_document);
		mEmptyView.setDescriptionText(getString(R.string.no_history_version));
		mListView.addFooterView(mEmptyView);
		LayoutInflater mInflater = LayoutInflater.from(this);
		footView2 = mInflater
				.inflate(R.layout.view_common_footview, null);
		TextView mopenText2 = (TextView) footView2.findViewById(R.id.tv_text);
		mopenText2.setText("");
		// Added as non-selectable; it carries either the loading text or the no-more-data text.
		mListView.addFooterView(footView2, null, false);
		footView2.setVisibility(View.GONE);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mEmptyView.setVisibility(View.GONE);
				// A short page means the end was reached: with pageSize 25, a page of 10 rows
				// gives "no more data", while a full page of 25 switches to append mode and shows
				// the loading text.
				if (documetSize < pageSize) {
					TextView mText2 = (TextView) footView2
							.findViewById(R.id.tv_text);
					mText2.setText(getString(R.string.no_more_data));
					isLoadMore = false;
				} else if ((documetSize == pageSize)) {
					TextView mText2 = (TextView) footView2
							.findViewById(R.id.tv_text);
					mText2.setText(R.string.loading_document);
					isLoadMore = true;
				}
				// The next page is requested only when the
				// list has come to rest with its last item in view and the last page was full.
				if (iscanload && isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					showProgressDialog(true);
					// For example, after a full first page pagenum goes from 1 to 2 and the
					// existing mParam, with its filters, is reused for page 2.
					pagenum++;
					mParam.setPageNo(String.valueOf(pagenum));
					mParam.setPageSize(String.valueOf(pageSize));
					TextView mText2 = (TextView) footView2
							.findViewById(R.id.tv_text);
					mText2.setBackgroundResource(android.R.color.transparent);
					footView2.setVisibility(View.VISIBLE);
					if(mType.equals("content")){
						mManage.getDocumentList(mParam);
					}
					if(mType.equals("attachment")){
						mManage.getAttachmentDocumentList(mParam);
					}
				} else if (iscanload && (isLoadMore != true) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mEmptyView.setVisibility(View.GONE);
					footView2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Sum equal to the total means the last row, footers included, is on screen; for
				// example, first 15 plus 12 visible equals 27 total.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					iscanload = true;
				} else {
					iscanload = false;
				}

			}
		});
	}
	@Override
	protected void onDestroy() {
		// The manager comes from getInstance, so the listener is removed here to stop replies
		// reaching a destroyed screen.
		super.onDestroy();
		mManage.unRegdocumentManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fragment_work_tank, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The shared menu resource includes a new-chat item this screen does not use, so it is
		// hidden each time the menu is prepared.
		MenuItem item = menu.findItem(R.id.menu_new_chatting);
		item.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		// The filter item opens or closes the right-hand filter panel.
		case R.id.menu_filter:
			toggleSecondary();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		// Swipe-back is turned off while the menu is open and back on when it closes, so the two
		// gestures do not compete.
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				setSwipeBackEnable(false);
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				setSwipeBackEnable(true);

			}
		});
	}

	/**
	 * Shows the content if any menu is open, otherwise slides in the right-hand filter menu.
	 */
	public void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}

	}

	private void initFilter() {
		mSlidingMenu.setMode(2);
		// Reuses a fragment already registered under its class name, for example after the
		// activity is recreated, and creates one only if none exists.
		Fragment fragmentRight = mFragmentManager
				.findFragmentByTag(FilterCheckHistoryVersionFragment.class
						.getSimpleName());
		if (fragmentRight == null) {
			fragmentRight = new FilterCheckHistoryVersionFragment();
		}
		if (fragmentRight != null) {
			replaceRightFragment(fragmentRight);
		}

	}

	/**
	 * right menu filter
	 * 
	 * @param fragment
	 */
	public void replaceRightFragment(Fragment fragment) {
		// The fragment is tagged with its simple class name so initFilter can find it again, and
		// commitAllowingStateLoss avoids an exception when committing after the state has been
		// saved.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		String tag = fragment.getClass().getSimpleName();
		if (mFragmentManager.findFragmentByTag(tag) != null) {
			ft.remove(fragment)
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		} else {
			ft.replace(R.id.menu_frame_two, fragment,
					fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onFilterCheckHistoryItems(CheckVersionParam param) {
		// Unlike refresh, this keeps the existing mParam, resets it to page 1 and overwrites each
		// filter field, turning null or empty values into "" so an earlier filter is cleared.
		mSlidingMenu.showContent();
		isLoadMore = false;
		pagenum =1;
		mParam.setPageNo(String.valueOf(pagenum));
		mParam.setPageSize(String.valueOf(pageSize));
		mParam.setTargetid(mDocumentTargerId);
		if (!(TextUtils.isEmpty(param.getSearchUserId()))) {
			mParam.setSearchUserId(param.getSearchUserId());
		}else{
			mParam.setSearchUserId("");
		}
		if (!(TextUtils.isEmpty(param.getSearchStartTime()))) {
			mParam.setSearchStartTime(param.getSearchStartTime());
		}else{
			mParam.setSearchStartTime("");
		}
		if (!(TextUtils.isEmpty(param.getSearchEndTime()))) {
			mParam.setSearchEndTime(param.getSearchEndTime());
		}else{
			mParam.setSearchEndTime("");
		}
		if (!(TextUtils.isEmpty(param.getSearchName()))) {
			mParam.setSearchName(param.getSearchName());
		}else{
			mParam.setSearchName("");
		}
		if(mType.equals("content")){
			mManage.getDocumentList(mParam);
		}
		if(mType.equals("attachment")){
			mManage.getAttachmentDocumentList(mParam);
		}
		showProgressDialog(true);
	}
	
	/**
	 * Pull-to-refresh stays disabled from the moment a row starts to swipe until the handle is
	 * released, so sideways row swipes are not taken as a refresh pull.
	 */
	private ContentCheckVersionAdapter.ContentCheckVersionImp contentCheckVersionImp = new ContentCheckVersionAdapter.ContentCheckVersionImp() {
		
		@Override
		public void onSwipeUpdate() {
			mCSwipeRefreshLayout.setEnabled(false);
		}
		
		@Override
		public void onSwipeStartOpen() {
			mCSwipeRefreshLayout.setEnabled(false);
		}
		
		@Override
		public void onSwipeStartClose() {
			mCSwipeRefreshLayout.setEnabled(false);
		}
		
		@Override
		public void onHandlerRelease() {
			mCSwipeRefreshLayout.setEnabled(true);
		}
		
		@Override
		public void onFollowMenuClick(DocumentContentCheckVersonVo vo,
				View convertView) {
			// The revert click dispatches by type, then closes the swiped-open rows.
			if(mType.equals("content")){
				mManage.revertDocument(vo.getDocument_id());
			}
			if(mType.equals("attachment")){
				mManage.revertAttachment(vo.getDocument_id());
			}
			closeOpenItems();
		}
	};
	
	ICheckVerionCallback callback = new ICheckVerionCallback() {
		@Override
		public void OnGetCheckVersionError(DocumentContentCheckVersonVo vo) {
			// A failed load-more steps pagenum back, so the next scroll asks for the same page
			// again; for example, page 3 failing leaves pagenum at 2 and the next attempt raises
			// it to 3.
			if (pagenum > 1) {
				pagenum--;
			}
			isLoadMore = false;
			showProgressDialog(false);
			mCSwipeRefreshLayout.setRefreshing(false);
			footView2.setVisibility(View.GONE);
		}

		@Override
		public void OnGetCheckVersionFaile(DocumentContentCheckVersonVo vo) {
			// Unlike the error case, this only stops the progress indicators and leaves pagenum
			// and isLoadMore unchanged.
			showProgressDialog(false);
			mCSwipeRefreshLayout.setRefreshing(false);
			footView2.setVisibility(View.GONE);
		}

		@Override
		public void OnGetCheckVersionsuccess(DocumentContentCheckVersonVo vo) {
			 List<DocumentContentCheckVersonVo> list = vo.getList();
			 mCSwipeRefreshLayout.setRefreshing(false);
			 showProgressDialog(false);
			 footView2.setVisibility(View.GONE);
			 mEmptyView.setVisibility(View.GONE);
			if (list != null && list.size() > 0) {
				if(mType.equals("attachment")){
					// 非加载更多时重新建立附件列表，保持与列表项一一对应
					if(!isLoadMore){
						mAttachmentList.clear();
					}
					for(int i = 0 ; i< list.size();i++){
						DocumentContentCheckVersonVo mDocument = list.get(i);
						if(mDocument != null){
							Attachment mAttachment = new Attachment();
							mAttachment.setName(mDocument.getDocument_des());
							mAttachment.setId(mDocument.getDocument_id());
							mAttachmentList.add(mAttachment);
						}
					}
				}
				// The first reply builds the adapter around mList; later replies change mList in
				// place and call notifyDataSetChanged.
				documetSize = list.size();
				if(mAdapter == null){
					mList.addAll(list);
					mAdapter = new ContentCheckVersionAdapter(CheckHistoryVersionActivity.this,mList,mDocumentType,mType);
					mAdapter.setPermisson(mCanEditAttachment);
					mAdapter.setContentCheckVersionImp(contentCheckVersionImp);
					mListView.setAdapter(mAdapter);
				}else{
					if(isLoadMore){
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
						// Append mode ends after each appended page; the scroll listener turns it
						// on again when documetSize equals pageSize.
						isLoadMore = false;
					}else{
						mList.clear();
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
			} else if (isLoadMore) {
				// An empty further page means no more rows, and the rows already shown are kept.
				documetSize = 0;
				isLoadMore = false;
			} else {
				// An empty first page clears the rows and still makes sure an adapter is attached,
				// so the empty view can show as a footer.
				mList.clear();
				if(mAdapter == null){
					mAdapter = new ContentCheckVersionAdapter(CheckHistoryVersionActivity.this,mList,mDocumentType,mType);
					mAdapter.setPermisson(mCanEditAttachment);
					mAdapter.setContentCheckVersionImp(contentCheckVersionImp);
					mListView.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				documetSize = 0;
				footView2.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void OnRevertVersionSuccess(DocumentContentCheckVersonVo vo) {
			// After a revert the list reloads from page 1 with a fresh parameter object, so
			// filters are dropped. For content, it also raises Constants.isRefreshDocumentContent
			// and broadcasts "com.refresh.document.content" for any receivers of that action.
			isLoadMore = false;
			pagenum = 1;
			mParam = new CheckVersionParam();
			mParam.setTargetid(mDocumentTargerId);
			mParam.setPageSize(String.valueOf(pageSize));
			mParam.setPageNo(String.valueOf(pagenum));
			if(mType.equals("content")){
				mManage.getDocumentList(mParam);
				Constants.isRefreshDocumentContent = true;
				Intent i = new Intent("com.refresh.document.content");
				sendBroadcast(i);
			}
			if(mType.equals("attachment")){
				mManage.getAttachmentDocumentList(mParam);
			}
		}

		@Override
		public void OnRevertAttachmentVersionSuccess(
				Attachment mAttachment) {
			// Acts only on the attachment type. It stores the reverted attachment in
			// Constants.mAttachment before broadcasting "com.attachment.refresh", so receivers can
			// read it, and reloads page 1.
			if(mType.equals("attachment")){
				mParam = new CheckVersionParam();
				isLoadMore = false;
				pagenum = 1;
				mParam.setTargetid(mDocumentTargerId);
				mParam.setPageNo(String.valueOf(pagenum));
				mParam.setPageSize(String.valueOf(pageSize));
				mManage.getAttachmentDocumentList(mParam);
				Constants.mAttachment = mAttachment;
				Intent i = new Intent("com.attachment.refresh");
			    sendBroadcast(i);
			}
		}
	};
	
	/**
	 * 关闭已滑开的列表项
	 * */
	public boolean closeOpenItems() {
		// Returns true only if it closed rows; a list holding just -1 counts as nothing open, and
		// so does a missing adapter.
		if(mAdapter != null){
			if ((mAdapter.getOpenItems() != null)
					&& (mAdapter.getOpenItems().size() > 0)) {
				if (!(mAdapter.getOpenItems().size() == 1 && mAdapter
						.getOpenItems().get(0) == -1)) {
					for (Integer i : mAdapter.getOpenItems()) {
						mAdapter.closeItem(i);
					}
					return true;
				}
			}
		}
		
		return false;
	}
}
