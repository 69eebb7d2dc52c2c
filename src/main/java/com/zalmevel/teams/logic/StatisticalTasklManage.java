/*
 * Fetches workflow, task and mainline statistics from the server and hands the parsed results to
 * registered listeners. Each public request method turns its parameter object into JSON with Gson,
 * parses that again as an org.json JSONObject body, runs the Retrofit call on the io scheduler and
 * handles the reply on the Android main thread. Replies are delivered by looping over the shared
 * listener list. A single instance owns that list and is rebuilt when the base class reports it
 * needs setup again, so callers register before sending requests and tell replies apart by the
 * callbackId they passed in. Task detail results are also written to local storage through
 * TaskManage and EmployeeManage on a separate thread.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalmevel.teams.logic.impl.IStatisticalTaskCallback;
import com.zalmevel.teams.logic.service.StatisticalTaskService;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParamAdvFileter;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.StatisticalByDimensionParam;
import com.zalmevel.teams.model.TargetSearchParam;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;
import com.zalmevel.teams.model.WorkflowUserStatisticsVo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every public request method returns void, so results reach callers only through
 * IStatisticalTaskCallback listeners. Success callbacks carry the caller's callbackId, while
 * failure and onApiFinished callbacks carry no id.
 */
public class StatisticalTasklManage extends BaseManage {

    /**
     * The static instance keeps a reference built from a Context for the life of the process, and
     * the annotation only silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private static StatisticalTasklManage mTargetStatisticalManage;
    private EmployeeManage mEmployeeManage;
    private StatisticalTaskService mStatisticalTaskService;
    private TaskManage mTaskManage;
    /**
     * Every reply handler notifies this list in registration order. The ArrayList accepts the same
     * listener twice, and that listener then gets each event twice. The handlers walk it with
     * for-each on the main thread, so it should only change on that thread and never from inside a
     * callback.
     */
    private ArrayList<IStatisticalTaskCallback> mIStatisticalTaskCallback = new ArrayList<>();
    /**
     * Shared Gson used only to parse Task and Mainline objects out of replies. Request bodies are
     * built with a local Gson in each call.
     */
    private Gson mGson = new Gson();

    /**
     * Double-checked creation: the unlocked test skips locking in the common case, and the second
     * test inside the lock keeps two threads from building two instances. A new instance also
     * replaces the old one whenever isNeedReSetup() reports true. Listeners registered on the old
     * instance stay with it and are not carried over.
     */
    public static StatisticalTasklManage getInstance(Context context) {
        if (mTargetStatisticalManage == null || mTargetStatisticalManage.isNeedReSetup()) {
            // The lock is the DocumentManage class object, so creation here is serialized with any
            // other code that locks on that same class.
            synchronized (DocumentManage.class) {
                if (mTargetStatisticalManage == null || mTargetStatisticalManage.isNeedReSetup()) {
                    mTargetStatisticalManage = new StatisticalTasklManage(context);
                }
            }
        }
        return mTargetStatisticalManage;
    }

    private StatisticalTasklManage(Context context) {
        super(context);
        // The two collaborating managers are fetched with the application context, while the base
        // class receives the context exactly as it was passed in.
        Context appContext = context.getApplicationContext();
        // One Retrofit service proxy per instance, and every request method below shares it.
        mStatisticalTaskService = RetrofitHelper.createApi(StatisticalTaskService.class);
        mTaskManage = TaskManage.getInstance(appContext);
        mEmployeeManage = EmployeeManage.getInstance(appContext);
    }

    /**
     * No duplicate check is made, and a null argument is also added to the list.
     */
    public void regStatisticalTaskManageListener(IStatisticalTaskCallback iStatisticalTaskCallback) {
        mIStatisticalTaskCallback.add(iStatisticalTaskCallback);
    }

    /**
     * Removes only the first matching entry. Removing a listener that was never registered does
     * nothing.
     */
    public void unStatisticalTaskManageListener(IStatisticalTaskCallback iStatisticalTaskCallback) {
        mIStatisticalTaskCallback.remove(iStatisticalTaskCallback);
    }

