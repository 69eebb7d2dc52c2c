/*
 * Shows the logged-in user's unfinished items for one module (task, workflow, mainline or form
 * data report) as a paged list with pull-to-refresh. When isFromDelay is set, it shows unread
 * items from UnreadItemManage instead. onViewCreated registers this fragment's callbacks with the
 * manager singletons and calls onSearch; onSearch, loadData and onRefreshData send requests built
 * from the shared mParams and pageNo. The manager callbacks pass each result batch to initData,
 * which replaces, appends to or clears mList and updates the adapter, footers and empty state.
 * Swipe-menu actions record mOperateModule and the item id before calling a manager, and onDestroy
 * unregisters every callback.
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

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CreateTargetActivity;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.adapter.UnFinishedThingsAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.BaseUnreadItemManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.UnreadItemManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.logic.impl.IMainlineManageCallback;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.logic.impl.IWatchingManageCallback;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.UnFinishFiltParams;
import com.zalmevel.teams.model.UnFinishParams;
import com.zalmevel.teams.model.UnFinishThingsVo;
import com.zalmevel.teams.model.UnreadItem;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class UnFinishedThingsFragment extends Fragment {
    /**
     * contentView is inflated once and returned again by later onCreateView calls;
     * isContentViewLoaded makes the setup in onViewCreated run only the first time, so callbacks
     * are not registered twice and the list is not reloaded.
     */
    protected View contentView;
    protected boolean isContentViewLoaded = false;

    /**
     * pageNo is 1-based. Search and refresh reset it to 1, and the scroll listener increments it;
     * it is copied into mParams before each request.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size, and compared with mDataSize to decide whether another page may exist.
     */
    private int pageSize = 15;

    /**
     * iscanload is true while the last row, including footers, is on screen. isLoadMore is set
     * when the last batch was full; it tells initData to append rather than replace, and is
     * cleared once a batch has been appended.
     */
    private boolean iscanload = false;
    private boolean isLoadMore = false;
    /**
     * footView2 is a non-selectable footer showing "loading" or "no more data". mEmptyView is
     * added as a second footer only when the first page comes back empty.
     */
    private View footView2;
    private View mEmptyView;
    private Button mButton;
    private ImageView mImageView;
    private TextView mTextView;
    private UnFinishedThingsAdapter mAdapter;

    private ListView mListView;
    private Context mContext;
    private String mUserId;

    private TaskManage mTaskManage;
    private MainlineManage mMainlineManage;
    private WorkflowManage mWorkflowManage;
    private WatchingManage mWatchManage;
    private EmployeeManage mEmployeeManage;
    private Module mModule;

    /**
     * Size of the most recent result batch, or 0 when it was empty.
     */
    private int mDataSize;
    /**
     * Backing list handed to the adapter; initData changes it in place, so the adapter must be
     * notified after each change.
     */
    private ArrayList<UnFinishThingsVo> mList = new ArrayList<UnFinishThingsVo>();
    // 布局变量
    private LinearLayout mBottomLinearlayout;

    /**
     * Reused for every request. onSearch replaces its filter and user id, and onViewCreated sets
     * the page size once; loadData and onRefreshData reuse whatever filter the last onSearch
     * stored.
     */
    private UnFinishParams mParams = new UnFinishParams();

    /**
     * Only REQUEST_CODE_SET_SHARE_UNFINISH is handled in onActivityResult below. The three create
     * requests are started through getActivity(), so their results reach the activity's
     * onActivityResult, not this fragment's directly.
     */
    private static final int REQUEST_CODE_SET_SHARE_UNFINISH = 10001;
    private static final int REQUEST_CODE_CREATE_TASK = 10002;
    private static final int REQUEST_CODE_CREATE_WORKFLOW = 10003;
    private static final int REQUEST_CODE_CREATE_MAINLINE = 10004;
    /**
     * Id of the item being shared; it is kept until the user picker returns to onActivityResult.
     */
    private String mObjectId;
    private CSwipeRefreshLayout mRefreshLayout;
    /**
     * Id of the item whose follow state is changing; the watching callbacks use it to update the
     * matching row.
     */
    private String mCurrentOperateItemId;
    private boolean isFromDelay = false;

    /**
     * Sends every load to UnreadItemManage and swaps the workflow empty-state texts. It must be
     * called before onViewCreated to affect initView and the first load.
     */
    public void setIsFromDelay(boolean flag) {
        isFromDelay = flag;
    }

    private UnreadItemManage unreadItemManage;
    /**
     * Maps each UnreadItem onto an UnFinishThingsVo, copying id, finished, watched, permission,
     * name as title and due date as time, then hands the list to initData.
     */
    BaseUnreadItemManageCallback unreadcallback = new BaseUnreadItemManageCallback() {

        @Override
        public void OnloadUnreadItemSuccess(ArrayList<UnreadItem> unreads,
                int moduleIndex) {
            super.OnloadUnreadItemSuccess(unreads, moduleIndex);
            // Requests carry mModuleList.indexOf(mModule), so this instance accepts only results
            // tagged with its own module's position. For example, with moduleList [task,
            // workflow], the workflow fragment (index 1) ignores a result tagged 0. A module
            // missing from the list gives index -1.
            int index = mModuleList.indexOf(mModule);
            if (moduleIndex != index) {
                return;
            }
            if (unreads != null && unreads.size() > 0) {
                ArrayList<UnFinishThingsVo> items = new ArrayList<UnFinishThingsVo>();
                for (int i = 0; i < unreads.size(); i++) {
                    UnFinishThingsVo unfinish = new UnFinishThingsVo();
                    UnreadItem item = unreads.get(i);
                    unfinish.setId(item.getId());
                    unfinish.setFinished(item.isFinished());
                    unfinish.setWatched(item.isWatched());
                    unfinish.setPermission(item.getPermission());
                    unfinish.setTitle(item.getName());
                    unfinish.setTime(item.getBaseEntityDueDate());
                    // The creator's username is copied only when a creator exists and the name is
                    // non-empty; otherwise the row's name stays unset.
                    if (item.getCreator()!=null&&!TextUtils.isEmpty(item.getCreator().getUsername())) {
                        unfinish.setName(item.getCreator().getUsername());
                    }
                    items.add(unfinish);
                }
                initData(items);
            } else {
                // A null or empty result becomes an empty list, so initData shows the empty state,
                // or the "no more data" footer while loading more.
                initData(new ArrayList<UnFinishThingsVo>());
            }
        }
    };
    private ArrayList<Module> mModuleList;

    /**
     * 人员管理模块
     */
    IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onShareSuccess() {
            super.onShareSuccess();
            // The managers come from getInstance, and other fragments may register with them too.
            // Comparing against the module of the last menu action keeps the toast on the fragment
            // that started it.
            if (mModule != mOperateModule)
                return;
            showMessage(getResources().getString(R.string.share_success));
        }

        @Override
        public void onShareFaile() {
            super.onShareFaile();
            showMessage(getResources().getString(R.string.share_fail));

        }

    };

    IWatchingManageCallback watchingManageCallback = new BaseWatchingManageCallback() {

        @Override
        public void onDeleteFollowSuccess() {
            super.onDeleteFollowSuccess();
            if (mModule != mOperateModule)
                return;
            showMessage(getResources().getString(
                    R.string.nav_follow_cancel_success));
            // Flips the watched flag on the local row instead of reloading the page.
            updateListData(mCurrentOperateItemId, false);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPutFollowSuccess() {
            super.onPutFollowSuccess();
            if (mModule != mOperateModule)
                return;
            showMessage(getResources().getString(
                    R.string.unfinsh_has_followed_success));
            updateListData(mCurrentOperateItemId, true);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 未完成模块
     */
    private ITaskManageCallback taskCallBack = new BaseTaskManageCallback() {

        @Override
        public void onGetUnfinishTask(long callbackId,
                ArrayList<UnFinishThingsVo> args) {
            super.onGetUnfinishTask(callbackId, args);
            // Only the response to a request issued with this callback's own id is accepted; other
            // listeners' results are ignored.
            if (callbackId != getCallbackId()) {
                return;
            }
            initData(args);
        }

        @Override
        public void onUpdateTaskInfoSuccess(String taskId, Task args) {
            super.onUpdateTaskInfoSuccess(taskId, args);
            if (mModule != mOperateModule)
                return;
            // Each row whose id equals taskId takes the finished state from the returned Task. The
            // row stays in the list, so a completed task remains visible until the next load.
            if (mList != null && mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    UnFinishThingsVo unFinish = mList.get(i);
                    if (args != null && !TextUtils.isEmpty(taskId)
                            && unFinish != null && !TextUtils.isEmpty(unFinish.getId())
                            && unFinish.getId().equals(taskId)) {
                        unFinish.setFinished(args.isFinished());
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            showMessage(getResources().getString(
                    R.string.modify_task_status_success));
            // Broadcasts the operated module so any receiver can update its unfinished count.
            refreCount();
        }
    };

    private IMainlineManageCallback mainlineCallBack = new BaseMainlineManageCallback() {
        @Override
        public void onGetUnFinishedMainline(long callbackId,
                ArrayList<UnFinishThingsVo> args) {
            super.onGetUnFinishedMainline(callbackId, args);
            if (callbackId != getCallbackId()) {
                return;
            }

            initData(args);
        }
    };

    IFlowManageCallback workflowCallBack = new BaseFlowManageCallback() {
        @Override
        public void onGetUnFinishWorkflow(long callbackId, ArrayList<UnFinishThingsVo> args) {
            super.onGetUnFinishWorkflow(callbackId, args);
            if (callbackId != getCallbackId()) {
                return;
            }
            initData(args);
        }
    };

    /**
     * Sets watched to isFollow on every row whose id equals currentOperateItemId, including
     * duplicates. An empty id matches nothing, and an empty list is a no-op.
     */
    private void updateListData(String currentOperateItemId, boolean isFollow) {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                UnFinishThingsVo unFinish = mList.get(i);
                if (!TextUtils.isEmpty(currentOperateItemId)
                        && unFinish != null && !TextUtils.isEmpty(unFinish.getId())
                        && unFinish.getId().equals(currentOperateItemId)) {
                    unFinish.setWatched(isFollow);
                }
            }
        }
    }

    private UnFinishedThingsAdapter.MenuclickListener listener = new UnFinishedThingsAdapter.MenuclickListener() {

        @Override
        public void onFollowMenuClick(UnFinishThingsVo vo, View v,
                Module module) {
            mOperateModule = module;
            closeOpenItems();
            String id = vo.getId();
            mCurrentOperateItemId = id;
            // The current watched flag picks the direction. Both the remote follow and the local
            // watch record for the user are changed, using the same id and module, and the result
            // arrives in watchingManageCallback.
            if (vo.isWatched()) {
                mWatchManage.deleteFollow(id, module);
                mWatchManage.deleteWatch(mUserId, id, module);
            } else {
                mWatchManage.putFollow(id, module);
                mWatchManage.insertWatch(mUserId, id, module);
            }
        }

        @Override
        public void onCompleteClick(UnFinishThingsVo vo, View v, Module module) {
            mOperateModule = module;
            closeOpenItems();
            Task task = new Task();
            task.setId(vo.getId());
            if (!vo.isFinished()) {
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
        public void onShareClick(UnFinishThingsVo vo, View v, Module module) {
            mOperateModule = module;
            closeOpenItems();
            mObjectId = vo.getId();
            // Opens the user picker for sharing. The chosen ids come back in onActivityResult
            // under REQUEST_CODE_SET_SHARE_UNFINISH, together with mObjectId.
            OpenIntentUtilty.openSelectUsers(
                    UnFinishedThingsFragment.this,
                    REQUEST_CODE_SET_SHARE_UNFINISH, null, false,
                    getString(R.string.title_activity_select_user_share));
        }

        @Override
        public void onSwipeStartOpen() {
            // While a row is swiped open or moving, pull-to-refresh is disabled so the horizontal
            // gesture cannot start a refresh; onHandlerRelease turns it back on.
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

    private Module mOperateModule;

    private boolean isSearching=false;
    /**
     * Runs only while the fragment is visible. It resets to page 1, records whether this is a
     * search for initData's empty-state button, and issues the module's filtered request.
     */
    public void onSearch(String keyword, boolean isSearching) {
        if (!isVisible())
            return;
        // The page is reset before the early returns, so a later loadData or scroll still starts
        // from page 1.
        pageNo = 1;
        mParams.setPageNo(pageNo);
        this.isSearching=isSearching;
        if (mModule == null) {
            return;
        }
        // A search is skipped when nothing is listed, so the empty state stays as it is.
        if(isSearching&&(mAdapter==null||mAdapter.getCount()<=0)){
            return;
        }
        // Delay mode passes the keyword and module index to UnreadItemManage and skips the
        // per-module filters.
        if(isFromDelay){
            if (mModule != null) {
                unreadItemManage.getUnfinish(unreadcallback.getCallbackId(),pageNo, true, pageSize, mUserId, mModuleList.indexOf(mModule),  mModule, keyword);
            }
            return;
        }
        if (mModule == Module.task) {
            mParams.setPageNo(pageNo);
            mParams.setGetByPage(true);
            UnFinishFiltParams filt = new UnFinishFiltParams();
            if (!TextUtils.isEmpty(keyword)) {
                filt.setTaskStatus("todo");// 任务一级状态
                filt.setKeywords(keyword);
            }else{
                filt.setTaskStatus("todo");
            }
            filt.setType("mine");
            filt.setLoadDataType("withoutNoDueDate");
            mParams.setFilter(filt);
            mParams.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
            mTaskManage.getUnFinishTask(taskCallBack.getCallbackId(),
                    SharedPreferencesUtil.getLoginUserId(mContext), mParams);
        } else if (mModule == Module.workflow) {
            UnFinishFiltParams filt1 = new UnFinishFiltParams();
            filt1.setFlowFilter("todo");
            filt1.setType("mine");
            if (!TextUtils.isEmpty(keyword)) {
                filt1.setKeywords(keyword);
            }
            mParams.setFilter(filt1);
            mParams.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
            mWorkflowManage.getUnFinishWorkflow(
                    workflowCallBack.getCallbackId(), mParams);
        } else if (mModule == Module.mainline) {
            // Mainlines use status open with the withoutNoDueDate search type.
            UnFinishFiltParams filt2 = new UnFinishFiltParams();
            filt2.setStatus("open");
            filt2.setType("mine");
            filt2.setSearchType("withoutNoDueDate");//添加过滤
            if (!TextUtils.isEmpty(keyword)) {
                filt2.setKeywords(keyword);
            }

            mParams.setFilter(filt2);
            mParams.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
            mMainlineManage.getUnFinishMainline(
                    mainlineCallBack.getCallbackId(), mParams);
        } else if (mModule == Module.formdatareport) {
            UnFinishFiltParams filt1 = new UnFinishFiltParams();
            filt1.setStatus("todo");
            filt1.setType("mine");
            if (!TextUtils.isEmpty(keyword)) {
                filt1.setKeywords(keyword);
            }
            mParams.setFilter(filt1);
            mParams.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
            mWorkflowManage.getUnFinishFormDataReport(
                    workflowCallBack.getCallbackId(), mParams);
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Single entry point for result batches from every manager callback, handling first load,
     * refresh, load-more and empty results.
     */
    private void initData(ArrayList<UnFinishThingsVo> list) {
        // Stops the spinner, removes the wait view and hides the footer before deciding what to
        // show.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.removeWaitView();
        footView2.setVisibility(View.GONE);
        // A result stores its size, 0 when empty; a non-empty one hides the empty view. The scroll
        // listener compares that size with pageSize to tell whether another page may exist.
        if (list != null && list.size() > 0) {
            mListView.removeFooterView(mEmptyView);
            mDataSize = list.size();
            // The first non-empty batch creates the adapter over mList itself, so later in-place
            // changes to mList show after notifyDataSetChanged.
            if (mAdapter == null) {
                mList.addAll(list);
                mAdapter = new UnFinishedThingsAdapter(getActivity(), mList,
                        mModule);
                mAdapter.setOnMenuclickListener(listener);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setModule(mModule);
                // Load-more appends and refresh replaces. For example, 15 rows plus a second page
                // of 15 gives 30 rows; a refresh that returns 10 leaves 10.
                if (isLoadMore) {
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    isLoadMore = false;
                } else {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.setList(mList);
                    mAdapter.notifyDataSetChanged();
                }

            }
        } else {
            mDataSize = 0;
            // An empty load-more keeps the current rows and shows "no more data", but only when
            // rows exist.
            if (isLoadMore) {
                if (mAdapter != null && mAdapter.getList() != null
                        && mAdapter.getList().size() > 0) {
                    footView2.setVisibility(View.VISIBLE);
                    ((TextView) footView2.findViewById(R.id.tv_text))
                            .setText(getString(R.string.no_more_data));
                }
            } else {
                // An empty first page clears the rows. A new adapter wraps the empty result list,
                // and a later non-empty batch rebinds it with setList(mList).
                mList.clear();
                if (mAdapter == null) {
                    mAdapter = new UnFinishedThingsAdapter(getActivity(), list,
                            mModule);
                    mAdapter.setOnMenuclickListener(listener);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.setModule(mModule);
                    mAdapter.notifyDataSetChanged();
                }
                // The create button is hidden for an empty search result and shown otherwise; the
                // search flag is consumed here.
                if(isSearching){
                    isSearching=false;
                    mButton.setVisibility(View.GONE);
                }else{
                    mButton.setVisibility(View.VISIBLE);
                }
                footView2.setVisibility(View.GONE);
                // Removing before adding keeps the empty footer from being attached twice.
                mListView.removeFooterView(mEmptyView);
                mListView.addFooterView(mEmptyView);
            }
        }
    }

    /**
     * Expects "module" and "moduleList" serializables in args, which onCreate reads.
     */
    public static UnFinishedThingsFragment getInstance(Bundle args) {
        UnFinishedThingsFragment fragment = new UnFinishedThingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing values default to the task module and an empty module list, but only when
        // arguments exist.
        if (getArguments() != null) {
            mModule = (Module) getArguments().getSerializable("module");
            mModuleList= (ArrayList<Module>) getArguments().getSerializable("moduleList");
            if(mModule==null){
                mModule=Module.task;
            }
            if(mModuleList==null){
                mModuleList=new ArrayList<>();
            }
        }
        mContext = getActivity();
    }

    /**
     * Broadcasts UNFINISH_COUNT_BROADCAST_ACTION with the operated module under "OBJECT".
     */
    private void refreCount() {
        final Intent intent = new Intent();

        intent.setAction(Constants.UNFINISH_COUNT_BROADCAST_ACTION);
        intent.putExtra("OBJECT", mOperateModule);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns the cached view. It is first detached from its old parent, because a view with a
        // parent cannot be added to a new container.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater
                .inflate(R.layout.unfinished_things_fragment_layout, null);
        mRefreshLayout = (CSwipeRefreshLayout) contentView
                .findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One-time setup: it registers each callback with its manager singleton, builds the list
        // and footers, adds the wait view, sets the page size and runs the first search.
        if (!isContentViewLoaded) {
            mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
            // 初始化manager
            mTaskManage = TaskManage.getInstance(mContext);
            mTaskManage.regTaskManageListener(taskCallBack);

            mMainlineManage = MainlineManage.getInstance(mContext);
            mMainlineManage.regMainlineManageListener(mainlineCallBack);

            mWorkflowManage = WorkflowManage.getInstance(mContext);
            mWorkflowManage.regFlowManageListener(workflowCallBack);

            mWatchManage = WatchingManage.getInstance(mContext);
            mWatchManage.regWatchingManageListener(watchingManageCallback);

            mEmployeeManage = EmployeeManage.getInstance(mContext);
            mEmployeeManage.regEmployeeManageListener(employeeManageCallback);

            unreadItemManage = UnreadItemManage.getInstance(mContext);
            unreadItemManage.regdocumentManageListener(unreadcallback);

            initView(view);
            // The wait view stays until initData removes it, or until onStop does.
            mRefreshLayout.addListWaitView(0, R.layout.unfinish_delay_wait_view);
            mParams.setPageSize(pageSize);

            onSearch(null, false);
            isContentViewLoaded = true;
        }
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.unfinish_listview);
        // A pull-to-refresh reloads page 1 using the filter from the last onSearch.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNo = 1;
                mParams.setPageNo(pageNo);
                loadData();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last batch size tells whether more pages may exist. For example, 7 < 15
                // shows "no more data" and stops load-more, while 15 == 15 shows "loading" and
                // enables it. A size above pageSize leaves isLoadMore unchanged.
                if (mDataSize < pageSize) {
                    if (mAdapter != null && mAdapter.getList() != null
                            && mAdapter.getList().size() > 0) {
                        footView2.setVisibility(View.VISIBLE);
                        ((TextView) footView2.findViewById(R.id.tv_text))
                                .setText(R.string.no_more_data);
                    }

                    isLoadMore = false;
                } else if (mDataSize == pageSize) {
                    footView2.setVisibility(View.VISIBLE);
                    ((TextView) footView2.findViewById(R.id.tv_text))
                            .setText(R.string.work_flow_apply_loading_data);
                    isLoadMore = true;
                }
                // The next page is fetched only when scrolling stops with the last row visible.
                if (iscanload && isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageNo++;
                    mParams.setPageNo(pageNo);
                    loadData();
                } else if (iscanload && !isLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    footView2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footers, so this becomes true once the footer row is
                // reached.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    iscanload = true;
                } else {
                    iscanload = false;
                }
            }
        });

        // Inflated once; initData attaches it as a footer only for an empty first page.
        mEmptyView = LayoutInflater.from(mContext).inflate(
                R.layout.unfinish_empty_layout, null);
        mBottomLinearlayout = (LinearLayout) mEmptyView
                .findViewById(R.id.unfinish_empty_linearlayout);
        mButton = (Button) mEmptyView.findViewById(R.id.unfinish_commit_button);
        mImageView = (ImageView) mEmptyView
                .findViewById(R.id.unfinish_empty_imageview);
        mTextView = (TextView) mEmptyView.findViewById(R.id.unfinish_empty_text);

        footView2 = LayoutInflater.from(mContext).inflate(
                R.layout.view_common_footview, null);
        ((TextView) footView2.findViewById(R.id.tv_text)).setText("");
        // Added with isSelectable false, so taps on this footer are not delivered as item clicks.
        mListView.addFooterView(footView2, null, false);
        footView2.setVisibility(View.GONE);

        // Empty-state text, image and button depend on the module. Workflow in delay mode reuses
        // the mainline texts, and form data report hides the bottom layout that holds the button.
        if (mModule == Module.task) {
            mTextView.setText(getResources().getString(
                    R.string.unfinish_no_task));
            mImageView.setImageResource(R.drawable.unfinish_no_task);
            mButton.setText(getResources().getString(
                    R.string.unfinish_new_task));
        } else if (mModule == Module.workflow) {
            if (isFromDelay) {
                mTextView.setText(getResources().getString(
                        R.string.unfinish_no_mainline));
                mImageView.setImageResource(R.drawable.unfinish_no_target);
                mButton.setText(getResources().getString(
                        R.string.unfinish_new_mainline));
            } else {
                mTextView.setText(getResources().getString(
                        R.string.no_workflow_text));
                mImageView.setImageResource(R.drawable.unfinish_no_workflow);
                mButton.setText(getResources().getString(
                        R.string.unfinish_new_workflow));
            }

        } else if (mModule == Module.mainline) {
            mTextView.setText(getResources().getString(
                    R.string.unfinish_no_mainline));
            mImageView.setImageResource(R.drawable.unfinish_no_target);
            mButton.setText(getResources().getString(
                    R.string.unfinish_new_mainline));
        } else if (mModule == Module.formdatareport) {
            mTextView.setText(getResources().getString(R.string.unfinish_no_report_data));
            mImageView.setImageResource(R.drawable.unfinish_no_formdatareport);
            mBottomLinearlayout.setVisibility(View.GONE);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the create screen for the module; workflow in delay mode opens the target
                // screen, and form data report has no branch.
                if (mModule == Module.task) {
                    goToCreateTask();
                } else if (mModule == Module.workflow) {
                    if (isFromDelay) {
                        goToCreateTarget();
                    } else {
                        goToCreateWorkflow();
                    }
                } else if (mModule == Module.mainline) {
                    goToCreateTarget();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The first tap closes any open swipe menu; details open only when nothing was
                // open.
                if (!closeOpenItems()) {
                    try {
                        // Any exception while resolving or opening the item is printed, and the
                        // tap is dropped.
                        UnFinishThingsVo unFinish = (UnFinishThingsVo) parent
                                .getAdapter().getItem(position);
                        String bizId = unFinish.getId();
                        if (TextUtils.isEmpty(bizId))
                            return;
                        if (mModule == Module.task) {
                            OpenIntentUtilty.goTaskInfo(mContext, bizId);
                            getActivity().overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else if (mModule == Module.workflow) {
                            OpenIntentUtilty.goWorkflowInfo(mContext, bizId);
                            getActivity().overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else if (mModule == Module.mainline) {
                            Intent it = OpenIntentUtilty
                                    .getOpenWorktragetInfoIntent(mContext, bizId);
                            startActivity(it);
                            getActivity().overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else if (mModule == Module.formdatareport) {
                            // The report page URL is the API host, then mobile/formdatareport/,
                            // the user id and the item id, with the session id as the jsessionid
                            // query, shown in an H5 view.
                            String host = !TextUtils.isEmpty(bizId) ? APIConst
                                    .getHost(mContext)
                                    + "mobile/formdatareport/"
                                    + mUserId
                                    + "/"
                                    + bizId
                                    + "?jsessionid="
                                    + SharedPreferencesUtil
                                            .getSessionId(mContext) : "";
                            OpenIntentUtilty
                                    .switchToH5Mode(
                                            mContext,
                                            host,
                                            getString(R.string.str_data_report));
                            getActivity().overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Repeats the current module's request with mParams as it stands, without resetting the page
     * or filter; callers set pageNo first.
     */
    private void loadData() {
        if(isFromDelay){
            if (mModule != null) {
                unreadItemManage.getUnfinish(unreadcallback.getCallbackId(),pageNo, true, pageSize, mUserId, mModuleList.indexOf(mModule),  mModule, null);
            }
            return;
        }
        if (mModule == Module.task) {
            mTaskManage.getUnFinishTask(taskCallBack.getCallbackId(),
                    SharedPreferencesUtil.getLoginUserId(mContext), mParams);
        } else if (mModule == Module.workflow) {
            mWorkflowManage.getUnFinishWorkflow(workflowCallBack.getCallbackId(), mParams);
        } else if (mModule == Module.mainline) {
            mMainlineManage.getUnFinishMainline(
                    mainlineCallBack.getCallbackId(), mParams);
        } else if (mModule == Module.formdatareport) {
            mWorkflowManage.getUnFinishFormDataReport(
                    workflowCallBack.getCallbackId(), mParams);
        }
    }

    /**
     * Returns true when it closed at least one swiped row. An open-items list holding only -1
     * counts as nothing open.
     */
    public boolean closeOpenItems() {
        if (mAdapter != null && mAdapter.getOpenItems() != null && mAdapter.getOpenItems().size() > 0) {
            if(mAdapter.getOpenItems().size()==1&&mAdapter.getOpenItems().get(0)==-1){

            }else{
                for (int position : mAdapter.getOpenItems()) {
                    mAdapter.closeItem(position);
                }
                return true;
            }
        }
        return false;//无展开项
    }

    /**
     * The new task is marked as newly built and assigned to the logged-in user.
     */
    public void goToCreateTask() {
        Intent it = new Intent(mContext, CreateTaskActivity.class);
        it.putExtra("FROM_NEW_BUILT", true);
        it.putExtra("EXTRA_TASK_BELONGTO",
                SharedPreferencesUtil.getLoginUserId(mContext));
        getActivity().startActivityForResult(it, REQUEST_CODE_CREATE_TASK);
        getActivity().overridePendingTransition(R.anim.animation_bottom_in,
                R.anim.animation_bottom_out);

    }

    /**
     * Starts the create-workflow screen, marked as newly built, with a bottom-in transition.
     */
    public void goToCreateWorkflow() {
        Intent it = new Intent(mContext, CreateWorkflowActivity.class);
        it.putExtra("FROM_NEW_BUILT", true);
        getActivity().startActivityForResult(it, REQUEST_CODE_CREATE_WORKFLOW);
        getActivity().overridePendingTransition(R.anim.animation_bottom_in,
                R.anim.animation_bottom_out);
    }

    /**
     * Starts the create-target screen, marked as newly built, with a bottom-in transition.
     */
    public void goToCreateTarget() {
        Intent it = new Intent(mContext, CreateTargetActivity.class);
        it.putExtra("FROM_NEW_BUILT", true);
        getActivity().startActivityForResult(it, REQUEST_CODE_CREATE_MAINLINE);
        getActivity().overridePendingTransition(R.anim.animation_bottom_in,
                R.anim.animation_bottom_out);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the wait view so it does not linger when the fragment returns.
        if (mRefreshLayout != null) {
            mRefreshLayout.removeWaitView();
        }
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before onViewCreated obtained the managers.
        super.onDestroy();
        if (mTaskManage != null) {
            mTaskManage.unRegTaskManageListener(taskCallBack);
        }

        if (mMainlineManage != null) {
            mMainlineManage.unRegMainlineManageListener(mainlineCallBack);
        }

        if (mWorkflowManage != null) {
            mWorkflowManage.unRegFlowManageListener(workflowCallBack);
        }

        if (mWatchManage != null) {
            mWatchManage.unRegWatchingManageListener(watchingManageCallback);
        }

        if (mEmployeeManage != null) {
            mEmployeeManage.unRegEmployeeManageListener(employeeManageCallback);
        }
        if(unreadItemManage!=null){
            unreadItemManage.unRegdocumentManageListener(unreadcallback);
        }

    }

    /**
     * Reloads page 1 for the module passed in rather than mModule, reusing the current filter. In
     * delay mode the module index still comes from mModule. mContext is fetched again in case it
     * is still null.
     */
    public void onRefreshData(Module module) {
        if (mContext == null) {
            mContext = getActivity();
        }
        pageNo = 1;
        mParams.setPageNo(pageNo);
        if(isFromDelay){
            if (module != null) {
                unreadItemManage.getUnfinish(unreadcallback.getCallbackId(),pageNo, true, pageSize, mUserId, mModuleList.indexOf(mModule),  module, null);
            }
            return;
        }
        if (module == Module.task) {
            mTaskManage.getUnFinishTask(taskCallBack.getCallbackId(),
                    SharedPreferencesUtil.getLoginUserId(mContext), mParams);
        } else if (module == Module.workflow) {
            mWorkflowManage.getUnFinishWorkflow(
                    workflowCallBack.getCallbackId(), mParams);
        } else if (module == Module.mainline) {
            mMainlineManage.getUnFinishMainline(
                    mainlineCallBack.getCallbackId(), mParams);
        } else if (module == Module.formdatareport) {
            mWorkflowManage.getUnFinishFormDataReport(
                    workflowCallBack.getCallbackId(), mParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the picker is cancelled, is ignored.
        if (data == null)
            return;
        switch (requestCode) {
        case UnFinishedThingsFragment.REQUEST_CODE_SET_SHARE_UNFINISH:
            ArrayList<String> userIds = data
                    .getStringArrayListExtra("USER_IDS");
            // Shares the item chosen in onShareClick with the picked users as sharers; the outcome
            // arrives in employeeManageCallback.
            mEmployeeManage.addShareEntry(mObjectId, mModule, userIds,
                    ShareEntry.ShareType.sharer);
            break;
        default:
            break;
        }
    }
}
