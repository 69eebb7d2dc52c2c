package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.DepartmentDao;
import com.zalmevel.teams.db.impl.IDepartmentService;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.DepartmentTree;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.SelectedUserListItem;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.RxAsyncUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fetches department, position, role and group data from EmployeeService. Department results are
 * cached through departmentService, and results are passed to every registered callback.
 */
public class EmployeeManage extends BaseManage implements IEmployeeService,
        IShareEntryService, IOrgGroupService {

    private EmployeeService mEmployeeService;
    /**
     * Every result handler loops over all of these callbacks and passes the callBackId through, so
     * each listener can filter by id.
     */
    private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

    private IDepartmentService departmentService;

    /**
     * 得到部门列表(包含子列表)
     */
    public void getDepartments(final long callBackId) {
        mEmployeeService.getDepartments()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are only logged. Callbacks are not told and onApiFinished is not
                    // called on this path.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        dealGetDepartmentsResult(callBackId, obj);
                    }

                });
    }

    private void dealGetDepartmentsResult(final long callbackId,
                                          JSONObject obj) {
        // Parsed on the main thread. The database replace happens inside RxAsyncUtil.run.
        final ArrayList<Department> departments = convertJsonObject2Department(obj);
        RxAsyncUtil.run(new Func0<List<Department>>() {
            @Override
            public List<Department> call() {
                // The cached department table is wiped and fully replaced by the server list.
                // hideDepartments then runs against the rows just inserted.
                departmentService.deleteAllDepartment();
                departmentService.insertDepartment(departments);
                DepartmentDao.getInstance(mContext).hideDepartments(departments);
                return departments;
            }
        }, new Action1<List<Department>>() {
            @Override
            public void call(List<Department> list) {
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        // Passes the same list that was written to the cache.
                        callback.onGetDepartmentsSuccess(callbackId,
                                departments);
                    }
                }
            }
        });
        // onApiFinished runs as soon as the database work is handed to RxAsyncUtil.run. It does
        // not wait for that work or the callbacks below to finish.
        onApiFinished();
    }

    /**
     * Never returns null. A null object, or a missing or malformed "nodes" array, gives an empty
     * list.
     */
    private ArrayList<Department> convertJsonObject2Department(JSONObject obj) {
        ArrayList<Department> departments = new ArrayList<Department>();
        if (obj != null) {
            try {
                JSONArray nodesArray = obj.getJSONArray("nodes");
                Type listType = new TypeToken<ArrayList<DepartmentTree>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<DepartmentTree> nodes = gson.fromJson(
                        nodesArray.toString(), listType);
                if (nodes != null && nodes.size() > 0) {
                    for (DepartmentTree node : nodes) {
                        // The visibility flag and attachment live on the tree node. They are
                        // copied onto the department so they reach the cache and hideDepartments.
                        Department department = node.getNodeObj();
                        department.setInvisible(node.isInvisible());
                        department.setAttachment(node.getAttachment());
                        departments.add(department);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return departments;
    }

    public Observable<ArrayList<Department>> rxDepartmentList() {
        // When online, the server list replaces the local cache inside map, which runs on the io
        // scheduler. When offline, departments are read from the local store on the subscriber's
        // thread.
        if (Utility.isNetworkConnected(mContext)) {
            return mEmployeeService
                    .getDepartments()
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<JSONObject, ArrayList<Department>>() {
                        @Override
                        public ArrayList<Department> call(JSONObject jsonObject) {
                            ArrayList<Department> departments = convertJsonObject2Department(jsonObject);
                            departmentService.deleteAllDepartment();
                            departmentService.insertDepartment(departments);
                            DepartmentDao.getInstance(mContext).hideDepartments(departments);
                            return departments;
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
        }
        // Offline fallback. It makes no network call and does not write to the cache.
        return Observable.create(new Observable.OnSubscribe<ArrayList<Department>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Department>> subscriber) {
                try {
                    ArrayList<Department> departments = loadDepartments();
                    subscriber.onNext(departments);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<List<SelectedUserListItem>> rxGetSelectedUserListItemDetail(
            final boolean hasAll,
            final ArrayList<String> deptIds,
            final ArrayList<String> groupIds,
            final ArrayList<String> userIds) {
        return Observable.create(new Observable.OnSubscribe<List<SelectedUserListItem>>() {
            @Override
            public void call(Subscriber<? super List<SelectedUserListItem>> subscriber) {
                try {
                    // Users and departments stay null when no ids are given. Groups start as an
                    // empty list.
                    List<EmployeeInfo> users = null;
                    List<Department> depts = null;
                    List<OrgGroup> groups = new ArrayList<OrgGroup>();
                    List<SelectedUserListItem> result = new ArrayList<SelectedUserListItem>();
                    // The "all" entry is added only when requested.
                    if (hasAll) {
                        result.add(SelectedUserListItem.getAllItem());
                    }
                    if (userIds != null && !userIds.isEmpty()) {
                        users = loadUserByIds(userIds);
                    }
                    if (deptIds != null && !deptIds.isEmpty()) {
                        depts = loadDepartmentsByIds(deptIds);
                    }
                    if (groupIds != null && !groupIds.isEmpty()) {
                        // A blocking network call on the io thread. A failed group sync gives no
                        // groups instead of failing the whole result.
                        groups.addAll(syncGroupByIds(groupIds));
                    }
                    if (depts != null && !depts.isEmpty()) {
                        for (Department dept : depts) {
                            result.add(SelectedUserListItem.getDepartmentItem(
                                    dept.getId(), dept.getName()));
                        }
                    }
                    if (!groups.isEmpty()) {
                        for (OrgGroup group : groups) {
                            // A group without a head image gets "" instead of a photo URL.
                            String head_img = TextUtils.isEmpty(group.getHeadImg()) ? ""
                                    : APIConst.getPhotoUrl(mContext,
                                    group.getHeadImg());
                            result.add(SelectedUserListItem.getGroupItem(
                                    group.getId(), group.getName(), head_img));
                        }
                    }

                    if (users != null && !users.isEmpty()) {
                        for (EmployeeInfo user : users) {
                            // The P3 avatar is used. A missing avatar or path gives "" instead of
                            // a URL.
                            String avatar = user.getAvatar() == null ? ""
                                    : user.getAvatar().getP3();
                            String avatar_path = TextUtils.isEmpty(avatar) ? ""
                                    : APIConst.getPhotoUrl(mContext, avatar);
                            Department dept = user.getDepartment();
                            String assignChar = EmployeeInfo
                                    .getPinyinIndex(user.getPinyin());
                            result.add(SelectedUserListItem.getUserItem(
                                    user.getId(), user.getName(), avatar_path,
                                    dept == null ? "" : dept.getName(),
                                    assignChar));
                        }
                    }
                    // The order in which items were added (all, departments, groups, users) is not
                    // kept. The final order comes from SelectedUserListItem's comparison.
                    Collections.sort(result);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while loading local users or departments is sent to onError
                    // instead of a partial list.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses execute(), so it blocks and must stay off the main thread. Any exception or non-2xx
     * response yields an empty list, never null. Empty or null ids still send an empty channelIds
     * array.
     */
    private List<OrgGroup> syncGroupByIds(List<String> groupIds) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            if (groupIds != null && !groupIds.isEmpty()) {
                for (String groupId : groupIds) {
                    ja.put(groupId);
                }
            }
            jo.put("channelIds", ja);
            Response<JSONObject> response = mEmployeeService.syncChannelByIds(jo).execute();
            if (response.isSuccessful()) {
                return resolveGroupByIds(response.body());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<OrgGroup>();
    }

    /**
     * Returns an empty list unless isApiSuccess holds and a "data" array is present.
     */
    private List<OrgGroup> resolveGroupByIds(JSONObject jo) {
        try {
            if (isApiSuccess(jo) && jo.has("data")) {
                JSONArray ja = jo.getJSONArray("data");
                Type listType = new TypeToken<ArrayList<OrgGroup>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<OrgGroup> groups = gson.fromJson(ja.toString(),
                        listType);
                return groups;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<OrgGroup>();
    }

    /**
     * Asynchronous variant of syncGroupByIds. If building the body fails, the error is only logged
     * and the request is still sent.
     */
    private Observable<List<OrgGroup>> getGroupByIds(List<String> groupIds) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            if (groupIds != null && !groupIds.isEmpty()) {
                for (String groupId : groupIds) {
                    ja.put(groupId);
                }
            }
            jo.put("channelIds", ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEmployeeService.asyncChannelByIds(jo).map(new Func1<JSONObject, List<OrgGroup>>() {

            @Override
            public List<OrgGroup> call(JSONObject jo) {
                return resolveGroupByIds(jo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread());
    }

    /**
     * 得到职位列表
     */
    public void getPositionList(final long callBackId, String id) {
        mEmployeeService.getPositionList(id).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetPositionListResult(callBackId, jsonObject);
            }
        });
    }

    /**
     * Positions use the same "nodes" / DepartmentTree shape as departments. Only nodeObj is kept
     * here, without the visibility or attachment copy.
     */
    private void dealGetPositionListResult(final long callBackId,
                                           JSONObject obj) {
        if (obj != null) {
            try {
                JSONArray positionlistArray = obj.getJSONArray("nodes");
                Type listType = new TypeToken<ArrayList<DepartmentTree>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<DepartmentTree> nodes = gson.fromJson(
                        positionlistArray.toString(), listType);
                ArrayList<Department> positionlist = new ArrayList<Department>();
                if (nodes != null && nodes.size() > 0) {
                    for (DepartmentTree node : nodes) {
                        positionlist.add(node.getNodeObj());
                    }
                }
                // Saved before callbacks run. onApiFinished is still called when the object is
                // null or parsing fails.
                departmentService.insertPositionList(positionlist);
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetPositionsSuccess(callBackId, positionlist);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 创建部门
     */
    public void createDepartment(final long callBackId, final Department dept) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A department is only sent when it has a non-empty id. Otherwise only onApiFinished runs,
        // with no message.
        if (dept != null && !TextUtils.isEmpty(dept.getId())) {
            params.put("department.id", dept.getId());
            // Each validation failure shows its own message and still calls onApiFinished, so the
            // caller's pending state ends.
            if (TextUtils.isEmpty(dept.getName())) {
                showMessage(com.zalmevel.teams.R.string.message_departement_name_error);
                onApiFinished();
                return;
            }
            params.put("department.name", dept.getName());
            if (dept.getParent() == null) {
                showMessage(com.zalmevel.teams.R.string.chief_department_can_not_empty);
                onApiFinished();
                return;
            }
            params.put("department.parent", dept.getParent().getId());
            // Code and description are sent only when non-null. Disporder is always sent.
            if (dept.getCode() != null) {
                params.put("department.code", dept.getCode());
            }
            if (dept.getDescription() != null) {
                params.put("department.description", dept.getDescription());
            }
            // disporder goes out even when unset.
            params.put("department.disporder", dept.getDisporder());
            filterNullValue(params);

            mEmployeeService.createDepartment(params)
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
                            dealCreateDepartmentResult(dept, callBackId,
                                    jsonObject);
                        }
                    });


        } else {
            onApiFinished();
        }
    }

    private void dealCreateDepartmentResult(final Department dept,
                                            final long callBackId, JSONObject obj) {
        if (obj != null) {
            try {
                // An action message ends handling here. The return skips the cache update, the
                // callbacks and the onApiFinished call at the end.
                if (isApiHasActionMessage(dept.getId(), obj))
                    return;
                Department deptInfo = new Gson().fromJson(
                        obj.getJSONObject("department").toString(),
                        Department.class);
                if (deptInfo != null) {
                    // Only a department parsed from the response is inserted into the cache.
                    departmentService.insertDepartment(deptInfo);
                }
                // Callbacks fire even when the "department" object parsed to null, and then they
                // receive null.
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetDepartmentAddSuccess(callBackId,
                                deptInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 修改部门
     *
     * @param callBackId 回调ID
     * @param dept       部门
     */
    public void modifyDepartment(final long callBackId,
                                 Department.DepartmentProperty property, final Department dept) {
        if (dept != null && !TextUtils.isEmpty(dept.getId())) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("department.id", dept.getId());
            // Exactly one property is changed per request. propertyName tells the server which
            // one. property must not be null, because a switch on a null enum throws
            // NullPointerException.
            switch (property) {
                case code:
                    params.put("propertyName",
                            Department.DepartmentProperty.code.name());
                    // Null is sent as an empty string, so the field is cleared rather than left
                    // out.
                    params.put("department.code",
                            dept.getCode() != null ? dept.getCode() : "");
                    break;
                case description:
                    params.put("propertyName",
                            Department.DepartmentProperty.description.name());
                    params.put("department.description",
                            dept.getDescription() != null ? dept.getDescription()
                                    : "");
                    break;
                case disporder:
                    params.put("propertyName",
                            Department.DepartmentProperty.disporder.name());
                    params.put("department.disporder", dept.getDisporder());
                    break;
                case name:
                    // With an empty name, no propertyName is added. The request still goes out
                    // carrying only the id.
                    if (!TextUtils.isEmpty(dept.getName())) {
                        params.put("propertyName",
                                Department.DepartmentProperty.name.name());
                        params.put("department.name", dept.getName());
                    }
                    break;
                case parent:
                    if (dept.getParent() != null) {
                        // The key here is "department.parent.id". createDepartment uses
                        // "department.parent".
                        params.put("propertyName", "parent.id");
                        params.put("department.parent.id",
                                dept.getParent().getId());
                    }

                    break;

                default:
                    break;
            }

            filterNullValue(params);

            mEmployeeService.modifyDepartment(params)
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
                            dealModifyDepartmentResult(dept, callBackId, jsonObject);
                        }
                    });
        } else {
            onApiFinished();
        }
    }

    private void dealModifyDepartmentResult(final Department dept,
                                            final long callBackId, JSONObject obj) {
        if (obj != null) {
            try {
                // An action message returns here. The cache update, the callbacks and the
                // onApiFinished call below are all skipped.
                if (isApiHasActionMessage(dept.getId(), obj))
                    return;
                Department deptInfo = new Gson().fromJson(
                        obj.getJSONObject("department").toString(),
                        Department.class);
                if (deptInfo != null) {
                    // The cache is updated from the server's copy, not from the dept that was
                    // passed in.
                    departmentService.updateDepartment(deptInfo);
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetDepartmentUpdateSuccess(callBackId,
                                deptInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 删除部门
     *
     * @param callBackId 回调ID
     * @param dept       部门
     */
    public void destroyDepartment(final long callBackId, final Department dept) {
        // Deleting requires a parent, because the parent id is sent with the request.
        if (dept != null && !TextUtils.isEmpty(dept.getId()) && dept.getParent() != null) {
            mEmployeeService.destroyDepartment(dept.getId(), dept.getParent().getId())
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
                            dealDestroyDepartmentResult(dept, callBackId, jsonObject);
                        }
                    });
        } else {
            onApiFinished();
        }
    }

    private void dealDestroyDepartmentResult(Department dept,
                                             final long callBackId, JSONObject obj) {
        if (obj != null) {
            try {
                // An action message returns here. The local delete, the callbacks and the
                // onApiFinished call below are all skipped.
                if (isApiHasActionMessage(dept.getId(), obj))
                    return;
                Department deptInfo = new Gson().fromJson(
                        obj.getJSONObject("department").toString(),
                        Department.class);
                if (deptInfo != null) {
                    // The local row is removed by the id the server returned.
                    departmentService.deleteDepartment(deptInfo.getId());
                }

                // Defaults to an empty string when the response carries no message.
                String message = "";
                if (obj.has("message")) {
                    message = obj.getString("message");
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetDepartmentDeleteSuccess(callBackId,
                                message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * dept and its parent must be non-null, or this throws before any request is made. It emits
     * true only when there is no action message, and false on a JSON error. The local cache is not
     * touched.
     */
    public Observable<Boolean> rxDestroyDepartment(final Department dept) {
        return mEmployeeService.destroyDepartment(dept.getId(), dept.getParent().getId())
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jo) {
                        try {
                            if (!isApiHasActionMessage(dept.getId(), jo)) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改角色
     *
     * @param callBackId 回调ID
     * @param employeeId 员工ID
     * @param isAdmin    是否是管理员
     */
    public void updateUserRole(final long callBackId, final String employeeId,
                               final boolean isAdmin) {
        // Admin rights are toggled by adding or removing the ROLE_ADMIN role.
        mEmployeeService
                .updateUserRole(
                        employeeId,
                        "ROLE_ADMIN",
                        isAdmin ? "add"
                                : "remove")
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
                        dealUpdateUserRoleResult(isAdmin, callBackId, jsonObject);
                    }
                });
    }

    private void dealUpdateUserRoleResult(final boolean isAdmin,
                                          final long callBackId, JSONObject obj) {
        // Stays false for a null response or any parse error.
        boolean success = false;
        if (obj != null) {
            try {
                // Success requires id, type and role at the top level, plus roleKey and admin
                // inside role.
                if (obj.has("id") && obj.has("type") && obj.has("role")) {

                    JSONObject info = obj.getJSONObject("role");
                    if (info.has("roleKey") && info.has("admin")) {
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A message is shown only for a non-null response. A null response gives no message
            // and no callback.
            showMessage(success ? com.zalmevel.teams.R.string.modify_success
                    : com.zalmevel.teams.R.string.modify_fail);
        }
        if (success) {
            if (employeeManageCallbacks != null) {
                for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                    // The third argument is always null here.
                    callback.onUpdateUserRole(callBackId, isAdmin, null);
                }
            }
        }
        onApiFinished();
    }

    /**
     * 获取该用户所在的部落
     */
    public void getOrganizationGroups(final long callbackId, String employeeId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty employeeId sends no employeeId parameter at all.
        if (!TextUtils.isEmpty(employeeId)) {
            params.put("employeeId", employeeId);
        }
        filterNullValue(params);

        mEmployeeService.ugetOrganizationGroups(params).subscribeOn(Schedulers.io())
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
                        dealGetOrganizationGroupsResult(callbackId, jsonObject);
                    }
                });

    }

}
