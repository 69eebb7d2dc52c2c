package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IscheduleManageCallback;
import com.zalmevel.teams.model.AgendaFreeform;
import com.zalmevel.teams.model.AgendaReceipt;
import com.zalmevel.teams.model.ConflictSchedule;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.Room;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ScheduleForms;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.mc.McEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule callback adapter: every IscheduleManageCallback method has an empty body, so a subclass
 * overrides only the calendar, room, reminder, receipt and conflict results it uses. Most hooks
 * take a callbackId parameter, which inside an override hides the inherited callbackId field of
 * the same name; read the instance's own id through getCallbackId().
 */
public class BaseScheduleManageCallback extends BaseManageCallback implements IscheduleManageCallback {

    @Override
    public void onCreateScheduleSuccessed(Schedule schedule, boolean isRepeat) {

    }

    @Override
    public void onUpdateScheduleSuccess(Schedule schedule) {

    }

    @Override
    public void onDeleteScheduleSuccess(Schedule schedule) {

    }

    @Override
    public void onGetTodaySchedulesSuccessed(long callbackId, String loginUserId,
                                             ArrayList<McEntity> mcList, int startIndex, int endIndex, long beginTime) {

    }

    @Override
    public void onGetScheduleSuccess(long callbackId, Schedule mSchedule, ArrayList<Room> mRoomList, String date) {

    }

    @Override
    public void onGetScheduleFailed(long callbackId) {

    }

    @Override
    public void onCancelReminderSuccess(NewReminderMessage message) {

    }

    @Override
    public void onAddReminderSuccess(NewReminderMessage message) {

    }

    @Override
    public void onGetScheduleReceiptConditions(long callbackId, ArrayList<AgendaReceipt> agendaReceiptList) {

    }

    @Override
    public void onGetAllRooms(long callbackId, ArrayList<Room> rooms) {

    }

    /**
     * onGetDaysByBetween serves one user id and onGetMultiDaysByBetween a list of user ids. They
     * are distinct methods, so each needs its own override.
     */
    @Override
    public void onGetDaysByBetween(long callbackId, String userId, long startTime, long endTime, ArrayList<Long> calNameList, long nowTimeInMillis) {

    }

    @Override
    public void onlinkAgendaForCalendarSuccessed(long callbackId, String accountId, ArrayList<Schedule> schedulesList, List<Task> taskList,
                                                 List<ContactRemind> remindList, long firstMillis, long lastMillis, String calendarName) {

    }

    /**
     * Overloaded by the six-argument onGetSchedulesSuccessed below, which adds an int year.
     * Overriding one leaves the other with an empty body, so a subclass expecting both calls must
     * override both.
     */
    @Override
    public void onGetSchedulesSuccessed(long callbackId, String userId, ArrayList<Schedule> schedulesList, long startMillis, long endMillis) {

    }

    /**
     * Like onlinkAgendaForCalendarSuccessed, it takes schedules, tasks and reminders with
     * firstMillis and lastMillis. It differs in serving a list of user ids and in adding a
     * ScheduleForms list.
     */
    @Override
    public void onGetMultiUserSchedulesSuccessed(long callbackId, List<String> userIdList, ArrayList<Schedule> schedulesList,
                                                 List<Task> taskList, List<ContactRemind> remindList,
                                                 List<ScheduleForms> scheduleFormsList,
                                                 long firstMillis, long lastMillis) {

    }

    @Override
    public void onGetMultiDaysByBetween(long callbackId, List<String> userIdList,
                                        long startTime, long endTime, ArrayList<Long> calNameList) {
    }

    /**
     * The year-carrying overload of onGetSchedulesSuccessed; see the five-argument version above
     * for the override rule.
     */
    @Override
    public void onGetSchedulesSuccessed(long callbackId, String accountId,
                                        ArrayList<Schedule> schedulesList, long startTime, long endTime, int year) {
    }

    @Override
    public void onUpdateCalendarFilterCondition(long callbackId, boolean isSave, String conditionStr) {

    }

    @Override
    public void onQueryCalendarCondition(long callbackId, ArrayList<String> ids, ArrayList<String> types,
                                         ArrayList<String> values) {
    }

    @Override
    public void onReturnScheduleSetting(long callbackId, String accountId, String timesId) {

    }

    /**
     * onScheduleWithoutConflict and onDargUpdateSuccess carry no callbackId, so an override cannot
     * tell by id which request they answer.
     */
    @Override
    public void onScheduleWithoutConflict(int calendarSpaceIn) {

    }

    /**
     * The conflicting agendas and rooms arrive together in one call, with an int day value.
     */
    @Override
    public void onConflictRoomAndAgendas(long callbackId, ArrayList<ConflictSchedule> agendaList,
                                         ArrayList<Room> roomList, int mDay) {
    }

    @Override
    public void onDargUpdateSuccess() {
    }

    @Override
    public void onGetScheduleOpennessSuccess(long callbackId, String result) {
    }

    @Override
    public void onReturnConfig(long callbackId, String result) {
    }

    /**
     * Apart from the inherited onApiError, onGetScheduleFailed and this method are the only
     * failure hooks in this class, and this one has no arguments.
     */
    @Override
    public void onUpdataSCheduleFailed() {
    }

    @Override
    public void onGetFreeFormSuccess(long callbackId, ArrayList<AgendaFreeform> mfreeforms) {
    }

    @Override
    public void onChangeReceiptSwitchSuccess(long callbackId, String result) {
    }

    @Override
    public void onSaveAgendaReceiptSuccess(long callbackId) {
    }

}
