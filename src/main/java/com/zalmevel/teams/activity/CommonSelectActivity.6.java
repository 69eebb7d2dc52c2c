package com.zalmevel.teams.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.NewRelevanceAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.QueryFormDataStaParam;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;

public class CommonSelectActivity extends SwipeBaseActivity implements
		AbsListView.OnScrollListener {

	private String mKeyword = "";

	private BounceListView mListView;
	private int currentPage = 1;
	private int mPermission;
	private boolean isNeedRefreshData;
	private NewRelevanceAdapter mAdapter;

	private ImageView iv_filter;
	private RecyclerView mLeftRecyclerView;
	private RecyclerView mRightRecyclerView;

	private ObservableHorizontalScrollView mSvRoom;
	private TextView mLeftTopText;
	private TextView mLoadMoreTextViw;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private boolean isCreateContactRemind = false;
	private TextView mTvCreateSth;
	private EditText mSearchBox;
	private SearchHistoryManage mSearchHistoryManage;
	private QueryFormDataStaParam mQueryFormDataStaParams = new QueryFormDataStaParam();
	private FormCommonRelateVo mFormCommonRelateVo;
	private ImageView mSwitchImageView;
	private TextView mRemaindTextView;
	private RelativeLayout mSearchBoxParentView;
	private ImageView mAddRelationIv;
	private LinearLayout mFormStatisticsLinearlayout;
	private LinearLayout mLayout;
	private RadioButton mEquRadioButton;
	private RadioButton mNoEqRadioButton;
	private RadioButton mNullRadioButton;
	private RadioButton mNotNullRadioButton;
	private LinearLayout mRightTitleLinearlayout;
	private TextView mNoDataTextView;
	private Module mCurrentModule;
	private ArrayList<CusAdvancedSearchEntity> mCustomerEntities;
	private ArrayList<SearchEquation> mEquationList;
	private ArrayList<FilterFormData> mTaskEntities;
	private ArrayList<String> mSelectedIds;
	private SlidingMenu mSlidingMenu;
	private boolean isFromWorkflowStatistical;

	private ArrayList<Relevance> mTempRelevanceList = new ArrayList<>();
	private int mSize = 0;
	private boolean mIsSingleChoice = false;
	private boolean mCanEdit = true;
	// 是否为所有
	private boolean isShowSlideLayout;
	// 是否是任务中的高级搜索
	private boolean isFromAdTaskSearch;
	private String mRelateFormId = "";

	/**
	 * Wires up views and listeners. mListView, mSelectedIds and mCurrentModule must already be set
	 * before this runs: mListView is used but not looked up here, mSelectedIds is iterated without
	 * a null check, and the module drives the search hint and the add button.
	 */
	private void init() {
		mLayout = (LinearLayout) findViewById(R.id.form_slide_layout);
		mAddRelationIv = (ImageView) findViewById(R.id.iv_add_for_common_relate);
		mAddRelationIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// These modules create a new item through createMatter, with an empty argument.
				if (mCurrentModule == Module.task
						|| mCurrentModule == Module.document
						|| mCurrentModule == Module.mainline
						|| mCurrentModule == Module.calendar
						|| mCurrentModule == Module.agenda
						|| mCurrentModule == Module.customer
						|| mCurrentModule == Module.workflow) {
					createMatter("");
				} else if (mCurrentModule == Module.contact) {
					// Marked for refresh before leaving the screen to create a contact.
					isNeedRefreshData = true;
					// The preference key is the flag name followed by the login user id, so this
					// choice is stored per user. True opens the native create screen; false opens
					// the H5 page.
					if (SharedPreferencesUtil.getBoolean(
							mContext,
							"EXTRA_IS_QUICKLY_CREATE_CONTACTOR"
									+ SharedPreferencesUtil
											.getLoginUserId(mContext))) {
						Intent intent = new Intent(CommonSelectActivity.this,
								CreateContactActivity.class);
						intent.putExtra(
								"CHOOSE_COMANY", true);
						intent.putExtra(
								"FROM_NEW_BUILT", true);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
					} else {
						String url = APIConst.getHost(CommonSelectActivity.this)
								+ "mobile/crms?module=key_contact&info=view_ContactNonFastCreateView";
						OpenIntentUtilty.switchToH5Mode(CommonSelectActivity.this, url, "");
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
					}
				} else if (mCurrentModule == Module.form
						|| mCurrentModule == Module.clue
						|| mCurrentModule == Module.orderform
						|| mCurrentModule == Module.saleChance
						|| mCurrentModule == Module.production
						|| mCurrentModule == Module.contract
						|| mCurrentModule == Module.formdatareport
						|| mCurrentModule == Module.marketActivity) {
					// Marked for refresh before leaving the screen to create the related item.
					isNeedRefreshData = true;
					String titleName = "";
					String url = "";
					// Every module except formdatareport and marketActivity appends the session id
					// to its URL.
					if( mCurrentModule == Module.form ){
						url = APIConst.getHost(mContext)
								+ "mobile/writereport/"
								+ mRelateFormId + "?jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
						titleName = (getResources().getString(R.string.app_form_title));
					}else if( mCurrentModule == Module.clue ){
						url = APIConst.getHost(mContext)
								+ "mobile/crms?module=key_clue&info=view_ClueNewView&jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
						titleName = (getResources().getString(R.string.app_clue_title));
					}else if( mCurrentModule == Module.orderform ){
						url = APIConst.getHost(mContext)
								+ "mobile/crms?module=key_orderform&info=view_OrderformNewView&jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
						titleName = (getResources().getString(R.string.app_order_title));
					}else if( mCurrentModule == Module.saleChance ){
						url = APIConst.getHost(mContext)
								+ "mobile/crms?module=key_salechance&info=view_SaleChanceNewView&jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
						titleName = (getResources().getString(R.string.app_salechance_title));
					}else if( mCurrentModule == Module.production ){
						url = APIConst.getHost(mContext)
								+ "mobile/crms?module=key_production&info=view_ProductionNewView&jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
						titleName = (getResources().getString(R.string.app_product_title));
					}else if( mCurrentModule == Module.contract ){
						url = APIConst.getHost(mContext)
								+ "mobile/crms?module=key_contract&info=view_ContractNewView&jsessionid="
								+ SharedPreferencesUtil.getSessionId(mContext);
						titleName = (getResources().getString(R.string.app_contract_title));
					}else if( mCurrentModule == Module.formdatareport ){
						url = APIConst.getHost(mContext)
								+ "mobile/formdatareports/newview";
						titleName = (getResources().getString(R.string.app_formdatareport_title));
					}else if( mCurrentModule == Module.marketActivity ){
						url = APIConst.getHost(mContext)
								+ "mobile/crms?module=key_marketactivity&info=view_MarketactivityNewView";
						titleName = (getResources().getString(R.string.app_market_activity_title));
					}


					// Nothing is opened unless both a URL and a title were produced.
					if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(titleName)){
						createRelate(url, titleName);
					}

				}
			}
		});
		mFormStatisticsLinearlayout = (LinearLayout) findViewById(R.id.common_select_formstatistics_linearlayout);
		mRemaindTextView = (TextView) findViewById(R.id.tv_title_bar);
		mEquRadioButton = (RadioButton) findViewById(R.id.btn_equal);
		mNoEqRadioButton = (RadioButton) findViewById(R.id.btn_no_euqal);
		mNullRadioButton = (RadioButton) findViewById(R.id.btn_null);
		mNotNullRadioButton = (RadioButton) findViewById(R.id.btn_not_null);
		// 如果是任务的筛选
		if (isFromAdTaskSearch){
			mNullRadioButton.setVisibility(View.VISIBLE);
			mNotNullRadioButton.setVisibility(View.VISIBLE);
		}
		mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		mPullRefreshLayout.setRefreshVisiable(false);
		mAdapter = new NewRelevanceAdapter(this, mIsSingleChoice);
		// Ids chosen earlier are shown as selected when the list opens.
		for (String ran : mSelectedIds) {
			mAdapter.setSelected(ran, true);
		}
		mAdapter.setEditMode(true);
		// Editing is allowed when mCanEdit is true or when mPermission is any value other than -1.
		mAdapter.setCanEdit(mCanEdit || (mPermission != -1));
		// When creating a contact reminder, the list is shown without checkboxes.
		if (isCreateContactRemind) {
			mAdapter.setIsShowCheckBox(false);
		}
		mSearchBoxParentView = (RelativeLayout) findViewById(R.id.search_layout);
		// Lets the container hold focus in touch mode, so the search box is not the only view that
		// can take it.
		mSearchBoxParentView.setFocusable(true);
		mSearchBoxParentView.setFocusableInTouchMode(true);
		mSwitchImageView = (ImageView) findViewById(R.id.switch_imageView);
		mRightTitleLinearlayout = (LinearLayout) findViewById(R.id.holiday_statistics_right_title_container);
		mLeftRecyclerView = (RecyclerView) findViewById(R.id.rv_layer);
		mRightRecyclerView = (RecyclerView) findViewById(R.id.rv_room);
		mSvRoom = (ObservableHorizontalScrollView) findViewById(R.id.sv_room);
		mLeftTopText = (TextView) findViewById(R.id.left_top_textview);
		mLeftTopText.setText(getResources().getString(R.string.work_flow_apply_for_record_serial_number));
		mLoadMoreTextViw = (TextView) findViewById(R.id.holiday_statistics_load_more);
		mLoadMoreTextViw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonSelectActivity.this.mCurrentModule == Module.form) {
					// Only form lists page through this button. The label doubles as the
					// end-of-data marker, so no request is sent once it shows the no-more-data
					// text.
					if (!mLoadMoreTextViw.getText().toString()
							.equals(mContext.getResources().getString(R.string.work_flow_apply_no_more_data))) {
						mLoadMoreTextViw.setText(mContext.getResources().getString(R.string.loading_data) + "...");
						// The page number is advanced and written into the query params before the
						// request, so the request asks for the next page, e.g. 1 to 2.
						currentPage++;
						mQueryFormDataStaParams.setPageNo(currentPage);
						if (mFormCommonRelateVo != null) {
							mSearchHistoryManage.queryFormDataStatListData(
									mBaseSearchManagerCallback.getCallbackId(),
									mQueryFormDataStaParams);
						}
					}
				}
			}
		});
		mNoDataTextView = (TextView) findViewById(R.id.tv_empty);
		mSearchBox = (EditText) findViewById(R.id.et_searchbox);
		mSearchBox
				.setHint(getResources().getString(R.string.hint_searcht)
						+ Utility.getModuleNameLowerCase(mContext,
								mCurrentModule));
		mTvCreateSth = (TextView) findViewById(R.id.tv_create_matter);

		iv_filter = (ImageView) findViewById(R.id.iv_filter);
		iv_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the right-hand filter menu: it is closed if it is showing, and opened
				// otherwise.
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.showContent(true);
				} else {
					mSlidingMenu.showSecondaryMenu(true);
				}
			}
		});
		mListView.setAdapter(mAdapter);
		// 搜索监听
		mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action triggers a query. Returning false leaves the event to
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Workflow statistics takes precedence over every module check below and
					// restarts at page 1.
					if (isFromWorkflowStatistical) {
						currentPage = 1;
						mKeyword = mSearchBox.getText().toString().trim();
						getCustomRelateData();
					} else if (mCurrentModule == Module.form) {
						mKeyword = mSearchBox.getText().toString().trim();
						// A new form search drops the accumulated rows and their count and
						// restarts from page 1, so results from the old keyword are not mixed in.
						mSize = 0;
						mTempRelevanceList.clear();
						currentPage = 1;
						mQueryFormDataStaParams.setPageNo(currentPage);
						mQueryFormDataStaParams.setKeywords(mSearchBox.getText().toString());
						mSearchHistoryManage.queryFormDataStatListData(
								mBaseSearchManagerCallback.getCallbackId(),
								mQueryFormDataStaParams);
					} else {
						setKeyWord(mSearchBox.getText().toString());
						// When advanced filters exist for customer, task or document, the filtered
						// query is rerun from page 1. Otherwise, including when the filter list is
						// empty or null, a plain keyword search runs.
						if (mCurrentModule == Module.customer
								&& mCustomerEntities!=null
								&& mCustomerEntities.size() > 0){
							currentPage = 1;
							getCustomerSearchResult();
						}else if (mCurrentModule == Module.task
								&& mTaskEntities!=null
								&& mTaskEntities.size() > 0) {
							currentPage = 1;
							getAdSearchTask();
						}else if (mCurrentModule == Module.document
								&& mEquationList!=null
								&& mEquationList.size() > 0) {
							currentPage = 1;
							getDocuments();
						}else{
							performSearch();
						}

					}
				}
				return false;
			}
		});
		// 表单：按用户上次的选择显示全部数据视图或列表
		if (mCurrentModule == Module.form) {
			// Form only. The key is the login user id followed by the flag name, the reverse order
			// of the contact key above. It defaults to false, which shows the list.
			isShowSlideLayout = SharedPreferencesUtil
					.getBoolean(
							mContext,
							SharedPreferencesUtil.getLoginUserId(mContext)
									+ "EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_IS_SHOW_ALL",
							false);
			// The slide layout and the pull-refresh list are shown one at a time, and the switch
			// icon reflects which one is visible.
			if (isShowSlideLayout) {
				mLayout.setVisibility(View.VISIBLE);
				mPullRefreshLayout.setVisibility(View.GONE);
				mSwitchImageView.setImageResource(R.drawable.task_no_group_icon);
			} else {
				mLayout.setVisibility(View.GONE);
				mSwitchImageView.setImageResource(R.drawable.task_group_icon);
				mPullRefreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the sliding menu whose secondary (right) side holds the filter panel opened by
	 * iv_filter.
	 */
	private void initSlidingMenu() {
		// configure the SlidingMenu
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
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				// Swipe-back stays off while the menu is open and is turned back on in onClosed.
				// The keyboard is hidden so it does not cover the menu.
				setSwipeBackEnable(false);
				if (getWindow() != null) {
					hideKeyboard(getWindow().getDecorView());
				}
			}
		});

		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				setSwipeBackEnable(true);
			}
		});
	}
}
