/*
 * Shows one mainline's tasks grouped by stage, one ViewPager page per stage. When stages arrive, a
 * page for tasks with no stage and an "add stage" page are appended after them. onViewCreated
 * builds the filter SearchParam, applies the saved sort choice and asks MainlineManage for stages
 * and tasks. The callback rebuilds the radio-button page indicator, refreshes the pager adapter,
 * then asks TaskManage for tail serial numbers, which its own callback stores for the list rows.
 * stageList, mCurrentTasks, currentStage and viewPagerCurrentPosition are shared by the pager
 * adapter, the stage edit menu, the broadcast receiver and onActivityResult. Results from the
 * create, rename, sort and relevance screens come back through onActivityResult by request code.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.StageSortActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.WorkTargetItemsActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.listener.TargetTaskItemMenuInterface;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IMainlineManageCallback;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SearchType;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Uses contentView, mContext, mLoginUserId, showProgressDialog, showMessage and setCustomTitle,
 * none of which are declared here, so they are inherited from BaseFragment.
 */
public class WorkTargetItemTaskFragment extends BaseFragment {
    /**
     * Id of the synthetic last page; instantiateItem matches it to show only the add-stage icon,
     * and it is given sort 10000 + 1 so sorting keeps it last.
     */
    private static final String ADD_GROUP_TASK_STAGE_ID = "addStageTaskGroup";
    /**
     * Arguments key for the optional SearchParam given to newInstance; onCreate reads it back into
     * filterSearchParam.
     */
    public static final String EXTRA_SEARCH_PARAM = "EXTRA_SEARCH_PARAM";
    /**
     * Id of the synthetic page holding tasks whose getStages() is null; it gets sort 10000 so it
     * sorts just before the add-stage page.
     */
    private static final String NO_GROUP_TASK_STAGE_ID = "noStageTaskGroup";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each
     * screen's result is routed by these values.
     */
    private static final int REQUEST_CODE_ADD_RELEVANT = 2;
    private static final int REQUEST_CODE_SET_STAGE = 4;
    private static final int REQUEST_CODE_STAGE_SORT_LIST = 6;
    private static final int REQUEST_CODE_UPDATE_STAGE = 5;
    /**
     * Task last opened from a list row; a TASK_UPDATE broadcast for a task that no longer loads
     * removes this object from the current page.
     */
    private Task clickTask;
    /**
     * Stage whose page launched CreateTaskActivity; the updatetargetitems broadcast appends the
     * newly created task to this stage's list.
     */
    private Stage createTaskStage;
    /**
     * Stage whose title menu was last opened; relevance, rename and delete from the edit menu all
     * act on it.
     */
    private Stage currentStage;
    /**
     * Filter and order sent with the fetches from getMainlineData; resetFielter replaces it with a
     * fresh default object.
     */
    private SearchParam filterSearchParam;
    private LinearLayout ll_edit;
    /**
     * All tasks of the mainline from the last fetch, across stages; used to build the no-stage
     * page and to detect tasks already related.
     */
    private ArrayList<Task> mCurrentTasks;
    private ListView mListView;
    private Mainline mMainline;
    private MainlineManage mMainlineManage;
    private TaskViewpagerAdapter mPagerAdapter;
    private QuickAction mQuickActionEditMenu;
    /**
     * One indicator per entry of stageList at the same index; refreshRadioButtons replaces the
     * array whenever the page count may change.
     */
    private RadioButton[] mRadioButtons;
    /**
     * Task id to tail serial number text, filled by taskManageCallback; rows whose id has no
     * non-empty entry hide the number.
     */
    private HashMap<String, String> mSernumMap;
    private String mTargetId;
    private WatchingManage mWatchingManage;
    private RadioGroup rg_viewpager_point;
    private Button searchButton;
    /**
     * Pages of the pager in display order; TaskViewpagerAdapter.getCount returns its size and
     * every page looks its stage up by index here.
     */
    private List<Stage> stageList;
    private TaskManage taskManage;
    private ViewPager viewPager;
    /**
     * Index of the selected page, set by the page-change listener; used to index both stageList
     * and mRadioButtons.
     */
    private int viewPagerCurrentPosition;
    /**
     * Choice held while the sort dialog is open; written to preferences only when OK is pressed.
     */
    private int mSelectedSort;
    private List<SortMenuItem> mTargetTaskSortItemList;
    private AlertDialog mSortDialog;
    private Button mSortButton;

    /**
     * Hides the progress dialog once a WatchingManage call finishes, whatever its result.
     */
    BaseWatchingManageCallback mBaseWatchingManageCallback = new BaseWatchingManageCallback() {
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
    };
    IMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
        public void onGetModuleInfosByMainlineSuccess(long requestId, ArrayList<Stage> stageList,
                ArrayList<Task> module_tasks, ArrayList<Customer> module_customers,
                ArrayList<EDocument> module_documents, ArrayList<FlowRequest> module_flows,
                ArrayList<BusinessVo> module_projects, ArrayList<Schedule> module_schedules,
                Module default_tab_module) {
            super.onGetModuleInfosByMainlineSuccess(requestId, stageList, module_tasks,
                    module_customers, module_documents, module_flows, module_projects,
                    module_schedules, default_tab_module);
            // Responses carrying another callback id are ignored, so only requests made by this
            // fragment through getMainlineData update its pages.
            if (requestId != getCallbackId()) {
                return;
            }
            showProgressDialog(false);
            // Arriving stages replace the list, then the no-stage page and the add-stage page are
            // appended in that order; refreshRadioButtons depends on the add-stage page being
            // last.
            if (stageList != null) {
                WorkTargetItemTaskFragment.this.stageList = stageList;
                // getNoTaskGroup collects the tasks from this response that belong to no stage.
                Stage noStage = getNoTaskGroup(module_tasks);
                WorkTargetItemTaskFragment.this.stageList.add(noStage);
                if (mMainline != null) {
                    noStage.setMainlineId(mMainline.getId());
                }
                Stage stage = getNewCreateStage();
                WorkTargetItemTaskFragment.this.stageList.add(stage);
            }
            // A null task list keeps the previous mCurrentTasks rather than clearing it.
            if (module_tasks != null) {
                mCurrentTasks = module_tasks;
            }
            refreshRadioButtons();
            // Restores the check on the previously selected page if it still exists, e.g. position
            // 3 is skipped when only indicators 0 to 2 exist.
            if (mRadioButtons.length > viewPagerCurrentPosition) {
                mRadioButtons[viewPagerCurrentPosition].setChecked(true);
            }
            mPagerAdapter.notifyDataSetChanged();
            // Only tasks with a non-empty tail number are sent to getTaskSernum; the reply arrives
            // in taskManageCallback.onGetTaskSernumSuccess.
            ArrayList<String> taskIds = new ArrayList<String>();
            if (module_tasks != null) {
                for (Task t : module_tasks) {
                    if (!TextUtils.isEmpty(t.getTailnum())) {
                        taskIds.add(t.getId());
                    }
                }
            }
            taskManage.getTaskSernum(taskManageCallback.getCallbackId(), taskIds);
        }

