/*
 * Coordinates work reports between the server API, the local report database and registered
 * listeners. Each network method builds a parameter map or JSON body and calls the Retrofit
 * ReportService on the io scheduler. The JSONObject reply is handled on the Android main thread.
 * There the handler parses it with Gson, may write to ReportDao or EmployeeManage, and attaches
 * locally cached draft text. It then passes the outcome to each IReportManageCallback in the
 * shared listener list. Many handlers end with onApiFinished so listeners can clear loading state,
 * and one instance is shared through getInstance, so callers must pair registration with removal.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.ReportDao;
import com.zalmevel.teams.db.impl.IReportService;
import com.zalmevel.teams.logic.impl.IReportManageCallback;
import com.zalmevel.teams.logic.service.ReportService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.BindReportParam;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.CacheContentEntity.CacheType;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.Report.ReportDomain;
import com.zalmevel.teams.model.Report.ReportEntity;
import com.zalmevel.teams.model.Report.ReportEntityType;
import com.zalmevel.teams.model.Report.ReportSetting;
import com.zalmevel.teams.model.Report.ReportType;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Singleton manager that inherits mContext, showMessage, generateID, filterNullValue, isApiSuccess
 * and the draft helper from BaseManage. Through IReportService, its local report reads and writes
 * go to ReportDao.
 */
public class ReportManage extends BaseManage implements IReportService {
    /**
     * The single shared instance. The lint suppression covers keeping a Context in a static field.
     * getInstance replaces the instance when it is null or when isNeedReSetup returns true.
     */
    @SuppressLint("StaticFieldLeak")
    private static ReportManage reportManage = null;
    /**
     * Listeners for every API outcome. Handlers iterate this ArrayList directly on the main
     * thread, so adding or removing a listener from inside a callback during that loop throws
     * ConcurrentModificationException.
     */
    private ArrayList<IReportManageCallback> iReportManageCallbacks;
    /**
     * Retrofit proxy for the report endpoints, created once per instance by RetrofitHelper.
     */
    private ReportService mReportService;
    private ReportDao reportDao;
    private EmployeeManage employeeManage;

    /**
     * Private, so instances come only from getInstance. The DAO and EmployeeManage get the
     * application context rather than the caller's, while the base class receives the context as
     * passed.
     */
    private ReportManage(Context context) {
        super(context);

        Context appContext = context.getApplicationContext();
        mReportService = RetrofitHelper.createApi(ReportService.class);
        reportDao = ReportDao.getInstance(appContext);
        iReportManageCallbacks = new ArrayList<>();
        employeeManage = EmployeeManage.getInstance(appContext);
    }

    /**
     * Double-checked lazy creation: the outer check skips the lock on the common path, and the
     * inner check under the class lock stops two threads that both saw a stale instance from each
     * building one. A rebuild triggered by isNeedReSetup creates a fresh listener list, so
     * listeners registered on the old instance are no longer called.
     */
    public static ReportManage getInstance(Context context) {
        if (reportManage == null || reportManage.isNeedReSetup()) {
            synchronized (ReportManage.class) {
                if (reportManage == null || reportManage.isNeedReSetup()) {
                    reportManage = new ReportManage(context);
                }
            }
        }
        return reportManage;
    }

    /**
     * Duplicates are not filtered, so registering the same object twice makes it receive every
     * callback twice.
     */
    public void regReportManageListener(IReportManageCallback iRM) {
        iReportManageCallbacks.add(iRM);
    }

    /**
     * Removes one occurrence matched by equals. Because the singleton is static, a listener that
     * is never removed stays reachable for the life of the process.
     */
    public void unRegReportManageListener(IReportManageCallback iRM) {
        iReportManageCallbacks.remove(iRM);
    }

    /**
     * Delegates to ReportDao; the network handlers below call it after parsing a workReport.
     */
    @Override
    public void insert(Report report) {
        reportDao.insert(report);
    }

    @Override
    public void insert(ArrayList<Report> reports) {

    }

    @Override
    public void updatelocalReport(Report report) {

    }

    @Override
    public void deletedlocalReport(Report report) {

    }

    @Override
    public void deletedlocalReports(ArrayList<Report> reports) {

    }

    /**
     * Synchronous lookup by owner, year, period number and type on the caller's thread;
     * rxLoadReport is the variant for the UI.
     */
    @Override
    public Report getLocalReport(String userId, int serialNumber, int year, ReportType reportType) {
        return reportDao.getLocalReport(userId, serialNumber, year, reportType);
    }