    /**
     * Requests per-employee workflow counts. The param is turned into JSON with Gson and parsed
     * again as a JSONObject because the service takes a JSONObject body. If that step fails,
     * listeners get onApiFinished and no request is sent. onError only logs, so a network failure
     * reaches no listener in this method.
     */
    public void getWorkflowChartData(final long callbackId, final WorkflowEfficiencyParam param) {
        Gson gson = new Gson();
        String paramsString = gson.toJson(param);
        JSONObject paramsObj = null;
        try {
            paramsObj = new JSONObject(paramsString);
            LogUtil.i("params", paramsObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mStatisticalTaskService.getWorkflowChartData(paramsObj)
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
                    public void onNext(JSONObject response) {
                        try {
                            // A reply without flowStatData notifies nobody. If flowStatData exists
                            // but empFlowStat is missing, empty or not an array, listeners still
                            // get an empty list.
                            if (response != null && response.has("flowStatData")) {
                                JSONObject flowStatData = response.optJSONObject("flowStatData");
                                ArrayList<WorkflowUserStatisticsVo> userDataList = new ArrayList<>();
                                if (flowStatData != null && flowStatData.has("empFlowStat")) {
                                    JSONArray empFlowStat = flowStatData.optJSONArray("empFlowStat");
                                    if (empFlowStat != null && empFlowStat.length() > 0) {
                                        for (int i = 0; i < empFlowStat.length(); i++) {
                                            WorkflowUserStatisticsVo vo = new WorkflowUserStatisticsVo();
                                            // Null array elements are skipped. Missing fields fall
                                            // back to optString's empty string and optInt's 0, so
                                            // {"empName":"A","requestCount":5} yields finished 0,
                                            // unfinished 0 and empId "".
                                            JSONObject data = empFlowStat.optJSONObject(i);
                                            if (data != null) {
                                                vo.setEmpName(data.optString("empName"));
                                                vo.setRequestCount(data.optInt("requestCount"));
                                                vo.setFinishedCount(data.optInt("finishedCount"));
                                                vo.setUnfinishCount(data.optInt("unfinishCount"));
                                                vo.setEmpId(data.optString("empId"));
                                                userDataList.add(vo);
                                            }
                                        }
                                    }
                                }
                                if (mIStatisticalTaskCallback != null) {
                                    for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                        obs.onGetWorkflowUsageChartData(callbackId, userDataList);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Requests top-ranked forms and employees for one metric. The param is captured by the reply
     * handler, which reads its linkage type only when the reply arrives to decide which pair of
     * arrays to parse. As in the other workflow requests, onError only logs, so a failed request
     * reaches no listener.
     */
    public void getWorkflowUsageTopData(final long callbackId, final WorkflowEfficiencyParam param) {
        Gson gson = new Gson();
        String paramsString = gson.toJson(param);
        JSONObject paramsObj = null;
        try {
            paramsObj = new JSONObject(paramsString);
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mStatisticalTaskService.getWorkflowUsageTopData(paramsObj)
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
                    public void onNext(JSONObject response) {
                        try {
                            if (response != null && response.has("flowStatData")) {
                                JSONObject flowStatData = response.optJSONObject("flowStatData");
                                ArrayList<WorkflowUserStatisticsVo> formTopRequstCount = new ArrayList<>();
                                ArrayList<WorkflowUserStatisticsVo> userCount = new ArrayList<>();
                                // A null or empty linkage type parses nothing and notifies nobody,
                                // even though the reply arrived.
                                if (!TextUtils.isEmpty(param.getLinkageType())) {
                                    // "request" reads formTopRequstCount and empTopRequestCount,
                                    // "finished" reads formTopFinishedCount and
                                    // empTopFinishedCount, and "unfinish" reads
                                    // formTopUnfinishCount and empTopUnfinishCount. Any other
                                    // non-empty value matches no branch, but listeners are still
                                    // called with two empty lists.
                                    if (param.getLinkageType().equals("request")) {
                                        // If flowStatData was not a JSON object, optJSONObject
                                        // returned null and this call throws. The catch below then
                                        // prints the trace and no listener is called.
                                        if (flowStatData.has("formTopRequstCount")) {
                                            JSONArray formTopRequestCount = flowStatData.optJSONArray("formTopRequstCount");
                                            if (formTopRequestCount != null && formTopRequestCount.length() > 0) {
                                                for (int i = 0; i < formTopRequestCount.length(); i++) {
                                                    JSONObject data = formTopRequestCount.optJSONObject(i);
                                                    if (data != null) {
                                                        WorkflowUserStatisticsVo vo = new WorkflowUserStatisticsVo();
                                                        vo.setFormId(data.optString("formId"));
                                                        vo.setFormName(data.optString("formName"));
                                                        vo.setTopRequestCount(data.optInt("topRequestCount"));
                                                        formTopRequstCount.add(vo);
                                                    }
                                                }
                                            }
                                        }
                                        if (flowStatData.has("empTopRequestCount")) {
                                            JSONArray empTopRequestCount = flowStatData.optJSONArray("empTopRequestCount");
                                            if (empTopRequestCount != null && empTopRequestCount.length() > 0) {
                                                for (int i = 0; i < empTopRequestCount.length(); i++) {
                                                    JSONObject data = empTopRequestCount.optJSONObject(i);
                                                    if (data != null) {
                                                        WorkflowUserStatisticsVo vo = new WorkflowUserStatisticsVo();
                                                        vo.setEmpId(data.optString("empId"));
                                                        vo.setEmpName(data.optString("empName"));
                                                        vo.setTopRequestCount(data.optInt("topRequestCount"));
                                                        userCount.add(vo);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (param.getLinkageType().equals("finished")) {
                                        if (flowStatData.has("formTopFinishedCount")) {
                                            JSONArray formTopFinishedCount = flowStatData.optJSONArray("formTopFinishedCount");
                                            if (formTopFinishedCount != null && formTopFinishedCount.length() > 0) {
                                                for (int i = 0; i < formTopFinishedCount.length(); i++) {
                                                    JSONObject data = formTopFinishedCount.optJSONObject(i);
                                                    if (data != null) {
                                                        WorkflowUserStatisticsVo vo = new WorkflowUserStatisticsVo();
                                                        vo.setFormId(data.optString("formId"));
                                                        vo.setFormName(data.optString("formName"));
                                                        // Each branch stores its count in the
                                                        // topRequestCount field and fills the same two
                                                        // lists, so listeners read one field whatever the
                                                        // linkage type. For example, a form with
                                                        // topFinishedCount 7 arrives with topRequestCount 7.
                                                        vo.setTopRequestCount(data.optInt("topFinishedCount"));
                                                        formTopRequstCount.add(vo);
                                                    }
                                                }
                                            }
                                        }
                                        if (flowStatData.has("empTopFinishedCount")) {
                                            JSONArray empTopFinishedCount = flowStatData.optJSONArray("empTopFinishedCount");
                                            if (empTopFinishedCount != null && empTopFinishedCount.length() > 0) {
                                                for (int i = 0; i < empTopFinishedCount.length(); i++) {
                                                    JSONObject data = empTopFinishedCount.optJSONObject(i);
                                                    if (data != null) {
                                                        WorkflowUserStatisticsVo vo = new WorkflowUserStatisticsVo();
                                                        vo.setEmpId(data.optString("empId"));
                                                        vo.setEmpName(data.optString("empName"));
                                                        vo.setTopRequestCount(data.optInt("topFinishedCount"));
                                                        userCount.add(vo);
                                                    }
                                                }
                                            }
                                        }
                                    } else if (param.getLinkageType().equals("unfinish")) {
                                        if (flowStatData.has("formTopUnfinishCount")) {
                                            JSONArray formTopRequestCount = flowStatData.optJSONArray("formTopUnfinishCount");
                                            if (formTopRequestCount != null && formTopRequestCount.length() > 0) {
                                                for (int i = 0; i < formTopRequestCount.length(); i++) {
                                                    JSONObject data = formTopRequestCount.optJSONObject(i);
                                                    if (data != null) {
                                                        WorkflowUserStatisticsVo vo = new WorkflowUserStatisticsVo();
                                                        vo.setFormId(data.optString("formId"));
                                                        vo.setFormName(data.optString("formName"));
                                                        vo.setTopRequestCount(data.optInt("topUnfinishCount"));
                                                        formTopRequstCount.add(vo);
                                                    }
                                                }
                                            }
                                        }
                                        if (flowStatData.has("empTopUnfinishCount")) {
                                            JSONArray empTopRequestCount = flowStatData.optJSONArray("empTopUnfinishCount");
                                            if (empTopRequestCount != null && empTopRequestCount.length() > 0) {
                                                for (int i = 0; i < empTopRequestCount.length(); i++) {
                                                    JSONObject data = empTopRequestCount.optJSONObject(i);
                                                    if (data != null) {
                                                        WorkflowUserStatisticsVo vo = new WorkflowUserStatisticsVo();
                                                        vo.setEmpId(data.optString("empId"));
                                                        vo.setEmpName(data.optString("empName"));
                                                        vo.setTopRequestCount(data.optInt("topUnfinishCount"));
                                                        userCount.add(vo);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if (mIStatisticalTaskCallback != null) {
                                        for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                            // The employee list is passed before the form list.
                                            // Either one may be empty when its array was missing.
                                            obs.onGetWorkflowUserStatisticsTopData(callbackId, userCount, formTopRequstCount);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Requests one summary record. The whole flowStatData object is mapped by Gson onto
     * WorkflowUserStatisticsVo, so its keys must match that class's field names, and keys with no
     * matching field are ignored. onError only logs.
     */
    public void getWorkflowUsage(final long callbackId, final WorkflowEfficiencyParam param) {
        Gson gson = new Gson();
        String paramsString = gson.toJson(param);
        JSONObject paramsObj = null;
        try {
            paramsObj = new JSONObject(paramsString);
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }

        mStatisticalTaskService.getWorkflowUsage(paramsObj).subscribeOn(Schedulers.io())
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
                            if (response != null && response.has("flowStatData")) {
                                JSONObject object = response.optJSONObject("flowStatData");
                                // Uses the Gson created at the start of this method, which the
                                // anonymous subscriber captures. A null flowStatData throws here
                                // and is swallowed by the catch, so no listener hears of it.
                                WorkflowUserStatisticsVo vo = gson.fromJson(object.toString(), WorkflowUserStatisticsVo.class);
                                if (mIStatisticalTaskCallback != null) {
                                    for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                        obs.onGetWorkflowUserStatisticsData(callbackId, vo);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * userId is not sent to the server. It is only used to record the returned tasks as belonging
     * to that user in local storage.
     */
    public void getStatisticalTaskDetail(final String userId, final long callbackId, final StatisticalByDimensionParam param) {
        Gson gson = new Gson();
        String paramsString = gson.toJson(param);
        JSONObject paramsObj = null;
        try {
            paramsObj = new JSONObject(paramsString);
            LogUtil.i("params", paramsObj.toString());
            // Moves the advanced filter into the nested filter object. For example
            // {"filter":{"a":1},"taskTempAdvFilter":{"b":2}} is sent as
            // {"filter":{"a":1,"advFilter":{"b":2}}}.
            SearchParamAdvFileter taskTempAdvFilter = param.getTaskTempAdvFilter();
            if (taskTempAdvFilter != null) {
                String taskTempAdvFilterString = gson.toJson(taskTempAdvFilter);
                JSONObject taskTempAdvFilterObj = new JSONObject(taskTempAdvFilterString);
                JSONObject filterObj = paramsObj.optJSONObject("filter");
                // Without a filter object in the serialized params, nothing moves and
                // taskTempAdvFilter stays at the top level of the body.
                if (filterObj != null) {
                    filterObj.put("advFilter", taskTempAdvFilterObj);
                    paramsObj.remove("taskTempAdvFilter");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        // The full URL is built on each call from the task module host, so it follows whatever
        // host APIConst returns at that moment.
        String url = APIConst.getCommonHost(Module.task) + "app/tasks/queryDetailByDimension.json";
        mStatisticalTaskService.getStatisticalTaskDetail(url, paramsObj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Unlike the workflow requests, a network or parse failure here reaches
                    // listeners as onGetStatisticalTaskFaile.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mIStatisticalTaskCallback != null) {
                            for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                obs.onGetStatisticalTaskFaile();
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            try {
                                // isApiHasActionMessage is a base-class check called with an empty
                                // tag. When it returns true, listeners get only onApiFinished,
                                // with neither a success nor a failure callback.
                                if (isApiHasActionMessage("", response)) {
                                    onApiFinished();
                                    return;
                                }
                                // A missing taskList key counts as failure. A present but empty or
                                // non-array taskList counts as success with an empty list, and the
                                // storage thread still runs.
                                if (response.has("taskList")) {
                                    JSONArray taskList = response.optJSONArray("taskList");
                                    final List<Task> dataList = new ArrayList<>();
                                    Task data;
                                    if (taskList != null && taskList.length() > 0) {
                                        for (int i = 0; i < taskList.length(); i++) {
                                            JSONObject taskData = taskList.optJSONObject(i);
                                            // A null element makes toString throw. The catch at
                                            // the end of this block then drops the whole reply,
                                            // and no listener is called.
                                            data = mGson.fromJson(taskData.toString(), Task.class);
                                            if (data != null) {
                                                dataList.add(data);
                                            }
                                        }
                                    }
                                    // Storage runs on a new thread while listeners are notified at
                                    // once on the main thread. A listener may therefore read the
                                    // database before the insert ends, and both sides share this
                                    // one list instance, so listeners should not modify it.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The casts succeed because dataList was created as an
                                            // ArrayList above.
                                            mTaskManage.insertTask((ArrayList<Task>) dataList);
                                            // Tasks are inserted before their share entries are
                                            // written, and both happen on the same background
                                            // thread.
                                            setTaskShareEntryData(userId, (ArrayList<Task>) dataList, ShareEntry.ShareType.belongs);
                                        }
                                    }).start();
                                    if (mIStatisticalTaskCallback != null) {
                                        for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                            obs.onGetStatisticalTaskSuccess(callbackId, dataList);
                                        }
                                    }
                                } else {
                                    if (mIStatisticalTaskCallback != null) {
                                        for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                            obs.onGetStatisticalTaskFaile();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (mIStatisticalTaskCallback != null) {
                                for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                    obs.onGetStatisticalTaskFaile();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Broadcasts the end of a request that produced no data: a parameter serialization failure, or
     * a reply that carried an action message.
     */
    private void onApiFinished() {
        if (mIStatisticalTaskCallback != null) {
            for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                obs.onApiFinished();
            }
        }
    }

    /**
     * Builds one share entry per task, linking the user sid to the task's id under the given share
     * type. For example, 3 tasks yield 3 entries, each with its own id from generateID(). A null
     * list returns without touching storage, while an empty list still calls insertShareEntry with
     * an empty list.
     */
    private void setTaskShareEntryData(String userId, ArrayList<Task> taskList, ShareEntry.ShareType shareType) {
        ShareEntry entry;
        ArrayList<ShareEntry> entryList = new ArrayList<>();
        if (taskList == null) {
            return;
        }
        for (Task task : taskList) {
            entry = new ShareEntry();
            entry.setId(String.valueOf(generateID()));
            entry.setEntityId(task.getId());
            entry.setEntryType(Module.user);
            entry.setModule(Module.task);
            entry.setShareType(shareType);
            entry.setSid(userId);
            entryList.add(entry);
        }
        mEmployeeManage.insertShareEntry(entryList);
    }

    /**
     * Same shape as the task detail request but for mainlines: it has no action-message check and
     * no local storage, and onError only logs, so a network failure reaches no listener.
     */
    public void getStatisticalMainlineDetail(final long callbackId, final StatisticalByDimensionParam param) {

        Gson gson = new Gson();
        String paramsString = gson.toJson(param);
        JSONObject paramsObj = null;
        try {
            paramsObj = new JSONObject(paramsString);
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        // The URL is built from the mainline module host on each call.
        String url = APIConst.getCommonHost(Module.mainline) + "app/mainline/queryDetailByDimension.json";

        mStatisticalTaskService.getStatisticalMainlineDetail(url, paramsObj).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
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
                    // Failure is reported in three cases: no response, no mainlines key, or
                    // mainlines that is not an array. Each case calls
                    // onGetStatisticalMainlineFaile.
                    if (response.has("mainlines")) {
                        JSONArray mainlines = response.optJSONArray("mainlines");
                        final List<Mainline> dataList = new ArrayList<>();
                        Mainline data;
                        // An empty array still counts as success and delivers an empty list.
                        if (mainlines != null) {
                            for (int i = 0; i < mainlines.length(); i++) {
                                JSONObject mainlineData = mainlines.optJSONObject(i);
                                // Unlike the task request, this parsing sits in no try block.
                                data = mGson.fromJson(mainlineData.toString(), Mainline.class);
                                if (data != null) {
                                    dataList.add(data);
                                }
                            }
                            if (mIStatisticalTaskCallback != null) {
                                for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                    obs.onGetStatisticalMainlineSuccess(callbackId, dataList);
                                }
                            }
                        } else {
                            if (mIStatisticalTaskCallback != null) {
                                for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                    obs.onGetStatisticalMainlineFaile();
                                }
                            }
                        }
                    } else {
                        if (mIStatisticalTaskCallback != null) {
                            for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                obs.onGetStatisticalMainlineFaile();
                            }
                        }
                    }
                } else {
                    if (mIStatisticalTaskCallback != null) {
                        for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                            obs.onGetStatisticalMainlineFaile();
                        }
                    }
                }

            }
        });
    }

    /**
     * Searches mainlines and reports through the same success and failure callbacks as
     * getStatisticalMainlineDetail. Listeners with both requests in flight can match a success by
     * callbackId, but a failure carries no id.
     */
    public void getTargetAdvanceSearch(final long callbackId, final TargetSearchParam param) {
        Gson gson = new Gson();
        String paramsString = gson.toJson(param);
        JSONObject paramsObj = null;
        try {
            paramsObj = new JSONObject(paramsString);
            Log.i("getTargetAdvanceSearch", paramsObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        // Posts to the mainline module's search endpoint, not its detail endpoint.
        String url = APIConst.getCommonHost(Module.mainline) + "app/mainline/search.json";

        mStatisticalTaskService.getMainlineAdvanceSearch(url, paramsObj).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            // A network failure is reported to listeners here, unlike in the mainline detail
            // request.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (mIStatisticalTaskCallback != null) {
                    for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                        obs.onGetStatisticalMainlineFaile();
                    }
                }
            }

            @Override
            public void onNext(JSONObject response) {
                if (response != null) {
                    // Results sit under page.result, not at the top level. A reply without a page
                    // key is reported as failure.
                    if (response.has("page")) {
                        JSONObject page = response.optJSONObject("page");
                        JSONArray mainlines = page.optJSONArray("result");
                        final List<Mainline> dataList = new ArrayList<>();
                        Mainline data;
                        // A page with no result array is reported as failure, while an empty
                        // result array is a success with an empty list.
                        if (mainlines != null) {
                            for (int i = 0; i < mainlines.length(); i++) {
                                JSONObject mainlineData = mainlines.optJSONObject(i);
                                data = mGson.fromJson(mainlineData.toString(), Mainline.class);
                                if (data != null) {
                                    dataList.add(data);
                                }
                            }
                            if (mIStatisticalTaskCallback != null) {
                                for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                    obs.onGetStatisticalMainlineSuccess(callbackId, dataList);
                                }
                            }
                        } else {
                            if (mIStatisticalTaskCallback != null) {
                                for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                    obs.onGetStatisticalMainlineFaile();
                                }
                            }
                        }
                    } else {
                        if (mIStatisticalTaskCallback != null) {
                            for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                                obs.onGetStatisticalMainlineFaile();
                            }
                        }
                    }
                } else {
                    if (mIStatisticalTaskCallback != null) {
                        for (IStatisticalTaskCallback obs : mIStatisticalTaskCallback) {
                            obs.onGetStatisticalMainlineFaile();
                        }
                    }
                }
            }
        });
    }
}
