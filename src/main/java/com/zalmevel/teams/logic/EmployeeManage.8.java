package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.ChannelDao;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.PersonCountVo;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Joins the org group and subordinate network calls with the local employee, share entry and org
 * group tables. Network replies are handled on the main thread, and every registered callback is
 * told the result.
 */
public class EmployeeManage extends BaseManage implements IEmployeeService,
        IShareEntryService, IOrgGroupService {
    private IShareEntryService shareEntryService;
    private EmployeeService mEmployeeService;
    /**
     * Every entry is notified in turn for each handled reply.
     */
    private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

    /**
     * Holds the local employee table. The reads and writes below delegate to it unchanged, while
     * mEmployeeService makes the network calls.
     */
    private EmployeeDao employeeService;
    /**
     * Parses the org group list on an io thread, then rewrites local groups, member refs, channel
     * users and channels. Callbacks run on the main thread.
     */
    private void dealGetOrganizationGroupsResult(final long callBackId, final JSONObject dataObj) {
        Observable.create(new Observable.OnSubscribe<ArrayList<OrgGroup>>() {
            @Override
            public void call(Subscriber<? super ArrayList<OrgGroup>> subscriber) {

                try {
                    if (dataObj != null && dataObj.has("groups")) {
                        JSONArray objs = dataObj.getJSONArray("groups");
                        Type type = new TypeToken<ArrayList<OrgGroup>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<OrgGroup> orgGroups = gson.fromJson(objs.toString(), type);
                        // Subscribers get the parsed groups and completion before any local table
                        // is rewritten. A callback that reads the database right then can still
                        // see the previous groups and channels.
                        subscriber.onNext(orgGroups);
                        subscriber.onCompleted();
                        // Once a "groups" key is present, the local group table is always cleared.
                        // An empty array therefore leaves no groups stored, and the channel table
                        // is emptied further down as well.
                        deleteAllOrgGroups();
                        if (orgGroups != null && orgGroups.size() > 0) {
                            insertOrgGroups(orgGroups);
                        }

                        ArrayList<Channel> groupds = new ArrayList<Channel>();
                        if (orgGroups != null && orgGroups.size() > 0) {
                            for (OrgGroup orgGrop : orgGroups) {
                                // Each group's member refs are dropped before its members are
                                // inserted again. A member removed on the server then vanishes
                                // locally, and repeated syncs do not pile up duplicate refs.
                                deleteOrgGroupRefs(orgGrop.getId());
                                if (orgGrop.getMember() != null
                                        && orgGrop.getMember().size() > 0) {
                                    for (EmployeeInfo employeeInfo : orgGrop
                                            .getMember()) {
                                        String employeeId = employeeInfo.getId();
                                        String employeeName = employeeInfo
                                                .getUsername();
                                        insertOrgGroupRef(orgGrop.getId(),
                                                employeeId, employeeName);
                                    }

                                    // update group member
                                    ChannelDao.getInstance(mContext)
                                            .addChannelUser(orgGrop.getId(),
                                                    orgGrop.getMember());
                                }
                                Channel group = new Channel();
                                group.setId(orgGrop.getId());
                                group.setCreateTime(orgGrop.getCreateTime());
                                group.setCreator(orgGrop.getCreator());
                                group.setMember(orgGrop.getMember());
                                group.setName(orgGrop.getName());
                                group.setUserCount(orgGrop.getCount());
                                groupds.add(group);
                            }
                        }
                        // Channels are replaced as one set: every stored channel is removed and
                        // only those built from this response are inserted.
                        ChannelDao.getInstance(mContext).deleteAllChannel();
                        ChannelDao.getInstance(mContext).insertChannel(groupds);
                    } else {
                        // Without a "groups" key nothing is emitted and no local data changes. The
                        // observer only sees completion.
                        subscriber.onCompleted();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSONException reaches the observer as a bare Throwable that carries no
                    // cause. onError still ends the call through onApiFinished.
                    subscriber.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<OrgGroup>>() {
                    @Override
                    public void onCompleted() {
                        onApiFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onApiFinished();
                    }

                    @Override
                    public void onNext(ArrayList<OrgGroup> orgGroups) {
                        if (employeeManageCallbacks != null)
                            for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                                callback.onGetOrgGroupsSuccess(callBackId,
                                        orgGroups);
                            }
                    }
                });
    }

    /**
     * @param orgGroup orgGroup.id,orgGroup.name,employeeId
     */
    public void createOrgGroup(final long callBackId, final OrgGroup orgGroup,
                               String employeeId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Without a group id nothing is sent and no callback fires. Only onApiFinished marks the
        // end.
        if (orgGroup == null || TextUtils.isEmpty(orgGroup.getId())) {
            onApiFinished();
            return;
        }
        params.put("group.id", orgGroup.getId());
        // An empty name shows a message to the user and stops before any request.
        if (TextUtils.isEmpty(orgGroup.getName())) {
            showMessage(com.zalmevel.teams.R.string.message_group_name_error);
            onApiFinished();
            return;
        }
        params.put("group.name", orgGroup.getName());
        // employeeId is optional and is left out of the request when empty.
        if (!TextUtils.isEmpty(employeeId))
            params.put("employeeId", employeeId);
        filterNullValue(params);
        mEmployeeService.createOrgGroup(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealCreateOrgGroupResult(orgGroup, callBackId, jsonObject);
            }
        });
    }

    /**
     * Stores the group that was sent, not the one parsed from the reply, and only when the reply
     * parsed to a non-null group. The channel row is also built from the sent group, while
     * callbacks receive the parsed one. onApiFinished runs on every path, even after an exception.
     */
    private void dealCreateOrgGroupResult(OrgGroup orgGroup, long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                Gson gson = new Gson();
                if (jsonObject.has("group")) {
                    OrgGroup group = gson.fromJson(jsonObject.getJSONObject("group").toString(), OrgGroup.class);
                    // add group to local database
                    // insert Group
                    if (group != null)
                        insertOrgGroup(orgGroup);
                    // This channel is inserted even when the parsed group came back null.
                    Channel channel = new Channel();
                    channel.setId(orgGroup.getId());
                    channel.setCreateTime(orgGroup.getCreateTime());
                    channel.setCreator(orgGroup.getCreator());
                    channel.setMember(orgGroup.getMember());
                    channel.setName(orgGroup.getName());
                    channel.setUserCount(orgGroup.getCount());
                    ChannelDao.getInstance(mContext).insertChannel(channel);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onCreateOrgGroupSuccess(callBackId, group);
                        }
                    }
                } else {
                    // A reply without "group" counts as failure, and any local row with the sent
                    // id is deleted.
                    deleteOrgGroup(orgGroup.getId());
                    if (employeeManageCallbacks != null)
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onCreateOrgGroupFailed(callBackId, orgGroup);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void modifyOrgGroup(final long callBackId, final OrgGroup orgGroup) {
        if (orgGroup == null || TextUtils.isEmpty(orgGroup.getId())) {
            onApiFinished();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("group.id", orgGroup.getId());
        // Only the name can be changed here. With an empty name the request carries just the group
        // id.
        if (!TextUtils.isEmpty(orgGroup.getName())) {
            params.put("propertyName", "name");
            params.put("group.name", orgGroup.getName());
        }
        filterNullValue(params);
        mEmployeeService.modifyOrgGroup(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealModifyOrgGroupResult(orgGroup, callBackId, jsonObject);
            }
        });
    }

    private void dealModifyOrgGroupResult(OrgGroup orgGroup, long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                Gson gson = new Gson();
                if (jsonObject.has("group")) {
                    OrgGroup group = gson.fromJson(jsonObject.getJSONObject("group").toString(), OrgGroup.class);
                    // add group to local database
                    if (group != null)
                        updateOrgGroup(group);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onUpdateOrgGroupSuccess(callBackId,
                                    group);
                        }
                    }
                } else {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onUpdateOrgGroupFailed(callBackId, orgGroup);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void destroyOrgGroup(final long callBackId, final OrgGroup orgGroup) {
        if (orgGroup == null || TextUtils.isEmpty(orgGroup.getId())) {
            onApiFinished();
            return;
        }
        mEmployeeService.destroyOrgGroup(orgGroup.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                if (jsonObject != null)
                    try {
                        // Any "actionMsg" in the reply is read as a refusal: failure callbacks
                        // fire and the local group is kept.
                        if (jsonObject.has("actionMsg")) {
                            if (employeeManageCallbacks != null) {
                                for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                                    callback.onDeleteOrgGroupFailed(callBackId,
                                            orgGroup);
                                }
                            }
                            return;
                        } else {
                            // The local group is removed only after a reply without "actionMsg".
                            // No success callback fires in either case.
                            deleteOrgGroup(orgGroup.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                onApiFinished();
            }
        });
    }


    public void addUserForOrgGroup(String groupId, String employeeId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(employeeId)) {
            onApiFinished();
            return;
        }
        mEmployeeService.addUserForOrgGroup(groupId, employeeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The reply body is not read, and local group membership is not changed by this
                // call.
                onApiFinished();
            }
        });
    }

    public void destroyUserForOrgGroup(String groupId, String employeeId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(employeeId)) {
            onApiFinished();
            return;
        }
        mEmployeeService.destroyUserForOrgGroup(groupId, employeeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The reply body is not read, and local group membership is not changed by this
                // call.
                onApiFinished();
            }
        });
    }

    @Override
    public void insertUser(ArrayList<EmployeeInfo> employee) {
        employeeService.insertUser(employee);
    }

    @Override
    public ArrayList<EmployeeInfo> loadUserByIds(Collection<String> ids) {
        return employeeService.loadUserByIds(ids);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers() {
        return employeeService.loadAllUsers();
    }

    /**
     * No schedulers are applied, so the query runs on whichever thread subscribes. A failing query
     * reaches onError.
     */
    public Observable<List<EmployeeInfo>> rxAllUsers() {
        return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadAllUsers());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public EmployeeInfo loadUser(String id) {
        return employeeService.loadUser(id);
    }

    /**
     * Unlike rxAllUsers, this sets io and main-thread schedulers itself. Whatever loadUser returns
     * is passed to onNext unchanged.
     */
    public Observable<EmployeeInfo> rxLoadUser(final String id) {
        return Observable.create(new Observable.OnSubscribe<EmployeeInfo>() {
            @Override
            public void call(Subscriber<? super EmployeeInfo> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadUser(id));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<EmployeeInfo>> rxLoadUserByDepartmentId(String departmentId, boolean includeResign) {
        // Wraps the one id in a single-element list and shares the department query path.
        return rxLoadUserByDepartmentIds(Collections.singletonList(departmentId), includeResign);
    }

    /**
     * Runs on an io thread and delivers on the main thread. Query exceptions reach onError.
     */
    public Observable<ArrayList<EmployeeInfo>> rxLoadUserByDepartmentIds(final List<String> ids,
                                                                         final boolean includeResign) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {

            @Override
            public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadUsersByDepartmentIds(ids,
                            includeResign));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public EmployeeInfo loadAvatarById(String employeeId) {
        return employeeService.loadAvatarById(employeeId);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAvatarByIds(List<String> ids) {
        return employeeService.loadAvatarByIds(ids);
    }

    /**
     * The share entry methods pass straight through to shareEntryService.
     */
    @Override
    public void insertShareEntry(ArrayList<ShareEntry> sharedEntries) {
        shareEntryService.insertShareEntry(sharedEntries);
    }

    @Override
    public long insertShareEntry(ShareEntry shareEntry) {
        return shareEntryService.insertShareEntry(shareEntry);
    }

    @Override
    public int updateShareEntry(ShareEntry shareEntry) {
        return shareEntryService.updateShareEntry(shareEntry);
    }

    @Override
    public int deleteShareEntry(String shareEntryId) {
        return shareEntryService.deleteShareEntry(shareEntryId);
    }

    @Override
    public boolean existShareEntry(String shareEntryId) {
        return shareEntryService.existShareEntry(shareEntryId);
    }

    @Override
    public ArrayList<ShareEntry> loadAllShareEntry() {
        return shareEntryService.loadAllShareEntry();
    }

    @Override
    public ShareEntry loadShareEntry(String shareEntryId) {
        return shareEntryService.loadShareEntry(shareEntryId);
    }

    @Override
    public ArrayList<ShareEntry> loadShareEntryByIds(String userId) {
        return shareEntryService.loadShareEntryByIds(userId);
    }

    @Override
    public ArrayList<ShareEntry> loadShareEntryByIds(
            ArrayList<String> shareEntryIds) {
        return shareEntryService.loadShareEntryByIds(shareEntryIds);
    }

    @Override
    public int deleteShareEntryByTargetId(String targetId) {
        return shareEntryService.deleteShareEntryByTargetId(targetId);
    }

    @Override
    public int deleteShareEntryByOwnerIdAndType(String ownerId,
                                                com.zalmevel.teams.model.Module targetType) {
        return shareEntryService.deleteShareEntryByOwnerIdAndType(ownerId,
                targetType);
    }

    @Override
    public int deleteShareEntryByTargetIdAndType(String targetId,
                                                 ShareEntry.ShareType shareType) {
        return shareEntryService.deleteShareEntryByTargetIdAndType(targetId,
                shareType);
    }

    @Override
    public ArrayList<ShareEntry> loadShareEntriesByTargetId(String targetId) {
        return shareEntryService.loadShareEntriesByTargetId(targetId);
    }

    /**
     * Returns an empty string, never null, when no user with this id is stored.
     */
    public String getUserName(String id) {
        EmployeeInfo user = loadUser(id);
        return user != null ? user.getUsername() : "";
    }

    @Override
    public ArrayList<EmployeeInfo> loadSubordinate(String userId) {
        return employeeService.loadSubordinate(userId);
    }

    @Override
    public ArrayList<EmployeeInfo> loadSubordinate(String userId,
                                                   boolean includeResign) {
        return employeeService.loadSubordinate(userId, includeResign);
    }

    /**
     * Like rxAllUsers, no schedulers are applied here.
     */
    public Observable<List<EmployeeInfo>> rxSubordinates(final String userId) {
        return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {

            @Override
            public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadSubordinate(userId));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        });
    }

    /**
     * Keeps only the entries for which isSuperior(mContext, info) holds, in their original order.
     */
    @Override
    public ArrayList<EmployeeInfo> loadOtherSubordinate(String userId) {
        ArrayList<EmployeeInfo> emps = employeeService.loadOtherSubordinate(
                userId);
        ArrayList<EmployeeInfo> infos = new ArrayList<EmployeeInfo>();
        for (EmployeeInfo info : emps) {
            if (isSuperior(mContext, info)) {
                infos.add(info);
            }
        }
        return infos;
    }

    public void getSubordinate(long callbackId, String employeeId) {
        // An empty includeLeader makes the result also get cached as the subordinate id list.
        getSubordinate(callbackId, employeeId, "");
    }

    public void getUnfinishWatchCount(final long callBackId) {
        mEmployeeService.getUnfinishWatchCount("yes").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetUnfinishWatchCountResult(callBackId, jsonObject);
            }
        });
    }

    /**
     * Either count is null when its key is missing. If a key holds something other than a JSON
     * object, optJSONObject returns null and toString throws. The catch then skips the callbacks,
     * but onApiFinished still runs.
     */
    private void dealGetUnfinishWatchCountResult(long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                Gson gson = new Gson();
                PersonCountVo unfinishCount = null, watchedCount = null;
                if (jsonObject.has("unfinishCount")) {
                    unfinishCount = gson.fromJson(jsonObject.optJSONObject("unfinishCount").toString(), PersonCountVo.class);
                }
                if (jsonObject.has("watchedCount")) {
                    watchedCount = gson.fromJson(jsonObject.optJSONObject("watchedCount").toString(), PersonCountVo.class);
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onReturnUnFinishWatchCount(
                                callBackId, unfinishCount, watchedCount);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void getSubordinate(final long callbackId, final String employeeId, final String includeLeader) {
        mEmployeeService.getSubordinate(employeeId, includeLeader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetSubordinateResult(employeeId, includeLeader, callbackId, jsonObject);
            }
        });
    }

    /**
     * Replies whose "userId" differs from the requested employeeId are dropped without a callback.
     * This keeps a late reply for another employee from reaching listeners, and onApiFinished
     * still runs.
     */
    private void dealGetSubordinateResult(String employeeId, String includeLeader, long callbackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("subordinates") && jsonObject.has("userId") && jsonObject.getString("userId").equals(employeeId)) {
                JSONArray obj = jsonObject.getJSONArray("subordinates");
                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<EmployeeInfo> employeeInfos = gson.fromJson(obj.toString(), type);
                // Invited employees are renamed and ids cached only for an empty includeLeader.
                // Otherwise the list goes to callbacks exactly as parsed.
                if (TextUtils.isEmpty(includeLeader)) {
                    // save subordinate
                    ArrayList<String> ids = new ArrayList<>();

                    for (EmployeeInfo emp : employeeInfos) {
                        ids.add(emp.getId());
                        // 下级列表处理未激活的人员
                        if (EmployeeInfo.EmployeeStatus.invited.name().equals(emp.getStatus())) {
                            String name = emp.getName();
                            name = Utility.cutInactiveString(mContext, name);
                            emp.setName(name);
                            // Name and username get the same value from Utility.cutInactiveString,
                            // so both display fields match.
                            emp.setUsername(name);
                        }
                    }
                    // Saves the ids comma-joined under employeeId plus "Subordinate". For employee
                    // "u1" with subordinates "a" and "b", the key is "u1Subordinate" and the value
                    // is "a,b".
                    SharedPreferencesUtil.saveData(mContext,
                            employeeId + "Subordinate",
                            TextUtils.join(",", ids));
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetSubordinatesSuccess(callbackId,
                                employeeInfos);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }


}
