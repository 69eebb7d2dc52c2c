/*
 * Sends calendar requests to the agenda web API and keeps a local cache of schedules in step with
 * the replies. Each public request method builds its parameters and subscribes to a Retrofit
 * observable on the io scheduler. The reply is handled on the Android main thread, where it is
 * parsed with Gson or org.json and passed to every listener in iScheduleManageCallbacks. The
 * schedule range fetches rewrite the cache on a background task: the ScheduleRepeat rows for the
 * range give the ids of the schedules to delete, then the fresh schedules and their repeat rows
 * are stored. rxLoadScheduleDays later reads that cache back for a date range. A listener gets a
 * result only if it is registered when the reply arrives, and many requests end with onApiFinished
 * so listeners can close progress UI.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.ScheduleUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.ScheduleDao;
import com.zalmevel.teams.db.ScheduleRepeatDao;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.db.impl.IscheduleRepeatService;
import com.zalmevel.teams.db.impl.IscheduleService;
import com.zalmevel.teams.logic.impl.IscheduleManageCallback;
import com.zalmevel.teams.logic.service.ScheduleService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AgendaFreeform;
import com.zalmevel.teams.model.AgendaReceipt;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.ConflictSchedule;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.NewReminder;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.Room;
import com.zalmevel.teams.model.Schdule_Days;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ScheduleFormData;
import com.zalmevel.teams.model.ScheduleForms;
import com.zalmevel.teams.model.ScheduleRepeat;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 管理日程
 */
public class ScheduleManage extends BaseManage implements IscheduleService, IscheduleRepeatService {
    /**
     * Proxy for the agenda endpoints, built by RetrofitHelper.createApi. Every request in this
     * class goes through it except queryAllRooms.
     */
    private ScheduleService mScheduleService = RetrofitHelper.createApi(ScheduleService.class);
    /**
     * Built by createRoomApi instead of createApi. In this class only queryAllRooms uses it, so
     * room listing goes through a separately configured Retrofit client.
     */
    private ScheduleService mRoomService = RetrofitHelper.createRoomApi(ScheduleService.class);

    /**
     * Backs every IscheduleService method below, which simply forward to it. It holds both the
     * cached schedules and the per-user "has data" day markers written by
     * getMultiCalendarsByBetweenDate.
     */
    private ScheduleDao scheduleDao;
    /**
     * Stores ScheduleRepeat rows (start, end, targetId). A range fetch records which schedule ids
     * it cached for that range. The next fetch of the same range reads these rows to find and
     * delete the old schedules before inserting the new ones.
     */
    private ScheduleRepeatDao repeatDao;
    /**
     * Used after each server copy of a schedule arrives. It deletes the share entries stored for
     * the schedule id and inserts the ones carried by the new copy, so the stored sharing list
     * always matches the latest reply.
     */
    private EmployeeManage employeeManage;
    /**
     * Shared instance handed out by getInstance. rxLoadScheduleDays also reads the cache through
     * this static field rather than through this. The lint warning is suppressed because a
     * Context-holding object is kept in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static ScheduleManage scheduleManage;
    /**
     * Read-side helpers for the task and contact-reminder caches. rxLoadScheduleDays is their only
     * user here; the write paths call TaskManage.getInstance and ContactRemindManage.getInstance
     * directly.
     */
    private TaskManage taskManage;
    private ContactRemindManage contactRemindManage;
    /**
     * Listeners that receive every result of this manager. The notification loops run on the main
     * thread because of observeOn. Register and unregister from the main thread too: an ArrayList
     * being iterated throws if it changes mid-loop, and that includes a listener removing itself
     * inside its own callback.
     */
    private ArrayList<IscheduleManageCallback> iScheduleManageCallbacks = new ArrayList<IscheduleManageCallback>();

    /**
     * Takes each DAO and manager singleton from mContext, which is inherited from BaseManage and
     * set by super(context). The call order matters because super must run before mContext is
     * used.
     */
    public ScheduleManage(Context context) {
        super(context);
        iScheduleManageCallbacks = new ArrayList<IscheduleManageCallback>();
        scheduleDao = ScheduleDao.getInstance(mContext);
        employeeManage = EmployeeManage.getInstance(mContext);
        taskManage = TaskManage.getInstance(mContext);
        contactRemindManage = ContactRemindManage.getInstance(mContext);
        repeatDao = ScheduleRepeatDao.getInstance(mContext);
    }

    /**
     * Double-checked creation. The unlocked test skips the lock on the common path, and the
     * repeated test inside the lock stops two threads that both saw null from building two
     * instances. When isNeedReSetup reports true, a new instance replaces the old one. Listeners
     * registered on the old object stay in the old list, so they will not hear about requests made
     * through the new instance.
     */
    public static ScheduleManage getInstance(Context context) {
        if (scheduleManage == null || scheduleManage.isNeedReSetup()) {
            synchronized (ScheduleManage.class) {
                if (scheduleManage == null || scheduleManage.isNeedReSetup()) {
                    scheduleManage = new ScheduleManage(context);
                }
            }
        }
        return scheduleManage;
    }

    /**
     * Duplicates are not filtered. Registering the same callback twice makes it receive each event
     * twice.
     */
    public void regScheduleManageListener(IscheduleManageCallback callback) {
        iScheduleManageCallbacks.add(callback);
    }

    /**
     * ArrayList.remove drops only the first matching entry. A callback registered twice stays
     * registered once after a single call.
     */
    public void unRegScheduleManageListener(IscheduleManageCallback callback) {
        iScheduleManageCallbacks.remove(callback);
    }

    /**
     * 创建日程
     *
     * @param mSchedule     日程Bean
     * @param shareId       分享人员ID列表
     * @param remindTime    提醒时间
     * @param remindType    提醒类型
     * @param remindedGroup 提醒人员
     */
    public void createSchedule(final Schedule mSchedule, final ArrayList<String> shareId, String remindTime, String remindType, String remindedGroup, String fromModule, String fromTargetId) {
        // Posts a new schedule together with its share list, optional reminder and optional source
        // link. On an accepted reply, the server's copy is cached and listeners get
        // onCreateScheduleSuccessed. On a network error, the request is kept as a draft instead.
        // shareId must be non-null because the loop below iterates it directly.
        final JSONObject params = new JSONObject();
        JSONArray jArray = new JSONArray();
        for (String shareEmployeeId : shareId) {
            jArray.put(shareEmployeeId);
        }
        Gson gson = new Gson();

        try {
            // Mutates the caller's object. Start and end are overwritten with getRealStart and
            // getRealEnd before Gson serializes it, so the posted webAgenda carries the real times
            // and the caller's Schedule keeps them afterwards.
            mSchedule.setEnd(mSchedule.getRealEnd());
            mSchedule.setStart(mSchedule.getRealStart());
            JSONObject webAgenda = new JSONObject(gson.toJson(mSchedule));
            // The source link is sent only when both values are non-empty. One value on its own is
            // dropped silently.
            if (!TextUtils.isEmpty(fromModule) && !TextUtils.isEmpty(fromTargetId)) {
                params.put("fromModule", fromModule);
                params.put("fromTargetId", fromTargetId);
            }
            // All three reminder fields are keyed on remindTime. With an empty remindTime, none is
            // sent, even if a type or group was given. With remindTime set, type and group are put
            // as given. org.json removes the key instead of storing a null value.
            if (!TextUtils.isEmpty(remindTime)) {
                params.put("entityRemindTime", remindTime);
            }
            if (!TextUtils.isEmpty(remindTime)) {
                params.put("entityRemindType", remindType);
            }
            if (!TextUtils.isEmpty(remindTime)) {
                params.put("remindedGroup", remindedGroup);
            }
            params.put("shares", jArray);
            params.put("webAgenda", webAgenda);
        } catch (JSONException err) {
            err.printStackTrace();
            onApiFinished();
            return;
        }
        Observable<JSONObject> observer = mScheduleService.createSchedule(params);
        observer.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failure path: listeners get onApiFinished but no
                        // onCreateScheduleSuccessed. A toast is shown, and the exact params are
                        // then stored through addRequestToDBAsDraft with the create endpoint path,
                        // the calendar module, and the schedule id and title. params is final so
                        // this callback can capture it.
                        onApiFinished();
                        showMessage(R.string.commit_faild_and_save_to_draft);
                        e.printStackTrace();
                        addRequestToDBAsDraft("app/agenda/createWithRemind.json", params, Module.calendar, mSchedule.getId(), mSchedule.getTitle());

                    }

