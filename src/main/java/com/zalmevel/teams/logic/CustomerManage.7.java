package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.CompanyAutograph;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.InternetOperation;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.RelevanceAndMainLine;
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
 * Sends customer and contact requests through mCustomerService and hands the parsed results to
 * every registered ICustomerManageCallback. Each request is subscribed on the io scheduler and
 * observed on the Android main thread, so the deal* handlers and the callbacks run on the main
 * thread. Transport errors only print a stack trace and notify no callback. When
 * customerManageCallbacks is null, results are still parsed, and in some cases stored, but no
 * listener is told.
 */
public class CustomerManage extends BaseManage implements ICustomerService {

    private List<ICustomerManageCallback> customerManageCallbacks;
    private CustomerService mCustomerService;

    /**
     * A null result notifies no callback, but onApiFinished still runs. A missing "data" key is
     * reported as false.
     */
    private void dealGetCustomerSeaResult(long callBackId, JSONObject result) {
        if (result != null) {
            boolean enable = false;
            if (result.has("data")) {
                enable = result.optBoolean("data");
            }
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                    manageCallback.isCustomerSeaEnable(callBackId, enable);
                }
            }
        }
        onApiFinished();
    }

    public void getCustomerSeaListData(final long callBackId, CrmSearchParamEntity param, String sortFields) {
        Gson gson = new Gson();
        // param is serialized to JSON with Gson before sending, and sortFields is passed through
        // as given.
        mCustomerService.getCustomerSeaListData(sortFields, gson.toJson(param)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealGetCustomerSeaListDataResult(callBackId, response);
                    }
                });
    }

    /**
     * Expects {"page":{"result":[...]}}. Customers are passed to insertCustomer before the
     * callbacks are notified. An empty array still produces an empty list, which is stored and
     * reported. onApiFinished runs whether or not parsing succeeds.
     */
    private void dealGetCustomerSeaListDataResult(long callBackId, JSONObject result) {
        if (result != null && result.has("page")) {
            try {
                JSONObject pageJson = result.getJSONObject("page");
                if (pageJson != null && pageJson.has("result")) {
                    JSONArray jsonArray = pageJson.getJSONArray("result");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which
                    // erasure would drop from a plain class literal. Without it, Gson would fill
                    // the list with map objects instead of Customer.
                    Type collectionType = new TypeToken<ArrayList<Customer>>() {
                    }.getType();
                    ArrayList<Customer> customers = gson.fromJson(jsonArray.toString(), collectionType);
                    if (customers != null) {
                        insertCustomer(customers);
                    }
                    if (customerManageCallbacks != null && customers != null) {
                        for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                            manageCallback.onGetCustomerSeaListSuccess(callBackId, customers);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void requestCustomerRelease(long callBackId, String customerId, String leadPoolId) {
        mCustomerService.requestCustomerRelease(customerId, leadPoolId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealRequestCustomerReleaseResult(callBackId, response);
                    }
                });
    }

    /**
     * Reads code and message from the "actionMsg" object. They fall back to 0 and "" when absent.
     * If actionMsg is not an object, getJSONObject throws, the exception is caught here, and no
     * callback fires.
     */
    private void dealRequestCustomerReleaseResult(long callBackId, JSONObject result) {
        if (result != null && result.has("actionMsg")) {
            try {
                JSONObject actionJson = result.getJSONObject("actionMsg");
                int code = actionJson.optInt("code");
                String message = actionJson.optString("message");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onRequestCustomerReleaseSuccess(callBackId, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestCustomerReceive(final long callBackId, String customerId) {
        mCustomerService.requestCustomerReceive(customerId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealRequestCustomerReceiveResult(callBackId, response);
                    }
                });
    }

    /**
     * Same actionMsg handling as the release result: code 0 and message "" when missing, and no
     * callback when actionMsg is not an object.
     */
    private void dealRequestCustomerReceiveResult(long callBackId, JSONObject result) {
        if (result != null && result.has("actionMsg")) {
            try {
                JSONObject actionJson = result.getJSONObject("actionMsg");
                int code = actionJson.optInt("code");
                String message = actionJson.optString("message");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onRequestCustomerReceiveSuccess(callBackId, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestDistributeCustomer(final long callbackId, String customerId, String userId) {
        mCustomerService.requestDistributeCustomer(customerId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealRequestDistributeCustomerResult(callbackId, response);
                    }
                });
    }

    /**
     * Same actionMsg handling as the release result, reported through
     * onRequestCustomerDistributeSuccess.
     */
    private void dealRequestDistributeCustomerResult(long callbackId, JSONObject result) {
        if (result != null && result.has("actionMsg")) {
            try {
                JSONObject actionJson = result.getJSONObject("actionMsg");
                int code = actionJson.optInt("code");
                String message = actionJson.optString("message");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onRequestCustomerDistributeSuccess(callbackId, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestCustomerApplyReceive(final long callbackId, String customerId) {
        mCustomerService.requestCustomerApplyReceive(customerId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealRequestCustomerApplyReceiveResult(callbackId, response);
                    }
                });
    }

    /**
     * Same actionMsg handling as the release result, reported through
     * onRequestCustomerApplyReceiveSuccess.
     */
    private void dealRequestCustomerApplyReceiveResult(long callbackId, JSONObject result) {
        if (result != null && result.has("actionMsg")) {
            try {
                JSONObject actionJson = result.getJSONObject("actionMsg");
                int code = actionJson.optInt("code");
                String message = actionJson.optString("message");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onRequestCustomerApplyReceiveSuccess(callbackId, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * contactId is kept so the result handler can pass it to the permission check.
     */
    public void modifyContactManager(final String contactId, String managerId, String toManagerId) {
        mCustomerService.modifyContactManager(contactId, managerId, toManagerId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealModifyContactManagerResult(contactId, response);
                    }
                });
    }

    /**
     * If checkApiPermissionContact returns true, the handler returns at once: the contact is not
     * updated, no callback fires, and onApiFinished is not reached. Only status "success" together
     * with a "data" object parses and stores the contact. Any other case shows "msg" when that key
     * is present.
     */
    private void dealModifyContactManagerResult(String contactId, JSONObject result) {
        if (result != null) {
            try {
                if(checkApiPermissionContact(contactId, result)){
                    return;
                }
                if (result.has("status")) {
                    String status = result.getString("status");
                    // A "success" status without "data" falls through to the else branch, so a
                    // "msg" in that response is shown as a message.
                    if ("success".equals(status) && result.has("data")) {
                        JSONObject contactJson = result.getJSONObject("data");
                        Gson gson = new Gson();
                        Contact contact = gson.fromJson(contactJson.toString(), Contact.class);
                        updateContact(contact);
                        if (customerManageCallbacks != null) {
                            for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                                manageCallback.onContactManagerModifySuccess(contact);
                            }
                        }
                    } else if (result.has("msg")) {
                        String message = result.getString("msg");
                        showMessage(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * The enum constant name is what is sent, so renaming a Module constant changes the request. A
     * null module throws before the request is made.
     */
    public void getSettingPermission(final long callBackId, com.zalmevel.teams.model.Module module, String crmId, String viewType) {
        mCustomerService.getSettingPermission(module.name(), crmId, viewType).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject o) {
                        dealWithPermissionResult(callBackId, o);
                    }
                });
    }

    /**
     * cusPermissions go into the first list and sysPermissions into the second, matching the
     * argument order of onReturnPermissionList. Callbacks fire with two empty lists when "data" or
     * either array is absent. A missing field in an entry becomes false, 0 or "" through the opt*
     * getters, and non-object entries are skipped.
     */
    private void dealWithPermissionResult(long callBackId, JSONObject json) {
        if (json != null) {
            try {
                ArrayList<CrmSettingPermissionVo> vos = new ArrayList<>();
                ArrayList<CrmSettingPermissionVo> vos2 = new ArrayList<>();
                if (json.has("data")) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        if (dataJson.has("cusPermissions")) {
                            JSONArray dataArray = dataJson.optJSONArray("cusPermissions");
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        CrmSettingPermissionVo vo = new CrmSettingPermissionVo();
                                        vo.setEditFlag(dataObject.optBoolean("editFlag"));
                                        vo.setViewFlag(dataObject.optBoolean("viewFlag"));
                                        vo.setShowLength(dataObject.optInt("showLength"));
                                        vo.setFieldId(dataObject.optString("fieldId"));
                                        vos.add(vo);
                                    }
                                }
                            }
                        }

                        if (dataJson.has("sysPermissions")) {
                            JSONArray dataArray = dataJson.optJSONArray("sysPermissions");
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        CrmSettingPermissionVo vo = new CrmSettingPermissionVo();
                                        vo.setEditFlag(dataObject.optBoolean("editFlag"));
                                        vo.setViewFlag(dataObject.optBoolean("viewFlag"));
                                        vo.setShowLength(dataObject.optInt("showLength"));
                                        vo.setFieldId(dataObject.optString("fieldId"));
                                        vos2.add(vo);
                                    }
                                }
                            }
                        }
                    }
                }
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onReturnPermissionList(callBackId, vos, vos2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getCustomerTypeFormDataId(final String customerId, String typeId) {
        mCustomerService.getCustomerTypeFormDataId(customerId,typeId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealGetCustomerTypeFormDataIdResult(response);
                    }
                });
    }

    /**
     * Callbacks always fire. typeFormDataId stays "" when "data" is absent or cannot be read as a
     * string.
     */
    private void dealGetCustomerTypeFormDataIdResult(JSONObject result){
        String typeFormDataId = "";
        if (result.has("data")) {
            try {
                typeFormDataId = result.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (customerManageCallbacks != null) {
            for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                manageCallback.onGetTypeFormDataIdSuccess(typeFormDataId);
            }
        }
        onApiFinished();
    }

    public void getCustomerTypeFormId(String typeId) {
        // The module is fixed to "customer" for this lookup.
        mCustomerService.getCustomerTypeFormId("customer", typeId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealGetCustomerTypeFormIdResult(response);
                    }
                });
    }

    /**
     * Expects {"data":{"id":...}}. The id is "" when data or id is missing or of the wrong type,
     * and callbacks are still notified with that value.
     */
    private void dealGetCustomerTypeFormIdResult(JSONObject result){
        String typeFormId = "";
        if (result.has("data")) {
            try {
                JSONObject dataJson = result.getJSONObject("data");
                typeFormId = dataJson.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (customerManageCallbacks != null) {
            for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                manageCallback.onGetTypeFormIdSuccess(typeFormId);
            }
        }
        onApiFinished();
    }

    /**
     * typeFormDataId is final so the result handler can report the same id back to the callbacks.
     */
    public void postCustomerTypeFormData(String customerId, String typeId, final String typeFormDataId) {
        Map<String, Object> params = new HashMap<>();
        params.put("module", "customer");
        params.put("entityId", customerId);
        params.put("type", "type");
        params.put("typeId", typeId);
        params.put("formDataId", typeFormDataId);
        // The params pass through filterNullValue before the request is sent.
        filterNullValue(params);
        mCustomerService.postCustomerTypeFormData(params).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealPostCustomerTypeFormDataResult(typeFormDataId, response);
                    }
                });
    }

    /**
     * onApiFinished runs first, so it is reached even when isApiSuccess throws or reports failure.
     * Callbacks receive the typeFormDataId that was sent, not a value read from the response.
     */
    private void dealPostCustomerTypeFormDataResult(final String typeFormDataId, JSONObject result){
        onApiFinished();
        try {
            if (isApiSuccess(result)) {
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onPostTypeFormDataIdSuccess(typeFormDataId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getContactRelevances(final long callBackId, String mContactId) {
        mCustomerService.getContactRelevances(mContactId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject o) {
                        dealGetContactRelevancesResult(callBackId, o);
                    }
                });
    }

    /**
     * Callbacks fire only when "data" is present. Any exception raised while parsing or notifying
     * is caught here.
     */
    private void dealGetContactRelevancesResult(long callBackId, JSONObject result) {
        try {
            if (result != null && result.has("data")) {
                JSONObject dataJson = result.getJSONObject("data");
                Gson gson = new Gson();
                RelevanceAndMainLine main = gson.fromJson(dataJson.toString(), RelevanceAndMainLine.class);
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                        callback.onGetContactRelevanceSuccess(callBackId, main);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the extString payload from operationType. INSERT sends contactId, key and value.
     * UPDATE sends the same plus id. DELETE sends only id when value is non-empty, and otherwise
     * sends contactId and key with an empty value. Any other operation sends an empty object. A
     * null data sends updateType alone, and a null operationType throws before any request is
     * made.
     */
    public void updateContactExtendProperty(final long callBackId, MemorialDayData data, InternetOperation operationType) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("updateType", operationType.name());
        JSONObject dataObject = new JSONObject();
        if (data != null) {
            try {
                if (InternetOperation.INSERT.name().equals(operationType.name())) {
                    dataObject.put("contactId", data.getContactId());
                    dataObject.put("key", data.getKey());
                    dataObject.put("value", data.getValue());
                } else if (InternetOperation.UPDATE.name().equals(operationType.name())) {
                    dataObject.put("id", data.getId());
                    dataObject.put("contactId", data.getContactId());
                    dataObject.put("key", data.getKey());
                    dataObject.put("value", data.getValue());
                } else if (InternetOperation.DELETE.name().equals(operationType.name())) {
                    // An empty or null value selects the contactId/key form of the delete instead
                    // of the id form.
                    if (!TextUtils.isEmpty(data.getValue())) {
                        dataObject.put("id", data.getId());
                    } else {
                        dataObject.put("contactId", data.getContactId());
                        dataObject.put("key", data.getKey());
                        dataObject.put("value", "");
                    }
                }
                // This runs after every field is set, so a JSONException on any put leaves
                // extString out of the request entirely rather than sending it half-filled.
                paramMap.put("extString",dataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        filterNullValue(paramMap);
        mCustomerService.updateContactExtendProperty(paramMap).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealUpdateContactExtendPropertyResult(callBackId, response);
                    }
                });
    }

    /**
     * dataId is "" when "data" is absent. code is -1 when there is no "actionMsg" key. When
     * actionMsg is present but no "code" is found, optInt yields 0.
     */
    private void dealUpdateContactExtendPropertyResult(long callBackId, JSONObject result){
        if (result != null) {
            String dataId = "";
            if (result.has("data")) {
                dataId = result.optString("data");
            }
            int code = -1;
            if (result.has("actionMsg")) {
                code = result.optInt("code");
            }
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                    manageCallback.onModifyContactProperty(callBackId, code, dataId);
                }
            }
        }
    }

    public void getSendMessageCompanyAutograph(final long callBackId) {
        mCustomerService.getSendMessageCompanyAutograph().subscribeOn(Schedulers.io())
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
                        dealGetSendMessageCompanyAutographResult(callBackId, jsonObject);
                    }
                });
    }

    /**
     * The autograph is parsed from "data" with Gson. onApiFinished runs even when data is missing
     * or parsing throws.
     */
    private void dealGetSendMessageCompanyAutographResult(long callBackId, JSONObject result){
        try {
            if (result != null && result.has("data")) {
                JSONObject dataJson = result.getJSONObject("data");
                Gson gson = new Gson();
                CompanyAutograph autograph = gson.fromJson(dataJson.toString(), CompanyAutograph.class);
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                        callback.onGetCompanyAutoGraphSuccess(callBackId, autograph);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * The ids are joined with commas, for example ["a","b"] gives "a,b". An empty list sends "",
     * and a null list throws before the request is made.
     */
    public void getSendMessageCustomerCount(final long callBackId, ArrayList<String> list) {
        String companyIds = TextUtils.join(",", list);
        mCustomerService.getSendMessageCustomerCount(companyIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetSendMessageCustomerCountResult(callBackId, jsonObject);
            }
        });
    }

    /**
     * Missing counts are reported as 0 through optInt. The callback takes customerCount,
     * contactCount, firstContactCount, which is the reverse of the order they are read here.
     */
    private void dealGetSendMessageCustomerCountResult(long callBackId, JSONObject result){
        try {
            if (result != null && result.has("data")) {
                JSONObject dataJson = result.getJSONObject("data");
                int firstContactCount = dataJson.optInt("firstContactCount");
                int contactCount = dataJson.optInt("contactCount");
                int customerCount = dataJson.optInt("customerCount");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                        callback.onGetCustomerCountSuccess(callBackId, customerCount, contactCount, firstContactCount);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * Same id joining as getSendMessageCustomerCount: an empty list sends "" and a null list
     * throws.
     */
    public void getSendMessageContactCount(final long callBackId, ArrayList<String> list) {
        String companyIds = TextUtils.join(",", list);
        mCustomerService.getSendMessageContactCount(companyIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetSendMessageContactCountResult(callBackId, jsonObject);
            }
        });
    }

    /**
     * Unlike the customer count handler, callbacks fire only when "contactCount" is present in
     * data. A missing key means no notification at all instead of a count of 0.
     */
    private void dealGetSendMessageContactCountResult(long callBackId, JSONObject result){
        try {
            if (result != null && result.has("data")) {
                JSONObject dataJson = result.getJSONObject("data");
                if (dataJson.has("contactCount")) {
                    int contactCount = dataJson.optInt("contactCount");
                    if (customerManageCallbacks != null) {
                        for (ICustomerManageCallback callback : customerManageCallbacks) {
                            callback.onGetContactCountSuccess(callBackId, contactCount);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

}
