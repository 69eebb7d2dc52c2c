/*
 * Shows the employee directory as a scrolling list, with a header of navigation rows, a footer
 * invitation entry, a letter sidebar and pull-to-refresh. getUserList subscribes to
 * EmployeeManage.rxGetUserList, and renderUserList turns the result into UserListItem rows for the
 * adapter and index letters for the sidebar. A reload is triggered by pulling to refresh, by the
 * adapter's resign toggle, by an ACTION_USERINFO_UPDATE broadcast and by an account change. Rx
 * subscriptions and the broadcast receiver live with the view and are released in onDestroyView.
 * The EmployeeManage listener lives with the fragment: it is registered in onCreate and removed in
 * onDestroy.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.ContactActivity;
import com.zalmevel.teams.activity.DepartmentInfoActivity;
import com.zalmevel.teams.adapter.ContactListAdapter;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OptionList;
import com.zalmevel.teams.model.UserListItem;
import com.zalmevel.teams.search.MaterialSearchActivity;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The lint suppression covers the header and footer inflations in initHeaderFooterView, which pass
 * a null parent.
 */
@SuppressLint("InflateParams")
public class ContactFragment extends BaseFragment {
    /**
     * Holds the ButterKnife binding made in onCreateView; unbinding it in onDestroyView sets the
     * four bound view fields back to null.
     */
    Unbinder unbinder;

    @BindView(R.id.tv_catalog)
    TextView sideBarDialog; // 快速索引条显示区域

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;


    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;

    @BindView(R.id.sidebar)
    SideBar sidebar;

    // 通讯录List Adapter
    private ContactListAdapter mAdapter;

    /**
     * Attaches an empty arguments Bundle; nothing is read back from it here.
     */
    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * --------------------------------------------------------------------------------------------
     * ----------------------------------LifeCycle-------------------------------------------------
     * --------------------------------------------------------------------------------------------
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener registered here is removed in onDestroy, and onAccountChanged swaps it onto
        // a fresh EmployeeManage instance.
        mEmployeeManage = EmployeeManage.getInstance(mContext);

        mEmployeeManage.regEmployeeManageListener(callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setCustomTitle(R.string.contacts);
        setupActionBar();

        // Order matters: initView creates mAdapter, which initHeaderFooterView needs. getUserList
        // must come after the footer exists, because renderUserList changes the visibility of
        // invitationEntrance.
        initView();

        initHeaderFooterView();

        getUserList();

        registerBroadcastReceiver();

        refreshToolbar();
    }

