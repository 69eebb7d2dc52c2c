package com.zalmevel.teams.logic;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.db.impl.IDepartmentService;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.NominatimReGeoResult;
import com.zalmevel.teams.model.VisitCard;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EmployeeManage extends BaseManage implements IEmployeeService,
        IShareEntryService,IOrgGroupService {
    private static final String TAG;
    private EmployeeService mEmployeeService;
    private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

    private EmployeeDao employeeService;
    private IShareEntryService shareEntryService;
    private IDepartmentService departmentService;

    private ArrayList<String> mSubDeparmentIds = new ArrayList<String>();




    public void getIsExistSubOrdinate(final long callbackId, final String userId,
                                      final String subordinateType) {
        mEmployeeService.getIsExistSubOrdinate(userId, subordinateType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed, so callbacks never hear about them.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        try {
                            // The flag is saved under the logged-in user's key, not under the
                            // userId argument. When there is no "existSubordinates" field, nothing
                            // is saved and no callback fires.
                            if (jsonObject != null && jsonObject.has("existSubordinates")) {
                                boolean existSubordinates = jsonObject.getBoolean("existSubordinates");
                                //单独存储是否有下属
                                SharedPreferencesUtil.saveData(mContext,
                                        SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_IS_HAS_SUBORDINATE",
                                        existSubordinates);
                                if (employeeManageCallbacks != null) {
                                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {

                                        callback.onIsExistSubOrdinate(callbackId, existSubordinates);

                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 判断是否有下属
     */
    public Observable<Boolean> hasSubOrdinate(final String userId) {
        // A null type is sent. The map runs on the main thread and yields false for a missing
        // field, a false value or a parse failure.
        return mEmployeeService.getIsExistSubOrdinate(userId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        boolean isSubordinates = false;

                            if (jsonObject != null) {
                                try{
                                    if(jsonObject.has("existSubordinates") && jsonObject.getBoolean("existSubordinates"))
                                        isSubordinates = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        return isSubordinates;
                    }
                });


    }



    public void getSubDomainCount(final long callbackId, final String userId, final String subordinateType) {
        mEmployeeService.getSubDomainCount(userId, subordinateType)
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
                        dealGetSubDomainCountResult(userId, subordinateType, callbackId, jsonObject);
                    }
                });
    }

    private void dealGetSubDomainCountResult(String userId, String subordinateType,
                                             long callbackId, JSONObject jsonObject) {
        // A missing "subCount" sends no callback, but onApiFinished is still called below.
        try {
            if (jsonObject != null && jsonObject.has("subCount")) {
                    JSONObject subCountObject=jsonObject.getJSONObject("subCount");

                  // getInt throws if any of the five counts is missing or not a number. Then
                  // nothing is stored and no callback fires, but onApiFinished still runs.
                  int taskCount=subCountObject.getInt("task");
                  int documentCount=subCountObject.getInt("document");
                  int customerCount=subCountObject.getInt("customer");
                  int workflowCount=subCountObject.getInt("workflow");
                  int mainlineCount=subCountObject.getInt("mainline");

                HashMap<String, Integer> result = new HashMap<>();
                result.put("task", taskCount);
                result.put("document", documentCount);
                result.put("customer", customerCount);
                result.put("workflow", workflowCount);
                result.put("mainline", mainlineCount);
                //存储下属待办个数
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("subDomain",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ID", userId);
                // Count keys are prefixed with subordinateType. A null type concatenates as
                // "null", so it reads and writes the same keys as the literal string "null".
                editor.putInt(subordinateType+"SUB_KEY_TASK", taskCount);
                editor.putInt(subordinateType+"SUB_KEY_DOC", documentCount);
                editor.putInt(subordinateType+"SUB_KEY_CUSTOMER", customerCount);
                editor.putInt(subordinateType+"SUB_KEY_WORKFLOW", workflowCount);
                editor.putInt(subordinateType+"SUB_KEY_MAINLINE", mainlineCount);
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // loadSubDomainCount in this process sees the new counts right away.
                editor.apply();
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetSubDomainCount(callbackId, result);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * Blocks on execute(), so it must not run on the main thread. It returns "" on I/O failure, on
     * a non-2xx response or when display_name is absent.
     */
    @WorkerThread
    public String syncOverseaAddress(double lat, double lng) {
        String currentLang = currentLangType();
        Call<NominatimReGeoResult> nominatimResultCall =
                mEmployeeService.syncNominatimReGeo(lat, lng,
                        "json", currentLang, 18);
        String address = "";
        try {
            Response<NominatimReGeoResult> nominatimResultResponse = nominatimResultCall.execute();
            if (nominatimResultResponse.isSuccessful()) {
                NominatimReGeoResult result = nominatimResultResponse.body();
                if (result != null && result.display_name != null) {
                    address = result.display_name;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Chinese display puts the largest unit first, so the comma-separated parts are reversed
        // and joined with no separator: "Road, District, City" becomes "CityDistrictRoad". An
        // empty address splits to one empty part and stays "". Only zh_TW and the zh_CN fallback
        // start with "zh_".
        if (!TextUtils.isEmpty(currentLang) && currentLang.startsWith("zh_")) {
            // 中文地址按从大到小的顺序拼接
            String [] details = address.split(", ");
            for (int i = 0;i < details.length / 2; i++) {
                String tmp = details[i];
                details[i] = details[details.length - i - 1];
                details[details.length - i - 1] = tmp;
            }
            address = TextUtils.join("", details);
        }
        return address;
    }

    private String currentLangType() {
        String language=Constants.currentLanguage(mContext);

        // Each known display name maps to a locale code. Any other value, including null, falls
        // through to "zh_CN", so an unrecognised language gets Chinese addresses and the
        // reordering in syncOverseaAddress.
        return TextUtils.equals("English", language) ?
                "en_US" :
                TextUtils.equals("\u7e41\u9ad4\u4e2d\u6587", language) ?
                        "zh_TW" :
                        TextUtils.equals("El espa\u00f1ol", language) ?
                                "es_ES" :
                                TextUtils.equals("Fran\u00e7ais", language) ?
                                        "fr_FR" :
                                        TextUtils.equals("Portugu\u00eas", language) ?
                                                "pt_PT" :
                                                TextUtils.equals("\u0639\u0631\u0628\u064a", language) ?
                                                        "ar_AE" :
                                                        TextUtils.equals("\u0440\u0443\u0441\u0441\u043a\u0438\u0439", language) ?
                                                                "ru_RU" :
                                                                TextUtils.equals("\u65e5\u672c\u8a9e", language) ?
                                                                        "ja_JP" :
                                                                        TextUtils.equals("Deutsch", language) ?
                                                                                "de_DE" :
                                                                                TextUtils.equals("\ud55c\uad6d\uc5b4", language) ?
                                                                                        "ko_KR" :
                                                                                        TextUtils.equals("\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", language)?
                                                                                        "th_TH" :
                                                                                            "zh_CN";

    }

    public void getAddressBylocation(final long callbackId, final double lat, final double lng) {
            // Latitude and longitude are sent as one "lat,lng" string, in the current app
            // language.
            mEmployeeService.getAddressByLocation(lat + "," + lng, true, currentLangType(), "YOUR_GEOCODING_API_KEY")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Failures still go through regGeoCodeSuccess with a coordinate text such as
                    // "lat/lng:(31.2,121.5)", so callers always receive a non-empty address.
                    String address = "lat/lng:(" + lat + "," + lng + ")";
                    e.printStackTrace();
                    AttendanceLogger.getInstance().logString(TAG,"境外反地理解码 error!");
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.regGeoCodeSuccess(address, callbackId);
                        }
                    }
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    String address = dealGetAddressBylocationResult(jsonObject);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            // This fallback applies the same coordinate text when the response
                            // gives no usable address. With no registered callbacks nothing is
                            // delivered.
                            if (TextUtils.isEmpty(address))
                                address = "lat/lng:(" + lat + "," + lng + ")";
                            callback.regGeoCodeSuccess(address, callbackId);
                        }
                    }
                }
            });
    }

    private String dealGetAddressBylocationResult(JSONObject jsonObject) {
        String address = "";

        // Only a status of exactly "OK" is read. The first result with a non-empty
        // formatted_address wins, and later results are ignored. The argument must not be null,
        // because has() is called on it directly.
        if (jsonObject.has("status") && jsonObject.has("results")) {
            try {
                if (jsonObject.getString("status").equals("OK")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).has("formatted_address")) {
                            address = jsonArray.getJSONObject(i).getString("formatted_address");
                        } else {
                            address = "";
                        }

                        if (!TextUtils.isEmpty(address))
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AttendanceLogger.getInstance().logString(TAG,"境外反地理解码 address: " + address);

        return address;
    }

    public HashMap<String, Integer> loadSubDomainCount(String userId, String subordinateType) {
        HashMap<String, Integer> result = new HashMap<>();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("subDomain",
                Context.MODE_PRIVATE);
        //筛选用户ID, 防止ID不符显示错乱
        String userID = sharedPreferences.getString("ID", "");
        // The "ID" entry is shared by every subordinateType and is overwritten by the last write.
        // On a mismatch the map comes back empty, not filled with zeros, so callers must handle
        // missing keys.
        if (!userID.equals(userId)) {
            return result;
        }

        result.put("task", sharedPreferences.getInt(subordinateType+"SUB_KEY_TASK", 0));
        result.put("document", sharedPreferences.getInt(subordinateType+"SUB_KEY_DOC", 0));
        result.put("customer", sharedPreferences.getInt(subordinateType+"SUB_KEY_CUSTOMER", 0));
        result.put("workflow", sharedPreferences.getInt(subordinateType+"SUB_KEY_WORKFLOW", 0));
        result.put("mainline", sharedPreferences.getInt(subordinateType+"SUB_KEY_MAINLINE", 0));

        return result;
    }

    public void QueryAuthoritys(final String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty userId leaves the parameter out of the request, while the storage key still
        // uses the value as given.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        mEmployeeService.QueryAuthoritys(params).subscribeOn(Schedulers.io())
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
                        dealQueryAuthoritysResult(userId, jsonObject);
                    }
                });
    }

    private void dealQueryAuthoritysResult(final String userId, final JSONObject apiData) {

        if (apiData != null) {
            try {
                // An action message in the response ends processing before any authority is parsed
                // or stored.
                if (isApiHasActionMessage("", apiData)) {
                    onApiFinished();
                    return;
                }

                RxAsyncUtil.run(new Func0<ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call() {
                        ArrayList<String> authoritys = new ArrayList<String>();
                        if (apiData.has("authoritys")) {
                            try{
                                // optJSONArray gives null for a value that is not an array. The
                                // loop then throws, the exception is caught, and an empty list
                                // results.
                                JSONArray jAuthoritys = apiData.optJSONArray("authoritys");
                                for(int i = 0; i < jAuthoritys.length(); i++) {
                                    String authority = jAuthoritys.get(i).toString();
                                    authoritys.add(authority);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return authoritys;
                    }
                }, new Action1<ArrayList<String>>() {
                    @Override
                    public void call(ArrayList<String> strings) {
                        // Authorities are stored comma-joined, ["a","b"] as "a,b". An empty result
                        // writes "", which clears any list stored earlier for this user. A null
                        // userId gives the key "KEY_AUTHORITYSnull".
                        if (strings.size() > 0) {
                            SharedPreferencesUtil.saveData(mContext,
                                    "KEY_AUTHORITYS" + userId, TextUtils.join(",", strings));
                        } else {
                            SharedPreferencesUtil.saveData(mContext,
                                    "KEY_AUTHORITYS" + userId, "");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getWeiCard(final long callbackId, String userId) {
        Map<String, Object> params = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        filterNullValue(params);
        mEmployeeService.getWeiCard(params)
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
                        dealGetWeiCardResult(callbackId, jsonObject);
                    }
                });
    }

    private void dealGetWeiCardResult(long callbackId, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                VisitCard visitCard = null;
                Gson gson = new Gson();
                // "visitCard" takes priority over "employee". When neither is present, the
                // callbacks receive a null card.
                if (jsonObject.has("visitCard")) {
                    visitCard = gson.fromJson(jsonObject.getJSONObject("visitCard").toString(), VisitCard.class);

                } else if (jsonObject.has("employee")) {
                    visitCard = gson.fromJson(jsonObject.getJSONObject("employee").toString(), VisitCard.class);
                }

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetWeiCardSuccess(callbackId, visitCard);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void modifyWeiCardData(VisitCard visitCard) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject visitCardObj = new JSONObject();
            if (visitCard != null) {

                JSONObject userObj = new JSONObject();
                // With a user and a non-empty card id, the card id goes on the card and the user's
                // own id on "user". Otherwise the card id is sent as the user id.
                if(visitCard.getUser() != null && !TextUtils.isEmpty(visitCard.getId())){

                    visitCardObj.put("id",visitCard.getId());
                    userObj.put("id",visitCard.getUser().getId());
                }else{
                    userObj.put("id",visitCard.getId());
                }
                // Empty text fields are left out rather than sent as blanks, so this request
                // cannot clear a field.
                if (!TextUtils.isEmpty(visitCard.getUsername())) {
                    visitCardObj.put("username", visitCard.getUsername());
                }
                if (!TextUtils.isEmpty(visitCard.getEmail())) {
                    visitCardObj.put("email", visitCard.getEmail());
                }
                if (!TextUtils.isEmpty(visitCard.getMobile())) {
                    visitCardObj.put("mobile", visitCard.getMobile());
                }

                if (!TextUtils.isEmpty(visitCard.getSignature())) {
                    visitCardObj.put("signature", visitCard.getSignature());
                }
                if (!TextUtils.isEmpty(visitCard.getAddress())) {
                    visitCardObj.put("address", visitCard.getAddress());
                }
                if (!TextUtils.isEmpty(visitCard.getCompany())) {
                    visitCardObj.put("company", visitCard.getCompany());
                }
                if (!TextUtils.isEmpty(visitCard.getSex())) {
                    visitCardObj.put("sex", visitCard.getSex());
                }

                if (!TextUtils.isEmpty(visitCard.getBgimg())) {
                    visitCardObj.put("bgimg", visitCard.getBgimg());
                }

                // Position, department and avatar are sent as {"id": ...} only when present on the
                // card.
                JSONObject positionObj = new JSONObject();
                if (visitCard.getPosition() != null) {
                    positionObj.put("id", visitCard.getPosition().getId());
                    visitCardObj.put("position", positionObj);
                }

                JSONObject departmentObj = new JSONObject();
                if (visitCard.getDepartment() != null) {
                    departmentObj.put("id", visitCard.getDepartment().getId());
                    visitCardObj.put("department", departmentObj);
                }

                JSONObject avatarObj = new JSONObject();
                if (visitCard.getAvatar() != null) {
                    avatarObj.put("id", visitCard.getAvatar().getId());
                    visitCardObj.put("avatar", avatarObj);
                }

                visitCardObj.put("user",userObj);
            }


            // A null card sends {"visitCard":{}}. The request is still sent after a JSONException,
            // with whatever had been built.
            jsonObject.put("visitCard", visitCardObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEmployeeService.modifyWeiCardData(jsonObject)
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
                        dealModifyWeiCardDataResult(jsonObject);
                    }
                });
    }

    private void dealModifyWeiCardDataResult(JSONObject result) {
        // The success message appears only when the response echoes "visitCard". Other replies and
        // errors are silent.
        if (result != null && result.has("visitCard")) {
            showMessage(com.zalmevel.teams.R.string.message_update_success);
        }
    }

    @Override
    protected boolean isApiHasActionMessage(String url, JSONObject result) throws JSONException {
        if (result.has("actionMsg")) {
            JSONObject msgInfo = result.getJSONObject("actionMsg");
            Gson gson = new Gson();
            ActionMessage message = gson.fromJson(msgInfo.toString(), ActionMessage.class);
            // Callbacks are notified only for a non-zero code. Whether processing stops is still
            // decided by the base class.
            if (employeeManageCallbacks != null && message.getCode() != 0) {
                for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                    callback.onApiPermissionError(url, message);
                }
                onApiFinished();
            }
        }
        return super.isApiHasActionMessage(url, result);
    }



    @Override
    public ArrayList<EmployeeInfo> loadAlWatcherAndSuperiors(String uid) {
        return employeeService.loadAlWatcherAndSuperiors(uid);
    }

    public Observable<List<EmployeeInfo>> rxAllWatchedAndSubee(final String uid) {
        // The DAO query runs on the io scheduler and the list is delivered on the main thread.
        // Exceptions reach onError instead of being thrown.
        return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
                try{
                    List<EmployeeInfo> employeeList = employeeService.loadAlWatcherAndSuperiors(uid);
                    subscriber.onNext(employeeList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<EmployeeInfo>> rxOtherAttendUserList(final String uid) {
        // Same threading and error path as rxAllWatchedAndSubee, using the other-attendee query.
        return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
                try{
                    List<EmployeeInfo> employeeList = employeeService.loadOtherAttendUserList(uid);
                    subscriber.onNext(employeeList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public ArrayList<EmployeeInfo> loadOtherAttendUserList(String uid) {
        return employeeService.loadOtherAttendUserList(uid);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllNormalUsers() {
        return employeeService.loadAllNormalUsers();
    }

    /**
     * Sorts in place by pinyin and returns the same list. Null or empty lists come back unchanged,
     * and a null pinyin throws.
     */
    private ArrayList<EmployeeInfo> sort(ArrayList<EmployeeInfo> result){
        if (result != null && !result.isEmpty()) {
            Collections.sort(result, new Comparator<EmployeeInfo>() {

                @Override
                public int compare(EmployeeInfo lhs, EmployeeInfo rhs) {
                    return lhs.getPinyin().compareTo(rhs.getPinyin());
                }
            });
        }
        return result;
    }

    @Override
    public void insertUser(EmployeeInfo user) {
        employeeService.insertUser(user);
    }

    @Override
    public int getSharedCountByModule(String entryId) {
        return shareEntryService.getSharedCountByModule(entryId);
    }

    @Override
    public int getParticipantsCountByModule(String entryId) {
        return shareEntryService.getParticipantsCountByModule(entryId);
    }

    public ArrayList<Department> loadDepartments() {
        return departmentService.loadAllDepartment();
    }

    public ArrayList<Department> loadPositions() {
        return departmentService.loadAllPosition();
    }

    public int updateDepartment(Department department){
        return departmentService.updateDepartment(department);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers(boolean includeMySelf) {

        return employeeService.loadAllUsers(includeMySelf);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers(boolean includeMySelf, String key) {

        return employeeService.loadAllUsers(includeMySelf, key);
    }

    @Override
    public ArrayList<EmployeeInfo> loadUsersByDepartmentIds(List<String> departmentIds,
                                                            boolean isLeader) {
        return employeeService.loadUsersByDepartmentIds(departmentIds, isLeader);
    }

    /**
     * The returned list is the shared mSubDeparmentIds field. It is cleared and refilled on every
     * call, so copy it before calling again, and do not call this from two threads at once.
     */
    public ArrayList<String> loadSubDeparmentIdsById(final String departmentId,ArrayList<Department> departments){

        mSubDeparmentIds.clear();
        getSubDeparmentIds(departmentId, departments);
        // The starting department is appended last unless getSubDeparmentIds already added it, so
        // it appears exactly once.
        if(mSubDeparmentIds.contains(departmentId)  == false)
            mSubDeparmentIds.add(departmentId);

        return mSubDeparmentIds;
    }

}
