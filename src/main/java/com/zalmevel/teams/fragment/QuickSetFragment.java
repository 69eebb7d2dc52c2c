/*
 * Lets the user choose up to four menu entries for a quick menu and publishes that choice as
 * launcher shortcuts. initData loads every home menu item off the main thread, drops those on the
 * disabled list, restores the saved selection from shared preferences and marks matching items as
 * shown before giving them to the adapter. Switch clicks and drags then edit two shared
 * structures: mShowList holds the chosen items in order, for saving and for building shortcuts,
 * and mShowIdsList holds their ids for membership checks. When something changed, onStop first
 * reconciles dynamic shortcuts against the previously saved selection and only then overwrites
 * that selection.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.QuickMenuAdapter;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.custom.dragDrop.DragSortHelper;
import com.zalmevel.teams.logic.AppListManage;
import com.zalmevel.teams.logic.HomeMenuSettingManager;
import com.zalmevel.teams.model.HomeMenuSettingItem;
import com.zalmevel.teams.model.QuickMenuSettingItemVo;
import com.zalmevel.teams.util.BitmapFillet;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Registers itself on the adapter for child clicks, which handle the show switch, and for long
 * clicks, which start a drag.
 */
public class QuickSetFragment extends BaseFragment implements
        BaseQuickAdapter.OnItemChildClickListener, QuickMenuAdapter.ItemLongClickListener {
    /**
     * Holds the load subscription so onDestroy can cancel it if the fragment goes away before
     * loading finishes.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Starts with null data and stays empty until onNext calls setNewData on the main thread.
     */
    private QuickMenuAdapter mAdapter = new QuickMenuAdapter(null);
    private DragSortHelper dragSortHelper;
    /**
     * Set by any toggle or drag; onStop writes shortcuts and preferences only when it is true.
     */
    private boolean hasChange;
    private ArrayList<QuickMenuSettingItemVo> mShowList = new ArrayList<>(); // 已显示的数据源
    /**
     * Refilled on the io thread in initData and afterwards edited on the main thread by clicks;
     * move and onNext use it to tell shown rows from hidden ones.
     */
    private ArrayList<Long> mShowIdsList = new ArrayList<>(); // 已显示的id集合
    /**
     * Count of switched-on items, set in onNext from the restored ids and held at four or below by
     * onItemChildClick.
     */
    private int mShowCount;
    private Gson mGson = new Gson();
    private int mSaveMenuNumber = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                             @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_home_menu_setting, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setItemLongClickListener(this);
        // The adapter already has its listeners here, and the loaded data arrives later through
        // setNewData, so the adapter and drag helper can be attached after the load starts.
        initData();
        setCustomTitle(R.string.quick_menu_set_title);
        dragSortHelper = new DragSortHelper(recyclerView, mAdapter, 2) {
            @Override
            public int getPositionForId(long id) {
                // Linear scan over the adapter rows by id; returns -1 when no row carries the id,
                // for example after the data was replaced.
                final int itemCount = mAdapter.getItemCount();
                for (int i = 0; i < itemCount; i++) {
                    HomeMenuSettingItem item = mAdapter.getItem(i);
                    if (item.getId() == id) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            public boolean move(int from, int to) {
                HomeMenuSettingItem itemFrom = mAdapter.getItem(from);
                HomeMenuSettingItem itemTo = mAdapter.getItem(to);
                // <-未显示项不允许参与拖动->
                if(itemFrom!=null && !mShowIdsList.contains(itemFrom.getId())){
                    return false;
                }
                if(itemTo!=null && !mShowIdsList.contains(itemTo.getId())){
                    return false;
                }

                // Swaps the adapter's backing list in place; returning true lets the helper go on
                // with the move.
                Collections.swap(mAdapter.getData(), from, to);

                if(mShowList!=null) {
                    if (mAdapter.getData() != null && mAdapter.getData().size() > 0) {
                        // mShowList is rebuilt from the new adapter order so the saved list and
                        // the shortcuts follow the dragged order; mShowIdsList keeps its old order
                        // because it is only used for membership.
                        mShowList.clear();
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            HomeMenuSettingItem settingItem = mAdapter.getData().get(i);
                            if (settingItem != null && settingItem.isShow() && mShowList.size() <= 4) {
                                mShowList.add(QuickMenuSettingItemVo.transform(mAdapter.getData().get(i)));
                            }
                        }
                    }
                }
                hasChange = true;
                return true;
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    private void initData(){
        // Preference keys end with the logged-in user id, so each account keeps its own quick
        // menu.
        mSaveMenuNumber = SharedPreferencesUtil.getInt(mContext,"QUICK_MENU_NUMBER"+SharedPreferencesUtil.getLoginUserId(mContext));
        showProgressDialog(true);
        // The group list emitted here is not read; flatMap only waits for it and then builds the
        // menu list, with all of this work on the io scheduler and delivery on the main thread.
        subscriptions.add(AppListManage.getInstance(mContext).rxGroupList(true)
                .flatMap(new Func1<List<AppListGroup>, Observable<List<HomeMenuSettingItem>>>() {
                    @Override
                    public Observable<List<HomeMenuSettingItem>> call(List<AppListGroup> appListGroups) {
                        return Observable.create(new Observable.OnSubscribe<List<HomeMenuSettingItem>>() {
                            @Override
                            public void call(Subscriber<? super List<HomeMenuSettingItem>> subscriber) {
                                // This list is pruned in place through the iterator below and then
                                // emitted.
                                List<HomeMenuSettingItem> menuItems = HomeMenuSettingManager.getInstance(mContext).getHomeMenuItems(true);
                                Iterator<HomeMenuSettingItem> iterator = menuItems.iterator();
                                // <-获取本地缓存->
                                String quickMenuData = SharedPreferencesUtil.getString(mContext, "QUICK_MENU_SETTING_DATA" + SharedPreferencesUtil.getLoginUserId(mContext));
                                // Cleared before restoring so that loading again does not
                                // duplicate ids.
                                mShowIdsList.clear();
                                if (!TextUtils.isEmpty(quickMenuData)) {
                                    // The saved JSON replaces mShowList; ids of its non-null
                                    // entries seed mShowIdsList, which onNext then uses to mark
                                    // rows.
                                    mShowList = Utility.getItemFromStr(mGson, quickMenuData);
                                    if (mShowList != null) {
                                        for (int i = 0; i < mShowList.size(); i++) {
                                            if(mShowList.get(i)!=null){
                                                mShowIdsList.add(mShowList.get(i).getId());
                                            }
                                        }
                                    }
                                }
                                // <-过滤禁用列表->
                                while (iterator.hasNext()) {
                                    HomeMenuSettingItem next = iterator.next();
                                    if(next.getAppNavigator()!=null && next.getAppNavigator().commonModule!=null
                                            && Utility.getDisableQuickList().contains(next.getAppNavigator().commonModule.name())
                                            ){
                                        iterator.remove();
                                    }
                                }
                                // A single emission followed by completion, so onCompleted always
                                // follows onNext and closes the progress dialog.
                                subscriber.onNext(menuItems);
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
                        // On failure the adapter keeps whatever it showed before and only the
                        // dialog closes.
                        e.printStackTrace();
                        showProgressDialog(false);
                    }

                    @Override
                    public void onNext(List<HomeMenuSettingItem> appListGroups) {
                        // 处理数据
                        if (appListGroups != null && appListGroups.size() > 0) {
                            // Counts only the returned items that are switched on.
                            mShowCount = 0;
                            for (int i = 0; i <appListGroups.size() ; i++) {
                                HomeMenuSettingItem item = appListGroups.get(i);
                                // Type 1 is what lets onItemChildClick act on these rows, since it
                                // ignores type 0.
                                item.setItemType(1);
                                item.setFixedInBottom(false);
                                // Example: saved ids 3 and 7 with loaded items 3, 5 and 7 leave 3
                                // and 7 shown, 5 hidden and mShowCount at 2; a saved id whose item
                                // was filtered out adds nothing to the count.
                                if (item != null && mShowIdsList.contains(item.getId())) {
                                    item.setShow(true);
                                    mShowCount++;
                                } else {
                                    item.setShow(false);
                                }
                            }
                            // Orders the rows with the item type's own comparison before display.
                            Collections.sort(appListGroups);
                            mAdapter.setNewData(appListGroups);
                        }
                    }
                })
        );
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        HomeMenuSettingItem settingItem = (HomeMenuSettingItem) adapter.getItem(position);
        // Null rows and rows of type 0 ignore clicks.
        if (settingItem != null && settingItem.getItemType() != 0){
            switch (view.getId()){
                case R.id.switch_button:{
                    hasChange = true;

                    // 1、切换显示状态，超过4个时还原
                    settingItem.setShow(!settingItem.isShow());
                    if(settingItem.isShow()){
                        mShowCount++;
                    }else{
                        mShowCount--;
                    }
                    // Example: with four items shown, switching on a fifth makes mShowCount 5, so
                    // the item is set back to hidden, the count returns to 4, a toast states the
                    // limit and the row is redrawn to show the switch off again.
                    if (mShowCount > 4 ){
                        settingItem.setShow(!settingItem.isShow());
                        mShowCount--;
                        Toast.makeText(mContext, getResources().getString(R.string.quick_menu_set_title_remind), Toast.LENGTH_SHORT).show();
                        mAdapter.notifyItemChanged(position);
                        return;
                    }
                    // 2、保存点中的数据状态
                    boolean isInList = false; // 当前点击的item,是否已经加入到列表中
                    // Matches by id rather than by reference because mShowList holds converted
                    // copies, not the adapter's items.
                    for (QuickMenuSettingItemVo QuickMenuSettingItemVo: mShowList) {
                        if(QuickMenuSettingItemVo!=null && settingItem!=null && QuickMenuSettingItemVo.getId() == settingItem.getId()){
                            isInList = true;
                            break;
                        }
                    }
                    if(settingItem.isShow()){
                        // 已加入到列表中的不需要再次加入
                        if(!isInList){
                            // New selections are appended, so they come after earlier ones in the
                            // saved order until a drag rebuilds the list.
                            mShowList.add(QuickMenuSettingItemVo.transform(settingItem));
                            // 保存limit数据
                            if(!mShowIdsList.contains(settingItem.getId())){
                                mShowIdsList.add(settingItem.getId());
                            }
                        }
                    }else{
                        // 已加入到列表中的才需要删除
                        if(isInList){
                            // List.remove(Object) finds the entry through equals, so this depends
                            // on a freshly converted object comparing equal to the stored one.
                            mShowList.remove(QuickMenuSettingItemVo.transform(settingItem));
                            if(mShowIdsList.contains(settingItem.getId())){
                                mShowIdsList.remove(settingItem.getId());
                            }
                        }
                    }
                    // Redraws only the clicked row with its new switch state.
                    mAdapter.notifyItemChanged(position);
                    break;
                }
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Shortcuts are updated before saving because updateShortcuts reads the previously saved
        // selection to learn which shortcuts already exist.
        if(hasChange){
            updateShortcuts();
            saveQuickMenuData();
        }
    }

    public void updateShortcuts() {
        // Dynamic shortcuts need API level 25; on older devices only the selection is saved.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager mShortcutManager = getActivity().getSystemService(ShortcutManager.class);
            // <-获取已有的limit数据,list中存放的是ShortcutInfo的源ids->
            String quickMenuData = SharedPreferencesUtil.getString(mContext,"QUICK_MENU_SETTING_DATA" +SharedPreferencesUtil.getLoginUserId(mContext));
            ArrayList<String> mHasLimitShortIdsList = new ArrayList<>(); // 已有的ids集合
            if(!TextUtils.isEmpty(quickMenuData)){
                ArrayList<QuickMenuSettingItemVo> vos = Utility.getItemFromStr(mGson, quickMenuData);
                if(vos!=null && vos.size()>0){
                    for (int i = 0; i < vos.size(); i++) {
                        mHasLimitShortIdsList.add(String.valueOf(vos.get(i).getId()));
                    }
                }
            }

            // <-获取需要被停用的ids集合->
            ArrayList<String> needDismissList = new ArrayList<>();
            // Example: saved ids 3 and 7 with current ids 7 and 9 give needDismissList holding "3"
            // and needAddList holding "9"; shortcut 7 is left as it is.
            if(mHasLimitShortIdsList!=null && mHasLimitShortIdsList.size()>0 ){
                for (int i = 0; i <mHasLimitShortIdsList.size() ; i++) {
                    if(!mShowIdsList.contains(Long.parseLong(mHasLimitShortIdsList.get(i)))){
                        needDismissList.add(mHasLimitShortIdsList.get(i));
                    }
                }
            }
            // <-获取需要被新加入的ids集合->
            ArrayList<String> needAddList = new ArrayList<>();
            for (int i = 0; i <mShowIdsList.size() ; i++) {
                if(!mHasLimitShortIdsList.contains(String.valueOf(mShowIdsList.get(i)))){
                    needAddList.add(String.valueOf(mShowIdsList.get(i)));
                }
            }

            // <-停用掉已有的limit数据->
            if(needDismissList!=null && needDismissList.size()>0){
                // Disabling as well as removing matters for pinned shortcuts, which
                // removeDynamicShortcuts cannot take away; a disabled one shows the disabled
                // message set below.
                mShortcutManager.disableShortcuts(needDismissList);
                mShortcutManager.removeDynamicShortcuts(needDismissList);
            }

            // <-逐个加入limit数据->
            List<ShortcutInfo> shorts = new ArrayList<>();
            // Walks mShowList from last to first and builds shortcuts only for ids in needAddList.
            for (int i = mShowList.size()-1; i >= 0; i--) {
                QuickMenuSettingItemVo item = mShowList.get(i);
                if(item!=null && needAddList.contains(String.valueOf(item.getId()))){
                    Intent intentByItemVo = Utility.getIntentByItemVo(mContext, item);
                    Bitmap bitmap = null;
                    // Only items with a locally stored icon become shortcuts; items without one
                    // are skipped.
                    Bitmap limitLocalIconBitmap = ImageUtils.getQuickIconBitmap(String.valueOf(item.getId()));
                    if(limitLocalIconBitmap!=null){
                        bitmap = BitmapFillet.fillet(limitLocalIconBitmap,24,15);
                    }
                    if(bitmap!=null)  {
                        // The shortcut id is the item id as a string, the same form compared in
                        // the lists above.
                        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(getActivity(), String.valueOf(item.getId()))
                                .setShortLabel(item.getTitle())
                                .setLongLabel(item.getTitle())
                                .setDisabledMessage(getResources().getString(R.string.quick_menu_disable_message))
                                .setIcon(Icon.createWithBitmap(bitmap))
                                .setIntent(intentByItemVo)
                                .build();
                        shorts.add(shortcutInfo);
                    }
                }
            }
            if(shorts.size()>0){
                // All new shortcuts go in one call, and none is sent when no added item had an
                // icon.
                mShortcutManager.addDynamicShortcuts(shorts);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a pending load so its callbacks no longer touch this fragment.
        subscriptions.clear();
        super.onDestroy();
    }
    
    // 保存快捷菜单数据
    private void saveQuickMenuData() {
        // Stores the list as JSON and its size; an empty selection stores an empty string, which
        // initData's isEmpty check reads as no saved menu, and leaves the size key as it was.
        if(mShowList!=null && mShowList.size()>0){
            try {
                String s = mGson.toJson(mShowList);
                SharedPreferencesUtil.saveData(mContext,"QUICK_MENU_SETTING_DATA" +SharedPreferencesUtil.getLoginUserId(mContext),s);
                SharedPreferencesUtil.saveData(mContext,"QUICK_MENU_NUMBER" +SharedPreferencesUtil.getLoginUserId(mContext),mShowList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            SharedPreferencesUtil.saveData(mContext,"QUICK_MENU_SETTING_DATA" +SharedPreferencesUtil.getLoginUserId(mContext),"");
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder holder) {
        if(holder!=null && holder.itemView!=null){
            SwitchButton mSwitchButton = (SwitchButton) holder.itemView.findViewById(R.id.switch_button);
            // Only shown rows, whose switch is checked, start a drag; the method returns false in
            // every case.
            if(mSwitchButton!=null && !mSwitchButton.isChecked()){
                return false;
            }
        }
        dragSortHelper.startDrag(holder);
        return false;
    }
}
