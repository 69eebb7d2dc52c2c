package com.zalmevel.teams.fragment;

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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvanceSearchListActivity;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.CreateCustomerActivity;
import com.zalmevel.teams.activity.CustomerTotalContactReminderActivity;
import com.zalmevel.teams.activity.EditWorkflowBatchActivity;
import com.zalmevel.teams.activity.PeripheralCustomerActivity;
import com.zalmevel.teams.activity.SearchRepeatActivity;
import com.zalmevel.teams.activity.SelectCustomerNewActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.adapter.CustomerAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Constants.CommentType;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu.ActionMenuItem;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.observable.ObservableListView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.customer.CustomerSeaListActivity;
import com.zalmevel.teams.dialog.OpenSeaListDialog;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.CustomMenu;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropertyDomain;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OpenSea;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.HeaderViewCoordinator;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import rx.Subscriber;

/**
 * Implements OnScrollListener so that onScroll and onScrollStateChanged can detect the bottom of
 * the list and request the next page.
 */
public class CustomerFragment extends BaseFragment implements AbsListView.OnScrollListener {
  private final static String TAG = CustomerFragment.class.getSimpleName();

  // 请求代码微信
  private final int REQUEST_CODE_WECHAT = 1;
  // 请求代码分享
  private final int REQUEST_CODE_SHARE = 2;
  // 请求代码分配
  private final int REQUEST_CODE_DISTRIBUTE = 3;
  // 分页参数
  private final static int PAGESIZE = 15;
  // 定时刷新列表的消息
  private static final int GET_CUSTOMER_LIST_REFRESH = 0x1001;
  // 从个人名片中打开
  private boolean isFromPersonalCard = false;

  /**
   * Key of a server custom menu entry that opens a web page rather than filtering the list. Its
   * item id is built as the btn_dropdown_h5_menu resource id followed by the page path, and
   * onDropDownMenuItemClick takes the path back off by prefix length.
   */
  private static final String DROP_LIST_H5_KEY = "h5_menu";
  /**
   * Taken in initialize; used to show, hide and find the FeedbackFragment by its simple class
   * name. While it is still null, the feedback menu and sendActivityResult do nothing.
   */
  private FragmentManager childFragmentManager;

  /**
   * Shared manager instance fetched in onViewCreated; all list, menu, open-sea and customer action
   * requests go through it and answer via mCustomerManageCallback.
   */
  private CustomerManage mCustomerManage;

  private WatchingManage mWatchingManage;

  private EmployeeManage mEmployeeManage;

  /**
   * The host activity cast in onAttach; told through onCustomerFilterClear whenever the list view
   * type is switched, so that its filter state can be cleared too.
   */
  private IFilterMenuListener mCallback;

  /**
   * Title shown in the toolbar for the current view. It is restored in onHiddenChanged when the
   * fragment becomes visible again.
   */
  private String mTitle;

  /**
   * 是否正在拉取数据
   */
  private boolean isDataLoading = false;

  /**
   * 是否快速创建
   */
  private boolean isQuicklyCreate = true;

  /**
   * Becomes true once the custom menu has arrived. Until then onGetCustomersByFilterSuccess only
   * stores its result instead of drawing it.
   */
  private boolean isCanInitData = false;

  /**
   * Set when a list result was stored in syncCustomers before the menu arrived;
   * onGetCustomMenuSuccess clears it and draws that stored list.
   */
  private boolean isGetCustomer = false;

  /**
   * Set in onGetCustomersByFilterSuccess to whether the last page came back full (at least
   * PAGESIZE rows); onScrollStateChanged loads more only while it is true.
   */
  private boolean isHasMore = false;// 是否有更多数据

  /**
   * Updated on every onScroll: true only when the last row, counting header and footer views, is
   * on screen.
   */
  private boolean isCanLoad = false;// 是否可以加载更多

