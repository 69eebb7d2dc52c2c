/*
 * Stores and reads the app list for a local SQLite database through one shared DBOpenHelper. It
 * keeps three tables: apps, app groups and home "create" settings. Write methods run an upsert per
 * item inside a transaction: a count query on the key decides between update and insert. Read
 * methods turn cursor rows into AppModule and AppListGroup objects, link each app to its group,
 * and sort them with the two comparators. hideAppListNotInList marks rows outside a given list as
 * invisible, and truncateAppList empties the app and group tables. Two helpers parse bundled JSON
 * assets with Gson.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.db.impl.IAppListSettingService;
import com.zalmevel.teams.model.CreateSettingResult;
import com.zalmevel.teams.model.Module;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用列表设置
 */
public class AppListSettingDao extends BaseDao implements IAppListSettingService {

    /**
     * getGroupDataFormJson picks between this asset and the English one, using the English one
     * only when Constants.currentLanguage returns exactly "English".
     */
    private static final String APP_GROUP_JSON_PATH = "applistgroup.json";// 本地json，中文版
    private static final String APP_GROUP_JSON_PATH_FOR_ENGLISH = "applistgroup_forEnglish.json";// 英文版本地json

    /**
     * Asset that getAppListDataFormJson parses into a list of AppModule.
     */
    private static final String APP_LIST_JSON_PATH = "applistdata.json";// 本地json



    /**
     * Set once in the constructor from DBOpenHelper.getInstance; every read and write in this
     * class goes through it.
     */
    private DBOpenHelper helper;


    // 应用表
    private static final String TABLE_APP_LIST = "TABLE_APP_LIST";

    // 应用表字段
    private static final String ID = "ID";//id
    private static final String MODULE_ID = "MODULE_ID";//模块id
    private static final String NAME = "NAME";//名称
    private static final String DESCRIPTION = "DESCRIPTION";//描述
    private static final String VISIBLE = "VISIBLE";//是否可见
    private static final String ORDER = "ORDER_NUM";//排序
    private static final String MODULE = "MODULE";//模块名
    private static final String GROUP_ID = "GROUP_ID";//应用对应的group id
    private static final String URL = "URL";//应用对应客户端的跳转url
    private static final String ICON_WITH_BG = "ICON_WITH_BG";//带背景色的应用icon图片url
    private static final String ICON_WITHOUT_BG = "ICON_WITHOUT_BG";//不带背景色的应用icon图片
    /**
     * These two have no private modifier, so other classes in the same package can refer to these
     * column names.
     */
    static final String ICON_BOTTOM_SELECTED = "ICON_BOTTOM_SELECTED";//底部导航栏图片url 选中
    static final String ICON_BOTTOM_UNSELECTED = "ICON_BOTTOM_UNSELECTED";//底部导航栏图片url 未选中

    /**
     * mAppComparator orders the apps inside each group in loadGroupList, and mAppGroupComparator
     * orders the final group list there.
     */
    private Comparator<AppModule> mAppComparator;
    private Comparator<AppListGroup> mAppGroupComparator;


    // 应用分组表
    private static final String TABLE_APP_GROUP = "TABLE_APP_GROUP";


