/*
 * Keeps the follow relations between users and other objects in step between a remote service and
 * a local watch table, and reports the results to registered listeners. Each network call goes
 * through the Retrofit-created WatchingService on the io scheduler. Its JSON reply is handled on
 * the Android main thread, where it may rewrite rows through WatchDao and load user records
 * through EmployeeDao before calling every IWatchingManageCallback in registration order. Most
 * reply handlers end by sending onApiFinished to all listeners. A process-wide instance is reached
 * through getInstance, and a listener must be registered on that same instance by the time a reply
 * arrives to hear about it. The remaining public methods pass local queries and edits straight
 * through to WatchDao.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.db.WatchDao;
import com.zalmevel.teams.db.impl.IWatchingService;
import com.zalmevel.teams.logic.impl.IWatchingManageCallback;
import com.zalmevel.teams.logic.service.WatchingService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WatchingManage extends BaseManage implements IWatchingService {

    /**
     * Shared instance handed out by getInstance; it is replaced, not reused, whenever
     * isNeedReSetup() reports true.
     */
    @SuppressLint("StaticFieldLeak")
    private static WatchingManage watchingManage;
    /**
     * Used to attach the stored user record of the owner to each Watch built from a reply.
     */
    private EmployeeDao employeeDao;

    /**
     * Listeners notified by every reply handler in the order they were added. Because this is an
     * ArrayList, adding one listener twice makes it hear each event twice, and a single remove
     * drops only one occurrence.
     */
    private List<IWatchingManageCallback> watchingManageCallbacks;
    /**
     * Retrofit proxy for the remote follow endpoints; every request method below subscribes to one
     * of its observables.
     */
    private WatchingService mWatchingService;

    /**
     * Local watch table. Each instance builds its own WatchDao from the application context.
     */
    private WatchDao watchDao;

    /**
     * The DAOs get the application context rather than the passed context, and the instance starts
     * with an empty listener list.
     */
    public WatchingManage(Context context) {
        super(context);
        this.watchingManageCallbacks = new ArrayList<>();
        Context applicationContext = context.getApplicationContext();
        this.mWatchingService = RetrofitHelper.createApi(WatchingService.class);
        watchDao = new WatchDao(applicationContext);
        employeeDao = EmployeeDao.getInstance(applicationContext);
    }

    /**
     * Double-checked creation: the outer test skips the lock on the common path, and the repeated
     * test inside the lock keeps two racing threads from both building an instance. When
     * isNeedReSetup() is true, a fresh instance with an empty listener list replaces the old one,
     * so listeners registered earlier are no longer called.
     */
    public static WatchingManage getInstance(Context context) {
        if (watchingManage == null || watchingManage.isNeedReSetup()) {
            synchronized (WatchingManage.class) {
                if (watchingManage == null || watchingManage.isNeedReSetup()) {
                    watchingManage = new WatchingManage(context);
                }
            }
        }

        return watchingManage;
    }

    /**
     * A listener receives the events of every request, not only of the ones it started, so it has
     * to pick out what it cares about; apart from the cb value, no callback names its request.
     */
    public void regWatchingManageListener(IWatchingManageCallback listener) {
        this.watchingManageCallbacks.add(listener);
    }

    public void unRegWatchingManageListener(IWatchingManageCallback listener) {
        this.watchingManageCallbacks.remove(listener);
    }

    /**
     * The spellings some callers use for getInstance, unRegWatchingManageListener and
     * getFansByUserId.
     */
    public static WatchingManage getInstatnce(Context context) {
        return getInstance(context);
    }

    public void unregWatchingManageListener(IWatchingManageCallback listener) {
        unRegWatchingManageListener(listener);
    }

    public void getFansbyuserId(String userId) {
        getFansByUserId(userId);
    }

    /**
     * Loads the people that userId follows, mirrors them into the local watch table and reports
     * them. A currPage that is not positive becomes page 1, and a pageSize below 1 becomes 1000.
     * The public overloads pass -1 and -1, so they request page 1 with 1000 entries.
     */
    private void getUserFollows(final String userId, final boolean isGetEmployeeList, int pageSize, int currPage) {
        mWatchingService.getUserFollows(userId, (currPage > 0 ? currPage : 1), (pageSize >= 1 ? pageSize : 1000), false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures raised in the observable only reach this method; they are
                        // printed, and no listener is called, not even onApiFinished.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            try {
                                // When the base check reports an action message, the override
                                // below has already passed it to onApiPermissionError if its code
                                // is non-zero. The page is then not read, but onApiFinished is
                                // still sent.
                                if (isApiHasActionMessage("", response)) {
                                    onApiFinished();
                                    return;
                                }
                                // The expected shape is page.result holding an array; a missing
                                // key throws JSONException, which skips all local changes and
                                // callbacks.
                                JSONObject object = response
                                        .getJSONObject("page");
                                JSONArray arr = object
                                        .getJSONArray("result");
                                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                                }.getType();
                                // Gson maps the result array straight into EmployeeInfo objects.
                                // An empty array still clears the user's watches below and reports
                                // empty lists.
                                ArrayList<EmployeeInfo> temps = new Gson().fromJson(arr.toString(), type);
                                ArrayList<EmployeeInfo> employees = new ArrayList<>();
                                ArrayList<Watch> watchs = new ArrayList<>();
                                // Each entry becomes one Watch whose owner is the queried user
                                // (userId) and whose target is the followed person.
                                for (EmployeeInfo employeeInfo : temps) {
                                    //未激活用户截取显示名称
                                    if (EmployeeInfo.EmployeeStatus.invited.name().equals(employeeInfo.getStatus())) {
                                        // Both name and username receive the shortened text from
                                        // Utility.cutInactiveString.
                                        String name = employeeInfo.getName();
                                        name = Utility.cutInactiveString(mContext, name);
                                        employeeInfo.setName(name);
                                        employeeInfo.setUsername(name);
                                    }

                                    Watch watch = new Watch();
                                    watch.setTargetId(employeeInfo.getId());
                                    watch.setType(Module.user);
                                    // The owner record is looked up again for every entry. When it
                                    // is absent or has no id, a record carrying userId as its id
                                    // is used, so the Watch still names its owner.
                                    EmployeeInfo user = employeeDao.loadUser(userId);
                                    if (user == null) {
                                        user = new EmployeeInfo();
                                    }
                                    if (TextUtils.isEmpty(user.getId())) {
                                        user.setId(userId);
                                    }
                                    watch.setUser(user);
                                    // The relation sorts the entry: approved goes to both lists,
                                    // unapproved and none go only to the watch list, and any other
                                    // value, null included, goes to neither. Example: relations
                                    // approved, unapproved and foo give three parsed entries, two
                                    // watches and one employee.
                                    if (Watch.RelationStatus.approved.name().equals(employeeInfo.getRelation())) {
                                        watch.setRelationStatus(Watch.RelationStatus.approved);
                                        watchs.add(watch);
                                        employees.add(employeeInfo);
                                    } else if (Watch.RelationStatus.unapproved.name().equals(employeeInfo.getRelation())) {
                                        watch.setRelationStatus(Watch.RelationStatus.unapproved);
                                        watchs.add(watch);
                                    } else if (Watch.RelationStatus.none.name().equals(employeeInfo.getRelation())) {
                                        watch.setRelationStatus(Watch.RelationStatus.none);
                                        watchs.add(watch);
                                    }
                                }

                                // Clearing all of userId's user-type watches before the insert
                                // makes the table take on this reply's watches instead of adding
                                // them to stale ones, so follows dropped on the server also
                                // disappear locally.
                                deleteWatch(userId, Module.user);
                                insertWatch(watchs);

                                if (watchingManageCallbacks != null) {
                                    for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                        // isGetEmployeeList picks the payload: the approved
                                        // EmployeeInfo list, or every Watch built above.
                                        if (isGetEmployeeList) {
                                            listener.ongetUderfollowsSuccess(employees);
                                        } else {
                                            listener.onGetUserFollowsSuccess(watchs);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after success and after a caught JSONException, but not after
                        // the action-message return above, which sends its own onApiFinished.
                        onApiFinished();
                    }
                });
    }

    /**
     * Public entry point with the default paging of page 1 and 1000 entries.
     */
    public void getUserFollows(final String userId, final boolean isGetEmployeeList) {
        getUserFollows(userId, isGetEmployeeList, -1, -1);
    }

    /**
     * Defaults to reporting Watch objects rather than the employee list.
     */
    public void getUserFollows(final String userId) {
        getUserFollows(userId, false);
    }

    public void getFansByUserId(final String userId) {
        getFansByUserId(userId, -1, -1);
    }

    /**
     * Loads the followers of userId and reports those whose relation is not unapproved or none;
     * the paging defaults match getUserFollows. Unlike that method, it neither checks for an
     * action message nor writes to the local watch table.
     */
    private void getFansByUserId(final String userId, int pageSize, int currPage) {
        mWatchingService.getFansByUserId(userId, (currPage > 0 ? currPage : 1), (pageSize >= 1 ? pageSize : 1000)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {
                            JSONObject object;
                            try {
                                object = response
                                        .getJSONObject("page");
                                JSONArray arr = object
                                        .getJSONArray("result");
                                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                                }.getType();
                                // An empty result array yields an empty list for
                                // ongetFansbyUserId.
                                ArrayList<EmployeeInfo> employees = new Gson().fromJson(arr.toString(), type);
                                // An explicit Iterator lets entries be removed while walking the
                                // list; removing inside a for-each loop would throw
                                // ConcurrentModificationException.
                                for (Iterator<EmployeeInfo> iterator = employees.iterator(); iterator.hasNext(); ) {
                                    EmployeeInfo employeeInfo = iterator.next();
                                    Watch watch = new Watch();
                                    watch.setTargetId(employeeInfo.getId());
                                    watch.setType(Module.user);
                                    watch.setUser(employeeDao.loadUser(userId));
                                    // Only unapproved and none are removed, so approved entries
                                    // and entries with any other or missing relation stay.
                                    // Example: approved, unapproved, none and null leave the first
                                    // and the last.
                                    if (Watch.RelationStatus.approved.name().equals(employeeInfo.getRelation())) {
                                        //只保留已通过的粉丝
                                    } else if (Watch.RelationStatus.unapproved.name().equals(employeeInfo.getRelation())) {
                                        iterator.remove();
                                    } else if (Watch.RelationStatus.none.name().equals(employeeInfo.getRelation())) {
                                        iterator.remove();
                                    }
                                }

                                if (watchingManageCallbacks != null) {
                                    for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                        listener.ongetFansbyUserId(employees);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    //获取消息中心和我关注的未读数
    public void getNewsCount() {
        // Fetches the unread counters, copies them into a MessageCount for the logged-in user, and
        // then broadcasts that they changed.
        mWatchingService.getNewsCount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {
                            try {
                                if (isApiHasActionMessage("", response)) {
                                    onApiFinished();
                                    return;
                                }
                                // Each counter read with getInt is required: one missing or
                                // non-numeric key throws JSONException, which skips the
                                // MessageCount update and the broadcast. Only newuserCount and
                                // commentMeCount are optional and default to 0.
                                int newItemCount = response
                                        .getInt("newitemCount");
                                int newcommentCount = response
                                        .getInt("newcommentCount");
                                int unfinishCount = response
                                        .getInt("unfinishCount");
                                int watchedCount = response
                                        .getInt("watchedCount");
                                int newfinishedCount = response
                                        .getInt("newfinishCount");
                                int remindCount = response
                                        .getInt("remindCount");
                                int followCount = response
                                        .getInt("followCount");
                                int applyjoinCount = response
                                        .getInt("applyJoinCount");
                                int unreadbolgCount = response
                                        .getInt("unreadBlogCount");
                                int shareJoinCount = response
                                        .getInt("shareJoinCount");
                                int newUserCount = 0;
                                if(response.has("newuserCount")){
                                    newUserCount = response
                                            .getInt("newuserCount");
                                }
                                int wechatCount = response
                                        .getInt("wechatCount");
                                int commentMeCount = 0;
                                if(response.has("commentMeCount")){
                                    commentMeCount = response
                                            .getInt("commentMeCount");
                                }

                                // Some response keys differ from the setters they feed: atmeCount
                                // goes to setAtmyCount, replayMeCount to setReplymeCount and
                                // commentMeCount to setUnreadBlogComment.
                                int unread_atme = response
                                        .getInt("atmeCount");
                                int unread_notice = response
                                        .getInt("unreadPlacard");
                                int replymeCount = response
                                        .getInt("replayMeCount");
                                // The counts are assigned to the user id saved at login, not to
                                // any id in the reply.
                                String userId = SharedPreferencesUtil
                                        .getLoginUserId(mContext);

                                MessageCount messageCount = new MessageCount(userId, mContext);
                                messageCount.setNewItemCount(newItemCount);
                                messageCount.setNewCommentCount(newcommentCount);
                                messageCount.setUnfinishedCount(unfinishCount);
                                messageCount.setWatchedCount(watchedCount);
                                messageCount.setNewFinishedCount(newfinishedCount);
                                messageCount.setRemindCount(remindCount);
                                messageCount.setFollowCount(followCount);
                                messageCount.setApplyjoinCount(applyjoinCount);
                                messageCount.setUnreadbolgCount(unreadbolgCount);
                                messageCount.setShareJoinCount(shareJoinCount);
                                messageCount.setNewUserCount(newUserCount);
                                messageCount.setWechatCount(wechatCount);
                                messageCount.setUnreadBlogComment(commentMeCount);
                                messageCount.setUnreadPlacard(unread_notice);
                                messageCount.setAtmyCount(unread_atme);
                                messageCount.setReplymeCount(replymeCount);

                                // The broadcast carries no counts itself. It comes after the
                                // setters, so it is only sent once every counter in the reply has
                                // been read.
                                sendCountToUI(mContext);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * The parameter shadows the mContext field; the intent has only an action and no extras.
     */
    private void sendCountToUI(Context mContext) {
        mContext.sendBroadcast(new Intent("com.zalmevel.teams.GET_NEWS_COUNT"));
    }


    /**
     * Asks the server for fansId to follow targetUserId, then records the result in the local
     * table and reports it with onFollowPeopleSuccess.
     */
    public void applyWatchUser(final String targetUserId, final String fansId) {
        //关注对方
        mWatchingService.applyWatchUser(targetUserId, fansId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {
                            try {
                                // getString throws when relation is absent, which skips the local
                                // update and the callbacks. Only the exact value approved gives
                                // approved; anything else, such as none, is recorded as
                                // unapproved.
                                String relation = response.getString("relation");
                                Watch.RelationStatus status = Watch.RelationStatus.unapproved;
                                if (Watch.RelationStatus.approved.name().equals(relation)) {
                                    status = Watch.RelationStatus.approved;
                                }

                                // The pair's existing rows are deleted before the insert, so the
                                // table is not left holding both the old and the new relation.
                                deleteWatch(fansId, targetUserId, Module.user);
                                Watch watch = new Watch();

                                watch.setTargetId(targetUserId);
                                watch.setType(Module.user);
                                watch.setRelationStatus(status);
                                // The owner is whatever EmployeeDao returns for fansId, with no
                                // fallback record here, unlike insertWatch(String, String,
                                // Module).
                                watch.setUser(employeeDao.loadUser(fansId));

                                insertWatch(watch);

                                if (watchingManageCallbacks != null) {
                                    for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                        listener.onFollowPeopleSuccess(watch,status);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Undoes a follow of targetUserId by fansId. The reply body is not inspected, so any non-null
     * reply counts as success.
     */
    public void cancelWatchUser(final String targetUserId, final String fansId) {
        mWatchingService.cancelWatchUser(targetUserId, fansId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {

                            // Instead of only deleting, a row with relation none is written back,
                            // so a local lookup for this pair finds an explicit no-relation entry.
                            deleteWatch(fansId, targetUserId, Module.user);

                            Watch watch = new Watch();

                            watch.setTargetId(targetUserId);
                            watch.setType(Module.user);

                            watch.setRelationStatus(Watch.RelationStatus.none);

                            watch.setUser(employeeDao.loadUser(fansId));

                            insertWatch(watch);
                            if (watchingManageCallbacks != null) {
                                for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                    listener.onUnFollowPeopleSuccess(watch);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * employeeInfo is dereferenced before the request is made, so it must not be null. Its id is
     * the second argument to the service, and the object itself is handed back to the listeners.
     */
    public void deleteFans(final String fansId, final EmployeeInfo employeeInfo) {
        mWatchingService.deleteFans(fansId, employeeInfo.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {
                            try {
                                String relation = "";
                                boolean needReFollow = false;
                                // needReFollow is true exactly when the reply has a relation key,
                                // and relation is then that key's value; otherwise listeners get
                                // false and an empty string. The local watch table is not changed
                                // here.
                                if (response.has("relation")) {
                                    relation = response.getString("relation");
                                    needReFollow = true;
                                }
                                if (watchingManageCallbacks != null) {
                                    for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                        listener.onDeleteFansSuccess(needReFollow, relation, employeeInfo);

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        onApiFinished();
                    }
                });
    }

    /**
     * @param targetId 关注对象id
     * @param type     模块名
     */
    public void putFollow(final String targetId, final Module type) {
        putFollow(targetId, type, 0);
    }

    /**
     * A cb of 0 selects onPutFollowSuccess; any other value is passed back unchanged through
     * followSuccess(cb). Example: putFollow(id, type, 42) ends with followSuccess(42).
     */
    public void putFollow(final String targetId, final Module type, final long cb) {
        String typeStr = "";
        // Only marketActivity is sent lowercased; every other module goes by its enum name as
        // written.
        if (type == Module.marketActivity) {
            typeStr = type.name().toLowerCase();
        } else {
            typeStr = type.name();
        }

        // Form data reports use their own endpoint and never reach modifyFollow; the same cb rule
        // applies there.
        if (type == Module.formdatareport) {
            addWatchFormDataReport(targetId, cb);
            return;
        }

        mWatchingService.modifyFollow(targetId, typeStr, "PUT").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {
                            JSONObject object;
                            try {
                                // When the base check reports an action message, this returns at
                                // once, so neither onApiFinished nor a success callback is sent
                                // for this reply.
                                if (isApiHasActionMessage(targetId, response)) return;

                                // If the reply includes a stream, a local watch is stored for the
                                // stream's operating user and target, always as Module.task
                                // whatever type was requested.
                                if (response.has("stream")) {
                                    object = response.getJSONObject("stream");
                                    Stream stream = new Gson().fromJson(object.toString(), Stream.class);

                                    insertWatch(stream.getOptUser().getId(), stream.getTargetId(), Module.task);
                                }

                                if (cb != 0) {
                                    if (watchingManageCallbacks != null) {
                                        for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                            listener.followSuccess(cb);
                                        }
                                    }
                                } else {
                                    if (watchingManageCallbacks != null) {
                                        for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                            listener.onPutFollowSuccess();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * @param targetId 关注对象id
     * @param type     模块名
     */
    public void deleteFollow(final String targetId, final Module type) {
        deleteFollow(targetId, type, 0);
    }

    /**
     * Mirrors putFollow: the same type-name rule and form data report branch, the DELETE verb, and
     * unFollowSuccess(cb) or onDeleteFollowSuccess on success.
     */
    public void deleteFollow(final String targetId, final Module type, final long cb) {
        String typeStr = "";
        if (type == Module.marketActivity) {
            typeStr = type.name().toLowerCase();
        } else {
            typeStr = type.name();
        }
        if (type == Module.formdatareport) {
            cancelWatchFormDataReport(targetId, cb);
            return;
        }
        mWatchingService.modifyFollow(targetId, typeStr, "DELETE").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {
                            JSONObject object;
                            try {
                                if (isApiHasActionMessage(targetId, response)) return;

                                if (response.has("stream")) {
                                    object = response.getJSONObject("stream");
                                    Stream stream = new Gson().fromJson(object.toString(), Stream.class);

                                    // Removes the task-type row for the stream's operating user
                                    // and target, the reverse of what putFollow stores.
                                    deleteWatch(stream.getOptUser().getId(), stream.getTargetId(), Module.task);
                                }

                                if (cb != 0) {
                                    if (watchingManageCallbacks != null) {
                                        for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                            listener.unFollowSuccess(cb);
                                        }
                                    }
                                } else {
                                    if (watchingManageCallbacks != null) {
                                        for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                            listener.onDeleteFollowSuccess();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Follows a form data report by id. It leaves the local watch table alone but reports success
     * through the same cb split as putFollow.
     */
    public void addWatchFormDataReport(final String targetId, final long cb) {
        mWatchingService.addWatchFormDataReport(targetId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {
                            try {
                                if (isApiHasActionMessage(targetId, response)) return;
                                if (cb != 0) {
                                    if (watchingManageCallbacks != null) {
                                        for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                            listener.followSuccess(cb);
                                        }
                                    }
                                } else {
                                    if (watchingManageCallbacks != null) {
                                        for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                            listener.onPutFollowSuccess();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Counterpart of addWatchFormDataReport: unFollowSuccess(cb) when cb is non-zero, otherwise
     * onDeleteFollowSuccess.
     */
    public void cancelWatchFormDataReport(final String targetId, final long cb) {
        mWatchingService.cancelWatchFormDataReport(targetId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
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
                        if (response != null) {
                            try {
                                if (isApiHasActionMessage(targetId, response)) return;
                                if (cb != 0) {
                                    if (watchingManageCallbacks != null) {
                                        for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                            listener.unFollowSuccess(cb);
                                        }
                                    }
                                } else {
                                    if (watchingManageCallbacks != null) {
                                        for (IWatchingManageCallback listener : watchingManageCallbacks) {
                                            listener.onDeleteFollowSuccess();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Answered from the local table only, so it reflects the last synced state rather than the
     * server's.
     */
    public String getRelationById(String selfId, String targetId) {
        return watchDao.getRelationbyid(selfId, targetId);
    }

    /**
     * Before leaving the verdict to BaseManage, passes any actionMsg with a non-zero code to every
     * listener's onApiPermissionError, with apiInfo as context. An actionMsg with code 0 is parsed
     * but not reported.
     */
    @Override
    protected boolean isApiHasActionMessage(String apiInfo, JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("actionMsg")) {
            JSONObject object = jsonObject.getJSONObject("actionMsg");
            ActionMessage actionMessage = new Gson().fromJson(object.toString(), ActionMessage.class);
            if (watchingManageCallbacks != null && actionMessage.getCode() != 0) {
                for (IWatchingManageCallback callback : watchingManageCallbacks) {
                    callback.onApiPermissionError(apiInfo, actionMessage);
                }
            }
        }
        return super.isApiHasActionMessage(apiInfo, jsonObject);
    }

    /**
     * Signals the end of a request to every listener, without saying which request it was or
     * whether it succeeded.
     */
    private void onApiFinished() {
        if (watchingManageCallbacks != null) {
            for (IWatchingManageCallback callback : watchingManageCallbacks) {
                callback.onApiFinished();
            }
        }
    }

    /**
     * Batch insert used by getUserFollows right after the clearing delete.
     */
    public void insertWatch(ArrayList<Watch> watchs) {
        watchDao.insert(watchs);
    }

    public int deleteWatch(String uid, String targetId, Module type) {
        return watchDao.delete(uid, targetId, type);
    }

    /***
     * 清除本地关注表中对应类型的数据
     *
     * @param type 类型 （model）
     */
    public int deleteWatch(String uid, Module type) {
        return watchDao.delete(uid, type);
    }

    public ArrayList<Watch> loadAllWatch(String uid, String targetId, Module type) {
        return watchDao.getAllWatch(uid, targetId, type);
    }

    public Watch loadWatch(String uid, String targetId, Module type) {
        return watchDao.getWatch(uid, targetId, type);
    }

    public ArrayList<Watch> loadAllWatchByTypeAndUid(String uid, Module type) {
        return watchDao.getAllWatchByTypeAndUid(uid, type);
    }

    public long insertWatch(Watch bean) {
        return watchDao.insert(bean);
    }

    /***
     * 关注对象到我的关注表里
     * @param targetId 想要关注的对象的id
     * @param type     类型
     */
    public long insertWatch(String userId, String targetId, Module type) {
        // The Watch built here gets no relation status. When EmployeeDao has no record for userId,
        // a new record carrying only that id becomes the owner; a loaded record is used as it is.
        Watch bean = new Watch();
        bean.setType(type);
        bean.setTargetId(targetId);
        EmployeeInfo user = employeeDao.loadUser(userId);
        if (user == null) {
            user = new EmployeeInfo();
            user.setId(userId);
        }

        bean.setUser(user);
        return watchDao.insert(bean);
    }

    /**
     * Synchronous local lookup that runs the DAO query on the calling thread; rxIsFollowedByUser
     * moves the same query to the io scheduler.
     */
    @Override
    public boolean isFollowedByUser(String uid, String targetId, Module type) {
        return watchDao.isFollowedByUser(uid, targetId, type);
    }

    /**
     * Runs the same lookup as isFollowedByUser on the io scheduler and delivers the answer on the
     * main thread. The query runs again for each subscription, and an exception from the DAO
     * arrives through onError instead of being thrown.
     */
    public Observable<Boolean> rxIsFollowedByUser(final String uid, final String targetId, final Module type) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    subscriber.onNext(watchDao.isFollowedByUser(uid,targetId,type));
                    subscriber.onCompleted();
                }catch (Exception e){
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * From here on, the IWatchingService overrides forward straight to WatchDao and do the same
     * work as the public helpers above, such as insertWatch, deleteWatch and loadWatch.
     */
    @Override
    public long insert(Watch bean) {
        return watchDao.insert(bean);
    }

    @Override
    public int update(Watch bean) {
        return watchDao.update(bean);
    }

    @Override
    public int delete(String uid, String targetId, Module type) {
        return watchDao.delete(uid, targetId, type);
    }

    @Override
    public int delete(String uid, Module type) {
        return watchDao.delete(uid, type);
    }

    @Override
    public void insert(ArrayList<Watch> watchs) {
        watchDao.insert(watchs);
    }

    @Override
    public int getCount() {
        return watchDao.getCount();
    }

    @Override
    public boolean isFollowedByUserForapproved(String uid, String targetId, Module type) {
        return watchDao.isFollowedByUserForapproved(uid, targetId, type);
    }

    @Override
    public ArrayList<Watch> getAllWatch(String uid, String targetId, Module type) {
        return watchDao.getAllWatch(uid, targetId, type);
    }

    @Override
    public ArrayList<Watch> getAllWatchByTypeAndUid(String uid, Module type) {
        return watchDao.getAllWatchByTypeAndUid(uid, type);
    }

    @Override
    public Watch getWatch(String uid, String targetId, Module type) {
        return watchDao.getWatch(uid, targetId, type);
    }
}