  /**
   * Builds a fragment for one user's customers. A null userId is stored as null, so onCreate falls
   * back to the logged-in user.
   */
  public static CustomerFragment newInstance(String userId) {
    CustomerFragment fragment = new CustomerFragment();
    Bundle args = new Bundle();
    args.putString("USER_IDS", userId);

    args.putString("TASK_TITLE", "");
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * <b>function:</b>生成实例
   * 
   * @param isFromPersonalCard：是否是由个人名片中打开的
   */
  public static CustomerFragment newInstance(String userId,
      boolean isFromPersonalCard) {
    // The personal-card flag makes initialize open the list on the mineManager view instead of
    // mine.
    CustomerFragment fragment = new CustomerFragment();
    Bundle args = new Bundle();
    args.putString("USER_IDS", userId);
    args.putBoolean("EXTRA_IS_FROM_PERSONAL_CARD", isFromPersonalCard);

    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds the fragment in select mode; a non-empty customerIds string is put into the selection
   * list in onCreate so that row starts out checked.
   */
  public static CustomerFragment newInstanceForSelect(String userId,
      boolean isSelect, String customerIds) {
    CustomerFragment fragment = new CustomerFragment();
    Bundle args = new Bundle();
    args.putString("USER_IDS", userId);
    args.putBoolean("EXTRA_IS_SELECT_CUSTOMER", isSelect);
    args.putString("EXTRA_SELECT_CUSTOMER_ID", customerIds);

    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reads the arguments into fields before any view exists, and registers the broadcast receivers
   * that onDestroy unregisters, so these two calls stay paired across the fragment's life.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The handler is created here on the main thread, so messages posted by the timer thread in
    // initialize run their refresh on the main thread.
    mHandler = new MyHandler(this);
    if (getArguments() != null) {
      if (getArguments().getString("USER_IDS") != null) {
        mUserId = getArguments().getString("USER_IDS");
      } else {
        mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
      }

      // getBoolean returns false for missing keys, so fragments made by newInstance end up in
      // normal, non-select mode.
      isSelectMode = getArguments().getBoolean(
          "EXTRA_IS_SELECT_CUSTOMER");
      isFromPersonalCard = getArguments().getBoolean("EXTRA_IS_FROM_PERSONAL_CARD");
      String selectCustomerId = getArguments().getString(
          "EXTRA_SELECT_CUSTOMER_ID");
      // Only one id string is taken; it is added whole, without splitting, as a single entry of
      // mSelectedIDList.
      if (!TextUtils.isEmpty(selectCustomerId)) {
        mSelectedIDList.add(selectCustomerId);
      }
      // An EXTRA_LOAD_DATA_TYPE string must match a LoadDataType constant name, otherwise valueOf
      // throws. The subordinates type also sets isSubordnate, which makes initialize and
      // onGetCustomMenuSuccess keep that view.
      if (getArguments().getString("EXTRA_LOAD_DATA_TYPE") != null) {
        mLoadDataType = LoadDataType.valueOf(getArguments().getString(
            "EXTRA_LOAD_DATA_TYPE"));
        if (mLoadDataType == LoadDataType.subordinates) {
          isSubordnate = true;
        }
      }
    } else {
      mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
    }
    // Registration happens once per fragment instance; registering again without unRegister would
    // add the same receivers twice.
    register();
  }

  /**
   * The content view is kept across view re-creation. A view can have only one parent, so a kept
   * view is first removed from its old container before being returned again; otherwise the layout
   * is inflated once.
   */
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    if (null != contentView) {
      ViewGroup parent = (ViewGroup) contentView.getParent();
      if (null != parent) {
        parent.removeView(contentView);
      }
    } else {
      contentView = inflater
          .inflate(R.layout.fragment_customer, container, false);
    }
    return contentView;
  }

  /**
   * The host activity must implement IFilterMenuListener; any other activity fails at attach time
   * with a ClassCastException naming it.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mCallback = (IFilterMenuListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement IFilterListener");
    }
  }

  /**
   * Work guarded by isContentViewLoaded runs once per fragment instance even though this method
   * runs each time the view is re-created; listener registration, the start-up requests,
   * initialize and bindEvents all sit behind that guard.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (!isContentViewLoaded) {
      mCustomerManage = CustomerManage.getInstance(mContext);
      mCustomerManage.regCustomerManageListener(mCustomerManageCallback);
      mWatchingManage = WatchingManage.getInstance(mContext);
      mWatchingManage.regWatchingManageListener(mBaseWatchingManageCallback);
      mEmployeeManage = EmployeeManage.getInstance(mContext);
      mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
      // These six requests all carry the same callback id, so their answers reach
      // mCustomerManageCallback, whose handlers compare that id. The custom menu answer is the one
      // that finally triggers the first list load.
      mCustomerManage.getCustomMenu(mCustomerManageCallback.getCallbackId(),
          Module.customer, mUserId);
      mCustomerManage.getCustomerContactStatus(
          mCustomerManageCallback.getCallbackId(), Module.customer);
      mCustomerManage.getCustomerSea(mCustomerManageCallback.getCallbackId());
      mCustomerManage.getOpenSeaIsEnable(mCustomerManageCallback.getCallbackId());
      mCustomerManage.getOpenSeaListWithNoAuth(mCustomerManageCallback.getCallbackId());
      mCustomerManage.getDefaultProperty(mCustomerManageCallback.getCallbackId());
      // Set before initialize and bindEvents so a re-created view does not register listeners or
      // start another timer.
      isContentViewLoaded = true;
      initialize();
      bindEvents();
    }
    // The help link is offered only outside select mode; it opens the customer guide page under
    // the top help URL in a WebViewActivity.
    if (!isSelectMode) {
      showHelpLink(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getActivity(), WebViewActivity.class);
          intent.putExtra("EXTRA_URL", APIConst.getTopHelpUrl(getActivity())
              + "app-guide/app-customer.html");
          intent.putExtra("TITLE", getString(R.string.help));
          startActivity(intent);
          if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
          }
        }
      });
    }
    // The utility returns null when no tip is due, and the dialog is shown only for a non-null
    // result.
    AlertDialog dialog = Utility.showOutUserTipDialog(mContext, Module.customer);
    if (dialog != null) {
      dialog.show();
    }
    // Only BaseUIActivity hosts support the toolbar double tap, which scrolls the list back to the
    // first row.
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseUIActivity) {
      ((BaseUIActivity) activity).setOnToolbarDoubleClickListener(
          new BaseUIActivity.OnToolbarDoubleClickListener() {
            @Override
            public void onToolbarDoubleClick() {
              mListView.smoothScrollToPosition(0);
            }
          });
    }
    // Called on every view creation, outside the one-time guard, so the toolbar matches the
    // fragment each time its view comes back.
    refreshToolbar();
  }

  /**
   * Builds the views and the initial search state. It must run after the managers exist, because
   * it reads the user name through mEmployeeManage, and before bindEvents, which attaches
   * listeners to the views and the sort menu created here.
   */
  private void initialize() {
    final FloatingActionButton fab = (FloatingActionButton) contentView
        .findViewById(R.id.fab);
    // The floating button chooses its create path from isQuicklyCreate, which the contact status
    // answer sets: true opens the native create screen with a reveal animation, false opens the
    // web create page.
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isQuicklyCreate) {
          Intent intent = new Intent(mContext, CreateCustomerActivity.class);
          intent.putExtra("FROM_NEW_BUILT", true);
          OpenIntentUtilty.startActivityWithClipRevealAnimation(getActivity(),
              intent, fab);
        } else {
          // Marked so that onResume reloads the list when the user comes back from the web create
          // page.
          isNeedRefresh = true;
          String url = APIConst.getHost(mContext)
              + "mobile/crms?module=key_customer&info=view_CustomerNonFastCreateView";
          OpenIntentUtilty.switchToH5Mode(getActivity(), url, "");
          if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
          }
        }
      }
    });

    LayoutInflater inflat = LayoutInflater.from(mContext);

    mCurrentPage = 1;
    // The footer shows paging or empty messages. It is removed and re-added on each update so it
    // stays below the emptyView footer.
    footView = inflat.inflate(R.layout.view_common_footview, null);

    footTextView = (TextView) footView.findViewById(R.id.tv_text);

    mPullRefreshLayout = (CSwipeRefreshLayout) contentView
        .findViewById(R.id.pull_refresh_layout);
    mListView = (ObservableListView) contentView
        .findViewById(R.id.dragablelistview);
    // Scroll coordination with the activity's toolbar is set up only outside select mode.
    if (!isSelectMode) {
      ObservableScrollHelper.setupScrollable(getActivity(), mListView);
    }

    if (getActivity() != null)
      mListView.setOverscrollHeader(ContextCompat.getDrawable(getActivity(),
          R.drawable.scroll_cover));

    // The empty view is added as a list footer, not through setEmptyView, so it scrolls with the
    // list and stays under the header; it starts hidden until initializeCustomerList decides.
    emptyView = new EmptyView(mContext);
    emptyView.setDescriptionImage(R.drawable.blank_icon_customer);
    emptyView.setDescriptionText(getString(R.string.target_item_no_data));
    emptyView.setVisibility(View.GONE);
    mListView.addFooterView(emptyView);
    scrollTipView = inflat.inflate(
        R.layout.workflow_list_fragment_search_layout, null);
    mSearchLayout = (LinearLayout) contentView.findViewById(R.id.ll_search);
    mSearchEditText = (EditText) contentView
        .findViewById(R.id.search_customer_edittext);
    // The search box, visible only in select mode, runs its query on the keyboard search action.
    mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // The keyword is written into the filter only when one exists; the later
          // setFilterLoadDataType calls assume mSearchParamEntity is not null.
          if (mSearchParamEntity != null && mSearchParamEntity.getFilter() != null) {
            mSearchParamEntity.getFilter().setKeywords(
                mSearchEditText.getText().toString());
          }
          mCurrentPage = 1;
          // An empty keyword returns to the current view type, or mine if none is set; any keyword
          // searches LoadDataType.all. For example, typing a name while on watched customers
          // searches all customers for it.
          if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
            if (mLoadDataType != null) {
              mSearchParamEntity.setFilterLoadDataType(mLoadDataType);
            } else {
              mSearchParamEntity.setFilterLoadDataType(LoadDataType.mine);
            }
          } else {
            mSearchParamEntity.setFilterLoadDataType(LoadDataType.all);
          }
          getCustomersListInfo(false);
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
      }
    });
    mEditTextView = (TextView) scrollTipView
        .findViewById(R.id.workflow_list_fragment_edit);
    TextView mTextView = (TextView) scrollTipView
        .findViewById(R.id.workflow_list_fragment_search_text);
    mSearchRelativelayout = (RelativeLayout) scrollTipView
        .findViewById(R.id.workflow_list_fragment_search_relativelayout);
    mTextView.setText(R.string.hint_search_customer);
    mSortTextView = (TextView) scrollTipView
        .findViewById(R.id.worfflow_list_fragment_sort);
    // The sort menu must exist before bindEvents attaches sortItemClickListener to it.
    initializeSortMenus();

    setDropDownTitleTypeView(true);

    // On first run mCustomMenus is still null, so this builds the local drop-down and fills
    // mLoadDataType2MenuItemMap, which the title lookups below depend on.
    refreshDropDownMenu();

    // When showing another user's list, the title is that user's name followed by the customer
    // suffix; for the logged-in user it is the plain customer title. The branches below replace it
    // with a menu title.
    if (!isLoginUser()) {
      mTitle = mEmployeeManage.loadUser(mUserId).getName()
          + getString(R.string.de_customer);
    } else {
      mTitle = getResources().getString(R.string.customer_title);
    }

    // A fresh search entity is needed before the load type can be set on it.
    resetFielter();
    // Picks the first view in order: subordinates when requested, then mineManager for the
    // personal card, else mine. Each takes its title and drop-down selection from the item
    // registered for that type in refreshDropDownMenu.
    if (isSubordnate) {
      mSearchParamEntity.setFilterLoadDataType(LoadDataType.subordinates);
      ActionMenuItem mActionMenuItem = mLoadDataType2MenuItemMap
          .get(LoadDataType.subordinates);
      mTitle = mActionMenuItem.menuTitle.trim();

      setCustomTitle(mTitle);
      if (mDropDownMenu != null) {
        mDropDownMenu.setSelected(mActionMenuItem);
      }

    } else if (isFromPersonalCard) {// 从个人名片中打开的
      // Unlike the subordinates branch, setCustomTitle is not called here, so the title shows once
      // the toolbar is next refreshed.
      mSearchParamEntity.setFilterLoadDataType(LoadDataType.mineManager);
      ActionMenuItem mActionMenuItem = mLoadDataType2MenuItemMap
          .get(LoadDataType.mineManager);
      mTitle = mActionMenuItem.menuTitle.trim();
      if (mDropDownMenu != null) {
        mDropDownMenu.setSelected(mActionMenuItem);
      }
    } else {
      mSearchParamEntity.setFilterLoadDataType(LoadDataType.mine);
      ActionMenuItem mActionMenuItem = mLoadDataType2MenuItemMap
          .get(LoadDataType.mine);
      mTitle = mActionMenuItem.menuTitle.trim();
      if (mDropDownMenu != null) {
        mDropDownMenu.setSelected(mActionMenuItem);
      }
    }

    // Offline, the list comes straight from local storage; online, the first network load waits
    // for the custom menu answer.
    if (!Utility.isNetworkConnected(getActivity())) {
      reloadData();
    }

    // Outside select mode the search and sort bar is a scrolling list header; in select mode the
    // fixed search layout is shown instead.
    if (!isSelectMode) {
      mSearchLayout.setVisibility(View.GONE);
      mListView.addHeaderView(scrollTipView);
    } else {
      mSearchLayout.setVisibility(View.VISIBLE);
    }

    // The adapter is created after the header and footer views are added to the list and is then
    // set on it.
    mAdapter = new CustomerAdapter(mContext);
    mListView.setAdapter(mAdapter);
    // Starts true so the first scroll to the bottom may page before any answer has arrived.
    isHasMore = true;
    childFragmentManager = getChildFragmentManager();

    // Periodic refresh every ten minutes after an initial ten-minute delay; onDestroy cancels both
    // timer and task.
    mTimer = new Timer();
    timerTask = new TimerTask() {
      @Override
      public void run() {
        // The task runs on the timer's own thread, so it only posts a message, and skips it while
        // the app is in the background; MyHandler does the reload on the main thread.
        if (!Utility.isBackground(mContext)) {
          mHandler.sendEmptyMessage(GET_CUSTOMER_LIST_REFRESH);
        }
      }
    };
    // 每10分钟定时刷新
    mTimer.schedule(timerTask, 600000, 600000);

    if (isSelectMode) {
      scrollTipView.setVisibility(View.GONE);
    }
  }

  /**
   * Created in initialize; these are cancelled in onDestroy so no refresh message is posted after
   * the fragment is gone.
   */
  private Timer mTimer;
  private TimerTask timerTask;


  /**
   * <b>function:</b>关闭打开侧滑菜单
   * 
   * @return 是否关闭了已打开的菜单
   */
  private boolean closeOpenItems() {
    // Returns true only when at least one swiped row was open and has been closed. An open-item
    // list holding just -1 counts as nothing open. The item click listener uses this so that a tap
    // on a list with an open row first just closes it.
    if (mAdapter != null && mAdapter.getOpenItems() != null && mAdapter.getOpenItems().size() > 0
        && !(mAdapter.getOpenItems().size() == 1 && mAdapter.getOpenItems().get(0) == -1)) {
      for (Integer id : mAdapter.getOpenItems()) {
        mAdapter.closeItem(id);
      }
      return true;
    }
    return false;
  }

  /**
   * Builds the sort pop-up once, then restores the selected position saved for the logged-in user;
   * sortItemClickListener stores that position on each choice.
   */
  private void initializeSortMenus() {

    if (mQuickActionSortMenu == null) {
      mQuickActionSortMenu = new QuickAction(mContext, 1);
      mQuickActionSortMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
      Menu menu = new ActionMenu(mContext);
      if (getActivity() != null) {
        getActivity().getMenuInflater().inflate(R.menu.customerlist_sort, menu);
      }
      // Items are added from the last to the first, so the pop-up lists them in reverse order of
      // the menu resource.
      for (int i = menu.size() - 1; i >= 0; i--) {
        MenuItem item = menu.getItem(i);
        ActionItem actionItem = new ActionItem(item.getItemId(), item.getTitle()
            .toString(), null);
        mQuickActionSortMenu.addActionItem(actionItem);
      }
    }

    // The saved value is the pop-up position from the last choice, stored under the login user id
    // plus KEY_SORT_CUSTOMER.
    mQuickActionSortMenu
    .setSelected(SharedPreferencesUtil.getInt(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER"));
  }


  /**
   * The row whose share menu was last opened; onActivityResult reads it when the user picker
   * returns with REQUEST_CODE_WECHAT.
   */
  private Customer selectItem;

  /**
   * Rebuilds the drop-down menu. With server custom menus, each entry becomes an item and known
   * load types are recorded in mLoadDataType2MenuItemMap; without them, the local
   * customerlist_dropdown resource is used. Called again whenever the menu or the customer sea
   * flag changes.
   */
  private void refreshDropDownMenu() {
    // A non-empty server menu list takes priority over the local menu resource.
    if (mCustomMenus != null && !mCustomMenus.isEmpty()) {
      List<ActionMenuItem> actionMenuItems = new ArrayList<>();
      mCustomMenuKeyMap.clear();
      if (mCustomMenus != null && !mCustomMenus.isEmpty()) {
        for (CustomMenu customMenu : mCustomMenus) {
          // Web page entries are left out in select mode and skip the key map, since clicking one
          // opens a page rather than a list view.
          if (TextUtils.equals(DROP_LIST_H5_KEY, customMenu.getKey())) {
            if (!isSelectMode) {
              actionMenuItems.add(new ActionMenuItem(String.valueOf(R.id.btn_dropdown_h5_menu) + (customMenu.getUrl()), customMenu.getName()));
            }
            continue;
          }
          // Maps each target id to its key so that clicking the item later finds its load type in
          // onDropDownMenuItemClick.
          mCustomMenuKeyMap.put(customMenu.getTargetId(), customMenu.getKey());
          ActionMenuItem item = new ActionMenuItem(customMenu.getTargetId(), customMenu.getName());
          actionMenuItems.add(item);
          // valueOf throws for keys that are not LoadDataType names; such entries stay in the menu
          // but get no mapping in mLoadDataType2MenuItemMap.
          try {
            LoadDataType loadDataType = LoadDataType.valueOf(customMenu.getKey());
            // The mine entry is followed by two extra items, participants and manager, whose
            // titles start with four spaces; trim removes those spaces when they become the
            // toolbar title.
            if (loadDataType == LoadDataType.mine) {
              ActionMenuItem myJoin = new ActionMenuItem(String.valueOf(R.id.btn_dropdown_my_join_customer), "    " + getString(R.string.can_yu_de_customer));
              actionMenuItems.add(myJoin);
              mLoadDataType2MenuItemMap.put(LoadDataType.mineParticipants, myJoin);
              ActionMenuItem myManager = new ActionMenuItem(String.valueOf(R.id.btn_dropdown_my_manager_customer), "    " + getString(R.string.fu_ze_de_customer));
              actionMenuItems.add(myManager);
              mLoadDataType2MenuItemMap.put(LoadDataType.mineManager, myManager);
            }
            mLoadDataType2MenuItemMap.put(loadDataType, item);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // The fixed extra entries (contacts, open sea, feedback, recycle bin, nearby, duplicates,
      // contact reminders and the web switch) are added only outside select mode.
      if (!isSelectMode) {
        ActionMenuItem productActionMenuItem = new ActionMenuItem(String.valueOf(R.id.btn_dropdown_my_customer_contact), getString(R.string.dropdown_my_customer_contact));
        actionMenuItems.add(productActionMenuItem);
        // The open sea entry appears only after isCustomerSeaEnable has reported true.
        if (hasCustomerSea) {
          ActionMenuItem openSeaActionMenuItem = new ActionMenuItem(String.valueOf(R.id.btn_customer_international_waters), getString(R.string.dropdown_customer_international_waters));
          actionMenuItems.add(openSeaActionMenuItem);
          mLoadDataType2MenuItemMap.put(LoadDataType.openSea, openSeaActionMenuItem);
        }
        ActionMenuItem feedbackActionMenuItem = new ActionMenuItem(String.valueOf(R.id.btn_dropdown_feedback_customer), getString(R.string.dropdown_feedback_customer));
        actionMenuItems.add(feedbackActionMenuItem);
        // The recycle bin is offered only when the list belongs to the logged-in user.
        if (isLoginUser()) {
          ActionMenuItem del = new ActionMenuItem(String.valueOf(R.id.btn_dropdown_customer_recycle), getString(R.string.dropdown_customer_recycle));
          actionMenuItems.add(del);
          mLoadDataType2MenuItemMap.put(LoadDataType.deletor, del);
        }
        actionMenuItems.add(new ActionMenuItem(String.valueOf(R.id.btn_dropdown_peripheral_customer), getString(R.string.dropdown_peripheral_customer)));
        actionMenuItems.add(new ActionMenuItem(String.valueOf(R.id.btn_search_repeat_customer), getString(R.string.dropdown_search_repeat_customer)));
        actionMenuItems.add(new ActionMenuItem(String.valueOf(R.id.btn_dropdown_customer_contact_reminder), getString(R.string.contactremind)));
        actionMenuItems.add(new ActionMenuItem(String.valueOf(R.id.btn_dropdown_customer_h5), getString(R.string.switch_to_h5_mode)));
      }

      // Hands the built list to the base class drop-down; the same call ends the local-menu branch
      // below.
      setDropDownMenu(actionMenuItems);
    } else {
      // Local fallback: the resource menu is inflated into a temporary ActionMenu and each item is
      // turned into an ActionMenuItem with a computed title.
      Menu tempMenus = new ActionMenu(mContext);
      if (getActivity() != null) {
        getActivity().getMenuInflater().inflate(R.menu.customerlist_dropdown, tempMenus);
      }
      // Prefix used for the mine and watched titles: for another user it becomes that user's name
      // (with "'s " in English), for the logged-in user the localized "me" text.
      String title = getString(R.string.dropmenu_str_me);
      if (Constants.currentLanguage(mContext).equals("English")) {
        if (!isLoginUser()) {
          title = mEmployeeManage.getUserName(mUserId) + "'s ";
        } else {
          title = title + " ";
        }
      } else {
        if (!isLoginUser()) {
          title = mEmployeeManage.getUserName(mUserId);
        }
      }
      List<ActionMenuItem> actionMenuItems = new ArrayList<>();
      // Walks the resource items from last to first, so the drop-down order is reversed from the
      // resource.
      for (int i = tempMenus.size() - 1; i >= 0; i--) {
        ActionMenuItem actionMenuItem = new ActionMenuItem();
        MenuItem menuItem = tempMenus.getItem(i);
        actionMenuItem.menuId = String.valueOf(menuItem.getItemId());
        // Each known item is registered under its LoadDataType so switchLoadDataType and
        // initialize can find its title.
        switch (menuItem.getItemId()) {
        case R.id.btn_dropdown_default:
          actionMenuItem.menuTitle = title + getString(R.string.de_customer);
          mLoadDataType2MenuItemMap.put(LoadDataType.mine, actionMenuItem);
          break;
        case R.id.btn_dropdown_my_create_customer:
          mLoadDataType2MenuItemMap.put(LoadDataType.mineCreate, actionMenuItem);
          actionMenuItem.menuTitle = getString(R.string.chuang_jian_de_customer);
          break;
        case R.id.btn_dropdown_my_join_customer:
          mLoadDataType2MenuItemMap.put(LoadDataType.mineParticipants,
              actionMenuItem);
          actionMenuItem.menuTitle = "    " + getString(R.string.can_yu_de_customer);
          break;
        case R.id.btn_dropdown_my_manager_customer:
          mLoadDataType2MenuItemMap.put(LoadDataType.mineManager, actionMenuItem);
          actionMenuItem.menuTitle = "    " + getString(R.string.fu_ze_de_customer);
          break;
        case R.id.btn_dropdown_sharetomy_customer:
          mLoadDataType2MenuItemMap.put(LoadDataType.shareToMe, actionMenuItem);
          actionMenuItem.menuTitle = getString(R.string.str_share_to)
              + getString(R.string.de_customer);
          break;
        // The contacts entry is skipped when the contact module is in mDisabledModuleList;
        // continue leaves it out of the list.
        case R.id.btn_dropdown_my_customer_contact:
          if (mDisabledModuleList.contains(Module.contact)) {
            continue;
          }
          actionMenuItem.menuTitle = getString(R.string.customer_contactpeople);
          break;
        case R.id.btn_dropdown_newdistribution_customer:
          mLoadDataType2MenuItemMap.put(LoadDataType.newDistribution, actionMenuItem);
          actionMenuItem.menuTitle = getString(R.string.new_distrubute_gei)
              + getString(R.string.de_customer);
          break;
        case R.id.btn_dropdown_underling_customer:
          mLoadDataType2MenuItemMap.put(LoadDataType.subordinates, actionMenuItem);
          actionMenuItem.menuTitle = menuItem.getTitle().toString();
          break;
        case R.id.btn_dropdown_all_customer:
          mLoadDataType2MenuItemMap.put(LoadDataType.allWithoutPermission, actionMenuItem);
          actionMenuItem.menuTitle = menuItem.getTitle().toString();
          break;
        case R.id.btn_dropdown_my_watch_customer:
          mLoadDataType2MenuItemMap.put(LoadDataType.watched, actionMenuItem);
          actionMenuItem.menuTitle = title
              + getString(R.string.dropdown_my_watch_customer);
          break;
        // Other items keep their resource title, except recycle bin and nearby customers, which
        // are dropped when viewing another user's list.
        default:
          if ((menuItem.getItemId() == R.id.btn_dropdown_customer_recycle
              || menuItem.getItemId() == R.id.btn_dropdown_peripheral_customer)
              && !isLoginUser()) {
            continue;
          }
          actionMenuItem.menuTitle = menuItem.getTitle().toString();
          break;
        }
        actionMenuItems.add(actionMenuItem);
      }
      setDropDownMenu(actionMenuItems);
    }
  }

  /**
   * Handles a drop-down choice. Entries that only open another screen clear the menu selection;
   * view entries call switchLoadDataType; at the end the list reloads from the network, or from
   * local storage when offline, unless the feedback view set refresh to false.
   */
  @Override
  public void onDropDownMenuItemClick(final String menuId, String menuTitle) {
    // Web page and custom menu ids are not plain numbers, so they stay at -1 and fall through to
    // the default branch.
    int tempMenuid = -1;
    try {
      tempMenuid = Integer.valueOf(menuId);
    } catch (Exception ignored) {
    }
    // 除反馈外，点击菜单后都会刷新列表
    boolean refresh = true;
    switch (tempMenuid) {
    // Opens the web version of the list, adding the user id to the path only for another user's
    // list. The session id is appended so the page opens in the same session.
    case R.id.btn_dropdown_customer_h5:
      String url = "";
      if (!TextUtils.isEmpty(mUserId)) {
        if (mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
          url = APIConst.getHost(mContext) + "mobile/crms?jsessionid="
                  + SharedPreferencesUtil.getSessionId(mContext);
        } else {
          url = APIConst.getHost(mContext) + "mobile/crms/"
                  + mUserId + "?jsessionid="
                  + SharedPreferencesUtil.getSessionId(mContext);
        }
      } else {
        url = APIConst.getHost(mContext) + "mobile/crms?jsessionid="
                + SharedPreferencesUtil.getSessionId(mContext);
      }
      if (mDropDownMenu != null) {
        mDropDownMenu.clearSelected();
      }
      OpenIntentUtilty.switchToH5Mode(getActivity(), url,
              getString(R.string.customer_text));
      if (getActivity() != null) {
        getActivity().overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
      }
      break;
    case R.id.btn_dropdown_default:
      switchLoadDataType(LoadDataType.mine);
      break;
    case R.id.btn_dropdown_underling_customer:
      switchLoadDataType(LoadDataType.subordinates);
      break;
    case R.id.btn_dropdown_my_join_customer:
      switchLoadDataType(LoadDataType.mineParticipants);
      break;
    case R.id.btn_customer_international_waters:
      if (mDropDownMenu != null) {
        mDropDownMenu.clearSelected();
      }
      Intent intent = new Intent(mContext, CustomerSeaListActivity.class);
      intent.putExtra("EXTRA_EMPLOYEE_ID", mUserId);
      startActivity(intent);
      if (getActivity() != null) {
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
      }
      break;
    case R.id.btn_dropdown_my_manager_customer:
      switchLoadDataType(LoadDataType.mineManager);
      break;
    case R.id.btn_dropdown_my_create_customer:
      switchLoadDataType(LoadDataType.mineCreate);
      break;
    case R.id.btn_dropdown_all_customer:
      switchLoadDataType(LoadDataType.all);
      break;
    case R.id.btn_dropdown_newdistribution_customer:
      switchLoadDataType(LoadDataType.newDistribution);
      break;
    case R.id.btn_dropdown_customer_contact_reminder:
      if (mDropDownMenu != null) {
        mDropDownMenu.clearSelected();
      }
      startActivity(new Intent(mContext, CustomerTotalContactReminderActivity.class));
      break;
    // switchLoadDataType clears isRecycle and the delete status through resetFielter, so both are
    // set after that call to keep the recycle bin state.
    case R.id.btn_dropdown_customer_recycle:
      switchLoadDataType(LoadDataType.deletor);
      isRecycle = true;
      mSearchParamEntity.setDeleteStatus("2");
      break;
    // Feedback replaces the list with the child FeedbackFragment, adding it the first time and
    // showing the existing one afterwards.
    case R.id.btn_dropdown_feedback_customer:
      mTitle = menuTitle.trim();
      setCustomTitle(mTitle);

      // The filter type nothing marks that no list view is active; a later menu choice then always
      // counts as a change in switchLoadDataType.
      mSearchParamEntity.setFilterLoadDataType(LoadDataType.nothing);
      if (childFragmentManager != null) {
        Fragment fragment = childFragmentManager.findFragmentByTag(FeedbackFragment.class.getSimpleName());
        if (fragment != null) {
          childFragmentManager.beginTransaction().show(fragment).commit();
        } else {
          fragment = FeedbackFragment.newInstance(Module.customer);
          childFragmentManager.beginTransaction().add(R.id.fl_content_layout, fragment, fragment.getClass().getSimpleName()).commit();
        }
      }
      isFeedbackFlag = true;
      isRecycle = false;
      if (getActivity() != null) {
        getActivity().invalidateOptionsMenu();
      }
      // A null load type hides the empty view in onResume and initializeCustomerList, and
      // invalidateOptionsMenu above lets onPrepareOptionsMenu hide the filter.
      mLoadDataType = null;
      refresh = false;
      break;
    case R.id.btn_search_repeat_customer:
      if (mDropDownMenu != null) {
        mDropDownMenu.clearSelected();
      }
      startActivity(new Intent(mContext, SearchRepeatActivity.class));
      break;
    // Opens the contacts list screen; mLoadDataType becomes null even though the list filter
    // itself stays unchanged.
    case R.id.btn_dropdown_my_customer_contact:
      if (mDropDownMenu != null) {
        mDropDownMenu.clearSelected();
      }
      CustomerContactsListActivity.launch(getActivity(), "", null, false, false);
      mLoadDataType = null;
      break;
    case R.id.btn_dropdown_my_watch_customer:
      switchLoadDataType(LoadDataType.watched);
      break;
    case R.id.btn_dropdown_sharetomy_customer:
      switchLoadDataType(LoadDataType.shareToMe);
      break;
    case R.id.btn_dropdown_peripheral_customer:
      if (mDropDownMenu != null) {
        mDropDownMenu.clearSelected();
      }
      if (getActivity() != null) {
        Intent intent1 = new Intent();
        intent1.setClass(getActivity(), PeripheralCustomerActivity.class);
        startActivity(intent1);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
      }
      break;
    default:
      // An empty menu id is ignored and only the final refresh runs.
      if (!TextUtils.isEmpty(menuId)) {
        // H5菜单的menuId由菜单id加上页面路径组成
        if (menuId.contains(String.valueOf(R.id.btn_dropdown_h5_menu))) {
          // Strips the id prefix to get the page path, drops one leading slash and adds the
          // session id with the right separator. For example, a path "/crm/view?x=1" becomes host
          // + "crm/view?x=1&jsessionid=" + session, while "crm/list" gets "?jsessionid=".
          try {
            String path = menuId.substring(String.valueOf(R.id.btn_dropdown_h5_menu).length());
            if (!TextUtils.isEmpty(path)) {
              if (String.valueOf(path.charAt(0)).equals("/")) {
                path = path.substring(1);
              }
              String params = "?jsessionid=";
              if (path.contains("?")) {
                params = "&jsessionid=";
              }
              String url1 = APIConst.getHost(mContext) + path + params + SharedPreferencesUtil.getSessionId(mContext);
              if (mDropDownMenu != null) {
                mDropDownMenu.clearSelected();
              }
              if (getActivity() != null) {
                OpenIntentUtilty.switchToH5Mode(getActivity(), url1, menuTitle);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        }
        // Any other id is a custom menu target id; its stored key names the load type, and the id
        // itself goes to switchLoadDataType as the filter target.
        String key = mCustomMenuKeyMap.get(menuId);
        try {
          // A missing key (null) or an unknown one makes valueOf throw, and the exception is only
          // printed, so the click changes nothing before the refresh.
          switchLoadDataType(LoadDataType.valueOf(key), menuId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      break;
    }
    // This refresh also runs after choices that only start another activity.
    if (refresh) {
      if (Utility.isNetworkConnected(getActivity())) {
        getCustomersListInfo(true);
      } else {
        reloadData();
      }
    }

  }

  /**
   * Lets only the first emission of a local load be applied; it is cleared after that emission is
   * drawn.
   */
  private boolean isNeedLoad = false;

  /**
   * Loads the current query from local storage instead of the network and draws it as page 1 with
   * isLocal true. The subscription is kept in compositeSubscription from the base class.
   */
  private void reloadData() {
    isNeedLoad = true;
    showProgressDialog(true);
    compositeSubscription.add(mCustomerManage
        .rxLoadCustomerList(mUserId, mSearchParamEntity)
        .subscribe(new Subscriber<ArrayList<Customer>>() {

          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
          }

          @Override
          public void onNext(ArrayList<Customer> customers) {
            // The progress dialog stays up when a network request is still marked in flight, so
            // that request's answer closes it.
            if (isNeedLoad) {
              mCurrentPage = 1;
              initializeCustomerList(customers, true);
              if (!isDataLoading) {
                showProgressDialog(false);
              }
              isNeedLoad = false;
            }
          }
        }));
  }

  /**
   * Attaches all list, adapter, sort, search, batch and pull-to-refresh listeners. It depends on
   * mAdapter and mQuickActionSortMenu from initialize.
   */
  private void bindEvents() {
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In select mode a tap toggles the row's check box; both selection lists are cleared
        // first, so at most one customer stays selected.
        if (isSelectMode) {
          mSelectedIDList.clear();
          mSelectedCustomerList.clear();
          CustomCheckBox checkBox = (CustomCheckBox) view
              .findViewById(R.id.workflow_edit_checkbox);
          if (null != checkBox) {
            checkBox.setChecked(!checkBox.isChecked(), true);
          }
          Customer customer = (Customer) parent.getAdapter().getItem(position);
          if (null != customer && !TextUtils.isEmpty(customer.getId())) {
            if (checkBox.isChecked()) {
              if (!mSelectedIDList.contains(customer.getId())) {
                mSelectedIDList.add(customer.getId());
              }
              if (!mSelectedCustomerList.contains(customer)) {
                mSelectedCustomerList.add(customer);
              }
            } else {
              if (mSelectedIDList.contains(customer.getId())) {
                mSelectedIDList.remove(customer.getId());
              }
              if (mSelectedCustomerList.contains(customer)) {
                mSelectedCustomerList.remove(customer);
              }
            }
            if (mAdapter != null) {
              mAdapter.setSelectedIdList(mSelectedIDList);
              mAdapter.notifyDataSetChanged();
            }
          }
          return;
        }

        // Outside select mode, a tap first closes any swiped-open row; only a tap with no open row
        // opens the customer detail page.
        if (!closeOpenItems()) {
          Customer customer = (Customer) parent.getItemAtPosition(position);
          if (null != customer) {
            OpenIntentUtilty.goCustomerInfo(mContext, customer.getId(),
                customer);
            if (getActivity() != null) {
              getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
          }
        }
      }
    });

    // Sort choices go through sortItemClickListener, which saves the order and reloads.
    mQuickActionSortMenu.setOnActionItemClickListener(sortItemClickListener);


    // Swipe menu actions for each row. Several actions act differently inside the recycle bin
    // (inRecycle): the follow button restores and the share button deletes permanently.
    mAdapter.setCustomerAdapterCallback(new CustomerAdapter.CustomerAdapterCallback() {
      @Override
      public void onWeixinMenuClick(Customer item, View rigth1, View rigth2, boolean inRecycle) {
        if (!inRecycle) {
          // Remembered for onActivityResult. The picker is preset with the manager and all user
          // sharers, each id added once.
          selectItem = item;
          ArrayList<String> relateUserId = new ArrayList<>();
          if (item.getManager() != null) {
            if (!relateUserId.contains(item.getManager().getId())) {
              relateUserId.add(item.getManager().getId());
            }
          }
          if (item.getShareEntrys() != null) {
            for (ShareEntry shareEntry : item.getShareEntrys()) {
              if (shareEntry.getShareType() == ShareType.sharer && shareEntry.getEntryType() == Module.user && !relateUserId.contains(shareEntry.getSid())) {
                relateUserId.add(shareEntry.getSid());
              }
            }
          }
          SelectUserActivity.launchWechatForwardActivity(CustomerFragment.this, getString(R.string.title_activity_select_user_manager), relateUserId, relateUserId, null, REQUEST_CODE_WECHAT);
          closeOpenItems();
        }
      }

      @Override
      public void onFollowMenuClick(Customer item, View right3, View right4, boolean inRecycle) {
        // Toggles follow for the logged-in user both on the server and in the local watch table,
        // then updates the button text and redraws the list.
        if (!inRecycle) {
          TextView txt = (TextView) right4.findViewById(R.id.right3);
          if (mWatchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), item.getId(),
                  Module.customer)) {
            mWatchingManage.deleteFollow(item.getId(),
                    Module.customer);
            mWatchingManage.deleteWatch(SharedPreferencesUtil.getLoginUserId(mContext), item.getId(),
                    Module.customer);
            txt.setText(mContext.getResources().getString(
                    R.string.nav_follow));
            showMessage(getString(R.string.message_cancel_follow));
          } else {
            mWatchingManage.putFollow(item.getId(), Module.customer);
            mWatchingManage.insertWatch(SharedPreferencesUtil.getLoginUserId(mContext), item.getId(),
                    Module.customer);
            txt.setText(mContext.getResources().getString(
                    R.string.nav_follow_cancel));
            showMessage(getString(R.string.message_add_follow));
          }
          mAdapter.notifyDataSetChanged();
          closeOpenItems();
        } else {
          // In the recycle bin this button restores the customer; onRestoreDeletedCustomersSuccess
          // then removes it from the list.
          mCustomerManage.restoreCustomerNew(Module.customer,
                  mCustomerManageCallback.getCallbackId(), item.getId());
        }

      }

      @Override
      public void onSharedMenuClick(Customer item, View right3, View right4, boolean inRecycle) {
        if (!inRecycle) {
          // Remembered so onActivityResult can apply the chosen sharers to this customer when
          // REQUEST_CODE_SHARE returns.
          mSharedCustomer = item;
          Intent share = OpenIntentUtilty.getSelectShareIntent(
                  getActivity(), item.getShareEntrys(), false,
                  getString(R.string.title_activity_select_user_share), item.getSharerPermissionMode());
          startActivityForResult(share, REQUEST_CODE_SHARE);
          closeOpenItems();
        } else {
          // In the recycle bin the share button deletes permanently;
          // onPhysicalDeletedCustomersSuccess removes the row.
          mCustomerManage.physicalDeletedCustomersServerNew(mCustomerManageCallback.getCallbackId(), item.getId(), Module.customer);
        }

      }

      @Override
      public void onApplyReceiveMenuClick(final Customer item, View right3, View right4) {
        Utility.showConfirmCancelDialog(mContext, getResources().getString(
                R.string.work_flow_confirm), getResources().getString(
                R.string.message_confirm_apply_receive), getResources()
                .getString(R.string.work_flow_confirm), getResources()
                .getString(R.string.message_ikonw),
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                mCustomerManage.requestCustomerApplyReceive(
                    mCustomerManageCallback.getCallbackId(), item.getId());
              }
            });
        // The row closes as soon as the dialog appears; the request is sent only if the user
        // confirms.
        closeOpenItems();

      }

      @Override
      public void onReceiveMenuClick(final Customer item, View right3, View right4) {
        Utility.showConfirmCancelDialog(mContext, getResources().getString(
                R.string.work_flow_confirm), getResources().getString(
                R.string.message_confirm_receive), getResources()
                .getString(R.string.work_flow_confirm), getResources()
                .getString(R.string.message_ikonw),
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                mCustomerManage.requestCustomerReceive(
                    mCustomerManageCallback.getCallbackId(), item.getId());
              }
            });
        closeOpenItems();
      }

      @Override
      public void onDistributionMenuClick(final Customer item, View right3, View right4) {
        // Single-choice user picker; the chosen user id comes back in onActivityResult under
        // REQUEST_CODE_DISTRIBUTE, where mDistributeCustomerId says which customer to assign.
        Intent fenpei = new Intent();
        fenpei.setClass(mContext, SelectUserActivity.class);
        fenpei.putExtra("SINGLE_CHOICE", true);
        fenpei.putExtra("TITLE", getResources()
            .getString(R.string.title_activity_select_people));
        startActivityForResult(fenpei, REQUEST_CODE_DISTRIBUTE);
        mDistributeCustomerId = item.getId();
        closeOpenItems();
      }

      @Override
      public void onRemoveMenuClick(final Customer item, View right1, View right2) {
        Utility.showConfirmCancelDialog(mContext, getResources().getString(
                R.string.work_flow_confirm), getResources().getString(
                R.string.message_confirm_delete_customer_info), getResources()
                .getString(R.string.work_flow_confirm), getResources()
                .getString(R.string.message_ikonw),
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                mCustomerManage.destoryCustomer(item);
              }
            });
        closeOpenItems();
      }

      // Release first asks for confirmation, then lets the user pick a target open sea from
      // mOpenSeaList, which onGetOpenSeaListSuccessWithNoAuth filled at start-up.
      @Override
      public void onReleaseMenuClick(final Customer item, View right1, View right2) {
        Utility.showConfirmCancelDialog(mContext, getResources().getString(
            R.string.dialog_title_customer_release), getResources()
            .getString(R.string.message_customer_release), getResources()
            .getString(R.string.work_flow_confirm), getResources()
            .getString(R.string.message_ikonw), new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            new OpenSeaListDialog().show(mContext, mOpenSeaList, new OpenSeaListDialog.OnItemSelected() {
              @Override
              public void onSelectedOpenSea(final OpenSea result) {
                mCustomerManage.requestCustomerRelease(
                    mCustomerManageCallback.getCallbackId(), item.getId(), result.getId());
                closeOpenItems();
              }
            });

          }
        });

      }

      // Pull-to-refresh is turned off while a row is being swiped, so horizontal swipes do not
      // start a refresh, and is turned back on in onHandlerRelease.
      @Override
      public void onSwipeStartOpen() {

        mPullRefreshLayout.setEnabled(false);
      }

      @Override
      public void onHandlerRelease() {
        mPullRefreshLayout.setEnabled(true);
      }

      @Override
      public void onSwipeUpdate() {
        mPullRefreshLayout.setEnabled(false);
      }

      @Override
      public void onSwipeStartClose() {
        mPullRefreshLayout.setEnabled(false);
      }

    });


    // The search header opens the advanced search screen instead of filtering in place.
    mSearchRelativelayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (getActivity() != null) {
          AdvanceSearchListActivity.launch(getActivity(), null);
          getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
      }
    });

    mSortTextView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (null != mQuickActionSortMenu) {
          // 设置anchor，及显示方向
          mQuickActionSortMenu.show(v, getResources()
                  .getDimensionPixelSize(R.dimen.dp_4));
        }
      }
    });

    // The edit button hands the loaded rows to the batch edit screen.
    mEditTextView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        gotoBatchActivity();
      }
    });

    // Pull-to-refresh reloads from page 1 without the progress dialog.
    mPullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
      @Override
      public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        refreshData();
      }
    });
    // In select mode a waiting placeholder layout is shown until onGetCustomersByFilterSuccess
    // removes it.
    if (isSelectMode) {
      mPullRefreshLayout.addListWaitView(0,
          R.layout.customer_list_item_waitview);
    }
    mListView.setOnScrollListener(this);
    if (!isSelectMode) {
      // Outside select mode the scrolling search header is coordinated with list scrolling.
      HeaderViewCoordinator.coordinatorListViewHeaderView(mListView, scrollTipView);
    }
  }

  /**
   * Does nothing when the adapter is empty. The list is passed through the static
   * Constants.mTempCustomerList, not in the intent, and the cast requires getAllItemList to return
   * an ArrayList.
   */
  private void gotoBatchActivity() {
    if (mAdapter != null && mAdapter.getAllItemList() != null) {
      if (mAdapter.getAllItemList().size() > 0) {
        Constants.mTempCustomerList = (ArrayList<Customer>) mAdapter
            .getAllItemList();
        if (getActivity() != null) {
          EditWorkflowBatchActivity.launch(getActivity(), Module.customer, null);
          getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
      }
    }
  }

  /**
   * On return to the fragment, reloads if the web create page was opened, keeps the action bar
   * shown and sets the empty view and footer from the current row count and view type.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (isNeedRefresh) {
      refreshData();
      isNeedRefresh = false;
    }

    if (isShowing) {
      showNavigationActionBarEnable(false);
    }
    if (!getSupportActionBar().isShowing()) {
      getSupportActionBar().show();
    }

    // Same rules as the end of initializeCustomerList, except that an empty mine list shows the
    // footer message here instead of the empty view.
    if (mLoadDataType == null) {
      emptyView.setVisibility(View.GONE);
    } else if (mAdapter.getCount() == 0) {
      if (mLoadDataType != LoadDataType.mine) {
        footView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
        footView.setVisibility(View.VISIBLE);
        footTextView.setText(getResources().getString(
            R.string.message_customerlist_empty));
      }
    } else {
      if (mLoadDataType == LoadDataType.mine) {
        emptyView.setVisibility(View.GONE);
        footView.setVisibility(View.VISIBLE);
        footTextView.setText(R.string.no_more_customer);
      } else {
        emptyView.setVisibility(View.GONE);
        footView.setVisibility(View.GONE);
        footTextView.setText(R.string.no_more_customer);
      }
    }
  }

  /**
   * Mirrors onHiddenChanged; onResume uses it to decide whether to call
   * showNavigationActionBarEnable.
   */
  private boolean isShowing = true;

  /**
   * When hidden, drops the subordinates request and the progress dialog. When shown again,
   * restores the toolbar and title, and reloads if the saved refresh time is more than 30 minutes
   * old.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    isShowing = !hidden;
    if (hidden) {
      isSubordnate = false;
      showProgressDialog(false);
    } else {
      setDropDownTitleTypeView(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_contact);
      setCustomTitle(mTitle);
      if (!getSupportActionBar().isShowing()) {
        getSupportActionBar().show();
      }
      long cache = SharedPreferencesUtil.getLong(mContext,
          "KEY_CUSTOMER_REFRESH_TIME");
      // Minutes since the time saved under KEY_CUSTOMER_REFRESH_TIME, using integer division: 45
      // minutes ago gives 45, which is above 30, so the list reloads; 30 minutes gives exactly 30,
      // which does not.
      long time = (System.currentTimeMillis() - cache) / 1000 / 60;
      if (time > 30) {
        refreshData();
      }
    }
  }


  /**
   * 是否为选择模式
   */
  private boolean isSelectMode = false;

  /**
   * Footer shown in place of rows when the list is empty; its text depends on the current view
   * type.
   */
  private EmptyView emptyView;

  /**
   * Header with search, sort and batch edit. It is added to the list outside select mode and
   * hidden in select mode.
   */
  private View scrollTipView;

  private TextView mEditTextView;

  private RelativeLayout mSearchRelativelayout;

  /**
   * 排序菜单
   */
  private QuickAction mQuickActionSortMenu;

  /**
   * Set when the fab opens the web create page; onResume reloads once and clears it.
   */
  private boolean isNeedRefresh = false;

  /**
   * 当前用户，默认是登录用户
   */
  private String mUserId;

  private LinearLayout mSearchLayout;

  private EditText mSearchEditText;
  private TextView mSortTextView;

  /**
   * Server custom menus from onGetCustomMenuSuccess; null or empty makes refreshDropDownMenu use
   * the local menu resource.
   */
  private ArrayList<CustomMenu> mCustomMenus;

  /**
   * Target id to menu key for server custom menus; filled in refreshDropDownMenu and read on
   * click.
   */
  private final ArrayMap<String, String> mCustomMenuKeyMap = new ArrayMap<>();

  /**
   * Load type to the drop-down item for it, used for titles and for marking the selected item;
   * refreshDropDownMenu fills it, and a type with no entry keeps the old title in
   * switchLoadDataType.
   */
  private final ArrayMap<Constants.LoadDataType, ActionMenuItem> mLoadDataType2MenuItemMap = new ArrayMap<>();

  /**
   * Requests that the subordinates view be kept; set from arguments or by gotosubCustomer before
   * the menu exists, cleared when the fragment is hidden.
   */
  private boolean isSubordnate = false;

  /**
   * True while the feedback view is showing; it hides the filter menu item.
   */
  private boolean isFeedbackFlag = false;

  /**
   * True while the recycle bin is showing; it hides the filter menu item and is passed to the
   * adapter as its recycle flag.
   */
  private boolean isRecycle = false;

  /**
   * Open seas the user can release a customer into; null until the start-up request answers.
   */
  private ArrayList<OpenSea> mOpenSeaList;

  /**
   * Whether the customer sea entry is added to the drop-down; set by isCustomerSeaEnable.
   */
  private boolean hasCustomerSea = false;

  /**
   * The employee and watching callbacks only end loading UI: when their API calls finish they
   * close the progress dialog and stop the pull-to-refresh spinner.
   */
  private final BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {
    @Override
    public void onApiFinished() {
      super.onApiFinished();
      showProgressDialog(false);
      mPullRefreshLayout.setRefreshing(false);
    }
  };
  private final BaseWatchingManageCallback mBaseWatchingManageCallback = new BaseWatchingManageCallback() {
    @Override
    public void onApiFinished() {
      super.onApiFinished();
      showProgressDialog(false);
      mPullRefreshLayout.setRefreshing(false);
    }
  };

  /**
   * 接收客户更新广播
   */
  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null && action.equals("com.zalmevel.teams.action.CUSTOMER_UPDATE")) {
        refreshData();
      }
    }
  };

  /**
   * Reloads on any broadcast it receives; register gives it only the refresh_customer_list action.
   */
  private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      refreshData();
    }
  };

  /**
   * Reloads from page 1 without the progress dialog.
   */
  private void refreshData() {
    refreshData(false);
  }

  /**
   * Page 1 makes initializeCustomerList clear the adapter before adding rows, so a refresh
   * replaces the list rather than appending.
   */
  private void refreshData(boolean isShower) {
    mCurrentPage = 1;
    getCustomersListInfo(isShower);
  }

  /**
   * <b>function:</b>注册数据刷新广播
   * 
   */
  private void register() {
    // Registered on mContext, not on the activity, so unRegister must use the same context.
    IntentFilter lIntenFilter = new IntentFilter();
    lIntenFilter.addAction("com.zalmevel.teams.action.CUSTOMER_UPDATE");
    mContext.registerReceiver(mReceiver, lIntenFilter);

    IntentFilter intenFilter = new IntentFilter();
    intenFilter.addAction("refresh_customer_list");
    mContext.registerReceiver(mRefreshReceiver, intenFilter);
  }

  /**
   * <b>function:</b> 注销广播
   * 
   */
  private void unRegister() {
    // Both receivers must be registered before this runs, or unregisterReceiver throws; onCreate
    // and onDestroy keep that pairing.
    mContext.unregisterReceiver(mReceiver);
    mContext.unregisterReceiver(mRefreshReceiver);
  }

  /**
   * Undoes onViewCreated and onCreate: drops the manager listeners, stops the timer, unregisters
   * the receivers and drops queued refresh messages, so no answer or timer tick touches the
   * fragment afterwards.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mCustomerManage != null) {
      mCustomerManage.unRegCustomerManageListener(mCustomerManageCallback);
    }
    if (mWatchingManage != null) {
      mWatchingManage.unRegWatchingManageListener(mBaseWatchingManageCallback);
    }
    if (mEmployeeManage != null) {
      mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
    }
    if (mTimer != null) {
      mTimer.cancel();
    }
    if (timerTask != null) {
      timerTask.cancel();
    }
    unRegister();

    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Select mode offers only the confirm action; otherwise the common filter menu is shown.
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (isSelectMode) {
      inflater.inflate(R.menu.menu_confirm, menu);
    } else {
      inflater.inflate(R.menu.menu_common_filter, menu);
    }
  }

  /**
   * In select mode the create item is relabelled as confirm; otherwise the filter item is hidden
   * for the feedback and recycle bin views, which have no list filter.
   */
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    if (isSelectMode) {
      MenuItem confirm = menu.findItem(R.id.menu_create_placard).setTitle(
          getResources().getString(R.string.pl_confirm));
      confirm.setIcon(ThemeUtils.getConfirmIcon());
    } else {
      if (isFeedbackFlag || isRecycle) {
        menu.findItem(R.id.menu_filter).setVisible(false);
      } else {
        menu.findItem(R.id.menu_filter).setVisible(true);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    // Home goes back in select mode or when viewing another user's list; for the logged-in user's
    // own list this case does nothing here.
    case android.R.id.home:
      if (isSelectMode) {
        if (getActivity() instanceof SelectCustomerNewActivity) {
          ((SelectCustomerNewActivity)getActivity()).onBackPressed();
        }
      } else {
        if (!isLoginUser()) {
          if (getActivity() != null) {
            getActivity().onBackPressed();
          }
        }
      }
      break;
    // Confirm in select mode returns the selected ids and a Relevance (name and id) for each
    // selected customer to the calling activity with RESULT_OK.
    case R.id.menu_create_placard:
      if (isSelectMode) {
        ArrayList<Relevance> relevances = new ArrayList<>();
        if (mSelectedCustomerList != null && mSelectedCustomerList.size() > 0) {
          for (int i = 0; i < mSelectedCustomerList.size(); i++) {
            Customer c = mSelectedCustomerList.get(i);
            if (c != null) {
              Relevance relevance = new Relevance();
              relevance.setTargetName(c.getName());
              relevance.setTargetId(c.getId());
              relevances.add(relevance);
            }
          }
        }
        Intent intent = new Intent();
        intent.putExtra("SELECTED_IDS", mSelectedIDList);
        intent.putExtra("SELECTED_RELEVANCES", relevances);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
      }
      break;
    default:
      break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Passes a successful result on to the child FeedbackFragment, if one was added, with the child
   * request code restored.
   */
  public void sendActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      // 去掉子Fragment请求码的偏移
      int childReq = requestCode - 65536;
      if (childFragmentManager != null) {
        Fragment fragment = childFragmentManager.findFragmentByTag(FeedbackFragment.class.getSimpleName());
        if (fragment != null) {
          fragment.onActivityResult(childReq, resultCode, data);
        }
      }
    }
  }

  /**
   * Handles the pickers started from the row swipe menus; only RESULT_OK results are used.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
      // Forwards the customer remembered in onWeixinMenuClick to the chosen recipients; nothing is
      // sent if no row was remembered.
      case REQUEST_CODE_WECHAT:
        if (selectItem != null) {
          Utility.forwardWechatEntityMsg(getActivity(), data, Module.customer, selectItem.getName(), selectItem.getId(), selectItem.getShareEntrys());
        }
        break;
      case REQUEST_CODE_SHARE:
        // Builds sharer entries for the customer from the picked users, departments and chat
        // groups, or for everyone when EXTRA_SELECT_USER_ALL is set.
        ArrayList<ShareEntry> newShareEntrys = Utility.getShareEntriesFromIds(
            mSharedCustomer.getId(), Module.customer, data
                .getStringArrayListExtra("USER_IDS"),
            data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
            data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"), data
                .getBooleanExtra("EXTRA_SELECT_USER_ALL", false),
            ShareEntry.ShareType.sharer);
        // Applies the new sharers in three places: the local share store, the in-memory customer
        // and the server request.
        mEmployeeManage.resetShareEntries(mSharedCustomer.getId(),
            newShareEntrys, ShareEntry.ShareType.sharer);
        mSharedCustomer.setShareEntrys(Utility.resetShareEntries(
            mSharedCustomer.getShareEntrys(), ShareEntry.ShareType.sharer,
            newShareEntrys));
        mEmployeeManage.modifyShareEntries(mSharedCustomer.getId(), Module.customer, newShareEntrys, ShareEntry.ShareType.sharer);
        break;
      case REQUEST_CODE_DISTRIBUTE:
        // The picker was single choice, so only the first returned user id is used, and only after
        // the user confirms.
        final ArrayList<String> selectedIds = data.getStringArrayListExtra("USER_IDS");
        if (selectedIds != null && selectedIds.size() > 0) {
          Utility.showConfirmCancelDialog(mContext, getResources().getString(
                  R.string.work_flow_confirm), getResources().getString(
                  R.string.message_confirm_distribute), getResources()
                  .getString(R.string.work_flow_confirm), getResources()
                  .getString(R.string.message_ikonw),
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  // An empty customer id (no distribute action started) sends nothing.
                  if (!TextUtils.isEmpty(mDistributeCustomerId)) {
                    mCustomerManage.requestDistributeCustomer(
                        mCustomerManageCallback.getCallbackId(),
                        mDistributeCustomerId, selectedIds.get(0));
                  }
                }
              });
        }
        break;
      default:
        break;
      }
    }
  }

  /**
   * Footer view and its text; initializeCustomerList and the scroll handler reuse the same view.
   */
  private View footView;
  private TextView footTextView;

  /**
   * Starts a network list load for mCurrentPage with the current search entity. The rows come back
   * in onGetCustomersByFilterSuccess, not as a return value, and isDataLoading stays set until
   * that answer or onApiFinished clears it.
   */
  private void getCustomersListInfo(boolean isShow) {
    // While a load is marked in flight the call is dropped, so a refresh during loading does not
    // start a second request.
    if (!isDataLoading) {
      closeOpenItems();
      if (isShow) {
        showProgressDialog(true);
      }
      // With no search entity, nothing is sent and isDataLoading stays false.
      if (null != mSearchParamEntity) {
        mSearchParamEntity.setPageNo(String.valueOf(mCurrentPage));
        mCustomerManage.getCustomerListByFilter(mSearchParamEntity, mUserId);
        isDataLoading = true;
      }
    }
  }

  /**
   * <b>function:</b>更新筛选条件
   * 
   */
  public void getCustomersByFilter(CommentType commentType,
      ArrayList<String> primarys, ArrayList<String> users,
      ArrayList<String> groups, ArrayList<String> tags, boolean isNoPart) {
    // Replaces the filter lists from the filter screen. Order and load type are kept, and the list
    // reloads from page 1 with the progress dialog.
    if (mSearchParamEntity != null) {
      mSearchParamEntity.setFilterCommentType(commentType);
      mSearchParamEntity.setFilterPrimarys(primarys);
      mSearchParamEntity.setFilterCreators(users);
      mSearchParamEntity.setFilterMainlines(groups);
      mSearchParamEntity.setFilterTags(tags);
    }
    mCurrentPage = 1;
    getCustomersListInfo(true);
  }

  /**
   * Called before every view switch, so keyword and filters never carry from one view into the
   * next.
   */
  private void resetFielter() {
    // A new entity is created each time. It starts at page size 15 with the order the sort menu
    // saved for the login user (default if none), descending, and no filters, so callers set the
    // load type afterwards.
    mSearchParamEntity = new CrmSearchParamEntity();
    mSearchParamEntity.setPageNo(String.valueOf(mCurrentPage));
    mSearchParamEntity.setPageSize(String.valueOf(PAGESIZE));
    mSearchParamEntity.setOrderBy(SharedPreferencesUtil.getString(mContext,
        SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER_TYPE", "default"));
    mSearchParamEntity.setOrderWay("desc");
    mSearchParamEntity.setFilterCommentType(null);
    mSearchParamEntity.setFilterMainlines(null);
    mSearchParamEntity.setFilterPrimarys(null);
    mSearchParamEntity.setFilterTags(null);
    mSearchParamEntity.setDeleteStatus(null);
  }

  /**
   * 初始化列表
   * 
   * @param customers
   */
  private void initializeCustomerList(ArrayList<Customer> customers,
      boolean isLocal) {
    // In select mode the adapter shows check boxes and marks the ids already selected.
    if (mAdapter != null && isSelectMode) {
      mAdapter.setIsShowCheckBox(true);
      mAdapter.setSelectedIdList(mSelectedIDList);
      mAdapter.setSelectMode(isSelectMode);
    }
    // Page 1 replaces the rows; any later page is appended to the current ones.
    if (mCurrentPage == 1) {
      if (mAdapter != null) {
        mAdapter.clear();
      }
    }
    // Local results are not paged: with rows, the footer says there are no more; with none on page
    // 1, the footer shows the empty message for mine and mineManager, or the no customer text
    // otherwise.
    if (isLocal) {
      if (customers != null && customers.size() >= 1) {
        // For mine and mineManager on the logged-in user's own list, the owner image is hidden on
        // each row, since every row belongs to that user; all other views show it.
        if (mSearchParamEntity != null && mSearchParamEntity.getFilter() != null
            && mSearchParamEntity.getFilter().getType() == LoadDataType.mine
            || mSearchParamEntity != null && mSearchParamEntity.getFilter() != null
            && mSearchParamEntity.getFilter().getType() == LoadDataType.mineManager) {
          if (mAdapter != null && mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
            mAdapter.setUserImgVisible(View.GONE);
          } else {
            if (mAdapter != null) {
              mAdapter.setUserImgVisible(View.VISIBLE);
            }
          }

        } else {
          if (mAdapter != null) {
            mAdapter.setUserImgVisible(View.VISIBLE);
          }
        }
        // Removing and re-adding the footer keeps it at the bottom of the list.
        mListView.removeFooterView(footView);
        footTextView.setText(R.string.no_more_customer);
        footTextView.setBackgroundResource(android.R.color.transparent);
        mListView.addFooterView(footView);
        for (Customer customer : customers) {
          mAdapter.addItem(customer);
        }
      } else {
        if (mCurrentPage == 1) {
          if (mSearchParamEntity != null && mSearchParamEntity.getFilter() != null
                  && mSearchParamEntity.getFilter().getType() == LoadDataType.mine
              ||
              mSearchParamEntity != null && mSearchParamEntity.getFilter() != null
                  && mSearchParamEntity.getFilter().getType() == LoadDataType.mineManager) {
            if (mAdapter != null && mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
              mAdapter.setUserImgVisible(View.GONE);
            } else {
              if (mAdapter != null) {
                mAdapter.setUserImgVisible(View.VISIBLE);
              }
            }
            mListView.removeFooterView(footView);
            footTextView.setText(getResources().getString(
                R.string.message_customerlist_empty));
            footTextView
                .setBackgroundResource(R.drawable.view_board_bg);
            mListView.addFooterView(footView);
          } else {
            if (mAdapter != null) {
              mAdapter.setUserImgVisible(View.VISIBLE);
            }
            mListView.removeFooterView(footView);
            footTextView.setText(R.string.no_customer);
            footTextView.setBackgroundResource(android.R.color.transparent);
            mListView.addFooterView(footView);
          }
        }
      }
    } else {
      // Network results are paged: a page of exactly PAGESIZE rows shows the load more footer, a
      // shorter page shows no more. For example, 15 rows means more may follow, 9 rows ends the
      // list.
      if (mSearchParamEntity != null && mSearchParamEntity.getFilter() != null
          && mSearchParamEntity.getFilter().getType() == LoadDataType.mine
          ||
          mSearchParamEntity != null && mSearchParamEntity.getFilter() != null
          && mSearchParamEntity.getFilter().getType() == LoadDataType.mineManager) {
        if (mAdapter != null && mUserId.equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
          mAdapter.setUserImgVisible(View.GONE);
        } else {
          if (mAdapter != null) {
            mAdapter.setUserImgVisible(View.VISIBLE);
          }
        }
        if (customers != null && customers.size() >= 1) {
          // Both size branches add the same rows; they differ only in the footer text.
          if (customers.size() == PAGESIZE) {
            mListView.removeFooterView(footView); // 保证无论执行多少次最后显示的都是最下方
            footTextView.setText(R.string.load_more_customer);
            footTextView.setBackgroundResource(android.R.color.transparent); // 改变文本颜色
            mListView.addFooterView(footView);

            for (Customer customer : customers) {
              mAdapter.addItem(customer);
            }
          } else {
            mListView.removeFooterView(footView); // 保证无论执行多少次最后显示的都是最下方
            footTextView.setText(R.string.no_more_customer);
            footTextView.setBackgroundResource(android.R.color.transparent); // 改变文本颜色
            mListView.addFooterView(footView);

            for (Customer customer : customers) {
              mAdapter.addItem(customer);
            }
          }
        } else {
          // An empty page 1 shows the empty list message on a board background; an empty later
          // page just ends the list.
          if (mCurrentPage == 1) {
            mListView.removeFooterView(footView);
            footTextView.setText(getResources().getString(
                R.string.message_customerlist_empty));
            footTextView.setBackgroundResource(R.drawable.view_board_bg);
            mListView.addFooterView(footView);
          } else {
            mListView.removeFooterView(footView);
            footTextView.setText(R.string.no_more_customer);
            footTextView.setBackgroundResource(android.R.color.transparent);
            mListView.addFooterView(footView);
          }
        }
      } else {
        // Views other than mine and mineManager always show the owner image and use the plain no
        // customer text when empty.
        if (mAdapter != null) {
          mAdapter.setUserImgVisible(View.VISIBLE);
        }
        if (customers != null && customers.size() >= 1) {
          if (customers.size() == PAGESIZE) {
            mListView.removeFooterView(footView); // 保证无论执行多少次最后显示的都是最下方
            footTextView.setText(R.string.load_more_customer);
            footTextView.setBackgroundResource(android.R.color.transparent); // 改变文本颜色
            mListView.addFooterView(footView);

            for (Customer customer : customers) {
              mAdapter.addItem(customer);
            }
          } else {
            mListView.removeFooterView(footView); // 保证无论执行多少次最后显示的都是最下方
            footTextView.setText(R.string.no_more_customer);
            footTextView.setBackgroundResource(android.R.color.transparent); // 改变文本颜色
            mListView.addFooterView(footView);

            for (Customer customer : customers) {
              mAdapter.addItem(customer);
            }
          }
        } else {
          if (mCurrentPage == 1) {
            mListView.removeFooterView(footView);
            footTextView.setText(R.string.no_customer);
            footTextView.setBackgroundResource(android.R.color.transparent);
            mListView.addFooterView(footView);
          } else {
            mListView.removeFooterView(footView);
            footTextView.setText(R.string.no_more_customer);
            footTextView.setBackgroundResource(android.R.color.transparent);
            mListView.addFooterView(footView);
          }

        }
      }
    }
    // Tells the adapter whether rows are in the recycle bin, which changes their swipe actions.
    mAdapter.setRecycleFlag(isRecycle, true);
    // After filling, the empty view wins when no row is left: a null load type hides it, other
    // views show a no permission or no customer text, and an empty mine list shows the empty list
    // message; with rows it is hidden and the footer shown.
    if (mLoadDataType == null) {
      emptyView.setVisibility(View.GONE);
    } else if (mAdapter.getCount() == 0) {
      // Each of these views gets a no permission text joined with the view name, for example no
      // permission plus the participants title for mineParticipants.
      if (mLoadDataType != LoadDataType.mine) {
        footView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (mLoadDataType != null) {
          if (mLoadDataType == LoadDataType.mineParticipants) {
            emptyView.setDescriptionText(getResources().getString(
                R.string.work_flow_widget_no_permission_hint)
                + getResources().getString(R.string.can_yu_de_customer));
          } else if (mLoadDataType == LoadDataType.mineManager) {
            emptyView.setDescriptionText(getResources().getString(
                R.string.work_flow_widget_no_permission_hint)
                + getResources().getString(R.string.fu_ze_de_customer));
          } else if (mLoadDataType == LoadDataType.watched) {
            emptyView.setDescriptionText(getResources().getString(
                R.string.work_flow_widget_no_permission_hint)
                + getResources().getString(
                    R.string.dropdown_my_watch_customer));
          } else if (mLoadDataType == LoadDataType.shareToMe) {
            emptyView.setDescriptionText(getResources().getString(
                R.string.work_flow_widget_no_permission_hint)
                + getResources().getString(
                    R.string.dropdown_sharetomy_customer));
          } else if (mLoadDataType == LoadDataType.newDistribution) {
            emptyView.setDescriptionText(getResources().getString(
                R.string.work_flow_widget_no_permission_hint)
                + getResources().getString(R.string.dropdown_new_customer));
          } else {
            if (mLoadDataType == LoadDataType.all) {
              emptyView
              .setDescriptionText(getResources().getString(
                  R.string.str_no_customer));
            } else {
              emptyView
              .setDescriptionText(getResources().getString(
                  R.string.str_no_customer));
            }
          }
        }
      } else {
        emptyView.setVisibility(View.VISIBLE);
        footView.setVisibility(View.GONE);
        emptyView.setDescriptionText(getResources().getString(
            R.string.message_customerlist_empty));
      }
    } else {
      emptyView.setVisibility(View.GONE);
      footView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * <b>function:</b> 判断是不是本人
   * 
   * @return
   */
  private boolean isLoginUser() {
    // False when mUserId is null, since equals is called on the login user id.
    return SharedPreferencesUtil.getLoginUserId(mContext).equals(mUserId);
  }

  /**
   * totalItemCount counts headers and footers too. For example, with 10 rows above the screen, 8
   * visible and 18 in total, 10 + 8 equals 18, so the bottom is reached.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
    if (firstVisibleItem + visibleItemCount == totalItemCount) {
      isCanLoad = true;
    } else {
      isCanLoad = false;
    }
  }

  /**
   * Paging fires only when scrolling stops at the bottom and the last page was full.
   */
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // 滚动到底部
    if (scrollState == SCROLL_STATE_IDLE && isCanLoad && isHasMore) {
      LogUtil.i(TAG, "onScrollStateChanged");
      if (Utility.isNetworkConnected(getActivity())) {
        // The next page number comes from the rows already held: 30 rows gives 30 / 15 + 1 = 3; a
        // partial count such as 31 also gives 3, so that page is requested again.
        mCurrentPage = mAdapter.getCount() / PAGESIZE + 1;
        mListView.removeFooterView(footView);
        footTextView.setText(R.string.more_task_is_coming);
        mListView.addFooterView(footView);
        getCustomersListInfo(true);
      } else {
        mListView.removeFooterView(footView);
        footTextView.setText(R.string.no_more_customer);
        mListView.addFooterView(footView);
      }

    }
  }

  /**
   * 跳转到下属客户
   */
  public void gotosubCustomer() {
    // Switches to the subordinates view from outside. If the drop-down is not built yet, it only
    // sets isSubordnate so the view is picked when the menu arrives.
    if (mDropDownMenu != null) {
      mTitle = getResourcesString(R.string.dropdown_underling_customer);
      if (mSearchParamEntity == null) {
        resetFielter();
      }
      // Nothing changes when there is no filter or subordinates is already shown, though mTitle
      // has already been updated.
      if (mSearchParamEntity.getFilter() == null
          || mSearchParamEntity.getFilter().getType() == LoadDataType.subordinates) {
        return;
      }
      setCustomTitle(mTitle);
      mCurrentPage = 1;
      isHasMore = true;
      resetFielter();
      mSearchParamEntity.setFilterLoadDataType(LoadDataType.subordinates);
      if (mCallback != null) {
        mCallback.onCustomerFilterClear();
      }
      if (Utility.isNetworkConnected(getActivity())) {
        getCustomersListInfo(true);
      } else {
        reloadData();
      }
    } else {
      isSubordnate = true;
    }
  }

  // 切换加载类型
  private void switchLoadDataType(LoadDataType loadDataType) {
    switchLoadDataType(loadDataType, "");
  }

  /**
   * Switches the list to another view. The title is chosen first (from the custom menu name, or
   * the registered item's title), the feedback child is hidden, and the search entity is reset
   * only when the type or target id differs from the current filter; the caller then starts the
   * reload.
   */
  private void switchLoadDataType(LoadDataType loadDataType, String tagetId) {
    // For custom views, the title is the name of the custom menu with the same target id; with
    // duplicates the last match wins.
    if (loadDataType == LoadDataType.custom) {
      if (mCustomMenus != null) {
        for (CustomMenu custom : mCustomMenus) {
          if (TextUtils.equals(tagetId, custom.getTargetId())) {
            mTitle = custom.getName();
          }
        }
      }
    } else {
      if (mLoadDataType2MenuItemMap.get(loadDataType) != null && mLoadDataType2MenuItemMap.get(loadDataType).menuTitle != null) {
        mTitle = mLoadDataType2MenuItemMap.get(loadDataType).menuTitle.trim();
      }
    }
    // Admins see the recycle bin as allWithoutPermission; the title was already taken from the
    // deletor item above.
    if (loadDataType == LoadDataType.deletor && Utility.isAdmin(mContext)) {
      loadDataType = LoadDataType.allWithoutPermission;
    }
    if (childFragmentManager != null) {
      Fragment fragment = childFragmentManager.findFragmentByTag(FeedbackFragment.class.getSimpleName());
      if (fragment != null && !fragment.isHidden()) {
        childFragmentManager.beginTransaction().hide(fragment).commit();
      }
    }
    // Choosing the view already shown keeps its keyword and filters; with no filter at all the
    // switch is skipped and mLoadDataType stays unchanged.
    if (mSearchParamEntity.getFilter() != null
        && (mSearchParamEntity.getFilter().getType() != loadDataType
        || !TextUtils.equals(tagetId, mSearchParamEntity.getFilter().getTargetId()))) {
      setCustomTitle(mTitle);
      mCurrentPage = 1;
      isHasMore = true;
      resetFielter();
      mSearchParamEntity.setFilterLoadDataType(loadDataType);
      mSearchParamEntity.setFilterTargetId(tagetId);
      isFeedbackFlag = false;
      isRecycle = false;
      if (mCallback != null) {
        mCallback.onCustomerFilterClear();
      }
      // mLoadDataType drives the empty view and footer texts and is updated only together with the
      // filter.
      mLoadDataType = loadDataType;
    }
  }

  private Customer mSharedCustomer;

  private ObservableListView mListView;
  private CSwipeRefreshLayout mPullRefreshLayout;
  private CustomerAdapter mAdapter;

  /**
   * The flag is passed in by the sort listener; when a load is in flight the new order is not
   * loaded until the next refresh.
   */
  private void startUpdate(boolean isDataLoading) {
    if (!isDataLoading) {
      if (Utility.isNetworkConnected(getActivity())) {
        getCustomersListInfo(true);
      } else {
        reloadData();
      }
    }
  }

  /**
   * <b>function:</b>收到定时消息后刷新列表
   * 
   */

  private static class MyHandler extends Handler {
    /**
     * Holds the fragment weakly so a queued refresh message does not keep it reachable; once it is
     * collected, the message is ignored.
     */
    final WeakReference<CustomerFragment> weakReference;

    MyHandler(CustomerFragment customerFragment) {
      weakReference = new WeakReference<>(customerFragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      CustomerFragment customerFragment = weakReference.get();
      // Only the timer's refresh message is handled; it reloads page 1 with the progress dialog.
      if (customerFragment != null && msg.what == GET_CUSTOMER_LIST_REFRESH) {
        customerFragment.mCurrentPage = 1;
        customerFragment.getCustomersListInfo(true);
      }
    }
  }

  /**
   * Created in onCreate; onDestroy removes its pending messages.
   */
  private MyHandler mHandler;

  /**
   * 当前页数
   */
  private int mCurrentPage = 1;

  /**
   * Each sort choice resets paging, sets the order on the current search entity and saves both the
   * pop-up position and the order name under the login user id; resetFielter reads the name back
   * and initializeSortMenus the position.
   */
  private final QuickAction.OnActionItemClickListener sortItemClickListener = new QuickAction.OnActionItemClickListener() {
    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
      // The action id, not the position, picks the order. Unknown ids change nothing, though
      // startUpdate still runs.
      ActionItem actionItem = source.getActionItem(pos);
      switch (actionItem.getActionId()) {
      case R.id.btn_sort_default:
        mCurrentPage = 1;
        isHasMore = true;
        mSearchParamEntity.setOrderBy("default");
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER", pos);
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER_TYPE", "default");
        break;
      case R.id.btn_sort_createtime:
        mCurrentPage = 1;
        isHasMore = true;
        mSearchParamEntity
                .setOrderBy(CrmSearchParamEntity.OrderBy.create_time.name());
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER", pos);
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER_TYPE", "create_time");
        break;
      case R.id.btn_sort_lastupdatetime:
        mCurrentPage = 1;
        isHasMore = true;
        mSearchParamEntity
                .setOrderBy(CrmSearchParamEntity.OrderBy.last_update_time.name());
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER", pos);
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER_TYPE", "last_update_time");
        break;
      case R.id.btn_sort_name:
        mCurrentPage = 1;
        isHasMore = true;
        mSearchParamEntity
                .setOrderBy(CrmSearchParamEntity.OrderBy.name.name());
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER", pos);
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER_TYPE", "name");
        break;

      case R.id.btn_sort_manager:
        mCurrentPage = 1;
        isHasMore = true;
        mSearchParamEntity
                .setOrderBy(CrmSearchParamEntity.OrderBy.manager.name());
        SharedPreferencesUtil
                .saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER",
                        pos);
        SharedPreferencesUtil
                .saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext)
                        + "KEY_SORT_CUSTOMER_TYPE", "manager");
        break;

      case R.id.btn_sort_task_feedbacktime:
        mCurrentPage = 1;
        isHasMore = true;
        mSearchParamEntity.setOrderBy(CrmSearchParamEntity.OrderBy.last_comment_time.name());
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER", pos);
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_CUSTOMER_TYPE", "last_comment_time");
        break;

      default:
        break;
      }
      startUpdate(isDataLoading);
    }
  };

  /**
   * Selected ids and customers are kept in step in select mode; the ids also drive the adapter's
   * check marks and the confirm result.
   */
  private ArrayList<String> mSelectedIDList = new ArrayList<>();
  private ArrayList<Customer> mSelectedCustomerList = new ArrayList<>();

  /**
   * Customer数据管理回调
   */
  private final BaseCustomerManageCallback mCustomerManageCallback = new BaseCustomerManageCallback() {

    // Caches the default create-customer properties as JSON under the login user id; answers from
    // other requests are ignored by callback id.
    @Override
    public void onGetCustomerDefaultProperty(long callbackId,
        ArrayList<CustomerPropertyDomain> domains) {
      super.onGetCustomerDefaultProperty(callbackId, domains);
      // Every manager answer reaches every registered listener, so handlers that compare the
      // callback id ignore answers to other listeners' requests.
      if (callbackId != getCallbackId()) {
        return;
      }
      if (domains != null && mContext != null) {
        String cacheResult = new Gson().toJson(domains);
        SharedPreferencesUtil.saveData(mContext,
            SharedPreferencesUtil.getLoginUserId(mContext)
                + "KEY_CREATE_CUSTOMER_DEFAULT_PROPERTY", cacheResult);
      }
    }

    // Saves whether open sea is enabled and redraws the rows, since their swipe actions may depend
    // on it.
    @Override
    public void isOpenSeaEnable(long callbackId, boolean isEnable) {
      super.isOpenSeaEnable(callbackId, isEnable);
      if (callbackId != getCallbackId()) {
        return;
      }
      SharedPreferencesUtil.saveOpenSeaEnable(isEnable);
      if (mAdapter != null) {
        mAdapter.notifyDataSetChanged();
      }
    }

    // Stores the open seas offered in the release dialog; a null result leaves the dialog with no
    // list.
    @Override
    public void onGetOpenSeaListSuccessWithNoAuth(long callbackId, ArrayList<OpenSea> result) {
      super.onGetOpenSeaListSuccessWithNoAuth(callbackId, result);
      if (callbackId != getCallbackId()){
        return;
      }
      mOpenSeaList = result;
    }

    // The returned flag becomes isQuicklyCreate, which picks the native or web create path of the
    // floating button.
    @Override
    public void onGetCustomerContactStatus(long callbackId, boolean isContactRemind, com.zalmevel.teams.model.Module module) {
      super.onGetCustomerContactStatus(callbackId, isContactRemind, module);
      if (callbackId != getCallbackId()){
        return;
      }
      isQuicklyCreate = isContactRemind;
    }

    // Network list answer. It is matched by user id rather than callback id, always ends the
    // loading UI, and either draws the rows or stores them until the custom menu has arrived.
    @Override
    public void onGetCustomersByFilterSuccess(String userId,
        ArrayList<Customer> customers, CrmSearchParamEntity paramEntity) {
      super.onGetCustomersByFilterSuccess(userId, customers, paramEntity);
      showProgressDialog(false);
      mPullRefreshLayout.finishRefreshing();
      if (isSelectMode) {
        mPullRefreshLayout.removeWaitView();
      }
      // Answers for another user's list are ignored, and they do not clear isDataLoading here.
      if (userId.equals(mUserId)) {
        // A page of PAGESIZE or more rows keeps paging on; for example 15 rows allows another
        // page, 14 stops it.
        if (customers != null && customers.size() >= PAGESIZE) {
          isHasMore = true;
        } else {
          isHasMore = false;
        }
        if (isCanInitData) {
          initializeCustomerList(customers, false);
          showMessage(getString(R.string.message_get_data_ok));
        } else {
          // Held until onGetCustomMenuSuccess, which draws these rows once the menu exists.
          syncCustomers = customers;
          isGetCustomer = true;
        }

        isDataLoading = false;
      }
    }

    // Restored customers leave the list only while the recycle bin view (deletor, or
    // allWithoutPermission for admins) is shown.
    @Override
    public void onRestoreDeletedCustomersSuccess(long callbackId,
        ArrayList<Customer> customers) {
      super.onRestoreDeletedCustomersSuccess(callbackId, customers);
      if (mSearchParamEntity != null && mSearchParamEntity.getFilter() != null
          && (mSearchParamEntity.getFilter().getType() == LoadDataType.allWithoutPermission || mSearchParamEntity
              .getFilter().getType() == LoadDataType.deletor)) {
        if (mAdapter != null) {
          if (customers != null && customers.size() > 0) {
            for (int j = 0; j < customers.size(); j++) {
              mAdapter.removeItem(customers.get(j).getId());
              closeOpenItems();
            }
          }
        }
      }
    }

    // Deleted customers leave the list only while the recycle bin view is shown; each removal also
    // closes any open swipe row.
    @Override
    public void onPhysicalDeletedCustomersSuccess(long callbackId,
        ArrayList<Customer> customers) {
      super.onPhysicalDeletedCustomersSuccess(callbackId, customers);
      if (mSearchParamEntity != null && mSearchParamEntity.getFilter() != null
          && (mSearchParamEntity.getFilter().getType() == LoadDataType.allWithoutPermission || mSearchParamEntity
              .getFilter().getType() == LoadDataType.deletor)) {
        if (mAdapter != null) {
          if (customers != null && customers.size() > 0) {
            for (int j = 0; j < customers.size(); j++) {
              mAdapter.removeItem(customers.get(j).getId());
              closeOpenItems();
            }
          }
        }
      }
    }

    // The custom menu answer completes start-up: it rebuilds the drop-down, allows drawing, draws
    // any stored rows, switches to the view named by the first menu entry, and then reloads.
    @Override
    public void onGetCustomMenuSuccess(long callbackId, ArrayList<CustomMenu> result) {
      super.onGetCustomMenuSuccess(callbackId, result);
      // No callback id check here, so a menu answer from any listener's request updates this
      // fragment.
      mCustomMenus = result;
      refreshDropDownMenu();

      isCanInitData = true;
      if (isGetCustomer) {
        isGetCustomer = false;
        initializeCustomerList(syncCustomers, false);
        showMessage(getString(R.string.message_get_data_ok));
      }
      // The first entry's key picks the start view; position -1 means an unknown key and keeps the
      // current view.
      int position = -1;
      if (result != null && !result.isEmpty() && result.get(0) != null) {
        // A pending subordinates request keeps that view instead of the first menu entry.
        if (!isSubordnate) {
          String key = result.get(0).getKey();
          // Switching on a String calls hashCode on it, so the key must not be null.
          switch (key) {
          case "mine":
            position = 0;
            break;
          case "mineCreate":
            position = 1;
            break;
          case "watched":
            position = 2;
            break;
          case "shareToMe":
            position = 3;
            break;
          case "subordinates":
            position = 4;
            break;
          case "newDistribution":
            position = 5;
            break;
          case "all":
            position = 6;
            break;
          case "custom":
            position = 7;
            break;
          }
          switch (position) {
          case 0:
            switchLoadDataType(LoadDataType.mine);
            break;
          case 1:
            switchLoadDataType(LoadDataType.mineCreate);
            break;
          case 2:
            switchLoadDataType(LoadDataType.watched);
            break;
          case 3:
            switchLoadDataType(LoadDataType.shareToMe);
            break;
          case 4:
            switchLoadDataType(LoadDataType.subordinates);
            break;
          case 5:
            switchLoadDataType(LoadDataType.newDistribution);
            break;
          case 6:
            switchLoadDataType(LoadDataType.all);
            break;
          case 7:
            switchLoadDataType(LoadDataType.custom, result.get(0).getTargetId());
            break;
          case -1:
            break;
          }
        }
      }

      // Cleared here so the refresh below is not dropped by the in-flight guard.
      isDataLoading = false;

      // The first network list load runs here, after the view from the menu has been chosen.
      refreshData();
    }

    // Stores the customer sea flag, saves it, and rebuilds the drop-down so the sea entry appears
    // or disappears.
    @Override
    public void isCustomerSeaEnable(long callbackId, boolean isEnable) {
      super.isCustomerSeaEnable(callbackId, isEnable);
      hasCustomerSea = isEnable;
      SharedPreferencesUtil.enableShowCustomerSea(isEnable);
      refreshDropDownMenu();
    }

    // On success the list reloads so the released customer leaves it.
    @Override
    public void onRequestCustomerReleaseSuccess(long callbackId, int code, String result) {
      super.onRequestCustomerReleaseSuccess(callbackId, code, result);
      if (callbackId != getCallbackId()) {
        return;
      }
      // A code of 0 is the success case, and the list is reloaded.
      if (code == 0) {
        showMessage(getResources().getString(R.string.release_success));
        refreshData();
      } else {
        showMessage(getResources().getString(R.string.release_fail));
      }
    }

    // Runs when any customer manager call finishes; it ends the loading UI and clears the
    // in-flight flag, so a failed list request does not block later loads.
    @Override
    public void onApiFinished() {
      super.onApiFinished();
      showProgressDialog(false);
      mPullRefreshLayout.setRefreshing(false);
      isDataLoading = false;
    }

  };

  /**
   * Query sent for the list: page, size, order, load type, target id, keyword and filters. It is
   * recreated by resetFielter on each view change.
   */
  private CrmSearchParamEntity mSearchParamEntity;
  /**
   * Current view type. It starts as mine and is null for feedback and contacts, which hides the
   * empty view.
   */
  private LoadDataType mLoadDataType = LoadDataType.mine;
  /**
   * Customer chosen for distribution; read when the user picker returns.
   */
  private String mDistributeCustomerId;
  /**
   * Rows from an early list answer, kept until the custom menu arrives.
   */
  private ArrayList<Customer> syncCustomers;

}
