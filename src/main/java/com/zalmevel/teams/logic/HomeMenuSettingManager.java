/*
 * Stores per-module home menu settings (shown, pinned to the bottom bar, order) in a SQLite table
 * and merges them with the built-in common modules and the app modules from AppListManage.
 * getBottomMenuItems seeds defaults on first use or tops pinned items up to four, then returns
 * four; getHomeMenuItems builds a default entity for every known module, overlays saved rows and
 * filters them. Both turn entities into display items through decorateEntities, which drops ids
 * with no matching module. Every write goes through saveHomeMenuSettingEntities, which also flags
 * the change in shared preferences.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.WorkerThread;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.db.DBOpenHelper;
import com.zalmevel.teams.db.DaoUtil;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.HomeMenuSettingItem;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.AppNavigator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeMenuSettingManager extends BaseManage {

    /**
     * Table and column names; each table row is keyed by module id and read back by getFromCursor.
     */
    private static final String TABLE_HOME_MENU_SETTING = "TABLE_HOME_MENU_SETTING";
    private static final String FIELD_ID = "ID";
    private static final String FIELD_ORDER = "ORDER_NUM";
    private static final String FIELD_COMMON = "COMMON";
    private static final String FIELD_SHOW = "SHOW";
    private static final String FIELD_FIXED_IN_BOTTOM = "FIXED_IN_BOTTOM";
    /**
     * Shared instance, replaced by getInstance whenever it is null or isNeedReSetup returns true;
     * volatile so the double-checked read sees a fully built object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile HomeMenuSettingManager sInstance = null;
    private DBOpenHelper helper;
    private AppListManage appListManage;
    /**
     * Lookup from id to built-in module, filled once from defaultModuleList; a later module with a
     * duplicate id replaces an earlier one.
     */
    private ArrayMap<Long, CommonModule> commonModuleMap;

    public static HomeMenuSettingManager getInstance(Context context) {
        // The check is repeated inside the lock so two threads racing past the first check don't
        // both build an instance.
        if (sInstance == null || sInstance.isNeedReSetup()) {
            synchronized (HomeMenuSettingManager.class) {
                if (sInstance == null || sInstance.isNeedReSetup()) {
                    sInstance = new HomeMenuSettingManager(context);
                }
            }
        }
        return sInstance;
    }

    private HomeMenuSettingManager(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context.getApplicationContext());
        appListManage = AppListManage.getInstance(context);

        initCommonModuleMap();
    }

    private void initCommonModuleMap() {
        commonModuleMap = new ArrayMap<>();
        for (CommonModule module : CommonModule.defaultModuleList) {
            commonModuleMap.put(module.id, module);
        }
    }

    /**
     * 获取底部固定菜单项
     * 常用的功能应用（可以排序，显示前4个）
     *
     * @return 4 -> [0, 3]
     */
    @WorkerThread
    public List<HomeMenuSettingItem> getBottomMenuItems() {
        List<HomeMenuSettingItem> menus = new ArrayList<>();
        List<HomeMenuSettingEntity> entities = loadHomeMenuItems();
        // An empty result also occurs when the query fails, because loadHomeMenuItems swallows the
        // exception.
        if (entities.isEmpty()) {
            // 从未保存过任何设置，获取默认设置
            int index = 0;
            // Defaults: order equals list position, every module is shown, and only positions 0 to
            // 3 are pinned (index <= 3), so the first four common modules fill the bottom bar; all
            // are then saved.
            for (CommonModule module : CommonModule.defaultModuleList) {
                menus.add(new HomeMenuSettingItem(module.id,
                        new Uri.Builder().scheme("res")
                                .path(String.valueOf(module.iconBottomSelected)).build(),
                        new Uri.Builder().scheme("res")
                                .path(String.valueOf(module.iconBottomUnselected)).build(),
                        new Uri.Builder().scheme("res")
                                .path(String.valueOf(module.iconWithBg)).build(),
                        mContext.getString(module.title),
                        mContext.getString(module.content),
                        index <= 3,
                        true,
                        AppNavigator.getCommonModuleNavigator(module),
                        index++));
            }
            saveHomeMenuSetting(menus);
        } else {
            List<HomeMenuSettingItem> items = decorateEntities(entities);
            // Sorting uses HomeMenuSettingItem's natural ordering, so pinned items and fillers are
            // picked from that order.
            Collections.sort(items);
            for (HomeMenuSettingItem menu : items) {
                if (menu.isFixedInBottom()) {
                    menus.add(menu);
                }
            }

            // Fills the bar to four from the sorted list by position: with 2 pinned items, items
            // at indexes 2 and 3 are marked pinned and shown, and only those two are saved.
            if (menus.size() < 4) {
                List<HomeMenuSettingItem> savedMenus = new ArrayList<>();
                // 补足4个
                for (int i = menus.size(); i < 4; i++) {
                    HomeMenuSettingItem item = items.get(i);
                    item.setFixedInBottom(true);
                    item.setShow(true);
                    menus.add(item);
                    savedMenus.add(item);
                }
                saveHomeMenuSetting(savedMenus);
            }
        }
        // A view of the first four; with more than four pinned items, the rest are left out of the
        // bar.
        return menus.subList(0, 4);
    }

    /**
     * 获取首页菜单设置项
     *
     * @param withHidden 是否包含隐藏的及底部固定的菜单项
     */
    @WorkerThread
    public List<HomeMenuSettingItem> getHomeMenuItems(boolean withHidden) {
        /*
          1. 获取所有的菜单设置列表
          2. 遍历所有的菜单项
          3. 如果是常用功能应用
              3.1 获取常用功能应用对应的菜单设置项
                  3.1.1 有则使用它的属性，没有则新建一个默认设置
              3.2 加入到可设置的菜单列表中
          4. 如果是功能应用
              4.1 获取功能应用对应的菜单设置项
                  4.1.1 有则使用它的属性，没有则新建一个默认设置
              4.2 加入到可设置的菜单列表中
         */
        // 2.
        List<HomeMenuSettingEntity> entities = new ArrayList<>();
        // One counter runs across both loops, so default orders are 0 to n-1 for common modules
        // and continue from n for app modules.
        int order = 0;
        for (int i = 0; i < CommonModule.defaultModuleList.size(); i++) {
            CommonModule module = CommonModule.defaultModuleList.get(i);

            // 3.1
            HomeMenuSettingEntity entity = new HomeMenuSettingEntity();
            entity.id = module.id;
            entity.common = true;
            // Matches the first-run defaults in getBottomMenuItems: only the first four common
            // modules start pinned.
            entity.fixedInBottom = i < 4;
            entity.order = order++;
            entity.show = true;

            // 3.2
            entities.add(entity);
        }

        // Copied before sorting so the list returned by loadAppModules keeps its own order.
        List<AppModule> appModules = new ArrayList<>(appListManage.loadAppModules(false));
        Collections.sort(appModules);
        for (AppModule module : appModules) {
            // 4.1
            HomeMenuSettingEntity entity = new HomeMenuSettingEntity();
            entity.id = module.getModuleId();
            entity.common = false;
            entity.fixedInBottom = false;
            entity.order = order++;
            // App modules start hidden and unpinned until the user changes them.
            entity.show = false;

            // 4.2
            entities.add(entity);
        }

        // 1.
        List<HomeMenuSettingEntity> savedEntities = loadHomeMenuItems();
        // Saved rows indexed by id; with duplicate ids the last row read wins.
        ArrayMap<Long, HomeMenuSettingEntity> map = new ArrayMap<>();
        for (HomeMenuSettingEntity entity : savedEntities) {
            map.put(entity.id, entity);
        }
        List<HomeMenuSettingEntity> entitiesToShow = new ArrayList<>();
        for (HomeMenuSettingEntity entity : entities) {
            HomeMenuSettingEntity saved = map.get(entity.id);
            // Saved values replace the defaults, while the common flag always comes from the
            // built-in or app module lists.
            if (saved != null) {
                entity.fixedInBottom = saved.fixedInBottom;
                entity.order = saved.order;
                entity.show = saved.show;
            } else {
                // An entity with no saved row gets order 99 instead of its position; common ones
                // are persisted at once with that order and shown=true, app ones are not.
                entity.order = 99;
                if (entity.common) {
                    saveHomeMenuSettingEntities(Collections.singletonList(entity));
                }
            }

            // Without withHidden only entities with a saved row that is shown and not pinned
            // appear, so unsaved modules and bottom bar items are excluded.
            if (withHidden || (saved != null && saved.show && !saved.fixedInBottom)) {
                entitiesToShow.add(entity);
            }
        }
        // The result keeps module-list order; it is not sorted here.
        return decorateEntities(entitiesToShow);
    }

    /**
     * Resolves each entity into a display item with icons, texts and navigator; an entity whose id
     * matches no common module or loaded app module is skipped, so the result can be shorter than
     * the input.
     */
    private List<HomeMenuSettingItem> decorateEntities(List<HomeMenuSettingEntity> entities) {
        List<HomeMenuSettingItem> menuItems = new ArrayList<>();

        List<AppModule> appModules = appListManage.loadAppModules();
        ArrayMap<Long, AppModule> appModuleArrayMap = new ArrayMap<>();
        for (AppModule module : appModules) {
            appModuleArrayMap.put(module.getModuleId(), module);
        }

        for (HomeMenuSettingEntity entity : entities) {
            AppNavigator navigator;

            Uri iconSelected;
            Uri iconUnselected;
            Uri iconWithBg;
            String name;
            String description;
            if (entity.common) {
                CommonModule module = commonModuleMap.get(entity.id);
                if (module == null) {
                    continue;
                }

                // Built-in icons become res-scheme URIs whose path is the resource id.
                iconSelected = new Uri.Builder().scheme("res")
                        .path(String.valueOf(module.iconBottomSelected)).build();
                iconUnselected = new Uri.Builder().scheme("res")
                        .path(String.valueOf(module.iconBottomUnselected)).build();
                iconWithBg = new Uri.Builder().scheme("res")
                        .path(String.valueOf(module.iconWithBg)).build();
                name = mContext.getString(module.title);
                description = mContext.getString(module.content);

                navigator = AppNavigator.getCommonModuleNavigator(module);
            } else {
                AppModule module = appModuleArrayMap.get(entity.id);
                if (module == null) {
                    continue;
                }

                AppModule.Icon icon = module.getIcon();
                if (icon != null) {
                    // Server icons are URIs made by prefixing each icon path with the API host;
                    // with no icon all three stay null.
                    iconSelected = Uri.parse(APIConst.getHost(mContext) + icon.getBottomSelected());
                    iconUnselected = Uri.parse(APIConst.getHost(mContext) + icon.getBottomUnselected());
                    iconWithBg = Uri.parse(APIConst.getHost(mContext) + icon.getWithBg());
                } else {
                    iconSelected = null;
                    iconUnselected = null;
                    iconWithBg = null;
                }
                name = module.getName();
                description = module.getDescription();

                // A non-empty URL takes precedence; otherwise navigation is chosen from the module
                // name via Module.fromName.
                if (!TextUtils.isEmpty(module.getUrl())) {
                    navigator = AppNavigator.getUrlNavigator(module.getUrl());
                } else {
                    navigator = AppNavigator.getAppModuleNavigator(Module.fromName(module.getModule()));
                }
            }

            HomeMenuSettingItem item;
            // Only shown entities pass fixedInBottom to the item; hidden ones use the constructor
            // without the show and pinned flags.
            if (entity.show) {
                item = new HomeMenuSettingItem(entity.id, iconSelected, iconUnselected, iconWithBg,
                        name, description, entity.fixedInBottom, entity.common, navigator, entity.order);
            } else {
                item = new HomeMenuSettingItem(entity.id, iconSelected, iconUnselected, iconWithBg,
                        name, description, entity.common, navigator, entity.order);

            }
            menuItems.add(item);
        }
        return menuItems;
    }

    /**
     * Reads every row; on an exception it prints the trace and returns whatever rows were read
     * before it, possibly none.
     */
    private List<HomeMenuSettingEntity> loadHomeMenuItems() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // 获取数据
        Cursor cursor = null;
        List<HomeMenuSettingEntity> models = new ArrayList<>();
        try {
            cursor = db.query(TABLE_HOME_MENU_SETTING, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                models.add(getFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return models;
    }

    public void saveHomeMenuSetting(HomeMenuSettingItem item) {
        saveHomeMenuSetting(Collections.singletonList(item));
    }

    private void saveHomeMenuSettingEntities(List<HomeMenuSettingEntity> entities) {
        // The change flag is set before any row is written, even if a write later fails.
        SharedPreferencesUtil.saveHomeMenuSettingHasChanged();

        SQLiteDatabase db = helper.getWritableDatabase();
        for (HomeMenuSettingEntity item : entities) {
            // One insert-or-update statement per entity, with no enclosing transaction; booleans
            // are written as "1" or "0", which getFromCursor decodes with == 1.
            db.execSQL(DaoUtil.insertOrUpdate(TABLE_HOME_MENU_SETTING,
                    new String[]{FIELD_ID, FIELD_COMMON, FIELD_ORDER, FIELD_SHOW, FIELD_FIXED_IN_BOTTOM},
                    new Object[]{item.id, item.common ? "1" : "0", item.order, item.show ? "1" : "0", item.fixedInBottom ? "1" : "0"}));
        }
    }

    public void saveHomeMenuSetting(List<HomeMenuSettingItem> items) {
        List<HomeMenuSettingEntity> entities = transformHomeMenuSettingItem(items);
        saveHomeMenuSettingEntities(entities);
    }

    /**
     * Copies the persisted fields of a display item; icons, texts and navigator are not stored.
     */
    private static HomeMenuSettingEntity transformHomeMenuSettingItem(HomeMenuSettingItem item) {
        HomeMenuSettingEntity entity = new HomeMenuSettingEntity();
        entity.id = item.getId();
        entity.common = item.isCommon();
        entity.fixedInBottom = item.isFixedInBottom();
        entity.show = item.isShow();
        entity.order = item.getOrder();

        return entity;
    }

    private static List<HomeMenuSettingEntity> transformHomeMenuSettingItem(List<HomeMenuSettingItem> items) {
        List<HomeMenuSettingEntity> entities = new ArrayList<>();
        for (HomeMenuSettingItem item : items) {
            entities.add(transformHomeMenuSettingItem(item));
        }
        return entities;
    }

    /**
     * Columns are found by name, so their order in the table doesn't matter; any stored value
     * other than 1 reads as false.
     */
    private HomeMenuSettingEntity getFromCursor(Cursor cursor) {
        HomeMenuSettingEntity entity = new HomeMenuSettingEntity();
        entity.id = cursor.getLong(cursor.getColumnIndex(FIELD_ID));
        entity.common = cursor.getInt(cursor.getColumnIndex(FIELD_COMMON)) == 1;
        entity.fixedInBottom = cursor.getInt(cursor.getColumnIndex(FIELD_FIXED_IN_BOTTOM)) == 1;
        entity.show = cursor.getInt(cursor.getColumnIndex(FIELD_SHOW)) == 1;
        entity.order = cursor.getInt(cursor.getColumnIndex(FIELD_ORDER));
        return entity;
    }

    /**
     * In-memory form of one table row, used between the database and decorateEntities.
     */
    private static class HomeMenuSettingEntity {
        long id;
        boolean common;
        boolean fixedInBottom;
        boolean show;
        int order;
    }

}
