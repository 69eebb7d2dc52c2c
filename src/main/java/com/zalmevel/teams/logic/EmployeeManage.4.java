package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.AttendanceDao;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.model.WIFIInfo;
import com.zalmevel.teams.task.EteamsStatusService;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Employee, attendance and tenant requests. Each public call subscribes on io and handles results
 * on the main thread. Results are persisted locally, then fanned out to every registered
 * IEmployeeManageCallback.
 */
public class EmployeeManage extends BaseManage implements IEmployeeService,
        IShareEntryService, IOrgGroupService {

    private EmployeeService mEmployeeService;
    /**
     * Iterated only from result handlers, which run on the main thread through observeOn. Every
     * listener in the list gets every result, and callback ids let listeners pick their own.
     */
    private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

    public void changeUserPhoto(String empId, File file, final long callBackId) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileBody = Utility.formatUploadFileBody("data", file, requestBody);
        mEmployeeService.changeUserPhoto(empId, fileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network errors are only printed. No callback fires and onApiFinished is
                        // not called for them.
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealChangeUserPhotoResult(callBackId, jsonObject);
                    }
                });
    }

    private void dealChangeUserPhotoResult(long callBackId, JSONObject response) {
        if (response != null) {
            try {
                JSONObject jo = response
                        .getJSONObject("user");
                EmployeeInfo info = new Gson().fromJson(jo.toString(),
                        EmployeeInfo.class);
                // Callbacks fire only for a non-zero callBackId. The two-argument overload passes
                // 0, so it only updates the stored user.
                if (callBackId != 0 && employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onChangeIconSuccess(callBackId, info);
                    }
                }
                // The user is stored after the callbacks, so callbacks that read the database at
                // this point still see the old record.
                EmployeeDao.getInstance(mContext).insertUser(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void changeUserPhoto(String empId, File file) {
        // 0 means no caller is waiting, so no onChangeIconSuccess is sent.
        changeUserPhoto(empId, file, 0);
    }

    public void changeUserpassword_new(String empId, String origin,
            String newpassword) {
        mEmployeeService.changeUserPasswordNew(empId, origin,
                newpassword)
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
                        dealChangeUserPasswordNewResult(jsonObject);
                    }
                });
    }

    private void dealChangeUserPasswordNewResult(JSONObject response) {
        if (response != null) {
            // A "message" key marks failure. Its text is shown, or "" if unreadable. Its absence
            // counts as success.
            if (response
                    .has("message")) {
                String errorMsg = "";
                try {
                    errorMsg = response
                            .getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showMessage(errorMsg);
            } else {
                if(employeeManageCallbacks!=null){
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onChangepasswordSuccess();
                    }
                }
            }
        }
        // Reached on every path, including a null response.
        onApiFinished();
    }

    public void resetUserpassword_new(String userID, String newpassword) {
        mEmployeeService.resetUserPasswordNew(userID, newpassword)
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
                        dealResetUserPasswordNewResult(jsonObject);
                    }
                });
    }

    /**
     * Same contract as dealChangeUserPasswordNewResult: "message" means failure, and finished is
     * always signalled.
     */
    private void dealResetUserPasswordNewResult(JSONObject response) {
        if (response != null) {
            if (response
                    .has("message")) {
                String errorMsg = "";
                try {
                    errorMsg = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showMessage(errorMsg);
            } else {
                if(employeeManageCallbacks!=null){
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onResetpasswordSuccess();
                    }
                }
            }
        }
        onApiFinished();
    }

    public void getEmployeeChecks(String empId, String date, final long callbackid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty empId omits employeeId. Only "date" is sent then.
            if(!TextUtils.isEmpty(empId)){
                jsonObject.put("employeeId", empId);
            }
            jsonObject.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEmployeeService.getEmployeeChecks(jsonObject)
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
                        dealGetEmployeeChecksResult(callbackid, jsonObject);
                    }
                });
    }

    private void dealGetEmployeeChecksResult(long callbackid,
            JSONObject response) {
        if (response != null) {
            try {
                // A response carrying an action message ends here after signalling finished. No
                // callback fires and nothing is stored.
                if (isApiHasActionMessage("", response)) {
                    onApiFinished();
                    return;
                }
                // Starts empty so callbacks get an empty list, not null, when the response has no
                // "timecards".
                ArrayList<Attendance> lst = new ArrayList<>();
                if (response.has("timecards")) {
                    JSONArray ja = response.getJSONArray("timecards");
                    Type typeList = new TypeToken<ArrayList<Attendance>>() {
                    }.getType();
                    lst = new Gson().fromJson(ja.toString(), typeList);
                    new AttendanceDao(mContext).insertAttendance(lst);
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetAttendanceSuccess(lst, callbackid);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getOthersAttendUserList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", 1);
            // A single request for page 1 with 1000 entries. Users beyond that count are not
            // fetched.
            jsonObject.put("pageSize", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEmployeeService.getOthersAttendUserList(jsonObject)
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
                        dealGetOthersAttendUserListResult(jsonObject);
                    }
                });
    }

    private void dealGetOthersAttendUserListResult(JSONObject response) {
        // Finished is signalled before parsing. A null response throws inside the try and is
        // caught by the generic catch, so no callback fires.
        onApiFinished();
        try {
            if (response.has("page")) {
                JSONObject pageObj = response.getJSONObject("page");
                if (pageObj.has("result")) {
                    JSONArray resultArr = pageObj.getJSONArray("result");
                    Type typeList = new TypeToken<ArrayList<EmployeeInfo>>() {
                    }.getType();
                    ArrayList<EmployeeInfo> lst = new Gson().fromJson(
                            resultArr.toString(), typeList);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onQueryAccessibleOthersList(lst);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getOthersChecks(final long callbackId, List<Long> id,
             boolean directSub, boolean othersUnderMyGroup, String date, int pageNo, int pageSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", date);
            JSONObject filterObj = new JSONObject();
            filterObj.put("queryDirectSub", directSub);
            filterObj.put("queryOtherSub", othersUnderMyGroup);
            // empIds is sent only for a non-empty list. A null or empty list leaves the filter to
            // the two boolean flags.
            if (id != null && !id.isEmpty()) {
                filterObj.put("empIds", new JSONArray(id));
            }
            jsonObject.put("filter", filterObj);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEmployeeService.getOthersChecks(jsonObject)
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
                        dealGetOthersChecksResult(callbackId, jsonObject);
                    }
                });
    }

    private void dealGetOthersChecksResult(final long callbackId,
            JSONObject response) {
        if (response != null) {
            ArrayList<Attendance> lst = new ArrayList<>();
            try {
                if (isApiHasActionMessage("", response)) {
                    onApiFinished();
                    return;
                }
                if (response.has("timecards")) {
                    JSONArray ja = response.getJSONArray("timecards");
                    Type typeList = new TypeToken<ArrayList<Attendance>>() {
                    }.getType();
                    List<Attendance> tempLst = new Gson().fromJson(ja.toString(),
                            typeList);
                    // Only a non-empty page is written to the database. Callbacks still receive
                    // the (possibly empty) list.
                    if (tempLst != null && !tempLst.isEmpty()) {
                        lst.addAll(tempLst);
                        AttendanceDao.getInstance(mContext).insertAttendance(lst);
                    }
                }
                // Defaults to true when the server omits "hasNext". Paging stops only on an
                // explicit false.
                boolean hasNext = true;
                if (response.has("hasNext")) {
                    hasNext = response.getBoolean("hasNext");
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetOtherChecksSuccess(lst, hasNext,
                                callbackId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void Addcheck(final Attendance attendance, final long callbackId) {
        mEmployeeService.Addcheck(convertCheckParams(attendance))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request never reaches dealAddcheckResult, so auto-attend is
                        // neither rescheduled nor stopped.
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealAddcheckResult(attendance, jsonObject, callbackId);
                    }
                });
    }

    /**
     * Builds the check request. Only the four check types fill type and coordinates. Any other
     * type sends only the WiFi and visit fields.
     */
    private Map<String, Object> convertCheckParams(Attendance attendance) {
        Map<String, Object> params = new HashMap<String, Object>();
        if ("CHECKIN"
                .equals(attendance.getType())
                || "CHECKOUT"
                .equals(attendance.getType())) {
            // CHECKIN and CHECKOUT send userId, so attendance.getUser() must be non-null for these
            // types.
            params.put("userId", attendance.getUser().getId());
            params.put("type", attendance.getType());
            params.put("longitude", attendance.getLongitude());
            params.put("latitude", attendance.getLatitude());
            params.put("checkAddress", attendance.getCheckAddress());
        } else if ("OCHECKOUT"
                .equals(attendance.getType())
                || "OCHECKIN"
                .equals(attendance.getType())) {
            // field check: optional content, customer and sale chance details
            params.put("type", attendance.getType());
            if(!TextUtils.isEmpty(attendance.getContent()))
                params.put("content", attendance.getContent());
            if(TextUtils.isEmpty(attendance.getCustomer())){
                params.put("hasCustomer", false);
            }else{
                params.put("hasCustomer", true);
                params.put("customer", attendance.getCustomer());
                params.put("mark", "noComment");
                if(!TextUtils.isEmpty(attendance.getCustomerName())){
                    params.put("customerName", attendance.getCustomerName());
                }
            }
            if(!TextUtils.isEmpty(attendance.getModule())){
                params.put("module", attendance.getModule());
                // A saleChance module overrides any customer set above with the sale chance
                // customer id. It forces hasCustomer to true even when getCustomer() was empty.
                if(attendance.getModule().equals("saleChance")){
                    params.put("customer", attendance.getSaleChange_customer_Id());
                    params.put("hasCustomer", true);
                    params.put("mark", "noComment");
                    if(!TextUtils.isEmpty(attendance.getCustomerName())){
                        params.put("customerName", attendance.getCustomerName());
                    }
                }
            }
            if(!TextUtils.isEmpty(attendance.getTargetId())){
                params.put("targetId", attendance.getTargetId());
            }
            if(!TextUtils.isEmpty(attendance.getContact())){
                params.put("contact", attendance.getContact());
            }
            params.put("longitude", attendance.getLongitude());
            params.put("latitude", attendance.getLatitude());
            params.put("checkAddress", attendance.getCheckAddress());
            if(!TextUtils.isEmpty(attendance.getAttachments())){
                params.put("attachments", attendance.getAttachments());
            }
        }
        // WiFi id and name are added for every type whenever a current WiFi is known.
        WIFIInfo wifiInfo = Utility.getCurrentWiFiInfo(mContext);
        if (wifiInfo != null) {
            params.put("wifiId", wifiInfo.getWifiId());
            params.put("wifiName", wifiInfo.getWifiName());
        }
        if (!TextUtils.isEmpty(attendance.getVisitType())) {
            params.put("visitType", attendance.getVisitType());
        }

        if (!TextUtils.isEmpty(attendance.getVisitTypeName())) {
            params.put("visitTypeName", attendance.getVisitTypeName());
        }
        // The log entry is written before filterNullValue, so it reflects the attendance and WiFi
        // as given. The sent map is not logged.
        AttendanceLogger.getInstance().logAttendance(SharedPreferencesUtil.getTenantName(mContext), attendance, wifiInfo);
        // Called last so that it sees every key added above.
        filterNullValue(params);
        return params;
    }

    private void dealAddcheckResult(Attendance attendance, JSONObject response,
            long callbackId) {
        // Called before any parsing, so the pending request is marked finished even when the
        // response is null or unreadable.
        onApiFinished();
        AttendanceLogger.getInstance().logCheckResult(response == null ? null : response.toString());
        boolean success = false;
        String newAttendId = "";
        if (response != null) {
            try {
                if (response
                        .has("actionMsg")) {
                    Gson gson = new Gson();
                    ActionMessage msg = gson.fromJson(response.getString("actionMsg"), ActionMessage.class);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onAddCheckFailed(msg, callbackId);
                        }
                    }
                    // A server actionMsg means the check was refused. Only onAddCheckFailed fires,
                    // and the success callbacks and stopAutoAttend below are skipped.
                    return;
                }
                // A missing "id" throws here, so success stays false, newAttendId stays "" and the
                // reschedule is skipped. Callers still get onAddcheckSuccess, with success false.
                newAttendId = response.getString("id");
                success = true;
                EteamsStatusService.rescheduleAutoAttend(mContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (employeeManageCallbacks != null) {
            for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                callback.onAddcheckSuccess(success, newAttendId,
                        attendance.getType(), callbackId);
            }
        }
        // Runs for a null response, a JSON error and a success alike. Only the actionMsg branch
        // returns before it. On success it runs after rescheduleAutoAttend.
        EteamsStatusService.stopAutoAttend(mContext);
    }

    public Observable<ActionMessage> rxAddCheck(final Attendance attendance) {
        // convertCheckParams runs when this method is called, on the caller's thread. Only the
        // HTTP call is moved to io, so the WiFi lookup and the attendance log happen before
        // subscription.
        return mEmployeeService.Addcheck(convertCheckParams(attendance))
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, ActionMessage>() {
                    @Override
                    public ActionMessage call(JSONObject jsonObject) {
                        AttendanceLogger.getInstance().logCheckResult(jsonObject == null ? null : jsonObject.toString());
                        if (jsonObject != null) {
                            Gson gson;
                            try {
                                if (jsonObject
                                        .has("actionMsg")) {
                                    gson = new Gson();
                                    String msgStr = jsonObject.getString("actionMsg");
                                    ActionMessage msg = gson.fromJson(msgStr, ActionMessage.class);
                                    // Only a CHECKIN result has its code replaced from
                                    // checkMap.resultBean.message. Other types keep the code
                                    // parsed from actionMsg.
                                    if(jsonObject.has("checkMap") && "CHECKIN".equals(attendance.getType())){
                                        JSONObject checkMap = jsonObject.getJSONObject("checkMap");
                                        if(checkMap.has("resultBean")){
                                            JSONObject resultBean = checkMap.getJSONObject("resultBean");
                                            if(resultBean.has("message")){
                                                String message = resultBean.getString("message");
                                                try{
                                                    // the result code is the part before the first '&'
                                                    String temp = message.split("&")[0];
                                                    // For example "12&text" gives code 12. A non-numeric
                                                    // prefix throws, the exception is caught, and the
                                                    // actionMsg code is kept.
                                                    msg.setCode(Integer.valueOf(temp));
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    return msg;

                                } else {
                                    return null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> rxGetAttendStatus() {
        return rxGetAttendStatus("");
    }

    public Observable<String> rxGetAttendStatus(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty id leaves the request body empty. The no-argument overload relies on this
            // by passing "".
            if(!TextUtils.isEmpty(userId))
                jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEmployeeService.getAttendStatus(jsonObject)
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, String>() {
                    @Override
                    public String call(JSONObject jsonObject) {
                        // The status defaults to "CHECKIN" when the key is absent or unreadable.
                        // Callers never get null from this path.
                        if (jsonObject.has("timecardStatus")) {
                            try {
                                return jsonObject.getString("timecardStatus");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return "CHECKIN";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Timecard> rxGetCheckStatus() {
        return rxGetCheckStatus("");
    }

    public Observable<Timecard> rxGetCheckStatus(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(!TextUtils.isEmpty(userId))
                jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEmployeeService.getCheckTime(jsonObject)
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, Timecard>() {

                    @Override
                    public Timecard call(JSONObject jsonObject) {
                        Timecard timecard = null;
                        try {
                            if (jsonObject.has("timecard")) {
                                timecard = new Gson()
                                        .fromJson(jsonObject
                                                .getJSONObject("timecard")
                                                .toString(), Timecard.class);
                            }
                            // Ensures a non-null result when the response has no "timecard". If
                            // Gson throws before this point, the method returns null instead.
                            if(timecard == null){
                                timecard = new Timecard();
                            }
                            if (jsonObject.has("timecardStatus")) {
                                timecard.setTimecardStatus(jsonObject.getString("timecardStatus"));
                            }
                            if (jsonObject.has("checkIn")) {
                                timecard.setCheckIn(jsonObject.getString("checkIn"));
                            }
                            if (jsonObject.has("checkOut")) {
                                timecard.setCheckOut(jsonObject.getString("checkOut"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return timecard;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void getTenant() {
        // The tenant key comes from shared preferences. Whatever is stored there is sent as is.
        String tenantKey = SharedPreferencesUtil.getTenanKeyStr(mContext);
        mEmployeeService.getTenant(tenantKey)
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
                        dealGetTenantResult(jsonObject);
                    }
                });
    }

    private void dealGetTenantResult(JSONObject response) {
        if (response != null) {
            try {
                if(isApiHasActionMessage("", response)) {
                    onApiFinished();
                    return;
                }
                // A missing "tenant" throws before anything is saved. onApiFinished below still
                // runs.
                JSONObject jo = response.getJSONObject("tenant");
                TenantInfo info = new Gson().fromJson(jo.toString(),
                        TenantInfo.class);
                // The raw tenant JSON is cached under KEY_TENANT, besides being set on the
                // application and stored as the tenant name.
                SharedPreferencesUtil.saveData(mContext,
                        "KEY_TENANT", jo.toString());
                ETeamsApplication application = (ETeamsApplication) mContext
                        .getApplicationContext();
                application.setTenantInfo(info);
                // The switch toast is shown once. The flag is cleared right after, so later
                // refreshes stay silent.
                if (application.isNeedToastTenantInfo) {
                    showMessage(mContext.getResources().getString(
                            com.zalmevel.teams.R.string.already_switch_to)
                            + info.getTenantName());
                    application
                            .setNeedToastTenantInfo(false);
                }
                SharedPreferencesUtil.saveTenantName(mContext,info.getTenantName());
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetTenantInfoSuccess(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getTenantModuleStatus() {
        mEmployeeService.getTenantModuleStatus()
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
                        dealGetTenantModuleStatusResult(jsonObject);
                    }
                });
    }

    private void dealGetTenantModuleStatusResult(JSONObject response) {
        try {
            // The module list is cached only on success with "tenantModules" present. Otherwise
            // the previous cached value stays. This handler never calls onApiFinished.
            if (isApiSuccess(response)) {
                if (response
                        .has("tenantModules")) {
                    JSONArray jsonArray = response
                            .getJSONArray("tenantModules");
                    SharedPreferencesUtil.saveData(mContext,
                            "KEY_TENANT_MODULE_STATUS",
                            jsonArray.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
