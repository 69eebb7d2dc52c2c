/*
 * Shows a searchable, letter-indexed list of members for the whole company, one department or one
 * org group, depending on the boolean extras read in initialize. Data arrives in two steps:
 * reLoadData subscribes to an Rx load from EmployeeManage, fills the adapter from each emission
 * and then issues a server request. The result of that request comes back through the registered
 * callback, which either replaces the rows (empty search key) or appends them (non-empty key).
 * isDataLoading is set by the three request helpers and cleared only in the callbacks'
 * onApiFinished, so at most one request is outstanding at a time. Listeners are registered in
 * onCreate before initialize starts the first load, and they are unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.MembersAdapter;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.InvitationEntrance;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OptionList;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 成员列表
 * @className：MemberListActivity
 * @packageName：com.zalmevel.teams.activity
 */
@Deprecated
public class MemberListActivity extends BaseActivity {
    /**
     * 模块标示：是否从部门跳转过来
     */
    public static final String EXTRA_FROM_DEPARTMENT = "EXTRA_FROM_DEPARTMENT";
    /**
     * 模块标示：是否从组织分组跳转过来
     */
    public static final String EXTRA_FROM_ORG_GROUP = "EXTRA_FROM_ORG_GROUP";
    /**
     * 模块标示：部门ID列表
     */
    public static final String EXTRA_DEPARTMENT_IDS = "EXTRA_DEPARTMENT_IDS";
    /**
     * 模块标示：部门对象
     */
    public static final String EXTRA_DEPARTMENT_OBJECT = "EXTRA_DEPARTMENT_OBJECT";
    /**
     * 模块标示：组织分组对象
     */
    public static final String EXTRA_ORGGROUP_OBJECT = "EXTRA_ORGGROUP_OBJECT";
    /**
     * 模块标示：是否选中
     */
    public static final String EXTRA_IS_SELECTED = "EXTRA_IS_SELECTED";

    /**
     * Pull-to-refresh container. Its spinner is stopped in both callbacks' onApiFinished, because
     * the refresh listener starts requests without a progress dialog.
     */
    private CSwipeRefreshLayout mPullRefreshLayout;
    private ListView mListView;
    private SideBar mSideBar;
    /**
     * Search box inside the list header. Typing filters the adapter locally through performSearch,
     * while the keyboard's search action sends the keyword to the server.
     */
    private EditText           searchEditText;
    /**
     * Letter overlay handed to the side bar in initialize, so the side bar can show the letter
     * being touched.
     */
    private TextView           dialog;
    /**
     * Invitation view in the list footer. initList decides whether it is visible.
     */
    private InvitationEntrance mInvitationEntrance;
    /**
     * Second invitation area in the footer. Every branch of initList sets it to GONE, so only
     * mInvitationEntrance can ever appear.
     */
    private LinearLayout mLayout_Invitation;
    /**
     * Footer inflated once. initList removes it and adds it back after each full load so that it
     * stays the last row.
     */
    private View                        footView;
    private View                        scrollTipView;
    /**
     * Header checkbox that switches mIncludeDissmission and reloads. It is a second control, next
     * to the menu item, for the same flag.
     */
    private CheckBox                    mCheckBox_Include;
    private EmployeeManage      mEmployeeManage;
    private WatchingManage      mWatchingManage;

    private MembersAdapter      mAdapter;
    /**
     * Guard shared by getUserList, getUserListByDepartment and getUserListByOrgGroup. It is set
     * before a request goes out and cleared only in onApiFinished, so a call made while a request
     * is pending is dropped, not queued.
     */
    private boolean             isDataLoading         = false;
    /**
     * Read once from the intent. Together with isFromOrgGroup it chooses which request is sent and
     * which callback method accepts the result. The request paths test the department flag first.
     */
    private boolean             isFromDepartment      = false;
    private boolean             isFromOrgGroup        =false;
    private Department mDepartment;
    private OrgGroup   mOrgGroup;
    /**
     * Department id list passed to rxLoadMemberList. It stays null unless the screen was opened
     * from a department.
     */
    private ArrayList<String>   mDepartmentIds;
    private MenuItem            menuItem;
    /**
     * Whether dismissed members are included. The menu item and the checkbox both set it, and it
     * is passed to every load and request.
     */
    private boolean             mIncludeDissmission   = false;

