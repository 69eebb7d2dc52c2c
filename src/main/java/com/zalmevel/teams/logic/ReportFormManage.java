/*
 * Fetches several kinds of report data (approvals, a monthly attendance summary and its per-day
 * detail, paged login records, weekly work hours and daily login counts) through a Retrofit
 * service, and passes the parsed models to every registered listener. One shared instance owns the
 * service proxy and the listener list, and is rebuilt whenever isNeedReSetup reports true. Each
 * request method turns its time arguments into request parameters and runs the call on the io
 * scheduler. It then parses the JSONObject on the Android main thread with org.json and Gson.
 * After onNext, whether or not parsing succeeded, onApiFinished notifies every listener, while
 * onError only prints the stack trace.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.service.ReportFormService;
import com.zalmevel.teams.model.AttendanceRFdetail;
import com.zalmevel.teams.model.AttendanceReportForm;
import com.zalmevel.teams.model.LoginReportForm;
import com.zalmevel.teams.model.LoginReportFormDetail;
import com.zalmevel.teams.model.WorkTimeReportForm;
import com.zalmevel.teams.model.WorkflowReportForm;
import com.zalmevel.teams.model.Workhours;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportFormManage extends BaseManage {
    @SuppressLint("StaticFieldLeak")
    private static ReportFormManage reportFormManage;
    private ReportFormService mReportFormService;
    /**
     * Listeners run on the main thread in registration order. ArrayList semantics apply:
     * registering the same callback twice notifies it twice, and one unregister removes only one
     * occurrence.
     */
    private ArrayList<BaseReportFormManageCallback> iReportFormManageCallbacks;

    private ReportFormManage(Context context) {
        super(context);
        mReportFormService = RetrofitHelper.createApi(ReportFormService.class);
        iReportFormManageCallbacks = new ArrayList<>();
    }

    /**
     * Double-checked creation: the second test inside the lock keeps two threads that both saw a
     * null or stale instance from building two objects.
     */
    public static ReportFormManage getInstance(Context content) {
        if (reportFormManage == null || reportFormManage.isNeedReSetup()) {
            synchronized (ReportFormManage.class) {
                if (reportFormManage == null || reportFormManage.isNeedReSetup()) {
                    reportFormManage = new ReportFormManage(content);
                }
            }
        }
        return reportFormManage;
    }


    public void regReportFormManageListener(BaseReportFormManageCallback callback) {
        iReportFormManageCallbacks.add(callback);
    }

    public void unRegReportFormManageListener(BaseReportFormManageCallback callback) {
        iReportFormManageCallbacks.remove(callback);
    }

    /**
     * Called at the end of every onNext in this class, after any success callback, including when
     * the response is null or parsing threw. It is not called from onError.
     */
    private void onApiFinished() {
        for (BaseReportFormManageCallback callback : iReportFormManageCallbacks) {
            callback.onApiFinished();
        }
    }

    /**
     * 获取审批数据
     * @param userId 用户的ID
     * @param dayStartTime 开始时间
     * @param dayEndTime 结束时间
     */
    public void getWorkFlowReportForm(String userId, long dayStartTime, final long dayEndTime) {
        // Widens the range to whole days, from 00:00:00.000 on the start day to 23:59:59.000 on
        // the end day. For example, a start at 15:42 on some day is sent as that day's midnight.
        Calendar startcalendar = Calendar.getInstance();
        startcalendar.setTimeInMillis(dayStartTime);
        startcalendar.set(Calendar.HOUR_OF_DAY, 0);
        startcalendar.set(Calendar.MINUTE, 0);
        startcalendar.set(Calendar.SECOND, 0);
        startcalendar.set(Calendar.MILLISECOND, 0);

        String dayStart = Utility.getDateTimeDisplay(startcalendar.getTimeInMillis());

        Calendar endcalendar = Calendar.getInstance();
        endcalendar.setTimeInMillis(dayEndTime);
        endcalendar.set(Calendar.HOUR_OF_DAY, 23);
        endcalendar.set(Calendar.MINUTE, 59);
        endcalendar.set(Calendar.SECOND, 59);
        endcalendar.set(Calendar.MILLISECOND, 0);

        String dayEnd = Utility.getDateTimeDisplay(endcalendar.getTimeInMillis());

        // Both bounds go to the service as strings formatted by Utility.getDateTimeDisplay, not as
        // milliseconds.
        mReportFormService
            .getWorkFlowReportForm(userId,
                dayStart, dayEnd)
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
                    if (jsonObject != null) {
                        // A response without the appreport key skips the success callback, but
                        // onApiFinished below still runs.
                        if(jsonObject.has("appreport")) {
                            try {
                                JSONArray childArray = jsonObject.getJSONArray("appreport");
                                // The anonymous TypeToken subclass keeps the generic
                                // ArrayList<WorkflowReportForm> type, so Gson builds a list of
                                // models rather than raw maps.
                                Type t = new TypeToken<ArrayList<WorkflowReportForm>>() {
                                }.getType();
                                Gson gson = new Gson();
                                ArrayList<WorkflowReportForm> workflowReportFormArrayList = gson.fromJson(childArray.toString(), t);

                                for (BaseReportFormManageCallback callback : iReportFormManageCallbacks) {
                                    callback.getWorkflowReportFormsSuccess(workflowReportFormArrayList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    onApiFinished();
                }
            });
    }

    /**
     * 获取考勤数据
     * @param userId 用户的ID
     * @param date 日期
     */
    public void getAttendanceReportForm(String userId, long date) {
        // The time is sent only as the string produced by Utility.getDateDisplay, passed as the
        // month parameter.
        String month = Utility.getDateDisplay(date);

        mReportFormService
            .getAttendanceReportForm(userId, month)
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
                    if (jsonObject != null) {
                        // Without a report object, no success callback is made, though listeners
                        // still receive onApiFinished.
                        if(jsonObject.has("report")) {
                            try {
                                JSONObject childObject = jsonObject.getJSONObject("report");
                                Gson gson = new Gson();
                                AttendanceReportForm attendanceReportForm = gson.fromJson(childObject.toString(), AttendanceReportForm.class);

                                for (BaseReportFormManageCallback callback : iReportFormManageCallbacks) {
                                    callback.getAttendanceReportFormSuccess(attendanceReportForm);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    onApiFinished();
                }
            });
    }


    /**
     * 获取考勤数据详情
     * @param userId 用户的ID
     * @param date 日期，按该日期所在月份的每一天生成明细
     */
    public void getAttendanceReportFormDetail(String userId, final long date) {
        String month = Utility.getDateDisplay(date);

        mReportFormService
            .getAttendanceReportFormDetail(userId, month)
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
                    if (jsonObject != null) {
                        // Builds one local-midnight timestamp for each day of the month containing
                        // date. The loop is 1-based and inclusive of getActualMaximum, so a 28-day
                        // February gives 28 entries and a 31-day month gives 31.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date);

                        ArrayList<Long> timeList = new ArrayList<>();
                        int maxdayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                        for(int i=1; i< (maxdayOfMonth + 1); i++){
                            calendar.set(Calendar.DAY_OF_MONTH, i);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);

                            timeList.add(calendar.getTimeInMillis());
                        }

                        try {
                            // A missing workTime1, workTime2 or timecardDetail throws
                            // JSONException, which skips the detail callback entirely.
                            String workTime1 = jsonObject.getString("workTime1");
                            String workTime2 = jsonObject.getString("workTime2");
                            JSONObject jsonObject1 = jsonObject.getJSONObject("timecardDetail");
                            ArrayList<AttendanceRFdetail> attendanceRFdetails = new ArrayList<>();
                            AttendanceRFdetail attendanceRFdetail;
                            Gson gson = new Gson();
                            for (Long time : timeList){
                                // Server records are matched by the decimal string of each
                                // local-midnight millisecond value. A day whose key is absent, or
                                // differs by any offset, is treated as having no record.
                                if (jsonObject1.has(String.valueOf(time))){
                                    attendanceRFdetail = gson.fromJson(jsonObject1.getString(String.valueOf(time)), AttendanceRFdetail.class);
                                    attendanceRFdetail.setDaytime(time);
                                    // isworkday is true only for days that have a server record.
                                    // Every other day gets an empty model flagged false, so the
                                    // list always holds exactly one entry per calendar day, in
                                    // ascending order.
                                    attendanceRFdetail.setIsworkday(true);
                                    attendanceRFdetails.add(attendanceRFdetail);
                                }else {
                                    attendanceRFdetail = new AttendanceRFdetail();
                                    attendanceRFdetail.setIsworkday(false);
                                    attendanceRFdetail.setDaytime(time);
                                    attendanceRFdetails.add(attendanceRFdetail);
                                }

                            }

                            for (BaseReportFormManageCallback callback : iReportFormManageCallbacks) {
                                callback.getAttendanceRFdetail(attendanceRFdetails, workTime1, workTime2);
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
     * 获取日志和登录详细信息
     * @param userId 用户的ID
     * @param current 当前页数
     * @param pageSize 当前页一页需要的数据
     * @param dayStartTime 开始时间
     * @param dayEndTime 结束时间
     */
    public void getLoginReportFormDetail(String userId, int current, int pageSize, long dayStartTime, long dayEndTime) {

        // Unlike the other requests, the start and end times are passed through as raw
        // milliseconds, with no day rounding. Paging is controlled by current and pageSize.
        mReportFormService
            .getLoginReportFormDetail(userId, current, pageSize,
                dayStartTime, dayEndTime)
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
                    if (jsonObject != null) {
                        if (jsonObject.has("page")) {
                            try {
                                JSONObject childObject = jsonObject.getJSONObject("page");
                                JSONArray childArray = childObject.getJSONArray("result");
                                // totalCount is passed along with the page so a listener can tell
                                // whether more pages exist beyond the records in this result.
                                int totalCount = childObject.getInt("totalCount");

                                Type t = new TypeToken<ArrayList<LoginReportFormDetail>>() {
                                }.getType();
                                Gson gson = new Gson();
                                ArrayList<LoginReportFormDetail> loginReportFormDetailArrayList = gson.fromJson(childArray.toString(), t);

                                for (BaseReportFormManageCallback callback : iReportFormManageCallbacks) {
                                    callback.getLoginRFdetailSuccess(loginReportFormDetailArrayList, totalCount);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    onApiFinished();
                }
            });
    }

    /**
     * 获取周考勤数据详情
     * @param userId 用户的ID
     * @param dayStartTime 开始时间
     * @param dayEndTime 结束时间
     */
    public void getWorkTimeReportForm(String userId, final long dayStartTime, long dayEndTime) {
        // One calendar is reused. After the end bound is computed below, it holds 23:59:59.000 on
        // the end day, and that final state is what the response handler later captures.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStartTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        String dayStart = Utility.getDateTimeDisplay(calendar.getTimeInMillis());

        calendar.setTimeInMillis(dayEndTime);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);

        String dayEnd = Utility.getDateTimeDisplay(calendar.getTimeInMillis());

        mReportFormService
            .getWorkTimeReportForm(userId, dayStart, dayEnd)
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
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        // The form is built from the shared calendar, and its getTimeList supplies
                        // the day keys looked up in workhours below.
                        WorkTimeReportForm workTimeReportForm = new WorkTimeReportForm(calendar);
                        try {
                            // Any missing field among workTime1, workTime2, date or workhours
                            // throws JSONException, and then no work-time callback is made.
                            String workTime1 = jsonObject.getString("workTime1");
                            workTimeReportForm.setWorkTime1(workTime1);
                            String workTime2 = jsonObject.getString("workTime2");
                            workTimeReportForm.setWorkTime2(workTime2);
                            long date = jsonObject.getLong("date");
                            workTimeReportForm.setDate(date);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("workhours");
                            ArrayList<Workhours> workhours = new ArrayList<>();
                            for (Long time : workTimeReportForm.getTimeList()){
                                if (jsonObject1.has(String.valueOf(time))){
                                    // The matched value is re-serialized with toString so Gson can
                                    // parse it into a Workhours instance.
                                    workhours.add(gson.fromJson(jsonObject1.get(String.valueOf(time)).toString(), Workhours.class));
                                } else {
                                    // An empty Workhours is added for a day without data, keeping
                                    // the list the same length and order as getTimeList.
                                    workhours.add(new Workhours());
                                }

                            }
                            workTimeReportForm.setDatalist(workhours);

                            for (BaseReportFormManageCallback callback : iReportFormManageCallbacks) {
                                callback.getWorkTimeReportFormSuccess(workTimeReportForm);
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
     * 获取日志和登录数据
     * @param userId 用户的ID
     * @param dayStartTime 开始时间
     * @param dayEndTime 结束时间，按该时间所在月份的每一天补齐数据
     */
    public void getLoginBlogReportForm(String userId, final long dayStartTime, final long dayEndTime) {
        // The calendar is reused as in getWorkTimeReportForm, and the response handler reads it
        // after the end bound has been set, so day padding follows the end date's month.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStartTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        String dayStart = Utility.getDateTimeDisplay(calendar.getTimeInMillis());

        calendar.setTimeInMillis(dayEndTime);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);

        String dayEnd = Utility.getDateTimeDisplay(calendar.getTimeInMillis());

        mReportFormService
            .getLoginBlogReportForm(userId, dayStart, dayEnd)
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
                    if (jsonObject != null) {
                        // Without loginLogList, neither the padding nor the success callback runs.
                        if(jsonObject.has("loginLogList")) {
                            try {
                                JSONArray childArray = jsonObject.getJSONArray("loginLogList");
                                Type t = new TypeToken<ArrayList<LoginReportForm>>() {
                                }.getType();
                                Gson gson = new Gson();
                                ArrayList<LoginReportForm> loginReportFormArrayList = gson.fromJson(childArray.toString(), t);

                                ArrayList<Long> timeList = new ArrayList<>();
                                HashMap<Long, Integer> dayCountMap = new HashMap<>();

                                // The month comes from dayEndTime, not dayStartTime. For a range
                                // from March 28 to April 3, the padded days are April 1 to April
                                // 30, while server entries for March stay in the list as received.
                                int maxdayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                                for (int i = 1; i < (maxdayOfMonth + 1); i++) {
                                    calendar.set(Calendar.DAY_OF_MONTH, i);
                                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                                    calendar.set(Calendar.MINUTE, 0);
                                    calendar.set(Calendar.SECOND, 0);
                                    // Milliseconds are not reset here because they are already 0
                                    // from the end-bound step above, so each entry is an exact
                                    // local midnight.
                                    timeList.add(calendar.getTimeInMillis());
                                }

                                for (LoginReportForm loginReportForm : loginReportFormArrayList) {
                                    // The map only records which days the server returned. A
                                    // duplicate dayTime keeps the last count, but both original
                                    // entries stay in the list.
                                    dayCountMap.put(loginReportForm.getDayTime(), loginReportForm.getDayCount());
                                }

                                for (Long time : timeList) {
                                    // Each day of the month with no server entry is appended with
                                    // a count of 0, so the chart data has no gaps within that
                                    // month.
                                    if (dayCountMap.get(time) == null) {
                                        LoginReportForm loginReportForm = new LoginReportForm();
                                        loginReportForm.setDayTime(time);
                                        loginReportForm.setDayCount(0);
                                        loginReportFormArrayList.add(loginReportForm);
                                    }
                                }

                                // Sorts ascending by dayTime using explicit comparisons, which
                                // avoids casting a long difference to int in the comparator.
                                Collections.sort(loginReportFormArrayList, new Comparator<LoginReportForm>() {
                                    @Override
                                    public int compare(LoginReportForm o1, LoginReportForm o2) {
                                        return o1.getDayTime() > o2.getDayTime() ? 1 : (o1.getDayTime() < o2.getDayTime() ? -1 : 0);
                                    }
                                });

                                for (BaseReportFormManageCallback callback : iReportFormManageCallbacks) {
                                    callback.getLoginReportFormSuccess(loginReportFormArrayList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    onApiFinished();
                }
            });
    }
}
