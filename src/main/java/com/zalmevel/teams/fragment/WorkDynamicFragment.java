/*
 * Shows a paged, date-grouped feed of team activity items and lets the user narrow it by work
 * type, range or person, and date span. Each filter change, pull-to-refresh or scroll to the end
 * sends a request through TeamShareManage with the shared WorkDynaFilter and pageNo. The callback
 * either replaces or appends to mList depending on isLoadPage, then notifyData sorts and groups
 * the list for the sticky headers. Items that carry form data trigger FormManage requests, and the
 * resulting CustomViews are handed to the adapter once one exists for every collected form id.
 * Listeners registered in onViewCreated are removed in onDestroy.
 */
package com.zalmevel.teams.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.stickyheader.BaseDecoration;
import com.zalmevel.teams.custom.stickyheader.StickyDecoration;
import com.zalmevel.teams.custom.stickyheader.listener.GroupListener;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.Module.WorkDynaFilter;
import com.zalmevel.teams.teamshare.logic.BaseTeamShareManageCallback;
import com.zalmevel.teams.teamshare.logic.TeamShareManage;
import com.zalmevel.teams.teamshare.timesSquare.CalendarPickerPopWindow;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.workdynamic.WorkDynamicActivity;
import com.zalmevel.teams.workdynamic.WorkDynamicAdapter;
import com.zalmevel.teams.workdynamic.view.RangePopupWindow;
import com.zalmevel.teams.workdynamic.view.WorkTypePopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Receives selections from the work-type and range popups through the two OnSelectListener
 * callbacks and turns each one into a reset-and-reload of page 1.
 */
public class WorkDynamicFragment extends BaseFragment implements WorkTypePopupWindow.OnSelectListener, RangePopupWindow.OnSelectListener{

    private TextView btn_filter_worktype;
    private TextView btn_filter_range;
    private TextView btn_filter_date;
    private LinearLayout ll_filter_worktype;
    private LinearLayout ll_filter_range;
    private LinearLayout ll_filter_date;
    private ImageView img_filter_worktype;
    private ImageView img_filter_range;
    private ImageView img_filter_date;
    private LinearLayout ll_filter_container;
    private WorkTypePopupWindow mWorkTypePopupWindow;
    private RangePopupWindow mRangePopupWindow;
    private CalendarPickerPopWindow mDatePopupWindow;
    private EmptyView mEmptyView;
    /**
     * Backing list shared with WorkDynamicAdapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private final ArrayList<TeamShare> mList = new ArrayList<TeamShare>();
    private TeamShareManage mTeamShareManage;
    /**
     * Single filter object sent with every request; the popups, the date picker, the person
     * selector and onNewIntent all change this instance.
     */
    private WorkDynaFilter mWorkDynaFilter;
    /**
     * One-based page index; every filter change and refresh sets it back to 1, and only the scroll
     * listener increments it.
     */
    private int pageNo = 1;

    private CSwipeRefreshLayout mPullRefreshLayout;

    /**
     * Bundle key under which newInstance and onNewIntent store the WorkDynaFilter that onCreate
     * reads back.
     */
    private static final String EXTRA_WORKDYNAFILTER = "EXTRA_WORKDYNAFILTER";
    /**
     * Page size sent to getTeamShare and compared against teamShareSize to pick the footer text.
     */
    private final int pageSize = 25;
    private EmployeeManage mEmployeeManage;

    /**
     * Request code matched in onActivityResult for the person selector started by getRangeValue.
     */
    private static final int REQUEST_CODE_SELECT_USERIDS = 1001;
    private RecyclerView mRvWorkDynamic;

    private WorkDynamicAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * When true, the next successful response is appended to mList; when false, it replaces the
     * list and the view scrolls to the top.
     */
    private boolean isLoadPage = false;
    private boolean iscanload = false;// 判断是否能够加载更多
    private View footView2;
    /**
     * Size of the last response after TeamShare.filterTeamShares, not the raw page size.
     */
    private int teamShareSize;
    private boolean loadmore = false; // 判断是否有下一页
    private StickyDecoration decoration;
    /**
     * Ids chosen last time in the person selector, passed back to it so the previous choice is
     * preselected.
     */
    private ArrayList<String> mSelectUserIds = new ArrayList<>();
    /**
     * Form data ids of every granted item in mList that has form data; its size is the target
     * count for mCustomViewList.
     */
    private final ArrayList<String> mFormDataIdList = new ArrayList<>();
    /**
     * CustomViews built from form layout responses; cleared only on first-page loads, so it grows
     * across appended pages.
     */
    private final ArrayList<CustomView> mCustomViewList = new ArrayList<>();
    private FormManage mFormManage;
    /**
     * Group time mapped to the items sharing it; rebuilt from scratch on each notifyData call.
     */
    private HashMap<String, ArrayList<TeamShare>> mGroupMap = new HashMap<>();