                    @Override
                    public void onNext(JSONObject response) {
                        // success stays false when the response is null or cannot be parsed.
                        boolean success = false;
                        Schedule agenda = null;
                        if (response != null) {
                            try {
                                // Only a reply that isApiSuccess accepts and that contains
                                // webAgenda is parsed. Any other reply throws
                                // CreateFailedException from inside onNext.
                                if (isApiSuccess(response) && response.has("webAgenda")) {
                                    Gson gson = new Gson();
                                    JSONObject webAgenda = response.getJSONObject("webAgenda");
                                    agenda = gson.fromJson(webAgenda
                                            .toString(), Schedule.class);
                                    // The creator is copied from the submitted schedule over
                                    // whatever Gson parsed. A reminder object is created when the
                                    // reply had none, so the top-level entityRemindId is always
                                    // attached; optString yields an empty string when that key is
                                    // missing.
                                    agenda.setCreator(mSchedule.getCreator());
                                    NewReminder reminder = agenda.getEntityRemind();
                                    if (reminder == null) {
                                        reminder = new NewReminder();
                                    }
                                    reminder.setEntityRemindId(response.optString("entityRemindId"));
                                    agenda.setEntityRemind(reminder);
                                } else {
                                    throw new CreateFailedException();
                                }
                                // This cache write runs on the main thread, unlike the range
                                // fetches, which write on a background task.
                                insertSchedule(agenda);
                                success = true;
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        }
                        Calendar mCalendarSelected;
                        mCalendarSelected = Calendar.getInstance();
                        mCalendarSelected.set(Calendar.HOUR_OF_DAY, 0);
                        mCalendarSelected.set(Calendar.MINUTE, 0);
                        mCalendarSelected.set(Calendar.SECOND, 0);
                        mCalendarSelected.set(Calendar.MILLISECOND, 0);
                        mCalendarSelected.set(Calendar.HOUR_OF_DAY, 23);
                        mCalendarSelected.set(Calendar.MINUTE, 59);
                        mCalendarSelected.set(Calendar.SECOND, 59);
                        mCalendarSelected.set(Calendar.MILLISECOND, 0);
                        mCalendarSelected.clear();
                        // Listeners are told after every onNext that gets this far. When the reply
                        // was null or its parse threw JSONException, they receive agenda null and
                        // success false.
                        if (iScheduleManageCallbacks != null) {
                            for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                callback.onCreateScheduleSuccessed(agenda, success);
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 日程冲突检测
     *
     * @param queryID   请求者ID
     * @param mSchedule 日程对象
     * @param agendaIds 分享人员ID
     * @param where     检测类型，为2时不加入创建者
     */
    public void agendaConflict(final long queryID, Schedule mSchedule, ArrayList<String> agendaIds, final int where) {
        // Asks the server whether a schedule clashes with the agendas of the given people or with
        // a room booking. The result goes to onScheduleWithoutConflict or
        // onConflictRoomAndAgendas, tagged with queryID and where so the caller can match it to
        // its request. agendaIds is copied so adding the creator never changes the caller's list.
        // A null mSchedule sends an empty params object.
        final JSONObject params = new JSONObject();
        JSONArray arrays = new JSONArray();

        final ArrayList<String> ids = new ArrayList<String>();
        if (agendaIds != null) {
            ids.addAll(agendaIds);
        }
        final Gson gson = new Gson();

        if (mSchedule != null) {
            try {
                // Unless where is 2, the creator id is appended and the list goes through
                // Utility.removeDuplication. For example, shares [a, b] with creator a gives [a,
                // b, a] before that step. When where is 2, the shares are sent exactly as given:
                // no creator and no de-duplication.
                if (where != 2) {
                    String creatorId = null;
                    if (mSchedule.getCreator() != null) {
                        creatorId = mSchedule.getCreator().getId();
                    }
                    if (!TextUtils.isEmpty(creatorId)) {
                        ids.add(creatorId);
                    }

                    ArrayList<String> removeduplicationatIds = Utility.removeDuplication(ids);
                    for (String id : removeduplicationatIds) {
                        arrays.put(id);
                    }
                } else {
                    if (ids.size() > 0) {
                        for (String id : ids) {
                            arrays.put(id);
                        }
                    }
                }

                // Same mutation as in createSchedule: the caller's start and end are replaced with
                // the real values before they are read below.
                mSchedule.setStart(mSchedule.getRealStart());
                mSchedule.setEnd(mSchedule.getRealEnd());

                // Only these eleven fields are sent, built by hand. createSchedule, by contrast,
                // serializes the whole Schedule.
                JSONObject webAgenda = new JSONObject();
                webAgenda.put("allDay", mSchedule.isAllDay());
                webAgenda.put("content", mSchedule.getContent());
                webAgenda.put("end", mSchedule.getEnd());
                webAgenda.put("id", mSchedule.getId());
                webAgenda.put("place", mSchedule.getPlace());
                webAgenda.put("placeType", mSchedule.getPlaceType());
                webAgenda.put("repeat", mSchedule.isRepeat());
                webAgenda.put("roomId", mSchedule.getRoomId());
                webAgenda.put("start", mSchedule.getStart());
                webAgenda.put("title", mSchedule.getTitle());
                webAgenda.put("visibleType", mSchedule.getVisibleType());

                params.put("shares", arrays);
                params.put("webAgenda", webAgenda);

            } catch (JSONException err) {
                err.printStackTrace();
                onApiFinished();
                return;
            }
        }
        Observable<JSONObject> observer = mScheduleService.agendaConflict(params);
        observer.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    // onError only logs. Neither conflict callback nor onApiFinished fires, so a
                    // listener waiting on this query receives nothing.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }


                    @Override
                    public void onNext(JSONObject response) {

                        if (response != null) {
                            ArrayList<ConflictSchedule> conflictSchedules = new ArrayList<ConflictSchedule>();
                            // Agenda clashes are read from the confictAgendas key, spelled as in
                            // the code, and parsed straight into ConflictSchedule objects. When
                            // the key is absent, the list stays empty.
                            JSONArray jconflictSchedules = response.optJSONArray("confictAgendas");
                            if (jconflictSchedules != null) {
                                Type mType = new TypeToken<ArrayList<ConflictSchedule>>() {
                                }.getType();
                                conflictSchedules = gson.fromJson(jconflictSchedules.toString(), mType);
                            }

                            ArrayList<Room> conflictRooms = new ArrayList<Room>();
                            JSONArray jConflictRoom = response.optJSONArray("roomUsages");
                            // Each roomUsages entry wraps its room under "room". Only that inner
                            // object is kept, so the rest of each usage entry is dropped.
                            if (jConflictRoom != null && jConflictRoom.length() > 0) {
                                for (int index = 0; index < jConflictRoom.length(); index++) {
                                    JSONObject jConflictRoomDetail = jConflictRoom.optJSONObject(index);
                                    if (jConflictRoomDetail != null) {
                                        JSONObject jRoom = jConflictRoomDetail.optJSONObject("room");
                                        Type mType = new TypeToken<Room>() {
                                        }.getType();
                                        conflictRooms.add(gson.fromJson(jRoom.toString(), mType));
                                    }
                                }
                            }

                            // The no-conflict callback fires only when both lists are empty. For
                            // example, one room clash and no agenda clash leads to
                            // onConflictRoomAndAgendas with an empty schedule list and a one-room
                            // list.
                            if (conflictSchedules.isEmpty() && conflictRooms.isEmpty()) {
                                for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                    callback.onScheduleWithoutConflict(where);
                                }
                            } else {
                                for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                    callback.onConflictRoomAndAgendas(queryID, conflictSchedules, conflictRooms, where);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 获取日程
     *
     * @param queryID    请求者ID
     * @param employeeId 用户ID
     * @param start      开始时间
     * @param end        结束时间
     */
    public void getSchedules(final long queryID, final String employeeId, final long start, final long end) {
        // Fetches one employee's schedules between start and end. The parsed list goes to
        // listeners at once, while the cache rewrite runs on AsyncTask. onError only logs, without
        // onApiFinished.
        Observable<JSONObject> observer = mScheduleService.getSchedules(employeeId, start, end);
        observer.subscribeOn(Schedulers.io())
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
                        if (response != null && iScheduleManageCallbacks != null) {
                            Gson gson = new Gson();
                            try {
                                if (response.has("webAgendas")) {
                                    final ArrayList<Schedule> schedules = gson.fromJson(
                                            response.getJSONArray("webAgendas")
                                                    .toString(),
                                            new TypeToken<ArrayList<Schedule>>() {
                                            }.getType());

                                    // Background rewrite, in order: load the repeat rows for the
                                    // range to learn the ids cached last time, delete those
                                    // schedules, insert the fresh ones, replace each one's share
                                    // entries, delete the range's repeat rows, then write one row
                                    // per fresh schedule. The rows must be loaded before
                                    // repeatDao.delete; reversed, the old ids are lost and stale
                                    // schedules stay cached. An exception is only logged and
                                    // leaves the rewrite partly done.
                                    AsyncTask.execute(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              try {
                                                                  ArrayList<ScheduleRepeat> reList = repeatDao.loadScheduleRepeat(start, end);
                                                                  for (int i = 0; i < reList.size(); i++) {
                                                                      deldetedSchedule(reList.get(i).getTargetId());
                                                                  }
                                                                  insertSchedules(schedules);
                                                                  for (Schedule s : schedules) {
                                                                      employeeManage.deleteShareEntryByTargetId(s.getId());
                                                                      employeeManage.insertShareEntry(s.getShareEntrys());
                                                                  }
                                                                  repeatDao.delete(start, end);

                                                                  ArrayList<ScheduleRepeat> re = new ArrayList<ScheduleRepeat>();
                                                                  for (int i = 0; i < schedules.size(); i++) {
                                                                      Schedule s = schedules.get(i);
                                                                      ScheduleRepeat sr = new ScheduleRepeat();
                                                                      sr.setStart(s.getStart());
                                                                      sr.setEnd(s.getEnd());
                                                                      sr.setTargetId(s.getId());
                                                                      re.add(sr);
                                                                  }
                                                                  repeatDao.insert(re);
                                                              } catch (Exception e) {
                                                                  e.printStackTrace();
                                                              }
                                                          }
                                                      }
                                    );

                                    // Listeners are notified on the main thread without waiting
                                    // for the background rewrite. A listener that reads the
                                    // database right away may still see the previous contents, so
                                    // it should use the list it is given.
                                    for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                        callback.onGetSchedulesSuccessed(queryID, employeeId, schedules, start, end);
                                    }
                                }
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        }
                        // Fires for every non-throwing reply, including one without webAgendas, in
                        // which case no success callback was sent.
                        onApiFinished();
                    }
                });
    }


    /**
     * Reads one server config value for configKey and passes it to onReturnConfig. When the reply
     * has no config object, the chained optString call throws; the catch swallows it and no
     * listener hears anything. This method never calls onApiFinished, unlike queryConfigByKey.
     */
    public void queryTargetOfAgendaConfig(final long queryID, String configKey) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("configKey", configKey);

        Observable<JSONObject> observer = mScheduleService.queryBaseConfig(map);
        observer.subscribeOn(Schedulers.io())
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
                        if (response != null) {
                            try {
                                String config = response.optJSONObject("config").optString("configValue");
                                for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                    callback.onReturnConfig(queryID, config);
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loads the schedules, tasks and contact reminders linked to id for a date range. The full URL
     * is built from the mainline host, so this call leaves the agenda host that mScheduleService
     * normally uses. Schedules and contact reminders are cached in the background; tasks are only
     * passed on. Listeners hear back only for a non-null result, and onApiFinished never fires
     * here.
     */
    public void linkAgendaForCalendar(final long queryID, final String id, final long start, final long end, final String showModules) {
        Observable<JSONObject> observer = mScheduleService.getLinkAgendaForCalendar(APIConst.getCommonHost(Module.mainline) + "app/mainline/linkAgendaForCalendar.json", id, start, end, showModules);
        observer.subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject result) {
                        try {
                            final ArrayList<Schedule> schedules = new ArrayList<Schedule>();
                            final List<Task> tasks = new ArrayList<>();
                            final List<ContactRemind> contactReminds = new ArrayList<ContactRemind>();

                            if (result != null) {
                                Gson gson = new Gson();
                                if (result.has("tasks")) {
                                    JSONArray arrays = result.getJSONArray("tasks");
                                    ArrayList<Task> ts = gson.fromJson(
                                            arrays.toString(),
                                            new TypeToken<ArrayList<Task>>() {
                                            }.getType());
                                    if (ts != null && ts.size() > 0) {
                                        tasks.addAll(ts);
                                    }
                                }
                                if (result.has("webAgendas")) {
                                    JSONArray arrays = result.getJSONArray("webAgendas");
                                    ArrayList<Schedule> l = gson.fromJson(
                                            arrays.toString(),
                                            new TypeToken<ArrayList<Schedule>>() {
                                            }.getType());
                                    if (l != null && l.size() > 0) {
                                        schedules.addAll(l);
                                    }

                                    // The same list instance goes to the background writer and,
                                    // below, to the listeners. Listeners should not modify it
                                    // while the cache write may still be iterating it.
                                    final ArrayList<Schedule> finalSchedules = schedules;
                                    com.litesuits.android.async.AsyncTask.execute(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              try {
                                                                  // Same range rewrite as in getSchedules. It runs on
                                                                  // the litesuits AsyncTask executor rather than the
                                                                  // Android one.
                                                                  ArrayList<ScheduleRepeat> reList = repeatDao.loadScheduleRepeat(start, end);
                                                                  for (int i = 0; i < reList.size(); i++) {
                                                                      deldetedSchedule(reList.get(i).getTargetId());
                                                                  }
                                                                  insertSchedules(finalSchedules);
                                                                  for (Schedule s : finalSchedules) {
                                                                      employeeManage.deleteShareEntryByTargetId(s.getId());
                                                                      employeeManage.insertShareEntry(s.getShareEntrys());
                                                                  }
                                                                  repeatDao.delete(start, end);

                                                                  ArrayList<ScheduleRepeat> re = new ArrayList<ScheduleRepeat>();
                                                                  for (int i = 0; i < finalSchedules.size(); i++) {
                                                                      Schedule s = finalSchedules.get(i);
                                                                      ScheduleRepeat sr = new ScheduleRepeat();
                                                                      sr.setStart(s.getStart());
                                                                      sr.setEnd(s.getEnd());
                                                                      sr.setTargetId(s.getId());
                                                                      re.add(sr);
                                                                  }
                                                                  repeatDao.insert(re);
                                                              } catch (Exception e) {
                                                                  e.printStackTrace();
                                                              } finally {
                                                                  Thread.currentThread().interrupt();
                                                              }
                                                          }
                                                      }
                                    );

                                }
                                if (result.has("contactReminds")) {
                                    JSONArray arrays = result.getJSONArray("contactReminds");
                                    ArrayList<ContactRemind> cl = gson.fromJson(
                                            arrays.toString(),
                                            new TypeToken<ArrayList<ContactRemind>>() {
                                            }.getType());
                                    if (cl != null && cl.size() > 0) {
                                        contactReminds.addAll(cl);
                                    }

                                    // The parsed list cl, not the contactReminds copy given to
                                    // listeners, is handed to ContactRemindManage for storage on a
                                    // background thread.
                                    final ArrayList<ContactRemind> finalCl = cl;
                                    com.litesuits.android.async.AsyncTask.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                ContactRemindManage.getInstance(mContext).insertContactRemind(finalCl);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                Thread.currentThread().interrupt();
                                            }
                                        }
                                    });
                                }

