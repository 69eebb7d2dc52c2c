/*
 * Keeps the user's app list and quick-create menu in step between the server and the local
 * AppListSettingDao. A singleton, rebuilt when the inherited isNeedReSetup check reports true,
 * holds the DAO and a Retrofit AppListService. Group lists from the server are normalized the same
 * way in resolveAppListJson and getAppListSetting: voiceOffice modules are dropped, group links
 * and ids are set and relative URLs get the host prepended before the data is written to the DAO.
 * refreshAppListCache syncs the shown list and then the full list on a background thread.
 * getCreateSetting turns the server's quick-create entries, or the cached ones after an error,
 * into display items through mergeCreateSettingData.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.db.AppListSettingDao;
import com.zalmevel.teams.db.impl.IAppListSettingService;
import com.zalmevel.teams.event.AppListRefreshEvent;
import com.zalmevel.teams.logic.service.AppListService;
import com.zalmevel.teams.model.CreateDisplayItem;
import com.zalmevel.teams.model.CreateModule;
import com.zalmevel.teams.model.CreateSettingResult;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppListManage extends BaseManage implements IAppListSettingService {

    public static final String TAG = "AppListManage";

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to threads that skip the lock.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AppListManage appListManage;

    private AppListSettingDao appListSettingDao;

    /**
     * Serves both the synchronous Call endpoints used by the cache refresh and the Observable
     * endpoints used elsewhere.
     */
    private AppListService mAppListService;

    private AppListManage(Context mContext) {
        super(mContext);
        // The DAO is obtained with the application context, so it does not keep the caller's
        // context.
        appListSettingDao = AppListSettingDao.getInstance(mContext.getApplicationContext());
        this.mAppListService = RetrofitHelper.createApi(AppListService.class);
    }

    /**
     * The re-check inside the lock stops two threads that both saw a missing or stale instance
     * from each building a new one.
     */
    public static AppListManage getInstance(Context mContext) {
        if (appListManage == null || appListManage.isNeedReSetup()) {
            synchronized (AppListManage.class) {
                if (appListManage == null || appListManage.isNeedReSetup()) {
                    appListManage = new AppListManage(mContext);
                }
            }
        }
        return appListManage;
    }

    @Override
    public void insertOrUpdateAppList(List<AppModule> appListSettings) {
        appListSettingDao.insertOrUpdateAppList(appListSettings);
    }

    @Override
    public List<AppModule> loadAppModules() {
        return this.appListSettingDao.loadAppModules();
    }

    @Override
    public List<AppModule> loadAppModules(boolean showAll) {
        return this.appListSettingDao.loadAppModules(showAll);
    }

    @Override
    public void insertOrUpdateGroup(List<AppListGroup> groups) {
        appListSettingDao.insertOrUpdateGroup(groups);
    }

    @Override
    public List<AppListGroup> loadGroupList() {
        return appListSettingDao.loadGroupList();
    }

    @Override
    public List<AppListGroup> loadGroupList(boolean showAll) {
        return appListSettingDao.loadGroupList(showAll);
    }

    /**
     * No scheduler is applied, so the DAO query runs on whichever thread subscribes; DAO
     * exceptions go to onError instead of being thrown.
     */
    public Observable<List<AppListGroup>> rxGroupList(final boolean showAll) {
        return Observable.create(new Observable.OnSubscribe<List<AppListGroup>>() {
            @Override
            public void call(Subscriber<? super List<AppListGroup>> subscriber) {
                try {
                    List<AppListGroup> groups = appListSettingDao.loadGroupList(showAll);
                    subscriber.onNext(groups);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 刷新本地applist缓存
     */
    public void refreshAppListCache() {
        // The shown list is synced first because that pass truncates the local table before
        // writing, and the full-list pass then upserts on top of it. If either call fails or is
        // rejected, the later steps and the refresh broadcast are skipped; IO and JSON errors are
        // only printed.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WLog.d(TAG, "----> refreshAppListCache");
                    Call<JSONObject> call = mAppListService.syncAppListSetting(false);
                    if (!resolveAppListCall(call, false))
                        return;
                    WLog.d(TAG, "----> refresh shown AppList success!");
                    call = mAppListService.syncAppListSetting(true);
                    if (!resolveAppListCall(call, true))
                        return;
                    WLog.d(TAG, "----> refresh all AppList success!");
                    mContext.sendBroadcast(new Intent("com.zalmevel.teams.action.ACTION_REFRESH_POPUP_CREATE"));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Runs the call synchronously on the current thread and returns false for a non-2xx response,
     * a body rejected by isApiSuccess or a body without appTypes, which makes the caller stop the
     * sequence.
     */
    private boolean resolveAppListCall(Call<JSONObject> call, boolean showAll) throws IOException, JSONException {
        Response<JSONObject> response = call.execute();
        if (!response.isSuccessful())
            return false;
        JSONObject body = response.body();
        if (!isApiSuccess(body) || !body.has("appTypes"))
            return false;
        resolveAppListJson(body, showAll);
        return true;
    }

    private void resolveAppListJson(final JSONObject body, final boolean showAll) throws JSONException {
        Type type = new TypeToken<ArrayList<AppListGroup>>() {
        }.getType();
        // appTypes is read as a string and deserialized by Gson into groups, each carrying its
        // modules.
        final ArrayList<AppListGroup> groups = new Gson().fromJson(body.getString("appTypes"), type);

        List<AppModule> appModules = new ArrayList<>();

        for (AppListGroup group : groups) {
            Iterator<AppModule> iterator = group.getAppModules().iterator();
            while (iterator.hasNext()) {
                AppModule module = iterator.next();
                // voiceOffice modules are removed from their group in place, so they reach neither
                // the module rows nor the group rows written below.
                if (Module.voiceOffice.name().equals(module.getModule())) {
                    iterator.remove();
                    continue;
                }
                module.setAppListGroup(group);
                module.setGroupId(group.getId());
                // The host is prepended only when the module has no outer URL and a non-empty
                // relative URL, by plain concatenation: host H and url U become H+U, so U must
                // carry any separator.
                if (TextUtils.isEmpty(module.getOuterUrl()) && !TextUtils.isEmpty(module.getUrl())) {
                    module.setUrl(APIConst.getHost(mContext) + module.getUrl());
                }
            }
            appModules.addAll(group.getAppModules());
        }
        // Only the shown-list pass clears the table; the full-list pass keeps those rows and
        // upserts.
        if (!showAll) {
            appListSettingDao.truncateAppList();
        }

        WLog.d(TAG, "----> resolve " + (showAll ? "all" : "shown") + " AppList success!");

        insertOrUpdateAppList(appModules);

        insertOrUpdateGroup(groups);

        // Posted to the main thread and, like the truncate, done only for the shown-list pass. A
        // missing festival key clears the saved theme data and a malformed one is ignored; the
        // sticky event also reaches subscribers that register later.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!showAll) {
                    if (body.has("festival")) {
                        try {
                            ThemeUtils.saveFestivalThemeData(body.getJSONObject("festival").toString());
                        } catch (Exception ignored) {
                        }
                    } else {
                        ThemeUtils.saveFestivalThemeData(null);
                    }
                    EventBus.getDefault().postSticky(new AppListRefreshEvent());
                }
            }
        });

    }

    /**
     * Unlike the cache refresh, this fetch also sorts groups and modules, hides stored modules
     * missing from the response and returns the groups. The work runs on io and no observeOn is
     * applied, so subscribers receive on that thread.
     */
    public Observable<List<AppListGroup>> getAppListSetting(final boolean showAll) {
        Observable<JSONObject> observable = mAppListService.getAppListSetting(showAll);
        return observable.subscribeOn(Schedulers.io()).map(new Func1<JSONObject, List<AppListGroup>>() {
            @Override
            public List<AppListGroup> call(JSONObject jo) {
                try {
                    // A rejected or incomplete response yields an empty list, not an error.
                    if (!isApiSuccess(jo) || !jo.has("appTypes")) {
                        return new ArrayList<>();
                    }
                    Type type = new TypeToken<ArrayList<AppListGroup>>() {
                    }.getType();
                    ArrayList<AppListGroup> groups = new Gson().fromJson(jo.getString("appTypes"), type);
                    Collections.sort(groups, new AppListGroup.AppGroupComparator());
                    AppModule.AppComparator comparator = new AppModule.AppComparator();
                    List<AppModule> appModules = new ArrayList<>();
                    for (AppListGroup group : groups) {
                        Iterator<AppModule> iterator = group.getAppModules().iterator();
                        while (iterator.hasNext()) {
                            AppModule module = iterator.next();
                            if (Module.voiceOffice.name().equals(module.getModule())) {
                                iterator.remove();
                                continue;
                            }
                            module.setAppListGroup(group);
                            module.setGroupId(group.getId());
                            if (TextUtils.isEmpty(module.getOuterUrl()) && !TextUtils.isEmpty(module.getUrl())) {
                                module.setUrl(APIConst.getHost(mContext) + module.getUrl());
                            }
                        }
                        // Each group's modules are sorted after filtering, so the combined
                        // appModules list is ordered group by group.
                        Collections.sort(group.getAppModules(), comparator);
                        appModules.addAll(group.getAppModules());
                    }
                    // Hiding runs before the upsert, so modules dropped by the server stay stored
                    // but hidden while the returned ones are written.
                    appListSettingDao.hideAppListNotInList(appModules);
                    insertOrUpdateAppList(appModules);

                    insertOrUpdateGroup(groups);

                    // Groups with null or empty module lists are removed only from the returned
                    // list, after they have already been stored; with showAll every group is kept.
                    if (!showAll) {
                        for (Iterator<AppListGroup> iterator = groups.iterator(); iterator.hasNext(); ) {
                            AppListGroup group = iterator.next();
                            List<AppModule> modules = group.getAppModules();
                            if (modules == null || modules.isEmpty()) {
                                iterator.remove();
                            }
                        }
                    }
                    return groups;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList<>();
            }
        });
    }

    /**
     * Sends the whole arrangement as {appTypes:[{id, status, orderNum, appModules:[{moduleId,
     * status, orderNum}]}]}, where status is visibility and orderNum is position.
     */
    public Observable<Boolean> updateAppListSetting(List<AppListGroup> groupList) {
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (AppListGroup group : groupList) {
                JSONObject groupJson = new JSONObject();
                groupJson.put("id", group.getId());
                groupJson.put("status", group.isVisible());
                groupJson.put("orderNum", group.getOrder());
                JSONArray modules = new JSONArray();
                for (AppModule module : group.getAppModules()) {
                    JSONObject moduleJson = new JSONObject();
                    moduleJson.put("moduleId", module.getModuleId());
                    moduleJson.put("status", module.isVisible());
                    moduleJson.put("orderNum", module.getOrder());
                    modules.put(moduleJson);
                }
                groupJson.put("appModules", modules);
                array.put(groupJson);
            }
            body.put("appTypes", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable<JSONObject> observable = mAppListService.updateAppListSetting(body);
        return observable.subscribeOn(Schedulers.io()).map(new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject jsonObject) {
                try {
                    // Returns true only when isApiSuccess accepts the response; a rejection or a
                    // JSONException thrown by the check both give false.
                    if (isApiSuccess(jsonObject)) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> resetMenuListSetting() {
        Observable<JSONObject> observable = mAppListService.resetMenuListSetting();
        return observable.subscribeOn(Schedulers.io()).map(new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject jsonObject) {
                // Any response maps to true without being inspected; only transport errors reach
                // the subscriber, through onError.
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<List<CreateDisplayItem>> getCreateSetting() {
        final JSONObject body = new JSONObject();
        try {
            // The server query is keyed by the logged-in user id.
            body.put("userId", SharedPreferencesUtil.getLoginUserId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable<CreateSettingResult> observable = mAppListService.queryQuickCreateSetting(body);
        return observable.subscribeOn(Schedulers.io()).map(new Func1<CreateSettingResult, List<CreateDisplayItem>>() {
                                                               @Override
                                                               public List<CreateDisplayItem> call(CreateSettingResult createSettingResult) {
                                                                   // Divider entries are not shown; each one is removed
                                                                   // and marks the entry before it with a cutting line,
                                                                   // so [A, divider, B] becomes [A (line), B] and a
                                                                   // leading divider is simply dropped. prev also moves
                                                                   // onto the removed divider, so with two dividers in
                                                                   // a row only the first one marks A.
                                                                   List<CreateSettingResult.SettingItem> settingItems = createSettingResult.getMenuEntrances();
                                                                   CreateSettingResult.SettingItem prev = null;
                                                                   Iterator<CreateSettingResult.SettingItem> iterator = settingItems.iterator();
                                                                   while (iterator.hasNext()) {
                                                                       CreateSettingResult.SettingItem item = iterator.next();
                                                                       if ("divider".equals(item.getModule())) {
                                                                           if (prev != null) {
                                                                               prev.setCuttingLine(true);
                                                                           }
                                                                           iterator.remove();
                                                                       }
                                                                       prev = item;
                                                                   }
                                                                   return mergeCreateSettingData(settingItems);
                                                               }
                                                           }
        ).onErrorReturn(new Func1<Throwable, List<CreateDisplayItem>>() {
            @Override
            public List<CreateDisplayItem> call(Throwable throwable) {
                // After any error the menu falls back to the locally cached setting, merged in the
                // same way.
                return mergeCreateSettingData(appListSettingDao.loadCreateSetting());
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An empty list means there is no configuration, so the built-in originList is used with sort
     * order 0, 1, 2… and a cutting line only after placard. Otherwise each entry is resolved
     * against the cached app modules, and up to two fixed entries are appended.
     */
    private List<CreateDisplayItem> mergeCreateSettingData(List<CreateSettingResult.SettingItem> settingItems) {
        List<CreateDisplayItem> createDisplayItems = new ArrayList<>();
        List<Module> disabledModuleList = Utility.getDisabledModuleList();
        if (settingItems.isEmpty()) {//默认数据
            int index = 0;
            for (CreateModule module : CreateModule.originList) {
                // Built-in icons are referenced as res URIs whose path is the drawable resource
                // id.
                CreateDisplayItem item = new CreateDisplayItem(
                        mContext.getString(module.getTitle()),
                        module.name(),
                        index++,
                        new Uri.Builder().scheme("res").path(String.valueOf(module.getIcon())).build(),
                        module.getListener(),
                        CreateModule.placard == module
                );
                createDisplayItems.add(item);
            }
        } else {
            List<AppModule> appModules = appListSettingDao.loadAppModules();
            // Cached modules indexed by module id as a string, which matches the string id on the
            // setting entries.
            ArrayMap<String, AppModule> moduleMap = new ArrayMap<>();
            for (AppModule module : appModules) {
                moduleMap.put(String.valueOf(module.getModuleId()), module);
            }

            for (final CreateSettingResult.SettingItem item : settingItems) {
                final CreateModule module = CreateModule.fromName(item.getModule());
                CreateModule.OnClickListener listener = null;
                AppModule appModule = moduleMap.get(item.getModuleId());

                Uri uri = null;
                AppModule.Icon icon;
                // Icon priority: the with-background icon of the matching cached module, prefixed
                // with the host; then the CreateModule's own icon when the name resolved to a
                // known module; then the default pop-create drawable.
                if (appModule != null && (icon = appModule.getIcon()) != null && !TextUtils.isEmpty(icon.getWithBg())) {
                    uri = Uri.parse(APIConst.getHost(ETeamsApplication.getInstance()) + icon.getWithBg());
                }

                if (uri == null) {
                    if (module != CreateModule.unknown && module != CreateModule.NULL) {
                        uri = new Uri.Builder().scheme("res").path(String.valueOf(module.getIcon())).build();
                    }
                    if (uri == null) {
                        uri = new Uri.Builder().scheme("res")
                                .path(String.valueOf(R.drawable.ic_default_pop_create)).build();
                    }
                }

                // customerContact always takes its built-in icon and localized title, overriding
                // the server icon and name; setName changes the setting item itself.
                if (CreateModule.customerContact == module) {
                    uri = new Uri.Builder().scheme("res").path(String.valueOf(CreateModule.customerContact.getIcon())).build();
                    item.setName(mContext.getString(CreateModule.customerContact.getTitle()));
                }

                // A null module leaves the listener null unless the custom-URL rule below applies.
                if (module != null) {
                    listener = module.getListener();
                }

                //如果有自定义URL地址，则覆盖
                if (module == CreateModule.unknown && !TextUtils.isEmpty(item.getUrl())) {
                    listener = new CreateModule.OnClickListener() {
                        @Override
                        public void onClick(Activity activity) {
                            String url = item.getUrl();
                            // The URL is read at click time, and one leading slash is stripped
                            // before joining with the host, so /a/b opens host + a/b.
                            if (url.startsWith("/")) {
                                url = url.substring(1);
                            }
                            WebViewActivity.launch(activity, APIConst.getHost(mContext) + url);
                        }
                    };
                }

                CreateDisplayItem createItem = new CreateDisplayItem(
                        item.getName(),
                        item.getModule(),
                        item.getSort(),
                        uri,
                        listener,
                        item.isCuttingLine()
                );
                createDisplayItems.add(createItem);

            }

            // Attendance is added with the fixed sort 98 unless attend is disabled; like feedback,
            // it is added only when the server supplied entries.
            if (!disabledModuleList.contains(Module.attend)) {
                createDisplayItems.add(
                        new CreateDisplayItem(
                                mContext.getString(CreateModule.attendance.getTitle()),
                                CreateModule.attendance.name(),
                                98,
                                new Uri.Builder().scheme("res").path(String.valueOf(CreateModule.attendance.getIcon())).build(),
                                CreateModule.attendance.getListener(),
                                false
                        )
                );
            }

            // Feedback, with sort 99, is left out only when all five listed modules are disabled;
            // one enabled module is enough to show it.
            if (!disabledModuleList.containsAll(Arrays.asList(
                    Module.task, Module.document, Module.customer, Module.workflow, Module.mainline)
            )
                    ) {
                createDisplayItems.add(
                        //信息反馈
                        new CreateDisplayItem(
                                mContext.getString(CreateModule.new_feedback.getTitle()),
                                CreateModule.new_feedback.name(),
                                99,
                                new Uri.Builder().scheme("res").path(String.valueOf(CreateModule.new_feedback.getIcon())).build(),
                                CreateModule.new_feedback.getListener(),
                                false
                        )
                );
            }

        }

        return createDisplayItems;
    }


    /**
     * No scheduler is applied, so the search runs on the subscribing thread.
     */
    public Observable<List<AppModule>> rxSearchAppList(final String keyword) {
        return Observable.create(new Observable.OnSubscribe<List<AppModule>>() {
            @Override
            public void call(Subscriber<? super List<AppModule>> subscriber) {
                subscriber.onNext(searchAppList(keyword));
                subscriber.onCompleted();
            }
        });
    }

    private List<AppModule> searchAppList(String keyword) {
        // Searches the full list, hidden modules included, by case-sensitive substring; an empty
        // keyword matches every named module, and modules without a name never match.
        List<AppModule> moduleList = loadAppModules(true);
        List<AppModule> matchList = new ArrayList<>();
        for (AppModule module : moduleList) {
            String name = module.getName();
            if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                matchList.add(module);
            }
        }
        return matchList;
    }

}
