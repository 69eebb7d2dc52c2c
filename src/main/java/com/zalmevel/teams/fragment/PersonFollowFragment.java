/*
 * Shows a paged, searchable list of followed items for the one module and request flag passed in
 * the fragment arguments. On first view creation it registers callbacks with four manager
 * singletons and requests page 1; the unread-item callback then fills the list through initData
 * when its flag matches. Swipe-menu actions (follow toggle, task completion, share) record the
 * module and item id being acted on, and the matching manager callbacks use them to patch mList
 * and refresh the adapter. An idle scroll at the list's end requests the next page, and
 * pull-to-refresh restarts at page 1 without the search key. All callbacks are unregistered in
 * onDestroy.
 */
package com.zalmevel.teams.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.PersonFollowAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.BaseUnreadItemManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.UnreadItemManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.logic.impl.IWatchingManageCallback;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.UnreadItem;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class PersonFollowFragment extends Fragment {
    /**
     * Request code for the user picker opened by onShareClick; onActivityResult matches it to
     * learn which users to share mObjectId with.
     */
    private static final int REQUEST_CODE_SET_SHARE_UNFINISH = 10001;
    private CSwipeRefreshLayout mRefreshLayout;
    protected View contentView;
    private com.zalmevel.teams.model.Module mModule;
    private WatchingManage mWatchManage;
    private UnreadItemManage mUnreadItemManage;
    private ListView mListView;
    private PersonFollowAdapter mAdapter;
    private TaskManage mTaskManage;
    private Context mContext;
    private EmployeeManage mEmployeeManage;
    /**
     * Read from the "flag" argument and compared with the flag of each load result, so results
     * carrying a different flag are dropped.
     */
    private int mFlag;
    /**
     * Guards the one-time setup in onViewCreated, because onCreateView hands back the same cached
     * contentView whenever the view is recreated.
     */
    protected boolean isContentViewLoaded = false;
    private LinearLayout mBottomLinearlayout;
    private Button mButton;
    private String mUserId;
    private ImageView mImageView;
    private TextView mTextView;
    private View mEmptyView;
    private View footView2;
    /**
     * One-based page counter: reset to 1 by search and refresh, and incremented just before each
     * load-more request.
     */
    private int pageNo = 1;
    /**
     * Page size sent with every request, and the threshold mDataSize is compared against to decide
     * whether another page may exist.
     */
    private int pageSize = 15;
    /**
     * Set by onScroll when the last row, footers included, is on screen; the next page is
     * requested only while this is true.
     */
    private boolean iscanload = false;
    /**
     * When true, the next non-empty result is appended to mList instead of replacing it; initData
     * clears it once a page arrives.
     */
    private boolean isLoadMore = false;
    /**
     * Module passed with the last swipe-menu action; the manager callbacks act only when it is the
     * same object as mModule.
     */
    private com.zalmevel.teams.model.Module mOperateModule;
    private ArrayList<UnreadItem> mList = new ArrayList<UnreadItem>();
    /**
     * Size of the last non-empty page, or 0 after an empty load-more page; the scroll listener
     * compares it with pageSize.
     */
    private int mDataSize;
    /**
     * Id of the item chosen for sharing, held until the user picker returns in onActivityResult.
     */
    private String mObjectId;
    /**
     * Id of the item whose follow state was last toggled, read by the watching callbacks to patch
     * the matching row.
     */
    private String mCurrentOperateItemId;
    /**
     * Non-empty while a search is active, so load-more requests keep using the search query;
     * refresh sets it to null.
     */
    private String mSearchKey;
    /**
     * Reports the outcome of the share started from onActivityResult as a toast.
     */
    IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
        @Override
        public void onShareSuccess() {
            super.onShareSuccess();
            // Ignores the event unless the last menu action in this fragment was for its own
            // module.
            if (mModule != mOperateModule) {
                return;
            }

            showMessage(getResources().getString(R.string.share_success));
        }

        @Override
        public void onShareFaile() {
            super.onShareFaile();
            if (mModule != mOperateModule) {
                return;
            }
            showMessage(getResources().getString(R.string.share_fail));
        }
    };
    /**
     * On follow or unfollow success, flips the watched flag of the row with mCurrentOperateItemId,
     * redraws the list and broadcasts so follow counts can be refreshed.
     */
    IWatchingManageCallback watchingManageCallback = new BaseWatchingManageCallback() {
        @Override
        public void onDeleteFollowSuccess() {
            super.onDeleteFollowSuccess();
            // Same module guard as the share callback; without it, a follow change for another
            // module would show a toast and patch rows here.
            if (mModule != mOperateModule) {
                return;
            }
            showMessage(getResources().getString(R.string.nav_follow_cancel_success));
            // Marks the row as no longer followed; the row stays in the list until the next
            // reload.
            updateListData(mCurrentOperateItemId, false);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // Broadcast goes out only after the local list is patched, carrying mOperateModule as
            // its payload.
            refreCount();
        }

        public void onPutFollowSuccess() {
            super.onPutFollowSuccess();
            if (mModule != mOperateModule) {
                return;
            }

            showMessage(getResources().getString(R.string.unfinsh_has_followed_success));
            updateListData(mCurrentOperateItemId, true);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            refreCount();
        }
    };

    /**
     * Uses mContext, which is set in onCreate, so this must not be called before onCreate has run.
     */
    protected void showMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * After a task status change succeeds, copies the finished flag from the returned task onto
     * each list row with the same id, then redraws.
     */
    private ITaskManageCallback taskCallBack = new BaseTaskManageCallback() {

        public void onUpdateTaskInfoSuccess(String taskId,
                                            Task task) {
            super.onUpdateTaskInfoSuccess(taskId, task);

            if (mModule != mOperateModule) {
                return;
            }

            // update item
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    UnreadItem hasReadItem = mList.get(i);
                    // A null task, an empty id or a row without an id leaves that row unchanged;
                    // only exact id matches are updated.
                    if (task != null && !TextUtils.isEmpty(taskId) && hasReadItem != null
                            && !TextUtils.isEmpty(hasReadItem.getId())
                            && hasReadItem.getId().equals(taskId)) {
                        hasReadItem.setFinished(task.isFinished());
                    }
                }
            }

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }

            showMessage(getResources().getString(R.string.modify_task_status_success));
        }
    };

    /**
     * Receives each loaded page; pages whose flag differs from mFlag are ignored.
     */
    BaseUnreadItemManageCallback unreadcallback = new BaseUnreadItemManageCallback() {
        @Override
        public void OnloadUnreadItemSuccess(ArrayList<UnreadItem> list, int flag) {
            super.OnloadUnreadItemSuccess(list, flag);
            if (flag == mFlag) {
                initData(list);
            }
        }
    };

    /**
     * Applies one page of results. A non-empty page with isLoadMore set is appended; otherwise it
     * replaces mList. An empty page while loading more shows "no more data", ends paging and keeps
     * the list. An empty first page clears the list and shows mEmptyView as a footer.
     */
    private void initData(ArrayList<UnreadItem> list) {
        // Stops the refresh spinner and removes the wait view added in onViewCreated, whatever the
        // result.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.removeWaitView();
        footView2.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            // The empty-state footer is taken off before real rows are shown.
            mListView.removeFooterView(mEmptyView);
            // A non-empty page sets mDataSize to its size. An empty load-more page sets it to 0
            // below, so the scroll logic treats the previous page as the last one.
            mDataSize = list.size();
            // The first non-empty result creates the adapter over mList; afterwards the adapter is
            // kept and only mList changes, followed by notifyDataSetChanged.
            if (mAdapter == null) {
                mList.addAll(list);
                mAdapter = new PersonFollowAdapter(getActivity(), mList, mModule);
                mAdapter.setOnMenuclickListener(menuclickListener);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setModule(mModule);
                // A load-more page is appended: with 15 rows shown and a second page of 15, mList
                // ends with 30 rows.
                if (isLoadMore) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                } else {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (isLoadMore) {
                mDataSize = 0;
                isLoadMore = false;
                // "No more data" is shown only when rows are already listed, so an empty list
                // never carries that footer.
                if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                    footView2.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) footView2.findViewById(R.id.tv_text);
                    textView.setText(getString(R.string.no_more_data));
                }
            } else {
                mList.clear();
                if (mAdapter == null) {
                    mAdapter = new PersonFollowAdapter(getActivity(), mList, mModule);
                    mAdapter.setOnMenuclickListener(menuclickListener);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setModule(mModule);
                    mAdapter.notifyDataSetChanged();
                }
                footView2.setVisibility(View.GONE);
                // Removing before adding keeps mEmptyView from being added as a footer twice when
                // the list is empty again.
                mListView.removeFooterView(mEmptyView);
                mListView.addFooterView(mEmptyView);
            }
        }
    }

    /**
     * Sets the watched flag on every row whose id equals the given id; an empty id matches no row.
     * The parameter hides the field of the same name.
     */
    private void updateListData(String mCurrentOperateItemId, boolean isFollowed) {
        // update item
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                UnreadItem hasReadItem = mList.get(i);
                if (!TextUtils.isEmpty(mCurrentOperateItemId) && hasReadItem != null
                        && !TextUtils.isEmpty(hasReadItem.getId()) && hasReadItem.getId().equals(mCurrentOperateItemId)) {
                    hasReadItem.setWatched(isFollowed);
                }
            }
        }
    }

    /**
     * Closes every swiped-open row and returns true, or returns false if none is open. A list
     * holding just -1 counts as no open row: open items [3] closes row 3 and returns true, while
     * [-1] returns false.
     */
    public boolean closeOpenItems() {
        if (mAdapter != null && mAdapter.getOpenItems() != null && mAdapter.getOpenItems().size() > 0) { // open item
            // exist
            if (mAdapter.getOpenItems().size() == 1 && mAdapter.getOpenItems().get(0) == -1) {
                return false;
            }
            for (Integer position : mAdapter.getOpenItems()) {
                mAdapter.closeItem(position);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mFlag stays 0 and mModule stays null.
        if (getArguments() != null) {
            mFlag = getArguments().getInt("flag");
            mModule = (com.zalmevel.teams.model.Module) getArguments().getSerializable("module");
        }

        // The hosting activity is kept as the context for toasts, managers and inflation.
        mContext = getActivity();
    }

    /**
     * Does nothing while the fragment is hidden. A search, or a cleared key, always restarts at
     * page 1, and isLoadMore is cleared then, so the result replaces the list.
     */
    public void onSearch(String key) {
        // A hidden fragment ignores the search, so only the visible page reacts to the key.
        if (!isVisible()) {
            return;
        }
        isLoadMore = false;
        // Stored so that later scroll-triggered pages repeat the same query.
        mSearchKey = key;
        if (!TextUtils.isEmpty(key)) {
            pageNo = 1;
            mUnreadItemManage.getSearchFollowItemList(mUserId, mModule, pageNo,
                    pageSize, mFlag, key);// 进行搜索
        } else {
            pageNo = 1;
            mUnreadItemManage.getFollowItemlist(mUserId, mModule, pageNo,
                    pageSize, mFlag);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRefreshLayout != null) {
            // Removes the wait view when the fragment stops, so it is not left on screen.
            mRefreshLayout.removeWaitView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is detached from its old parent before being returned, since a view can
        // have only one parent.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(
                R.layout.unfinished_things_fragment_layout, null);
        mRefreshLayout = (CSwipeRefreshLayout) contentView
                .findViewById(R.id.refresh_layout);
        // Uses the first four entries of Constants.colorRes for the refresh spinner.
        mRefreshLayout
                .setColorSchemeResources(Constants.colorRes[0],
                        Constants.colorRes[1], Constants.colorRes[2],
                        Constants.colorRes[3]);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Manager registration, the first request and view setup run once per fragment instance,
        // not on each view recreation.
        if (!isContentViewLoaded) {
            // Logged-in user id sent with every list, follow and report request.
            mUserId = SharedPreferencesUtil.getLoginUserId(mContext);

            // get instance
            mEmployeeManage = EmployeeManage.getInstance(mContext);
            // Each registration here is paired with an unregistration in onDestroy.
            mEmployeeManage.regEmployeeManageListener(employeeManageCallback);
            mTaskManage = TaskManage.getInstance(mContext);
            mTaskManage.regTaskManageListener(taskCallBack);
            mWatchManage = WatchingManage.getInstance(mContext);
            mWatchManage.regWatchingManageListener(watchingManageCallback);
            mUnreadItemManage = UnreadItemManage.getInstance(mContext);
            mUnreadItemManage.regdocumentManageListener(unreadcallback);
            // load data
            mUnreadItemManage.getFollowItemlist(mUserId, mModule,
                    pageNo, pageSize, mFlag);
            // init view
            initView(view);
            // Picks the empty-state text for this module, replacing the generic text set in
            // initView; modules not listed keep a generic "no followed items" text.
            if (mModule == com.zalmevel.teams.model.Module.task) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_task));
            } else if (mModule == com.zalmevel.teams.model.Module.document) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_document));
            } else if (mModule == com.zalmevel.teams.model.Module.customer) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_customer));
            } else if (mModule == com.zalmevel.teams.model.Module.contact) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_customer_contactor));
            } else if (mModule == com.zalmevel.teams.model.Module.saleChance) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_sale_chance));
            } else if (mModule == com.zalmevel.teams.model.Module.production) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_product));
            } else if (mModule == com.zalmevel.teams.model.Module.competitor) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_competitor));
            } else if (mModule == com.zalmevel.teams.model.Module.marketActivity) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_markactivity));
            } else if (mModule == com.zalmevel.teams.model.Module.contract) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_contract));
            } else if (mModule == com.zalmevel.teams.model.Module.workflow) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_work_flow));
            } else if (mModule == com.zalmevel.teams.model.Module.mainline) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_work_target));
            } else if (mModule == com.zalmevel.teams.model.Module.clue) {

                mTextView.setText(getResources().getString(
                        R.string.no_follow_clue));
            } else if (mModule == com.zalmevel.teams.model.Module.orderform) {
                mTextView.setText(getResources().getString(
                        R.string.no_follow_orderform));
            } else if (mModule == com.zalmevel.teams.model.Module.price) {
                mTextView.setText(getResources().getString(
                        R.string.no_follow_price));
            } else if (mModule == com.zalmevel.teams.model.Module.capital) {
                mTextView.setText(getResources().getString(
                        R.string.no_follow_capital));
            } else if (mModule == com.zalmevel.teams.model.Module.formdatareport) {
                mTextView.setText(getResources().getString(
                        R.string.no_follow_formdatareport));
            } else {
                mTextView.setText(getResources().getString(
                        R.string.no_follow_matter));
            }
            // Opens the detail screen for the tapped row according to mModule; rows without an id
            // are ignored.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        com.zalmevel.teams.model.Module module = mModule;
                        // The list's own adapter wraps the footers, whose data is null, so tapping
                        // a footer gives null and does nothing.
                        UnreadItem saleChance = (UnreadItem) parent
                                .getAdapter().getItem(position);
                        if (saleChance != null
                                && !TextUtils.isEmpty(saleChance.getId())) {
                            String itemId = saleChance.getId();
                            // Documents open DocumentDetailActivity with the item id in the FILEID
                            // extra.
                            if (module == com.zalmevel.teams.model.Module.document) {
                                Intent intent = new Intent(mContext,
                                        DocumentDetailActivity.class);
                                intent.putExtra("FILEID", itemId);
                                startActivity(intent);
                            } else if (module == com.zalmevel.teams.model.Module.contact) {
                                ContactsDetailActivity.launch(getActivity(),
                                        saleChance.getId(), null, false, "");
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else if (module == com.zalmevel.teams.model.Module.task) {
                                OpenIntentUtilty.goTaskInfo(mContext, itemId);
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else if (module == com.zalmevel.teams.model.Module.customer) {
                                OpenIntentUtilty.goCustomerInfo(mContext, itemId);
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else if (module == com.zalmevel.teams.model.Module.workflow) {
                                OpenIntentUtilty.goWorkflowInfo(mContext, itemId);
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else if (module == com.zalmevel.teams.model.Module.mainline) {
                                Intent intent = OpenIntentUtilty
                                        .getOpenWorktragetInfoIntent(mContext,
                                                itemId);
                                startActivity(intent);
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else if (module == com.zalmevel.teams.model.Module.formdatareport) {
                                // The report URL is the API host plus "mobile/formdatareport/",
                                // the user id, "/", the item id and the session id as a jsessionid
                                // query parameter.
                                String url = "";
                                if (!TextUtils.isEmpty(itemId)) {
                                    url = APIConst.getHost(mContext) + "mobile/formdatareport/"
                                            + mUserId + "/" + itemId
                                            + "?jsessionid="
                                            + SharedPreferencesUtil.getSessionId(mContext);
                                }
                                OpenIntentUtilty.switchToH5Mode(mContext, url,
                                        getString(R.string.str_data_report));
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else if (module == com.zalmevel.teams.model.Module.clue
                                    || module == com.zalmevel.teams.model.Module.production
                                    || module == com.zalmevel.teams.model.Module.saleChance
                                    || module == com.zalmevel.teams.model.Module.competitor
                                    || module == com.zalmevel.teams.model.Module.marketActivity
                                    || module == com.zalmevel.teams.model.Module.orderform
                                    || module == com.zalmevel.teams.model.Module.capital
                                    || module == com.zalmevel.teams.model.Module.price
                                    || module == com.zalmevel.teams.model.Module.contract) {
                                // These modules open the row's mobileWebUrl in a web view; a row
                                // without that URL does nothing, and modules not matched anywhere
                                // do nothing.
                                if (saleChance != null && !TextUtils.isEmpty(saleChance.getMobileWebUrl())) {
                                    OpenIntentUtilty.openWebViewActivity(mContext, itemId, saleChance.getMobileWebUrl());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while navigating is printed and swallowed, so a failed tap
                        // leaves the list as it was.
                        e.printStackTrace();
                    }
                }
            });

            // Set only after setup, so a later onViewCreated skips all of it.
            isContentViewLoaded = true;
            // Shows a waiting layout at list position 0 until initData or onStop removes it.
            mRefreshLayout.addListWaitView(0, R.layout.unfinish_delay_wait_view);
        }
    }

    /**
     * Handles the adapter's swipe-menu actions; each one records the row's module and closes open
     * rows before issuing its request.
     */
    private PersonFollowAdapter.MenuclickListener menuclickListener = new PersonFollowAdapter.MenuclickListener() {
        @Override
        public void onFollowMenuClick(UnreadItem hasReadItem, View view, com.zalmevel.teams.model.Module module) {
            mOperateModule = module;
            closeOpenItems();
            String currentClickItemId = hasReadItem.getId();
            mCurrentOperateItemId = currentClickItemId;
            // A followed row is unfollowed and an unfollowed one followed, each with two manager
            // calls. The requests carry mModule, while the callback guard compares the module
            // passed in here.
            if (hasReadItem.isWatched()) {//已经关注，执行取消关注。
                mWatchManage.deleteFollow(currentClickItemId, mModule);
                mWatchManage.deleteWatch(mUserId, currentClickItemId, mModule);
            } else {
                mWatchManage.putFollow(currentClickItemId, mModule);
                mWatchManage.insertWatch(mUserId, currentClickItemId, mModule);
            }
        }

        @Override
        public void onCompleteClick(UnreadItem item, View view, com.zalmevel.teams.model.Module module) {
            mOperateModule = module;
            closeOpenItems();
            // Builds a Task holding only the id and the toggled status, and submits it as a status
            // change; taskCallBack patches the row on success.
            Task task = new Task();
            task.setId(item.getId());
            if (!item.isFinished()) {// 未完成 执行完成操作
                task.setFinished(true);
                task.setStatus(Task.TaskStatus.finished);
                mTaskManage.modifyTaskInfo(task, Task.TaskProperty.status, true);
            } else {
                task.setFinished(false);
                task.setStatus(Task.TaskStatus.todo);
                mTaskManage.modifyTaskInfo(task, Task.TaskProperty.status, true);
            }
        }

        @Override
        public void onShareClick(UnreadItem item, View view, com.zalmevel.teams.model.Module module) {
            mOperateModule = module;
            closeOpenItems();
            mObjectId = item.getId();
            // Opens the user picker; the chosen ids come back in onActivityResult under
            // REQUEST_CODE_SET_SHARE_UNFINISH.
            OpenIntentUtilty.openSelectUsers(PersonFollowFragment.this, REQUEST_CODE_SET_SHARE_UNFINISH, null, false, getString(R.string.title_activity_select_user_share));
        }

        @Override
        public void onSwipeStartOpen() {
            // Pull-to-refresh is disabled while a row is being swiped, so the two gestures do not
            // compete; onHandlerRelease turns it back on.
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onHandlerRelease() {
            mRefreshLayout.setEnabled(true);
        }

        @Override
        public void onSwipeUpdate() {
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onSwipeStartClose() {
            mRefreshLayout.setEnabled(false);
        }
    };

    /**
     * Broadcasts WATCH_COUNT_BROADCAST_ACTION with the module of the last action as the "OBJECT"
     * extra; it needs the fragment to be attached, since it calls getActivity.
     */
    private void refreCount() {
        Intent intent = new Intent();
        intent.setAction(Constants.WATCH_COUNT_BROADCAST_ACTION);
        intent.putExtra("OBJECT", mOperateModule);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Builds the empty-state view and the paging footer, then wires the scroll-driven paging and
     * the pull-to-refresh listener.
     */
    private void initView(View view) {

        mListView = (ListView) view.findViewById(R.id.unfinish_listview);
        mEmptyView = LayoutInflater.from(mContext).inflate(
                R.layout.unfinish_empty_layout, null);
        mBottomLinearlayout = (LinearLayout) mEmptyView
                .findViewById(R.id.unfinish_empty_linearlayout);
        // The empty view's bottom bar and commit button are hidden; only the image and text are
        // used.
        mBottomLinearlayout.setVisibility(View.GONE);
        mButton = (Button) mEmptyView.findViewById(R.id.unfinish_commit_button);
        mButton.setVisibility(View.GONE);
        mImageView = (ImageView) mEmptyView
                .findViewById(R.id.unfinish_empty_imageview);
        mImageView.setImageResource(R.drawable.follow_empty_icon);
        mTextView = (TextView) mEmptyView
                .findViewById(R.id.unfinish_empty_text);
        mTextView.setText(getResources().getString(R.string.follow_empty_text));

        footView2 = LayoutInflater.from(mContext).inflate(
                R.layout.view_common_footview, null);
        ((TextView) footView2.findViewById(R.id.tv_text)).setText("");
        // Added as a footer that cannot be selected and has null data, so it shows loading or
        // end-of-list text without acting as a row.
        mListView.addFooterView(footView2, null, false);
        footView2.setVisibility(View.GONE);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs on every scroll-state change: a short last page (7 of 15) marks the end and
                // shows "no more data", while a full page (15 of 15) shows the loading text and
                // arms isLoadMore. A size above pageSize changes neither.
                if (mDataSize < pageSize) {
                    if (mAdapter != null && mAdapter.getList() != null && mAdapter.getList().size() > 0) {
                        footView2.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) footView2.findViewById(R.id.tv_text);
                        textView.setText(R.string.no_more_data);
                    }
                    isLoadMore = false;
                } else if (mDataSize == pageSize) {
                    footView2.setVisibility(View.VISIBLE);
                    ((TextView) footView2.findViewById(R.id.tv_text)).setText(R.string.work_flow_apply_loading_data);
                    isLoadMore = true;
                }
                // The next page is requested only when
                // scrolling stops with the last row, footers included, visible.
                if (iscanload && isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The page number rises before the request, and isLoadMore is still true, so
                    // initData appends the result.
                    pageNo++;
                    if (!TextUtils.isEmpty(mSearchKey)) {
                        mUnreadItemManage.getSearchFollowItemList(mUserId, mModule, pageNo,
                                pageSize, mFlag, mSearchKey);
                    } else {
                        mUnreadItemManage.getFollowItemlist(
                                mUserId, mModule, pageNo, pageSize, mFlag);
                    }
                } else if (iscanload && !isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // At the end of the list with no further page, the footer is kept visible.
                    footView2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last row, footers included, is visible: first 10 plus 7 visible
                // equals a total of 17.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    iscanload = true;
                } else {
                    iscanload = false;
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always reloads page 1 of the unfiltered list and replaces the current
                // rows, dropping any search.
                pageNo = 1;
                isLoadMore = false;
                mSearchKey = null;
                mUnreadItemManage.getFollowItemlist(
                        mUserId, mModule, pageNo, pageSize, mFlag);
            }

        });
    }

    /**
     * Expects a bundle with an int "flag" and a Serializable "module", read in onCreate.
     */
    public static Fragment getInstance(Bundle bundle) {
        PersonFollowFragment fragment = new PersonFollowFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each manager is null if onViewCreated never ran, so only the callbacks actually
        // registered are removed.
        if (mUnreadItemManage != null) {
            mUnreadItemManage.unRegdocumentManageListener(unreadcallback);
        }

        if (mEmployeeManage != null) {
            mEmployeeManage.unRegEmployeeManageListener(employeeManageCallback);
        }

        if (mWatchManage != null) {
            mWatchManage.unRegWatchingManageListener(watchingManageCallback);
        }
        if (mTaskManage != null) {
            mTaskManage.unRegTaskManageListener(taskCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, and resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SET_SHARE_UNFINISH:
                    // Shares mObjectId with the selected users as sharer; employeeManageCallback
                    // reports the outcome.
                    ArrayList<String> mSelectIds = data.getStringArrayListExtra("USER_IDS");
                    mEmployeeManage.addShareEntry(mObjectId, mModule, mSelectIds,
                            ShareEntry.ShareType.sharer);
                    break;
            }
        }
    }
}