                                if (iScheduleManageCallbacks != null) {
                                    for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                        callback.onlinkAgendaForCalendarSuccessed(queryID, id, schedules, tasks, contactReminds, start, end, showModules);
                                    }
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获得多人的日程
     *
     * @param queryID
     * @param deptIds     部门id
     * @param employeeIds 人员id列表
     * @param start
     * @param end
     * @param showModules
     */
    public void getMultiUserSchedules(final long queryID, final String deptIds, final List<String> employeeIds, final long start, final long end, final String showModules) {
        // Fetches schedules, tasks, contact reminders and form data for several people. A null or
        // empty id list returns at once, with no request and no onApiFinished. A single "all"
        // entry sends deptIds=all and neither deptIds from the argument nor any employeeIds.
        if (employeeIds == null || employeeIds.size() <= 0) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        if (employeeIds.size() == 1 && "all".equals(employeeIds.get(0))) {
            map.put("deptIds", "all");
        } else {
            if (!TextUtils.isEmpty(deptIds)) {
                map.put("deptIds", deptIds);
            }
            // Joins the ids with commas and then cuts the trailing comma. For example, [e1, e2,
            // e3] becomes "e1,e2,e3," and then "e1,e2,e3". The earlier empty check guarantees at
            // least one id, so the substring length is never negative.
            StringBuilder employeeId = new StringBuilder();
            for (String tt : employeeIds) {
                employeeId.append(tt).append(",");
            }
            map.put("employeeIds", employeeId.substring(0, employeeId.length() - 1));
        }
        map.put("start", start);
        map.put("end", end);
        map.put("showModules", showModules);

        // Passed through BaseManage's filterNullValue before the request, since deptIds may be
        // absent and showModules may be null. The login user id goes as a separate argument.
        filterNullValue(map);

        Observable<JSONObject> observer = mScheduleService.getMultiUserSchedules(getLoginUserId(), map);
        observer.subscribeOn(Schedulers.io())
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
                        final ArrayList<Schedule> schedules = new ArrayList<Schedule>();
                        final List<Task> tasks = new ArrayList<>();
                        final List<ContactRemind> contactReminds = new ArrayList<>();
                        final List<ScheduleForms> scheduleForms = new ArrayList<>();
                        if (response != null) {
                            // The whole reply is written to the log at warn level before parsing.
                            LogUtil.w("ScheduleManage", response.toString());
                            if (iScheduleManageCallbacks != null) {
                                Gson gson = new Gson();
                                try {
                                    // The listener list is filled synchronously from the parsed
                                    // schedules, while the same range rewrite as in getSchedules
                                    // runs later on the background executor.
                                    if (response.has("webAgendas")) {
                                        final ArrayList<Schedule> finalschedules = gson.fromJson(response.getJSONArray("webAgendas").toString()
                                                , new TypeToken<ArrayList<Schedule>>() {
                                                }.getType());
                                        schedules.addAll(finalschedules);

                                        com.litesuits.android.async.AsyncTask.execute(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  try {
                                                                      ArrayList<ScheduleRepeat> reList = repeatDao.loadScheduleRepeat(start, end);
                                                                      for (int i = 0; i < reList.size(); i++) {
                                                                          deldetedSchedule(reList.get(i).getTargetId());
                                                                      }

                                                                      insertSchedules(finalschedules);
                                                                      for (Schedule s : finalschedules) {
                                                                          employeeManage.deleteShareEntryByTargetId(s.getId());
                                                                          employeeManage.insertShareEntry(s.getShareEntrys());
                                                                      }
                                                                      repeatDao.delete(start, end);

                                                                      ArrayList<ScheduleRepeat> re = new ArrayList<ScheduleRepeat>();
                                                                      for (int i = 0; i < finalschedules.size(); i++) {
                                                                          Schedule s = finalschedules.get(i);
                                                                          ScheduleRepeat sr = new ScheduleRepeat();
                                                                          sr.setStart(s.getStart());
                                                                          sr.setEnd(s.getEnd());
                                                                          sr.setTargetId(s.getId());
                                                                          re.add(sr);
                                                                      }
                                                                      repeatDao.insert(re);
                                                                  } catch (Exception e) {
                                                                      e.printStackTrace();
                                                                  } finally {
                                                                      Thread.currentThread().interrupt();
                                                                  }
                                                              }
                                                          }
                                        );
                                    }
                                    // Unlike linkAgendaForCalendar, tasks are cached here through
                                    // TaskManage.insertTask on a background thread.
                                    if (response.has("tasks")) {
                                        final ArrayList<Task> finaltasks = gson.fromJson(response.getJSONArray("tasks").toString()
                                                , new TypeToken<ArrayList<Task>>() {
                                                }.getType());
                                        tasks.addAll(finaltasks);

                                        com.litesuits.android.async.AsyncTask.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    TaskManage.getInstance(mContext).insertTask(finaltasks);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    Thread.currentThread().interrupt();
                                                }
                                            }
                                        });
                                    }
                                    if (response.has("contactReminds")) {
                                        final ArrayList<ContactRemind> finalcontactReminds = gson.fromJson(
                                                response.getJSONArray("contactReminds")
                                                        .toString(),
                                                new TypeToken<ArrayList<ContactRemind>>() {
                                                }.getType());
                                        contactReminds.addAll(finalcontactReminds);

                                        com.litesuits.android.async.AsyncTask.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    ContactRemindManage.getInstance(mContext).insertContactRemind(finalcontactReminds);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    Thread.currentThread().interrupt();
                                                }
                                            }
                                        });
                                    }
                                    // Every form datum is stamped with the module of its freeform,
                                    // except that "flowform" becomes "workflow". For example, a
                                    // freeform with module flowform and two data entries gives
                                    // both entries the module workflow. A form missing either its
                                    // freeform or its data list is left unchanged.
                                    if (response.has("agendaFormDatas")) {
                                        ArrayList<ScheduleForms> finalScheduleForms = gson.fromJson(response.getJSONArray("agendaFormDatas")
                                                .toString(), new TypeToken<ArrayList<ScheduleForms>>() {
                                        }.getType());
                                        scheduleForms.addAll(finalScheduleForms);

                                        for (ScheduleForms form : scheduleForms) {
                                            ArrayList<ScheduleFormData> formDatas = form.getFormDatas();
                                            AgendaFreeform freeform = form.getAgendaFreeform();
                                            if (freeform != null && formDatas != null) {
                                                for (ScheduleFormData data : formDatas) {
                                                    if ("flowform".equals(freeform.getModule())) {
                                                        data.setModule("workflow");
                                                    } else {
                                                        data.setModule(freeform.getModule());
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Listeners receive the original employeeIds argument, so a
                                    // single-"all" request comes back with that list rather than
                                    // resolved ids.
                                    if (iScheduleManageCallbacks != null) {
                                        for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                            callback.onGetMultiUserSchedulesSuccessed(queryID, employeeIds, schedules, tasks, contactReminds, scheduleForms, start, end);
                                        }
                                    }
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                }
                            }
                        }

                        onApiFinished();
                    }
                });
    }

    /**
     * Deletes a schedule on the server, passing "DELETE" as the second argument. Any non-null
     * reply, whatever it contains, triggers local removal and onDeleteScheduleSuccess(null) for
     * all listeners. onError only logs, with no callback and no onApiFinished.
     */
    public void destroySchedule(final String targetId) {
        Observable<JSONObject> observer = mScheduleService.destroySchedule(targetId, "DELETE");
        observer.subscribeOn(Schedulers.io())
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
                        // Local cleanup runs on the main thread in four places: the schedule row,
                        // its repeat rows, its share entries and its TmsNotice entries. All of
                        // them are keyed by targetId.
                        if (response != null) {
                            deldetedSchedule(targetId);
                            repeatDao.delete(targetId);
                            employeeManage
                                    .deleteShareEntryByTargetId(targetId);
                            TmsNoticeDao.getInstance(mContext).delete(targetId);
                            if (iScheduleManageCallbacks != null) {
                                for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                    callback.onDeleteScheduleSuccess(null);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 更新日程
     *
     * @param mSchedule 待更新的日程
     */
    public void updateSchedule(final Schedule mSchedule) {
        // Sends the whole Schedule as webAgenda after the same start and end mutation as
        // createSchedule. The reply's copy is written with updatelocaSchedule, and the share
        // entries are replaced. A null reply leads to onUpdataSCheduleFailed. onError only logs.
        final JSONObject params = new JSONObject();
        Gson gson = new Gson();
        try {
            mSchedule.setEnd(mSchedule.getRealEnd());
            mSchedule.setStart(mSchedule.getRealStart());
            params.put("webAgenda", new JSONObject(gson.toJson(mSchedule)));
        } catch (JSONException err) {
            err.printStackTrace();
        }

        Observable<JSONObject> observer = mScheduleService.updateSchedule(mSchedule.getId(), params);
        observer.subscribeOn(Schedulers.io())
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
                        if (response != null) {
                            if (iScheduleManageCallbacks != null) {
                                Gson gson = new Gson();
                                Schedule agenda = null;
                                // When webAgenda is missing, getJSONObject throws before the local
                                // update. Listeners then still get onUpdateScheduleSuccess, but
                                // with agenda null.
                                try {
                                    JSONObject webAgenda = response
                                            .getJSONObject("webAgenda");
                                    agenda = gson.fromJson(webAgenda
                                            .toString(), Schedule.class);
                                    updatelocaSchedule(agenda);
                                    employeeManage.deleteShareEntryByTargetId(agenda.getId());
                                    employeeManage.insertShareEntry(agenda.getShareEntrys());
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                }
                                for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                    callback.onUpdateScheduleSuccess(agenda);
                                }
                            }
                        } else {
                            for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                callback.onUpdataSCheduleFailed();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 根据日程ID获得日程信息
     *
     * @param queryID
     * @param id      日程Id
     */
    public void getScheduleById(final long queryID, final String id) {
        // Loads one schedule with its booked rooms and the current user's receipt status. Unlike
        // most requests here, onError notifies listeners through onGetScheduleFailed(queryID),
        // though it skips onApiFinished.
        Observable<JSONObject> observer = mScheduleService.getScheduleById(id);
        observer.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (iScheduleManageCallbacks != null) {
                            for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                callback.onGetScheduleFailed(queryID);
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            Schedule agenda = null;
                            ArrayList<Room> agendaRooms = new ArrayList<Room>();
                            Gson gson = new Gson();
                            if (iScheduleManageCallbacks != null) {
                                try {
                                    // A permission message is passed to onApiPermissionError keyed
                                    // by the schedule id, and parsing then continues.
                                    // onGetScheduleSuccess therefore still follows, with agenda
                                    // null when webAgenda is absent.
                                    if (response.has("actionMsg")) {
                                        final ActionMessage actionMessage = gson.fromJson(response.getJSONObject("actionMsg").toString(), ActionMessage.class);
                                        for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                            callback.onApiPermissionError(id, actionMessage);
                                        }
                                    }
                                    JSONObject webAgenda = response
                                            .optJSONObject("webAgenda");
                                    if (webAgenda != null) {
                                        agenda = gson.fromJson(webAgenda
                                                .toString(), Schedule.class);
                                    }

                                    // Rooms booked for the schedule. Entries that are not JSON
                                    // objects are skipped.
                                    JSONArray mAgendaRooms = response.optJSONArray("rooms");
                                    if (mAgendaRooms != null && mAgendaRooms.length() > 0) {
                                        for (int index = 0; index < mAgendaRooms.length(); index++) {
                                            JSONObject mAgendaRoom = mAgendaRooms.optJSONObject(index);
                                            if (mAgendaRoom != null) {
                                                agendaRooms.add(gson.fromJson(mAgendaRoom.toString(), Room.class));
                                            }
                                        }
                                    }

                                    // The receipt status defaults to an empty string when
                                    // agendaReceipt is absent or has no receiptStatus.
                                    String receiptStatus = "";
                                    JSONObject jAgendaReceipt = response.optJSONObject("agendaReceipt");
                                    if (jAgendaReceipt != null) {
                                        receiptStatus = jAgendaReceipt.optString("receiptStatus", "");
                                    }

                                    // The fetched copy is cached with insertSchedule rather than
                                    // updatelocaSchedule, and its share entries are replaced like
                                    // in the other fetches.
                                    if (agenda != null) {
                                        insertSchedule(agenda);
                                        employeeManage.deleteShareEntryByTargetId(agenda.getId());
                                        employeeManage.insertShareEntry(agenda.getShareEntrys());
                                    }

                                    if (iScheduleManageCallbacks != null) {
                                        for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                            callback.onGetScheduleSuccess(queryID, agenda, agendaRooms, receiptStatus);
                                        }
                                    }
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Reads agendaConfig.newlookPermission and passes it to onGetScheduleOpennessSuccess. Failures
     * are silent: onError is empty, a missing key sends no callback, and onApiFinished is never
     * called.
     */
    public void getScheduleOpenness(final long queryID) {
        Observable<JSONObject> observable = mScheduleService.getScheduleOpenness();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null && response.has("agendaConfig")) {
                            try {
                                JSONObject agenda = response.getJSONObject("agendaConfig");
                                if (agenda != null && agenda.has("newlookPermission")) {
                                    String newLook = agenda.getString("newlookPermission");
                                    if (iScheduleManageCallbacks != null) {
                                        for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                            callback.onGetScheduleOpennessSuccess(queryID, newLook);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获得某一时间段用户存在的日期数据
     *
     * @param queryID
     * @param startTimeInterval
     * @param endTimeInterval
     * @param employeeId
     * @param showModules
     * @param mainlineId
     */
    public void getMultiCalendarsByBetweenDate(final long queryID, final long startTimeInterval,
                                               final long endTimeInterval, final List<String> employeeId, final String showModules, final String mainlineId) {
        // Fetches, for each person, the days in a range that hold any calendar data. These day
        // markers are cached per user, and listeners get all the days merged. A null or empty list
        // returns without any request. Unlike getMultiUserSchedules, the join keeps a trailing
        // comma, so [e1, e2] is sent as "e1,e2,". mainlineId is sent only when non-empty.
        if (employeeId == null || employeeId.size() <= 0) {
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        if (employeeId.size() == 1 && "all".equals(employeeId.get(0))) {
            map.put("deptIds", "all");
        } else {
            StringBuilder employeeIds = new StringBuilder();
            for (String ID : employeeId) {
                employeeIds.append(ID).append(",");
            }
            map.put("employeeIds", employeeIds.toString());
        }
        map.put("start", startTimeInterval);
        map.put("end", endTimeInterval);
        map.put("showModules", showModules);
        if (!TextUtils.isEmpty(mainlineId)) {
            map.put("mainlineId", mainlineId);
        }

        Observable<JSONObject> observer = mScheduleService.getMultiCalendarsByBetweenDate(map);
        observer.subscribeOn(Schedulers.io())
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
                        if (response != null) {
                            LogUtil.w("", response.toString());
                            ArrayList<Long> datatimes = new ArrayList<Long>();
                            Gson gson = new Gson();
                            // This block runs only when the reply has timeDistributions, but the
                            // per-user map is then read from multiTimeDistributions. A
                            // getJSONObject failure is caught below and still lets the callback
                            // fire.
                            if (response.has("timeDistributions")) {
                                try {
                                    JSONObject timeDistributions = response
                                            .getJSONObject("multiTimeDistributions");
                                    // Gson turns the JSON object keys into Long user ids, each
                                    // mapped to a list of day timestamps. For example, {"101":
                                    // [d1, d2]} gives key 101 with [d1, d2].
                                    HashMap<Long, ArrayList<Long>> data = gson
                                            .fromJson(timeDistributions.toString(),
                                                    new TypeToken<HashMap<Long, ArrayList<Long>>>() {
                                                    }.getType());
                                    Set<Map.Entry<Long, ArrayList<Long>>> entries = data
                                            .entrySet();
                                    for (Map.Entry<Long, ArrayList<Long>> entry : entries) {
                                        LogUtil.w("", "userId: "+entry.getKey()+", "+entry.getValue().toString());
                                        // userId and dates are captured as finals per entry, so
                                        // each background task works on its own user. Each task
                                        // clears that user's markers in the range and then inserts
                                        // one per returned day.
                                        final String userId = String.valueOf(
                                                entry.getKey());
                                        final ArrayList<Long> dates = entry.getValue();

                                        // Days from all users are merged without de-duplication. A
                                        // day that two users share appears twice.
                                        datatimes.addAll(entry.getValue());


                                        com.litesuits.android.async.AsyncTask.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    deleteHasDatas(userId, startTimeInterval, endTimeInterval);
                                                    for (Long v : dates) {
                                                        insertHasData(userId, v);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                } finally {
                                                    Thread.currentThread().interrupt();
                                                }
                                            }
                                        });

                                    }
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                }
                            }
                            // The callback fires for every non-null reply. If timeDistributions
                            // was absent, datatimes is empty.
                            if (iScheduleManageCallbacks != null) {
                                for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                    callback.onGetMultiDaysByBetween(queryID, employeeId, startTimeInterval, endTimeInterval, datatimes);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 拖动日程后更新日程
     *
     * @param dayDelta   拖动间隔天数
     * @param scheduleId 当前拖动日程的ID
     */
    public void dragScheduleUpdate(int dayDelta, String scheduleId, final BaseScheduleManageCallback callback) {
        // Moves a schedule by whole days after a drag in the calendar view. Every other unit is
        // sent as zero. For example, dayDelta -2 sends
        // {"years":0,"months":0,"days":-2,"hours":0,"minutes":0}. The result goes only to the
        // callback passed in, not to the registered listeners.
        final JSONObject params = new JSONObject();
        try {
            final JSONObject webAgenda = new JSONObject();
            webAgenda.put("years", 0);
            webAgenda.put("months", 0);
            webAgenda.put("days", dayDelta);
            webAgenda.put("hours", 0);
            webAgenda.put("minutes", 0);
            params.put("dayDelta",
                    webAgenda);
        } catch (JSONException err) {
            err.printStackTrace();
        }

        Observable<JSONObject> observer = mScheduleService.dragScheduleUpdate(scheduleId, params);
        observer.subscribeOn(Schedulers.io())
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
                        // Any non-null reply reports onDargUpdateSuccess, even if the agenda
                        // failed to parse; the cache is updated only when it did parse. The passed
                        // callback gets onApiFinished after every onNext, but onError gives it
                        // nothing.
                        if (response != null) {
                            Schedule agenda = null;
                            try {
                                JSONObject webAgenda = response
                                        .getJSONObject("agenda");
                                Gson gson = new Gson();
                                agenda = gson.fromJson(webAgenda
                                        .toString(), Schedule.class);
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                            if (agenda != null) {
                                updatelocaSchedule(agenda);
                            }
                            callback.onDargUpdateSuccess();
                        }
                        callback.onApiFinished();
                    }
                });
    }

    /**
     * Notifies each registered listener that a request ended. The request methods call it on both
     * success and failure paths, as far as each one does.
     */
    private void onApiFinished() {
        if (iScheduleManageCallbacks != null) {
            for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                callback.onApiFinished();
            }
        }
    }


    /**
     * IscheduleService methods forward straight to scheduleDao on the caller's thread. They are
     * called both from the main-thread reply handlers and from the background cache tasks.
     */
    @Override
    public void insertSchedule(Schedule schedule) {
        scheduleDao.insertSchedule(schedule);
    }

    @Override
    public void insertSchedules(ArrayList<Schedule> schedule) {
        scheduleDao.insertSchedules(schedule);
    }

    @Override
    public void updatelocaSchedule(Schedule schedule) {
        scheduleDao.updatelocaSchedule(schedule);
    }

    @Override
    public void deldetedSchedule(String scheduleId) {
        scheduleDao.deldetedSchedule(scheduleId);
    }

    @Override
    public void deleteSchedules(List<Schedule> schedules) {
        scheduleDao.deleteSchedules(schedules);
    }

    /**
     * Range form: schedules for one user between start and end. The single-id overload below
     * returns one Schedule.
     */
    @Override
    public ArrayList<Schedule> loadSchedules(String userId, long start, long end) {
        return scheduleDao.loadSchedules(userId, start, end);
    }

    @Override
    public ArrayList<Schedule> loadMultiUserSchedules(List<String> userIds, long start, long end) {
        return scheduleDao.loadMultiUserSchedules(userIds, start, end);
    }

    @Override
    public void deletedSchedule(long start, long end) {
        scheduleDao.deletedSchedule(start, end);
    }

    @Override
    public Schedule loadSchedules(String id) {
        return scheduleDao.loadSchedules(id);
    }

    @Override
    public ArrayList<Long> loadScheduleHasDatas(String userId, long start, long end) {
        return scheduleDao.loadScheduleHasDatas(userId, start, end);
    }

    public ArrayList<Schedule> loadSchedulesByUserID(String userId) {
        return scheduleDao.loadSchedulesByUserID(userId);
    }

    @Override
    public ArrayList<Long> loadMultiUserScheduleHasDatas(List<String> userIds, long start, long end) {
        return scheduleDao.loadMultiUserScheduleHasDatas(userIds, start, end);
    }


    @Override
    public void deleteHasDatas(String userId, long start, long end) {
        scheduleDao.deleteHasDatas(userId, start, end);
    }

    @Override
    public void insertHasData(String userId, long date) {
        scheduleDao.insertHasData(userId, date);
    }

    @Override
    public ArrayList<Schedule> loadScheduleByInterval(long start, long end) {
        return scheduleDao.loadScheduleByInterval(start, end);
    }

    /**
     * IscheduleRepeatService methods forward straight to repeatDao. The range fetches above use
     * the DAO directly rather than these wrappers.
     */
    @Override
    public void insert(ScheduleRepeat repeat) {
        repeatDao.insert(repeat);
    }

    @Override
    public void insert(ArrayList<ScheduleRepeat> repeat) {
        repeatDao.insert(repeat);
    }

    /**
     * Removes the repeat rows for a time range. The overload below removes those for a single
     * schedule id, as destroySchedule does.
     */
    @Override
    public void delete(long start, long end) {
        repeatDao.delete(start, end);
    }

    @Override
    public void delete(String targetId) {
        repeatDao.delete(targetId);
    }

    @Override
    public ArrayList<ScheduleRepeat> loadScheduleRepeat(long start, long end) {
        return repeatDao.loadScheduleRepeat(start, end);
    }

    /**
     * 添加提醒
     *
     * @param entityId
     * @param module
     * @param remindTime
     * @param remindType
     * @param remindedGroup
     */
    public void addReminder(String entityId, Module module, final String remindTime, String remindType,
                            String remindedGroup) {
        // Attaches a reminder to an entity of any module. The enum constant name is sent as
        // module, so module must be non-null. The map goes through filterNullValue first. The
        // reply is turned into a NewReminderMessage for onAddReminderSuccess; errors are only
        // logged, and onApiFinished is never called.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("entityId", entityId);
        map.put("module", module.name());
        map.put("entityRemindTime", remindTime);
        map.put("entityRemindType", remindType);
        map.put("remindedGroup", remindedGroup);

        filterNullValue(map);

        Observable<JSONObject> observer = mScheduleService.addReminder(map);
        observer.subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject data) {
                        if (data != null) {
                            NewReminderMessage message = new NewReminderMessage();
                            // Code and message are copied from actionMsg. Each other field is set
                            // only when its key is present and is otherwise left as
                            // NewReminderMessage holds it.
                            if (data.has("actionMsg")) {
                                JSONObject newJO = data.optJSONObject("actionMsg");
                                message.setCode(newJO.optInt("code"));
                                message.setMessage(newJO.optString("message"));
                            }
                            if (data.has("timestamp")) {
                                message.setTimestamp(data.optLong("timestamp"));
                            }
                            if (data.has("entityRemindTime")) {
                                message.setEntityRemindTime(data.optString("entityRemindTime"));
                            }
                            if (data.has("entityRemindType")) {
                                message.setEntityRemindType(data.optString("entityRemindType"));
                            }
                            if (data.has("entityId")) {
                                message.setEntityId(data.optString("entityId"));
                            }
                            if (data.has("entityRemindId")) {
                                message.setEntityRemindId(data.optString("entityRemindId"));
                            }
                            if (iScheduleManageCallbacks != null) {
                                for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                    callback.onAddReminderSuccess(message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 取消提醒
     *
     * @param entityId
     * @param module
     */
    public void cancelReminder(String entityId, Module module) {
        // Removes the reminder for an entity and module by enum name. Listeners get a
        // NewReminderMessage carrying only the code, message and timestamp from the reply.
        Observable<JSONObject> observable = mScheduleService.cancelReminder(entityId, module.name());
        observable.subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject data) {
                        if (data != null) {
                            NewReminderMessage message = new NewReminderMessage();
                            if (data.has("actionMsg")) {
                                JSONObject newJO = data.optJSONObject("actionMsg");
                                message.setCode(newJO.optInt("code"));
                                message.setMessage(newJO.optString("message"));
                            }
                            if (data.has("timestamp")) {
                                message.setTimestamp(data.optLong("timestamp"));
                            }
                            if (iScheduleManageCallbacks != null) {
                                for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                    callback.onCancelReminderSuccess(message);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Package-private pass-through to the DAO for tag changes on cached schedules; it makes no
     * network call.
     */
    void updateTagSchedule(List<Schedule> schedules, List<String> tagIds) {
        scheduleDao.updateTagSchedule(schedules, tagIds);
    }

    /**
     * FreeForm Application List
     *
     * @param queryID
     */
    public void getScheduleFreeForm(final long queryID) {
        // Lists the freeform applications that can be attached to schedules. onError is silent,
        // and listeners hear back only when agendaFreeforms is present.
        Observable<JSONObject> observable = mScheduleService.getScheduleFreeForm();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JSONObject data) {
                        if (data != null) {
                            Gson gson = new Gson();
                            JSONArray jData = data.optJSONArray("agendaFreeforms");
                            if (jData != null) {
                                ArrayList<AgendaFreeform> freeforms = gson.fromJson(jData.toString(),
                                        new TypeToken<ArrayList<AgendaFreeform>>() {
                                        }.getType());
                                if (iScheduleManageCallbacks != null) {
                                    for (IscheduleManageCallback call : iScheduleManageCallbacks) {
                                        call.onGetFreeFormSuccess(queryID, freeforms);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Uses mRoomService and reads the room list from the reply's "data" array. A reply without
     * that array sends no callback.
     */
    public void queryAllRooms(final long queryID) {
        Observable<JSONObject> observable = mRoomService.queryAllRooms();
        observable.subscribeOn(Schedulers.io())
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
                        if (response != null) {
                            Gson gson = new Gson();

                            JSONArray data = response.optJSONArray("data");
                            if (data != null) {
                                ArrayList<Room> rooms = gson.fromJson(data.toString(),
                                        new TypeToken<ArrayList<Room>>() {
                                        }.getType());
                                if (iScheduleManageCallbacks != null) {
                                    for (IscheduleManageCallback call : iScheduleManageCallbacks) {
                                        call.onGetAllRooms(queryID, rooms);
                                    }
                                }
                            }

                        }
                    }
                });
    }

    /**
     * 获取日程回执条件
     * @param queryID
     * @param agendaId
     */
    public void getScheduleReceiptConditions(final long queryID, String agendaId) {
        // Lists each participant's receipt for a schedule. An empty agendaId returns with no
        // callback at all, not even onApiFinished. A JSON build failure, a network error, or a
        // completed reply each end with onApiFinished.
        if (TextUtils.isEmpty(agendaId)) {
            return;
        }

        final JSONObject params = new JSONObject();
        try {
            params.put("id", agendaId);
        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }

        Observable<JSONObject> observable = mScheduleService.getScheduleReceiptConditions(params);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {

                            ArrayList<AgendaReceipt> mList = new ArrayList<AgendaReceipt>();
                            JSONArray jReceipts = response.optJSONArray("agendaReceiptVos");
                            if (jReceipts != null && jReceipts.length() > 0) {
                                for (int index = 0; index < jReceipts.length(); index++) {
                                    JSONObject jReceipt = jReceipts.optJSONObject(index);
                                    if (jReceipt == null) {
                                        continue;
                                    }
                                    // One AgendaReceipt is built per entry. The user name comes
                                    // from shareEntry.name. With no agendaReceipt object, state
                                    // and content are null and time is 0; otherwise they come from
                                    // receiptStatus, receiptSuggest and createTime. hasStream
                                    // records only whether a stream object exists.
                                    AgendaReceipt receipt = new AgendaReceipt();
                                    JSONObject jShareEntry = jReceipt.optJSONObject("shareEntry");
                                    if (jShareEntry != null) {
                                        receipt.setUsername(jShareEntry.optString("name"));
                                    }
                                    JSONObject jReceiptContent = jReceipt.optJSONObject("agendaReceipt");
                                    if (jReceiptContent == null) {
                                        receipt.setState(null);
                                        receipt.setContent(null);
                                        receipt.setTime(0L);
                                    } else {
                                        receipt.setState(jReceiptContent.optString("receiptStatus"));
                                        receipt.setContent(jReceiptContent.optString("receiptSuggest"));
                                        receipt.setTime(jReceiptContent.optLong("createTime"));
                                    }
                                    JSONObject jStream = jReceipt.optJSONObject("stream");
                                    if (jStream == null) {
                                        receipt.setHasStream(false);
                                    } else {
                                        receipt.setHasStream(true);
                                    }
                                    mList.add(receipt);
                                }
                            }

                            if (iScheduleManageCallbacks != null) {
                                for (IscheduleManageCallback call : iScheduleManageCallbacks) {
                                    call.onGetScheduleReceiptConditions(queryID, mList);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 修改回执开关
     *
     * @param queryID
     * @param schedule
     */
    public void changeReceiptSwitch(final long queryID, final Schedule schedule) {
        // Sends the whole schedule, naming receiptSwitch as the property being changed. On a reply
        // carrying webAgenda, the server's receiptSwitch value is written into the caller's
        // Schedule, which is then saved with updatelocaSchedule and reported through
        // onChangeReceiptSwitchSuccess.
        if (schedule == null) {
            return;
        }
        final JSONObject params = new JSONObject();
        try {
            params.put("propertyName", "receiptSwitch");
            Gson gson = new Gson();
            params.put("webAgenda", new JSONObject(gson.toJson(schedule)));
        } catch (JSONException err) {
            err.printStackTrace();
        }

        Observable<JSONObject> observable = mScheduleService.changeReceiptSwitch(schedule.getId(), params);
        observable.subscribeOn(Schedulers.io())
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
                        if (response != null) {

                            JSONObject jWebAgenda = response.optJSONObject("webAgenda");
                            if (jWebAgenda != null) {

                                String receiptSwitch = jWebAgenda.optString("receiptSwitch");
                                schedule.setReceiptSwitch(receiptSwitch);

                                updatelocaSchedule(schedule);

                                if (iScheduleManageCallbacks != null) {
                                    for (IscheduleManageCallback call : iScheduleManageCallbacks) {
                                        call.onChangeReceiptSwitchSuccess(queryID, receiptSwitch);
                                    }
                                }
                            }

                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 保存日程回执内容
     *
     * @param queryID
     * @param agendaId
     * @param content
     * @param commentType
     * @param atlinks
     * @param vo
     */
    public void saveAgendaReceipt(final long queryID, String agendaId, String content, String commentType, ArrayList<Atlink> atlinks, SignatureImageVo vo) {
        // Saves the current user's receipt for a schedule: a comment with optional @-mentions,
        // plus a signature block. An empty agendaId returns with no callback. Success is reported
        // only when the reply echoes a comment object, and onApiFinished follows any reply.
        if (TextUtils.isEmpty(agendaId)) {
            return;
        }

        final JSONObject params = new JSONObject();
        try {

            params.put("id", agendaId);

            JSONObject jComment = new JSONObject();
            jComment.put("content", content);
            jComment.put("commentType", commentType);

            JSONArray userDatas = new JSONArray();
            JSONArray atlinkList = new JSONArray();
            ArrayList<String> userIds = new ArrayList<String>();
            ArrayList<String> userIdIndexs = new ArrayList<String>();
            if (atlinks != null) {
                for (Atlink item : atlinks) {
                    if (item != null) {

                        // Each mention is sent twice in two shapes. The userData entry carries
                        // userIdIndex equal to atIndex, and the atLinkList entry carries the name
                        // under atName. Null Atlink items are skipped.
                        JSONObject jData = new JSONObject();
                        jData.put("userId", item.getUserId());
                        jData.put("userName", item.getUserName());
                        jData.put("atIndex", item.getAtIndex());
                        jData.put("atType", item.getAtType());
                        jData.put("userIdIndex", item.getAtIndex());
                        userDatas.put(jData);

                        JSONObject atlink = new JSONObject();
                        atlink.put("atIndex", item.getAtIndex());
                        atlink.put("userId", item.getUserId());
                        atlink.put("atName", item.getUserName());
                        atlink.put("atType", item.getAtType());
                        atlinkList.put(atlink);

                        // Parallel lists that are joined below. For example, mentions of u1 at
                        // index 3 and u2 at index 7 give userIds "u1,u2" and userIdIndex
                        // "u1-3,u2-7".
                        userIds.add(item.getUserId());
                        userIdIndexs.add(item.getUserId() + "-" + item.getAtIndex());
                    }
                }
            }

            // userData is added only when there is at least one mention, and it is sent as the
            // string form of the JSON array. atLinkList, in contrast, is always present as a
            // nested array, possibly empty.
            if(userDatas.length() > 0){
                jComment.put("userData", userDatas.toString());
            }
            jComment.put("atLinkList", atlinkList);
            jComment.put("userIds", TextUtils.join(",", userIds));
            jComment.put("userIdIndex", TextUtils.join(",", userIdIndexs));
            jComment.put("checkcontent", content);
            params.put("comment", jComment);


            // The signature object is always sent. signatureImage and signatureJson are included
            // only when vo is non-null and the field is non-empty; the client-identifying fields
            // are constant.
            JSONObject jSignature = new JSONObject();
            if (vo != null) {
                if (!TextUtils.isEmpty(vo.getId())) {
                    jSignature.put("signatureImage", vo.getId());
                }
                if (!TextUtils.isEmpty(vo.getSignatureJson())) {
                    jSignature.put("signatureJson", vo.getSignatureJson());
                }
            }
            jSignature.put("signType", "android");
            jSignature.put("client", "android");
            jSignature.put("version", "4.0.76");
            params.put("signature", jSignature);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable<JSONObject> observable = mScheduleService.saveAgendaReceipt(params);
        observable.subscribeOn(Schedulers.io())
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
                        if (response != null) {

                            JSONObject jComment = response.optJSONObject("comment");
                            if (jComment != null) {

                                if (iScheduleManageCallbacks != null) {
                                    for (IscheduleManageCallback call : iScheduleManageCallbacks) {
                                        call.onSaveAgendaReceiptSuccess(queryID);
                                    }
                                }

                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 查询配置
     * @param queryID
     * @param configKey
     */
    public void queryConfigByKey(final long queryID, String configKey){
        // Like queryTargetOfAgendaConfig, the result goes to onReturnConfig, so listeners must
        // tell the two apart by queryID. Here a missing config object is checked rather than
        // thrown, and onApiFinished fires after every reply.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("configKey", configKey);

        filterNullValue(map);

        Observable<JSONObject> observable = mScheduleService.queryConfigByKey(map);
        observable.subscribeOn(Schedulers.io())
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
                        if (response != null) {
                            JSONObject config = response.optJSONObject("config");
                            if (config != null) {
                                String configValue = config.optString("configValue");
                                if (iScheduleManageCallbacks != null) {
                                    for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                        callback.onReturnConfig(queryID, configValue);
                                    }
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Builds the day view from the local cache only; it makes no network request. The cold
     * Observable does nothing until it is subscribed, then runs on io and delivers on the main
     * thread. Modules are chosen by substring, so "calendar,task" enables both. A null showModules
     * emits an empty Schdule_Days.
     */
    public Observable<Schdule_Days> rxLoadScheduleDays(final List<String> employeeId, final long startTimeInterval, final long endTimeInterval, final boolean newday, final String showModules) {
        return Observable.create(new Observable.OnSubscribe<Schdule_Days>() {
            @Override
            public void call(Subscriber<? super Schdule_Days> subscriber) {
                Schdule_Days schdule_days = new Schdule_Days();
                try {
                    if (showModules != null) {
                        if (showModules.contains("calendar")) {
                            ArrayList<Schedule> schedules = new ArrayList<Schedule>();
                            // Reads through the static scheduleManage. Each cached schedule is
                            // expanded by ScheduleUtility.getRepeatSchedules relative to
                            // startTimeInterval. If one expansion throws, it is logged and the
                            // others continue.
                            final ArrayList<Schedule> mSchedules = scheduleManage.loadMultiUserSchedules(employeeId, startTimeInterval, endTimeInterval);
                            if (mSchedules != null && mSchedules.size() > 0) {
                                for (Schedule mMineSchedule : mSchedules) {
                                    try {
                                        ScheduleUtility mScheduleUtility = new ScheduleUtility();
                                        List<Schedule> mRepeatSchedules = mScheduleUtility.getRepeatSchedules(mMineSchedule, startTimeInterval);
                                        if (mRepeatSchedules != null && mRepeatSchedules.size() > 0) {
                                            schedules.addAll(mRepeatSchedules);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            schdule_days.setSchedules(schedules);

                            // A repeat row is written for every cached schedule loaded, on the io
                            // thread. If loadMultiUserSchedules returned null, this loop throws
                            // and the subscriber receives onError.
                            ArrayList<ScheduleRepeat> re = new ArrayList<ScheduleRepeat>();
                            for (int i = 0; i < mSchedules.size(); i++) {
                                Schedule s = mSchedules.get(i);
                                ScheduleRepeat sr = new ScheduleRepeat();
                                sr.setStart(s.getStart());
                                sr.setEnd(s.getEnd());
                                sr.setTargetId(s.getId());
                                re.add(sr);
                            }
                            repeatDao.insert(re);
                        }

                        if (showModules.contains("task")) {
                            schdule_days.setTasks(taskManage.loadMultiUserTasks(employeeId, startTimeInterval, endTimeInterval));
                        }

                        if (showModules.contains("contactRemind")) {
                            schdule_days.setContactReminds(contactRemindManage.loadMultiUserContactReminds(employeeId, startTimeInterval, endTimeInterval));
                        }

                        // Day markers cover a wider window than the range itself: from day 25 of
                        // the previous month to day 12 of the next, keeping the time of day. For
                        // example, a start of 31 March 10:00 gives 25 February 10:00 and 12 April
                        // 10:00. Calendar clamps 31 March minus one month to the month's end
                        // before day 25 is set.
                        if (newday) {
                            Calendar mCalendar = Calendar.getInstance();
                            mCalendar.setTimeInMillis(startTimeInterval);
                            mCalendar.add(Calendar.MONTH, -1);
                            mCalendar.set(Calendar.DATE, 25);
                            long s = mCalendar.getTimeInMillis();

                            mCalendar.setTimeInMillis(startTimeInterval);
                            mCalendar.add(Calendar.MONTH, 1);
                            mCalendar.set(Calendar.DATE, 12);
                            long e = mCalendar.getTimeInMillis();

                            List<Long> days = new ArrayList<>();
                            if (showModules.contains("calendar")) {
                                days.addAll(scheduleManage.loadMultiUserScheduleHasDatas(employeeId, s, e));
                            }

                            if (showModules.contains("task")) {
                                days.addAll(taskManage.loadMultiUserTasksHasData(employeeId, s, e));
                            }

                            if (showModules.contains("contactRemind")) {
                                days.addAll(contactRemindManage.loadMultiUserContactRemindsHasData(employeeId, s, e));
                            }

                            // The HashSet removes days reported by more than one module. The
                            // resulting list has no defined order, so sort it before relying on
                            // order.
                            HashSet<Long> mHashSet = new HashSet<Long>(days);
                            schdule_days.setDays(new ArrayList<Long>(mHashSet));
                        }
                    }
                    subscriber.onNext(schdule_days);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any exception in the cache reads aborts the whole load. No partial
                    // Schdule_Days is emitted before onError.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads two switches from agendaConfig: whether tasks and contacts can be created from the
     * calendar. Each defaults to "close" when absent. Errors are only logged, and onApiFinished is
     * not called.
     */
    public void getScheduleSetting(final long queryID) {
        Observable<JSONObject> observable = mScheduleService.getScheduleSetting();
        observable.subscribeOn(Schedulers.io())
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
                        if (response != null) {
                            JSONObject agenda = response.optJSONObject("agendaConfig");
                            if (agenda != null) {
                                String appNewTask = agenda.optString("appNewTask", "close");
                                String appNewContact = agenda.optString("appNewContact", "close");
                                if (iScheduleManageCallbacks != null) {
                                    for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                        callback.onReturnScheduleSetting(queryID, appNewTask, appNewContact);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Loads the saved calendar filter. Comma-separated employeeIds, deptIds and showModules are
     * split into three lists for onQueryCalendarCondition. Nothing is reported when agendaConfig
     * is missing.
     */
    public void queryCalendarCondition(final long queryID) {
        Observable<JSONObject> observable = mScheduleService.queryCalendarCondition();
        observable.subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject data) {
                        if (data != null) {
                            try {
                                JSONObject agenda = data.optJSONObject("agendaConfig");
                                if (agenda != null) {
                                    ArrayList<String> employeeIds = new ArrayList<>();
                                    if (agenda.optString("employeeIds") != null)
                                        Collections.addAll(employeeIds, agenda.optString("employeeIds").split(","));

                                    ArrayList<String> depIDs = new ArrayList<>();
                                    if (agenda.optString("deptIds") != null)
                                        Collections.addAll(depIDs, agenda.optString("deptIds").split(","));

                                    ArrayList<String> showModules = new ArrayList<>();
                                    if (agenda.optString("showModules") != null)
                                        Collections.addAll(showModules, agenda.optString("showModules").split(","));

                                    if (iScheduleManageCallbacks != null) {
                                        for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                            callback.onQueryCalendarCondition(queryID, employeeIds, depIDs, showModules);
                                        }
                                    }
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Saves the calendar filter. conditionKey is always "employeeIds,deptIds,showModules", and
     * each value is sent as an empty string when null or empty. For example, employees "e1,e2"
     * with no departments and modules "calendar" sends empValue "e1,e2", depValue "" and
     * moduleValue "calendar".
     */
    public void updateCalendarCondition(final long queryID, String employeeIds, String depIDs, String showModules) {
        JSONObject params = new JSONObject();
        try {
            List<String> key = new ArrayList<>();
            key.add("employeeIds");
            key.add("deptIds");
            key.add("showModules");
            params.put("conditionKey", TextUtils.join(",", key));
            params.put("empValue", TextUtils.isEmpty(employeeIds) ? "" : employeeIds);
            params.put("depValue", TextUtils.isEmpty(depIDs) ? "" : depIDs);
            params.put("moduleValue", TextUtils.isEmpty(showModules) ? "" : showModules);
        } catch (Exception err) {
            err.printStackTrace();
        }

        Observable<JSONObject> observable = mScheduleService.updateCalendarCondition(params);
        observable.subscribeOn(Schedulers.io())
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
                        try {
                            // With an actionMsg, success means code 0 and the server message is
                            // passed along. Without one, the save is reported as successful with
                            // an empty message. A null parse result reports nothing.
                            if (response != null && iScheduleManageCallbacks != null) {
                                JSONObject temp = response.optJSONObject("actionMsg");
                                if (temp != null) {
                                    ActionMessage actionMessage = new Gson().fromJson(temp.toString(), ActionMessage.class);
                                    if (actionMessage != null) {
                                        for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                            callback.onUpdateCalendarFilterCondition(queryID, actionMessage.getCode() == 0, actionMessage.getMessage());
                                        }
                                    }
                                }else{
                                    for (IscheduleManageCallback callback : iScheduleManageCallbacks) {
                                        callback.onUpdateCalendarFilterCondition(queryID, true, "");
                                    }
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
    }

}