    /**
     * Wraps the same lookup in an Observable that queries on the io scheduler and delivers on the
     * main thread. Each subscription runs a fresh query and emits the DAO result as returned.
     */
    public Observable<Report> rxLoadReport(final String userId, final int serialNumber, final int year, final ReportType reportType) {
        return Observable.create(new Observable.OnSubscribe<Report>() {
            @Override
            public void call(Subscriber<? super Report> subscriber) {
                try {
                    Report report = reportDao.getLocalReport(userId, serialNumber, year, reportType);
                    subscriber.onNext(report);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronous lookup by report id through the DAO.
     */
    @Override
    public Report getLocalReport(String reportId) {
        return reportDao.getLocalReport(reportId);
    }

    /**
     * Id-based counterpart of the other rxLoadReport, with the same io-then-main threading and one
     * emission per subscription.
     */
    public Observable<Report> rxLoadReport(final String reportId) {
        return Observable.create(new Observable.OnSubscribe<Report>() {
            @Override
            public void call(Subscriber<? super Report> subscriber) {
                try {
                    Report report = reportDao.getLocalReport(reportId);
                    subscriber.onNext(report);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores report settings under a report type through the DAO; kept because IReportService
     * declares it.
     */
    @Override
    @Deprecated
    public void insertReportSetting(List<ReportSetting> reportSettings, ReportType reportType) {
        reportDao.insertReportSetting(reportSettings, reportType);
    }

    /**
     * Returns the settings the DAO holds for the given type.
     */
    @Override
    @Deprecated
    public List<ReportSetting> loadReportSettingList(ReportType reportType) {
        return reportDao.loadReportSettingList(reportType);
    }

    /**
     * Fetches one report by id, optionally in the context of another object and module. It
     * persists the report, replaces its share entries, attaches local drafts and parses related
     * entities and settings. Then getReportSuccessed is called with callBackId so the caller can
     * match the reply to its request.
     */
    public void getReport(String reportId, final long callBackId, String objectId, Module objectModule) {
        mReportService.getReport(reportId, objectId, objectModule)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure is only printed; no listener method is called,
                        // including onApiFinished.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final JSONObject apiData) {
                        // A null body skips all parsing but still reaches onApiFinished at the end
                        // of this handler.
                        if (apiData != null) {
                            Report report = null;
                            try {
                                Gson gson = new Gson();

                                // 处理权限问题
                                if (apiData.has("actionMsg")) {
                                    // The permission message is forwarded with the requested id,
                                    // but processing continues. A reply with both actionMsg and
                                    // workReport therefore reaches listeners as an error and then
                                    // as a success.
                                    ActionMessage actionMessage = gson.fromJson(apiData.getJSONObject("actionMsg").toString(), ActionMessage.class);
                                    for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                        iReportManageCallback.onApiPermissionError(reportId, actionMessage);
                                    }
                                }

                                // Only a reply with workReport produces a report; without it
                                // report stays null and the cache and settings block below is
                                // skipped.
                                if (apiData.has("workReport")) {
                                    report = gson.fromJson(apiData.getJSONObject(
                                            "workReport").toString(), Report.class);
                                    // The report row is written before its share entries are
                                    // replaced, all within this main-thread handler.
                                    insert(report);

                                    // 删除数据库中的分享日报人员
                                    employeeManage.deleteShareEntryByTargetIdAndType(report.getId(), ShareType.participants);
                                    // All four share types for this report id are cleared before
                                    // the reply's entries are inserted, so entries dropped on the
                                    // server are not kept locally. Leaving a type out of this list
                                    // would keep its old rows beside the new ones.
                                    employeeManage.deleteShareEntryByTargetIdAndType(report.getId(), ShareType.sharer);
                                    employeeManage.deleteShareEntryByTargetIdAndType(report.getId(), ShareType.creater);
                                    employeeManage.deleteShareEntryByTargetIdAndType(report.getId(), ShareType.primary);
                                    employeeManage.insertShareEntry(report.getShareEntrys());
                                }

                                if (report != null) {
                                    // Builds the cache key from year, type name and, except for
                                    // year and halfYear reports, the serial number. For example,
                                    // year 12 with type year gives 12year, and another type with
                                    // serial 3 gives 12, the type name, then 3. A null type gives
                                    // just the year.
                                    StringBuilder reportKey = new StringBuilder("");
                                    reportKey.append(String.valueOf(report.getYear()));
                                    if (report.getType() != null) {
                                        reportKey.append(report.getType().name());
                                        if (report.getType() != ReportType.halfYear && report.getType() != ReportType.year) {
                                            reportKey.append(String.valueOf(report.getSerialNumber()));
                                        }
                                    }

                                    // Locally cached text for the finished, summary and plan
                                    // sections is looked up under that key, so listeners receive
                                    // it together with the server report.
                                    CacheContentManage workReportManage = CacheContentManage.getInstance(mContext);

                                    CacheContentEntity contentCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                            CacheType.finishedReport);
                                    CacheContentEntity summaryCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                            CacheType.summaryReport);
                                    CacheContentEntity planCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                            CacheType.planReport);
                                    // The finishedReport cache goes into the content slot, while
                                    // plan and summary go to their own setters.
                                    report.setContentCacheContentEntity(contentCacheContentEntity);
                                    report.setPlanCacheContentEntity(planCacheContentEntity);
                                    report.setSummaryCacheContentEntity(summaryCacheContentEntity);

                                    // Copied into a final local so the anonymous Func0 and Action1
                                    // can capture it.
                                    final Report finalReport = report;
                                    // RxAsyncUtil.run gets a Func0 that fills the plan, extra and
                                    // next entities on the report and parses reportSettings. It
                                    // also gets an Action1 that receives that list; listeners get
                                    // the report only from this Action1.
                                    RxAsyncUtil.run(new Func0<List<ReportSetting>>() {
                                        @Override
                                        public List<ReportSetting> call() {
                                            resolveRelevantDomains(finalReport, apiData);

                                            // Starts as an empty list so listeners get an empty
                                            // list when reportSettings is absent or its parsing
                                            // throws.
                                            List<ReportSetting> report_settings = new ArrayList<>();
                                            try {
                                                if (apiData.has("reportSettings")) {
                                                    // The anonymous TypeToken subclass keeps the generic
                                                    // ArrayList<ReportSetting> type that erasure would
                                                    // drop, so Gson builds ReportSetting items.
                                                    Type reportSettingType = new TypeToken<ArrayList<ReportSetting>>() {
                                                    }.getType();
                                                    report_settings = new Gson().fromJson(
                                                            apiData.getString("reportSettings"),
                                                            reportSettingType);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return report_settings;
                                        }
                                    }, new Action1<List<ReportSetting>>() {
                                        @Override
                                        public void call(List<ReportSetting> report_settings) {
                                            for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                                if (iReportManageCallback != null) {
                                                    iReportManageCallback.getReportSuccessed(finalReport, report_settings, callBackId);
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Called once per reply, whether or not a report was parsed.
                        onApiFinished();
                    }
                });
    }

    /**
     * Publishes a report by id. The returned workReport is handed to RxAsyncUtil.run, which writes
     * it and replaces its share entries. This handler then attaches cached drafts, shows the
     * publish success message and calls onSendReportSuccessed on each non-null listener.
     */
    public void sendReport(final String reportId) {
        mReportService.sendReport(reportId)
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
                    public void onNext(JSONObject apiData) {
                        // Declared outside the null check so the listener loop can pass it even
                        // when no workReport was parsed, in which case listeners get null.
                        Report report = null;
                        if (apiData != null) {
                            try {
                                Gson gson = new Gson();

                                // 处理权限问题
                                if (apiData.has("actionMsg")) {
                                    ActionMessage actionMessage = gson.fromJson(apiData.getJSONObject("actionMsg").toString(), ActionMessage.class);
                                    for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                        iReportManageCallback.onApiPermissionError(reportId, actionMessage);
                                    }
                                }

                                if (apiData.has("workReport")) {
                                    report = gson.fromJson(apiData.getJSONObject("workReport").toString(), Report.class);
                                    final Report finalReport = report;
                                    // The database writes go to RxAsyncUtil.run with a no-op
                                    // completion action. The code below uses the same report
                                    // object without waiting for those writes.
                                    RxAsyncUtil.run(new Func0<Object>() {
                                        @Override
                                        public Object call() {
                                            insert(finalReport);

                                            // 删除数据库中的分享日报人员
                                            employeeManage.deleteShareEntryByTargetIdAndType(finalReport.getId(), ShareType.participants);
                                            // Same four-type share entry replacement as in the
                                            // id-based getReport, keyed by the published report's
                                            // id.
                                            employeeManage.deleteShareEntryByTargetIdAndType(finalReport.getId(), ShareType.sharer);
                                            employeeManage.deleteShareEntryByTargetIdAndType(finalReport.getId(), ShareType.creater);
                                            employeeManage.deleteShareEntryByTargetIdAndType(finalReport.getId(), ShareType.primary);
                                            employeeManage.insertShareEntry(finalReport.getShareEntrys());

                                            return null;
                                        }
                                    }, new Action1<Object>() {
                                        @Override
                                        public void call(Object o) {

                                        }
                                    });
                                }
                                if (report != null) {
                                    StringBuilder reportKey = new StringBuilder("");
                                    reportKey.append(String.valueOf(report.getYear()));
                                    if (report.getType() != null) {
                                        reportKey.append(report.getType().name());
                                        if (report.getType() != ReportType.halfYear &&
                                                report.getType() != ReportType.year) {
                                            reportKey.append(String.valueOf(report.getSerialNumber()));
                                        }
                                    }

                                    CacheContentManage workReportManage = CacheContentManage.getInstance(mContext);
                                    CacheContentEntity contentCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                            CacheType.finishedReport);
                                    CacheContentEntity summaryCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                            CacheType.summaryReport);
                                    CacheContentEntity planCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                            CacheType.planReport);
                                    report.setContentCacheContentEntity(contentCacheContentEntity);
                                    report.setPlanCacheContentEntity(planCacheContentEntity);
                                    report.setSummaryCacheContentEntity(summaryCacheContentEntity);

                                    // The success message appears only when a report came back;
                                    // listeners are told in either case.
                                    showMessage(mContext.getResources().getString(R.string.result_publish_success));

                                }
                                // Listeners are notified even when actionMsg was present and
                                // onApiPermissionError has already been sent.
                                for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                    if (iReportManageCallback != null) {
                                        iReportManageCallback.onSendReportSuccessed(report);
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
     * Asks the server for the form linked to one user's reports of a given type and reads
     * workReportFromLink.form.id. A missing level or a null body yields an empty formId, which
     * listeners receive with callBackId instead of an error.
     */
    public void getReportFormId(final long callBackId, String userId, String reportType) {

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("workReportType", reportType);

        mReportService.getReportFormId(paramMap)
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
                    public void onNext(JSONObject apiData) {
                        try {
                            String formId = "";
                            if (apiData != null) {
                                JSONObject jsonObject = apiData.optJSONObject("workReportFromLink");
                                // The nested ternary checks each level before descending. No
                                // workReportFromLink gives empty, and no form gives empty.
                                // Otherwise optString returns the id, or empty when id is absent.
                                formId = jsonObject == null ? "" : jsonObject.optJSONObject("form") == null ? "" : jsonObject.optJSONObject("form").optString("id");
                            }
                            for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                if (iReportManageCallback != null) {
                                    iReportManageCallback.getReportFormIdSuccess(callBackId, formId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Links a report, identified by year, serial number, type and creator, to a form, form layout
     * and form data record. A null parameter object returns with no request and no callback.
     */
    public void bindReport(final long callBackId, BindReportParam bindReportParam) {
        if (bindReportParam == null) {
            return;
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("workReport.year", bindReportParam.getYear());
        paramMap.put("workReport.serialNumber", bindReportParam.getSerialNumber());
        paramMap.put("workReport.type", bindReportParam.getType());
        paramMap.put("workReport.creator.userId", bindReportParam.getCreatorId());
        // Fixed client marker sent with every bind request.
        paramMap.put("clientType", "android");
        paramMap.put("workReport.formId", bindReportParam.getFormId());
        paramMap.put("workReport.formLayoutId", bindReportParam.getFormLayoutId());
        paramMap.put("workReport.formDataId", bindReportParam.getFormDataId());

        // Each bound value is logged under the bindReport tag before the request goes out.
        LogUtil.i("bindReport", "workReport.year----" + bindReportParam.getYear());
        LogUtil.i("bindReport", "workReport.serialNumber----" + bindReportParam.getSerialNumber());
        LogUtil.i("bindReport", "workReport.type----" + bindReportParam.getType());
        LogUtil.i("bindReport", "workReport.creator.userId----" + bindReportParam.getCreatorId());
        LogUtil.i("bindReport", "workReport.formId----" + bindReportParam.getFormId());
        LogUtil.i("bindReport", "workReport.formLayoutId----" + bindReportParam.getFormLayoutId());
        LogUtil.i("bindReport", "workReport.formDataId----" + bindReportParam.getFormDataId());

        mReportService.bindReport(paramMap)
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
                    public void onNext(JSONObject apiData) {
                        if (apiData != null) {
                            try {
                                // When the base class check isApiHasActionMessage returns true,
                                // listeners get only onApiFinished. Otherwise each gets
                                // onBindReportSuccess with callBackId, and onApiFinished is not
                                // sent.
                                if (isApiHasActionMessage("", apiData)) {
                                    onApiFinished();
                                } else {
                                    for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                        iReportManageCallback.onBindReportSuccess(callBackId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 获取我的日报
     *
     * @param year       年
     * @param serialNum  第几月或者第几季度或者几月前
     * @param reportType
     */
    public void getReport(final int year, final int serialNum, final ReportType reportType, final String userId,
                          final long callBackId, final String objectId, final Module objectModule) {
        // Looks up a report by period and creator rather than by id. serialNum is left out for
        // year and halfYear types, matching the cache key rule. reportType must be non-null
        // because its name is sent.
        Map<String, Object> pageMap = new HashMap<String, Object>();
        pageMap.put("workReport.year", year);
        if (reportType != ReportType.year && reportType != ReportType.halfYear) {
            pageMap.put("workReport.serialNumber", serialNum);
        }
        pageMap.put("workReport.type", reportType.name());
        pageMap.put("workReport.creator.userId", userId);
        pageMap.put("objectId", objectId);
        // objectId and objectModule may be null; the map goes through filterNullValue before the
        // call.
        pageMap.put("objectModule", objectModule);
        filterNullValue(pageMap);

        mReportService.getReport(pageMap)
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
                    public void onNext(final JSONObject apiData) {
                        if (apiData != null) {
                            try {
                                Gson gson = new Gson();
                                Report report = null;

                                // 处理权限问题
                                if (apiData.has("actionMsg")) {
                                    ActionMessage actionMessage = gson.fromJson(apiData.getJSONObject("actionMsg").toString(), ActionMessage.class);
                                    for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                        // This variant has no report id, so the permission error
                                        // carries null.
                                        iReportManageCallback.onApiPermissionError(null, actionMessage);
                                    }
                                }

                                if (apiData.has("workReport")) {
                                    report = gson.fromJson(apiData.getJSONObject("workReport").toString(), Report.class);

                                    insert(report);
                                }

                                // When the server returns no report, a blank one is built from the
                                // requested period and the creator from the local employee store.
                                // Listeners then always receive a non-null report.
                                if (report == null) {
                                    // 申请数据库的查询根据我的id获取到我的信息
                                    EmployeeInfo employeeInfo = employeeManage.loadUser(userId);
                                    report = new Report();
                                    report.setCreator(employeeInfo);
                                    report.setType(reportType);
                                    report.setYear(year);
                                    report.setSerialNumber(serialNum);
                                }

                                // Same key as the id-based getReport. For a blank report it comes
                                // from the requested year, type and serialNum, so cached text for
                                // that period is attached even without a server report.
                                StringBuilder reportKey = new StringBuilder("");
                                reportKey.append(String.valueOf(report.getYear()));
                                if (report.getType() != null) {
                                    reportKey.append(report.getType().name());
                                    if (report.getType() != ReportType.halfYear && report.getType() != ReportType.year) {
                                        reportKey.append(String.valueOf(report.getSerialNumber()));
                                    }
                                }

                                CacheContentManage workReportManage = CacheContentManage.getInstance(mContext);

                                CacheContentEntity contentCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                        CacheType.finishedReport);
                                CacheContentEntity summaryCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                        CacheType.summaryReport);
                                CacheContentEntity planCacheContentEntity = workReportManage.loadCacheContentEntity(reportKey.toString(),
                                        CacheType.planReport);
                                report.setContentCacheContentEntity(contentCacheContentEntity);
                                report.setPlanCacheContentEntity(planCacheContentEntity);
                                report.setSummaryCacheContentEntity(summaryCacheContentEntity);

                                final Report finalReport = report;
                                RxAsyncUtil.run(new Func0<List<ReportSetting>>() {
                                    @Override
                                    public List<ReportSetting> call() {

                                        // Related-entity parsing fills the report before settings
                                        // are read; the Action1 below passes both to listeners.
                                        resolveRelevantDomains(finalReport, apiData);

                                        List<ReportSetting> report_settings = new ArrayList<>();
                                        try {
                                            if (apiData.has("reportSettings")) {
                                                Type reportSettingType = new TypeToken<ArrayList<ReportSetting>>() {
                                                }.getType();
                                                report_settings = new Gson().fromJson(
                                                        apiData.getString("reportSettings"),
                                                        reportSettingType);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return report_settings;
                                    }
                                }, new Action1<List<ReportSetting>>() {
                                    @Override
                                    public void call(List<ReportSetting> report_settings) {
                                        for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                            if (iReportManageCallback != null) {
                                                iReportManageCallback.getReportSuccessed(finalReport,
                                                        report_settings, callBackId);
                                            }
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Fills the plan, extra and next entity lists from pairs of reply keys: an xxxEntitys array
     * parsed as ReportEntity and an xxxBaseEntitys array parsed as ReportDomain. A section is set
     * only when both keys are present; otherwise the report's list for that section is left
     * unchanged.
     */
    private void resolveRelevantDomains(Report report, JSONObject data) {
        Type reportEntityType = new TypeToken<ArrayList<ReportEntity>>() {
        }.getType();
        Type reportDomainType = new TypeToken<ArrayList<ReportDomain>>() {
        }.getType();
        Gson gson = new Gson();
        // Reused across the three sections; each section overwrites both before use.
        List<Report.ReportEntity> report_entitys = null;
        List<Report.ReportDomain> report_domains = null;
        try {
            // Entities are parsed first. If only the entity key exists, that parsed list is
            // discarded and the plan list is not touched.
            if (data.has("planEntitys")) {
                report_entitys = gson.fromJson(data.getString("planEntitys"), reportEntityType);
                if (data.has("planBaseEntitys")) {
                    report_domains = gson.fromJson(data.getString("planBaseEntitys"), reportDomainType);
                    linkReportDomainAndEntity(report_domains, report_entitys);
                    report.setPlanEntitys(report_domains);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each section has its own try, so a parse failure in the plan section still lets the
        // extra and next sections be filled.
        try {
            if (data.has("extraEntitys")) {
                report_entitys = gson.fromJson(data.getString("extraEntitys"), reportEntityType);
                if (data.has("extraBaseEntitys")) {
                    report_domains = gson.fromJson(data.getString("extraBaseEntitys"), reportDomainType);
                    linkReportDomainAndEntity(report_domains, report_entitys);
                    report.setExtraEntitys(report_domains);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (data.has("nextEntitys")) {
                report_entitys = gson.fromJson(data.getString("nextEntitys"), reportEntityType);
                if (data.has("nextBaseEntitys")) {
                    report_domains = gson.fromJson(data.getString("nextBaseEntitys"), reportDomainType);
                    linkReportDomainAndEntity(report_domains, report_entitys);
                    report.setNextEntitys(report_domains);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares each domain for display and attaches its matching ReportEntity. Creator records are
     * replaced with the local employee record only when loadUser finds one, and domain objects are
     * changed in place.
     */
    private void linkReportDomainAndEntity(List<ReportDomain> report_domains,
                                           List<ReportEntity> report_entitys) {
        // Returns with no changes when either list is empty, which also skips the module and
        // creator changes below. Both lists must be non-null.
        if (report_domains.isEmpty() || report_entitys.isEmpty()) return;

        for (ReportDomain report_domain : report_domains) {
            Module module = report_domain.getModule();
            // Customer domains are rewritten to contactRemind, and their creater field, not
            // creator, is refreshed. Code reading these objects afterwards sees contactRemind, not
            // customer.
            if (module == Module.customer) {
                report_domain.setModule(Module.contactRemind);

                if (report_domain.getCreater() != null) {
                    EmployeeInfo employeeInfo = employeeManage
                            .loadUser(report_domain.getCreater().getId());
                    if (employeeInfo != null) {
                        report_domain.setCreater(employeeInfo);
                    }
                }
            } else if (module == Module.task || module == Module.calendar) {
                if (report_domain.getCreator() != null) {
                    EmployeeInfo employeeInfo = employeeManage
                            .loadUser(report_domain.getCreator().getId());
                    if (employeeInfo != null) {
                        report_domain.setCreator(employeeInfo);
                    }
                }

                if (module == Module.calendar) {
                    // Only calendar domains get their title overwritten with name.
                    report_domain.setTitle(report_domain.getName());
                }
            }
            // Linear search for the first entity whose entityId equals the domain id. With domains
            // a and b and an entity only for b, b gets its entity and a keeps whatever it had. The
            // domain id must be non-null, and the cost is domains times entities.
            for (ReportEntity report_entity : report_entitys) {
                if (report_domain.getId()
                        .equals(report_entity.getEntityId())) {
                    report_domain.setReportEntity(report_entity);
                    break;
                }
            }
        }
    }

    /**
     * 添加工作日报关联计划，关联计划
     *
     * @param extraEntitys
     * @param planEntitys
     * @param serialNumber
     * @param year
     * @param type
     */
    public void addRelevanceEntity(List<ReportDomain> extraEntitys,
                                   List<ReportDomain> planEntitys, int serialNumber, int year, ReportType type) {
        // Builds a JSON body that links domains to one report period. Each list becomes an array
        // of entityId and entityModule pairs, and a null list is left out rather than sent empty.
        // A JSONException stops before the request, with only onApiFinished sent.
        JSONObject params = new JSONObject();

        try {
            if (extraEntitys != null) {
                params.put("extraEntitys", getDomainAttrs((extraEntitys)));
            }

            if (planEntitys != null) {
                params.put("planEntitys", getDomainAttrs(planEntitys));
            }

            params.put("serialNumber", serialNumber);
            params.put("year", year);
            // The report type is sent by enum name, so it must be non-null.
            params.put("type", type.name());
        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }

        mReportService.addRelevanceEntity(params)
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
                    public void onNext(JSONObject apiData) {
                        // onApiFinished is sent for every reply; addRelevanceSuccess follows only
                        // for a non-null reply without actionMsg.
                        onApiFinished();
                        if (apiData != null) {
                            try {
                                if (!apiData.has("actionMsg")) {
                                    for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                        if (iReportManageCallback != null) {
                                            iReportManageCallback.addRelevanceSuccess();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Converts each domain to an object holding its id and module name. A JSONException drops only
     * that entry. Each domain's module must be non-null because name() is called on it.
     */
    private JSONArray getDomainAttrs(List<ReportDomain> domains) {
        JSONArray array = new JSONArray();
        JSONObject object = null;
        for (DomainEntity report_domain : domains) {
            try {
                object = new JSONObject();
                object.put("entityId", report_domain.getId());
                object.put("entityModule", report_domain.getModule().name());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * 删除工作日报关联计划，删除关联客户
     *
     * @param reportDomain
     * @param serialNumber
     * @param year
     * @param reportType
     * @param type
     */
    public void deleteRelevanceEntity(ReportDomain reportDomain, int serialNumber, int year,
                                      ReportType reportType, ReportEntityType type) {
        // Sends one reportEntity object naming the domain, the entity type and the report period.
        // A JSONException returns early with onApiFinished, as in addRelevanceEntity.
        JSONObject params = new JSONObject();

        try {
            JSONObject object = new JSONObject();
            object.put("entityId", reportDomain.getId());
            object.put("entityModule", reportDomain.getModule().name());
            // ReportEntityType is put as the enum object itself, while entityModule and reportType
            // use name().
            object.put("type", type);
            object.put("reportSerialNumber", serialNumber);
            object.put("reportYear", year);
            object.put("reportType", reportType.name());

            params.put("reportEntity", object);
        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }

        mReportService.deleteRelevanceEntity(params)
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
                    public void onNext(JSONObject apiData) {
                        // onApiFinished for every reply; deleteRelevanceSuccess only for a
                        // non-null reply without actionMsg.
                        onApiFinished();
                        if (apiData != null && !apiData.has("actionMsg")) {
                            for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                if (iReportManageCallback != null) {
                                    iReportManageCallback.deleteRelevanceSuccess();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 更新计划目标进展，更新客户目标进展
     *
     * @param reportEntity
     * @param serialNumber
     * @param year
     * @param reportType
     */
    public void updateTargetProgress(ReportEntity reportEntity, int serialNumber, int year, ReportType reportType) {
        // A null entity returns with no request and no callback.
        if (reportEntity == null) return;

        JSONObject params = new JSONObject();

        // A JSONException here is printed and the request is still sent with whatever fields were
        // put before it, unlike the add and delete calls, which return early.
        try {
            JSONObject object = new JSONObject();
            object.put("entityId", reportEntity.getEntityId());
            // entityModule is sent as the entity returns it, not through name().
            object.put("entityModule", reportEntity.getEntityModule());
            object.put("targetProgress", reportEntity.getTargetProgress());
            object.put("reportSerialNumber", serialNumber);
            object.put("reportYear", year);
            object.put("reportType", reportType.name());

            params.put("reportEntity", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mReportService.updateTargetProgress(params)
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
                    public void onNext(JSONObject apiData) {
                        onApiFinished();
                        // updateTargetProgressSuccess is sent only for a non-null reply without
                        // actionMsg; onApiFinished has already gone out above.
                        if (apiData != null && !apiData.has("actionMsg")) {
                            for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                if (iReportManageCallback != null) {
                                    iReportManageCallback.updateTargetProgressSuccess();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取可关系客户
     *
     * @param keywords
     */
    public void getContactReminds(String keywords) {
        // Searches the current user's contact reminders that match the keywords over the last
        // year. endTime is now and startTime is the same moment one calendar year earlier, both in
        // epoch milliseconds. Only the first page of up to 1000 results is requested.
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("keywords", keywords);
        jsonMap.put("managerId", getLoginUserId());

        Calendar ca = Calendar.getInstance();

        long endTime = ca.getTimeInMillis();
        jsonMap.put("endTime", endTime);// 结束时间

        // Calendar.add moves the year back and keeps month and day; a 29 February start is clamped
        // to 28 February.
        ca.add(Calendar.YEAR, -1);
        long startTime = ca.getTimeInMillis();
        jsonMap.put("startTime", startTime);// 开始时间

        // Paging values are sent as strings here, while getReplyAndFeedbackOfReport sends them as
        // integers.
        jsonMap.put("pageNo", String.valueOf(1));
        jsonMap.put("pageSize", String.valueOf(1000));
        filterNullValue(jsonMap);

        mReportService.getContactReminds(jsonMap)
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
                    public void onNext(JSONObject apiData) {
                        if (apiData != null) {
                            // Starts empty so listeners get an empty list when data or result is
                            // missing or parsing fails. A null body gives no callback and no
                            // onApiFinished.
                            ArrayList<ContactRemind> contactReminds = new ArrayList<ContactRemind>();

                            try {
                                if (apiData.has("data")) {
                                    JSONObject dataObject = apiData.getJSONObject("data");
                                    // Only data.result is read; any other fields of data are
                                    // ignored.
                                    if (dataObject != null && dataObject.has("result")) {
                                        Type contactRemindType = new TypeToken<ArrayList<ContactRemind>>() {
                                        }.getType();
                                        contactReminds = new Gson().fromJson(
                                                dataObject.getJSONArray("result").toString(),
                                                contactRemindType);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                if (iReportManageCallback != null) {
                                    iReportManageCallback.getContactRemindSuccess(contactReminds);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Sends edited text fields of a report by id. A null or empty content, summary or plan is left
     * out of the request, so only the non-empty fields are sent.
     */
    public void updateReport(String reportId, String content, String summary, String plan) {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(content)) {
            jsonMap.put("workReport.content", content);
        }
        if (!TextUtils.isEmpty(summary)) {
            jsonMap.put("workReport.summary", summary);
        }
        if (!TextUtils.isEmpty(plan)) {
            jsonMap.put("workReport.plan", plan);
        }
        jsonMap.put("workReport.id", reportId);
        // The PUT override is sent as a form field named _method alongside workReport.id.
        jsonMap.put("_method", "PUT");
        filterNullValue(jsonMap);

        mReportService.updateReport(reportId, jsonMap)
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
                    public void onNext(JSONObject apiData) {
                        if (apiData != null) {
                            try {
                                // Expects workReport in the reply; without it getJSONObject throws
                                // JSONException, which skips the listeners but still reaches
                                // onApiFinished.
                                Report report = new Gson().fromJson(apiData.getJSONObject(
                                        "workReport").toString(), Report.class);

                                updatelocalReport(report);

                                for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                    if (iReportManageCallback != null) {
                                        iReportManageCallback.updateReportSuccessed(report);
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
     * Attaches a form data record to an existing report by id, using the same PUT-style fields as
     * updateReport. Listeners get the same updateReportSuccessed callback.
     */
    public void bindDataToReport(final long callBackId, String reportId, String formDataId) {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("workReport.formDataId", formDataId);
        jsonMap.put("workReport.id", reportId);
        jsonMap.put("_method", "PUT");
        filterNullValue(jsonMap);

        mReportService.bindDataToReport(reportId, jsonMap)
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
                    public void onNext(JSONObject apiData) {
                        if (apiData != null) {
                            try {
                                Report report = new Gson().fromJson(apiData.getJSONObject(
                                        "workReport").toString(), Report.class);

                                updatelocalReport(report);

                                for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                    if (iReportManageCallback != null) {
                                        iReportManageCallback.updateReportSuccessed(report);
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
     * 创建日报
     *
     * @param report
     */
    public void createReport(final Report report) {
        // Final because onError reuses this exact map to store the request as a draft.
        final Map<String, Object> params = new HashMap<String, Object>();
        // The id is generated on the device before sending, so a draft saved on failure carries
        // the same id as the report object. The report and its type must be non-null.
        report.setId(String.valueOf(generateID()));
        params.put("workReport.year", report.getYear());
        params.put("workReport.id", report.getId());
        params.put("workReport.type", report.getType().name());
        // saveAsDraft is always sent as true.
        params.put("saveAsDraft", true);

        if (report.getType() != ReportType.halfYear && report.getType() != ReportType.year) {
            params.put("workReport.serialNumber", report.getSerialNumber());
        }
        if (!TextUtils.isEmpty(report.getContent())) {
            params.put("workReport.content", report.getContent());
        }

        if (!TextUtils.isEmpty(report.getSummary())) {
            params.put("workReport.summary", report.getSummary());
        }

        if (!TextUtils.isEmpty(report.getPlan())) {
            params.put("workReport.plan", report.getPlan());
        }
        filterNullValue(params);

        mReportService.createReport(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport error the user sees the commit-failed message. The params
                        // are then stored through addRequestToDBAsDraft under the workreport
                        // module, keyed by the local id and the report name.
                        onApiFinished();
                        showMessage(R.string.commit_faild_and_save_to_draft);
                        e.printStackTrace();
                        addRequestToDBAsDraft("app/workreport.json", params, Module.workreport, report.getId(), report.getName());
                    }

                    @Override
                    public void onNext(JSONObject apiData) {
                        if (apiData != null) {
                            try {

                                // Both isApiSuccess and a workReport key are required, or
                                // CreateFailedException is thrown. It is not a JSONException, so
                                // it leaves onNext, and RxJava's subscriber wrapper passes it to
                                // onError above, which saves the draft and sends onApiFinished.
                                if (isApiSuccess(apiData) && apiData.has("workReport")) {
                                    // This local shadows the parameter; the server copy is what
                                    // gets stored and passed to listeners.
                                    Report report = new Gson().fromJson(apiData.getJSONObject("workReport")
                                            .toString(), Report.class);
                                    // A reply without a creator gets the logged-in user's locally
                                    // stored employee record, which may itself be null.
                                    if (report.getCreator() == null) {

                                        // 申请数据库的查询根据我的id获取到我的信息
                                        EmployeeInfo employeeInfo = employeeManage.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));

                                        report.setCreator(employeeInfo);
                                    }
                                    insert(report);
                                    for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                        if (iReportManageCallback != null) {
                                            iReportManageCallback.createReportSuccessed(report);
                                        }
                                    }
                                } else {
                                    throw new CreateFailedException();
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
     * Loads one page of reports for a message tab. FEEDBACK maps to comment, REPLY to replay,
     * UNREAD to unread and SHARE to share, and any other value sends no type. type must be
     * non-null, and unreadFlag adds the string true only when set.
     */
    public void getReplyAndFeedbackOfReport(int curPage, String type, boolean unreadFlag) {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        if (type.equals("FEEDBACK")) {
            jsonMap.put("type", "comment");
        } else if (type.equals("REPLY")) {
            jsonMap.put("type", "replay");
        } else if (type.equals("UNREAD")) {
            jsonMap.put("type", "unread");
        } else if (type.equals("SHARE")) {
            jsonMap.put("type", "share");
        }
        if (unreadFlag) {
            jsonMap.put("unreadFlag", "true");
        }
        // curPage is passed through unchanged and pageSize is fixed at ten.
        jsonMap.put("pageNo", curPage);
        jsonMap.put("pageSize", 10);

        mReportService.getReplyAndFeedbackOfReport(jsonMap)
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
                    public void onNext(JSONObject apiData) {
                        if (apiData != null) {
                            try {
                                ArrayList<Report> reports = new ArrayList<Report>();
                                Gson gson = new Gson();
                                // getJSONArray throws when workReports is missing, so listeners
                                // get no list but onApiFinished still runs.
                                JSONArray jsonArray = apiData.getJSONArray("workReports");
                                Type typeOfT = new TypeToken<ArrayList<Report>>() {
                                }.getType();
                                reports = gson.fromJson(jsonArray.toString(), typeOfT);

                                for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
                                    if (iReportManageCallback != null) {
                                        iReportManageCallback.getReplyReportsSuccessed(reports);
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
     * Shared end-of-request signal; skips null entries in the listener list.
     */
    private void onApiFinished() {
        for (IReportManageCallback iReportManageCallback : iReportManageCallbacks) {
            if (iReportManageCallback != null) {
                iReportManageCallback.onApiFinished();
            }
        }
    }

}
