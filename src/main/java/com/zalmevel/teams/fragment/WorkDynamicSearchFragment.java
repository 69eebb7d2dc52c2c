/*
 * Shows a keyword search over work dynamics (team shares) as a paged list. Pressing the keyboard's
 * search key resets to page 1 and asks TeamShareManage for a page of PAGE_SIZE items, using the
 * filter passed through newInstance. Stopping a scroll at the bottom asks for the next page. The
 * share callback replaces or appends the list, then requests a custom form for each granted share
 * that carries form data. The form callback builds one CustomView per reply and gives the whole
 * set to the adapter once its count matches the collected form data ids; both callbacks drop
 * replies tagged with another callback id.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.Module.WorkDynaFilter;
import com.zalmevel.teams.teamshare.logic.BaseTeamShareManageCallback;
import com.zalmevel.teams.teamshare.logic.TeamShareManage;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.workdynamic.WorkDynamicAdapter;

import java.util.ArrayList;

/**
 * 工作动态搜索界面
 *
 */

public class WorkDynamicSearchFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the filter and onCreate reads it back.
     */
    private static final String WORK_DYNAMIC_FILTER = "WORK_DYNAMIC_FILTER";// 工作动态过滤条件
    /**
     * Stays null when the fragment has no arguments; the search action then skips setting
     * keywords, and getData passes null to getTeamShare.
     */
    private WorkDynaFilter mWorkDynaFilter;// 工作动态过滤条件

    private EditText mEtSearch;// 搜索框
    private TextView mTvCancel;// 取消搜索
    private RecyclerView mRvWorkDynamic;// 工作动态
    private WorkDynamicAdapter mAdapter;// adapter
    private ArrayList<TeamShare> mList = new ArrayList<TeamShare>();// 数据集合

    private TeamShareManage mTeamShareManage;// 工作动态控制类
    private FormManage mFormManage;// 表单数据控制类
    private LinearLayoutManager mLinearLayoutManager;// linearManager
    private EmptyView mEmptyView;// 空的view
    private View mFooterView;// 底部

    private ImageButton mBtnTop;// 置顶

    /**
     * Set by the share callback when a page returned at least PAGE_SIZE items, and cleared as soon
     * as the next page is requested, so one idle stop triggers one request.
     */
    private boolean loadmore;// 是否加载更多
    /**
     * Recomputed on downward scrolls: true when the last visible position reaches the layout
     * manager's item count.
     */
    private boolean isCanload;// 是否可以加载更多
    /**
     * True when a further page is being appended, false for a fresh search whose reply replaces
     * the list; getData and the share callback branch on it.
     */
    private boolean isLoadPage;// 是否是加载更多
    private int pageNo = 1;// 页码
    private static final int PAGE_SIZE = 15;// size
    /**
     * Size of the last filtered page: fewer than 15 shows the no-more-data footer text, exactly 15
     * shows the more-coming text, and any other value leaves the text unchanged.
     */
    private int mTeamShareSize;// List中TeamShare的数量
    /**
     * Form data ids of every granted share in mList, rebuilt after each page; its size is the
     * number of form replies the form callback waits for.
     */
    private final ArrayList<String> mFormDataIdList = new ArrayList<String>();// 工作动态Fromdata集合
    /**
     * Views built from form replies; cleared only on a fresh search, so it grows across appended
     * pages.
     */
    private final ArrayList<CustomView> mCustomViewList = new ArrayList<CustomView>();// 工作动态自定义表单集合

    /**
     * Puts the filter into the arguments bundle, where onCreate reads it back when the fragment is
     * created or recreated.
     */
    public static WorkDynamicSearchFragment newInstance(WorkDynaFilter filter) {
        WorkDynamicSearchFragment fragment = new WorkDynamicSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WORK_DYNAMIC_FILTER, filter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkDynaFilter = (WorkDynaFilter) getArguments().getSerializable(
                    WORK_DYNAMIC_FILTER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // An already inflated view is reused, but it must first be detached from its old parent,
        // because a view can have only one parent.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        // Inflated with no parent; the fragment framework attaches the returned view to the
        // container.
        contentView = inflater.inflate(R.layout.fragment_work_dynamic_search_layout, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData wires listeners to the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        setCustomTitle(R.string.str_menu_search);
        // 设置返回按钮
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ThemeUtils.getActionBackIcon());
        }

        mEtSearch = (EditText) contentView.findViewById(R.id.et_search);
        mTvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        mRvWorkDynamic = (RecyclerView) contentView.findViewById(R.id.rv_work_dynamic);
        mBtnTop = (ImageButton) contentView.findViewById(R.id.btn_top);
        // The footer is inflated on its own and added to the adapter in initData, below the empty
        // view.
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_common_footview, null);
    }

    private void initData() {
        mTeamShareManage = TeamShareManage.getInstance(mContext);
        // The callback is removed before it is added, so running initData again on a reused view
        // does not add it a second time.
        mTeamShareManage.unRegTaskManageListener(mTeamShareManageCallback);
        mTeamShareManage.regTaskManageListener(mTeamShareManageCallback);

        mFormManage = FormManage.getInstance(mContext);
        mFormManage.unRegFlowManageListener(mFormManageCallback);
        mFormManage.regFlowManageListener(mFormManageCallback);

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        // 空的view
        mEmptyView = new EmptyView(mContext);
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setDescriptionImage(R.drawable.icon_empty_teamshare);
        mEmptyView.setDescriptionText(getResourcesString(R.string.no_dynamic));

        mAdapter = new WorkDynamicAdapter(mContext, mList, false);
        // Two footers in order: the empty view, then the loading or no-more footer; both start
        // hidden.
        mAdapter.addFooterView(mEmptyView);
        mAdapter.addFooterView(mFooterView);
        mFooterView.setVisibility(View.GONE);
        mRvWorkDynamic.setLayoutManager(mLinearLayoutManager);
        mRvWorkDynamic.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRvWorkDynamic.getItemAnimator()).setSupportsChangeAnimations(false);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search: the keywords go into the filter, paging
                // resets to page 1, and isLoadPage is set to false so that the reply replaces the
                // list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(mWorkDynaFilter != null) {
                        mWorkDynaFilter.setKeywords(mEtSearch.getText().toString());
                    }
                    isLoadPage = false;
                    pageNo = 1;
                    getData();
                    hideKeyboard(mEtSearch);
                }
                // Returning false lets the default editor action handling run after the search.
                return false;
            }
        });

        // Earlier scroll listeners are cleared, so a reused view does not request a page twice for
        // one scroll.
        mRvWorkDynamic.clearOnScrollListeners();
        mRvWorkDynamic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (mTeamShareSize < PAGE_SIZE) {
                    ((TextView) mFooterView.findViewById(R.id.tv_text)).setText(R.string.no_more_data);
                } else if (mTeamShareSize == PAGE_SIZE) {
                    ((TextView) mFooterView.findViewById(R.id.tv_text)).setText(R.string.more_task_is_coming);
                }

                // Paging needs the bottom reached (isCanload), a full previous page (loadmore) and
                // the list at rest. loadmore is cleared here, so further idle events do not
                // request again until the reply arrives. Example: page 1 returned 15 items, so
                // stopping at the bottom asks for page 2.
                if (isCanload && loadmore && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pageNo++;
                    loadmore = false;
                    isLoadPage = true;
                    mFooterView.findViewById(R.id.tv_text).setBackgroundResource(android.R.color.transparent);
                    mFooterView.setVisibility(View.VISIBLE);
                    getData();
                } else if (isCanload && !loadmore && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFooterView.findViewById(R.id.tv_text).setBackgroundResource(android.R.color.transparent);
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The back-to-top button shows once the first visible position is past 1, in
                // either scroll direction.
                int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();

                // isCanload is recomputed only on downward scrolls; upward scrolls keep its last
                // value.
                if (dy > 0) {

                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    // Example: first visible 10 and 7 children visible give lastItem 17, and with
                    // 17 items in total isCanload becomes true.
                    final int lastItem = firstItem + visibleItemCount;

                    if (firstItem > 1) {
                        mBtnTop.setVisibility(View.VISIBLE);
                    } else {
                        mBtnTop.setVisibility(View.GONE);
                    }

                    isCanload = (lastItem == totalItemCount);
                } else {
                    if (firstItem > 1) {
                        mBtnTop.setVisibility(View.VISIBLE);
                    } else {
                        mBtnTop.setVisibility(View.GONE);
                    }
                }
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty box, Cancel leaves the screen. With text, it clears the text and
                // the shown results, but the filter's keywords and pageNo stay as they are.
                if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    hideKeyboard(mEtSearch);
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                } else {
                    mEtSearch.setText("");
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mFooterView.setVisibility(View.GONE);
                    mBtnTop.setVisibility(View.GONE);
                }
            }
        });

        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the top and hides the button at once, without waiting for the scroll
                // events.
                mRvWorkDynamic.smoothScrollToPosition(0);
                mBtnTop.setVisibility(View.GONE);
            }
        });

        // When the host is a BaseUIActivity, double-tapping its toolbar does the same scroll to
        // the top.
        if(mContext instanceof BaseUIActivity){
            ((BaseUIActivity)mContext).setOnToolbarDoubleClickListener(new BaseUIActivity.OnToolbarDoubleClickListener() {
                @Override
                public void onToolbarDoubleClick() {
                    mRvWorkDynamic.smoothScrollToPosition(0);
                    mBtnTop.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Requests page pageNo even when offline. Offline, the empty view shows the network-error text
     * only on a fresh search with no data yet. The reply arrives in mTeamShareManageCallback.
     */
    private void getData() {

        if (Utility.isNetworkConnected(mContext)) {
            mEmptyView.setVisibility(View.GONE);
            // When online, the empty view's text is reset to no-dynamic in case an earlier offline
            // attempt set the error text.
            mEmptyView.setDescriptionText(getResourcesString(R.string.no_dynamic));
        } else {
            if (!isLoadPage && mList.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setDescriptionText(getResourcesString(R.string.internet_error));
            }
        }
        // A fresh search hides the footer; while paging, the footer stays visible as the loading
        // indicator.
        if (!isLoadPage) {
            mFooterView.setVisibility(View.GONE);
        }

        // The callback id tags the request, so only this fragment's callback handles the reply.
        mTeamShareManage.getTeamShare(pageNo, PAGE_SIZE, mWorkDynaFilter, mTeamShareManageCallback.getCallbackId());
    }

    private final BaseTeamShareManageCallback mTeamShareManageCallback = new BaseTeamShareManageCallback() {

        @Override
        public void onGetShareTeamSuccess(ArrayList<TeamShare> arrayList, long callbackId) {
            super.onGetShareTeamSuccess(arrayList, callbackId);
            // Replies tagged for another listener are ignored.
            if (callbackId != this.getCallbackId()) {
                return;
            }

            // 过滤分享数据
            arrayList = TeamShare.filterTeamShares(arrayList);

            if (arrayList != null) {
                // A page with fewer than PAGE_SIZE items is treated as the last one.
                loadmore = arrayList.size() >= PAGE_SIZE ? true : false;
                mTeamShareSize = arrayList.size();
                // A fresh search replaces everything: the list and the built form views are
                // cleared, and an empty result shows the empty view and hides the footer.
                if (!isLoadPage) {
                    mList.clear();
                    mCustomViewList.clear();
                    if (arrayList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mFooterView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mList.addAll(arrayList);
                mAdapter.notifyDataSetChanged();
                if (!isLoadPage) {
                    // Fresh results scroll back to the top; appended pages keep the current
                    // position.
                    mRvWorkDynamic.smoothScrollToPosition(0);
                    mBtnTop.setVisibility(View.GONE);
                }
                // The ids are rebuilt from the whole mList, while forms are requested below only
                // for the new page. After page 2, the expected count therefore covers both pages'
                // shares.
                mFormDataIdList.clear();
                if (mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        TeamShare teamShare = mList.get(i);
                        if(teamShare != null && teamShare.isHasGranted() && !TextUtils.isEmpty(teamShare.getFormData())){
                            mFormDataIdList.add(teamShare.getFormData());
                        }
                    }
                }
                int size = arrayList.size();
                if (size > 0) {
                    // Sends one form request per granted share with form data in this page; the
                    // replies come back one by one to mFormManageCallback.
                    for (int j= 0;j<size; j++) {
                        TeamShare teamShare = arrayList.get(j);
                        if(teamShare == null||!teamShare.isHasGranted()||TextUtils.isEmpty(teamShare.getFormData())){
                            continue;
                        }
                        // 获取自定义表单
                        mFormManage.getFreeFormData(
                                teamShare.getFormData(),
                                mFormManageCallback.getCallbackId(), Module.blog,
                                "");
                    }
                }
            } else {
                // A null reply shows the empty view on a fresh search; when paging, the existing
                // rows stay.
                if (!isLoadPage) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mFooterView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }

    };

    /**
     * Builds a CustomView for each form reply. The list goes to the adapter only when the number
     * built equals the number of form data ids, which means every expected reply has arrived.
     * Example: three granted shares give three ids, and the adapter refreshes on the third reply.
     */
    private final IFormManageCallback mFormManageCallback = new BaseFormManageCallback() {

        @Override
        public void getFormlayoutSuccessed(Flowform flowform, long callbackId) {
            super.getFormlayoutSuccessed(flowform, callbackId);
            if (callbackId != this.getCallbackId()) {
                return;
            }
            setEmptyFormfield(flowform, true);
            if (mCustomViewList.size() == mFormDataIdList.size()) {
                if (mAdapter != null) {
                    mAdapter.setCustomViewList(mCustomViewList);
                    mAdapter.notifyDataSetChanged();
                    // The shared static flag Constants.isDisable is also reset in onStop and
                    // onDestroy.
                    Constants.isDisable = false;
                }
            }
        }
    };

    /**
     * Creates a read-only CustomView for the form and gives it the matching form data id when one
     * of the collected ids equals the form's formdata id. The view is added to mCustomViewList
     * only while some ids are collected.
     */
    private void setEmptyFormfield(Flowform mFlowform, boolean isDisable) {
        CustomView mCusView = new CustomView(getActivity(), mFlowform,
                isDisable, false, mFlowform.getFrom().getId(), Module.customer);
        mCusView.setDisable(true);
        mCusView.initData();
        if (mFormDataIdList.size() > 0) {
            for (int i = 0; i < mFormDataIdList.size(); i++) {
                String formData = mFormDataIdList.get(i);
                if(!TextUtils.isEmpty(formData) && mFlowform != null && !TextUtils.isEmpty(mFlowform.getFormdataId())
                        && formData.equals(mFlowform.getFormdataId())) {
                    mCusView.setCommentId(formData);
                }
            }
            mCustomViewList.add(mCusView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard(mEtSearch);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        // Every item, including home, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both callbacks are unregistered so the shared managers stop calling into this destroyed
        // fragment.
        mTeamShareManage.unRegTaskManageListener(mTeamShareManageCallback);
        mFormManage.unRegFlowManageListener(mFormManageCallback);
        Constants.isDisable = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The static flag is reset whenever the fragment stops, not only when it is destroyed.
        Constants.isDisable = false;

    }
}