    /**
     * Callback for follow and unfollow calls. Only onApiFinished adds behaviour: it hides the
     * progress dialog, clears the loading guard and stops the refresh spinner. The other overrides
     * only delegate to the base class.
     */
    BaseWatchingManageCallback  mBaseWatchingManageCallback   = new BaseWatchingManageCallback() {

                                                                  public void onApiFinished()
                                                                  {
                                                                      super.onApiFinished();
                                                                      showProgressDialog(false);
                                                                      isDataLoading = false;
                                                                      mPullRefreshLayout
                                                                              .setRefreshing(false);
                                                                  }


                                                                  public void onFollowPeopleSuccess(
                                                                          Watch watch,
                                                                          Watch.RelationStatus currentStatus)
                                                                  {
                                                                      super.onFollowPeopleSuccess(watch,
                                                                              currentStatus);
                                                                  }


                                                                  public void onUnFollowPeopleSuccess(
                                                                          Watch watch)
                                                                  {
                                                                      super.onUnFollowPeopleSuccess(watch);
                                                                  }

                                                              };

    /**
     * Callback that receives member lists from EmployeeManage. Each success method accepts only
     * results tagged with this callback's own id and only in the matching mode, so a single
     * registered listener serves all three modes.
     */
    private BaseEmployeeManageCallback callback               = new BaseEmployeeManageCallback() {


                                                                  // Clearing isDataLoading here is what lets the next
                                                                  // request helper run. If it were not cleared, every
                                                                  // later refresh, search or reload request would be
                                                                  // skipped silently.
                                                                  public void onApiFinished()
                                                                  {
                                                                      super.onApiFinished();

                                                                      showProgressDialog(false);
                                                                      isDataLoading = false;
                                                                      mPullRefreshLayout
                                                                              .setRefreshing(false);
                                                                  }


                                                                  public void onGetUserListSuccess(
                                                                          long callbackId,
                                                                          String searchKey,
                                                                          ArrayList<EmployeeInfo> list)
                                                                  {
                                                                      super.onGetUserListSuccess(
                                                                              callbackId,
                                                                              searchKey, list);
                                                                      // Company-wide results are used only when neither
                                                                      // the department flag nor the org-group flag is set.
                                                                      // Lists requested under another callback id are
                                                                      // ignored.
                                                                      if (callbackId == this
                                                                              .getCallbackId()
                                                                              && !isFromDepartment
                                                                              && !isFromOrgGroup)
                                                                      {
                                                                          // The entries are copied into a new list before the
                                                                          // incoming list is cleared below. Clearing the
                                                                          // incoming list therefore does not empty the list
                                                                          // that was just handed to initList or addListItem.
                                                                          ArrayList<EmployeeInfo> mList = new ArrayList<EmployeeInfo>();
                                                                          for (EmployeeInfo info : list)
                                                                          {
                                                                              mList.add(info);
                                                                          }

                                                                          // An empty key means a full load, and the adapter
                                                                          // contents are replaced. A keyword means a server
                                                                          // search, and the matches are appended after the
                                                                          // rows already shown; for example, searching "li"
                                                                          // adds the matches below the current list.
                                                                          if (TextUtils
                                                                                  .isEmpty(searchKey))
                                                                          {
                                                                              initList(mList);

                                                                          } else
                                                                          {
                                                                              addListItem(mList);

                                                                          }
                                                                          list.clear();
                                                                      }

                                                                  }


                                                                  public void onGetUserListError(
                                                                          long callbackId,
                                                                          String message)
                                                                  {
                                                                      super.onGetUserListError(
                                                                              callbackId,
                                                                              message);
                                                                  }


                                                                  public void onGetUserListByDepartmentSuccess(
                                                                          long callbackId,
                                                                          ArrayList<EmployeeInfo> list,
                                                                          String searchKey)
                                                                  {
                                                                      super.onGetUserListByDepartmentSuccess(
                                                                              callbackId, list,
                                                                              searchKey);
                                                                      // Department results are accepted only in department
                                                                      // mode. Unlike the company-wide branch, the list is
                                                                      // passed on as it is, without being copied or
                                                                      // cleared.
                                                                      if (callbackId == this
                                                                              .getCallbackId()
                                                                              && isFromDepartment)
                                                                      {
                                                                          if (TextUtils
                                                                                  .isEmpty(searchKey))
                                                                          {
                                                                              initList(list);

                                                                          } else
                                                                          {
                                                                              addListItem(list);
                                                                          }
                                                                      }
                                                                  }


                                                                  public void onGetUserListByOrgGroupSuccess(
                                                                          long callbackId,
                                                                          ArrayList<EmployeeInfo> list,
                                                                          String searchKey)
                                                                  {
                                                                      super.onGetUserListByOrgGroupSuccess(
                                                                              callbackId, list,
                                                                              searchKey);
                                                                      // Org-group results follow the same rule as
                                                                      // department results: an empty key replaces the rows
                                                                      // and a keyword appends them.
                                                                      if (callbackId == this
                                                                              .getCallbackId()
                                                                              && isFromOrgGroup)
                                                                      {
                                                                          if (TextUtils
                                                                                  .isEmpty(searchKey))
                                                                          {
                                                                              initList(list);

                                                                          } else
                                                                          {
                                                                              addListItem(list);
                                                                          }
                                                                      }

                                                                  }


                                                              };

