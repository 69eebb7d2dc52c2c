package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.db.impl.IDepartmentService;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.CommonService;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.LoadRelevanceVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fetches users, shares and relevances from the server, stores them locally, and reports results
 * to every registered callback.
 */
public class EmployeeManage extends BaseManage implements IEmployeeService, IShareEntryService, IOrgGroupService {
    private static final String TAG;

    private EmployeeDao employeeService;
    private IDepartmentService departmentService;
    /**
     * Every registered callback receives every result. The callbackId passed back lets each caller
     * pick out its own request.
     */
    private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

    private EmployeeService mEmployeeService;
    private CommonService mCommonService;

    /**
     * Shared state for one relevance query spread across several per-module requests. Overlapping
     * queries use the same fields.
     */
    private List<Relevance> mRelevanceList;
    private int mRequestCount;

    /**
     * Loads users from the server into the local store, then returns them from the store. With no
     * network, it answers from the local store only.
     */
    public Observable<ArrayList<EmployeeInfo>> rxGetUserList(String keyword, boolean isContainResigned) {
        boolean netany = Utility.isNetworkConnected(mContext);
        if (!netany) {
            return rxLoadUserList(keyword, isContainResigned);
        }

        Map<String, Object> params = new HashMap<>();

        // One very large page, so the whole user list comes back in a single response.
        int pageSize = 999999;
        params.put("pageSize", pageSize);
        params.put("allUser", isContainResigned);

        // The update time is sent only when one was saved before. With no saved value the full
        // list is requested.
        long ts = SharedPreferencesUtil.getUserListLastUpdateTs(mContext);
        if (ts != SharedPreferencesUtil.DEFAULT_LONG_VALUE) {
            params.put("updateTime", ts);
        }

        if (!TextUtils.isEmpty(keyword)) {
            params.put("employee.username", keyword);
        }
        params.put("employee.extra", true);

        // Taken before subscription, so the logged cost also covers the time waiting for the io
        // scheduler.
        final long requestTime = System.currentTimeMillis();
        Observable<JSONObject> rxObservable = mEmployeeService.getUserList(params);
        // subscribeOn applies to the whole chain, so the parsing and database reads in map run on
        // an io thread. Only the result is delivered on the main thread.
        return rxObservable.subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, ArrayList<EmployeeInfo>>() {
                    @Override
                    public ArrayList<EmployeeInfo> call(JSONObject response) {
                        long time = System.currentTimeMillis();
                        LogUtil.d(TAG, "response costs: " + (time - requestTime));
                        // A malformed response is only logged. The list below is still read from
                        // the local store, so callers get whatever is cached.
                        try {
                            readGetUserListResult(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The same keyword and resigned filter are applied to the local query, so
                        // offline and online calls return the same shape of result.
                        ArrayList<EmployeeInfo> employeeInfos = employeeService.loadAllUsers(isContainResigned, keyword);
                        // Stored per login user, so switching accounts does not mix counts.
                        SharedPreferencesUtil.saveData(mContext, "KEY_COUNT_USERS" + SharedPreferencesUtil.getLoginUserId(mContext), employeeInfos.size());
                        LogUtil.d(TAG, "resolve all costs: " + (System.currentTimeMillis() - time));
                        return employeeInfos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<EmployeeInfo>> rxLoadUserList(final boolean isContainResigned) {
        return rxLoadUserList("", isContainResigned);
    }

    public Observable<ArrayList<EmployeeInfo>> rxLoadUserList(final String keyword, final boolean isContainResigned) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
                // onCompleted is called after onError as well as after onNext.
                try {
                    subscriber.onNext(employeeService.loadAllUsers(isContainResigned, keyword));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<EmployeeInfo>> rxLoadUserByIds(final Collection<String> ids) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadUserByIds(ids));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<EmployeeInfo>> rxLoadUserByPartDeparent(final String deparmentId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadUsersByPartDeparment(deparmentId));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    public void getUserListByDepartment(
            final long callbackId,final String departmentId, boolean containsSub, int pageno, int
            pagesize, boolean allUser, final String keyword) {
        // With no department id, no request is made and no callback fires. Only onApiFinished
        // runs.
        if(TextUtils.isEmpty(departmentId)){
            onApiFinished();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Paging values are sent as strings here, unlike the integer page size in rxGetUserList.
        params.put("pageSize", String.valueOf(pagesize));
        params.put("pageNo", String.valueOf(pageno));
        params.put("isContainsSub", containsSub);/*是否包含编制子组织下的人员*/
        params.put("isContainsOtherDept", true);/*是否包含组织关系分配到其他部门的人员*/
        params.put("employee.department", departmentId);
        params.put("isAll", allUser);
        if (!TextUtils.isEmpty(keyword)) {
            params.put("employee.username", keyword);
        }
        mEmployeeService.getUserListByDepartment(params).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers .mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            // A network error is only printed. No callback and no onApiFinished run on this path.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetUserListByDepartmentResult(keyword, callbackId, jsonObject);
            }
        });
    }

    private void dealGetUserListByDepartmentResult(String keyword, long callbackId, JSONObject obj){
        if (obj != null) {
            try {
                // Returning here skips both the callbacks and the onApiFinished call at the end.
                if (isApiHasActionMessage("", obj)) {
                    return;
                }

                ArrayList<EmployeeInfo> list = null;
                JSONArray array = obj.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                }.getType();
                list = new Gson().fromJson(array.toString(), type);
                for (EmployeeInfo employeeInfo : list) {
                    // Invited users get their name trimmed by cutInactiveString, and the username
                    // is overwritten with the same trimmed value.
                    if (EmployeeInfo.EmployeeStatus.invited.name().equals(employeeInfo.getStatus())) {
                        String name = employeeInfo.getName();
                        name = Utility.cutInactiveString(mContext, name);
                        employeeInfo.setName(name);
                        employeeInfo.setUsername(name);
                    }
                }
                // Users are stored before their departments. Departments come only from employees
                // that carry one.
                insertUser(list);

                ArrayList<Department> mNewDepartments = new ArrayList<Department>();

                for (EmployeeInfo employee : list) {
                    if (employee.getDepartment() != null) {
                        mNewDepartments.add(employee.getDepartment());
                    }
                    // When the login user appears in the page, their username is cached.
                    if (SharedPreferencesUtil.getLoginUserId(mContext).equals(employee.getId())) {
                        SharedPreferencesUtil.saveData(mContext, "KEY_LOGIN_USERNAME_STR", employee.getUsername());
                    }
                }

                departmentService.insertDepartment(mNewDepartments);

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetUserListByDepartmentSuccess(callbackId, list, keyword);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getUserListByOrgGroup(final long callbackId, final String groupId, boolean
            containsSub,
                                           int pageno, int
            pagesize, boolean allUser, final String keyword) {
        if (TextUtils.isEmpty(groupId)) {
            onApiFinished();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", String.valueOf(pagesize));
        params.put("pageNo", String.valueOf(pageno));
        params.put("isContainsSub", containsSub);
        // Without allUser, only members with status "normal" are requested.
        if (!allUser) {
            params.put("employee.status", "normal");
        }
        // The keyword is never sent for org groups. It is only passed back to the callbacks.
        params.put("groupId", groupId);

        mEmployeeService.getUserListByOrgGroup(params).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetUserListByOrgGroupResult(groupId, keyword, callbackId, jsonObject);
            }
        });
    }

    private void dealGetUserListByOrgGroupResult(String groupId, String keyword, long callbackId, JSONObject obj){
        if (obj != null) {
            try {
                if (isApiHasActionMessage("", obj)) {
                    return;
                }

                ArrayList<EmployeeInfo> list = null;
                JSONArray array = obj.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                }.getType();
                list = new Gson().fromJson(array.toString(), type);
                for (EmployeeInfo employeeInfo : list) {
                    if (EmployeeInfo.EmployeeStatus.invited.name().equals(employeeInfo.getStatus())) {
                        String name = employeeInfo.getName();
                        name = Utility.cutInactiveString(mContext, name);
                        employeeInfo.setName(name);
                        employeeInfo.setUsername(name);
                    }
                }
                // The group's old member refs are removed before this response's members are
                // inserted, so the stored refs for groupId match this response.
                deleteOrgGroupRefs(groupId);
                insertUser(list);
                for (int i = 0; i < list.size(); i++) {
                    insertOrgGroupRef(groupId, list.get(i).getId(), list.get(i).getUsername());
                }

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetUserListByOrgGroupSuccess(callbackId, list, keyword);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public EmployeeInfo getLoginUser()
    {
        return loadUser(getLoginUserId());
    }

    /**
     * Returns false without any request when neither all nor any id list is given. Each id list is
     * sent comma-joined, for example "a,b,c".
     */
    public Observable<Boolean> addShareEntry(final com.zalmevel.teams.model.Module module, String entityIds, List<String> sids, List<String> gids, List<String> dids,
                                  boolean all) {
        BatchShareParam param = new BatchShareParam();
        param.setShareType(ShareEntry.ShareType.sharer.name());
        param.setModule(module.getName());
        param.setEntityIds(entityIds);
        boolean hasShare = false;
        if (all) {
            hasShare = true;
            // Choosing all only sets the entry type. Id lists given alongside it are still sent.
            param.setEntryType(com.zalmevel.teams.model.Module.all.getName());
        }
        if (sids != null && !sids.isEmpty()) {
            hasShare = true;
            param.setSids(TextUtils.join(",", sids));
        }
        if (gids != null && !gids.isEmpty()) {
            hasShare = true;
            param.setGroupIds(TextUtils.join(",", gids));
        }
        if (dids != null && !dids.isEmpty()) {
            hasShare = true;
            param.setDepartmentIds(TextUtils.join(",", dids));
        }

        if (!hasShare) {
            return Observable.just(false);
        }

        JSONObject params;
        try {
            // The parameter object goes through Gson into a JSONObject. If that conversion fails,
            // false is returned without a request.
            params = new JSONObject(GsonUtil.toJson(param));
        } catch (JSONException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
        return mCommonService.post(APIConst.getBatchShareUrl(module), params)
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shares one entity with users given as a comma-joined sid list. The result arrives through
     * the callbacks, not a return value.
     */
    public void addShareEntry(String mEntityId, com.zalmevel.teams.model.Module module,
                              ArrayList<String> addUserIdArray, ShareEntry.ShareType shareType) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sids", TextUtils.join(",", addUserIdArray));
        data.put("entityIds", mEntityId);
        data.put("module", module.name());
        data.put("shareType", shareType.name());

        String url = null;
        // Customer shares go to the crmapp path. Every other module uses the app path.
        if (module == com.zalmevel.teams.model.Module.customer) {
            url = "crmapp" + "/" + "share/addUser.json";
        } else {
            url = "app" + "/" + "share/addUser.json";
        }
        addShareEntry(url, data);
    }

    private void addShareEntry(String url, Map<String, Object> data) {
        filterNullValue(data);

        mEmployeeService.addShareEntry(url, data).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers
                        .mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealAddShareEntryResult(jsonObject);
            }
        });
    }

    /**
     * Success means the server returned at least one share entry. An empty list, or a null
     * response, reports failure.
     */
    private void dealAddShareEntryResult(JSONObject response){
        if (response != null) {
            try {
                JSONArray array = response.getJSONArray("shareEntrys");
                Type type = new TypeToken<ArrayList<ShareEntry>>() {
                }.getType();
                ArrayList<ShareEntry> results = new Gson().fromJson(array.toString(), type);
                if (results != null && results.size() > 0) {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onShareSuccess();
                        }
                    }
                } else {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onShareFaile();
                        }
                    }
                }
                // Runs on both the success and the failure branch, so an empty result list is also
                // passed to insertShareEntry.
                insertShareEntry(results);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (employeeManageCallbacks != null) {
                for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                    callback.onShareFaile();
                }
            }
        }
        onApiFinished();
    }

    public void queryRelateMainlines(final long callBackId, String objectId, com.zalmevel.teams
            .model.Module module) {
        JSONObject body = new JSONObject();
        try {
            body.put("objectId", objectId);
            body.put("module",module);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Always posted to the mainline host, whatever module the object belongs to.
        mCommonService.post(APIConst.getCommonHost(com.zalmevel.teams.model.Module.mainline) +
                "common/relevance/app/loadMainlineRelevances.common", body).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject response) {
                try {
                    // Without "data" no callback fires. Absent or empty mainlines give callbacks
                    // an empty list, not null.
                    if (null != response && response.has("data")) {
                        Gson gson = new Gson();
                        JSONObject dataObj = response.optJSONObject("data");
                        JSONArray arrayObj = dataObj.optJSONArray("mainlines");
                        ArrayList<Mainline> mainlines = new ArrayList<>();
                        if (null != arrayObj && arrayObj.length() > 0) {
                            Type type = new TypeToken<ArrayList<Mainline>>() {
                            }.getType();
                            mainlines = gson.fromJson(arrayObj.toString(), type);
                        }
                        if (employeeManageCallbacks != null) {
                            for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                                callback.onQueryRelateMainlinesNewSuccess(callBackId, mainlines);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void queryRelevance(final long callbackId, String entityId, com.zalmevel.teams.model
            .Module module) {

        JSONObject body = new JSONObject();
        try {
            body.put("objectId", entityId);
            body.put("module",module);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Unlike the mainline query, the host comes from the module of the queried object.
        mCommonService.post(APIConst.getCommonHost(module) +
                "common/relevance/app/loadModuleRelevances.common", body).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject response) {
                dealWithLoadRelevance(callbackId, response);
            }
        });
    }

    private void dealWithLoadRelevance(long callbackId, JSONObject obj) {
        if (obj != null) {
            try {
                // An action message, or a response with no "data" key, ends processing with no
                // callback. This method never calls onApiFinished.
                if(isApiHasActionMessage("", obj))
                {
                    return;
                }
                if (obj.has("data")) {
                    JSONObject dataObj = obj.optJSONObject("data");
                    if (dataObj != null && dataObj.has("relevances")) {
                        JSONArray arrayObj = dataObj.optJSONArray("relevances");
                        Type type = new TypeToken<ArrayList<LoadRelevanceVo>>() {
                        }.getType();
                        ArrayList<LoadRelevanceVo> relevances = new Gson().fromJson(arrayObj.toString()
                                , type);
                        // An empty relevances array fires no callback at all. The empty-list
                        // callback below runs only when data is null or has no "relevances" key.
                        if (relevances != null && relevances.size() > 0) {
                            ArrayList<LoadRelevanceVo> crmRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> hrRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> taskRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> docRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> workflowRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> workreportRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> emailRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> formRelevances = new ArrayList<>();
                            // The first matching predicate wins, so the order of these checks
                            // decides the group of a module that matches more than one. Any
                            // non-null target module that matches none of them falls into the work
                            // report group.
                            for (int i = 0; i < relevances.size(); i++) {
                                LoadRelevanceVo vo = relevances.get(i);
                                // Entries with no target module are dropped silently and take no
                                // part in the count.
                                if (vo == null || vo.getTargetModule()==null) {
                                    continue;
                                }
                                if (Utility.isCrmModule(vo.getTargetModule())) {
                                    crmRelevances.add(vo);
                                } else if (Utility.isDocModule(vo.getTargetModule())) {
                                    docRelevances.add(vo);
                                } else if (Utility.isFlowModule(vo.getTargetModule())) {
                                    workflowRelevances.add(vo);
                                } else if (Utility.isHrModule(vo.getTargetModule())) {
                                    hrRelevances.add(vo);
                                } else if (Utility.isProjectModule(vo.getTargetModule())) {
                                    taskRelevances.add(vo);
                                } else if (Utility.isSms(vo.getTargetModule())) {
                                    emailRelevances.add(vo);
                                } else if(Utility.isFormsModule(vo.getTargetModule())){
                                    formRelevances.add(vo);
                                }
                                else {
                                    workreportRelevances.add(vo);
                                }
                            }
                            // mRelevanceList and mRequestCount are instance fields, so every
                            // relevance response resets them here. The count is fully set before
                            // the first convertLoadRelevanceIds call below, so it always equals
                            // the number of non-empty groups, from 0 to 8.
                            mRelevanceList = new ArrayList<>();
                            mRequestCount = 0;
                            if (crmRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (hrRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (emailRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (workreportRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (workflowRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (docRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (taskRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (formRelevances.size() > 0) {
                                mRequestCount += 1;
                            }

                            // The calls run in a different order from the counting above, but both
                            // cover the same eight groups. A group is requested only if it was
                            // counted. For example, 2 CRM and 1 doc entries give a count of 2 and
                            // two calls.
                            if (crmRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.customer,
                                        crmRelevances, callbackId);
                            }
                            if (hrRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.hr,
                                        hrRelevances, callbackId);
                            }
                            if (taskRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.task,
                                        taskRelevances, callbackId);
                            }
                            if (docRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.document,
                                        docRelevances, callbackId);
                            }
                            if (workflowRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.workflow,
                                        workflowRelevances, callbackId);
                            }
                            if (workreportRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.workreport,
                                        workreportRelevances, callbackId);
                            }
                            if (emailRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.email,
                                        emailRelevances, callbackId);
                            }
                            if (formRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.biaoge, formRelevances, callbackId);
                            }
                        }
                    } else {
                        if (employeeManageCallbacks != null) {
                            for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                                callback.onQueryRelevanceNewSuccess(callbackId, new
                                        ArrayList<Relevance>());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