    /**
     * Private, so instances come only from getInstance.
     */
    private AppListSettingDao(Context context) {
        super(context);
        mAppComparator = new AppModule.AppComparator();
        mAppGroupComparator = new AppListGroup.AppGroupComparator();
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Suppresses the lint warning about a static field that holds an object carrying a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppListSettingDao appListSettingDao;

    /**
     * Creates the instance lazily, and creates it again whenever isNeedReSetup() from BaseDao
     * reports true. The first check skips the lock on most calls, and the second check inside the
     * lock stops two threads from both building an instance.
     */
    public static AppListSettingDao getInstance(Context context) {
        if (appListSettingDao == null || appListSettingDao.isNeedReSetup())
            synchronized (AppListSettingDao.class) {
                if (appListSettingDao == null
                        || appListSettingDao.isNeedReSetup())
                    appListSettingDao = new AppListSettingDao(context);
            }
        return appListSettingDao;
    }

    @Override
    public void insertOrUpdateAppList(List<AppModule> appLists) {
        // All items are written in one transaction, so the batch is committed together.
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.beginTransaction();
            for (AppModule appList : appLists) {
                // The id goes into the SQL as a bare number, so this counts the rows with that
                // exact ID.
                String sql = "select count(*) from " + TABLE_APP_LIST + " where " + AppListSettingDao.ID + " = " + appList.getId();
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(sql, null);
                    boolean updateForList = false;
                    // A count above zero means the row already exists, so it is updated in place
                    // instead of inserted a second time.
                    if (cursor.moveToNext()) {
                        int columnIndex = cursor.getInt(0);
                        if (columnIndex > 0) {
                            updateForList = true;
                        }
                    }
                    // Closed before the write; the finally block covers the exception path.
                    cursor.close();
                    ContentValues appListContentValues = getContentValues(appList);
                    if (updateForList) {
                        database.update(TABLE_APP_LIST, appListContentValues, AppListSettingDao.ID + " = " + appList.getId(), null);
                    } else {
                        database.insert(TABLE_APP_LIST, null, appListContentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Reached only if no exception escapes the loop; otherwise endTransaction below rolls
            // the whole batch back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 将不在传入列表中的应用，以及不属于这些应用所在分组的应用分组，设为不可见
     */
    public void hideAppListNotInList(List<AppModule> appLists) {
        SQLiteDatabase database = helper.getWritableDatabase();

        // 设置不可见内容
        ContentValues contentValues = new ContentValues();
        contentValues.put(AppListSettingDao.VISIBLE, 0);

        // A set, so a group shared by several apps appears once in the group clause. Apps with no
        // group add nothing here.
        Set<Long> groupStringSet = new HashSet<>();

        // Builds an SQL list such as "(3,7)" for apps 3 and 7. The trailing comma is removed only
        // when the list is non-empty. An empty list yields "()", which SQLite accepts, so every
        // app row is then set invisible.
        StringBuilder stringAppListBuilder = new StringBuilder("(");
        for (AppModule appList : appLists) {
            stringAppListBuilder.append(appList.getId()).append(",");
            AppListGroup appListGroup = appList.getAppListGroup();
            if (appListGroup != null) {
                groupStringSet.add(appListGroup.getId());
            }
        }
        if (!appLists.isEmpty()) {
            stringAppListBuilder.deleteCharAt(stringAppListBuilder.length() - 1);
        }
        stringAppListBuilder.append(")");

        // 设置本地未包含在应用数据列表之内的应用列表状态为不可见
        String appListWhereClause = AppListSettingDao.ID + " not in " + stringAppListBuilder.toString();
        // Only VISIBLE is changed; the rows are kept, and rows whose id is in the list are left
        // untouched.
        database.update(TABLE_APP_LIST, contentValues, appListWhereClause, null);
        // Groups are updated only when at least one passed app carried a group. If apps 3 and 7
        // are both in group 1, every group except 1 is hidden.
        if (!groupStringSet.isEmpty()) {
            StringBuilder stringGroupBuilder = new StringBuilder("(");
            for (Long id : groupStringSet) {
                stringGroupBuilder.append(id).append(",");
            }
            stringGroupBuilder.deleteCharAt(stringGroupBuilder.length() - 1).append(")");

            // 设置本地未包含在应用分组列表数据之内的应用分组状态为不可见
            String groupWhereClause = AppListSettingDao.ID + " not in " + stringGroupBuilder.toString();
            database.update(TABLE_APP_GROUP, contentValues, groupWhereClause, null);
        }
    }

    /**
     * Maps an AppModule onto the app table columns, with visible stored as 1 or 0.
     */
    private ContentValues getContentValues(AppModule appModule) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(AppListSettingDao.ID, appModule.getId());
        contentValues.put(AppListSettingDao.MODULE_ID, appModule.getModuleId());
        contentValues.put(AppListSettingDao.NAME, appModule.getName());
        contentValues.put(AppListSettingDao.DESCRIPTION, appModule.getDescription());
        contentValues.put(AppListSettingDao.VISIBLE, appModule.isVisible() ? 1 : 0);
        contentValues.put(AppListSettingDao.ORDER, appModule.getOrder());
        contentValues.put(AppListSettingDao.MODULE, appModule.getModule());
        contentValues.put(AppListSettingDao.GROUP_ID, appModule.getGroupId());
        contentValues.put(AppListSettingDao.URL, appModule.getUrl());
        AppModule.Icon icon = appModule.getIcon();
        // Icon columns are added only when an icon exists. An update then leaves the stored icon
        // URLs unchanged, because update writes only the columns present in the ContentValues.
        if (icon != null) {
            contentValues.put(AppListSettingDao.ICON_WITH_BG, icon.getWithBg());
            contentValues.put(AppListSettingDao.ICON_WITHOUT_BG, icon.getWithoutBg());
            contentValues.put(AppListSettingDao.ICON_BOTTOM_SELECTED, icon.getBottomSelected());
            contentValues.put(AppListSettingDao.ICON_BOTTOM_UNSELECTED, icon.getBottomUnselected());
        }
        return contentValues;
    }

    /**
     * Only ID, VISIBLE, ORDER_NUM and NAME are written for a group.
     */
    private ContentValues getGroupContentValues(AppListGroup appListGroup) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(AppListSettingDao.ID, appListGroup.getId());
        contentValues.put(AppListSettingDao.VISIBLE, appListGroup.isVisible() ? 1 : 0);
        contentValues.put(AppListSettingDao.ORDER, appListGroup.getOrder());
        contentValues.put(AppListSettingDao.NAME, appListGroup.getName());
        return contentValues;
    }

    @Override
    public List<AppModule> loadAppModules() {
        // Default call returns apps regardless of the visible flag.
        return loadAppModules(true);
    }

    @Override
    public List<AppModule> loadAppModules(boolean ignoreVisible) {
        List<AppModule> appModules = new ArrayList<>();
        List<AppListGroup> appListGroups = new ArrayList<>();
        SQLiteDatabase database = helper.getWritableDatabase();
        String sql;
        // In filtered mode, apps are joined with their groups, and both the app and its group must
        // be visible. In both modes, rows whose MODULE is voiceOffice are excluded. The "is null
        // or" part is needed because in SQL NULL <> 'x' is not true, so apps with no module would
        // otherwise be dropped.
        if (!ignoreVisible) {
            sql = "select * from " + AppListSettingDao.TABLE_APP_LIST + " c, " + AppListSettingDao.TABLE_APP_GROUP
                    + " g where c." + AppListSettingDao.VISIBLE + " = 1" + " and c." + AppListSettingDao.GROUP_ID + " = g." + AppListSettingDao.ID
                    + " and  g." + AppListSettingDao.VISIBLE + " = 1" + " and (c." + AppListSettingDao.MODULE + " is null or c." + AppListSettingDao.MODULE + " <> '"
                    + Module.voiceOffice.name() + "')";
        } else {
            sql = "select * from " + AppListSettingDao.TABLE_APP_LIST + " where " + AppListSettingDao.MODULE + " is null or " + AppListSettingDao.MODULE + " <> '"
                    + Module.voiceOffice.name() + "'";
        }
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                AppModule appModule = getAppModuleFromCursor(cursor);
                boolean isInApps = false;

                // appListGroups caches the groups already loaded during this call, so each group
                // is queried once. For example, rows with group ids 5, 5 and 9 cause two
                // loadAppGroup calls, and group 5 ends up holding both of its apps.
                for (AppListGroup appListGroup : appListGroups) {
                    if (appListGroup.getId() == appModule.getGroupId()) {
                        appModule.setAppListGroup(appListGroup);
                        appListGroup.getAppModules().add(appModule);
                        isInApps = true;
                    }
                }

                // On a cache miss the group is fetched from the group table. If it is absent, the
                // app is still returned but has no group set.
                if (!isInApps) {
                    AppListGroup appListGroup = loadAppGroup(appModule.getGroupId());
                    if (appListGroup != null) {
                        appListGroups.add(appListGroup);
                        appListGroup.getAppModules().add(appModule);
                        appModule.setAppListGroup(appListGroup);
                    }
                }

                // Apps are returned in cursor order, unsorted.
                appModules.add(appModule);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appModules;
    }


    /**
     * Loads one group's apps, excluding voiceOffice in SQL. The visible flag is checked in Java,
     * so hidden apps are kept only when ignoreVisible is true.
     */
    private List<AppModule> loadAppModulesByGroupId(long groupId, boolean ignoreVisible) {
        List<AppModule> appModules = new ArrayList<>();
        SQLiteDatabase database = helper.getWritableDatabase();
        String sql = "select * from " + AppListSettingDao.TABLE_APP_LIST + " where " + AppListSettingDao.GROUP_ID + " = " + groupId + " and (" + AppListSettingDao.MODULE + " is null or " + AppListSettingDao.MODULE + " <> '"
                + Module.voiceOffice.name() + "')";
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                AppModule appModule = getAppModuleFromCursor(cursor);

                if (ignoreVisible || appModule.isVisible()) {
                    appModules.add(appModule);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appModules;
    }

    /**
     * Reads each column by name, so the column order in the query does not matter. Visible becomes
     * true only for the stored value 1. An Icon object is always created, even when all four URLs
     * are null.
     */
    private AppModule getAppModuleFromCursor(Cursor cursor) {
        AppModule appModule = new AppModule();
        long id = cursor.getLong(cursor.getColumnIndex(AppListSettingDao.ID));
        long moduleId = cursor.getLong(cursor.getColumnIndex(AppListSettingDao.MODULE_ID));
        String name = cursor.getString(cursor.getColumnIndex(AppListSettingDao.NAME));
        String description = cursor.getString(cursor.getColumnIndex(AppListSettingDao.DESCRIPTION));
        int visible = cursor.getInt(cursor.getColumnIndex(AppListSettingDao.VISIBLE));
        String module = cursor.getString(cursor.getColumnIndex(AppListSettingDao.MODULE));
        int order = cursor.getInt(cursor.getColumnIndex(AppListSettingDao.ORDER));
        long groupId = cursor.getLong(cursor.getColumnIndex(AppListSettingDao.GROUP_ID));
        String url = cursor.getString(cursor.getColumnIndex(AppListSettingDao.URL));
        String iconWithBg = cursor.getString(cursor.getColumnIndex(AppListSettingDao.ICON_WITH_BG));
        String iconWithoutBg = cursor.getString(cursor.getColumnIndex(AppListSettingDao.ICON_WITHOUT_BG));
        String iconBottomSelected = cursor.getString(cursor.getColumnIndex(AppListSettingDao.ICON_BOTTOM_SELECTED));
        String iconBottomUnselected = cursor.getString(cursor.getColumnIndex(AppListSettingDao.ICON_BOTTOM_UNSELECTED));

        appModule.setId(id);
        appModule.setModuleId(moduleId);
        appModule.setName(name);
        appModule.setDescription(description);
        appModule.setModule(module);
        appModule.setVisible(visible == 1);
        appModule.setOrder(order);
        appModule.setGroupId(groupId);
        appModule.setUrl(url);
        appModule.setIcon(new AppModule.Icon(iconWithBg, iconWithoutBg, iconBottomSelected, iconBottomUnselected));
        return appModule;
    }

    /**
     * Returns the group for the first matching row, or null when no row matches or the query
     * fails.
     */
    private AppListGroup loadAppGroup(long id) {
        SQLiteDatabase database = helper.getWritableDatabase();
        String sql = "select * from " + AppListSettingDao.TABLE_APP_GROUP + " where " + AppListSettingDao.ID + " = " + id;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                AppListGroup appListGroup = getGroupListFromCursor(cursor);
                cursor.close();
                return appListGroup;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds a group from one row; visible is true only for the stored value 1, and the group's
     * app list is not filled here.
     */
    private AppListGroup getGroupListFromCursor(Cursor cursor) {
        AppListGroup appListGroup = new AppListGroup();
        long id = cursor.getLong(cursor.getColumnIndex(AppListSettingDao.ID));
        int visible = cursor.getInt(cursor.getColumnIndex(AppListSettingDao.VISIBLE));
        int order = cursor.getInt(cursor.getColumnIndex(AppListSettingDao.ORDER));
        String name = cursor.getString(cursor.getColumnIndex(AppListSettingDao.NAME));
        appListGroup.setId(id);
        appListGroup.setVisible(visible == 1);
        appListGroup.setOrder(order);
        appListGroup.setName(name);
        return appListGroup;
    }

    @Override
    public void insertOrUpdateGroup(List<AppListGroup> appListGroups) {
        SQLiteDatabase database = helper.getWritableDatabase();
        // Unlike insertOrUpdateAppList, the transaction begins before the try block. The per-item
        // upsert follows the same count, then update or insert, pattern.
        database.beginTransaction();
        try {
            for (AppListGroup appListGroup : appListGroups) {
                // The id is written as a quoted string literal here, and the same form is used in
                // the update's where clause.
                String sql = "select count(*) from TABLE_APP_GROUP where ID='" + appListGroup.getId() + "'";
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(sql, null);
                    boolean updateForList = false;
                    if (cursor.moveToNext()) {
                        int columnIndex = cursor.getInt(0);
                        if (columnIndex > 0) {
                            updateForList = true;
                        }
                    }
                    cursor.close();
                    ContentValues appGroupContentValues = getGroupContentValues(appListGroup);
                    if (updateForList) {
                        database.update(TABLE_APP_GROUP, appGroupContentValues, "ID='" + appListGroup.getId() + "'", null);
                    } else {
                        database.insert(TABLE_APP_GROUP, null, appGroupContentValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<AppListGroup> loadGroupList() {
        // Default call returns every group, including hidden and empty ones.
        return loadGroupList(true);
    }

    @Override
    public List<AppListGroup> loadGroupList(boolean ignoreVisible) {
        List<AppListGroup> appListGroups = new ArrayList<>();
        SQLiteDatabase database = helper.getWritableDatabase();
        String sql = "select * from " + AppListSettingDao.TABLE_APP_GROUP;
        // In filtered mode only visible groups are selected. Rows are ordered by ORDER_NUM
        // ascending, although the list is sorted again at the end.
        if (!ignoreVisible) {
            sql += " where " + AppListSettingDao.VISIBLE + " = 1";
        }
        sql += " order by " + AppListSettingDao.ORDER + " ASC";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                AppListGroup appListGroup = getGroupListFromCursor(cursor);
                if (!appListGroup.isVisible() && !ignoreVisible) {
                    continue;
                }
                // Runs one extra query per group to load its apps, with the same visible rule.
                List<AppModule> appModules = loadAppModulesByGroupId(appListGroup.getId(), ignoreVisible);

                // In filtered mode, a group with no visible apps is left out. In unfiltered mode
                // an empty group is kept, and setAppModules is not called for it.
                if (appModules.isEmpty()) {
                    if (!ignoreVisible) {
                        continue;
                    }
                } else {
                    // Each app is linked back to its group before the apps are sorted and
                    // attached.
                    for (AppModule module : appModules) {
                        module.setAppListGroup(appListGroup);
                    }
                    Collections.sort(appModules, mAppComparator);
                    appListGroup.setAppModules(appModules);
                }
                appListGroups.add(appListGroup);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The final order comes from mAppGroupComparator, not only from the SQL ORDER BY.
        Collections.sort(appListGroups, mAppGroupComparator);

        return appListGroups;
    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and lets Gson
     * build a List<AppModule>. On IOException the empty list created above is returned.
     */
    private List<AppModule> getAppListDataFormJson() {

        List<AppModule> appModuleList = new ArrayList<>();
        AssetManager assetManager = mContext.getAssets();
        try {
            InputStream inputStream = assetManager.open(APP_LIST_JSON_PATH);
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            String appListDataStr = new String(buffer, "utf-8");
            inputStream.close();
            Gson gson = new Gson();
            appModuleList = gson.fromJson(appListDataStr, new TypeToken<List<AppModule>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return appModuleList;
    }

    private ArrayList<AppListGroup> getGroupDataFormJson() {
        ArrayList<AppListGroup> listGroup = new ArrayList<>();
        AssetManager assetManager = mContext.getAssets();
        try {
            InputStream inputStream = null;
            // The choice of asset depends on the current language string; the parsing is the same
            // as for the app list.
            if (Constants.currentLanguage(mContext).equals("English")) {
                inputStream = assetManager.open(APP_GROUP_JSON_PATH_FOR_ENGLISH);
            } else {
                inputStream = assetManager.open(APP_GROUP_JSON_PATH);
            }
            int lenght = inputStream.available();
            byte[] buffer = new byte[lenght];
            inputStream.read(buffer);
            String appListDataStr = new String(buffer, "utf-8");
            inputStream.close();
            Gson gson = new Gson();
            listGroup = gson.fromJson(appListDataStr, new TypeToken<List<AppListGroup>>() {
            }.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listGroup;
    }

    /**
     * The two lists are parallel: visible.get(i) applies to ids.get(i), so visible must be at
     * least as long as ids. If it is shorter, the exception is caught and the whole batch is
     * rolled back. The ids are matched against MODULE_ID, not ID, so one id can update several app
     * rows.
     */
    public void updateAppVisibility(List<String> ids, List<String> visible) {
        SQLiteDatabase database = helper.getWritableDatabase();
        try {
            database.beginTransaction();
            for (int i = 0; i < ids.size(); i++) {
                ContentValues contentValues = new ContentValues();
                // The value is stored as the given string, such as "1" or "0".
                contentValues.put(AppListSettingDao.VISIBLE, visible.get(i));
                database.update(TABLE_APP_LIST, contentValues, AppListSettingDao.MODULE_ID + "=?",
                        new String[]{String.valueOf(ids.get(i))});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 清空应用表和应用分组表
     */
    public void truncateAppList() {
        // 先清空本地所有表数据
        helper.getWritableDatabase().delete(
                AppListSettingDao.TABLE_APP_LIST, null, null);
        // The two deletes run as separate statements with no transaction around them; the group
        // table is cleared after the app table.
        helper.getWritableDatabase().delete(
                AppListSettingDao.TABLE_APP_GROUP, null, null);

    }

    /**
     * Home create-setting table, keyed by MODULE_ID. It also uses the shared MODULE_ID, MODULE and
     * NAME column names.
     */
    private static final String TABLE_HOME_CREATE_SETTING = "HOME_CREATE_SETTING";
    private static final String SORT = "SORT";
    private static final String NEXT_LINE = "NEXT_LINE";
    private static final String CREATE_URL = "CREATE_URL";

    /**
     * Upserts each setting item by MODULE_ID, binding the key through "?" arguments. All items run
     * in one transaction; a failing item is logged and skipped, and the rest are committed.
     */
    public void insertCreateSettingData(List<CreateSettingResult.SettingItem> items) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (CreateSettingResult.SettingItem item : items) {
                String sql = "select count(*) from " + TABLE_HOME_CREATE_SETTING + " where " + MODULE_ID + "=?";
                String[] whereArgs = new String[]{String.valueOf(item.getModuleId())};
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(sql, whereArgs);
                    boolean updateForList = false;
                    if (cursor.moveToNext()) {
                        int columnIndex = cursor.getInt(0);
                        if (columnIndex > 0) {
                            updateForList = true;
                        }
                    }
                    cursor.close();

                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MODULE_ID, item.getModuleId());
                    contentValues.put(MODULE, item.getModule());
                    contentValues.put(NAME, item.getName());
                    contentValues.put(SORT, item.getSort());
                    // Stored as "1" or "0". loadCreateSetting reads it back with getInt and treats
                    // only 1 as true.
                    contentValues.put(NEXT_LINE, item.isCuttingLine() ? "1" : "0");
                    contentValues.put(CREATE_URL, item.getUrl());

                    if (updateForList) {
                        // The same bound key array serves both the count query and the update's
                        // where clause.
                        database.update(TABLE_HOME_CREATE_SETTING, contentValues, MODULE_ID + "=?", whereArgs);
                    } else {
                        database.insert(TABLE_HOME_CREATE_SETTING, null, contentValues);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every stored setting in cursor order. SORT is copied into each item but is not used
     * to order the list. If an exception occurs, the items read so far are returned.
     */
    public List<CreateSettingResult.SettingItem> loadCreateSetting() {

        List<CreateSettingResult.SettingItem> items = new ArrayList<>();
        // Only reads happen here, so the readable database is enough.
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(TABLE_HOME_CREATE_SETTING, null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                CreateSettingResult.SettingItem item = new CreateSettingResult.SettingItem();
                item.setModuleId(cursor.getString(cursor.getColumnIndex(MODULE_ID)));
                item.setSort(cursor.getInt(cursor.getColumnIndex(SORT)));
                int cuttingLine = cursor.getInt(cursor.getColumnIndex(NEXT_LINE));
                item.setCuttingLine(cuttingLine == 1);
                item.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                item.setUrl(cursor.getString(cursor.getColumnIndex(CREATE_URL)));
                item.setModule(cursor.getString(cursor.getColumnIndex(MODULE)));
                items.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return items;
    }

}