    /**
     * The listeners are registered before initialize runs, because initialize calls reLoadData.
     * Requests started from there report back through callback and mBaseWatchingManageCallback, so
     * the listeners must already be in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_list);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.groupmember));
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(callback);
        mWatchingManage = WatchingManage.getInstance(mContext);
        mWatchingManage.regWatchingManageListener(mBaseWatchingManageCallback);
        initialize();
        bindEvents();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Unregisters both listeners so the managers stop calling back into a destroyed activity, and
     * releases the adapter's image loader. The null checks cover the case where onCreate did not
     * get as far as creating them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mEmployeeManage != null) {
            mEmployeeManage.unRegEmployeeManageListener(callback);
        }
        if (mWatchingManage != null) {
            mWatchingManage.unRegWatchingManageListener(mBaseWatchingManageCallback);
        }
        if (mAdapter != null) {
            mAdapter.gc_imageLoader();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the single right-hand action item that onOptionsItemSelected can retitle.
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The right-hand item is hidden in both modes. The reference is still saved below so that
        // onOptionsItemSelected can change its title.
        if (isFromDepartment)
        {
            MenuItem item = menu.findItem(R.id.menu_right);
            item.setVisible(false);
        }else{
            MenuItem item = menu.findItem(R.id.menu_right);
            item.setVisible(false);
        }

        menuItem = menu.findItem(R.id.menu_right);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_right:
                // Toggles inclusion of dismissed members and switches the menu label between show
                // and hide. It then reloads with the new flag.
                if (mIncludeDissmission)
                {
                    mIncludeDissmission = false;
                    menuItem.setTitle(R.string.show_leave_the_job);
                } else
                {
                    mIncludeDissmission = true;
                    menuItem.setTitle(R.string.hide_leave_the_job);
                }
                reLoadData();
                break;
            case android.R.id.home:

                onBackPressed();
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the mode and its data from the intent, builds the header and footer, attaches the
     * adapter and starts the first load. It must run after the managers are set in onCreate,
     * because reLoadData uses mEmployeeManage.
     */
    private void initialize()
    {
        isFromDepartment = getIntent().getBooleanExtra(EXTRA_FROM_DEPARTMENT, false);
        isFromOrgGroup = getIntent().getBooleanExtra(EXTRA_FROM_ORG_GROUP, false);
        if (isFromDepartment)
        {
            // In department mode the title becomes the department name when the extra is present.
            // If the object is missing, mDepartment stays null and getUserListByDepartment returns
            // early, so only the Rx load fills the list.
            mDepartment = (Department) getIntent().getSerializableExtra(EXTRA_DEPARTMENT_OBJECT);
            if (null != mDepartment)
            {
                setCustomTitle(mDepartment.getName());
            }
            mDepartmentIds = getIntent().getStringArrayListExtra(EXTRA_DEPARTMENT_IDS);
        }

        if(isFromOrgGroup){
            mOrgGroup = (OrgGroup) getIntent().getSerializableExtra(EXTRA_ORGGROUP_OBJECT);
            if (null != mOrgGroup)
            {
                setCustomTitle(mOrgGroup.getName());
            }else {
                // A missing org-group extra is replaced by a new OrgGroup. mOrgGroup is therefore
                // never null in org-group mode, and getUserListByOrgGroup always gets past its
                // null check.
                mOrgGroup = OrgGroup.newInstance();
            }
        }

        mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mListView = (ListView) findViewById(R.id.lv_users);
        // Uses the first four entries of Constants.colorRes for the refresh spinner, so that array
        // must hold at least four entries.
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
                Constants.colorRes[2], Constants.colorRes[3]);

        mSideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.tv_catalog);
        // 列表底部邀请
        footView = LayoutInflater.from(mContext).inflate(R.layout.footview_invitation, null);
        mInvitationEntrance = (InvitationEntrance) footView.findViewById(R.id.invitation);
        mLayout_Invitation = (LinearLayout) footView.findViewById(R.id.ll_foot_invitation);
        // 列表头部
        scrollTipView = LayoutInflater.from(mContext).inflate(R.layout.view_search_sort, null);
        // The header reuses a shared search/sort layout. Its button and sort control are hidden,
        // and its checkbox and search field are shown.
        Button mButton = (Button) scrollTipView.findViewById(R.id.et_worktank_search);
        mButton.setVisibility(View.GONE);
        mCheckBox_Include = (CheckBox) scrollTipView.findViewById(R.id.cb_include);
        mCheckBox_Include.setVisibility(View.VISIBLE);
        // On Jelly Bean (API 16) and older, the checkbox gets a left padding of 80dp converted to
        // pixels. Newer versions keep the padding from the layout.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            mCheckBox_Include.setPadding(Utility.dip2px(mContext, 80), 0, 0, 0);
        }
        Button bt_sort = (Button) scrollTipView.findViewById(R.id.bt_sort);
        bt_sort.setVisibility(View.GONE);
        searchEditText = (EditText) scrollTipView.findViewById(R.id.et_search);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.setHint(getString(R.string.search_workmate));
        mAdapter = new MembersAdapter(mContext);

        // The header and footer are added before setAdapter, and then the footer is removed
        // straight away. On older Android versions a footer added after setAdapter is not shown
        // unless one existed when the adapter was set, so this lets initList add the footer later.
        mListView.addHeaderView(scrollTipView);
        mListView.addFooterView(footView);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(footView);
        mSideBar.setTextView(dialog);
        // First load, run once the adapter is attached.
        reLoadData();
    }


    private void bindEvents()
    {
        // Pull-to-refresh clears the search text, which through the TextWatcher also resets the
        // local filter. It then requests the full list for the current mode without a progress
        // dialog, since the spinner already shows activity.
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                searchEditText.setText("");
                if (isFromDepartment)
                {
                    getUserListByDepartment(null, false);

                }else if(isFromOrgGroup){
                    getUserListByOrgGroup(null,false);

                }else
                {
                    getUserList(null, false);
                }

            }
        });

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterChanged(int index, String s)
            {
                // Jumps to the first member whose section matches the touched letter. The adapter
                // returns -1 when no member falls under that letter, and the list is left where it
                // is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    mListView.setSelection(position);
                }

            }
        });

        // Row clicks do nothing here. Rows respond through the adapter's MembersItemClickListener
        // set below.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mAdapter.setMembersItemClickListener(new MembersAdapter.MembersItemClickListener() {

            @Override
            public void onCardInfoClick(EmployeeInfo employeeInfo, View v)
            {
                // Opens the card screen of the member whose card was tapped, using only the
                // member's id.
                CardInfoActivity.launch(mContext,employeeInfo.getId());
            }

            @Override
            public void onOptionClick(OptionList option) {

            }
        });

        // The invitation entrance and the footer layout both open the same invite alert.
        mInvitationEntrance
                .setOnInvitationEntranceCallBack(new InvitationEntrance.InivitationEntranceCallback() {

                    @Override
                    public void onInvitationClickListener(int visible)
                    {
                        AlertUtility.showInviteAlert(mContext);
                    }
                });

        mLayout_Invitation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                AlertUtility.showInviteAlert(mContext);
            }
        });

        // 搜索框监听事件
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Filters only the rows already in the adapter and makes no network call. Clearing
                // the text restores the unfiltered rows.
                performSearch(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action queries the server. It shows a progress dialog
                // and sends the current keyword for the active mode, and the results are appended
                // through addListItem. Other actions return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String keyword = searchEditText.getText().toString();
                    showProgressDialog(true);
                    if (isFromDepartment)
                    {
                        getUserListByDepartment(keyword, true);
                    }else if(isFromOrgGroup){

                        getUserListByOrgGroup(keyword,true);
                    }
                    else
                    {
                        getUserList(keyword, true);
                    }
                    return true;
                }
                return false;
            }
        });
        mCheckBox_Include.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The flag follows the checkbox, and a full reload is started with the new value.
                if (isChecked)
                {
                    mIncludeDissmission = true;
                } else
                {
                    mIncludeDissmission = false;
                }
                reLoadData();
            }
        });

    }


    /**
     * Confirmation dialog for following or unfollowing a member, chosen by the member's current
     * relation. If the relation is approved, the follow is cancelled and the relation becomes
     * none. If it is unapproved, nothing happens. In any other case a follow is applied for. The
     * local relation is updated and the row redrawn at once, before the server answers.
     */
    private void applyDialog(String title, String message, final EmployeeInfo employeeInfo)
    {
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (Watch.RelationStatus.approved.name().equals(employeeInfo.getRelation()))
                        {
                            mWatchingManage.cancelWatchUser(employeeInfo.getId(),
                                    SharedPreferencesUtil.getLoginUserId(mContext));
                            employeeInfo.setRelation(Watch.RelationStatus.none.name());
                            mAdapter.updateItem(employeeInfo);
                        } else if (Watch.RelationStatus.unapproved.name()
                                .equals(employeeInfo.getRelation()))
                        {
                            return;
                        } else
                        {
                            mWatchingManage.applyWatchUser(employeeInfo.getId(),
                                    SharedPreferencesUtil.getLoginUserId(mContext));
                            EmployeeInfo mEmployeeInfo = employeeInfo;
                            // After applying to follow, the relation is set to approved at once
                            // when isSuperior returns true for this member, and to unapproved
                            // otherwise.
                            if (mEmployeeManage.isSuperior(mContext, mEmployeeInfo))
                            {
                                mEmployeeInfo.setRelation(Watch.RelationStatus.approved.name());
                            } else
                            {
                                mEmployeeInfo.setRelation(Watch.RelationStatus.unapproved.name());
                            }
                            mAdapter.updateItem(employeeInfo);
                        }

                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }).show();

    }

    /**
     * Shows a progress dialog and subscribes to the Rx member load for the current mode and
     * dismissed flag. Each emission hides the dialog, replaces the rows, then calls the request
     * helper for the mode. That request's result later replaces the rows again through the
     * callback, so the list is refreshed from the server.
     */
    private void reLoadData()
    {
        showProgressDialog(true);

        compositeSubscription.add(mEmployeeManage.rxLoadMemberList(null,mIncludeDissmission,isFromDepartment,mDepartmentIds,isFromOrgGroup,mOrgGroup)
                .subscribe(new Subscriber<ArrayList<EmployeeInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed. The list keeps its previous rows and no server
                        // request follows.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<EmployeeInfo> employeeInfos) {
                        showProgressDialog(false);
                        initList(employeeInfos);
                        // If the source emits twice while the first request is still pending,
                        // isDataLoading drops the second request.
                        if (isFromDepartment)
                        {
                            getUserListByDepartment(null, true);
                        }else if(isFromOrgGroup){
                            getUserListByOrgGroup(null,true);

                        }
                        else
                        {
                            getUserList(null, true);
                        }
                    }
                }));
    }

    /**
     * Company-wide request. A null keyword means a full load, which the callback turns into a
     * replacement of the rows. progress chooses whether a dialog is shown, and onApiFinished hides
     * it.
     */
    private void getUserList(String keyword, boolean progress)
    {
        if (!this.isDataLoading)
        {
            this.isDataLoading = true;
            if (progress)
            {
                showProgressDialog(true);
            }
            // The request is tagged with callback's id so that onGetUserListSuccess can recognise
            // its own reply.
            mEmployeeManage.getUserList(callback.getCallbackId(), keyword, mIncludeDissmission);
        }

    }

    /**
     * Department request. It returns at once, without touching isDataLoading, when no department
     * object was supplied.
     */
    private void getUserListByDepartment(String keyword, boolean progress) {
        if (null == mDepartment) {
            return;
        }
        if (!this.isDataLoading) {
            this.isDataLoading = true;
            if (progress) {
                showProgressDialog(true);
            }
            // The extra arguments after the department id are fixed for every call. Only the
            // keyword and the dismissed flag vary.
            mEmployeeManage.getUserListByDepartment(callback.getCallbackId(),
                    mDepartment.getId(), true, 1,
                    1000, mIncludeDissmission, keyword);
        }
    }

    /**
     * Org-group request. It works like the department version, but the null check never stops it
     * in org-group mode, because initialize always sets mOrgGroup there.
     */
    private void getUserListByOrgGroup(String keyword, boolean progress) {
        if (null == mOrgGroup) {
            return;
        }
        if (!this.isDataLoading) {
            this.isDataLoading = true;
            if (progress) {
                showProgressDialog(true);
            }
            mEmployeeManage.getUserListByOrgGroup(callback.getCallbackId(),
                    mOrgGroup.getId(), true, 1,
                    1000, mIncludeDissmission, keyword);
        }
    }

    /**
     * Runs the adapter's filter on the typed text. This works independently of the server search
     * triggered by the keyboard action.
     */
    private void performSearch(CharSequence s)
    {
        this.mAdapter.getFilter().filter(s);
    }

    /**
     * On each touch-down, hides the keyboard and clears focus from the search box when
     * Utility.isShouldHideInput says the touch warrants it for the focused view. The event is
     * always passed on, so the list still receives the touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (Utility.isShouldHideInput(v, ev))
            {
                if (searchEditText != null)
                {
                    // The keyboard is hidden using the focused view's window token, and clearing
                    // focus stops the box from getting focus back right away.
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchEditText.clearFocus();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Appends server search results to the current rows. A null or empty list is ignored, and the
     * adapter is notified once after all items are added, not once per item.
     */
    private void addListItem(List<EmployeeInfo> list)
    {
        if (list != null && list.size() > 0)
        {
            for (EmployeeInfo info : list)
            {
                mAdapter.addItem(info);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the adapter contents, then decides whether the invitation entrance is shown.
     * Without dismissed members, it appears only when the list is just the logged-in user and
     * getNormalUserCount is at most 1. With dismissed members, it appears when fewer than two
     * members have normal status. An empty or null list falls back to the normal-user count.
     */
    private void initList(List<EmployeeInfo> list)
    {
        this.mAdapter.updateListView(list);
        // 设置邀请
        if (list != null && list.size() > 0)
        {
            if (!mIncludeDissmission)
            {
                // Because size is already known to be at least 1, size < 2 means exactly one
                // entry. For example, a list holding only the logged-in user's record passes this
                // test, and a list of two never reaches the count check.
                if (list.size() < 2 && SharedPreferencesUtil.getLoginUserId(mContext).equals(list.get(0).getId()))
                {
                    if (mEmployeeManage.getNormalUserCount() <= 1)
                    {
                        mInvitationEntrance.setVisibility(View.VISIBLE);
                        mLayout_Invitation.setVisibility(View.GONE);
                    } else
                    {
                        mInvitationEntrance.setVisibility(View.GONE);
                        mLayout_Invitation.setVisibility(View.GONE);
                    }
                } else
                {
                    mInvitationEntrance.setVisibility(View.GONE);
                    mLayout_Invitation.setVisibility(View.GONE);
                }
            } else
            {
                // Counts members whose status equals the normal name. For example, three members
                // with two dismissed give num = 1, which is below 2, so the entrance is shown.
                int num = 0;
                for (EmployeeInfo info : list)
                {
                    if (EmployeeInfo.EmployeeStatus.normal.name().equals(
                            info.getStatus()))
                    {
                        num++;
                    }
                }
                if (num < 2)
                {
                    mInvitationEntrance.setVisibility(View.VISIBLE);
                    mLayout_Invitation.setVisibility(View.GONE);
                } else
                {
                    mInvitationEntrance.setVisibility(View.GONE);
                    mLayout_Invitation.setVisibility(View.GONE);
                }
            }
        } else
        {
            if (mEmployeeManage.getNormalUserCount() <= 1)
            {
                mInvitationEntrance.setVisibility(View.VISIBLE);
                mLayout_Invitation.setVisibility(View.GONE);
            } else
            {
                mInvitationEntrance.setVisibility(View.GONE);
                mLayout_Invitation.setVisibility(View.GONE);
            }
        }

        // Removing before adding keeps exactly one footer at the end of the list, however many
        // times initList runs.
        mListView.removeFooterView(footView);
        mListView.addFooterView(footView);
        // A global setting from Utility.isShowInvitation overrides every choice above. When it
        // returns false, both invitation views are hidden whatever the list contains.
        if (!Utility.isShowInvitation(mContext))
        {
            mInvitationEntrance.setVisibility(View.GONE);
            mLayout_Invitation.setVisibility(View.GONE);
        }
    }


}