    private void initView() {
        //------------------------------------------------------------------------------------------
        // 通讯录List
        mAdapter = new ContactListAdapter(new ContactListAdapter.ContactListListener() {
            @Override
            public void onShowResignToggle(boolean isShowResign) {
                // The flag is kept in a field so that later reloads and the header search also
                // include or exclude resigned employees.
                showIncludeResign = isShowResign;
                getUserList();
            }

            @Override
            public void onItemClick(String userId, View view) {
                CardInfoActivity.launchWithAnim(getActivity(), view, userId);
            }
        });

        recyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(recyclerView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int pos = layoutManager.findFirstVisibleItemPosition();
                // Header rows shift adapter positions, so subtracting the header count maps the
                // first visible row to its data index. With one header, row 3 is item 2. The
                // sidebar then highlights that item's index letter, and a null item leaves the
                // sidebar unchanged.
                UserListItem item = mAdapter.getItem(pos - mAdapter.getHeaderLayoutCount());
                if (null != item) {
                    sidebar.scrollToChar(item.index);
                }
            }
        });

        //------------------------------------------------------------------------------------------
        pullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                getUserList();
            }
        });

        //------------------------------------------------------------------------------------------
        sidebar.setTextView(sideBarDialog);

        //设置右侧触摸监听
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(int s, String letter) {
                // Touching a sidebar letter asks the adapter to scroll the list to the entries
                // filed under that letter.
                mAdapter.scrollToIndex(letter);
            }
        });
        //------------------------------------------------------------------------------------------
    }

    /**
     * Defaults to excluding resigned employees; it is passed to rxGetUserList and to the employee
     * search.
     */
    private boolean showIncludeResign = false;

    /**
     * Footer entry assigned in initHeaderFooterView; renderUserList shows it only when few active
     * employees are listed.
     */
    View invitationEntrance;

    /**
     * Shared by every header row. The department, chat group, subordinate and follow rows set a
     * target activity and an OptionList title, then fall through to the common launch below.
     * Search and customer contacts start their own screens and return early.
     */
    private View.OnClickListener headerViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            OptionList opList = null;
            switch (v.getId()) {
                case R.id.department_layout://通讯录的部门
                    intent.setClass(getActivity(), DepartmentInfoActivity.class);
                    opList = new OptionList(getString(R.string.app_department_title), OptionList.NO_SECTION);
                    break;
                case R.id.chat_layout://通讯录的讨论组
                    intent.setClass(getActivity(), ContactActivity.class);
                    opList = new OptionList(getString(R.string.chat_group), OptionList.NO_SECTION);
                    break;
                case R.id.search_layout:
                    MaterialSearchActivity.launchSearchEmployee(getActivity(), showIncludeResign);
                    return;
                case R.id.subordinate_layout:// 我的下属
                    intent.setClass(getActivity(), ContactActivity.class);
                    opList = new OptionList(getString(R.string.my_subordinate), OptionList.NO_SECTION);
                    break;
                case R.id.follow_layout:// 关注的同事
                    // Opens the same ContactActivity as the chat and subordinate rows; only the
                    // OptionList title differs.
                    opList = new OptionList(getString(R.string.the_follow_workmate), OptionList.NO_SECTION);
                    intent.setClass(getActivity(), ContactActivity.class);
                    break;
                case R.id.customer_contact_layout://企业客户联系人
                    CustomerContactsListActivity.launch(getActivity(), "", null, false, false);
                    return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("OBJECT", opList);
            // The show-resign extra is true when the KEY_DIMISSION_ADMIN preference is false, or
            // when the user is an admin. For example, with the preference true and a non-admin
            // user it is false.
            boolean admin = !SharedPreferencesUtil.getBoolean(mContext, "KEY_DIMISSION_ADMIN") || Utility.isAdmin(mContext);
            bundle.putBoolean("EXTRA_IS_SHOW_RESIGN", admin);
            intent.putExtras(bundle);
            startActivity(intent);
            // Must follow startActivity so that the slide animation applies to the transition just
            // started.
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    };

    private void initHeaderFooterView() {
        // Init Header View
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.lisit_header_contact_list, null);

        // Setting the header here is what creates the position offset that the scroll listener
        // subtracts.
        mAdapter.setHeaderView(headerView);

        headerView.findViewById(R.id.department_layout).setOnClickListener(headerViewOnClickListener);
        headerView.findViewById(R.id.chat_layout).setOnClickListener(headerViewOnClickListener);
        headerView.findViewById(R.id.search_layout).setOnClickListener(headerViewOnClickListener);
        // Kept in a final local so the asynchronous subordinate check below can hide it.
        final View subordinateLayout = headerView.findViewById(R.id.subordinate_layout);
        subordinateLayout.setOnClickListener(headerViewOnClickListener);
        headerView.findViewById(R.id.follow_layout).setOnClickListener(headerViewOnClickListener);

        headerView.findViewById(R.id.customer_contact_layout).setOnClickListener(headerViewOnClickListener);
        // The customer contact row is hidden when Module.contact appears in the disabled module
        // list.
        int vis = Utility.getDisabledModuleList().contains(com.zalmevel.teams.model.Module.contact) ? View.GONE : View.VISIBLE;
        headerView.findViewById(R.id.customer_contact_layout).setVisibility(vis);

        // Init Footer View
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footview_invitation, null);
        mAdapter.setFooterView(footerView);

        // The footer's ll_foot_invitation block is always hidden; only the invitation entrance is
        // toggled later.
        footerView.findViewById(R.id.ll_foot_invitation).setVisibility(View.GONE);
        invitationEntrance = footerView.findViewById(R.id.invitation);

        invitationEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtility.showInviteAlert(mContext);
            }
        });

        // The subordinate row is hidden only when the query emits false. An error is just printed,
        // which leaves the row visible. The subscription joins the composite so that it is
        // cancelled in onDestroyView.
        subscription.add(
                mEmployeeManage.hasSubOrdinate(mLoginUserId)//查询我的直属下属
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() { }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Boolean hasSubOrdinate) {
                                if (!hasSubOrdinate) {
                                    subordinateLayout.setVisibility(View.GONE);
                                }
                            }
                        }));
    }

    /**
     * 网络接口
     */
    private EmployeeManage mEmployeeManage;

    /**
     * Collects every Rx subscription of the current view. clear() in onDestroyView unsubscribes
     * them but keeps the composite usable, so a recreated view can add new ones.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    /**
     * The permission map is accepted only when its cookie equals this callback's id, the same id
     * that getUserList passes to querySystemPermissionConfig. A match redraws the list, provided
     * the adapter has been created.
     */
    private BaseEmployeeManageCallback callback = new BaseEmployeeManageCallback() {

        @Override
        public void onReturnTenantPermissionMap(long cookie, Map<String, Boolean> tmpTenantMap) {
            super.onReturnTenantPermissionMap(cookie, tmpTenantMap);
            if (cookie != getCallbackId()) {
                return;
            }

            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 注册一个广播
     */
    private void registerBroadcastReceiver() {
        // Registered on each onViewCreated and unregistered in onDestroyView, so registrations and
        // unregistrations stay paired one to one.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_USERINFO_UPDATE");
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * 广播接收器
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any user info update reloads the whole list with the current resign setting.
            if ("ACTION_USERINFO_UPDATE".equals(action)) {
                getUserList();
            }
        }
    };

    @Override
    protected void onAccountChanged(boolean reLaunchAction) {
        super.onAccountChanged(reLaunchAction);

        // The listener is removed from the old instance before the new one is fetched, so the
        // callback does not stay registered on the previous account's manager.
        if (null != mEmployeeManage) {
            mEmployeeManage.unRegEmployeeManageListener(callback);
        }

        mEmployeeManage = EmployeeManage.getInstance(mContext);

        mEmployeeManage.regEmployeeManageListener(callback);

        getUserList();
    }

    private void getUserList() {
        // onCompleted and onError both hide the progress dialog and stop the refresh spinner, so a
        // failed load still ends the pull gesture. onNext renders each emitted list.
        subscription.add(mEmployeeManage.rxGetUserList("", showIncludeResign)
                .subscribe(new Subscriber<ArrayList<EmployeeInfo>>() {

                    @Override
                    public void onCompleted() {
                        showProgressDialog(false);
                        if (pullRefreshLayout.isRefreshing()) {
                            pullRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showProgressDialog(false);
                        if (pullRefreshLayout.isRefreshing()) {
                            pullRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<EmployeeInfo> employees) {
                        renderUserList(employees);
                    }
                }));

        // Runs on every reload; the answer arrives in callback.onReturnTenantPermissionMap, which
        // then redraws the adapter.
        mEmployeeManage.querySystemPermissionConfig(callback.getCallbackId());
    }

    private void renderUserList(ArrayList<EmployeeInfo> employees) {
        // The sidebar letters are built from the adapter's index map, so this call must come after
        // setNewData.
        mAdapter.setNewData(UserListItem.transformEmployeeList(employees));

        sidebar.setCharLetters(mAdapter.arrangeIndexMap());

        // Counts employees whose status is normal, stopping once the count passes 2, because only
        // fewer than 2 versus 2 or more matters. One normal employee shows the invitation
        // entrance; two hide it.
        int normalCount = 0;
        for (EmployeeInfo employeeInfo: employees) {
            if (EmployeeInfo.EmployeeStatus.normal.name().equals(employeeInfo.getStatus())) {
                normalCount ++ ;
            }
            if (normalCount > 2) {
                break;
            }
        }

        if (normalCount < 2) {
            invitationEntrance.setVisibility(View.VISIBLE);
        } else {
            invitationEntrance.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        //当fragment隐藏或者可见的时候。需要重新设置ations
        if (!hidden) {
            // When the fragment becomes visible again, the action bar is restored, because another
            // fragment may have changed it while this one was hidden.
            setupActionBar();
        }
    }

    /**
     * Shows the bar if it is hidden, turns off the default title, the dropdown title and
     * navigation, and clears the subtitle; the custom title comes from setCustomTitle in
     * onViewCreated.
     */
    private void setupActionBar() {
        if (!getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setDropDownTitleTypeView(false);
        showNavigationActionBarEnable(false);
        setCustomSubTitle("");
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The invite menu is inflated only under this condition. onPrepareOptionsMenu checks the
        // same condition before findItem, so menu_invite exists whenever its icon is set.
        if (Utility.isShowInvitation(mContext)) {
            getActivity().getMenuInflater().inflate(R.menu.fragment_contact, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (Utility.isShowInvitation(mContext)) {
            MenuItem addItem = menu.findItem(R.id.menu_invite);
            addItem.setIcon(ThemeUtils.getInviteIcon());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_invite) {
            // Shows the invite dialog, then still passes the item on to the superclass.
            AlertUtility.showInviteAlert(mContext);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the views are unbound, clearing the subscriptions stops pending results from
        // reaching the nulled fields. Unregistering the receiver pairs with
        // registerBroadcastReceiver.
        unbinder.unbind();

        subscription.clear();
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the null check covers the case where the
        // manager was never obtained.
        if (null != mEmployeeManage) {
            mEmployeeManage.unRegEmployeeManageListener(callback);
        }
    }
}
