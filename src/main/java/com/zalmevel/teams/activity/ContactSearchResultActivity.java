/*
 * Shows the contact-record comments of one target that match a list of search conditions passed in
 * the Intent, with pull-to-refresh, paging on scroll, and replying to or editing comments. Each
 * page of results comes back through callBack, which replaces or extends the adapter rows,
 * rewrites the header counts and, for the customer module, requests the form data the comments
 * point to. mFormManageCallBack turns each form answer into read-only CustomViews and hands them
 * to the adapter once enough answers have arrived. A reply starts in goAddCommentReplyActivity and
 * returns through onActivityResult, which uploads chosen files one at a time via
 * fileManageCallback and uploadFileCommon before addComment saves; edits follow the same upload
 * chain into editCommentServer. A successful save may link new form data ids to the comment in two
 * chained updates and show a reminder dialog.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CommentAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ContactRemaindDialog;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.impl.ICommentManageCallback;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerCrmRelFormVo;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.QueryCustomerParams;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SearchConditionItemVo;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ContactSearchResultActivity extends SwipeBaseActivity implements
		CommentAdapter.CommentAdapterCallback {
	// 上拉加载
	private boolean iscanload = false;
	/**
	 * Whether another page may be requested; it is set on each scroll-state change from mDataSize
	 * and is true only when the last page was full.
	 */
	private boolean isLoadMore = false;
	// Set while a next-page request is pending
	private boolean isPageLoading = false;
	/**
	 * List footer reused for both the no-more-data and the loading text; it is added before the
	 * adapter and kept hidden until a page or scroll event decides what it shows.
	 */
	private View footView2;
	/**
	 * Page number sent with each list request; it is reset to 1 on refresh and raised by one for
	 * each next-page request, and it is also passed to the adapter along with the form views.
	 */
	private int pageNo = 1;
	private int pageSize = 15;
	/**
	 * Row count of the most recent page received, compared with pageSize to decide whether more
	 * pages exist: 15 rows means there may be more, 9 rows means there are none.
	 */
	private int mDataSize;

	@BindView(R.id.pull_refresh_layout)
	CSwipeRefreshLayout mRefreshLayout;
	@BindView(R.id.contact_search_listview)
	ListView mListView;
	/**
	 * Header text that shows the condition and result counts and opens the condition editor when
	 * tapped.
	 */
	TextView mHeaderTextView;
	private View mHeaderView;
	private CommentAdapter adapter;
	private com.zalmevel.teams.model.Module mModule;
	/**
	 * Sends the list requests, whose answers go to callBack; commentManage below carries the save
	 * and edit requests, which baseCommentManageCallback answers.
	 */
	private CommentManage mCommentManage;
	private String mTargetId;
	private String mResultLeftString;
	private String mResultCenterString;
	private String mResultRightString;
	private ArrayList<SearchConditionItemVo> mSearchConditionVoList;
	private double latitude;
	private double longitude;
	private String locationStr;
	private CommentManage commentManage;
	private ArrayList<File> mFiles;
	private ArrayList<Atlink> atLinks;
	private ArrayList<Relevance> mRelevanceList;
	private String feedbackText;
	/**
	 * Id of the comment being replied to, passed as the parent on save. It is emptied after each
	 * save request, on save failure and when the reply screen is cancelled, so a later comment is
	 * not sent as a reply.
	 */
	private String feedbackId;
	/**
	 * Form data id returned by the reply screen; after a save it is linked to the new comment with
	 * type 1.
	 */
	private String mCreateNewFormDataId;
	private ArrayList<Attachment> mAttachments;
	private final static int REQUEST_CODE_ADD_FEEDBACK = 100;
	private boolean isEditComment;
	private CommentAdapter.OnEditMenuClickAction onEditMenuClickAction;
	private Comment mEditComment;
	private String mEditResult;
	private String mEditOrginContent;
	private ArrayList<File> mEditFiles;
	private ArrayList<Relevance> mEditRelevanceList;
	private ArrayList<Atlink> mEditLinks;
	private ArrayList<Attachment> mEditAttachments;
	/**
	 * Counts finished uploads against the current file list in both the new and the edit flow;
	 * uploadFileCommon saves once this count equals the list size.
	 */
	private int mEditUploadCount = 0;
	private CustomView customView;
	/**
	 * Read-only form views for the latest page that referenced forms; the list is cleared before
	 * that page's form requests are sent.
	 */
	private ArrayList<CustomView> mCustomViewList = new ArrayList<>();
	private FileManage fileManage;
	private FormManage mFormManage;
	private String mFormId;
	/**
	 * Number of form-data answers received since the latest page's requests went out.
	 */
	private int mIsFinishFlag = 0;
	private Customer mCustomerObject;
	private CustomerPropery mVisitType;
	private String mContactId = "";
	private ArrayList<CustomerCrmRelFormVo> mCustomerRelList = new ArrayList<>();
	private String mSinglePeopleName;
	private boolean isSinglePeople;
	/**
	 * Maps each form id to the form data ids of the latest page's comments that use that form, and
	 * serves as the query list for each form request.
	 */
	private Map<String, ArrayList<String>> mFormIdMap;
	private Map<String, ArrayList<String>> mFormTypeIdMap;
	private ArrayList<String> mFormIds;
	private ArrayList<String> mFormTypeIds;
	/**
	 * Maps each form data id to the id of the comment that holds it, rebuilt for every page, so
	 * setEmptyFormfield can tie each form view to its comment.
	 */
	private Map<String, String> mFormDataIdMap;
	private Map<String, String> mFormTypeDataIdMap;
	/**
	 * Id of the comment just saved, kept for the second form-data update in
	 * updateFormDataIdSuccess.
	 */
	private String mCommendId;
	/**
	 * Second form data id from the reply screen, in the form value,number; it is split on the
	 * comma and the number is parsed as the type passed to the update.
	 */
	private String mCreateNewFormDataId2;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.contact_search_result_layout);
		setHomeAsBackImage();
		setCustomTitle(getResources().getString(
				R.string.comment_customer_title1));
		// Binds mRefreshLayout and mListView, so every use of those two fields below depends on
		// this running after setContentView.
		ButterKnife.bind(this);
		EmployeeManage.getInstance(this).querySystemPermissionConfig(0L);
		mFormManage = FormManage.getInstance(this);
		// Each manager listener is registered here, ahead of the requests sent later in onCreate,
		// and removed again in onDestroy.
		mFormManage.regFlowManageListener(mFormManageCallBack);
		fileManage = FileManage.getInstance(this);
		commentManage = CommentManage.getInstance(this);
		fileManage.regFileManageListener(fileManageCallback);
		commentManage.regCommentManageListener(baseCommentManageCallback);
		mResultLeftString = getResources().getString(
				R.string.customer_contact_search_result_text_left);
		mResultCenterString = getResources().getString(
				R.string.customer_contact_search_result_text_center);
		mResultRightString = getResources().getString(
				R.string.customer_contact_search_result_text_right);
		// The search conditions and the target come from the launching Intent; without at least
		// one condition and a non-empty target, the first page is never requested below.
		mSearchConditionVoList = (ArrayList<SearchConditionItemVo>) getIntent()
				.getSerializableExtra("search_conditon_list");
		mTargetId = getIntent().getStringExtra("targetId");
		mModule = (com.zalmevel.teams.model.Module) getIntent()
				.getSerializableExtra("module");
		mCustomerObject = (Customer) getIntent().getSerializableExtra(
				"customer_object");
		isSinglePeople = getIntent().getBooleanExtra("isSinglePeople", false);
		mSinglePeopleName = getIntent().getStringExtra("singlePeopleName");
		// In single-person mode the title is prefixed with that person's name; an empty name keeps
		// the default title.
		if (isSinglePeople && !TextUtils.isEmpty(mSinglePeopleName)) {
			setCustomTitle(mSinglePeopleName
					+ getResources().getString(R.string.str_de)
					+ getResources().getString(R.string.comment_customer_title1));
		}

		mCommentManage = CommentManage.getInstance(this);
		mCommentManage.regCommentManageListener(callBack);
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.contact_search_header, null);
		mHeaderTextView = (TextView) mHeaderView
				.findViewById(R.id.search_result_header_textview);
		mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 and clears the pending flag, so the answer replaces
				// the rows; when offline, the spinner is stopped and nothing is requested.
				if (Utility.isNetworkConnected(mContext)) {
					pageNo = 1;
					isPageLoading = false;
					mCommentManage.getSearchCommentList(callBack
							.getCallbackId(), mTargetId, null, pageNo,
							pageSize, com.zalmevel.teams.model.Module.customer,
							mSearchConditionVoList);
				} else {
					mRefreshLayout.setRefreshing(false);
				}
			}
		});
		// Header View点击事件
		mHeaderTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ContactSearchResultActivity.this,
						EditContactSearchConditionActivity.class);
				intent.putExtra("targetId", mTargetId);
				intent.putExtra("search_conditon_list", mSearchConditionVoList);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		});
		// First page request; it uses the same callback id as refresh and paging, so every list
		// answer goes through callBack.
		if (mSearchConditionVoList != null && mSearchConditionVoList.size() > 0
				&& !TextUtils.isEmpty(mTargetId)) {
			mCommentManage.getSearchCommentList(callBack.getCallbackId(),
					mTargetId, null, pageNo, pageSize,
					com.zalmevel.teams.model.Module.customer,
					mSearchConditionVoList);
		}
		footView2 = LayoutInflater.from(this).inflate(
				R.layout.view_common_footview, null);
		((TextView) footView2.findViewById(R.id.tv_text)).setText("");
		// The footer is added as not selectable and before setAdapter, then hidden until there is
		// paging state to show.
		mListView.addFooterView(footView2, null, false);
		footView2.setVisibility(View.GONE);
		adapter = new CommentAdapter(this);
		adapter.setCommentAdapterCallback(this);
		adapter.setNeedLastLine(true);
		adapter.setModule(com.zalmevel.teams.model.Module.contact);
		mListView.setAdapter(adapter);
		mListView.addHeaderView(mHeaderView);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

				// Footer text follows the size of the last page: fewer than pageSize rows means no
				// more data and stops paging, while exactly pageSize shows the loading text and
				// allows the next page. A larger count leaves isLoadMore as it was.
				if (mDataSize < pageSize) {
					footView2.setVisibility(View.VISIBLE);
					((TextView) footView2.findViewById(R.id.tv_text))
							.setText(R.string.no_more_data);
					isLoadMore = false;

				} else if (mDataSize == pageSize) {
					footView2.setVisibility(View.VISIBLE);
					((TextView) footView2.findViewById(R.id.tv_text))
							.setText(R.string.work_flow_apply_loading_data);
					isLoadMore = true;
				}

				// A next page is requested only when the list is at its end, the last page was
				// full, scrolling has stopped and no page is already pending. isPageLoading is set
				// first, so repeated idle events send only one request; for example, page 1
				// returns 15 rows and pageNo becomes 2.
				if (iscanload && isLoadMore && arg1 == SCROLL_STATE_IDLE && !isPageLoading) {
					isPageLoading = true;
					pageNo++;
					mCommentManage.getSearchCommentList(callBack
							.getCallbackId(), mTargetId, null, pageNo,
							pageSize, com.zalmevel.teams.model.Module.customer,
							mSearchConditionVoList);
				} else if (iscanload && !isLoadMore
						&& arg1 == SCROLL_STATE_IDLE) {
					// At the end with no more pages, the footer shows its no-more-data text but is
					// hidden when the last page held fewer than 10 rows; a single page of 4
					// results shows no footer.
					footView2.setVisibility(View.VISIBLE);
					if (mDataSize < 10) {
						footView2.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last visible position is the last list item, header and footer
				// included; for example, a first position of 10 plus 7 visible items equals a
				// total of 17.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					iscanload = true;
				} else {
					iscanload = false;
				}

			}
		});
		// Asks for the customer form by target id 1; the answer goes to mFormManageCallBack.
		mFormManage.getFormByTargetId(1l, com.zalmevel.teams.model.Module.customer,
				mFormManageCallBack.getCallbackId());
	}

	/**
	 * 设置listView头部数据
	 *
	 * @param conditionCount
	 *            查询条件数量
	 * @param resultCount
	 *            结果数目
	 */
	private void setHeaderData(int conditionCount, int resultCount) {
		// Single-person mode colours only the count: with a prefix of 6 characters and a count of
		// 12, the span covers characters 6 to 8. If the name is empty, the header keeps its
		// previous text.
		if (isSinglePeople) {
			if (!TextUtils.isEmpty(mSinglePeopleName)) {
				String one = mSinglePeopleName
						+ getResources().getString(
								R.string.customer_contact_search_contact_string);
				String two = String.valueOf(resultCount);
				String three = getResources().getString(R.string.str_frequency);

				SpannableString spannableString = new SpannableString(one + two
						+ three);
				spannableString.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.contact_search_result_number_color)),
						one.length(), one.length() + two.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHeaderTextView.setText(spannableString);
			}
		} else {
			SpannableString spannableString = new SpannableString(
					mResultLeftString + conditionCount + mResultCenterString
							+ resultCount + mResultRightString);
			// Both numbers are coloured using offsets built from the string parts. With a left
			// part of 3 characters, 2 conditions, a centre part of 4 characters and 15 results,
			// characters 3 to 4 and 8 to 10 are coloured.
			spannableString.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.contact_search_result_number_color)),
					mResultLeftString.length(),
					mResultLeftString.length()
							+ String.valueOf(conditionCount).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.contact_search_result_number_color)),
					mResultLeftString.length()
							+ String.valueOf(conditionCount).length()
							+ mResultCenterString.length(),
					mResultLeftString.length()
							+ String.valueOf(conditionCount).length()
							+ mResultCenterString.length()
							+ String.valueOf(resultCount).length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHeaderTextView.setText(spannableString);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow acts as back, and the call still falls through to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Receives the list pages requested through mCommentManage for the first load, for refresh and
	 * for paging.
	 */
	private ICommentManageCallback callBack = new BaseCommentManageCallback() {

		@Override
		public void onGetCommentListSuccess(long callbackId,
				ArrayList<Comment> commentList, int totalCount,
				int currentPage) {
			super.onGetCommentListSuccess(callbackId, commentList, totalCount,
					currentPage);
			// Only answers tagged with this listener's own id are handled; the first load, refresh
			// and paging all use that id.
			if (callbackId != getCallbackId())
				return;
			isPageLoading = false;
			mRefreshLayout.setRefreshing(false);
			// Recorded before the rows are handled, so the next scroll event can decide on paging
			// from this page's size.
			mDataSize = commentList.size();
			if (commentList != null && commentList.size() > 0) {
				// Page 1 replaces the list, and later pages append to it. An empty page 1 clears
				// the old rows and shows a count of 0.
				if (currentPage == 1) {
					adapter.clear();
				}
				adapter.addItems(commentList);
				adapter.notifyDataSetChanged();
				// The header shows the total rows now in the adapter, so after two full pages it
				// reads 30 rather than the page size.
				setHeaderData(mSearchConditionVoList.size(),
						adapter.getCount());
				footView2.setVisibility(View.GONE);
			} else {
				if (currentPage == 1) {
					adapter.clear();
					adapter.notifyDataSetChanged();
					setHeaderData(mSearchConditionVoList.size(), 0);
				} else {
					setHeaderData(mSearchConditionVoList.size(),
							adapter.getCount());
				}
				// An empty page shows the no-more-data footer, and an empty later page keeps the
				// existing rows and count.
				footView2.setVisibility(View.VISIBLE);
				((TextView) footView2.findViewById(R.id.tv_text))
						.setText(getString(R.string.no_more_data));
			}
			// Form data is fetched only when the launching Intent gave the customer module and the
			// page has rows.
			if (mModule != null
					&& mModule == com.zalmevel.teams.model.Module.customer) {
				if (commentList != null && commentList.size() > 0) {

					// The id lists and id-to-comment maps are rebuilt from this page alone, so the
					// form views always describe the latest page.
					if (mFormIds == null) {
						mFormIds = new ArrayList<>();
					} else {
						mFormIds.clear();
					}
					if (mFormTypeIds == null) {
						mFormTypeIds = new ArrayList<>();
					} else {
						mFormTypeIds.clear();
					}
					mFormDataIdMap = new HashMap<String, String>();
					mFormTypeDataIdMap = new HashMap<String, String>();
					for (int i = 0; i < commentList.size(); i++) {
						Comment c = commentList.get(i);
						if (c != null) {
							// Form ids and form type ids are collected without duplicates; a
							// comment with an empty id adds no map entries.
							if (!TextUtils.isEmpty(c.getFormId())
									&& !mFormIds.contains(c.getFormId())) {
								mFormIds.add(c.getFormId());
							}
							if (!TextUtils.isEmpty(c.getFormTypeId())
									&& !mFormTypeIds.contains(c
											.getFormTypeId())) {
								mFormTypeIds.add(c.getFormTypeId());
							}
							if (!TextUtils.isEmpty(c.getId())) {
								if (!TextUtils.isEmpty(c.getFormDataId())) {
									mFormDataIdMap.put(c.getFormDataId(),
											c.getId());
								}
								if (!TextUtils.isEmpty(c.getFormTypeDataId())) {
									mFormTypeDataIdMap.put(
											c.getFormTypeDataId(), c.getId());
								}

							}
						}
					}
					// Groups form data ids by form id. Comments with (F1, D1), (F1, D2) and (F1,
					// empty data id) give F1 mapped to [D1, D2] and lead to one request for F1.
					if (mFormIds.size() > 0) {
						mFormIdMap = new HashMap<>();
						for (int i = 0; i < mFormIds.size(); i++) {
							String s = mFormIds.get(i);
							ArrayList<String> list = new ArrayList<>();
							if (!TextUtils.isEmpty(s)) {
								for (int j = 0; j < commentList.size(); j++) {
									Comment c = commentList.get(j);
									if (c != null
											&& !TextUtils.isEmpty(c
													.getFormDataId())
											&& !TextUtils.isEmpty(c.getFormId())
											&& s.equals(c.getFormId())) {
										list.add(c.getFormDataId());
									}
								}
								mFormIdMap.put(s, list);
							}
						}
					}
					// The same grouping is done by form type id with the form type data ids.
					if (mFormTypeIds.size() > 0) {
						mFormTypeIdMap = new HashMap<>();
						for (int i = 0; i < mFormTypeIds.size(); i++) {
							String s = mFormTypeIds.get(i);
							ArrayList<String> list = new ArrayList<>();
							if (!TextUtils.isEmpty(s)) {
								for (int j = 0; j < commentList.size(); j++) {
									Comment c = commentList.get(j);
									if (c != null
											&& !TextUtils.isEmpty(c
													.getFormTypeDataId())
											&& !TextUtils.isEmpty(c
													.getFormTypeId())
											&& s.equals(c.getFormTypeId())) {
										list.add(c.getFormTypeDataId());
									}
								}
								mFormTypeIdMap.put(s, list);
							}
						}
					}
					// The answer counter restarts and the old views are dropped before the new
					// requests go out, so getFormlayoutSuccessed counts against this page's
					// requests.
					mIsFinishFlag = 0;
					if (mFormIds.size() > 0 || mFormTypeIds.size() > 0) {
						mCustomViewList.clear();
					}
					// One request is sent per distinct form id and one per distinct form type id,
					// all on the same callback id; the form type id is sent in the form id slot.
					if (mFormIds.size() > 0) {
						for (int i = 0; i < mFormIds.size(); i++) {
							String s = mFormIds.get(i);
							if (!TextUtils.isEmpty(s)) {
								QueryCustomerParams g = new QueryCustomerParams();
								g.setFormDataIds(mFormIdMap.get(s));
								g.setFormId(s);
								g.setModule(com.zalmevel.teams.model.Module.customer);
								g.setJsessionId(SharedPreferencesUtil
										.getSessionId(ContactSearchResultActivity.this));
								// 使用移动端接口获取表单详情
								mFormManage.queryCustomerFormDatas(
										mFormManageCallBack.getCallbackId(), g);
							}
						}
					}
					if (mFormTypeIds.size() > 0) {
						for (int i = 0; i < mFormTypeIds.size(); i++) {
							String s = mFormTypeIds.get(i);
							if (!TextUtils.isEmpty(s)) {
								QueryCustomerParams g = new QueryCustomerParams();
								g.setFormDataIds(mFormTypeIdMap.get(s));
								g.setFormId(s);
								g.setModule(com.zalmevel.teams.model.Module.customer);
								g.setJsessionId(SharedPreferencesUtil
										.getSessionId(ContactSearchResultActivity.this));
								// 使用移动端接口获取表单详情
								mFormManage.queryCustomerFormDatas(
										mFormManageCallBack.getCallbackId(), g);
							}
						}
					}
				}
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Clears the pending flag and the spinner as the success path does, so paging is
			// unblocked from this callback as well.
			isPageLoading = false;
			mRefreshLayout.setRefreshing(false);
		}

	};

	/**
	 * Handles the answers to save and edit requests sent through commentManage.
	 */
	BaseCommentManageCallback baseCommentManageCallback = new BaseCommentManageCallback() {

		@Override
		public void onSaveCommentInfofailed(long id, Comment comment) {
			super.onSaveCommentInfofailed(id, comment);
			if (id != getCallbackId()) {
				return;
			}
			// A failed save drops the parent id, so the next comment is not sent as a reply.
			feedbackId = "";
		}

		@Override
		public void onSaveCommentInfoSuccess(long id, Comment comment,
				Stream s) {
			super.onSaveCommentInfoSuccess(id, comment, s);
			if (id != getCallbackId()) {
				return;
			}
			if (mModule == com.zalmevel.teams.model.Module.customer) {
				// When the reply screen returned a new form data id, the saved comment is linked
				// to it with type 1, and mCommendId is kept so updateFormDataIdSuccess can send
				// the second link.
				if (!TextUtils.isEmpty(mCreateNewFormDataId)) {
					mFormManage.updateCustomFormDataId(
							com.zalmevel.teams.model.Module.crmComment,
							comment.getId(), mCreateNewFormDataId, "visittype",
							1l, mFormManageCallBack.getCallbackId());
					mCommendId = comment.getId();
				}
				// The reminder dialog appears unless true is stored under a key made from
				// EXTRA_CONTACTREMINDNUM plus the login user id, so each user keeps their own
				// choice.
				if (!SharedPreferencesUtil
						.getBoolean(
								ContactSearchResultActivity.this,
								"EXTRA_CONTACTREMINDNUM"
										+ SharedPreferencesUtil
												.getLoginUserId(mContext))) {

					com.zalmevel.teams.custom.ContactRemaindDialog.Builder builder = new com.zalmevel.teams.custom.ContactRemaindDialog.Builder(
							ContactSearchResultActivity.this);
					builder.setClickListener(new ContactRemaindDialog.RemainDialogImpl() {

						@Override
						public void onClickQuick() {
							if (mRemaindDialog != null) {
								mRemaindDialog.dismiss();
							}
							// Both buttons store the checkbox state; because isCheckBoxChecked
							// starts true, closing the dialog without touching the box stops it
							// from showing again.
							SharedPreferencesUtil.saveData(
									ContactSearchResultActivity.this,
									"EXTRA_CONTACTREMINDNUM"
											+ SharedPreferencesUtil
													.getLoginUserId(mContext),
									isCheckBoxChecked);
						}

						@Override
						public void onClickAdd() {
							SharedPreferencesUtil.saveData(
									ContactSearchResultActivity.this,
									"EXTRA_CONTACTREMINDNUM"
											+ SharedPreferencesUtil
													.getLoginUserId(mContext),
									isCheckBoxChecked);
							Intent intent = new Intent();
							intent.setClass(ContactSearchResultActivity.this,
									ContactRemindActivity.class);
							// Opens the reminder screen for the same customer and target as this
							// list.
							intent.putExtra(
									"EXTRA_CONTACT_IS_FROM_CONTAT_COMMENT", true);
							intent.putExtra(
									"EXTRA_CONTACT_CUSTOMER_OBJECT",
									mCustomerObject);
							intent.putExtra(
									"TITLE",
									ContactSearchResultActivity.this
											.getString(R.string.str_newcontactremind));
							intent.putExtra("EXTRA_SUB_TARGET_ID", mTargetId);
							ContactSearchResultActivity.this
									.startActivity(intent);
							ContactSearchResultActivity.this
									.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
							mRemaindDialog.dismiss();
						}

						@Override
						public void onCheckChange(boolean isChecked) {
							isCheckBoxChecked = isChecked;
						}
					});
					mRemaindDialog = builder.createRemindDialog();
					mRemaindDialog.show();
				}
			}

			// The saved comment is appended to the adapter in every case, after the customer-only
			// steps.
			initComment(comment);
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}

	};
	private Dialog mRemaindDialog;
	private boolean isCheckBoxChecked = true;
	private ArrayList<String> mEntityIds = new ArrayList<>();

	/**
	 * 保存评论成功后的回调函数
	 */
	private void initComment(Comment b) {
		// Appends the comment at the end of the rows; the header count is not updated here.
		adapter.addItem(b);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Receives upload results, and isEditComment decides which file and attachment lists a
	 * finished upload belongs to.
	 */
	BaseFileManegeCallback fileManageCallback = new BaseFileManegeCallback() {

		@Override
		public void onUploadSuccess(String uploadId, String fileUrl,
				Attachment attachment) {
			super.onUploadSuccess(uploadId, fileUrl, attachment);
			// A missing file list means no upload chain is running for that flow, so the result is
			// dropped.
			if (isEditComment) {
				if (mEditFiles == null) {
					return;
				}
				uploadFileCommon(mEditFiles, mEditAttachments, fileUrl,
						attachment, true);
			} else {
				if (mFiles == null) {
					return;
				}
				uploadFileCommon(mFiles, mAttachments, fileUrl, attachment,
						false);
			}
		}

		@Override
		public void onUploadError(String uploadId, String filePath) {
			super.onUploadError(uploadId, filePath);
			// A failed upload only shows a message: the next file is not started and no comment is
			// saved.
			Toast.makeText(ContactSearchResultActivity.this,
					R.string.comment_attachment_upload_failed,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			if (mAttachments != null && mFiles != null) {
				if (mAttachments.size() != mFiles.size()) {

				}
			}
		}

	};

	@Override
	public void onForwardMenuClick(Comment feedback, View anchor, View view) {
		// Starts a task from the comment's text, then plays the bottom slide animation.
		OpenIntentUtilty.createTask(this, feedback.getContent());
		this.overridePendingTransition(R.anim.push_bottom_in,
				R.anim.push_bottom_out);
	}

	@Override
	public void onCommentMenuClick(Comment feedback, View anchor, View view) {
		// The reply target is stored before the reply screen opens; addComment sends it as the
		// parent and then clears it.
		feedbackId = feedback.getId();
		goAddCommentReplyActivity(feedbackId);
	}

	@Override
	public void onEditMenuClick(Comment comment, View anchor, View view) {
		// The action runs the adapter's own edit flow, and mEditComment is kept so
		// editCommentServer can later update that same object.
		onEditMenuClickAction = new CommentAdapter.OnEditMenuClickAction(this, comment, adapter);
		mEditComment = comment;
		onEditMenuClickAction.execute();
	}

	@Override
	public void onAttachmentClick(ArrayList<Attachment> attachmentList,
							  View anchor, int position) {
		OpenIntentUtilty.goToMultipleAttachPreview(this, attachmentList,
				position);
		this.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	public void onCommentMapAddress(Comment comment, View itemView) {
		// Opens the map with the comment's coordinates and address at zoom 16; a null comment does
		// nothing.
		if (comment != null) {
			Intent intent = new Intent(ContactSearchResultActivity.this,
					AttendanceLocationActivity.class);
			intent.putExtra("LATITUDE", comment.getLatitude());
			intent.putExtra("LONGITUDE", comment.getLongitude());
			intent.putExtra("FLG", "SHOWLOCATION");
			intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
			intent.putExtra("LOCATION", comment.getcheckAddress());
			intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	/**
	 * Opens the text input screen for a result with REQUEST_CODE_ADD_FEEDBACK, with attachments
	 * and location on, media files and contact type off, empty text allowed and at most 2000
	 * characters. The parent id is sent only when it is non-empty.
	 */
	public void goAddCommentReplyActivity(String feedbackId) {
		Intent intent = new Intent();
		intent.setClass(this, TransparentEditActivity.class);
		intent.putExtra("TASK_TEXT", "");
		intent.putExtra("NEED_ATTACHMENT", true);
		intent.putExtra("EXTRA_IS_NEED_LOCATION", true);
		intent.putExtra("EXTRA_IS_FEEDBACK", true);
		intent.putExtra("NEED_MEIDAFILE", false);
		intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);
		if (!TextUtils.isEmpty(feedbackId)) {
			intent.putExtra("EXTRA_FEEDBACKID", feedbackId);
		}
		intent.putExtra("TITLE",
				ContactSearchResultActivity.this
						.getString(R.string.input_feedback_reply));
		intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
		intent.putExtra("STRING_MAX_LENGTH", 2000);
		ContactSearchResultActivity.this.startActivityForResult(intent,
				REQUEST_CODE_ADD_FEEDBACK);
	}

	/**
	 * Builds and saves a new comment from the reply result. mAttachments must be non-null here,
	 * and onActivityResult sets it to a new list before any path reaches this method; attachments
	 * are sent as their ids and at-links as CommentAtUser entries with the at-index as a string.
	 */
	private void addComment(String title, double latitude2, double longitude2,
							String location, CustomerPropery visitType, String contactId,
							ArrayList<Relevance> list) {
		Comment Comment = new Comment();
		Comment.setAddTime(Calendar.getInstance().getTimeInMillis());
		Comment.setContent(title);
		Comment.setTargetId(mTargetId);
		Comment.setModule(mModule);
		Comment.setLatitude(latitude2);
		Comment.setLongitude(longitude2);
		Comment.setcheckAddress(location);
		// Visit type and contact are set only when given; for modules other than customer,
		// onActivityResult passes null and an empty string.
		if (null != visitType) {
			Comment.setVisitType(visitType);
		}
		if (!TextUtils.isEmpty(contactId)) {
			Comment.setSubtargetId(contactId);
		}
		Comment.setCommentor(EmployeeManage.getInstance(ContactSearchResultActivity.this)
				.loadUser(SharedPreferencesUtil.getLoginUserId(this)));
		ArrayList<String> list2 = new ArrayList<>();
		for (Attachment a : mAttachments) {
			list2.add(a.getId());
		}
		if (atLinks != null) {
			ArrayList<CommentAtUser> list3 = new ArrayList<>();
			for (Atlink u : atLinks) {
				CommentAtUser a = new CommentAtUser();
				a.setUserId(u.getUserId());
				a.setUserName(u.getUserName());
				a.setAtType(u.getAtType());
				a.setUserIdIndex("" + u.getAtIndex());
				list3.add(a);
				// The same list object is set on every pass, so the comment ends up holding every
				// at-user.
				Comment.setUserDatas(list3);
			}
		}
		commentManage.saveComment(baseCommentManageCallback.getCallbackId(),
				Comment, feedbackId, list2, atLinks, mModule, list);
		// Cleared right after the request so a later comment starts without a parent; a failed
		// save clears it as well.
		feedbackId = "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK drops the reply target, so a cancelled reply does not turn the
		// next comment into a reply.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_ADD_FEEDBACK:
					// A new reply resets the edit flag and the upload counter and starts a fresh
					// attachment list, so uploads route to mFiles and addComment can read
					// mAttachments.
					isEditComment = false;
					mEditUploadCount = 0;
					mAttachments = new ArrayList<>();
					feedbackText = data.getStringExtra("TASK_TITLE");
					mCreateNewFormDataId = data
							.getStringExtra("EXTRA_CREATE_NEW_FORM_DATA_ID");
					mCreateNewFormDataId2 = data
							.getStringExtra("EXTRA_CREATE_NEW_FORM_DATA_ID_SECOND");

					atLinks = (ArrayList<Atlink>) data
							.getSerializableExtra("EXTRA_FEEDBACK_AT");
					// Missing coordinates default to 0.0, and a missing place defaults to an empty
					// string.
					latitude = data.getDoubleExtra("LATITUDE", 0.0);
					longitude = data.getDoubleExtra("LONGITUDE", 0.0);
					if (data.getStringExtra("LOCATION") != null) {
						locationStr = data.getStringExtra("LOCATION");
					} else {
						locationStr = "";
					}
					// Visit type and contact id are taken only for the customer module and are
					// reset otherwise, so values from an earlier reply do not carry over.
					if (mModule == com.zalmevel.teams.model.Module.customer) {
						CustomerPropery visitType = (CustomerPropery) data
								.getSerializableExtra("EXTRA_DATA_CONTACT_TYPE");
						String contactId = data
								.getStringExtra("EXTRA_DATA_CONTACTOR_ID");
						if (visitType != null) {
							mVisitType = visitType;
						} else {
							mVisitType = null;
						}
						mContactId = contactId;
					} else {
						mVisitType = null;
						mContactId = "";
					}
					mFiles = (ArrayList<File>) data
							.getSerializableExtra("FILE_LIST");
					mRelevanceList = (ArrayList<Relevance>) data
							.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
					// With files, the text defaults to the uploaded-file count message and only
					// the first file is uploaded here; uploadFileCommon chains the rest and saves
					// at the end. A non-null but empty list reaches neither branch, so nothing is
					// saved. Without files, the text is saved directly or an empty-comment message
					// is shown.
					if (mFiles != null) {
						if (mFiles.size() > 0) {
							if (TextUtils.isEmpty(feedbackText))
								feedbackText = String.format(
										getString(R.string.uploaded_file_count),
										mFiles.size());
							File f = mFiles.get(0);
							fileManage.uploadFile(null, f);
						}
					} else if (!TextUtils.isEmpty(feedbackText)) {
						addComment(feedbackText, latitude, longitude,
								locationStr, mVisitType, mContactId,
								mRelevanceList);
					} else {
						Toast.makeText(this,
								R.string.comment_empty_tip3,
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Result of the edit screen; the counter restarts before the edit uploads begin.
				case 1011:
					mEditUploadCount = 0;
					onEditCommentResult(data);
					break;
			}
		} else {
			feedbackId = "";
		}
	}

	IFormManageCallback mFormManageCallBack = new BaseFormManageCallback() {

		@Override
		public void onGetCustomerContactFormIdSuccess(long callbackId,
				String formId) {
			super.onGetCustomerContactFormIdSuccess(callbackId, formId);
			if (callbackId != getCallbackId()) {
				return;
			}
			// The form id is stored only for answers tagged with this callback's own id.
			mFormId = formId;
		}

		// Form data answers are not filtered by callback id, so every answer counts toward
		// mIsFinishFlag. Views are built first and then counted; once the count reaches the number
		// of form ids plus form type ids for the latest page, the adapter receives all the views.
		// With two form ids and one type id, the adapter is updated on the third answer.
		public void getFormlayoutSuccessed(Flowform s, long callbackId) {
			super.getFormlayoutSuccessed(s, callbackId);
			if (s == null) {
				return;
			}
			try {
				setEmptyFormfield(s, true);
				mIsFinishFlag++;
				if (mIsFinishFlag >= mFormIds.size() + mFormTypeIds.size()) {
					if (adapter != null) {
						adapter.setCustomViewList(mCustomViewList,
								pageNo);
						adapter.notifyDataSetChanged();
						// Constants.isDisable is a shared static flag, set back to false once the
						// views are in place.
						Constants.isDisable = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		// Runs after each form-data link. If a second id is waiting, it is sent and then cleared,
		// so its own success falls to the else branch; with no second id, the first success goes
		// there directly, and that branch broadcasts refresh_comment.
		public void updateFormDataIdSuccess(long callbackId) {
			super.updateFormDataIdSuccess(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!TextUtils.isEmpty(mCreateNewFormDataId2)
					&& !TextUtils.isEmpty(mCommendId)) {
				try {
					// For example, D9,2 sends D9 with type 2. A value without a comma or with a
					// non-numeric part throws, the exception is printed, and neither the second
					// link nor the broadcast happens.
					String[] vals = mCreateNewFormDataId2.split(",");
					mFormManage.updateCustomFormDataId(
							com.zalmevel.teams.model.Module.crmComment, mCommendId,
							vals[0], "visittype", Long.parseLong(vals[1]),
							mFormManageCallBack.getCallbackId());
					mCreateNewFormDataId2 = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Intent intent = new Intent();
				intent.setAction("refresh_comment");
				sendBroadcast(intent);
			}
		};
	};

	/**
	 * Copies the edit result onto mEditComment and sends it with the at-links through
	 * commentManage, whose answer goes to baseCommentManageCallback. Any exception, such as one
	 * from a missing mEditComment, is printed and ends the method.
	 */
	public void editCommentServer() {
		try {
			mEditComment.setContent(mEditResult);
			if (mEditLinks != null && mEditLinks.size() > 0) {
				ArrayList<CommentAtUser> list = new ArrayList<>();
				// At-links are sorted by ascending at-index before conversion, so the user entries
				// follow their order in the text; the temp index is the value that gets sent.
				Collections.sort(mEditLinks, new Comparator<Atlink>() {

					@Override
					public int compare(Atlink arg0, Atlink arg1) {
						return arg0.getAtIndex() - arg1.getAtIndex();
					}

				});
				for (Atlink u : mEditLinks) {
					CommentAtUser a = new CommentAtUser();
					a.setUserId(u.getUserId());
					a.setUserName(u.getUserName());
					a.setAtType(u.getAtType());
					a.setUserIdIndex(u.getTempAtIndex() + "");
					list.add(a);
					mEditComment.setUserDatas(list);
				}
			} else {
				// With no links, the at-users are cleared from the comment.
				mEditComment.setUserDatas(null);
			}
			if (!TextUtils.isEmpty(mEditOrginContent)) {
				mEditComment.setTempOrginContent(mEditOrginContent);
				if (mEditLinks != null && mEditLinks.size() > 0) {
					String origin = mEditOrginContent;
					for (Atlink u : mEditLinks) {
						// Each @name in the raw text is replaced by :@userId; so the saved origin
						// text refers to users by id; for example, @X with id 7 becomes :@7;.
						origin = origin.replace("@" + u.getUserName(),
								":@" + u.getUserId() + ";");
					}
					mEditComment.setOriginContent(origin);
				} else {
					mEditComment.setOriginContent(mEditOrginContent);
				}
			}
			if (mEditAttachments != null && mEditAttachments.size() > 0) {
				mEditComment.setAttachments(mEditAttachments);
			} else {
				// An empty list rather than null is set when no attachments remain.
				mEditComment.setAttachments(new ArrayList<Attachment>());
			}
			mEditComment.setRelevanceList(mEditRelevanceList);
			commentManage.editComment(
					baseCommentManageCallback.getCallbackId(), mEditComment,
					mEditLinks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Advances the upload chain after each finished file: it records the attachment, then either
	 * saves once every file is done or starts the next file. Uploads run one after another, and
	 * each next one is started here from the position of the file just finished.
	 */
	private void uploadFileCommon(ArrayList<File> paramFiles,
			ArrayList<Attachment> paramAttachments, String fileUrl,
			Attachment attachment, boolean isEdit) {
		if (paramFiles == null) {
			return;
		}
		for (File f : paramFiles) {
			// The finished file is found by its absolute path, and only a match counts toward
			// mEditUploadCount and adds the attachment.
			if (f.getAbsolutePath().equals(fileUrl)) {
				mEditUploadCount++;
				paramAttachments.add(attachment);
				break;
			}
		}
		// With 3 files, the first success gives a count of 1, so the else branch shows 1/3 and
		// uploads the file at index 1; the third success gives a count of 3 and saves.
		if (mEditUploadCount == paramFiles.size()) {
			// When the user has turned off keeping taken photos (the stored default is true), the
			// photos in the shared path list are deleted through the content provider and the list
			// is set to null.
			if (!SharedPreferencesUtil.getBoolean(ContactSearchResultActivity.this,
					"TAKE_PHOTO_IS_SAVE_TO_PHONE"
							+ SharedPreferencesUtil.getLoginUserId(this), true)) {
				if (Constants.mTakPhotoPathList != null
						&& Constants.mTakPhotoPathList.size() > 0) {
					for (int i = 0; i < Constants.mTakPhotoPathList.size(); i++) {
						String path = Constants.mTakPhotoPathList.get(i);
						if (!TextUtils.isEmpty(path)) {
							FileUtils.deleteFileByContentProvider(
									ContactSearchResultActivity.this, path);
						}
					}
				}
				Constants.mTakPhotoPathList = null;
			}
			// The new flow calls addComment, and the edit flow resets the counter and calls
			// editCommentServer. Both need non-empty text, which the callers default to the file
			// count message when files exist.
			if (!TextUtils.isEmpty(feedbackText)) {
				if (isEdit) {
					mEditUploadCount = 0;
					editCommentServer();
				} else {
					addComment(feedbackText, latitude, longitude, locationStr,
							mVisitType, mContactId, mRelevanceList);
				}
			} else {
				Toast.makeText(ContactSearchResultActivity.this,
						R.string.comment_empty_tip2,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// The next file is chosen from the position of the finished one in the list.
			File f = new File(fileUrl);
			int index = paramFiles.indexOf(f);
			Toast.makeText(
					ContactSearchResultActivity.this,
					getString(R.string.comment_attachment_upload) + (index + 1)
							+ "/" + paramFiles.size(), Toast.LENGTH_SHORT).show();
			fileManage.uploadFile(null, paramFiles.get(index + 1));
		}
	}

	/**
	 * Stores the edit screen's result in the mEdit fields and sets isEditComment so that upload
	 * results go to the edit lists. Existing attachments default to an empty list so new uploads
	 * can be added to it; with files, the first upload starts the chain that ends in
	 * editCommentServer, and without files the edit is sent at once.
	 */
	private void onEditCommentResult(Intent data) {
		isEditComment = true;
		String title = data.getStringExtra("TASK_TITLE");
		ArrayList<Atlink> list = (ArrayList<Atlink>) data
				.getSerializableExtra("EXTRA_FEEDBACK_AT");
		ArrayList<Relevance> relatedList = (ArrayList<Relevance>) data
				.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
		String orgin = data.getStringExtra("EXTRA_FEEDBACK_ORGIN_CONTENT");
		ArrayList<File> files = (ArrayList<File>) data
				.getSerializableExtra("FILE_LIST");
		mEditAttachments = (ArrayList<Attachment>) data
				.getSerializableExtra("EXTRA_EDIT_ATTACHMENT_LIST");
		if (mEditAttachments == null) {
			mEditAttachments = new ArrayList<>();
		}
		feedbackText = title;
		mEditResult = title;
		mEditLinks = list;
		mEditRelevanceList = relatedList;
		mEditOrginContent = orgin;
		mEditFiles = files;
		if (files != null && files.size() > 0) {
			if (TextUtils.isEmpty(feedbackText))
				feedbackText = String.format(
						getString(R.string.uploaded_file_count),
						mEditFiles.size());
			File f = mEditFiles.get(0);
			fileManage.uploadFile(null, f);
		} else {
			editCommentServer();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each listener registered in onCreate is removed, so manager answers no longer reach this
		// screen after it is destroyed.
		if (mCommentManage != null) {
			mCommentManage.unRegCommentManageListener(callBack);
		}
		if (mFormManage != null) {
			mFormManage.unRegFlowManageListener(mFormManageCallBack);
		}
		if (commentManage != null) {
			commentManage.unRegCommentManageListener(baseCommentManageCallback);
		}
		if (fileManage != null) {
			fileManage.unRegFileManageListener(fileManageCallback);
		}
	}

	@Override
	public void onUserIconClick(Comment feedback, View itemView, String userId) {
		// Opens the profile of the tapped user with the slide-in animation.
		OpenIntentUtilty.goToUserProfile(this, userId);

		this.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * Builds one read-only CustomView per form data with a form object in the answer and appends it to
	 * mCustomViewList. Nothing is built when isfirst is false.
	 */
	private void setEmptyFormfield(Flowform s, boolean isfirst) {
		if (s != null && s.getFormDatas() != null && s.getFormDatas().size() > 0) {
			for (int i = 0; i < s.getFormDatas().size(); i++) {
				FormData d = s.getFormDatas().get(i);
				if (d != null && !TextUtils.isEmpty(d.getId())) {
					String s1 = d.getId();
					// Each view gets the answer's shared field list plus this form data's details,
					// form and layout ids, and is made read-only before initData runs.
					if (isfirst && d.getForm() != null) {
						Flowform from = new Flowform();
						if (d.getDataDetails() != null
								&& d.getDataDetails().size() > 0) {
							from.setFormDataDetails(d.getDataDetails());
						}
						if (d.getForm() != null) {
							from.setFrom(d.getForm());
						}
						if (!TextUtils.isEmpty(s1)) {
							from.setFormdataId(s1);
						}
						if (d.getFormLayout() != null
								&& !TextUtils.isEmpty(d.getFormLayout().getId())) {
							from.setFormlayoutId(d.getFormLayout().getId());
						}
						from.setFormfeildList(s.getFormfeildList());
						// getForm() is non-null here. An exception here reaches the catch
						// in getFormlayoutSuccessed, which then skips that answer's count.
						customView = new CustomView(this, from, true, false,
								from.getFrom().getId(),
								com.zalmevel.teams.model.Module.customer);
						customView.setDisable(true);
						customView.initData();
						// The view is tied to the comment that holds this form data id; when both
						// maps match, the comment id from the form type map is the one kept.
						if (mFormDataIdMap != null
								&& !TextUtils.isEmpty(mFormDataIdMap.get(s1))) {
							customView.setCommentId(mFormDataIdMap.get(s1));
						}
						if (mFormDataIdMap != null
								&& !TextUtils.isEmpty(mFormTypeDataIdMap
										.get(s1))) {
							customView.setCommentId(mFormTypeDataIdMap.get(s1));
						}
						mCustomViewList.add(customView);
					}
				}
			}
		}
	}
}
