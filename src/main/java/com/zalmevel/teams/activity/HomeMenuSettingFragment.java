/*
 * Lets the user show, hide and reorder home menu items. The data is loaded once the app group list
 * emits. Menu items are read on the io scheduler with voiceOffice items dropped, then on the main
 * thread they are sorted, given two header rows, counted and handed to the adapter. Switch taps
 * save one item at once; long presses start drags of non-header rows. Both set settingChanged, and
 * onPause then renumbers and saves the whole list in the background and broadcasts
 * ACTION_HOME_MENU_SETTING_CHANGED. showItemCount tracks shown rows and picks the adapter's
 * control type.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.HomeMenuSettingAdapter;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.custom.dragDrop.DragSortHelper;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.logic.AppListManage;
import com.zalmevel.teams.logic.HomeMenuSettingManager;
import com.zalmevel.teams.model.HomeMenuSettingItem;
import com.zalmevel.teams.model.Module;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomeMenuSettingFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, HomeMenuSettingAdapter.ItemLongClickListener {

    public static final String TAG = "HomeMenuSettingFragment";
    public static final String ACTION_HOME_MENU_SETTING_CHANGED = "ACTION_HOME_MENU_SETTING_CHANGED";

    /**
     * Starts with null data; setNewData in the load supplies the rows.
     */
    private HomeMenuSettingAdapter mAdapter = new HomeMenuSettingAdapter(null);
    private DragSortHelper dragSortHelper;
    /**
     * Number of rows whose isShow is true. It is recounted on load and adjusted by one per switch
     * tap.
     */
    private int showItemCount;
    /**
     * Set by drags and switch taps; it decides whether onPause saves the full order.
     */
    private boolean settingChanged = false;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_menu_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setItemLongClickListener(this);
        // Rows are identified by HomeMenuSettingItem ids. Header rows, view type 0, cannot be
        // dragged or dropped onto.
        dragSortHelper = new DragSortHelper(recyclerView, mAdapter, 2) {
            @Override
            public int getPositionForId(long id) {
                // Linear scan of the adapter; returns -1 when no row has the id.
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    HomeMenuSettingItem item = mAdapter.getItem(i);
                    if (item.getId() == id) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            public boolean move(int fromPosition, int toPosition) {
                if (mAdapter.getItemViewType(fromPosition) == 0 ||
                        mAdapter.getItemViewType(toPosition) == 0) {
                    return false;
                }
                // After swapping the rows, their fixedInBottom flags are swapped back. Each
                // position keeps its flag, and only the items move.
                Collections.swap(mAdapter.getData(), fromPosition, toPosition);
                HomeMenuSettingItem fromItem = mAdapter.getItem(fromPosition);
                HomeMenuSettingItem toItem = mAdapter.getItem(toPosition);
                boolean tmp = fromItem.isFixedInBottom();
                fromItem.setFixedInBottom(toItem.isFixedInBottom());
                toItem.setFixedInBottom(tmp);
                settingChanged = true;
                return true;
            }
        };
        recyclerView.setAdapter(mAdapter);
        initData();
        setCustomTitle(R.string.home_more_menu_setting);
    }

    private void initData() {
        showProgressDialog(true);
        subscriptions.add(
                AppListManage.getInstance(mContext)
                        .rxGroupList(true)
                        .flatMap(new Func1<List<AppListGroup>, Observable<List<HomeMenuSettingItem>>>() {
                            @Override
                            public Observable<List<HomeMenuSettingItem>> call(List<AppListGroup> appListGroups) {
                                // Runs once per group-list emission and builds a fresh item list
                                // from HomeMenuSettingManager each time.
                                return Observable.create(new Observable.OnSubscribe<List<HomeMenuSettingItem>>() {
                                    @Override
                                    public void call(Subscriber<? super List<HomeMenuSettingItem>> subscriber) {
                                        List<HomeMenuSettingItem> itemList = HomeMenuSettingManager.getInstance(mContext).getHomeMenuItems(true);
                                        Iterator<HomeMenuSettingItem> it = itemList.iterator();
                                        while (it.hasNext()) {
                                            HomeMenuSettingItem item = it.next();
                                            if (item.getAppNavigator() != null && item.getAppNavigator().appModule == Module.voiceOffice) {
                                                it.remove();//语音办公不提供进入
                                            }
                                        }
                                        subscriber.onNext(itemList);
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<HomeMenuSettingItem>>() {
                            @Override
                            public void onCompleted() {
                                showProgressDialog(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                showProgressDialog(false);
                            }

                            @Override
                            public void onNext(List<HomeMenuSettingItem> list) {
                                // The list needs at least four items here. After the header at
                                // index 0, the second header goes after the fourth sorted item;
                                // for example, items A..F become H,A,B,C,D,H,E,F.
                                Collections.sort(list);
                                list.add(0, HomeMenuSettingItem.newHeaderInstance());
                                list.add(5, HomeMenuSettingItem.newHeaderInstance());
                                // Counts every row with isShow true, header rows included if they
                                // report shown.
                                showItemCount = 0;
                                for (HomeMenuSettingItem item : list) {
                                    if (item.isShow()) {
                                        showItemCount++;
                                    }
                                }
                                mAdapter.setNewData(list);
                                switchControlType();
                            }
                        })
        );
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HomeMenuSettingItem item = (HomeMenuSettingItem) adapter.getItem(position);
        // Null positions and header rows ignore child clicks.
        if (item == null || item.getItemType() == 0) {
            return;
        }
        if (view.getId() == R.id.switch_button) {
            item.setShow(!item.isShow());
            if (item.isShow()) {
                showItemCount++;
            } else {
                showItemCount--;
            }
            // A single toggle is saved immediately; order is saved only in onPause.
            HomeMenuSettingManager.getInstance(mContext).saveHomeMenuSetting(item);
            settingChanged = true;
            switchControlType();
        }
    }

    private void switchControlType() {
        // Thresholds: 12 or more shown gives type 2, 5 or fewer gives type 1, 6 to 11 gives type
        // 3. For example, 11 shown gives 3, and showing one more gives 2.
        if (showItemCount >= 12) {
            mAdapter.switchControlType(2);
        } else if (showItemCount <= 5) {
            mAdapter.switchControlType(1);
        } else {
            mAdapter.switchControlType(3);
        }
    }

    @Override
    public void onDestroyView() {
        // clear unsubscribes a pending load, so onNext cannot reach the adapter after the view is
        // gone, while the composite stays usable if the view is recreated.
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (settingChanged) {
            final List<HomeMenuSettingItem> data = mAdapter.getData();
            // Every row, headers included, gets order equal to its 1-based position, and the first
            // four rows are flagged fixedInBottom. In a list of 10 rows, rows 1–4 are flagged and
            // orders run 1 to 10.
            for (int i = 1; i <= data.size(); i++) {
                HomeMenuSettingItem item = data.get(i - 1);
                item.setFixedInBottom(i <= 4);
                item.setOrder(i);
            }
            // The renumbered list is saved off the main thread. The broadcast is sent only after
            // the save returns.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    HomeMenuSettingManager.getInstance(mContext).saveHomeMenuSetting(data);
                    mContext.sendBroadcast(new Intent(ACTION_HOME_MENU_SETTING_CHANGED));
                }
            });
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder vh) {
        // Headers never start a drag. For other rows the drag is started, yet false is still
        // returned.
        if (vh.getItemViewType() == 0) {
            return false;
        }
        dragSortHelper.startDrag(vh);
        return false;
    }
}