    /**
     * Packs the given filter values into a WorkDynaFilter stored in the arguments bundle; the
     * later setWorkType call is the one that remains in effect.
     */
    public static WorkDynamicFragment newInstance(String workType,
                                                  String range, String startDate, String endDate, String keywords, String creator)
    {
        final WorkDynamicFragment fragment = new WorkDynamicFragment();
        final Bundle args = new Bundle();
        WorkDynaFilter workDynaFilter = new WorkDynaFilter();
        workDynaFilter.setWorkType("workAll");
        workDynaFilter.setEndDate(endDate);
        workDynaFilter.setStartDate(startDate);
        workDynaFilter.setKeywords(keywords);
        workDynaFilter.setRange(range);
        workDynaFilter.setWorkType(workType);
        workDynaFilter.setCreator(creator);

        args.putSerializable(EXTRA_WORKDYNAFILTER, workDynaFilter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies a new filter to an already created fragment and reloads from page 1.
     */
    public void onNewIntent(String workType,
                            String range, String startDate, String endDate, String keywords, String creator){

        Bundle args = new Bundle();
        WorkDynaFilter workDynaFilter = new WorkDynaFilter();
        workDynaFilter.setWorkType("workAll");
        workDynaFilter.setEndDate(endDate);
        workDynaFilter.setStartDate(startDate);
        workDynaFilter.setKeywords(keywords);
        workDynaFilter.setRange(range);
        workDynaFilter.setWorkType(workType);
        workDynaFilter.setCreator(creator);
        args.putSerializable(EXTRA_WORKDYNAFILTER, workDynaFilter);
        // Merging into the existing arguments keeps the new filter if the fragment is later
        // recreated from its bundle; a fragment with no arguments only gets the in-memory update.
        if(getArguments() != null){
            getArguments().putAll(args);
        }
        mWorkDynaFilter = workDynaFilter;
        isLoadPage = false;
        pageNo = 1;
        getData();
    }

    /**
     * Restores the filter from arguments; if none is stored, mWorkDynaFilter stays null until
     * onViewCreated creates a default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((getArguments() != null)
                && (getArguments().getSerializable(EXTRA_WORKDYNAFILTER) != null)) {
            mWorkDynaFilter = (WorkDynaFilter) getArguments()
                    .getSerializable(EXTRA_WORKDYNAFILTER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in contentView and reused; detaching it from its old parent
        // first is required, because a view that still has a parent cannot be added to a new
        // container.
        if(contentView != null) {
            if(contentView.getParent()!=null){
                ((ViewGroup)(contentView.getParent())).removeView(contentView);
            }
            return contentView;
        }
        // Inflated with no parent, so the returned view is attached by the fragment machinery
        // rather than here.
        contentView = inflater.inflate(R.layout.fragment_workdynamic,null);

        return contentView;
    }

    /**
     * Builds the list, popups and sticky decoration, registers the manager callbacks, and starts
     * the first page request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initActionBar();

        mEmptyView = new EmptyView(mContext);
        mEmptyView.setRootBagroud(0);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setDescriptionImage(R.drawable.icon_empty_teamshare);
        mEmptyView.setDescriptionText(getResourcesString(R.string.no_dynamic));

        mTeamShareManage = TeamShareManage.getInstance(mContext);
        mTeamShareManage.regTaskManageListener(callback);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(mEmployeeManageCallback);
        mFormManage = FormManage.getInstance(mContext);
        mFormManage.regFlowManageListener(mFormManageCallBack);
        // Asks for the login user's subordinates; mEmployeeManageCallback removes the subordinate
        // option from the range popup when that list comes back empty.
        mEmployeeManage.getSubordinate(mEmployeeManageCallback.getCallbackId(),
                mLoginUserId);

        mRvWorkDynamic = (RecyclerView) contentView.findViewById(R.id.rv_work_dynamic);
        mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
        mPullRefreshLayout.addListWaitView(0,R.layout.layout_notice_wait_view);
        imgbtn_top = (ImageButton)contentView.findViewById(R.id.imgbtn_top);

        btn_filter_worktype = (TextView)contentView.findViewById(R.id.btn_filter_worktype);
        btn_filter_range = (TextView)contentView.findViewById(R.id.btn_filter_range);
        btn_filter_date = (TextView)contentView.findViewById(R.id.btn_filter_date);

        ll_filter_container = (LinearLayout)contentView.findViewById(R.id.ll_filter_container);
        ll_filter_worktype = (LinearLayout)contentView.findViewById(R.id.ll_filter_worktype);
        ll_filter_range = (LinearLayout)contentView.findViewById(R.id.ll_filter_range);
        ll_filter_date = (LinearLayout)contentView.findViewById(R.id.ll_filter_date);

        img_filter_worktype = (ImageView) contentView.findViewById(R.id.img_filter_worktype);
        img_filter_range = (ImageView) contentView.findViewById(R.id.img_filter_range);
        img_filter_date = (ImageView) contentView.findViewById(R.id.img_filter_date);

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // Falls back to an all-types filter when no arguments supplied one, so later setters never
        // act on null.
        if (mWorkDynaFilter == null) {
            mWorkDynaFilter = new WorkDynaFilter();
            mWorkDynaFilter.setWorkType("workAll");
        }

        footView2 = mInflater.inflate(R.layout.view_common_footview, null);
        footView2.setVisibility(View.GONE);

        // The adapter holds mList itself, so later changes to mList need only notifyData to show
        // up.
        adapter = new WorkDynamicAdapter(getActivity(), mList, true);

        // Empty view and load-more footer are both adapter footers; their visibility, not their
        // presence, decides what is shown below the items.
        adapter.addFooterView(mEmptyView);
        adapter.addFooterView(footView2);
        mRvWorkDynamic.setLayoutManager(mLinearLayoutManager);
        mRvWorkDynamic.setAdapter(adapter);

        mWorkTypePopupWindow = new WorkTypePopupWindow(mContext);
        mRangePopupWindow = new RangePopupWindow(mContext);
        // Date picker confirmation stores both ends as display dates in the filter and reloads the
        // first page.
        mDatePopupWindow = new CalendarPickerPopWindow(getActivity(), new CalendarPickerPopWindow.OnConfirmClickListener() {
            @Override
            public void onConfirm(long startTime, long endTime) {
                mDatePopupWindow.dismiss();
                mWorkDynaFilter.setStartDate(Utility.getDateDisplay(startTime));
                mWorkDynaFilter.setEndDate(Utility.getDateDisplay(endTime));
                isLoadPage = false;
                pageNo = 1;
                getData();
            }
        });

        // Loads the login user off the main thread and removes the superior option from the range
        // popup when the user has no superior.
        RxAsyncUtil.run(new Func0<EmployeeInfo>() {
            @Override
            public EmployeeInfo call() {
                return mEmployeeManage.loadUser(mLoginUserId);
            }
        }, new Action1<EmployeeInfo>() {
            @Override
            public void call(EmployeeInfo info) {
                if(info.getSuperior()==null){
                    mRangePopupWindow.removeSuperior();
                }
            }
        });

        bindEvents();
        // The first request is sent before the sticky decoration is attached; the decoration reads
        // mList lazily when it draws.
        getData();

        decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        // Adapter positions include header rows, so the header count is subtracted
                        // to index mList; for example, with one header, position 3 maps to mList
                        // index 2.
                        int location = position - adapter.getHeaderLayoutCount();

                        // Positions outside mList, such as footers, return null so they are given
                        // no group title.
                        if (location > -1 && location < mList.size()) {
                            return mList.get(location).getGroupTime();
                        } else {
                            return null;
                        }

                    }
                })
                .setGroupBackground(ContextCompat.getColor(mContext,R.color.color_F5F5F5))
                .setTextSideMargin(Utility.dip2px(mContext,15))
                .setGroupTextColor(ContextCompat.getColor(mContext,R.color.color_333333))
                .setGroupTextSize(Utility.sp2px(mContext,16))
                .setGroupHeight(Utility.dip2px(mContext,40))
                .setSkipTypeFunc(new BaseDecoration.SkipTypeFunc() {
                    @Override
                    public boolean needSkip(int type) {
                        // adapter's header, footer, loading and empty view types
                        return type == 273
                                || type == 819
                                || type == 546
                                || type == 1365;
                    }
                })
                .build();

        mRvWorkDynamic.addItemDecoration(decoration);
    }

    /**
     * Unregisters the three manager callbacks added in onViewCreated and clears the shared
     * Constants.isDisable flag.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mTeamShareManage.unRegTaskManageListener(callback);
        mEmployeeManage.unRegEmployeeManageListener(mEmployeeManageCallback);
        if (mFormManage != null)
            mFormManage.unRegFlowManageListener(mFormManageCallBack);
        Constants.isDisable = false;
    }

    /**
     * Also clears Constants.isDisable when the fragment stops, so the flag does not outlive a
     * visible screen.
     */
    @Override
    public void onStop() {
        super.onStop();

        Constants.isDisable = false;
    }

    /**
     * Wires scroll paging, the back-to-top button, pull-to-refresh, the three filter popups and
     * item clicks.
     */
    private void bindEvents() {
        mRvWorkDynamic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Footer text follows the last response size: with pageSize 25, a response of 12
                // items shows the no-more text and exactly 25 shows the more-coming text; other
                // sizes leave the text unchanged.
                if(teamShareSize < pageSize){
                    TextView tv_disc = (TextView) footView2.findViewById(R.id.tv_text);
                    tv_disc.setText(R.string.no_more_data);
                } else if(teamShareSize == pageSize){
                    TextView tv_disc = (TextView) footView2.findViewById(R.id.tv_text);
                    tv_disc.setText(R.string.more_task_is_coming);
                }

                // Loads the next page only when the scroll has stopped, the end of the list was
                // reached and the last response was non-empty; setting loadmore to false blocks a
                // second request until the response sets it again.
                if (iscanload && loadmore
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pageNo++;
                    loadmore = false;
                    // Makes the coming response append to mList instead of replacing it.
                    isLoadPage = true;
                    TextView tv_disc = (TextView) footView2.findViewById(R.id.tv_text);
                    tv_disc.setBackgroundResource(android.R.color.transparent);
                    footView2.setVisibility(View.VISIBLE);
                    getData();
                } else if (iscanload && !loadmore
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    TextView tv_disc = (TextView) footView2.findViewById(R.id.tv_text);
                    tv_disc.setBackgroundResource(android.R.color.transparent);
                    footView2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Holds the first visible position despite its name; it drives both the
                // back-to-top button and the end-of-list test.
                int lastVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                // The end test runs only while scrolling down, so iscanload keeps its last value
                // during upward scrolls.
                if (dy > 0) {
                    int visibleItemCount = mLinearLayoutManager
                            .getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();

                    int pastVisiblesItems = visibleItemCount + lastVisibleItem;
                    if (lastVisibleItem > 1) {
                        imgbtn_top.setVisibility(View.VISIBLE);
                    } else {
                        imgbtn_top.setVisibility(View.GONE);
                    }
                    // End reached when first visible plus visible child count equals the total;
                    // for example first 19, 6 children and 25 total items gives 25 == 25, so
                    // iscanload becomes true.
                    if (pastVisiblesItems == totalItemCount) {
                        iscanload = true;
                    } else {
                        iscanload = false;
                    }
                } else {
                    if (lastVisibleItem > 1) {
                        imgbtn_top.setVisibility(View.VISIBLE);
                    } else {
                        imgbtn_top.setVisibility(View.GONE);
                    }
                }
            }
        });

        imgbtn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRvWorkDynamic.smoothScrollToPosition(0);
            }
        });

        // Pull-to-refresh requests page 1 directly instead of through getData, so the offline
        // empty-view handling and footer hiding there are skipped.
        mPullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageNo = 1;
                isLoadPage = false;
                mTeamShareManage.getTeamShare(pageNo, pageSize,
                        mWorkDynaFilter, callback.getCallbackId());
            }
        });

        ll_filter_worktype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rotates the arrow only when opening; the dismiss listener below rotates it back.
                if (!mWorkTypePopupWindow.isShowing()) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(
                            img_filter_worktype, "rotation", 360, 180);
                    anim.setDuration(300);
                    anim.start();
                }
                // Sizes the popup to fill the screen below the filter bar; for example screen
                // height 1920, bar top at 300 and bar height 120 give a popup 1500 pixels tall.
                int[]location = new int[2];
                ll_filter_container.getLocationOnScreen(location);
                mWorkTypePopupWindow.setHeight(Utility.getDisplayInfo(mContext).getHeightPixel()
                        -location[1] - ll_filter_container.getHeight());
                showFilterPopupWindow(mWorkTypePopupWindow,ll_filter_container);
            }
        });

        // Text and icon clicks are forwarded to the container so all three share one handler.
        btn_filter_worktype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_filter_worktype.performClick();
            }
        });

        img_filter_worktype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_filter_worktype.performClick();
            }
        });

        ll_filter_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mRangePopupWindow.isShowing()) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(
                            img_filter_range, "rotation", 360, 180);
                    anim.setDuration(300);
                    anim.start();
                }

                int[]location = new int[2];
                ll_filter_container.getLocationOnScreen(location);
                mRangePopupWindow.setHeight(Utility.getDisplayInfo(mContext).getHeightPixel()
                        -location[1] - ll_filter_container.getHeight());

                showFilterPopupWindow(mRangePopupWindow,ll_filter_container);
            }
        });

        btn_filter_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_filter_range.performClick();
            }
        });

        img_filter_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_filter_range.performClick();
            }
        });

        ll_filter_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mDatePopupWindow.isShowing()) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(
                            img_filter_date, "rotation", 360, 180);
                    anim.setDuration(300);
                    anim.start();
                }
                int[]location = new int[2];
                ll_filter_container.getLocationOnScreen(location);
                mDatePopupWindow.setHeight(Utility.getDisplayInfo(mContext).getHeightPixel()
                        -location[1] - ll_filter_container.getHeight());

                showFilterPopupWindow(mDatePopupWindow,ll_filter_container);

            }
        });

        btn_filter_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_filter_date.performClick();
            }
        });

        img_filter_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_filter_date.performClick();
            }
        });

        // This fragment receives the selection through getWorkTypeValue.
        mWorkTypePopupWindow.setmOnSelectListener(this);
        mWorkTypePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(img_filter_worktype, "rotation", 180, 360);
                anim.setDuration(300);
                anim.start();
            }
        });

        // This fragment receives the selection through getRangeValue.
        mRangePopupWindow.setmOnSelectListener(this);
        mRangePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(img_filter_range, "rotation", 180, 360);
                anim.setDuration(300);
                anim.start();
            }
        });

        mDatePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator anim = ObjectAnimator.ofFloat(img_filter_date, "rotation", 180, 360);
                anim.setDuration(300);
                anim.start();
            }
        });

        // Opens the detail screen matching an item's module and opens a person card from an avatar
        // or name.
        adapter.setWorkDynamicClickListener(new WorkDynamicAdapter.IWorkDynamicClickListener() {
            @Override
            public void onDetailClick(TeamShare teamShare) {
                // Items without a ref id or a module do nothing.
                if(teamShare != null && !TextUtils.isEmpty(teamShare.getRefId()) && teamShare.getModule() != null){

                    // Each branch compares the item's module name with the text form of a Module
                    // constant and opens that module's screen with the ref id.
                    if (teamShare.getModule().name().equals(com.zalmevel.teams.model.Module.document.toString())) {
                        Intent intent = new Intent(mContext, DocumentDetailActivity.class);
                        intent.putExtra("FILEID", teamShare.getRefId());
                        startActivity(intent);
                    } else if (teamShare.getModule().name().equals(com.zalmevel.teams.model.Module.task.toString())) {
                        OpenIntentUtilty.goTaskInfo(mContext, teamShare.getRefId());
                    } else if (teamShare.getModule().name().equals(com.zalmevel.teams.model.Module.customer.toString())) {
                        OpenIntentUtilty.goCustomerInfo(mContext, teamShare.getRefId());
                    } else if (teamShare.getModule().name().equals(com.zalmevel.teams.model.Module.workflow.toString())) {
                        OpenIntentUtilty.goWorkflowInfo(mContext, teamShare.getRefId());
                    } else if (teamShare.getModule().name().equals(com.zalmevel.teams.model.Module.mainline.toString())) {
                        // Mainline items are marked read through MainlineManage before their
                        // screen opens.
                        MainlineManage mMainlineManage = MainlineManage.getInstance(mContext);
                        mMainlineManage.makeMainlineRead(teamShare.getRefId());
                        mMainlineManage.updateMainlineIsRead(true, teamShare.getRefId());
                        OpenIntentUtilty.goToWorkTargetMenuOrDefaultTypeActivity(mContext, teamShare.getRefId());
                    }else if (teamShare.getModule().name().equals(com.zalmevel.teams.model.Module.workreport.toString())) {
                        OpenIntentUtilty.openReportDetailByIdActivity(getActivity(),teamShare.getRefId());
                    }else if (teamShare.getModule().name().equals(com.zalmevel.teams.model.Module.calendar.toString())) {
                        OpenIntentUtilty.openSucheduleActivity(getActivity(),teamShare.getRefId());
                    }else{
                        // Other modules use a generic intent; a null intent shows an
                        // unsupported-type message, and exceptions while building or starting it
                        // are printed and swallowed.
                        try {
                            Intent in = OpenIntentUtilty.getModuleDetailIntent(teamShare.getModule(), teamShare.getRefId(), getActivity());
                            if (in != null)
                                startActivity(in);
                            else
                                showMessage(R.string.no_support_type);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // The slide transition is applied after every branch, including the
                    // unsupported-type message.
                    if(getActivity() != null){
                        getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
                    }
                }
            }

            @Override
            public void onPersonInfoClick(String id) {
                if(!TextUtils.isEmpty(id)){
                    CardInfoActivity.launch(mContext, id);
                }
            }
        });
    }

    /**
     * Replaces the action bar up arrow with the themed back icon when an action bar exists.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null){
            getSupportActionBar().setHomeAsUpIndicator(ThemeUtils.getActionBackIcon());
        }
    }

    /**
     * Closes the work-type popup, stores the choice and reloads page 1.
     */
    @Override
    public void getWorkTypeValue(String workTypeValue,String workTypeName) {
        mWorkTypePopupWindow.dismiss();
        // The popup's "all" value is sent to the filter as "workAll", which is also the default
        // work type used elsewhere in this class.
        String value = "all".equals(workTypeValue) ? "workAll" : workTypeValue;
        mWorkDynaFilter.setWorkType(value);
        btn_filter_worktype.setText(workTypeName);
        isLoadPage = false;
        pageNo = 1;
        getData();
    }

    /**
     * Updates the empty view for network state and sends the request for the current pageNo and
     * filter.
     */
    private void getData(){
        // When connected, any previous network-error text is replaced with the no-dynamic text so
        // an empty result later shows the right message.
        if (Utility.isNetworkConnected(getActivity())) {
            mEmptyView.setVisibility(View.GONE);
            mEmptyView.setDescriptionText(getResourcesString(R.string.no_dynamic));
        } else if (!isLoadPage && mList.size() == 0) {
            if (mPullRefreshLayout != null)
                mPullRefreshLayout.removeWaitView();

            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setDescriptionText(getResourcesString(R.string.internet_error));
        }
        // A first-page load hides the load-more footer; page loads leave it as the scroll listener
        // set it.
        if (!isLoadPage)
            footView2.setVisibility(View.GONE);
        // The request is sent even when offline; its response or failure decides the final state.
        mTeamShareManage.getTeamShare(pageNo, pageSize,
                mWorkDynaFilter, callback.getCallbackId());
    }

    /**
     * Handles a range choice: "people" opens a single-choice person selector and leaves the popup
     * open, any other value becomes the range.
     */
    @Override
    public void getRangeValue(String rangeValue, String rangeName) {
        if (!TextUtils.isEmpty(rangeValue) && rangeValue.equals("people")) {
            Intent intent = new Intent();
            intent.setClass(mContext, SelectUserActivity.class);
            intent.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT", true);
            intent.putExtra("TITLE",mResources.getString(R.string.title_activity_select_people));
            intent.putExtra("SINGLE_CHOICE", true);
            intent.putStringArrayListExtra("USER_IDS", mSelectUserIds);
            // The result comes back in onActivityResult under REQUEST_CODE_SELECT_USERIDS.
            startActivityForResult(intent, REQUEST_CODE_SELECT_USERIDS);

            if(getActivity() != null){
                getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
            }
        } else {
            mRangePopupWindow.dismiss();
            mWorkDynaFilter.setRange(rangeValue);
            btn_filter_range.setText(rangeName);
            // A plain range clears any creator set earlier by a person selection.
            mWorkDynaFilter.setCreator(null);
            isLoadPage = false;
            pageNo = 1;
            getData();
        }
    }

    /**
     * Adds the search menu only when hosted by WorkDynamicActivity, since the search action needs
     * that activity to switch fragments.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (mContext instanceof WorkDynamicActivity) {
            inflater.inflate(R.menu.fragment_work_dynamic, menu);
            menu.findItem(R.id.menu_search).setIcon(ThemeUtils.getSearchIcon());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Up navigation forwards to the activity's back handling; search swaps in a search fragment
     * seeded with the current filter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
            case R.id.menu_search:
                if (mContext instanceof WorkDynamicActivity) {
                    WorkDynamicSearchFragment workDynamicSearchFragment = WorkDynamicSearchFragment.newInstance(mWorkDynaFilter);
                    ((WorkDynamicActivity) mContext).switchFragment(this,workDynamicSearchFragment);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies a person picked in the selector, keyed only on the request code and a non-null data
     * intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_USERIDS) {
            if (data != null) {
                ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
                // Only the first id is used, matching the single-choice request.
                if (userIds != null && userIds.size() > 0) {
                    mSelectUserIds = userIds;
                    // The user is loaded on the calling thread; an unknown id or empty username
                    // leaves the filter unchanged.
                    EmployeeInfo user = mEmployeeManage.loadUser(userIds.get(0));
                    if (user != null && !TextUtils.isEmpty(user.getUsername())) {
                        mRangePopupWindow.dismiss();
                        // A person filter is sent as range "company" plus that user's id as
                        // creator, and the button shows the user's name.
                        mWorkDynaFilter.setRange("company");
                        mWorkDynaFilter.setCreator(user.getId());
                        btn_filter_range.setText(user.getUsername());
                        isLoadPage = false;
                        pageNo = 1;
                        getData();
                    }
                }
            }
        }
    }

    /**
     * Shows a filter popup directly under the anchor; a null popup or anchor is ignored.
     */
    private void showFilterPopupWindow(PopupWindow popWin, View anchor) {

        if(popWin==null||anchor==null){
            return;
        }

        // Below Android N the popup drops down from the anchor; from N on it is placed at the
        // anchor's bottom edge using its screen position.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popWin.showAsDropDown(anchor);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            popWin.showAtLocation(anchor,
                    Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        }
    }


    /**
     * Collects form layouts requested for feed items and hands the built CustomViews to the
     * adapter once all have arrived.
     */
    @NonNull
    private final IFormManageCallback mFormManageCallBack = new BaseFormManageCallback() {
        @Override
        public void getFormlayoutSuccessed(com.zalmevel.teams.model.Flowform flowform, long callbackId) {
            super.getFormlayoutSuccessed(flowform, callbackId);
            // Responses for other callback ids are ignored.
            if (callbackId != getCallbackId())
                return;

            setEmptyFormfield(flowform, true);

            // The adapter is updated only when the CustomView count matches the form id count; for
            // example with 3 form ids, only the third response refreshes the list.
            if (mCustomViewList.size() == mFormDataIdList.size() && adapter != null) {
                adapter.setCustomViewList(mCustomViewList);
                notifyData();
                Constants.isDisable = false;
            }
        }
    };
    /**
     * Builds a disabled CustomView for one form layout and tags it with the form data id it
     * belongs to.
     */
    private void setEmptyFormfield(com.zalmevel.teams.model.Flowform flowform, boolean iscollection) {

        CustomView mCustomView = new CustomView(getActivity(), flowform,
                iscollection, false, flowform.getFrom().getId(), com.zalmevel.teams.model.Module.customer);
        mCustomView.setDisable(true);
        mCustomView.initData();
        // A CustomView is kept only while at least one form id is pending; a layout arriving after
        // the ids were cleared is dropped.
        if (mFormDataIdList.size() > 0) {
            for (int z = 0; z < mFormDataIdList.size(); z++) {
                String formDataId = mFormDataIdList.get(z);
                // Links the view to the matching form data id, which is how the adapter can pair
                // it with its item.
                if (!TextUtils.isEmpty(formDataId) && flowform != null && !TextUtils.isEmpty(flowform.getFormdataId()) && formDataId.equals(flowform.getFormdataId()))
                    mCustomView.setCommentId(formDataId);

            }
            mCustomViewList.add(mCustomView);
        }
    }

    /**
     * Removes the subordinate option from the range popup when the login user has no subordinates.
     */
    private final IEmployeeManageCallback mEmployeeManageCallback = new BaseEmployeeManageCallback() {
        @Override
        public void onGetSubordinatesSuccess(long callbackId, ArrayList<EmployeeInfo> userInfos) {
            super.onGetSubordinatesSuccess(callbackId, userInfos);

            // A non-empty list keeps the option.
            if (userInfos != null && !userInfos.isEmpty()) {
                return;
            }
            if (mRangePopupWindow != null) {
                mRangePopupWindow.removeSubordinate();
            }
        }
    };

    /**
     * Receives feed pages, merges them into mList and triggers form data requests for the items
     * that need them.
     */
    private final BaseTeamShareManageCallback callback = new BaseTeamShareManageCallback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();

            // Runs on completion regardless of outcome, so the wait view and refresh spinner are
            // always cleared.
            mPullRefreshLayout.removeWaitView();
            mPullRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onGetShareTeamSuccess(ArrayList<TeamShare> teamShareList, long callbackId) {
            super.onGetShareTeamSuccess(teamShareList, callbackId);

            mPullRefreshLayout.removeWaitView();

            // Items are filtered before the size checks, so loadmore and teamShareSize follow the
            // filtered count.
            ArrayList<TeamShare> tempList = TeamShare.filterTeamShares(teamShareList);

            // Responses for other callback ids are ignored after the wait view is removed.
            if (callbackId != callback.getCallbackId())
                return;

            if (tempList != null) {
                // Any non-empty page allows one more page request from the scroll listener.
                loadmore = tempList.size() > 0;
                teamShareSize = tempList.size();
                // A first-page load replaces the list and drops old CustomViews, then shows the
                // empty view only if the page is empty.
                if (!isLoadPage) {
                    mList.clear();
                    mCustomViewList.clear();
                    if (tempList.size() == 0)
                        mEmptyView.setVisibility(View.VISIBLE);
                    else
                        mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mList.addAll(tempList);
                notifyData();
                // Only replacement loads return to the top; appended pages keep the scroll
                // position.
                if(!isLoadPage){
                    mRvWorkDynamic.smoothScrollToPosition(0);
                }
                // The form id list is rebuilt from the whole of mList, so it counts ids from all
                // loaded pages, matching the cumulative mCustomViewList.
                mFormDataIdList.clear();
                if (mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        TeamShare teamShare = mList.get(i);
                        if (teamShare != null && teamShare.isHasGranted() && !TextUtils.isEmpty(teamShare.getFormData())) {
                            mFormDataIdList.add(teamShare.getFormData());
                        }
                    }
                }
                // Form data is requested only for items in this response, since earlier pages
                // already requested theirs.
                if (tempList.size() > 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        TeamShare teamShare = tempList.get(i);
                        if (teamShare != null && teamShare.isHasGranted() && !TextUtils.isEmpty(teamShare.getFormData())) {
                            mFormManage.getFreeFormData(teamShare.getFormData(), mFormManageCallBack.getCallbackId(), com.zalmevel.teams.model.Module.blog,"");
                        }
                    }
                }
            } else {
                // A null response shows the empty view on a first-page load and hides it on a page
                // load.
                if (!isLoadPage) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    footView2.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
            mPullRefreshLayout.setRefreshing(false);
        }
    };

    private ImageButton imgbtn_top;

    /**
     * Prepares mList for display: fills group titles, sorts, marks where each group starts and
     * ends, then refreshes the adapter.
     */
    private void notifyData() {
        for(TeamShare teamShare : mList){
            // Items without a group title get one derived from their create time, so items from
            // the same day share a group key.
            if(teamShare!=null && TextUtils.isEmpty(teamShare.getGroupTime())){
                teamShare.setGroupTime(Utility.getYearMonthDayWithNowYear(mContext,teamShare.getCreateTime()));
            }
        }

        // Sorts by TeamShare's own ordering, which also decides which item opens and closes each
        // group.
        Collections.sort(mList);

        mGroupMap.clear();

        // Buckets items by group title; a null title is also a valid HashMap key.
        for(TeamShare teamShare : mList){
            if(teamShare!=null ){
                if(!mGroupMap.containsKey(teamShare.getGroupTime())){
                    mGroupMap.put(teamShare.getGroupTime(),new ArrayList<TeamShare>());
                }
                if(mGroupMap.get(teamShare.getGroupTime())!=null){
                    mGroupMap.get(teamShare.getGroupTime()).add(teamShare);
                }

            }
        }

        ArrayList<String> startIds = new ArrayList<>();
        ArrayList<String> endIds = new ArrayList<>();
        // Takes the first and last item of each sorted group; for a group A, B, C the start id is
        // A and the end id is C, and a one-item group is both.
        for(String key : mGroupMap.keySet()){
            ArrayList<TeamShare> value = mGroupMap.get(key);
            if(value!=null&&value.size()>0){
                Collections.sort(value);
                startIds.add(value.get(0).getId());
                endIds.add(value.get(value.size() -1).getId());
            }
        }

        // The first item of a group loses its up indicator and the last loses its down indicator,
        // so the timeline line stops at group edges; items matching no id keep their indicators as
        // they were.
        for(TeamShare teamShare : mList){
            if(teamShare!=null && !TextUtils.isEmpty(teamShare.getId())){
                for(String id : startIds){
                    if(teamShare.getId().equals(id)){
                        teamShare.setHasUpIndicator(false);
                    }
                }
                for(String id : endIds){
                    if(teamShare.getId().equals(id)){
                        teamShare.setHasDownIndicator(false);
                    }
                }
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