        // A new stage is placed at the front: every stage except the two reserved ones has its
        // sort raised by one, e.g. sorts 1, 2, 10000, 10001 become 2, 3, 10000, 10001. The new
        // stage is inserted at index 0 and sortGroup then orders all of them by sort.
        public void onCreateStageSuccess(long requestId, Stage stage) {
            super.onCreateStageSuccess(requestId, stage);
            if (requestId != getCallbackId()) {
                return;
            }
            if (stage != null) {
                if (stageList == null) {
                    WorkTargetItemTaskFragment.this.stageList = new ArrayList<Stage>();
                }
                for (Stage _stage : stageList) {
                    int s = _stage.getSort();
                    // Sorts 10000 and 10001 are the synthetic pages; leaving them unchanged keeps
                    // them after every real stage.
                    if(_stage.getSort() == 10000 || _stage.getSort() == 10001){
                        continue;
                    }
                    _stage.setSort(++s); 
                }
                // The indicator rebuild only needs the new count, so running it before sortGroup
                // reorders the list is enough.
                stageList.add(0, stage);
                refreshRadioButtons();
                sortGroup();
                mPagerAdapter.notifyDataSetChanged();
            }
        }

        // Shows the server message when there is one, otherwise the generic failure string; this
        // handler does not compare request ids.
        public void onCreateStageFailed(long requestId, String message) {
            super.onCreateStageFailed(requestId, message);
            if (!TextUtils.isEmpty(message)) {
                showMessage(message);
            } else {
                showMessage(R.string.create_team_fail);
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy, so pages stay in step with task
     * changes made in other screens.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A task created from goCreateTask is loaded by TASK_ID and appended to
            // createTaskStage's list, creating the list if the stage had none.
            if (action.equals("com.zalmevel.teams.updatetargetitems")) {
                String taskId = intent.getStringExtra("TASK_ID");
                Task task = taskManage.loadTask(taskId);
                if (task != null) {
                    task.setStages(createTaskStage);
                    if (createTaskStage.getTasks() == null) {
                        createTaskStage.setTasks(new ArrayList<Task>());
                    }
                    createTaskStage.getTasks().add(task);
                    mPagerAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("com.zalmevel.teams.action.TASK_UPDATE")) {
                String taskId = intent.getStringExtra("TASK_ID");
                Task task = taskManage.loadTask(taskId);
                // When the task can no longer be loaded locally and a task was opened from a row,
                // clickTask is removed from the current page's stage and the pages are redrawn.
                if (task == null && clickTask != null) {
                    List<Task> TaskList = stageList.get(viewPagerCurrentPosition).getTasks();
                    TaskList.remove(clickTask);
                    stageList.get(viewPagerCurrentPosition).setTasks(TaskList);
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Stores the serial number map and redraws the pages so fillValues can show the numbers; this
     * handler does not compare request ids.
     */
    BaseTaskManageCallback taskManageCallback = new BaseTaskManageCallback() {//序列号回调
        public void onGetTaskSernumSuccess(long requestId, HashMap<String, String> sernum) {
            super.onGetTaskSernumSuccess(requestId, sernum);
            mSernumMap = sernum;
            mPagerAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The mainline id travels under SELECTED_IDS and becomes mTargetId in onCreate; with no search
     * param, onViewCreated builds a default filter.
     */
    public static WorkTargetItemTaskFragment newInstance(String id) {
        WorkTargetItemTaskFragment fragment = new WorkTargetItemTaskFragment();
        Bundle args = new Bundle();
        args.putString("SELECTED_IDS", id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the single-argument factory, plus a SearchParam that onCreate reads into
     * filterSearchParam.
     */
    public static WorkTargetItemTaskFragment newInstance(String id, SearchParam searchParam) {
        WorkTargetItemTaskFragment fragment = new WorkTargetItemTaskFragment();
        Bundle args = new Bundle();
        args.putString("SELECTED_IDS", id);
        args.putSerializable(EXTRA_SEARCH_PARAM, searchParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes this class's simple name under a key prefixed with the login user id.
        SharedPreferencesUtil.saveData(mContext,
                mLoginUserId + "GROUP_OR_VIEW",
                WorkTargetItemTaskFragment.class.getSimpleName());
        // Missing arguments leave an empty target id and a null filter, so onViewCreated falls
        // back to resetFielter.
        mTargetId = (getArguments() != null ? getArguments().getString(
                "SELECTED_IDS") : "");
        filterSearchParam = (getArguments() != null ? (SearchParam) getArguments()
                .getSerializable(EXTRA_SEARCH_PARAM) : null);
        // The receiver is registered here, before any view exists; its handlers read fields that
        // onViewCreated and the first fetch fill in.
        registerReceiver();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated once per fragment instance; on later calls it is detached from its
        // old parent first, because a view can have only one parent.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_work_target_task_view, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCustomTitle(getString(R.string.mainline_menu_task));
        searchButton = (Button) contentView.findViewById(R.id.et_worktank_search);
        mSortButton = (Button) contentView.findViewById(R.id.bt_sort);
        mTargetTaskSortItemList = SortMenuItem.getTargetTaskListSortMenu();
        mSortButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved sort index is read from a key built from the login user id, a fixed
				// text and the module name; the dialog opens only when the index is within the
				// menu's names.
				int selectedOption = SharedPreferencesUtil.getInt(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TARGET_ITEM_SORT_SELECTED" + Module.task.name());
				String[] names = convertListToArray(mTargetTaskSortItemList);
				if(names!= null && names.length >0 && selectedOption < names.length){
					showSortDialog(selectedOption, names);
				}
			}
		});
        rg_viewpager_point = (RadioGroup) contentView.findViewById(R.id.rg_viewpager_point);
        // Starting with an empty list makes getCount return 0 and leaves the indicator empty until
        // the first response.
        stageList = new ArrayList<Stage>();
        mRadioButtons = new RadioButton[stageList.size()];
        mMainlineManage = MainlineManage.getInstance(mContext);
        // Callbacks are registered before getMainlineData so the response reaches
        // onGetModuleInfosByMainlineSuccess.
        mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);
        taskManage = TaskManage.getInstance(mContext);
        taskManage.regTaskManageListener(taskManageCallback);
        // A default filter is built only when none came in through the arguments.
        if(this.filterSearchParam == null){
            resetFielter();
        }
        // The saved index picks a SortMenuItem whose direction name and property are written into
        // the filter's order, creating the order object first if it is missing.
        int selectedOption = SharedPreferencesUtil.getInt(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TARGET_ITEM_SORT_SELECTED" + Module.task.name());
        SortMenuItem sortMenuItem = mTargetTaskSortItemList.get(selectedOption);
        if(sortMenuItem != null){
        	if(filterSearchParam != null){
        		if(filterSearchParam.getOrder() == null){
        			filterSearchParam.newOrder();
        		}
        		filterSearchParam.setOrderDirection(sortMenuItem.sortDirection.name());
        		filterSearchParam.setOrderProperty(sortMenuItem.sortProperty);
        	}
        }
        getMainlineData(this.filterSearchParam);
        mWatchingManage = WatchingManage.getInstance(mContext);
        mWatchingManage.regWatchingManageListener(mBaseWatchingManageCallback);
        // Loaded from local data by the target id; its id is later set on the no-stage page and
        // passed to saveRelevance.
        mMainline = mMainlineManage.loadMainline(mTargetId);
        ll_edit = (LinearLayout) contentView
                .findViewById(R.id.task_list_search_switch_linearlayout);
        ll_edit.setVisibility(View.VISIBLE);
        ((ImageView) contentView.findViewById(R.id.task_list_search_switch_imageview))
                .setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.task_group_icon));
        viewPager = (ViewPager) contentView.findViewById(R.id.view_pager);
        // Keeps up to three pages on each side alive, and the negative 100-pixel margin makes
        // neighbouring pages overlap the edges of the current one.
        viewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new TaskViewpagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setPageMargin(-100);
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        // Must run before bindEvents, which attaches the click listener to mQuickActionEditMenu.
        initializeDropEditMenus();
        bindEvents();
    }

    /**
     * Builds a single-choice sort dialog; OK saves the chosen index and, when a filter exists,
     * rewrites its order and fetches again. Cancel or a touch outside only dismisses.
     */
    private void showSortDialog(int defSelectedSort, final String[] sortMenuItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.sort);
        mSelectedSort = defSelectedSort;
        builder.setSingleChoiceItems(sortMenuItem, defSelectedSort, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Starts at the shown choice; a tapped row updates it and OK saves it.
				mSelectedSort = which;
			}
		});
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// The index is saved even when filterSearchParam is null, so the next screen open
            	// still uses it.
            	SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_TARGET_ITEM_SORT_SELECTED" + Module.task.name(), mSelectedSort);
                dialog.dismiss();
                if(filterSearchParam != null){
                	SortMenuItem sortMenuItem = mTargetTaskSortItemList.get(mSelectedSort);
                	if(sortMenuItem == null){
                		return;
                	}
               		if(filterSearchParam.getOrder() == null){
           				filterSearchParam.newOrder();
           			}
               		filterSearchParam.setOrderDirection(sortMenuItem.sortDirection.name());
               		filterSearchParam.setOrderProperty(sortMenuItem.sortProperty);
               		getMainlineData(filterSearchParam);
            	}
            }
        });
        builder.setCancelable(true);
        builder.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mSortDialog = builder.create();
        mSortDialog.setCanceledOnTouchOutside(true);
        mSortDialog.show();
    }

