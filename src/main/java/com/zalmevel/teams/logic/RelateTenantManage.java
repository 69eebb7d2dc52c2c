/*
 * Links tenants to a record of a given module: it lists tenants matching a search word, relates
 * one tenant to a record and deletes such a relation. Each request calls the Retrofit service on
 * the io scheduler, handles the JSON on the main thread and passes the parsed result to every
 * registered callback. Failures are only printed, so no callback hears of a network error or of a
 * reply that lacks the expected keys.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.logic.impl.IRelateTenantManageCallback;
import com.zalmevel.teams.logic.service.RelateTenantService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TenantRelation;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 相关租户
 */
public class RelateTenantManage extends BaseManage {
    /**
     * Shared instance, rebuilt by getInstance when it is null or when isNeedReSetup() returns
     * true; the callbacks check that it is non-null before notifying.
     */
    @SuppressLint("StaticFieldLeak")
    private static RelateTenantManage relateTenantManage;

    /**
     * Callbacks are notified in registration order. There is no duplicate check, so a callback
     * added twice is called twice per event, and each remove takes out one occurrence.
     */
    private List<IRelateTenantManageCallback> relateTenantManageCallbacks = new ArrayList<>();

    private RelateTenantService mRelateTenantService;

    private RelateTenantManage(Context context) {
        super(context);
        mRelateTenantService = RetrofitHelper.createApi(RelateTenantService.class);
    }

    /**
     * 用于获取 RelateTenantManage对象
     */
    public static RelateTenantManage getInstance(Context context) {
        // Checked again under the class lock, so two threads racing past a null or stale instance
        // build only one.
        if (relateTenantManage == null || relateTenantManage.isNeedReSetup()) {
            synchronized (RelateTenantManage.class) {
                if (relateTenantManage == null || relateTenantManage.isNeedReSetup()) {
                    relateTenantManage = new RelateTenantManage(context);
                }

            }
        }
        return relateTenantManage;
    }

    public void regRelateTenantManageListener(IRelateTenantManageCallback callback) {
        relateTenantManageCallbacks.add(callback);
    }

    public void unRegRelateTenantManageListener(IRelateTenantManageCallback callback) {
        relateTenantManageCallbacks.remove(callback);
    }

    /**
     * Sends module.name(), the enum constant's own name, not the getName() value the search
     * requests use.
     */
    public void getTenantList(final long callBackId, Module module, String searchWord) {
        mRelateTenantService.getTenantList(module.name(), searchWord)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            // Errors are only printed, so a caller waiting on callBackId gets no failure signal
            // and may never get a reply.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                try {
                    // Needs data.tenants. Gson maps that array onto a list of TenantRelation, so
                    // an empty array gives an empty list that is still delivered. Replies without
                    // those keys reach no callback.
                    if (jsonObject != null && jsonObject.has("data")) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        if(jsonObjectData != null && jsonObjectData.has("tenants")) {
                            JSONArray jsonArray = jsonObjectData.getJSONArray("tenants");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<TenantRelation>>() {}.getType();
                            ArrayList<TenantRelation> tenantRelations = gson.fromJson(jsonArray.toString(), type);
                            // Tests the static singleton, not this instance, before walking the
                            // callbacks.
                            if(relateTenantManage != null) {
                                Iterator iterator = RelateTenantManage.this.relateTenantManageCallbacks.iterator();
                                while (iterator.hasNext()) {
                                    IRelateTenantManageCallback callback = (IRelateTenantManageCallback) iterator.next();
                                    callback.onGetTenantListSuccess(callBackId, tenantRelations);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void relateTenant(final long callBackId, Module module, String moduleId, String tenantId) {

        mRelateTenantService.relateTenant(module.name(), moduleId, tenantId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Both "data" (parsed as the new TenantRelation) and "actionMsg" (parsed as
                // ActionMessage) must be present; otherwise the reply is dropped without notice.
                if(jsonObject != null && jsonObject.has("data") && jsonObject.has("actionMsg")) {
                    try {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONObject messageObject = jsonObject.getJSONObject("actionMsg");
                        Gson gson = new Gson();
                        TenantRelation relation = gson.fromJson(dataObject.toString(), TenantRelation.class);
                        ActionMessage message = gson.fromJson(messageObject.toString(), ActionMessage.class);
                        if(relateTenantManage != null) {
                            Iterator iterator = RelateTenantManage.this.relateTenantManageCallbacks.iterator();
                            while (iterator.hasNext()) {
                                IRelateTenantManageCallback callback = (IRelateTenantManageCallback) iterator.next();
                                callback.onRelateTenant(callBackId, relation, message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void deleteTenant(final long callBackId, Module module, String moduleId, String tenantId) {
        mRelateTenantService.deleteTenant(module.name(), moduleId, tenantId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Reports success for any reply the server returns, without reading its body; only
                // a network error, which is just printed, keeps callbacks from getting
                // onDeleteTenantSuccess.
                if(relateTenantManage != null) {
                    Iterator iterator = RelateTenantManage.this.relateTenantManageCallbacks.iterator();
                    while (iterator.hasNext()) {
                        IRelateTenantManageCallback callback = (IRelateTenantManageCallback) iterator.next();
                        callback.onDeleteTenantSuccess(callBackId);
                    }
                }
            }
        });

    }
}
