package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.logic.impl.IUnreadItemManageCallback;
import com.zalmevel.teams.logic.service.UnreadItemService;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.UnreadItem;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Unfinished and followed items of a user, one page at a time. Each result is handed to every
 * listener with the tag its request carried (the module index or the list flag), which the
 * listeners use to pick their own results.
 */
public class UnreadItemManage extends BaseManage {

    @SuppressLint("StaticFieldLeak")
    private static UnreadItemManage unreadItemManage;

    private ArrayList<IUnreadItemManageCallback> unreadItemManageCallbacks = new ArrayList<>();

    private UnreadItemService mUnreadItemService;

    private UnreadItemManage(Context context) {
        super(context);
        mUnreadItemService = RetrofitHelper.createApi(UnreadItemService.class);
    }

    public static UnreadItemManage getInstance(Context context) {
        if (unreadItemManage == null || unreadItemManage.isNeedReSetup()) {
            synchronized (UnreadItemManage.class) {
                if (unreadItemManage == null || unreadItemManage.isNeedReSetup()) {
                    unreadItemManage = new UnreadItemManage(context);
                }
            }
        }
        return unreadItemManage;
    }

    public void regdocumentManageListener(IUnreadItemManageCallback callback) {
        if (callback != null && !unreadItemManageCallbacks.contains(callback)) {
            unreadItemManageCallbacks.add(callback);
        }
    }

    public void unRegdocumentManageListener(IUnreadItemManageCallback callback) {
        unreadItemManageCallbacks.remove(callback);
    }

    private Map<String, Object> pageParams(String userId, Module module, int pageNo, int pageSize,
                                           String keyword) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        // The module key is left out for null and Module.all.
        if (module != null && module != Module.all) {
            params.put("module", module.name());
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keywords", keyword);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return params;
    }

    /**
     * Reads page.result of the reply as UnreadItems and hands them on with the request's tag; a
     * failed request gives OnloadUnreadItemfialed.
     */
    private void loadItems(Observable<JSONObject> observable, final int tag) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        for (IUnreadItemManageCallback callback : new ArrayList<>(unreadItemManageCallbacks)) {
                            callback.OnloadUnreadItemfialed();
                            callback.onApiFinished();
                        }
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        ArrayList<UnreadItem> items = new ArrayList<UnreadItem>();
                        JSONObject page = response == null ? null : response.optJSONObject("page");
                        JSONArray result = page == null ? null : page.optJSONArray("result");
                        if (result != null) {
                            items = new Gson().fromJson(result.toString(),
                                    new TypeToken<ArrayList<UnreadItem>>() {
                                    }.getType());
                        }
                        for (IUnreadItemManageCallback callback : new ArrayList<>(unreadItemManageCallbacks)) {
                            callback.OnloadUnreadItemSuccess(items, tag);
                            callback.onApiFinished();
                        }
                    }
                });
    }

    /**
     * 未完成事项
     */
    public void getUnfinish(long callbackId, int pageNo, boolean getByPage, int pageSize,
                            String userId, int moduleIndex, Module module, String keyword) {
        Map<String, Object> params = pageParams(userId, module, pageNo, pageSize, keyword);
        params.put("getByPage", getByPage);
        loadItems(mUnreadItemService.getUnFinishedList(params), moduleIndex);
    }

    /**
     * 关注的事项
     */
    public void getFollowItemlist(String userId, Module module, int pageNo, int pageSize,
                                  int flag) {
        loadItems(mUnreadItemService.getFollowItemList(
                pageParams(userId, module, pageNo, pageSize, null)), flag);
    }

    /**
     * 搜索关注的事项
     */
    public void getSearchFollowItemList(String userId, Module module, int pageNo, int pageSize,
                                        int flag, String keyword) {
        loadItems(mUnreadItemService.getFollowItemList(
                pageParams(userId, module, pageNo, pageSize, keyword)), flag);
    }
}
