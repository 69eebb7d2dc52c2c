/*
 * Shows the user's app modules in one RecyclerView, in one of three modes: a list with sticky
 * group headers, a four-column grid, or the same grid with a background. The chosen mode is saved
 * in shared preferences under "KEY_APP_LIST_MODE". Data comes from AppListManage through Rx
 * observables, and renderAppModuleList flattens the groups into two backing lists, one per
 * adapter. In grid mode a long press turns on edit mode, where DragSortHelper reorders items and
 * moves modules between groups. Confirming through the settings menu item recomputes the per-group
 * order and submits the groups, then reloads. Every subscription goes into one
 * CompositeSubscription, which is cleared when the view is destroyed.
 */
package com.zalmevel.teams.applist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SearchAppListActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.applist.AppListSettingActivity;
import com.zalmevel.teams.applist.adapter.AppAdapter;
import com.zalmevel.teams.applist.adapter.AppGridViewAdapter;
import com.zalmevel.teams.applist.modle.AppItem;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.custom.dragDrop.DragSortHelper;
import com.zalmevel.teams.custom.stickyheader.BaseDecoration;
import com.zalmevel.teams.custom.stickyheader.StickyDecoration;
import com.zalmevel.teams.custom.stickyheader.listener.GroupListener;
import com.zalmevel.teams.event.AppListRefreshEvent;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.listener.OnAppItemClick;
import com.zalmevel.teams.logic.AppListManage;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AppListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stored in preferences by name() and restored with valueOf, so renaming a constant makes
     * older saved values fall back to list.
     */
    private enum AppListModule {
        list,// 列表模式
        grid,// 宫格模式
        gridWithBg// 带背景图的宫格模式
    }

    /**
     * The settings screen is started with this code; onActivityResult reloads the menu only when
     * this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_MENU_SETTING = 0X0111;

    public static final String SELECTED_APP = "SELECTED_APP";
    /**
     * Adapter currently attached, either mListAdapter or mGridAdapter; the sticky header's
     * position offset and most refreshes read it.
     */
    private BaseQuickAdapter mAdapter;
    private AppAdapter mListAdapter;
    private AppGridViewAdapter mGridAdapter;

    private RecyclerView mListView;
    private View mListFooter;

    /**
     * Modules of all groups, concatenated in group order; backs the list adapter and supplies
     * group names to the sticky decoration.
     */
    private List<AppModule> mAppList = new ArrayList<>();
    /**
     * One AppItem per group followed by an AppItem per module of that group; backs the grid
     * adapter, and is the index space used by onDelete, onLongClick and the drag helper.
     */
    private List<AppItem> mAppGridList = new ArrayList<>();

    private CompositeSubscription subscriptions = new CompositeSubscription();

    private AppListManage mAppListManage;

    /**
     * 切换按钮
     */
    private Button btSwitch;

    private AppListModule appListModule;

    private View vBottom;
    /**
     * Set only by a long press in the grid; cleared by the confirm menu item or by back, both of
     * which also reset the grid adapter and menu icon.
     */
    private boolean editMode;
    private StickyDecoration decoration;
    private RecyclerView.LayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager gridLayoutManager;
    private DragSortHelper dragSortHelper;

    public static AppListFragment newInstance() {
        AppListFragment app = new AppListFragment();
        Bundle bundle = new Bundle();
        app.setArguments(bundle);
        return app;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here because onViewCreated ends with refreshList, which subscribes to this
        // manager.
        mAppListManage = AppListManage.getInstance(mContext);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_applist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCustomTitle(R.string.application);
        // Restores the saved mode; a stored "grid" gives AppListModule.grid, and any unknown
        // string makes valueOf throw, so the catch falls back to list.
        String mode = SharedPreferencesUtil.getString(mContext, "KEY_APP_LIST_MODE", AppListModule.list.name());
        try {
            appListModule = AppListModule.valueOf(mode);
        } catch (Exception e) {
            appListModule = AppListModule.list;
        }
        // initialize must run first: changeBgColor and bindEvents use the footer views and button
        // it looks up.
        initialize(view);
        changeBgColor();
        bindEvents();
        refreshToolbar();

        // One handler is shared by both adapters; its callbacks treat positions as indexes into
        // mAppGridList.
        OnAppItemClick onAppItemClick = new OnAppItemClick(getActivity()) {

            @Override
            public void onDelete(int position) {
                // Group items carry no module, so deleting at a group position changes nothing;
                // otherwise the module is hidden and dropped from both backing lists so list mode
                // stays in step.
                AppModule appModule = mAppGridList.get(position).getAppModule();
                if (appModule != null) {
                    appModule.setVisible(false);
                    mAppList.remove(appModule);
                    mAppGridList.remove(position);
                    notifyDataSetChanged(mAdapter);
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder) {
                // Layout positions count the search header, so it is subtracted: layout position 3
                // with one header is index 2 in mAppGridList.
                int position = viewHolder.getLayoutPosition() - mGridAdapter.getHeaderLayoutCount();
                AppModule appModule = mAppGridList.get(position).getAppModule();
                // Group items, and modules of the group with id 0, neither enter edit mode nor
                // start a drag.
                if (appModule == null || appModule.getAppListGroup().getId() == 0) {
                    return;
                }

                // The first long press only turns on edit mode and swaps the menu icon; later long
                // presses start the drag.
                if (editMode) {
                    dragSortHelper.startDrag(viewHolder);
                } else {
                    editMode = true;
                    mGridAdapter.setEditMode(true);
                    notifyDataSetChanged(mGridAdapter);
                    getActivity().invalidateOptionsMenu();
                }

            }
        };
        // Both adapters wrap the same list objects that renderAppModuleList clears and refills in
        // place, so they see new data without being rebuilt.
        mListAdapter = new AppAdapter(mAppList);
        mListAdapter.setOnAppItemClickListener(onAppItemClick);

        mGridAdapter = new AppGridViewAdapter(mAppGridList);
        mGridAdapter.setOnAppItemClickListener(onAppItemClick);

        // Each adapter gets its own inflated search header because one view cannot sit in two
        // parents; taps reach this fragment's onClick.
        View app_search_view = LayoutInflater.from(mContext).inflate(R.layout.view_search_common, null);
        ((TextView) app_search_view.findViewById(R.id.tv_search)).setText(R.string.str_menu_search);
        app_search_view.findViewById(R.id.ll_search).setOnClickListener(this);
        mListAdapter.setHeaderView(app_search_view);

        View gridview_search_view = LayoutInflater.from(mContext).inflate(R.layout.view_search_common, null);
        ((TextView) gridview_search_view.findViewById(R.id.tv_search)).setText(R.string.str_menu_search);
        gridview_search_view.findViewById(R.id.ll_search).setOnClickListener(this);
        mGridAdapter.setHeaderView(gridview_search_view);

        dragSortHelper = new DragSortHelper(mListView, mGridAdapter) {
            @Override
            public int getPositionForId(long itemId) {
                for (int i = 0; i < mAppGridList.size(); i++) {
                    AppModule appModule = mAppGridList.get(i).getAppModule();
                    AppListGroup appListGroup = mAppGridList.get(i).getAppListGroup();
                    if ((appModule != null && itemId == appModule.getId())
                            || (appListGroup != null && itemId == appListGroup.getId())) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            public boolean move(int oldItemPosition, int newItemPosition) {
                // 说明移动的是一个没有元素的族
                AppListGroup appListGroup = mAppGridList.get(newItemPosition).getAppListGroup();
                if (appListGroup != null && appListGroup.getAppModules().isEmpty()) {
                    AppItem appItem = mAppGridList.remove(oldItemPosition);

                    if (oldItemPosition > newItemPosition) {
                        newItemPosition++;
                    }

                    mAppGridList.add(newItemPosition, appItem);

                    AppModule appModule = appItem.getAppModule();

                    List<AppModule> newAppModules = appListGroup.getAppModules();

                    // The move is mirrored in the model: the module leaves its old group's list,
                    // is reassigned, and is appended to the new group, so submitModification sends
                    // the new membership.
                    AppListGroup oldAppListGroup = appModule.getAppListGroup();
                    oldAppListGroup.getAppModules().remove(appModule);
                    appModule.setAppListGroup(appListGroup);
                    newAppModules.add(appModule);

                    return true;
                }

                // Otherwise the target must be a module outside group 0; returning false refuses
                // the move.
                AppModule targetModule = mAppGridList.get(newItemPosition).getAppModule();

                if (targetModule == null || targetModule.getAppListGroup().getId() == 0) {
                    // 不能移动
                    return false;
                }

                AppItem appItem = mAppGridList.remove(oldItemPosition);

                mAppGridList.add(newItemPosition, appItem);

                AppModule appModule = appItem.getAppModule();

                List<AppModule> newAppModules = targetModule.getAppListGroup().getAppModules();
                // The target's index is read before the dragged module leaves its old group, and
                // the module is then inserted at that index in the target's group.
                int newPosition = newAppModules.indexOf(targetModule);

                AppListGroup oldAppListGroup = appModule.getAppListGroup();
                oldAppListGroup.getAppModules().remove(appModule);
                appModule.setAppListGroup(targetModule.getAppListGroup());
                newAppModules.add(newPosition, appModule);

                return true;
            }
        };

        mGridAdapter.bindToRecyclerView(mListView);
        // The starting adapter and layout manager follow the restored mode; only list mode carries
        // the sticky decoration, and the two grid modes differ only in setHasBackground.
        switch (appListModule) {
            case list:
                mAdapter = mListAdapter;
                mListView.setLayoutManager(linearLayoutManager);
                mListView.addItemDecoration(decoration);
                break;
            case grid:
                mGridAdapter.setHasBackground(false);
                mAdapter = mGridAdapter;
                mListView.setLayoutManager(gridLayoutManager);
                break;
            default:
                mGridAdapter.setHasBackground(true);
                mAdapter = mGridAdapter;
                mListView.setLayoutManager(gridLayoutManager);
                break;
        }

        mListView.setAdapter(mAdapter);
        refreshList();
    }

    // 获取应用菜单列表
    private void getAppMenuList() {
        // Shows progress while the settings are fetched; onNext ignores the emitted groups and
        // calls refreshList, which rebuilds the screen from the manager. An error only hides the
        // dialog.
        showProgressDialog(true);
        Subscription subscription = mAppListManage.getAppListSetting(false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AppListGroup>>() {
                    @Override
                    public void onCompleted() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onNext(List<AppListGroup> appListGroups) {
                        refreshList();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 修改底部背景色与切换按钮样式
     */
    private void changeBgColor() {
        // Each mode sets its own footer color and switch button drawable; the vBottom strip is
        // shown only in list mode.
        switch (appListModule) {
            case list:
                vBottom.setVisibility(View.VISIBLE);
                mListFooter.setBackgroundColor(getResources().getColor(R.color.message_bg));
                btSwitch.setBackgroundResource(R.drawable.btn_selector_applist_gridview);
                break;
            case grid:
                vBottom.setVisibility(View.GONE);
                mListFooter.setBackgroundColor(getResources().getColor(R.color.white));
                btSwitch.setBackgroundResource(R.drawable.btn_selector_applist_gridview_bg);
                break;
            default:
                vBottom.setVisibility(View.GONE);
                mListFooter.setBackgroundColor(getResources().getColor(R.color.white));
                btSwitch.setBackgroundResource(R.drawable.btn_selector_applist_listview);
                break;
        }
    }

    private void initialize(View view) {
        mListFooter = view.findViewById(R.id.footer_layout);
        mListView = (RecyclerView) view.findViewById(R.id.lv_list);
        ViewCompat.setNestedScrollingEnabled(mListView, false);
        // 1、设置瀑布流布局
        gridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        // 2、设置线性布局
        linearLayoutManager = new LinearLayoutManager(mContext);
        // Turns an adapter position into a group name for the sticky headers. With one header,
        // position 0 gives pos -1, and positions past mAppList give null, so those rows get no
        // group.
        decoration = StickyDecoration.Builder.init(new GroupListener() {
            @Override
            public String getGroupName(int position) {
                //获取组名，用于判断是否是同一组
                int pos = position - mAdapter.getHeaderLayoutCount();
                if (-1 < pos && pos < mAppList.size()) {
                    return mAppList.get(pos).getAppListGroup().getName();
                }
                return null;
            }
        }).setGroupBackground(mResources.getColor(R.color.common_section_bg))
                .setTextSideMargin(Utility.dip2px(mContext, 10))
                .setGroupTextColor(Color.parseColor("#888888"))
                .setGroupTextSize(Utility.sp2px(mContext, 12))
                .setGroupHeight(Utility.dip2px(mContext, 28))
                .setSkipTypeFunc(new BaseDecoration.SkipTypeFunc() {
                    @Override
                    public boolean needSkip(int position) {
                        // Returns true only when the value equals one of BaseQuickAdapter's four
                        // special view constants, so those rows get no header drawn.
                        if (position == BaseQuickAdapter.HEADER_VIEW ||
                                position == BaseQuickAdapter.LOADING_VIEW ||
                                position == BaseQuickAdapter.FOOTER_VIEW ||
                                position == BaseQuickAdapter.EMPTY_VIEW) {
                            //跳过
                            return true;
                        } else { //不需要跳过
                            return false;
                        }
                    }
                })
                .build();
        vBottom = mListFooter.findViewById(R.id.v_bottom);
        btSwitch = (Button) mListFooter.findViewById(R.id.bt_switch);
    }

    private void bindEvents() {
        btSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 直接切换
                switchLayout();
            }
        });
    }

    /**
     * Cycles list to grid to gridWithBg and back to list. Going from grid to gridWithBg keeps the
     * adapter and layout manager and only refreshes the items. The decoration is removed when list
     * mode is left and added when it is entered, so it never shows in a grid.
     */
    private void switchLayout() {
        switch (appListModule) {
            case list:
                appListModule = AppListModule.grid;
                mGridAdapter.setHasBackground(false);
                mListView.removeItemDecoration(decoration);
                mListView.setLayoutManager(gridLayoutManager);
                mAdapter = mGridAdapter;
                mListView.setAdapter(mAdapter);
                break;
            case grid:
                appListModule = AppListModule.gridWithBg;
                mGridAdapter.setHasBackground(true);
                mAdapter = mGridAdapter;
                notifyDataSetChanged(mAdapter);
                break;
            case gridWithBg:
                appListModule = AppListModule.list;
                mListView.addItemDecoration(decoration);
                mListView.setLayoutManager(linearLayoutManager);
                mAdapter = mListAdapter;
                mListView.setAdapter(mAdapter);
                break;
        }

        // Saved before the restyle so the next onViewCreated restores this mode.
        SharedPreferencesUtil.saveData(mContext, "KEY_APP_LIST_MODE", appListModule.name());

        changeBgColor();
    }

    @Override
    protected void onAccountChanged(boolean isLogin) {
        super.onAccountChanged(isLogin);
        // The manager is fetched again for the current account before the settings and the list
        // are reloaded.
        mAppListManage = AppListManage.getInstance(getActivity());
        getAppMenuList();
        refreshList();
    }

    /**
     * EventBus callback; it rebuilds the list whenever an AppListRefreshEvent is posted.
     */
    @Subscribe
    public void onAppListRefresh(AppListRefreshEvent ev) {
        refreshList();
    }

    private void refreshList() {
        WLog.d("BaseFragment", "app list refresh list...");
        // The group list is loaded on the io scheduler and delivered on the main thread to
        // AppListSubscriber, which rebuilds both backing lists.
        Subscription subscription = mAppListManage.rxGroupList(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppListSubscriber());
        subscriptions.add(subscription);
    }

    /**
     * Groups A(m1, m2) and B() give mAppList [m1, m2] and mAppGridList [A, m1, m2, B].
     */
    private void renderAppModuleList(List<AppListGroup> lists) {
        mAppList.clear();
        mAppGridList.clear();
        for (AppListGroup group : lists) {
            mAppList.addAll(group.getAppModules());

            mAppGridList.add(new AppItem(group));

            for (AppModule appModule : group.getAppModules()) {
                mAppGridList.add(new AppItem(appModule));
            }
        }
        // Only the attached adapter is notified; the other one rebinds when switchLayout attaches
        // it.
        notifyDataSetChanged(mAdapter);
    }

    private final class AppListSubscriber extends Subscriber<List<AppListGroup>> {
        @Override
        public void onNext(List<AppListGroup> list) {
            WLog.d("BaseFragment", "app list subscriber on next....");
            renderAppModuleList(list);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            showProgressDialog(false);
        }

        @Override
        public void onCompleted() {
            showProgressDialog(false);
        }

    }

    /**
     * 检测该应用是否有购买
     */
    private boolean checkPayInfo() {
        return ETeamsApplication.getInstance().checkPayInfo();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.fragment_applist, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.app_list_setting);
        if (item != null) {
            // The same item shows a confirm icon in edit mode and the settings icon otherwise.
            item.setIcon(editMode ? ThemeUtils.getConfirmIcon() : ThemeUtils.getSettingIcon());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In edit mode the item confirms: it leaves edit mode and submits. Otherwise it opens the
        // settings screen for a result, with a slide animation.
        if (item.getItemId() == R.id.app_list_setting) {
            if (editMode) {
                editMode = false;
                mGridAdapter.setEditMode(false);
                notifyDataSetChanged(mGridAdapter);
                getActivity().invalidateOptionsMenu();
                submitModification();
            } else {
                startActivityForResult(new Intent(mContext, AppListSettingActivity.class), REQUEST_CODE_MENU_SETTING);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void submitModification() {

        // Walks the grid order, and each group header resets the counter, so modules get 0-based
        // order within their group: [A, m1, m2, B, m3] gives m1=0, m2=1, m3=0. Groups are
        // collected in display order; membership was already updated by move.
        List<AppListGroup> modifyAppLists = new ArrayList<>();
        AppListGroup appListGroup;
        int order = 0;
        for (AppItem item : mAppGridList) {
            appListGroup = item.getAppListGroup();
            if (appListGroup != null) {
                order = 0;

                modifyAppLists.add(appListGroup);
            } else {
                item.getAppModule().setOrder(order++);
            }
        }

        showProgressDialog(true);
        Subscription subscription = mAppListManage
                .updateAppListSetting(modifyAppLists)
                .subscribe(new Subscriber<Boolean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        showProgressDialog(false);
                        // Success and failure both reload through getAppMenuList, so the screen
                        // ends up matching what the manager returns.
                        getAppMenuList();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        showProgressDialog(false);
                        if (aBoolean) {
                            showMessage(R.string.message_modify_success);
                        }
                        getAppMenuList();
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public boolean onBackPressed() {
        // Back in edit mode drops unsaved drags by reloading and consumes the press; otherwise it
        // returns false.
        if (editMode) {
            editMode = false;
            mGridAdapter.setEditMode(false);
            notifyDataSetChanged(mGridAdapter);
            getActivity().invalidateOptionsMenu();
            getAppMenuList();
            return true;
        }
        return false;
    }

    private void notifyDataSetChanged(final RecyclerView.Adapter adapter) {
        // Posting delays the notify until the view's queue runs, so it never fires while
        // RecyclerView is computing a layout or scrolling, when RecyclerView rejects adapter
        // changes.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_MENU_SETTING) {
            getAppMenuList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes the current subscriptions but keeps the composite usable for the
        // next view.
        subscriptions.clear();
    }

    @Override
    public void onClick(View v) {
        // Both search headers register this fragment; only the ll_search row launches the search
        // screen.
        if (v.getId() == R.id.ll_search) {
            SearchAppListActivity.launch(mContext);
        }
    }
}
