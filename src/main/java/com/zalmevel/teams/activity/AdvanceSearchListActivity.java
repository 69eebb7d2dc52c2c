/*
 * Shows a paged, filterable list of customers found by an advanced search, and lets each row's
 * swipe menu act on a single customer. onCreate sets up the views, the search box and its saved
 * history, a right-hand sliding menu that holds the filter fragment, and the list listeners. Every
 * search goes through getSearchResult, which passes mEntities, the page number and the open-sea
 * flag to CustomerManage. Results and action outcomes come back on mBaseCustomerManageCallback;
 * most of its handlers drop replies carrying another callback id, and search results are fed to
 * initList. The paging flags are shared by the scroll listener, that callback and each trigger
 * that resets the list to page 1.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CustomerAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.searchview.SearchRecyclerViewAdapter;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.customer.CustomerSeaActivity;
import com.zalmevel.teams.dialog.OpenSeaListDialog;
import com.zalmevel.teams.fragment.filter.AdvanceSearchRightFragment;
import com.zalmevel.teams.listener.BaseAdvancedSearchListener;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.OpenSea;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own scroll listener, so onScroll and onScrollStateChanged together decide
 * when to request the next page.
 */
public class AdvanceSearchListActivity extends SwipeBaseActivity implements
        AbsListView.OnScrollListener {
    /**
     * Starts the search screen for the given open-sea id. The caller decides the mode: when the
     * caller is a CustomerSeaActivity, searches are limited to that sea.
     */
    public static void launch(Activity activity, String id) {
        final Activity sLastactivity = activity;
        // These two fields are static and record only the most recent launch. Each instance keeps
        // its own copy of the flag from its intent, and getSearchResult reads that copy.
        sLastActivity = sLastactivity;
        // The instanceof check is the only thing that sets the mode. Launching from any other
        // activity sends false, and getSearchResult then passes no sea id.
        if (sLastActivity instanceof CustomerSeaActivity) {
            isFromCustomerSea = true;
        } else {
            isFromCustomerSea = false;
        }
        sLastActivity = null;
        // The id always travels in the intent, but getSearchResult only forwards it when the flag
        // put beside it is true.
        Intent intent = new Intent(activity, AdvanceSearchListActivity.class);
        intent.putExtra("EXTRA_TARGET_ID", id);
        intent.putExtra("EXTRA_FROM_CUSTOMER_SEA", isFromCustomerSea);
        activity.startActivity(intent);
        // The slide-in animation must be applied right after startActivity so that it affects this
        // transition.
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
    }

    /**
     * The three request codes keep apart the results that onActivityResult receives from the
     * WeChat-forward, share and distribute pickers.
     */
    private final static int REQUEST_CODE_WECHAT = 1;
    private final static int REQUEST_CODE_SHARE = 2;
    private final static int REQUEST_CODE_DISTRIBUTE = 3;
    /**
     * Set when the WeChat menu is tapped, and read later by the REQUEST_CODE_WECHAT branch of
     * onActivityResult to forward that customer.
     */
    private Customer selectItem;
    private Context mContext;
    private static boolean isFromCustomerSea;
    private static Activity sLastActivity;
    private com.zalmevel.teams.model.Module mModule;
    /**
     * These are the conditions sent with every search. The filter fragment can replace this list,
     * and strEntity is appended to it so that the typed name rides along with the filter
     * conditions.
     */
    private ArrayList<CusAdvancedSearchEntity> mEntities = new ArrayList<CusAdvancedSearchEntity>();
    private SlidingMenu mSlidingMenu;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.tv_search_text)
    TextView mSearchTextView;
    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    private String mOpenSeaId;
    private boolean mFromCustomerSea;
    private ArrayList<OpenSea> mOpenSeaList;
    /**
     * One shared entity that carries the typed customer name. Because the same object is added to
     * mEntities, later setCustomerName calls change the condition already in the list without
     * adding it again.
     */
    private CusAdvancedSearchEntity strEntity = new CusAdvancedSearchEntity();
    private Unbinder unbinder;

    @BindView(R.id.lv_list)
    ListView mListView;
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;
    private CustomerAdapter mAdapter;
    private TextView footTextView;
    private View footView;
    private CustomerManage mCustomerManage;
    private WatchingManage mWatchingManage;
    private EmployeeManage mEmployeeManage;
    /**
     * The page is 1-based. Every fresh search, refresh or result-changing action resets it to 1,
     * and only onScrollStateChanged moves it forward.
     */
    private int mCurrentPage = 1;
    /**
     * isHasMore says the last page came back full. isCanLoad says the list is scrolled to its end.
     * isLoadingMore blocks a second page request until a reply or onApiFinished clears it.
     */
    private boolean isHasMore = false;
    private boolean isCanLoad = false;
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Intent data is read before the views and managers are set up.
        // initialize binds the views that the search and menu setup use, and bindEvents runs last
        // because it needs the adapter from initialize and the sliding menu.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search_list);
        mContext = AdvanceSearchListActivity.this;
        hideActionBar();
        getIntentData();
        initialize();
        initSearchViewEvent();
        initSlidingMenu();
        initRightFragment();
        bindEvents();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Reads the module, the target sea id and the sea flag. If the extra is missing, the flag
        // falls back to the static value that was written by the latest launch call.
        mModule = (com.zalmevel.teams.model.Module) intent.getSerializableExtra("MODULE");
        mOpenSeaId = intent.getStringExtra("EXTRA_TARGET_ID");
        mFromCustomerSea = intent.getBooleanExtra("EXTRA_FROM_CUSTOMER_SEA", isFromCustomerSea);
    }

    private void initialize() {
        // ButterKnife must bind before any @BindView field is touched below. The unbinder is kept
        // so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this);
        mSearchTextView.setHint(getResourcesString(R.string.hint_search_customer));
        mCustomerManage = CustomerManage.getInstance(this);
        // Registers the shared callback so this screen receives CustomerManage replies. onDestroy
        // removes it again.
        mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
        mWatchingManage = WatchingManage.getInstance(this);
        mEmployeeManage = EmployeeManage.getInstance(this);
        mCurrentPage = 1;
        // The footer is inflated with no parent. initList adds it to the list and removes it again
        // with each page.
        footView = ((LayoutInflater) mContext
                .getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_common_footview, null);
        footTextView = (TextView) footView.findViewById(R.id.tv_text);
        mListView.setOverscrollHeader(ContextCompat.getDrawable(mContext, R.drawable.scroll_cover));
        mAdapter = new CustomerAdapter(mContext);
        mListView.setAdapter(mAdapter);
        emptyView.setDescriptionImage(R.drawable.ic_blank_customer);
        emptyView.setDescriptionText(getString(R.string.str_no_customer));
        emptyView.showArrow(false);
        // The ListView shows emptyView on its own whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);
        // This starts true so that a scroll to the bottom can ask for more before the first result
        // arrives. The search callback then sets it from the size of each page.
        isHasMore = true;
        iv_search_back.setColorFilter(ThemeUtils.getColorPrimary(this));
        // This check only tints the filter icons when conditions are already present. The filter
        // listeners in initRightFragment keep the icons current after that.
        if (mEntities.size() > 0) {
            iv_filter.setImageResource(R.drawable.ic_menu_filter_has_data);
            mSearchView.setFilterDrawable(R.drawable.ic_menu_filter_has_data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views. Unregistering right after stops further callbacks from
        // reaching this activity's fields.
        unbinder.unbind();
        mCustomerManage.unRegCustomerManageListener(mBaseCustomerManageCallback);
    }

    private void bindEvents() {
        // Tapping the text bar opens the full search view and copies the current text into it, so
        // editing continues from the last query.
        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchView.open();
                mSearchView.setEtText(mSearchTextView.getText());
            }
        });
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvanceSearchListActivity.this.onBackPressed();
            }
        });
        // The filter icon toggles the secondary (right) menu: it closes the menu if it is open and
        // opens it otherwise.
        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                } else {
                    mSlidingMenu.showSecondaryMenu(true);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast relies on every row item being a Customer. The null check covers
                // positions with no item behind them, such as the footer view.
                Customer customer = (Customer) parent.getItemAtPosition(position);
                if (customer != null) {
                    closeOpenItems();

                    // Open swipe menus are closed and the search view is shut before going to the
                    // customer detail screen, so this list comes back in a clean state.
                    OpenIntentUtilty.goCustomerInfo(mContext, customer.getId());
                    mSearchView.close(true);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            }
        });
        mAdapter.setCustomerAdapterCallback(new CustomerAdapter.CustomerAdapterCallback() {
            @Override
            public void onWeixinMenuClick(Customer customer, View v,
                                          View parentView, boolean isRemove) {
                // This action only applies to live customers; rows in removed mode ignore it. The
                // recipients are the customer's manager plus every user-type sharer. contains()
                // stops a sharer who is also the manager from being added twice.
                if (!isRemove) {
                    selectItem = customer;
                    ArrayList<String> selectIdList = new ArrayList<>();
                    if (customer.getManager() != null
                            && !selectIdList.contains(customer.getManager()
                            .getId()))
                        selectIdList.add(customer.getManager().getId());
                    if (customer.getShareEntrys() != null) {
                        for (ShareEntry shareEntry : customer.getShareEntrys()) {
                            if (shareEntry.getShareType() == ShareEntry.ShareType.sharer
                                    && shareEntry.getEntryType() == com.zalmevel.teams.model.Module.user
                                    && !selectIdList.contains(shareEntry.getSid())) {
                                selectIdList.add(shareEntry.getSid());
                            }
                        }
                    }
                    // The same id list is passed in two argument positions, so those users start
                    // out selected.
                    SelectUserActivity
                            .launchWechatForwardActivity(
                                    AdvanceSearchListActivity.this,
                                    getString(R.string.title_activity_select_user_manager),
                                    selectIdList, selectIdList, null, 1);
                    closeOpenItems();
                }
            }

            @Override
            public void onFollowMenuClick(Customer customer, View v,
                                          View parentView, boolean isRemove) {
                // For a live row, this toggles the current user's follow state. Both the follow
                // record and the watch record are updated so that isFollowedByUser gives the new
                // answer next time. For a removed row, the same menu slot instead asks the server
                // to restore the customer.
                if (!isRemove) {
                    TextView tv_follow = (TextView) parentView.findViewById(R.id.right3);
                    String currentUserId = SharedPreferencesUtil.getLoginUserId(mContext);
                    if (mWatchingManage.isFollowedByUser(currentUserId, customer.getId(), com.zalmevel.teams.model.Module.customer)) {
                        mWatchingManage.deleteFollow(customer.getId(),
                                com.zalmevel.teams.model.Module.customer);
                        mWatchingManage.deleteWatch(currentUserId, customer.getId(),
                                com.zalmevel.teams.model.Module.customer);
                        tv_follow.setText(mContext.getResources().getString(R.string.nav_follow));
                        showMessage(getString(R.string.message_cancel_follow));
                    } else {
                        mWatchingManage.putFollow(customer.getId(),
                                com.zalmevel.teams.model.Module.customer);
                        mWatchingManage.insertWatch(currentUserId, customer.getId(),
                                com.zalmevel.teams.model.Module.customer);
                        tv_follow.setText(mContext.getResources().getString(R.string.nav_follow_cancel));
                        showMessage(getString(R.string.message_add_follow));
                    }
                    // The row label is set directly above, and notifyDataSetChanged makes the
                    // adapter redraw the other rows from the updated watch data.
                    mAdapter.notifyDataSetChanged();
                    closeOpenItems();
                } else {
                    ArrayList<Customer> list = new ArrayList<>();
                    list.add(customer);
                    // A restored customer is removed from this list in
                    // onRestoreDeletedCustomersSuccess, not here.
                    mCustomerManage.restoreCustomerServer(mBaseCustomerManageCallback.getCallbackId(), list);
                }
            }

            @Override
            public void onSharedMenuClick(Customer customer, View v,
                                          View parentView, boolean isRemove) {
                // The sharer picker is opened with permission level 2, or 3 when the customer's
                // permission is above 1. For example, permission 1 gives 2 and permission 2 gives
                // 3. For a removed row, this slot instead deletes the customer permanently on the
                // server.
                if (!isRemove) {
                    int permissions = 2;
                    if (customer.getPermission() > 1) {
                        permissions = 3;
                    }
                    OpenIntentUtilty.openSelectSharer(
                            AdvanceSearchListActivity.this, REQUEST_CODE_SHARE,
                            customer.getShareEntrys(),
                            getResources().getString(R.string.title_activity_select_user_share), permissions);
                    // The id is kept because onActivityResult, under REQUEST_CODE_SHARE, needs to
                    // know which customer the chosen users are shared on.
                    mSharedCustomerId = customer.getId();
                    closeOpenItems();
                } else {
                    ArrayList<Customer> mList = new ArrayList<>();
                    mList.add(customer);
                    mCustomerManage.physicalDeletedCustomersServer(mBaseCustomerManageCallback.getCallbackId(), mList);
                }
            }

            @Override
            public void onReleaseMenuClick(final Customer customer, View v,
                                           View parentView) {
                closeOpenItems();
                // Releasing takes two steps: a confirm dialog, then a choice of target sea.
                // mOpenSeaList is filled by the request made at the end of bindEvents, so it is
                // whatever that reply has delivered so far.
                Utility.showConfirmCancelDialog(
                        mContext,
                        getResources().getString(
                                R.string.dialog_title_customer_release),
                        getResources().getString(
                                R.string.message_customer_release),
                        getResources().getString(R.string.work_flow_confirm),
                        getResources().getString(R.string.message_ikonw),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                OpenSeaListDialog openSeaDialog = new OpenSeaListDialog();
                                openSeaDialog
                                        .show(mContext, mOpenSeaList, new OpenSeaListDialog.OnItemSelected() {

                                            @Override
                                            public void onSelectedOpenSea(OpenSea openSea) {
                                                mCustomerManage
                                                        .requestCustomerRelease(
                                                                mBaseCustomerManageCallback.getCallbackId(),
                                                                customer.getId(),
                                                                openSea.getId());
                                                // The row is removed as soon as the release request
                                                // is sent. The release callback only shows a success
                                                // or failure message and does not reload the list.
                                                mAdapter.removeItem(customer
                                                        .getId());
                                            }
                                        });
                            }
                        });

            }

            @Override
            public void onApplyReceiveMenuClick(final Customer customer, View v,
                                                View parentView) {
                // Applying to receive needs confirmation. On success the callback reloads page 1.
                Utility.showConfirmCancelDialog(
                        mContext,
                        getResources().getString(R.string.work_flow_confirm),
                        getResources().getString(
                                R.string.message_confirm_apply_receive),
                        getResources().getString(R.string.work_flow_confirm),
                        getResources().getString(R.string.message_ikonw),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mCustomerManage.requestCustomerApplyReceive(
                                        mBaseCustomerManageCallback.getCallbackId(),
                                        customer.getId());
                            }
                        });
                closeOpenItems();
            }

            @Override
            public void onReceiveMenuClick(final Customer customer, View v,
                                           View parentView) {
                // Receiving needs confirmation too. A successful reply shows the server message
                // and reloads page 1.
                Utility.showConfirmCancelDialog(
                        mContext,
                        getResources().getString(R.string.work_flow_confirm),
                        getResources().getString(
                                R.string.message_confirm_receive),
                        getResources().getString(R.string.work_flow_confirm),
                        getResources().getString(R.string.message_ikonw),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCustomerManage.requestCustomerReceive(mBaseCustomerManageCallback.getCallbackId(), customer.getId());
                            }
                        });
                closeOpenItems();
            }

            @Override
            public void onDistributionMenuClick(Customer customer, View v, View parentView) {
                // The user picker opens in single-choice mode, so the distribute branch of
                // onActivityResult only reads the first chosen id.
                Intent intent = new Intent();
                intent.setClass(mContext, SelectUserActivity.class);
                intent.putExtra("SINGLE_CHOICE", true);
                intent.putExtra("TITLE", getResources().getString(R.string.title_activity_select_people));
                startActivityForResult(intent, REQUEST_CODE_DISTRIBUTE);
                // 为分配中传递客户id做准备
                mDistributeCustomerId = customer.getId();
                closeOpenItems();

            }

            @Override
            public void onRemoveMenuClick(final Customer customer, View v,
                                          View parentView) {
                // Deleting goes through destoryCustomer with the whole customer.
                // onCustomerDestroySuccess then shows a message and reloads page 1.
                Utility.showConfirmCancelDialog(
                        mContext,
                        getResources().getString(R.string.work_flow_confirm),
                        getResources().getString(
                                R.string.message_confirm_delete_customer_info),
                        getResources().getString(R.string.work_flow_confirm),
                        getResources().getString(R.string.message_ikonw),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                mCustomerManage.destoryCustomer(customer);
                            }
                        });
                closeOpenItems();
            }

            // Pull-to-refresh is turned off while a row is being swiped so the two gestures do not
            // fight. It is only turned back on when the swipe handler is released.
            @Override
            public void onSwipeStartOpen() {
                pullRefreshLayout.setEnabled(false);
            }

            @Override
            public void onHandlerRelease() {
                pullRefreshLayout.setEnabled(true);
            }

            @Override
            public void onSwipeUpdate() {
                pullRefreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeStartClose() {
                pullRefreshLayout.setEnabled(false);
            }
        });

        pullRefreshLayout
                .setOnRefreshListener(new RefreshListenerAdapter() {
                    @Override
                    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                        super.onRefresh(refreshLayout);
                        // A pull refresh starts again from page 1, without a search text and
                        // without the progress dialog, since the refresh header already shows
                        // progress.
                        mCurrentPage = 1;
                        getSearchResult(false, null);
                    }
                });

        // Any touch on the list collapses the search view and copies the bar's text into
        // strEntity, so the next search uses it. Returning false lets the list still scroll and
        // handle clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSearchView != null) {
                    mSearchView.close(true);
                }
                strEntity.setCustomerName(mSearchTextView.getText().toString());
                return false;
            }
        });
        mListView.setOnScrollListener(this);
        // The open-sea list is fetched once here. The release flow uses it later.
        mCustomerManage.getOpenSeaListWithNoAuth(mBaseCustomerManageCallback
                .getCallbackId());

    }

    private void initSearchViewEvent() {
        mSearchView.setFilterViewVisible(View.VISIBLE);
        mSearchView.setHintText(getResourcesString(R.string.hint_search_customer));
        mSearchView.setOnClickBackListener(new SearchView.OnClickBackListener() {
            @Override
            public void onClick() {
                AdvanceSearchListActivity.this.onBackPressed();
            }
        });
        // historyList is the one in-memory copy shared by every listener below. Each change to it
        // is written back under the same preferences key. If nothing is stored yet, the list
        // starts empty.
        final List<String> historyList = new ArrayList<>();
        List<String> listdata = SharedPreferencesUtil.getListData(mContext, "EXTRA_ADVANCE_CUSTOMER_SEARCH_HISTORY");
        historyList.addAll(listdata != null ? listdata : new ArrayList<String>());

        mSearchView.setNewHistoryList(historyList);
        mSearchView.setHistoryItemClickListener(new SearchView.OnHistoryItemClickListener() {
            @Override
            public void onClick(String text, int position) {
                // Picking a history entry behaves like a new search: the text becomes the bar
                // text, strEntity is added to the conditions if missing, and page 1 is loaded with
                // the progress dialog.
                mSearchView.close(true);
                mSearchTextView.setText(text);
                strEntity.setCustomerName(mSearchTextView.getText().toString());
                // contains() relies on the entity's equals. Since strEntity is one shared object,
                // it is normally added once and its name is updated in place.
                if (!mEntities.contains(strEntity)) {
                    mEntities.add(strEntity);
                }
                mCurrentPage = 1;
                getSearchResult(text);
            }

            @Override
            public void onClearHistoryClick() {
                historyList.clear();
                SharedPreferencesUtil.saveListData(mContext, "EXTRA_ADVANCE_CUSTOMER_SEARCH_HISTORY", (ArrayList<String>) historyList);
            }
        });
        mSearchView.setOnFilterClickListener(new SearchView.OnFilterClickListener() {
            @Override
            public void onClickFilter() {
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                } else {
                    mSlidingMenu.showSecondaryMenu(true);
                }
            }
        });

        mSearchView.setOnSearchActionListener(new SearchView.OnSearchActionListener() {
            @Override
            public void onSearchAction(String text) {
                mSearchTextView.setText(text);
                mSearchView.close(true);
                // Only non-empty text that is not already in the history is saved. Searching the
                // same word twice keeps a single entry.
                if (!historyList.contains(text) && !TextUtils.isEmpty(text)) {
                    historyList.add(text);
                    SharedPreferencesUtil.saveListData(mContext, "EXTRA_ADVANCE_CUSTOMER_SEARCH_HISTORY", (ArrayList<String>) historyList);
                }
                strEntity.setCustomerName(mSearchTextView.getText().toString());
                if (!mEntities.contains(strEntity)) {
                    mEntities.add(strEntity);
                }
                mCurrentPage = 1;
                getSearchResult(text);
            }
        });
        mSearchView.setOnRemoveItemListener(new SearchRecyclerViewAdapter.OnRemoveItemListener() {
            @Override
            public void onRemoveItemFinish(String value) {
                // 删除历史数据中对应的条目
                for (String value1 : historyList) {
                    if (value1 != null && value1.equals(value)) {
                        historyList.remove(value1);
                        break;
                    }
                }
                // After a removal, the search view updates its clear-history control before the
                // shortened list is saved.
                mSearchView.switchCleanHistoryDisplay();
                SharedPreferencesUtil.saveListData(mContext, "EXTRA_ADVANCE_CUSTOMER_SEARCH_HISTORY", (ArrayList<String>) historyList);
            }
        });

        final List<String> searchTextList = new ArrayList<>();
        mSearchView.setOnInputTextChangeListener(new SearchView.OnInputTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s) {

            }

            @Override
            public void onTextChanged(CharSequence s) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The suggestions are rebuilt on each edit from history entries that contain the
                // typed text as a substring. For example, typing "an" keeps "Jordan" and "Dana"
                // but not "Bob". Empty input shows the whole history again.
                searchTextList.clear();
                for (String itemName : historyList) {
                    if (!TextUtils.isEmpty(s.toString()) && itemName.contains(s.toString())) {
                        searchTextList.add(itemName);
                    }
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchView.setNewHistoryList(searchTextList);
                } else {
                    mSearchView.setNewHistoryList(historyList);
                }

            }
        });
        mSearchView.setSearchVisible();

    }

    private void initSlidingMenu() {

        // The menu is attached to this activity and given the right-hand layout that the filter
        // fragment is placed into. The numeric mode and touch settings are passed through as they
        // stand.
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
        // 设置要使用的右面侧滑菜单界面
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        // While the menu is open, swipe-back is turned off so a horizontal drag only moves the
        // menu, and the keyboard is hidden. onClosed turns swipe-back back on.
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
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

    public void initRightFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        // The filter fragment is built for the customer module. Its listener is how filter results
        // come back into this activity.
        final AdvanceSearchRightFragment advanceSearchFragment = AdvanceSearchRightFragment.newInstance(com.zalmevel.teams.model.Module.customer);

        advanceSearchFragment.setSearchOkListener(new BaseAdvancedSearchListener() {
            @Override
            public void onFilterCustomerConditionFinish(ArrayList<CusAdvancedSearchEntity> mEntities) {
                mSearchView.close(true);
                // The activity takes over the fragment's list object itself. strEntity is then
                // appended so the typed name is searched together with the chosen conditions, and
                // the search restarts at page 1.
                AdvanceSearchListActivity.this.mEntities = mEntities;
                if (AdvanceSearchListActivity.this.mEntities.size() > 0) {
                    iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_filter_has_data));
                    mSearchView.setFilterDrawable(R.drawable.ic_menu_filter_has_data);
                }
                if (!AdvanceSearchListActivity.this.mEntities.contains(strEntity)) {
                    AdvanceSearchListActivity.this.mEntities.add(strEntity);
                }
                mCurrentPage = 1;
                getSearchResult(null);
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                }
            }

            @Override
            public void onFilterCustomerClear(ArrayList<CusAdvancedSearchEntity> mEntities) {
                // Clearing the filters empties the conditions but keeps the name condition with
                // the current bar text. No search is started here; the list changes only on the
                // next search or refresh.
                AdvanceSearchListActivity.this.mEntities.clear();
                iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_filter));
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter);

                strEntity.setCustomerName(mSearchTextView.getText().toString());
                AdvanceSearchListActivity.this.mEntities.add(strEntity);
            }

            @Override
            public void onAddConditionFinish() {
                iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_filter_has_data));
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter_has_data);
            }

            @Override
            public void onDeleteAllConditionFinish() {
                iv_filter.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_menu_filter));
                mSearchView.setFilterDrawable(R.drawable.ic_menu_filter);
            }
        });


        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved, at the cost of the fragment not being restored from that state.
        ft.replace(R.id.menu_frame_two, advanceSearchFragment, advanceSearchFragment.getClass().getSimpleName()).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commitAllowingStateLoss();
    }

    /**
     * PAGESIZE is the page size for every request. A reply of exactly this many rows is taken to
     * mean another page may exist.
     */
    private static final int PAGESIZE = 15;
    private String mDistributeCustomerId;

    /**
     * This form always shows the progress dialog and is used for searches the user starts.
     */
    private void getSearchResult(String data) {
        getSearchResult(true, data);
    }

    private void getSearchResult(boolean isShowProgress, String data) {
        if (isShowProgress) {
            showProgressDialog(true);
        }
        // The open-sea id is only sent in sea mode. Otherwise null is passed, so the search is not
        // tied to one sea.
        mCustomerManage.getCustomerSearch(
                mBaseCustomerManageCallback.getCallbackId(), mEntities,
                PAGESIZE, mCurrentPage, false, mFromCustomerSea, data,
                mFromCustomerSea ? mOpenSeaId : null);
    }

    private BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {
        @Override
        public void onGetOpenSeaListSuccessWithNoAuth(long callbackId,
                                                      ArrayList<OpenSea> list) {
            super.onGetOpenSeaListSuccessWithNoAuth(callbackId, list);
            // Replies from CustomerManage are broadcast to registered callbacks, so each handler
            // here compares the id with its own and ignores the others.
            if (callbackId != this.getCallbackId()) {
                return;
            }
            mOpenSeaList = list;
        }

        @Override
        public void onGetCustomersByAdvancedSearch(long id,
                                                   ArrayList<Customer> customers) {
            super.onGetCustomersByAdvancedSearch(id, customers);
            if (id != getCallbackId()) {
                return;
            }
            isLoadingMore = false;
            // isHasMore follows the size of the reply. For example, 15 rows set it true and 9 rows
            // or a null list set it false, which stops further load-more requests.
            if (customers != null && customers.size() >= PAGESIZE) {
                isHasMore = true;
            } else {
                isHasMore = false;
            }
            // initList decides between replacing and appending based on mCurrentPage. The page
            // therefore has to be set before the request goes out.
            initList(customers);
            showProgressDialog(false);
            pullRefreshLayout.finishRefreshing();
        }

        @Override
        public void onRestoreDeletedCustomersSuccess(
                long callBackId, ArrayList<Customer> list) {
            super.onRestoreDeletedCustomersSuccess(callBackId, list);
            // These handlers do not check the callback id. Every customer in the reply is removed
            // from the adapter by id, and open swipe rows are closed.
            if (mAdapter != null && list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    mAdapter.removeItem(list.get(i).getId());
                    if (mListView != null) {
                        closeOpenItems();
                    }
                }
            }
        }

        @Override
        public void onPhysicalDeletedCustomersSuccess(
                long callBackId, ArrayList<Customer> list) {
            super.onPhysicalDeletedCustomersSuccess(callBackId, list);
            if (mAdapter != null && list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    mAdapter.removeItem(list.get(i).getId());
                    if (mListView != null) {
                        closeOpenItems();
                    }
                }
            }
        }

        @Override
        public void onRequestCustomerReleaseSuccess(long callbackId,
                                                    int errCode, String message) {
            super.onRequestCustomerReleaseSuccess(callbackId, errCode, message);
            if (callbackId != getCallbackId()) {
                return;
            }
            // An errCode of 0 means success. The row was already removed when the request was
            // sent, so only the message differs.
            if (errCode == 0) {
                showMessage(getResources().getString(R.string.release_success));
            } else {
                showMessage(getResources().getString(R.string.release_fail));
            }
        }

        @Override
        public void onRequestCustomerReceiveSuccess(long callbackId,
                                                    int errCode, String message) {
            super.onRequestCustomerReceiveSuccess(callbackId, errCode, message);
            if (callbackId != getCallbackId()) {
                return;
            }
            // On success the server's message is appended to the label, and the list is reloaded
            // from page 1 because the customer's state has changed. A non-zero errCode shows
            // nothing.
            if (errCode == 0) {
                showMessage(getResources().getString(R.string.nav_receive)
                        + message);
                mCurrentPage = 1;
                getSearchResult(null);
            }
        }

        @Override
        public void onRequestCustomerApplyReceiveSuccess(long callbackId,
                                                         int errCode, String message) {
            super.onRequestCustomerApplyReceiveSuccess(callbackId, errCode,
                    message);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (errCode == 0) {
                showMessage(getResources().getString(
                        R.string.nav_apply_receive)
                        + message);
                mCurrentPage = 1;
                getSearchResult(null);
            }
        }

        @Override
        public void onRequestCustomerDistributeSuccess(long callbackId,
                                                       int errCode, String message) {
            super.onRequestCustomerDistributeSuccess(callbackId, errCode,
                    message);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (errCode == 0) {
                showMessage(getResources().getString(R.string.nav_distribution)
                        + message);
                mCurrentPage = 1;
                getSearchResult(null);
            }
        }

        @Override
        public void onCustomerDestroySuccess(String id) {
            super.onCustomerDestroySuccess(id);
            // This handler takes only an id and does no callback-id check. Any destroy reported
            // while registered reloads page 1.
            showMessage(getResources().getString(R.string.delete_success));
            mCurrentPage = 1;
            getSearchResult(null);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // This runs after an API call has finished, and its handling does not depend on
            // whether the call succeeded. It clears the load-more lock and the progress UI so that
            // a failed page request does not block later ones.
            isLoadingMore = false;
            showProgressDialog(false);
            // unbinder.unbind() in onDestroy clears ButterKnife-bound views, so the view is checked
            // for null first.
            if (pullRefreshLayout != null) {
                pullRefreshLayout.finishRefreshing();
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page is requested only when scrolling comes to rest at the end of the list, the
        // last page was full and no page request is in flight.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isCanLoad) {
            if (isHasMore && !isLoadingMore) {
                LogUtil.i(TAG, "onScrollStateChanged");
                // The next page is worked out from the rows already shown. For example, 30 rows
                // give 30/15+1 = 3 and 37 rows give 2+1 = 3. Integer division rounds down, so a
                // part-filled last page is asked for again.
                mCurrentPage = mAdapter.getCount() / PAGESIZE + 1;
                footTextView.setText(getString(R.string.more_task_is_coming));
                isLoadingMore = true;
                getSearchResult(false, null);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The end of the list is reached when the first visible index plus the visible count
        // equals the total. For example, 10 + 6 = 16 of 16. The total includes the footer view.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isCanLoad = true;
        } else {
            isCanLoad = false;
        }
    }

    private String mSharedCustomerId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker result is ignored unless it comes back with RESULT_OK. Cancelled pickers
        // therefore change nothing, and the stored customer ids stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_WECHAT:
                    if (selectItem != null) {
                        Utility.forwardWechatEntityMsg(mContext, data,
                                com.zalmevel.teams.model.Module.customer, selectItem.getId(),
                                selectItem.getName(), selectItem.getShareEntrys());
                    }
                    break;
                case REQUEST_CODE_SHARE:
                    if (data != null) {
                        // The chosen user ids are applied to the customer that was remembered when
                        // the share menu was tapped. Both employee-manager calls get the same
                        // customer id, module, user ids and sharer type.
                        ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
                        if (!TextUtils.isEmpty(mSharedCustomerId) && userIds != null) {
                            mEmployeeManage.insertShareEntity(
                                    mSharedCustomerId,
                                    com.zalmevel.teams.model.Module.customer,
                                    userIds, ShareEntry.ShareType.sharer);
                            mEmployeeManage.addShareEntry(mSharedCustomerId,
                                    com.zalmevel.teams.model.Module.customer,
                                    userIds, ShareEntry.ShareType.sharer);
                        }
                    }
                    break;
                case REQUEST_CODE_DISTRIBUTE:
                    if (data != null) {
                        final ArrayList<String> selectId = data
                                .getStringArrayListExtra("USER_IDS");
                        // An empty selection does nothing. Otherwise the user confirms, and the
                        // customer is given to the first selected user.
                        if (selectId != null && selectId.size() > 0) {
                            Utility.showConfirmCancelDialog(
                                    mContext,
                                    getResources().getString(
                                            R.string.work_flow_confirm),
                                    getResources().getString(
                                            R.string.message_confirm_distribute),
                                    getResources().getString(
                                            R.string.work_flow_confirm),
                                    getResources().getString(
                                            R.string.message_ikonw),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            if (!TextUtils
                                                    .isEmpty(mDistributeCustomerId)) {
                                                mCustomerManage
                                                        .requestDistributeCustomer(
                                                                mBaseCustomerManageCallback
                                                                        .getCallbackId(),
                                                                mDistributeCustomerId,
                                                                selectId.get(0));
                                            }

                                        }
                                    });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 关闭打开的item
     */
    public boolean closeOpenItems() {
        // Returns true only when it actually closed something. An open-items list that holds just
        // the value -1 is treated as nothing open, and the method returns false without closing
        // anything.
        if (mAdapter != null && mAdapter.getOpenItems() != null && mAdapter.getOpenItems().size() > 0
                && !(mAdapter.getOpenItems().size() == 1 && mAdapter.getOpenItems().get(0)== -1)) {
            for (Integer position : mAdapter.getOpenItems()) {
                mAdapter.closeItem(position);
            }
            return true;
        }
        return false;
    }

    private void initList(ArrayList<Customer> customers) {
        // On page 1 the rows are replaced. On later pages the new rows are appended after the ones
        // already shown.
        if (mCurrentPage == 1) {
            mAdapter.clear();

        }
        // The footer is removed first so it is never added twice. It is then re-added under the
        // label for this reply.
        mListView.removeFooterView(footView);
        if (customers != null && customers.size() >= 1) {
            // A page of exactly PAGESIZE rows shows the pull-for-more label, and any other
            // non-empty count shows the no-more label. An empty or null reply leaves the footer
            // off, so only the empty view can show.
            if (customers.size() == PAGESIZE) {
                mListView.addFooterView(footView);
                footTextView.setText(R.string.pull_to_refresh_footer_pull_label);
                footTextView.setBackgroundResource(android.R.color.transparent);
                for (Customer customer : customers) {
                    mAdapter.addItem(customer);
                }
            } else {
                mListView.addFooterView(footView);
                footTextView.setText(getString(R.string.no_more_customer));
                footTextView.setBackgroundResource(android.R.color.transparent);
                for (Customer customer : customers) {
                    mAdapter.addItem(customer);
                }
            }
        } else {
            footTextView.setBackgroundResource(android.R.color.transparent);
        }
    }
}