	/**
	 * Turns each SortMenuItem's title resource into a string in list order, so a dialog index
	 * equals a list index; null or empty input returns null, which the sort button checks before
	 * showing the dialog.
	 */
	public String[] convertListToArray(List<SortMenuItem> targetTaskSortItemList){
		String[] sortItemName = null;
		if(targetTaskSortItemList != null && targetTaskSortItemList.size() > 0){
			sortItemName =  new  String[targetTaskSortItemList.size()];
			for(int i=0; i< targetTaskSortItemList.size(); i++){
				sortItemName[i] = mContext.getResources().getString(targetTaskSortItemList.get(i).title);
			}
		}
		return sortItemName;
	}
    
    /**
     * The progress dialog shown here is hidden in onGetModuleInfosByMainlineSuccess, and passing
     * that callback's id lets the reply through its id check.
     */
    private void getMainlineData(SearchParam param) {
        showProgressDialog(true);
        mMainlineManage.getDomainEntityListByFilter(mBaseMainlineManageCallback.getCallbackId(),
                mTargetId,param);
    }

    private void bindEvents() {
        // Keeps viewPagerCurrentPosition and the checked indicator in step with swipes; the length
        // check skips the indicator before any stages have arrived.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                viewPagerCurrentPosition = position;
                if (mRadioButtons.length > 0) {
                    mRadioButtons[position].setChecked(true);
                }
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Swaps in the ungrouped list view of the same mainline, handing over the current filter
        // so it carries across.
        ll_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(
                        R.id.framelayout,
                        WorkTargetItemsFragment.newInstance(mTargetId, Module.task,
                                filterSearchParam));

                transaction.commit();
            }
        });
        // Opens search scoped to tasks of this mainline with the current filter; the fragment is
        // swapped only when the host is WorkTargetItemsActivity.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchType searchType = new SearchType();
                searchType.setType(SearchType.ItemType.mainline);
                searchType.setModule(Module.task);
                SearchFragment toFragment = SearchFragment.newInstance(Module.all,
                        SharedPreferencesUtil.getLoginUserId(mContext), searchType,filterSearchParam,
                        mTargetId
                        );
                if (getActivity() instanceof WorkTargetItemsActivity) {
                    ((WorkTargetItemsActivity) getActivity()).replaceFragment(toFragment);
                }
            }
        });
        // Finds the tapped indicator's index and moves the pager there; the loop bound is the
        // group's child count, which equals the array length after refreshRadioButtons.
        rg_viewpager_point.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, @IdRes int arg1) {
                for (int i = 0; i < rg_viewpager_point.getChildCount(); i++) {
                    if (mRadioButtons[i].getId() == arg1) {
                        if (viewPager.getChildCount() > 0) {
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            }
        });
        mQuickActionEditMenu.setOnActionItemClickListener(editActionItemClickListener);
    }

    /**
     * Starts from a fresh default filter, so any earlier sort order is dropped because
     * resetFielter sets the order to null. Due dates are sent as decimal strings of the given
     * longs, and isFinished maps to the finished load type or to null.
     */
    public void getMainlineTaskByFilter(final Constants.CommentType filterCommentType,
            final ArrayList<String> filterManagers, final ArrayList<String> filterCreators,
            final ArrayList<String> filterTags, final boolean isFinished, final long dueDateGtDate,
    		final long dueDateLtDate){

        resetFielter();
        filterSearchParam.setFilterCommentType(filterCommentType);
        filterSearchParam.setFilterManagers(filterManagers);
        filterSearchParam.setFilterCreators(filterCreators);
		filterSearchParam.setFilterTags(filterTags);
		filterSearchParam.setFilterLoadDataType(isFinished ? Constants.LoadDataType.finished : null);
		filterSearchParam.setFilterTaskGtDate(String.valueOf(dueDateGtDate));
		filterSearchParam.setFilterTaskLtDate(String.valueOf(dueDateLtDate));
		
        getMainlineData(filterSearchParam);
    }

	/**
	 * Default filter: page 1 with page size 1000, current user, task module, this mainline as id,
	 * no order, and every other filter cleared with an empty keyword.
	 */
	private void resetFielter() {
		filterSearchParam = new SearchParam();
        filterSearchParam.setPageNo(String.valueOf(1));
        filterSearchParam.setPageSize(String.valueOf(1000));
        filterSearchParam.setUserId(SharedPreferencesUtil.getLoginUserId(mContext));
		filterSearchParam.setModule(Module.task);
		filterSearchParam.setId(mTargetId);
		filterSearchParam.setOrder(null);
		filterSearchParam.setFlowFilter(null);
		filterSearchParam.setFilterLoadDataType(null);
		filterSearchParam.setFilterMainlines(null);
		filterSearchParam.setFilterPrimarys(null);
		filterSearchParam.setFilterTags(null);
		filterSearchParam.setFilterKeyWords("");
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callbacks registered in onViewCreated and the receiver registered in
        // onCreate.
        mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
        mWatchingManage.unRegWatchingManageListener(mBaseWatchingManageCallback);
        taskManage.unRegTaskManageListener(taskManageCallback);
        unRegisterReceiver();
    }

    /**
     * Builds the synthetic no-stage page from tasks whose getStages() is null; with null input its
     * task list stays null and its title shows (0).
     */
    private Stage getNoTaskGroup(ArrayList<Task> mTasks) {
        Stage stage = new Stage();
        stage.setName(getString(R.string.no_group_task));
        stage.setId(NO_GROUP_TASK_STAGE_ID);
        stage.setSort(10000);
        if (mTasks != null) {
            List<Task> noStageTasks = new ArrayList<Task>();
            for (Task task : mTasks) {
                if (task.getStages() == null) {
                    noStageTasks.add(task);
                }
            }
            stage.setTasks(noStageTasks);
            // sortGroup here orders stageList as it stands, before the returned stage is added to
            // it.
            sortGroup(); 
        }
        return stage;
    }

    /**
     * Add-stage page with no name and no tasks; instantiateItem replaces its title text.
     */
    private Stage getNewCreateStage() {
        Stage addStage = new Stage();
        addStage.setId(ADD_GROUP_TASK_STAGE_ID);
        addStage.setSort(10001);
        return addStage;
    }

    @SuppressWarnings("deprecation")
    private void refreshRadioButtons() {
        rg_viewpager_point.removeAllViews();
        mRadioButtons = new RadioButton[stageList.size()];
        for (int i = 0; i < stageList.size(); i++) {
            RadioButton rb = new RadioButton(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rb.setLayoutParams(layoutParams);

            if (i == stageList.size() - 1) {
                rb.setButtonDrawable(R.drawable.radio_button_guide_pager_add_point);
            } else {
                rb.setButtonDrawable(R.drawable.radio_button_guide_pager_point);
            }
            mRadioButtons[i] = rb;
            rg_viewpager_point.addView(rb);
        }
    }

    /**
     * Remembers the stage for the updatetargetitems broadcast, which is how the new task reaches
     * this page. The synthetic pages have non-empty ids too, so the no-stage page passes its own
     * id as EXTRA_TASK_STAGE.
     */
    private void goCreateTask(Stage stage) {
        createTaskStage = stage;
        Intent intent = new Intent(mContext, CreateTaskActivity.class);
        intent.putExtra("EXTRA_TASK_MAINLINE", mTargetId);
        if (stage != null && !TextUtils.isEmpty(stage.getId())) {
            intent.putExtra("EXTRA_TASK_STAGE", stage.getId());
        }
        intent.putExtra("EXTRA_TASK_BELONGTO",
                SharedPreferencesUtil.getLoginUserId(mContext));
        startActivity(intent);
        // Needs an attached activity for the transition call.
        getActivity().overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /**
     * Opens the task picker with the ids of currentStage's tasks preselected; SELECTED_IDS is left
     * out when the stage has none.
     */
    private void gotoAddRelevanceActivity() {
        ArrayList<String> seclectedIds = new ArrayList<String>();
        if (currentStage != null && currentStage.getTasks() != null) {
            for (Task task : currentStage.getTasks()) {
                seclectedIds.add(task.getId());
            }
        }
        Intent intent = new Intent(mContext, CommonSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODULE", Module.task);
        if (seclectedIds.size() > 0) {
            bundle.putSerializable("SELECTED_IDS", seclectedIds);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD_RELEVANT);
    }

    /**
     * Ids in list order; null input gives an empty list.
     */
    private <T extends DomainEntity> ArrayList<String> getEntityIds(List<T> all) {
        ArrayList<String> result = new ArrayList<String>();
        if (all != null) {
            for (T t : all) {
                result.add(t.getId());
            }
        }
        return result;
    }

    /**
     * Returns a1 with one occurrence of each a2 element removed, e.g. [a, b, c] minus [b, d] gives
     * [a, c]. Null a1 gives an empty list, and null a2 returns a1 itself rather than a copy.
     */
    private <T> List<T> subtract(List<T> a1, List<T> a2) {
        if (a1 == null) {
            return new ArrayList<T>();
        }
        if (a2 == null) {
            return a1;
        }
        List<T> ret = new ArrayList<T>(a1);
        for (T t2 : a2) {
            ret.remove(t2);
        }
        return ret;
    }

    /**
     * Removes in place every task whose id matches a listed id, using the iterator so removal
     * during traversal is allowed; tasks with a null id are kept.
     */
    private void removeOldTasks(List<String> oldTaskIds, List<Task> tasks) {
        if (oldTaskIds == null || tasks == null) {
            return;
        }
        for (String id : oldTaskIds) {
            for (Iterator<Task> iterator = tasks.iterator(); iterator.hasNext();) {
                Task task = iterator.next();
                if (task.getId() != null && task.getId().equals(id)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Listens for both task-created and task-updated actions; unRegisterReceiver undoes this in
     * onDestroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevel.teams.updatetargetitems");
        filter.addAction("com.zalmevel.teams.action.TASK_UPDATE");
        mContext.registerReceiver(mReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Diffs the picked ids against currentStage's ids, e.g. old [t1, t2] and new [t2, t3]
            // give added [t3] and deleted [t1]. Deleted tasks leave both mCurrentTasks and the
            // stage, and added ones are loaded one by one.
            case REQUEST_CODE_ADD_RELEVANT:
                if (data != null) {
                    try {
                        ArrayList<String> newTaskIds = (ArrayList<String>) data.getExtras()
                                .getSerializable("SELECTED_IDS");
                        if (newTaskIds == null) {
                            return;
                        }
                        List<String> oldTaskIds = getEntityIds(currentStage.getTasks());
                        List<String> newlyAddedIds = subtract(newTaskIds, oldTaskIds);
                        List<String> deletedIds = subtract(oldTaskIds, newTaskIds);
                        removeOldTasks(deletedIds, mCurrentTasks);
                        removeOldTasks(deletedIds, currentStage.getTasks());
                        // loadTask runs on the io scheduler, and onNext and onCompleted run on the
                        // main thread, where views may be touched.
                        Observable.from(newlyAddedIds).map(new Func1<String, Task>() {
                            public Task call(String t) {
                                return taskManage.loadTask(t);
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Task>() {
                                    // Writes currentStage back into the slot whose id matches,
                                    // then redraws the pages.
                                    public void onCompleted() {
                                        for (int i = 0; i < stageList.size(); i++) {
                                            Stage stage = stageList.get(i);
                                            if (stage.getId().equals(currentStage.getId())) {
                                                stageList.set(i, currentStage);
                                            }
                                        }
                                        mPagerAdapter.notifyDataSetChanged();
                                    }

                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    public void onNext(Task t) {
                                        if (t == null) {
                                            return;
                                        }
                                        // contains relies on Task equality; a task already in the
                                        // mainline shows a message instead of being added twice.
                                        if (mCurrentTasks.contains(t)) {
                                            showMessage(R.string.the_task_had_relevance);
                                        } else {
                                            t.setStages(currentStage);
                                            mCurrentTasks.add(t);
                                            if (currentStage.getTasks() == null) {
                                                currentStage.setTasks(new ArrayList<Task>());
                                            }
                                            currentStage.getTasks().add(t);
                                            mPagerAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        // The relevance change is saved at once with both id lists, without
                        // waiting for the loads above.
                        if (mMainline != null) {
                            mMainlineManage.saveRelevance(mMainline.getId(), newlyAddedIds,
                                    deletedIds, Module.task, currentStage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Creates a stage from the entered title and moves to page 0, where
            // onCreateStageSuccess will insert it.
            case REQUEST_CODE_SET_STAGE:
                String stageName = data.getStringExtra("TASK_TITLE");
                Stage stage = new Stage();
                stage.setName(stageName);
                stage.setMainlineId(mTargetId);
                mPagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
                mMainlineManage.createStage(mBaseMainlineManageCallback.getCallbackId(), stage);
                break;
            // The rename is applied locally and redrawn before modifyStage is sent; an empty title
            // changes nothing.
            case REQUEST_CODE_UPDATE_STAGE:
                String newTitle = data.getStringExtra("TASK_TITLE");
                if (currentStage != null && !TextUtils.isEmpty(newTitle)) {
                    currentStage.setName(newTitle);
                    mPagerAdapter.notifyDataSetChanged();
                    mMainlineManage.modifyStage(mBaseMainlineManageCallback.getCallbackId(),
                            currentStage);
                }
                break;
            // Sends the new order to the server, replaces stageList with it and re-appends both
            // synthetic pages, which the sort screen never received, then rebuilds indicators and
            // pages.
            case REQUEST_CODE_STAGE_SORT_LIST:
                try {
                	ArrayList<Stage> sortedList = (ArrayList<Stage>) data.getSerializableExtra("EXTRA_STAGE_SROT_LIST");
                	if(sortedList != null){
                		mMainlineManage.StageSortSwitch(mBaseMainlineManageCallback.getCallbackId(), sortedList,mTargetId);
                	}
                	stageList = sortedList;
                	stageList.add(getNoTaskGroup(mCurrentTasks));
                	stageList.add(getNewCreateStage());
                	refreshRadioButtons();
                	mPagerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
					e.printStackTrace();
				}
                break;
			default:
				break;
        }
    }

    /**
     * Built once: the menu resource is inflated into an ActionMenu and its items are added last to
     * first, skipping the create-task item.
     */
    private void initializeDropEditMenus() {
        if (mQuickActionEditMenu == null) {
            mQuickActionEditMenu = new QuickAction(mContext, 1);
            Menu menu = new ActionMenu(mContext);
            getActivity().getMenuInflater().inflate(R.menu.worktarget_item_list_edit_menu, menu);
            for (int i = menu.size() - 1; i >= 0; i--) {
                MenuItem item = menu.getItem(i);
                ActionItem addMenuItem = new ActionItem(item.getItemId(), item.getTitle()
                        .toString(), null);
                if (addMenuItem.getActionId() != R.id.btn_edit_create_task) {
                    mQuickActionEditMenu.addActionItem(addMenuItem);
                }
            }
        }
    }

    /**
     * Each action targets currentStage, which the page title menu sets just before showing this
     * menu.
     */
    private QuickAction.OnActionItemClickListener editActionItemClickListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            // 获取选中的item
            ActionItem actionItem = source.getActionItem(pos);
            switch (actionItem.getActionId()) {
                case R.id.btn_relevant_task:
                    gotoAddRelevanceActivity();
                    break;
                case R.id.btn_edit_rename:
                    if (currentStage != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TransparentEditActivity.class);
                        intent.putExtra("TASK_TEXT", currentStage.getName());
                        intent.putExtra("TITLE", getString(R.string.input_mainline_group_name));
                        startActivityForResult(intent, REQUEST_CODE_UPDATE_STAGE);
                    }
                    break;
                // Deletes the stage remotely with the mainline id and locally, then drops its page
                // and indicator and clears currentStage.
                case R.id.btn_edit_delete:
                    if (currentStage != null) {
                        mMainlineManage.destroyStage(currentStage.getId(), mTargetId);
                        mMainlineManage.deleteStage(currentStage.getId());
                        stageList.remove(currentStage);
                        refreshRadioButtons();
                        mPagerAdapter.notifyDataSetChanged();
                        currentStage = null;
                    }
                    break;
                case R.id.btn_edit_sort:
                	Intent intent = new Intent(mContext, StageSortActivity.class);
                	// the trailing "no group" and "add group" pages are not sortable
                	ArrayList<Stage> mStageSort = new ArrayList<Stage>();
                	mStageSort.addAll(stageList);
                	// Removes the last page, then index size-2 of the unchanged stageList, which
                	// is now the last element, e.g. with 5 pages index 4 and then index 3.
                	mStageSort.remove(stageList.size() - 1);
                	mStageSort.remove(stageList.size() - 2);
                	intent.putExtra("EXTRA_STAGE_SROT_LIST", mStageSort);
                	startActivityForResult(intent,REQUEST_CODE_STAGE_SORT_LIST);
                	getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
                	break;
                case R.id.btn_edit_create_task:
                default:
                    break;
            }
        }
    };

    /**
     * With both constants at 1.0, every branch sets scale and alpha to 1.
     */
    @TargetApi(11)
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_ALPHA = 1.0f;
        private static final float MIN_SCALE = 1.0f;

        @Override
        @SuppressLint("NewApi")
        @TargetApi(11)
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleY(MIN_SCALE);
                view.setAlpha(MIN_ALPHA);

            } else if (position == 0) { // [0]
                // This page is centered
                view.setScaleY(1);
                view.setAlpha(1);
            } else if (position <= 1) { // [-1,0) and (0,1]
                // The factor is MIN + (1 - MIN) * (1 - |position|), e.g. position 0.5 gives 1.0 +
                // 0.0 * 0.5 = 1.0.
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                float alphaFactor = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position));
                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScaleY(MIN_SCALE);
                view.setAlpha(MIN_ALPHA);
            }
        }

    }

    @SuppressWarnings("unchecked")
    private void sortGroup() {
        if (stageList != null && stageList.size() > 0) {
			// Ascending by sort, so the reserved 10000 and 10001 pages end up last. Equal sorts
			// are reported as equal.
			Collections.sort(stageList, new Comparator<Stage>() {
				public int compare(Stage lhs, Stage rhs) {
					if(lhs.getSort() > rhs.getSort()){
						return 1;
					}else if(lhs.getSort() < rhs.getSort()){
						return -1;
					}
					return 0;
				}
			});
        }
    }

    /**
     * Builds one page per stageList entry. The view fields are reassigned on each instantiateItem,
     * so myBendEvent binds listeners to the page just inflated.
     */
    private class TaskViewpagerAdapter extends PagerAdapter implements
			TargetTaskItemMenuInterface {
		private ImageView iv_add_stage, iv_title_menu;
		private LinearLayout ll_pager_list_title, ll_create_stage_task, ll_create_task_bottom;
		private TextView tv_title;
		private View view_line;
		private ArrayList<ListAdapterInPager> listAdapters = new ArrayList<>();
		private ListAdapterInPager mListAdapter;
		private List<Task> mTasks;
		private int mChildCount = 0;

		@Override
		public void notifyDataSetChanged() {
			// Records the page count so getItemPosition can answer POSITION_NONE that many times.
			// The cached list adapters are dropped because every page is rebuilt.
			mChildCount = getCount();
			if (listAdapters != null) {
				listAdapters.clear();
			}
			super.notifyDataSetChanged();
		}

		// report existing pages as gone after a data change so they are rebuilt
		@Override
		public int getItemPosition(Object object) {
			// E.g. with 4 pages, the next 4 calls return POSITION_NONE, so ViewPager destroys and
			// re-creates each page with current data.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			// Includes both synthetic pages.
			return stageList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The row listeners read viewPagerCurrentPosition rather than this page's position, so
			// they act on whichever page is selected.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pagerview_target_task, container, false);
			ll_pager_list_title = (LinearLayout) view
					.findViewById(R.id.ll_pager_list_title);
			view_line = view.findViewById(R.id.line);
			view_line.setVisibility(View.VISIBLE);
			tv_title = (TextView) view.findViewById(R.id.tv_group_title);
			iv_add_stage = (ImageView) view.findViewById(R.id.iv_add_stage);
			iv_title_menu = (ImageView) view.findViewById(R.id.iv_title_menu);
			ll_create_stage_task = (LinearLayout) view.findViewById(R.id.ll_create_stage_task);
			ll_create_task_bottom =  (LinearLayout) view.findViewById(R.id.ll_create_task_bottom);
			mListView = (ListView) view.findViewById(R.id.lv_pager_list);
			myBendEvent();
			mListView.setDivider(new ColorDrawable(Color.parseColor("#EFEFF4")));
			mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.margin_15));
			// Three layouts: the no-stage page has a list but no menu or add icon, the add-stage
			// page has only the add icon, and a real stage has a list and the title menu.
			if (NO_GROUP_TASK_STAGE_ID.equals(stageList.get(position).getId())) {// 未分组
				iv_add_stage.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				iv_title_menu.setVisibility(View.GONE);
				ll_create_task_bottom.setVisibility(View.VISIBLE);
			} else if (ADD_GROUP_TASK_STAGE_ID.equals(stageList.get(position).getId())) {// 新建分组
				mListView.setVisibility(View.GONE);
				ll_create_task_bottom.setVisibility(View.GONE);
				iv_title_menu.setVisibility(View.GONE);
				iv_add_stage.setVisibility(View.VISIBLE);
			} else {
				iv_add_stage.setVisibility(View.GONE);
				iv_title_menu.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				ll_create_task_bottom.setVisibility(View.VISIBLE);
			}
			// The title shows the name and task count, e.g. a stage with 3 tasks reads "Name(3)".
			mTasks = stageList.get(position).getTasks();
			if (mTasks != null) {
				tv_title.setText(stageList.get(position).getName() + "("
						+ mTasks.size() + ")");
			} else {
				tv_title.setText(stageList.get(position).getName() + "(0)");
			}

			// The add-stage page replaces the count title with a prompt, and tapping the title
			// acts like tapping the add icon.
			if (ADD_GROUP_TASK_STAGE_ID.equals(stageList.get(position).getId())) {// 新建分组
				ll_pager_list_title.setBackground(getResources().getDrawable(R.drawable.shape_light_blue_radius));
				view_line.setVisibility(View.GONE);
				tv_title.setText(R.string.add_task_stage);
				tv_title.setTextColor(Color.parseColor("#9C9C9C"));
				tv_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iv_add_stage.performClick();
					}
				});
			}
			// The adapter is handed the stage's own list and this adapter as the checkbox
			// listener.
			mListAdapter = new ListAdapterInPager(mTasks);
			saveListAdapter(mListAdapter, position);
			mListAdapter.setOnItemMenuClickListener(this);
			mListView.setAdapter(mListAdapter);
			// Padding is in raw pixels.
			view.setPadding(70, 20, 70, 0);
			container.addView(view);
			return view;
		}

		/**
		 * Positions at or past the current size, and position 0, append. The list index matches
		 * the page index only when pages are added in ascending order from 0.
		 */
		private void saveListAdapter(ListAdapterInPager mListAdapter2,
				int position) {
			if (position > 0 && position < listAdapters.size()) {// 修改
				listAdapters.set(position, mListAdapter2);
			} else {// 新增
				listAdapters.add(mListAdapter2);
			}
		}

		/**
		 * Closes every open swipe row on that page's adapter and returns true if any were open; a
		 * single entry of -1 counts as none open.
		 */
		public boolean closeOpenItems(int pagerPostion) {
			if (listAdapters == null || pagerPostion < 0 || pagerPostion >= listAdapters.size()) {
				return false;
			}
			ListAdapterInPager adapter = listAdapters.get(pagerPostion);
			if (adapter != null && adapter.getOpenItems() != null
					&& adapter.getOpenItems().size() > 0
					&& (adapter.getOpenItems().size() != 1 || adapter
							.getOpenItems().get(0) != -1)) {
				for (Integer pos : adapter.getOpenItems()) {
					adapter.closeItem(pos);
				}
				return true;
			}
			return false;
		}

		/**
		 * Binds listeners for the page just inflated, using the shared view fields set in
		 * instantiateItem.
		 */
		public void myBendEvent(){
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A tap first closes open swipe rows and stops there, so a second tap is
					// needed to open the task.
					if(closeOpenItems(viewPagerCurrentPosition)){
						return;
					}
					Object obj = parent.getAdapter().getItem(position);
					if (obj == null) {
						return;
					}
					if (obj instanceof Task) {
						Task task = (Task) obj;
						clickTask = task;
						// Marks the task read locally before opening its detail screen.
						task.setUnread(false);//已读
						task.setNewConment(false);
						OpenIntentUtilty.goTaskInfo(mContext, task.getId());
						getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
					}
				}
			});

			iv_title_menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentStage changes only for an index in range; otherwise the previous
                    // stage stays targeted.
                    if (viewPagerCurrentPosition >= 0 && viewPagerCurrentPosition < stageList.size()) {
                        currentStage = stageList.get(viewPagerCurrentPosition);
                    }
                    if (mQuickActionEditMenu != null) {
                        mQuickActionEditMenu.clearSelected();
                        mQuickActionEditMenu.show(v);
                    }
                }
            });

			ll_create_stage_task.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Creates the task in the currently selected page's stage.
					goCreateTask(stageList.get(viewPagerCurrentPosition));
				}
			});

			// Asks for a stage name with empty starting text; the result returns as
			// REQUEST_CODE_SET_STAGE.
			iv_add_stage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, TransparentEditActivity.class);
					intent.putExtra("TASK_TEXT", "");
					intent.putExtra("TITLE", getString(R.string.input_mainline_group_name));
					startActivityForResult(intent, REQUEST_CODE_SET_STAGE);
				}
			});
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onCheckBoxFinishClick(Task task, CheckBox cb_task_item,
				boolean isChecked) {
			// Without edit rights a message is shown and nothing else changes.
			if (task == null) {
				return;
			}
			if (!task.canEditBaseInfo()) {
				showMessage(R.string.no_power_edite);
				return;
			}
			// Mirrors isChecked onto the checkbox.
			if(isChecked){
				cb_task_item.setChecked(true);
				
			}else{
				cb_task_item.setChecked(false);
			}

			if (task.getStatus() == Task.TaskStatus.finished || task.isFinished()) {
				task.setStatus(Task.TaskStatus.todo);
				task.setFinished(false);
			} else {
				task.setStatus(Task.TaskStatus.finished);
				task.setFinished(true);
			}
			// Saves the status, writes the task back into the current stage's list by id, closes
			// swipe rows and redraws all pages.
			taskManage.modifyTaskInfo(task, Task.TaskProperty.status);
			if(stageList != null && stageList.get(viewPagerCurrentPosition) != null){
				List<Task> taskList = stageList.get(viewPagerCurrentPosition).getTasks();
				if(taskList != null){
					for (int i = 0; i < taskList.size(); i++) {
						if (taskList.get(i).getId().equals(task.getId())) {
							taskList.set(i, task);
							stageList.get(viewPagerCurrentPosition).setTasks(taskList);
							break;
						}
					}
				}
			}
			closeOpenItems(viewPagerCurrentPosition);
			mPagerAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Swipe list adapter over one stage's tasks; rows use a right drag edge, but fillValues turns
     * swiping off.
     */
    private class ListAdapterInPager extends BaseSwipeAdapter {

        private ArrayList<Task> tasks = new ArrayList<Task>();
        private TargetTaskItemMenuInterface onMenuClickListener;

        public ListAdapterInPager(List<Task> t) {
            if (t != null) {
                // The stage's list object itself is kept, so changes made to the stage's list show
                // up after a redraw; a null list leaves an empty one.
                tasks = (ArrayList<Task>) t;
            }
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when the list order changes.
            return position;
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        @Override
        public View generateView(int position, ViewGroup parent) {
            // Inflates the row layout; fillValues then binds the task data to it.
            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.item_mainline_task_view_layout, parent, false);
            SwipeLayout swipeLayout = ((SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position)));
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            return v;
        }

        @Override
        public void fillValues(int position, View convertView) {
			// Binds one task: manager name, serial number, due date, status flag, name styling by
			// finished state and priority, progress and the finish checkbox.
			convertView.setBackground(getResources().getDrawable(R.drawable.border_circle_radius));
            SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
            swipeLayout.setSwipeEnabled(false);
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
			swipeLayout.setBackground(getResources().getDrawable(R.drawable.border_task_list_item_raidus));
            // The flag starts transparent, then takes the new-comment colour and then the unread
            // colour, so unread wins when both are set.
            View statusFlagView = convertView.findViewById(R.id.status_flag);
            statusFlagView.setVisibility(View.VISIBLE);
            statusFlagView.setBackgroundColor(mContext.getResources().getColor(
                    R.color.transparent));
            TextView tv_progress = (TextView) convertView.findViewById(R.id.list_allitem_progress);
            TextView tv_creator = (TextView) convertView.findViewById(R.id.tv_manager);
			final TextView tv_sernumtext = (TextView) convertView.findViewById(R.id.tv_tail_number);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_subname = (TextView) convertView.findViewById(R.id.tv_subtitle);
            TextView tv_dateline = (TextView) convertView.findViewById(R.id.tv_date);
            CheckBox cb_task_item = (CheckBox) convertView.findViewById(R.id.workflow_edit_checkbox);
			cb_task_item.setVisibility(View.VISIBLE);
            final Task item = tasks.get(position);
			if (item != null && item.getManager() != null && !TextUtils.isEmpty(item.getManager().getUsername())) {
				tv_creator.setText(item.getManager().getUsername());
				tv_creator.setVisibility(View.VISIBLE);
			} else {
				tv_creator.setText("");
				tv_creator.setVisibility(View.GONE);
			}
            if (item != null) {
                // The number comes from mSernumMap by task id and stays hidden until that map
                // arrives.
                if ((mSernumMap != null) && (!TextUtils.isEmpty(mSernumMap.get(item.getId())))) {
                    tv_sernumtext.setVisibility(View.VISIBLE);
                    tv_sernumtext.setText(mSernumMap.get(item.getId()));
                } else {
                    tv_sernumtext.setVisibility(View.GONE);
                }
            }
            tv_subname.setText("");
            if (item != null) {
                tv_dateline.setText(Utility.getMonthDayDisplay(item.getDueDate()));
            }
            if (item != null) {
                if (item.isNewConment()) {
                    statusFlagView.setBackgroundColor(mContext.getResources().getColor(
                            R.color.common_newresponse_status));
                }
                if (item.isUnread()) {
                    statusFlagView.setBackgroundColor(mContext.getResources().getColor(
                            R.color.common_unread_status));
                }
                tv_name.setText(item.getName());
                // The listener is cleared before setChecked so binding a row does not call
                // onCheckBoxFinishClick.
                cb_task_item.setOnCheckedChangeListener(null);
                if (item.isFinished()) {
                    cb_task_item.setChecked(true);
                    // setFlags replaces every paint flag, so anti-aliasing is set again right
                    // after.
                    tv_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_name.getPaint().setAntiAlias(true);
                    tv_name.setTextColor(mContext.getResources().getColor(
                            R.color.common_text_content));
                } else {
                    cb_task_item.setChecked(false);
                    tv_name.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
                    tv_name.getPaint().setAntiAlias(true);
                    tv_name.setTextColor(mContext.getResources().getColor(
                            R.color.common_text_title));
                }
				// Priority colours replace the finished or unfinished colour, and "normal" resets
				// it to the title colour.
				if (item.getPriority() != null) {
					if ("high".equals(item.getPriority())) {
						tv_name.setTextColor(Color.parseColor("#f1932e"));
					} else if ("urgency".equals(item.getPriority())) {
						tv_name.setTextColor(Color.parseColor("#c91620"));
					} else if ("normal".equals(item.getPriority())) {
						tv_name.setTextColor(mContext.getResources().getColor(
								R.color.common_text_title));
					}
				}
            }
            if (!TextUtils.isEmpty(item.getProgress())) {
                try {
                    // The progress text is a fraction scaled by 100 and truncated, e.g. "0.5"
                    // gives 50%, "0.125" gives 12%, and "1" gives 100% in the finished colour. A
                    // value of 0 hides the text, and parse errors are logged, leaving the view as
                    // it was.
                    int progress = BigDecimal.valueOf(Double.parseDouble(item.getProgress())).movePointRight(2).intValue();
                    if (progress == 100) {
                        tv_progress.setVisibility(View.VISIBLE);
                        tv_progress.setText(progress + "%");
                        tv_progress
                                .setTextColor(mContext.getResources().getColor(
                                        R.color.task_item_finished_color));
                    } else if (progress == 0) {
                        tv_progress.setVisibility(View.GONE);
                    } else {
                        tv_progress.setVisibility(View.VISIBLE);
                        tv_progress.setText(progress + "%");
                        tv_progress.setTextColor(mContext.getResources().getColor(
                                R.color.task_item_unfinished_color));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv_progress.setVisibility(View.GONE);
            }
            // The listener is attached only after the checked state is set, so only user taps
            // reach the pager adapter.
            cb_task_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (onMenuClickListener != null) {
                        onMenuClickListener.onCheckBoxFinishClick(item, (CheckBox) buttonView, isChecked);
                    }
                }
            });
        }

        /**
         * The pager adapter sets itself here in instantiateItem.
         */
        public void setOnItemMenuClickListener(TargetTaskItemMenuInterface listener) {
            onMenuClickListener = listener;
        }
    }

}
