/*
 * Wraps the business-opportunity (sale chance) server API and its local store behind one shared
 * instance, and turns server JSON into BusinessVo objects for the registered IBusinessCallback
 * listeners. Each public request method builds its parameters and sends them through the Retrofit
 * service on the io scheduler. The reply is observed on the Android main thread, where a matching
 * deal...Result method parses it and notifies every listener. The result handlers call
 * onApiFinished so listeners can end a pending request. Sale-chance lists and single detail
 * records from the server are also written to the local database on a background task, through
 * IBusinessService methods that delegate to the DAO.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.BusinessDao;
import com.zalmevel.teams.db.impl.IBusinessService;
import com.zalmevel.teams.logic.impl.IBusinessCallback;
import com.zalmevel.teams.logic.service.BusinessService;
import com.zalmevel.teams.model.BusinessParam;
import com.zalmevel.teams.model.BusinessProperties;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uses mContext, showMessage, filterNullValue, isApiSuccess, generateID, addRequestToDBAsDraft and
 * isNeedReSetup, none of which are declared here. Implementing IBusinessService lets callers reach
 * the local store through this class as well.
 */
public class BusinessManage extends BaseManage implements IBusinessService {

    /**
     * Notified in registration order. ArrayList keeps duplicates, so a callback registered twice
     * hears every event twice.
     */
    private ArrayList<IBusinessCallback> mIBusinessCallBackList;
    /**
     * Retrofit proxy created once per instance; every remote call in this class goes through it.
     */
    private BusinessService mBusinessService;
    /**
     * Held as the interface type, so the IBusinessService overrides below forward to it one for
     * one.
     */
    private IBusinessService mBusinessDao;
    /**
     * The one shared instance. It keeps the Context passed to BaseManage, hence the lint
     * suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static BusinessManage mBusinessManage;

    /**
     * The DAO gets the application context, not the possibly short-lived context that was passed
     * in.
     */
    public BusinessManage(Context context) {
        super(context);
        Context appContext = context.getApplicationContext();
        mBusinessService = RetrofitHelper.createApi(BusinessService.class);
        mIBusinessCallBackList = new ArrayList<>();
        mBusinessDao = BusinessDao.getInstance(appContext);
    }

    /**
     * Double-checked creation. A new instance replaces the old one when none exists or when
     * isNeedReSetup returns true, and listeners registered on the replaced instance are not
     * carried over.
     */
    public static BusinessManage getInstance(Context context) {
        if (null == mBusinessManage
                || mBusinessManage.isNeedReSetup()) {
            synchronized (DocumentManage.class) {
                if (null == mBusinessManage
                        || mBusinessManage.isNeedReSetup()) {
                    mBusinessManage = new BusinessManage(context);
                }
            }
        }
        return mBusinessManage;
    }

    /**
     * 注册商机callback
     */
    public void regBusinessManageListener(IBusinessCallback callback) {
        // No duplicate check is made here; see the note on the list field.
        mIBusinessCallBackList.add(callback);
    }

    /**
     * 反注册商机callback
     */
    public void unRegBusinessManageListener(IBusinessCallback callback) {
        // ArrayList.remove drops only the first equal entry and does nothing for a callback that
        // was never added.
        mIBusinessCallBackList.remove(callback);
    }

    /**
     * 获取商机列表
     *
     * @param param
     * @param employeeId
     */
    public void getBusinessList(BusinessParam param, final String employeeId) {
        // Defaults to the sale-chance module, with no allocate-permission filter.
        getBusinessList(param, employeeId, Module.saleChance);
    }

    public void getBusinessList(BusinessParam param, final String employeeId, Module module) {
        // With isAllocatePermission false, the "unfinished" key is never added.
        getBusinessList(param, employeeId, module, false, false);
    }

