package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.CrmFreeFormFieldValue;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropertyDomain;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 客户操作管理类
 */
public class CustomerManage extends BaseManage implements ICustomerService {

    /**
     * Every dispatch below checks this list for null first, so a null list means results are
     * dropped.
     */
    private CustomerService mCustomerService;
    private List<ICustomerManageCallback> customerManageCallbacks;

    /**
     * entityIds is a comma-separated string. The response "data" object is expected to be keyed by
     * those same ids.
     */
    public void getEntitiesFieldPermissions(final long callbackId, com.zalmevel.teams.model.Module module, String appId, final String entityIds, boolean viewFp, boolean editFp) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("module", module.name());
        parameters.put("appId", appId);
        parameters.put("entityIds", entityIds);
        parameters.put("viewFp", viewFp);
        parameters.put("editFp", editFp);
        filterNullValue(parameters);

        // Work runs on the io scheduler and results arrive on the Android main thread, so
        // listeners may touch views directly.
        mCustomerService.getEntitiesFieldPermissions(parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed, so listeners get nothing for this callbackId
                        // and onApiFinished() is not called.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealMultiPermissionResult(callbackId, entityIds, jsonObject);
                    }
                });
    }

    /**
     * Splits entityIds on commas with no trimming, so "a, b" looks up "a" and " b". An entity
     * absent from "data" gets no map key, while one present without permission arrays maps to an
     * empty list. System permissions come before custom ones in each list. With a null response or
     * null entityIds no listener is called and onApiFinished() is skipped.
     */
    private void dealMultiPermissionResult(long callbackId, String entityIds, JSONObject jsonObject) {
        if (jsonObject != null && entityIds != null) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            HashMap<String, ArrayList<CrmSettingPermissionVo>> map = new HashMap<>();

            if (dataObject != null) {
                for (String entityId : entityIds.split(",")) {
                    JSONObject entityObject = dataObject.optJSONObject(entityId);
                    if (entityObject != null) {
                        ArrayList<CrmSettingPermissionVo> crmSettingPermissionVos = new ArrayList<>();

                        JSONArray sysPermissions = entityObject.optJSONArray("sysPermissions");
                        if (sysPermissions != null && sysPermissions.length() > 0) {
                            for (int i = 0; i < sysPermissions.length(); i++) {
                                JSONObject sysPermission = sysPermissions.optJSONObject(i);
                                if (sysPermission != null) {
                                    CrmSettingPermissionVo crmSettingPermissionVo = new CrmSettingPermissionVo();
                                    // Missing keys default to "", false and 0, so an absent flag
                                    // reads as no view or edit right.
                                    crmSettingPermissionVo.setFieldId(sysPermission.optString("fieldId"));
                                    crmSettingPermissionVo.setViewFlag(sysPermission.optBoolean("viewFlag"));
                                    crmSettingPermissionVo.setEditFlag(sysPermission.optBoolean("editFlag"));
                                    crmSettingPermissionVo.setShowLength(sysPermission.optInt("showLength"));
                                    crmSettingPermissionVos.add(crmSettingPermissionVo);
                                }
                            }
                        }

                        JSONArray cusPermissions = entityObject.optJSONArray("cusPermissions");
                        if (cusPermissions != null && cusPermissions.length() > 0) {
                            for (int i = 0; i < cusPermissions.length(); i++) {
                                JSONObject cusPermission = cusPermissions.optJSONObject(i);
                                if (cusPermission != null) {
                                    CrmSettingPermissionVo crmSettingPermissionVo = new CrmSettingPermissionVo();
                                    crmSettingPermissionVo.setFieldId(cusPermission.optString("fieldId"));
                                    crmSettingPermissionVo.setViewFlag(cusPermission.optBoolean("viewFlag"));
                                    crmSettingPermissionVo.setEditFlag(cusPermission.optBoolean("editFlag"));
                                    crmSettingPermissionVo.setShowLength(cusPermission.optInt("showLength"));
                                    crmSettingPermissionVos.add(crmSettingPermissionVo);
                                }
                            }
                        }

                        map.put(entityId, crmSettingPermissionVos);
                    }

                }
            }

            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback callback : customerManageCallbacks) {
                    // The map is empty when the response has no "data" object.
                    callback.onReturnMultiPermissionMap(callbackId, map);
                }
            }

            onApiFinished();
        }
    }

    public void mergeCustomers(final long callbackId, ArrayList<String> mergeCustomerIds, HashMap<String, Customer> commonFieldValues) {
        // The body is built before subscribing, so a null argument still sends a request with
        // "{}".
        mCustomerService.mergeCustomers(dealMergeCustomerParameters(mergeCustomerIds, commonFieldValues))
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
                        if (jsonObject != null && "success".equals(jsonObject.optString("status"))
                                && customerManageCallbacks != null) {
                            for (ICustomerManageCallback callback : customerManageCallbacks) {
                                // Each listener gets its own getCallbackId(), not the callbackId
                                // passed to mergeCustomers, so every registered listener is told
                                // of the merge. Only a "success" status reaches listeners, and
                                // this path never calls onApiFinished().
                                callback.onMergeCustomerSuccess(callback.getCallbackId());
                            }
                        }
                    }
                });
    }

    /**
     * Builds the merge body. Keys listed by Utility.getCustomerSysFields() go to
     * "commonFieldValues" as key to chosen customer id. Other keys except "all" go to
     * "crmFreeFormFieldValues" as the chosen customer's free-form value whose fieldId equals the
     * key. For example {"name": A, "f1": B} gives {"name": A.getId()} and [B's value with fieldId
     * "f1"]. If either argument is null the result is "{}". On a JSONException the fields put so
     * far are still returned.
     */
    private String dealMergeCustomerParameters(ArrayList<String> mergeCustomerIds, HashMap<String, Customer> commonFieldValues) {
        JSONObject jsonObject = new JSONObject();
        Gson gson = new Gson();

        if (mergeCustomerIds != null && commonFieldValues != null) {
            try {
                // Gson turns the id list into a JSON array string, which is then reparsed into a
                // JSONArray element.
                jsonObject.put("mergeCustomerIds", new JSONArray(gson.toJson(mergeCustomerIds)));

                JSONObject commonObject = new JSONObject();

                Set<String> set = commonFieldValues.keySet();
                for (String str : set) {
                    if (Utility.getCustomerSysFields().contains(str)) {
                        if (commonFieldValues.get(str) != null) {
                            commonObject.put(str, commonFieldValues.get(str).getId());
                        }
                    }
                }

                jsonObject.put("commonFieldValues", commonObject);

                JSONArray jsonArray = new JSONArray();
                for (String str : set) {
                    // The "all" key is never treated as a free-form field id.
                    if (!Utility.getCustomerSysFields().contains(str) && !str.equals("all")) {
                        if (commonFieldValues.get(str) != null && commonFieldValues.get(str).getCrmFreeFormFieldValues() != null) {
                            for (CrmFreeFormFieldValue crmFreeFormFieldValue : commonFieldValues.get(str).getCrmFreeFormFieldValues()) {
                                // A customer's free-form list holds values for many fields, so
                                // only the entry matching this key is sent.
                                if (str.equals(crmFreeFormFieldValue.getFieldId())) {
                                    jsonArray.put(new JSONObject(gson.toJson(crmFreeFormFieldValue)));
                                }
                            }
                        }
                    }
                }

                jsonObject.put("crmFreeFormFieldValues", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    /**
     * Returns without any callback when no ids or no openSeaId are given. Only id and name are
     * filled on each returned Customer.
     */
    public void getAuthCustomer(final long callbackId, ArrayList<String> entityIds, String openSeaId, int pageNo, int pageSize) {
        if (entityIds == null || entityIds.size() <= 0 || TextUtils.isEmpty(openSeaId)) {
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("module", "customer");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selectAll", false);
            // For ["a", "b"] this gives entityIds "a,b" and count 2, so count must stay equal to
            // the list size.
            jsonObject.put("entityIds", TextUtils.join(",", entityIds));
            jsonObject.put("count", entityIds.size());

            JSONArray masks = new JSONArray();
            masks.put(7);
            jsonObject.put("masks", masks);
            jsonObject.put("openSeaId", openSeaId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If building the body failed, the partly filled object is still sent.
        parameters.put("param", jsonObject);
        filterNullValue(parameters);

        mCustomerService.getAuthCustomer(parameters)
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
                        if (jsonObject != null) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if (dataArray != null) {
                                ArrayList<Customer> customers = new ArrayList<>();

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        Customer customer = new Customer();
                                        customer.setId(dataObject.optString("id"));
                                        customer.setName(dataObject.optString("name"));
                                        customers.add(customer);
                                    }
                                }

                                if (customerManageCallbacks != null) {
                                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                                        callback.onGetAuthCustomersSuccess(callbackId, customers);
                                    }
                                }
                            }

                            // Runs whenever a response arrives, even if "data" is missing and no
                            // listener was called.
                            onApiFinished();
                        }
                    }
                });
    }

    /**
     * Requests a batch "release" job for the given customers with the same body shape as
     * getAuthCustomer, plus fixed paging and both transfer flags off. Empty ids or openSeaId
     * return without a callback.
     */
    public void addJob(final long callbackId, ArrayList<String> entityIds, String openSeaId) {
        if (entityIds == null || entityIds.size() <= 0 || TextUtils.isEmpty(openSeaId)) {
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("module", "customer");
        parameters.put("type", "batch");
        parameters.put("subType", "release");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selectAll", false);
            jsonObject.put("entityIds", TextUtils.join(",", entityIds));
            jsonObject.put("count", entityIds.size());

            JSONArray masks = new JSONArray();
            masks.put(7);
            jsonObject.put("masks", masks);
            jsonObject.put("openSeaId", openSeaId);
            jsonObject.put("pageNo", 1);
            jsonObject.put("pageSize", 15);
            jsonObject.put("tranContract", false);
            jsonObject.put("tranContact", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("param", jsonObject);
        filterNullValue(parameters);

        mCustomerService.addJob(parameters)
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
                        if (jsonObject != null ) {
                            try {
                                JSONObject actionMsg = jsonObject.optJSONObject("actionMsg");

                                // A missing actionMsg leaves -1 and reports failure. An actionMsg
                                // with no "code" reads as 0 and reports success.
                                int code = -1;
                                if (actionMsg != null) {
                                    code = actionMsg.optInt("code");
                                }

                                if (customerManageCallbacks != null) {
                                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                                        // Listeners get true only when the code is 0.
                                        callback.onAddJobResult(callbackId, code == 0);
                                    }
                                }

                                onApiFinished();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Listeners hear back only when actionMsg.code is 0. Any other code, a missing actionMsg or an
     * error produces no callback. A missing "data" reads as false.
     */
    public void canAddSaleChance(final long callbackId, final String customerId) {
        mCustomerService.canAddSaleChance(customerId)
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

                        if(jsonObject != null) {
                            JSONObject actionMsg = jsonObject.optJSONObject("actionMsg");
                            if(actionMsg != null) {
                                int code = actionMsg.optInt("code");

                                if(code == 0) {
                                    boolean canAddSaleChance = jsonObject.optBoolean("data");

                                    if(customerManageCallbacks != null) {
                                        for(ICustomerManageCallback callback : customerManageCallbacks) {
                                            callback.onReturnCanAddSaleChance(callbackId, canAddSaleChance);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Without a "data" array no listener is called. Parse failures are caught and printed, so they
     * also produce no callback.
     */
    public void getDefaultProperty(final long callbackId) {
        mCustomerService.getDefaultProperty()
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
                        if(jsonObject != null) {
                            try {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if(jsonArray != null) {
                                    // A TypeToken keeps the element type, which a plain ArrayList
                                    // class would lose to erasure, so Gson can build
                                    // CustomerPropertyDomain items.
                                    Type listType = new TypeToken<ArrayList<CustomerPropertyDomain>>() {}.getType();
                                    ArrayList<CustomerPropertyDomain> properties = new Gson().fromJson(jsonArray.toString(), listType);

                                    if(customerManageCallbacks != null) {
                                        for(ICustomerManageCallback callback : customerManageCallbacks) {
                                            callback.onGetCustomerDefaultProperty(callbackId, properties);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * All three arguments must be non-empty, otherwise nothing is requested and no listener is
     * called. module is handed back with the url so listeners can tell requests apart.
     */
    public void getCrmCreateUrl(final long callbackId, final String module, String typeId, String businessId) {

        if(TextUtils.isEmpty(module) || TextUtils.isEmpty(typeId) || TextUtils.isEmpty(businessId)) {
            return;
        }

        mCustomerService.getCrmCreateUrl(module, typeId, businessId)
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
                        if(jsonObject != null) {
                            try {
                                String url = jsonObject.optString("data");
                                // An empty or missing url is not passed on.
                                if(!TextUtils.isEmpty(url)) {
                                    if(customerManageCallbacks != null) {
                                        for(ICustomerManageCallback callback : customerManageCallbacks) {
                                            callback.onGetCrmCreateUrl(callbackId, module, url);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
