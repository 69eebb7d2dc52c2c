/*
 * Stores API requests locally and replays them. A singleton per logged-in user hands every storage
 * call to an ApiRequestDao and wraps the draft queries in Observables that load on the io
 * scheduler and deliver on the Android main thread. resentApiRequest rebuilds a stored request as
 * a POST through the common Retrofit service, and resentAllApiRequest does this for a whole list.
 * The instance is replaced whenever the login user id in SharedPreferences no longer matches the
 * id captured at construction.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.ApiRequestDao;
import com.zalmevel.teams.db.impl.IApiRequestService;
import com.zalmevel.teams.logic.service.CommonService;
import com.zalmevel.teams.model.ApiRequest;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiRequestManage implements IApiRequestService {

    /**
     * The Context passed to the call that builds the instance stays referenced until the next
     * rebuild.
     */
    @SuppressLint("StaticFieldLeak")
    private static ApiRequestManage apiRequestManage;

    private ApiRequestManage(Context context) {
        this.mContext = context;
        apiRequestService = new ApiRequestDao(context);
        // Captured once, so that isNeedReSetup can later tell when a different user has logged in.
        lastLoginUserId = SharedPreferencesUtil.getLoginUserId(context);
    }

    private Context mContext;

    private IApiRequestService apiRequestService;

    private String lastLoginUserId;

    /**
     * The unlocked check skips synchronization on the common path, and the check is repeated
     * inside the lock so that two threads seeing a stale instance build only one replacement.
     */
    public static ApiRequestManage getInstance(Context context) {

        if (apiRequestManage == null
                || apiRequestManage.isNeedReSetup(context)) {
            synchronized (ApiRequestManage.class) {
                if (apiRequestManage == null
                        || apiRequestManage.isNeedReSetup(context)) {
                    apiRequestManage = new ApiRequestManage(context);
                }
            }
        }
        return apiRequestManage;
    }

    /**
     * Reads the current login id on every call and returns true when it differs from the captured
     * one, for example after user A logs out and user B logs in.
     */
    protected boolean isNeedReSetup(Context context) {
        String currentLoginUserId = SharedPreferencesUtil
                .getLoginUserId(context);
        return !lastLoginUserId.equals(currentLoginUserId);
    }

    @Override
    public long insert(ApiRequest entity) {
        return apiRequestService.insert(entity);
    }

    @Override
    public int update(ApiRequest plan) {
        return apiRequestService.update(plan);
    }

    @Override
    public int delete(String id) {
        return apiRequestService.delete(id);
    }

    @Override
    public ApiRequest loadApiRequest(String id) {
        return apiRequestService.loadApiRequest(id);
    }

    @Override
    public ArrayList<ApiRequest> loadApiRequests() {
        return apiRequestService.loadApiRequests();
    }

    @Override
    public ArrayList<ApiRequest> loadDraftApiRequest() {
        return apiRequestService.loadDraftApiRequest();
    }

    /**
     * Emits the draft list once and then completes; the DAO query runs on io and onNext arrives on
     * the main thread.
     */
    public Observable<List<ApiRequest>> rxLoadDraftApiRequest() {
        return Observable.create(new Observable.OnSubscribe<List<ApiRequest>>() {
            @Override
            public void call(Subscriber<? super List<ApiRequest>> subscriber) {
                subscriber.onNext(loadDraftApiRequest());
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Number of stored requests, drafts included.
     */
    public int getCount() {
        // Loads the full list just to count it, so the cost grows with the number of stored
        // requests.
        return loadApiRequests().size();
    }

    @Override
    public int getDraftApiRequestCount() {
        return apiRequestService.getDraftApiRequestCount();
    }


    public Observable<Integer> rxGetDraftApiRequestCount() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(getDraftApiRequestCount());
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    @Override
    public int deleteByTargetId(String targetId) {
        return apiRequestService.deleteByTargetId(targetId);
    }

    /**
     * Gson target type for non-JSON parameters; with Object values Gson reads JSON numbers as
     * Double, so a stored 5 appears in the map as 5.0.
     */
    private static Type mMapParamType = new TypeToken<HashMap<String, Object>>() {
    }.getType();

    public Observable<JSONObject> resentApiRequest(final ApiRequest apiRequest) {

        final CommonService service = RetrofitHelper.getCommonService();

        // Requests stored with type "json" are posted as a JSONObject body, and any other type
        // falls through to the map branch below.
        if ("json".equals(apiRequest.getType())) {

            JSONObject joParam;
            try {
                joParam = new JSONObject(apiRequest.getParam());
            } catch (JSONException e) {
                e.printStackTrace();
                // A parameter string that isn't valid JSON can never be replayed, so the record is
                // deleted, a toast is shown and null is returned instead of an Observable.
                delete(apiRequest.getId());
                Toast.makeText(mContext, R.string.jsonerror, Toast.LENGTH_SHORT)
                        .show();
                return null;
            }
            Observable<JSONObject> jsonObjectObservable = service.post(apiRequest.getUrl(), joParam);
            return jsonObjectObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        }

        Gson gson = new Gson();
        Map<String, Object> mapParam;
        mapParam = gson.fromJson(apiRequest.getParam(), mMapParamType);
        filterNullValue(mapParam);

        Observable<JSONObject> jsonObjectObservable = service.post(apiRequest.getUrl(), mapParam);
        return jsonObjectObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Builds one Observable per request without subscribing, so nothing is sent until each one is
     * subscribed; a malformed JSON request is deleted here and adds a null entry.
     */
    public List<Observable<JSONObject>> resentAllApiRequest(List<ApiRequest> apiRequestList) {

        List<Observable<JSONObject>> observablesList = new ArrayList<>();
        for (ApiRequest apiRequest : apiRequestList) {
            observablesList.add(resentApiRequest(apiRequest));
        }
        return observablesList;
    }

    /**
     * Each remove(null) on the values view drops one null-valued mapping and returns false once
     * none remain, so {a:null, b:1, c:null} takes two removing passes and ends as {b:1}.
     */
    private void filterNullValue(Map<String, Object> mapParam) {
        Collection<Object> values = mapParam.values();
        while (values.remove(null)) {
        }
    }
}