    /**
     * Picks the search endpoint from the module and sends param as a JSON string. Only saleChance
     * and production have endpoints; any other module gets an empty service path. Results reach
     * listeners through dealGetBusinessResult.
     */
    public void getBusinessList(BusinessParam param, final String employeeId, Module module, boolean isAllocatePermission,
                                boolean isChecked) {
        String service;

        if (module == Module.saleChance) {
            service = "crmapp/mobile/saleChance/search.json";
        } else if (module == Module.production) {
            service = "crmapp/mobile/production/search.json";
        } else {
            service = "";
        }
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        // The whole BusinessParam goes to the server as one Gson-serialized string under queryStr,
        // not as separate fields.
        params.put("queryStr", gson.toJson(param));
        params.put("employeeId", employeeId);

        // Only with allocate permission: checked puts a null "unfinished" entry and unchecked puts
        // the text "unfinished". For example, isAllocatePermission=true and isChecked=false sends
        // unfinished=unfinished.
        if (isAllocatePermission) {
            if (isChecked) {
                params.put("unfinished", null);
            } else {
                params.put("unfinished", "unfinished");
            }
        }
        filterNullValue(params);

        // Final copies so the anonymous Subscriber can capture them.
        final String serviceStr = service;
        final Module mModule = module;
        // Network work runs on the io scheduler and the reply is observed on the main thread, so
        // listener callbacks arrive on the UI thread.
        mBusinessService.getBusinessList(serviceStr, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Failures are logged and handled like a null reply: listeners get
                    // onGetBusinessFaile, then onApiFinished.
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        dealGetBusinessResult(employeeId, mModule, null);
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        dealGetBusinessResult(employeeId, mModule, obj);
                    }
                });
    }

    /**
     * Parses page.result into BusinessVo objects and reports them. A null obj means failure. A
     * reply with no "page" object triggers neither a success nor a failure callback, only
     * onApiFinished.
     */
    private void dealGetBusinessResult(String employeeId, Module mModule, JSONObject obj) {
        try {

            if (obj != null) {
                JSONObject page = obj.optJSONObject("page");
                final List<BusinessVo> businessVos = new ArrayList<>();
                if (page != null) {
                    // A missing "result" array leaves the list empty, and that empty list is still
                    // reported as a success below.
                    JSONArray results = page.optJSONArray("result");
                    if (results != null) {
                        for (int i = 0; i < results.length(); i++) {
                            // A non-object array element yields null here. The exception this
                            // causes is caught at the end of the method, so no success callback is
                            // sent, but onApiFinished still runs.
                            JSONObject vObject = results.optJSONObject(i);
                            Gson gson = new Gson();
                            BusinessVo businessVo = gson.fromJson(vObject.toString(), BusinessVo.class);
                            // The url field is filled from webUrl, and each item is stamped with
                            // the employeeId the request was made for.
                            businessVo.setUrl(businessVo.getWebUrl());
                            businessVo.setEmployeeId(employeeId);
                            businessVos.add(businessVo);
                        }
                    }

                    // Only sale-chance results are cached locally, and only when at least one item
                    // was parsed; production results are never stored.
                    if (mModule == Module.saleChance
                            && businessVos.size() > 0) {
                        // The database write runs off the main thread. The list handed over is the
                        // same one given to listeners, and the cast holds because it was created
                        // as an ArrayList.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    insertBusiness((ArrayList<BusinessVo>) businessVos);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    Thread.currentThread().interrupt();
                                }

                            }
                        });
                    }

                    // Success is reported with the parsed list, which may be empty.
                    if (mIBusinessCallBackList != null) {
                        for (IBusinessCallback cb : mIBusinessCallBackList) {
                            cb.onGetBusinessSuccess(businessVos);
                        }
                    }
                }
            } else {

                // Reached only with a null obj, which onError passes in.
                if (mIBusinessCallBackList != null) {
                    for (IBusinessCallback cb : mIBusinessCallBackList) {
                        cb.onGetBusinessFaile();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every path, including a caught exception, so listeners always get
        // onApiFinished once per list request.
        onApiFinished();
    }

    /**
     * 添加商机
     *
     * @param customerId
     * @param managerId
     * @param name
     */
    public void addBusiness(String customerId, String managerId, final String name, String mainlineId) {
        // Builds the entity JSON. Customer and manager become nested {"id": ...} objects only when
        // their IDs are non-empty, and mainlineId becomes a one-element "mainlines" array. For
        // example, customerId "c1", an empty managerId, mainlineId "m1" and name "A" give
        // {"customer":{"id":"c1"},"mainlines":[{"id":"m1"}],"name":"A"}.
        final JSONObject entityJsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(customerId)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", customerId);
                entityJsonObject.put("customer", jsonObject);
            }
            if (!TextUtils.isEmpty(managerId)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", managerId);
                entityJsonObject.put("manager", jsonObject);
            }
            if (!TextUtils.isEmpty(mainlineId)) {
                JSONArray m = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mainlineId);
                m.put(jsonObject);
                entityJsonObject.put("mainlines", m);
            }
            // Android's JSONObject.put removes the key for a null value, so a null name leaves
            // "name" out of the entity.
            entityJsonObject.put("name", name);
        } catch (Exception e) {
            // If the entity cannot be built, listeners get onApiFinished and no request is sent.
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mBusinessService.addBusiness(entityJsonObject.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network failure ends the request for listeners and shows the
                        // saved-to-draft message. The same entity JSON is then passed to
                        // addRequestToDBAsDraft under the createSaleChance path, with a generated
                        // ID and the name.
                        onApiFinished();
                        showMessage(R.string.commit_faild_and_save_to_draft);
                        throwable.printStackTrace();
                        Map<String, Object> paramMap = new HashMap<>();
                        paramMap.put("entity", entityJsonObject.toString());
                        // The generated ID is made a String by concatenating it with "".
                        addRequestToDBAsDraft("crmapp/mobile/saleChance/createSaleChance", paramMap, Module.saleChance,
                                generateID() + "", name);
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        try {
                            // Success needs both isApiSuccess and a "data" field. Otherwise
                            // onApiFinished is called, then CreateFailedException is thrown and
                            // caught below, where a stack trace is printed.
                            if (isApiSuccess(obj) && obj.has("data")) {
                                onApiFinished();
                            } else {
                                onApiFinished();
                                throw new CreateFailedException();
                            }
                            // getString returns the JSON text even when "data" holds a nested
                            // object, so Gson can parse it directly.
                            Gson gson = new Gson();
                            String json = obj.getString("data");
                            BusinessVo businessVo = gson.fromJson(json,
                                    BusinessVo.class);
                            // Listeners hear about a created business only when Gson produced a
                            // non-null object.
                            if (businessVo != null) {
                                if (mIBusinessCallBackList != null) {
                                    for (IBusinessCallback cb : mIBusinessCallBackList) {
                                        cb.addBusinessSuccess(businessVo);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 删除商机
     *
     * @param saleChanceId
     */
    public void deleteBusiness(String saleChanceId) {
        // A network error is handled like a null reply, which leads to onDeleteBusinessFaile.
        mBusinessService.deleteBusiness(saleChanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        dealDeleteBusinessResult(null);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealDeleteBusinessResult(jsonObject);
                    }
                });
    }

    /**
     * Success needs obj.actionMsg.code to read as "0"; optString also turns a numeric 0 into "0".
     * Any other code, a missing actionMsg or a null obj leads to onDeleteBusinessFaile.
     * onApiFinished follows in every case.
     */
    private void dealDeleteBusinessResult(JSONObject obj) {
        if (obj != null) {
            JSONObject actionMsg = obj.optJSONObject("actionMsg");
            if (actionMsg != null) {
                String code = actionMsg.optString("code");
                if (!TextUtils.isEmpty(code)
                        && code.equals("0")) {
                    if (mIBusinessCallBackList != null) {
                        for (IBusinessCallback cb : mIBusinessCallBackList) {
                            cb.onDeleteBusinessSuccess();
                        }
                    }
                } else {
                    if (mIBusinessCallBackList != null) {
                        for (IBusinessCallback cb : mIBusinessCallBackList) {
                            cb.onDeleteBusinessFaile();
                        }
                    }
                }
            } else {
                if (mIBusinessCallBackList != null) {
                    for (IBusinessCallback cb : mIBusinessCallBackList) {
                        cb.onDeleteBusinessFaile();
                    }
                }
            }
        } else {
            if (mIBusinessCallBackList != null) {
                for (IBusinessCallback cb : mIBusinessCallBackList) {
                    cb.onDeleteBusinessFaile();
                }
            }
        }
        onApiFinished();

    }

    /**
     * 获取商机信息
     *
     * @param uniqueId
     * @param saleChanceId
     */
    public void getBusinessInfo(final long uniqueId, String saleChanceId) {
        // uniqueId is only echoed back to listeners so the caller can match the reply to its
        // request.
        mBusinessService.getBusinessInfo(saleChanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request is only logged: listeners get neither a result nor
                        // onApiFinished.
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealBusinessInfoResult(uniqueId, jsonObject);
                    }
                });
    }

    /**
     * Needs a "data" field; without one, only onApiFinished is sent. If "data" is not an object,
     * getJSONObject throws, no success callback is made, and onApiFinished still runs.
     */
    private void dealBusinessInfoResult(long uniqueId, JSONObject obj) {
        if (obj != null && obj.has("data")) {
            try {
                JSONObject data = obj.getJSONObject("data");
                Gson gson = new Gson();
                final BusinessVo business = gson.fromJson(data.toString(),
                        BusinessVo.class);
                // A null parse result is not stored, but listeners below are still called with it.
                if (business != null) {
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                insertBusiness(business);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                Thread.currentThread().interrupt();
                            }

                        }
                    });
                }

                if (mIBusinessCallBackList != null) {
                    for (IBusinessCallback cb : mIBusinessCallBackList) {
                        cb.onGetBusinessInfoSuccess(uniqueId, business);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        onApiFinished();
    }

    /**
     * Sends a single-field update. Only money, customer, order_time, win_rate and remark set
     * fieldName and fieldValue; any other name, or customer with no customer set, sends only
     * saleChanceId. For example, "order_time" sends the order time formatted by
     * Utility.getDateDisplay.
     */
    public void modifyBusiness(final long callBackId, final String fieldName, final BusinessVo businessVo) {
        Map<String, Object> params = new HashMap<>();
        params.put("saleChanceId", businessVo.getId());
        try {
            if (fieldName.equals("money")) {
                params.put("fieldName", fieldName);
                params.put("fieldValue", String.valueOf(businessVo.getMoney()));
            }
            if (fieldName.equals("customer")) {
                if (businessVo.getCustomer() != null) {
                    params.put("fieldName", fieldName);
                    params.put("fieldValue", businessVo.getCustomer().getId());
                }
            }
            if (fieldName.equals("order_time")) {
                params.put("fieldName", fieldName);
                params.put("fieldValue", Utility.getDateDisplay(businessVo.getOrderTime()));
            }
            if (fieldName.equals("win_rate")) {
                params.put("fieldName", fieldName);
                params.put("fieldValue", businessVo.getWinRate());
            }
            if (fieldName.equals("remark")) {
                params.put("fieldName", fieldName);
                params.put("fieldValue", businessVo.getRemark());
            }
        } catch (Exception e) {
            // An exception while reading the value stops here, with no request and no
            // onApiFinished.
            e.printStackTrace();
            return;
        }

        filterNullValue(params);
        mBusinessService.modifyBusiness(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are only logged; listeners get no callback.
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        dealModifyBusinessResult(fieldName, businessVo, callBackId, obj);
                    }
                });
    }

    /**
     * Calls onApiFinished first. Code 0 shows the success message and reports the caller's own
     * businessVo, not a server copy. Any other code shows the failure message. A reply with no
     * actionMsg or no code shows nothing.
     */
    private void dealModifyBusinessResult(String fieldName, BusinessVo businessVo, long callbackId, JSONObject obj) {
        onApiFinished();
        if (obj != null && obj.has("actionMsg")) {
            JSONObject actionMsg = obj.optJSONObject("actionMsg");
            if (actionMsg != null && actionMsg.has("code")) {
                // optInt also parses a numeric string, so a code of "0" counts as success too.
                if (actionMsg.optInt("code") == 0) {
                    Context context = mContext;
                    showMessage(context.getResources().getString(R.string.message_modify_success));
                    if (mIBusinessCallBackList != null) {
                        for (IBusinessCallback cb : mIBusinessCallBackList) {
                            cb.onModifyBusinessSuccess(callbackId, fieldName, businessVo);
                        }
                    }
                    return;
                }
                Context context = mContext;
                showMessage(context.getResources().getString(R.string.message_modify_fail));
            }
        }
    }

    /**
     * Only the success path reaches listeners; errors are only logged.
     */
    public void modifyBusinessManager(final long callbackId, final String saleChanceId, String managerId) {
        mBusinessService.modifyBusinessManager(saleChanceId, managerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealModifyBusinessManagerResult(callbackId, jsonObject);
                    }
                });
    }

    /**
     * Like dealModifyBusinessResult, but the message is prefixed with the manager label.
     * onUpdateBusinessManagerSuccess fires only when the reply carries "data", parsed as the
     * updated BusinessVo.
     */
    private void dealModifyBusinessManagerResult(long callbackId, JSONObject obj) {
        onApiFinished();
        try {
            if (obj != null && obj.has("actionMsg")) {
                JSONObject actionMsg = obj.optJSONObject("actionMsg");
                if (actionMsg != null && actionMsg.has("code")) {
                    if (actionMsg.optInt("code") == 0) {
                        Context context = mContext;
                        showMessage(context.getResources().getString(R.string.manager)
                                + context.getResources().getString(
                                R.string.message_modify_success));
                        if (obj.has("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            Gson gson = new Gson();
                            BusinessVo businessVo = gson.fromJson(
                                    data.toString(),
                                    BusinessVo.class);
                            if (mIBusinessCallBackList != null) {
                                for (IBusinessCallback cb : mIBusinessCallBackList) {
                                    cb.onUpdateBusinessManagerSuccess(callbackId, businessVo);
                                }
                            }
                        }
                        return;
                    }
                    Context context = mContext;
                    showMessage(context.getResources().getString(R.string.manager)
                            + context.getResources().getString(
                            R.string.message_modify_fail));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The second service argument is always "property". The reply is handled by
     * dealGetBusinessPropertiesResult.
     */
    public void getBusinessProperties(final long callbackId, String type, String nameKey, String operator) {
        mBusinessService.getBusinessProperties(type, "property", nameKey, operator)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        dealGetBusinessPropertiesResult(callbackId, obj);
                    }
                });
    }

    /**
     * Parses the "propertys" array. A TypeToken is needed because a generic list type cannot be
     * taken from a class literal. With no such key, listeners get only onApiFinished.
     */
    private void dealGetBusinessPropertiesResult(long callbackId, JSONObject obj) {
        onApiFinished();
        try {
            if (obj != null && obj.has("propertys")) {
                JSONArray array = obj.getJSONArray("propertys");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<BusinessProperties>>() {
                }.getType();
                ArrayList<BusinessProperties> vs = gson.fromJson(array.toString(), type);
                if (mIBusinessCallBackList != null) {
                    for (IBusinessCallback cb : mIBusinessCallBackList) {
                        cb.onGetBusinessPropertiesSuccess(callbackId, vs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type is used as the entity id both in params and inside the entity. Only stage, source and
     * type add a nested {"id": fieldValue}. For example, type "t1", fieldName "stage" and
     * fieldValue "s2" give entity {"id":"t1","stage":{"id":"s2"}}.
     */
    public void modifyBusinessProperties(final long callbackId, String type, final String fieldName, String fieldValue) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", type);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", type);
            if (fieldName.equals("stage") || fieldName.equals("source")
                    || fieldName.equals("type")) {
                JSONObject object = new JSONObject();
                object.put("id", fieldValue);
                jsonObject.put(fieldName, object);
            }
            // The entity goes in as a JSONObject, unlike addBusiness, which sends a string.
            params.put("entity", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // Listeners get onApiFinished here, yet the request below is still sent with whatever
            // params holds.
            onApiFinished();
        }
        filterNullValue(params);
        mBusinessService.modifyBusinessProperties(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        dealModifyBusinessPropertiesResult(fieldName, callbackId, obj);
                    }
                });
    }

    /**
     * Any code is passed through to onModifyBusinessPropertiesSuccess, so the listener must check
     * it, with 0 as success. A reply with no actionMsg or no code produces no callback.
     */
    private void dealModifyBusinessPropertiesResult(String fieldName, long callbackId, JSONObject obj) {
        onApiFinished();

        if (obj != null && obj.has("actionMsg")) {
            JSONObject actionMsg = obj.optJSONObject("actionMsg");
            if (actionMsg != null && actionMsg.has("code")) {
                if (mIBusinessCallBackList != null) {
                    for (IBusinessCallback cb : mIBusinessCallBackList) {
                        cb.onModifyBusinessPropertiesSuccess(callbackId, actionMsg.optInt("code"), fieldName);
                    }
                }
            }
        }
    }

    /**
     * Called from background tasks in the result handlers, as well as by outside callers.
     */
    @Override
    public long insertBusiness(BusinessVo businessVo) {
        return mBusinessDao.insertBusiness(businessVo);
    }

    @Override
    public void insertBusiness(ArrayList<BusinessVo> businessVos) {
        mBusinessDao.insertBusiness(businessVos);
    }

    @Override
    public ArrayList<BusinessVo> loadAllMainline() {
        return mBusinessDao.loadAllMainline();
    }

    @Override
    public BusinessVo loadBusinessById(String id) {
        return mBusinessDao.loadBusinessById(id);
    }

    @Override
    public boolean existBusiness(String id) {
        return false;
    }

    @Override
    public ArrayList<BusinessVo> loadAllMainlineByUserId(String userId) {
        return mBusinessDao.loadAllMainlineByUserId(userId);
    }

    /**
     * Notifies every registered listener that a request has ended.
     */
    private void onApiFinished() {
        if (mIBusinessCallBackList != null) {
            for (IBusinessCallback cb : mIBusinessCallBackList) {
                cb.onApiFinished();
            }
        }
    }
}
