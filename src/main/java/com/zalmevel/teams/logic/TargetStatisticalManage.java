/*
 * Sends statistics requests for workflow efficiency, contact records, mainline targets, tasks,
 * work reports and blogs, and turns each JSON reply into model objects for the screens that
 * listen. Every public request method builds a JSON body or a key-value map from its parameter
 * object and calls the matching TargetStatisticalService method. The call runs on the RxJava IO
 * scheduler and the reply is handled on the Android main thread. Results go to every
 * IStatisticalCallback in the shared listener list, tagged with the caller's callbackId, so a
 * listener must be registered when the reply arrives. Callers reach the manager through
 * getInstance, which reuses one shared instance until it needs rebuilding.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.IStatisticalCallback;
import com.zalmevel.teams.logic.service.TargetStatisticalService;
import com.zalmevel.teams.model.Avatar;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.ContactRecordParam;
import com.zalmevel.teams.model.ContactStatisticsVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowEfficiencyVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ReportBarStatisticsVo;
import com.zalmevel.teams.model.ReportFormTargetParam;
import com.zalmevel.teams.model.ReportListVo;
import com.zalmevel.teams.model.ReportStatisticsParam;
import com.zalmevel.teams.model.ReportStatisticsVo;
import com.zalmevel.teams.model.SearchParamAdvFileter;
import com.zalmevel.teams.model.SingleMainlieTaskVo;
import com.zalmevel.teams.model.SingleMainlineParam;
import com.zalmevel.teams.model.SingleMainlineVo;
import com.zalmevel.teams.model.StatisticalBlogRequestParam;
import com.zalmevel.teams.model.StatisticalByDimensionParam;
import com.zalmevel.teams.model.StatisticalParam;
import com.zalmevel.teams.model.StatisticalProjectVo;
import com.zalmevel.teams.model.StatisticalTaskParam;
import com.zalmevel.teams.model.StatisticalTaskVo;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Relies on members reached through its BaseManage superclass chain: mContext for resource
 * strings, filterNullValue for request maps, isApiHasActionMessage for screening replies, and
 * isNeedReSetup for deciding when getInstance rebuilds the instance.
 */
public class TargetStatisticalManage extends BaseManage {

    /**
     * Shared instance handed out by getInstance; it is replaced whenever it is null or reports
     * that it needs re-setup.
     */
    @SuppressLint("StaticFieldLeak")
    private static TargetStatisticalManage mTargetStatisticalManage;
    /**
     * Service proxy for every endpoint called here, created once in the constructor.
     */
    private TargetStatisticalService mTargetStatisticalService;
    /**
     * Every listener in this list receives every reply of every request, paired with that
     * request's callbackId, so a listener picks out its own replies by id. Registering the same
     * listener twice makes it run twice per reply. The for-each loops over this ArrayList throw
     * ConcurrentModificationException if the list changes during a dispatch, so listeners should
     * not register or unregister from inside a callback.
     */
    private ArrayList<IStatisticalCallback> mIStatisticalCallbackList = new ArrayList<IStatisticalCallback>();
    /**
     * Shared Gson used by getTargetFinishInfo and getSingleTaskList to build their mainlineFilter
     * bodies; the other methods create a local Gson for each call.
     */
    private Gson mGson = new Gson();

    /**
     * Builds the Retrofit-backed service through RetrofitHelper.createApi; every request method
     * below goes through that one service object.
     */
    public TargetStatisticalManage(Context context) {
        super(context);
        this.mTargetStatisticalService = RetrofitHelper
                .createApi(TargetStatisticalService.class);
    }

    /**
     * Returns the shared instance, building a new one with the given context when none exists or
     * when the current one reports isNeedReSetup. The context argument is used only when a new
     * instance is built; while the instance stands, later contexts are ignored.
     */
    public static TargetStatisticalManage getInstance(Context context) {
        if (mTargetStatisticalManage == null || mTargetStatisticalManage.isNeedReSetup()) {
            // The lock is taken on the DocumentManage class object, and the condition is checked a
            // second time inside it, so a thread that waited for the lock does not replace an
            // instance another thread has just built.
            synchronized (DocumentManage.class) {
                if (mTargetStatisticalManage == null
                        || mTargetStatisticalManage.isNeedReSetup()) {
                    mTargetStatisticalManage = new TargetStatisticalManage(context);
                }
            }
        }
        return mTargetStatisticalManage;
    }

    /**
     * Appends without checking for duplicates; the manager holds a strong reference to the
     * listener until unStatisticalManageListener removes it.
     */
    public void regStatisticalManageListener(IStatisticalCallback callback) {
        mIStatisticalCallbackList.add(callback);
    }

    /**
     * ArrayList.remove drops one occurrence, so a listener added twice must be removed twice to
     * stop receiving replies.
     */
    public void unStatisticalManageListener(IStatisticalCallback callback) {
        mIStatisticalCallbackList.remove(callback);
    }

    /**
     * 获取流程效率统计表数据
     */
    public void getWorkflowPeopleEfficientStatisticsFirst(
            final long callbackId, WorkflowEfficiencyParam param, int detailType) {
        // 流程效率统计表url
        String subUrl = "";
        // detailType 1 selects the per-person endpoint; any other value, including 0 or negatives,
        // selects the per-department endpoint. The path is relative and handed to the service as a
        // URL argument.
        if (detailType == 1) {
            // 获取按人查看的数据
            subUrl = "app/workflows/findPersonEffiStat.json";
        } else {
            // 获取按部门查看的数据
            subUrl = "app/workflows/findDepartEffiStat.json";
        }
        JSONObject jsonObject = null;
        // If serialization fails, for example because param is null and Gson yields the text null,
        // which JSONObject rejects, the error is printed and jsonObject stays null, yet the
        // request below is still sent with it and no onApiFinished is raised.
        try {
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // subscribeOn moves the network call onto the RxJava IO scheduler, and observeOn delivers
        // onNext and onError on the Android main thread, so every listener callback in this class
        // runs on the main thread and may update views directly.
        mTargetStatisticalService.getWorkflowPeopleEfficientStatisticsFirst(subUrl, jsonObject)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    // Errors from the call are printed only; no listener callback and no
                    // onApiFinished follows, so a screen waiting on this callbackId receives
                    // nothing.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject data) {
                        if (data != null) {
                            try {
                                ArrayList<FlowEfficiencyVo> efficiencyList = null;
                                // When lists is present, Gson reads it as a list of
                                // FlowEfficiencyVo, and a null Gson result becomes an empty list.
                                // When lists is missing, efficiencyList stays null. A lists value
                                // that is not an array makes optJSONArray return null, the
                                // toString call throws into the catch, and no listener is called.
                                if (data.has("lists")) {
                                    JSONArray array = data.optJSONArray("lists");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<FlowEfficiencyVo>>() {
                                    }.getType();
                                    efficiencyList = gson.fromJson(array.toString(), listType);
                                    if (efficiencyList == null) {
                                        efficiencyList = new ArrayList<>();
                                    }
                                }

                                // Listeners receive null when the reply lacks lists and an empty
                                // list when lists parses to nothing, so callbacks must handle
                                // both.
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetEfficiencyDataList(callbackId, efficiencyList);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取流程效率统计表按流程或者表单的一级单位的
     */
    public void getWorkflowEfficientStatisticsFirst(final long callbackId, WorkflowEfficiencyParam param) {
        // Unlike the per-person/per-department variant, a failed conversion here notifies
        // onApiFinished and returns before any request is sent.
        JSONObject jsonObject = null;
        try {
            Gson gson = new Gson();
            jsonObject = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }

        mTargetStatisticalService.getWorkflowEfficientStatisticsFirst(jsonObject)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                                ArrayList<FlowEfficiencyVo> efficientList = null;
                                // Parsed exactly like the per-person reply: null without a lists
                                // key, an empty list when lists yields nothing, and no callback if
                                // lists is not an array.
                                if (data.has("lists")) {
                                    JSONArray array = data.optJSONArray("lists");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<FlowEfficiencyVo>>() {
                                    }.getType();
                                    efficientList = gson.fromJson(array.toString(), listType);
                                    if (efficientList == null) {
                                        efficientList = new ArrayList<>();
                                    }
                                }
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetEfficiencyDataList(callbackId, efficientList);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Third-level query sent as a flat map of from, to and id instead of a JSON body. A null
     * parameter returns at once without any request or listener callback.
     */
    public void getWorkflowEfficientStatisticsThree(final long callbackId, WorkflowEfficiencyParam param) {
        if (param == null) {
            return;
        }

        // Only non-empty values become entries, since TextUtils.isEmpty treats null and empty
        // alike. For example, with from and id set and to empty, the map holds exactly two
        // entries, from and id, and no to key reaches the request.
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(param.getFrom())) {
            params.put("from", param.getFrom());
        }
        if (!TextUtils.isEmpty(param.getTo())) {
            params.put("to", param.getTo());
        }
        if (!TextUtils.isEmpty(param.getId())) {
            params.put("id", param.getId());
        }

        // Every map-based request in this class passes its map through filterNullValue from the
        // base class right before the service call.
        filterNullValue(params);

        mTargetStatisticalService.getWorkflowEfficientStatisticsThree(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                                ArrayList<FlowEfficiencyVo> efficientList = null;
                                // Replies are parsed into the same FlowEfficiencyVo list and
                                // delivered through the same onGetEfficiencyDataList callback as
                                // the first-level queries, so listeners tell the levels apart only
                                // by callbackId.
                                if (data.has("lists")) {
                                    JSONArray array = data.optJSONArray("lists");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<FlowEfficiencyVo>>() {
                                    }.getType();
                                    efficientList = gson.fromJson(array.toString(), listType);
                                    if (efficientList == null) {
                                        efficientList = new ArrayList<>();
                                    }
                                }
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetEfficiencyDataList(callbackId, efficientList);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取工作流效率 获取某一条流程或表单下的处理人效率
     */
    public void getWorkflowEfficientStatisticsSecond(final long callbackId, WorkflowEfficiencyParam param) {

        // A null parameter returns silently, with no request and no callback.
        if (param == null) {
            return;
        }

        // Same shape as the third-level map, but keyed by formId instead of id; each key appears
        // only when its value is non-empty.
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(param.getFrom())) {
            params.put("from", param.getFrom());
        }
        if (!TextUtils.isEmpty(param.getTo())) {
            params.put("to", param.getTo());
        }
        if (!TextUtils.isEmpty(param.getFormId())) {
            params.put("formId", param.getFormId());
        }

        filterNullValue(params);

        mTargetStatisticalService.getWorkflowEfficientStatisticsSecond(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                                ArrayList<FlowEfficiencyVo> efficientList = null;
                                if (data.has("lists")) {
                                    JSONArray array = data.optJSONArray("lists");
                                    Gson gson = new Gson();
                                    Type listType = new TypeToken<ArrayList<FlowEfficiencyVo>>() {
                                    }.getType();
                                    efficientList = gson.fromJson(array.toString(), listType);
                                    if (efficientList == null) {
                                        efficientList = new ArrayList<>();
                                    }
                                }
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetEfficiencyDataList(callbackId, efficientList);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取联系人，客户，日程的 统计数据列表和统计记录数
     */
    public void getContactRecordData(final long callbackId, Module module, String id,
                                     final ContactRecordParam param) {
        // id and module are added only when present. module goes in as the Module value itself and
        // the comment filter as a JSONObject, so how each value is encoded on the wire is left to
        // the service interface.
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (module != null) {
            params.put("module", module);
        }
        if (param != null) {
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(gson.toJson(param));
                // A failed conversion of the comment filter is printed, and the request still goes
                // out without a commentFilter entry.
                params.put("commentFilter", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        filterNullValue(params);

        mTargetStatisticalService.getContactRecordData(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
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
                        ArrayList<ContactStatisticsVo> contactStatisticsList = new ArrayList<>();
                        // Each commentTotlaList entry becomes one ContactStatisticsVo whose count
                        // comes from commentTotal through optInt, so a missing or unparsable count
                        // becomes 0. A reply without the key, or with an empty array, produces an
                        // empty list.
                        if (data.has("commentTotlaList")) {
                            JSONArray jsonArray = data.optJSONArray("commentTotlaList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject statisticsObject = jsonArray.optJSONObject(i);
                                    ContactStatisticsVo statisticsVo = new ContactStatisticsVo();
                                    statisticsVo.setCount(statisticsObject.optInt("commentTotal"));
                                    JSONObject commentorObject = statisticsObject.optJSONObject("commentor");
                                    // The request's comment type decides where name and id come
                                    // from: "employee" reads username and employeeId from the
                                    // nested commentor object, "contact" reads targetName and
                                    // subtargetId from the entry itself. Any other type, or a null
                                    // param, leaves name and id unset and keeps only the count.
                                    if (param != null) {
                                        if (param.getCommentType().equals("employee")) {
                                            statisticsVo.setUserName(commentorObject.optString("username"));
                                            statisticsVo.setEmployeeId(commentorObject.optString("employeeId"));
                                        } else if (param.getCommentType().equals("contact")) {
                                            statisticsVo.setUserName(statisticsObject.optString("targetName"));
                                            statisticsVo.setEmployeeId(statisticsObject.optString("subtargetId"));
                                        }
                                    }
                                    contactStatisticsList.add(statisticsVo);
                                }
                            }
                        }
                        // The list, even when empty, is delivered for every non-null reply that
                        // parses without throwing; a null reply delivers nothing.
                        if (mIStatisticalCallbackList != null) {
                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                callback.onGetContactStatisticsData(callbackId, contactStatisticsList);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Fetches either the completion statistics or the top-ranking list for mainline targets,
     * chosen by the parameter's bar type. Both paths report through the onGetTargetInfo and
     * onGetTopFive callback pairs, and a null reply always reports onGetTargetInfoFaile.
     */
    public void getTargetFinishInfo(final long callbackId,
                                    final StatisticalParam statisticalParam) {
        // The body wraps the serialized parameter as {"mainlineFilter": {...}}. A serialization
        // failure is printed and leaves the body null.
        JSONObject statisticalByCount = null;
        if (statisticalParam != null) {
            try {
                String statisticalByCountStr = mGson.toJson(statisticalParam);
                JSONObject jsonObject = new JSONObject(statisticalByCountStr);
                statisticalByCount = new JSONObject();
                statisticalByCount.put("mainlineFilter", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null or empty bar type sends the finished-statistics request to the mainline host
        // path; any other value sends the ranking request getTargetTaskFive with the same body.
        // statisticalParam is dereferenced here, so callers must pass a non-null value.
        if (TextUtils.isEmpty(statisticalParam.getBarType())) {
            mTargetStatisticalService
                    .getTargetFinishInfo(
                            APIConst.getCommonHost(Module.mainline)
                                    + "app/mainline/statisticsByFinished.json", statisticalByCount)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                                // Both subscribers choose their parsing by reading the bar type
                                // again from the captured parameter when the reply arrives, so the
                                // parse path follows the object's state at that moment, not at
                                // request time.
                                if (TextUtils.isEmpty(statisticalParam.getBarType())) {
                                    if (data.opt("statisticsByFinished") != null) {
                                        // A reply carrying statisticsByFinished becomes a
                                        // StatisticalProjectVo built from the whole reply and goes
                                        // to onGetTargetInfoSuccess; without that key listeners
                                        // get onGetTargetInfoFaile.
                                        StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                                data);
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetTargetInfoSuccess(callbackId, statisticalProjectVo);
                                            }
                                        }
                                    } else {
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetTargetInfoFaile();
                                            }
                                        }
                                    }
                                } else {
                                    // On the ranking path, a statisticsByRank array is wrapped
                                    // with the parameter's type into a StatisticalTaskVo for
                                    // onGetTopFiveSuccess; a missing or non-array value gives
                                    // onGetTopFiveFaile.
                                    if (data.optJSONArray("statisticsByRank") != null) {
                                        StatisticalTaskVo statisticalTaskVo = new StatisticalTaskVo(data
                                                .optJSONArray("statisticsByRank"), statisticalParam.getType());

                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetTopFiveSuccess(callbackId, statisticalTaskVo);
                                            }
                                        }
                                    } else {
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetTopFiveFaile();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A null reply reports onGetTargetInfoFaile, not the top-five
                                // failure, whichever of the two requests was sent.
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetTargetInfoFaile();
                                    }
                                }
                            }
                        }
                    });
        } else {
            // Ranking request: the service method takes no URL argument, unlike the
            // finished-statistics call, and receives the same mainlineFilter body.
            mTargetStatisticalService.getTargetTaskFive(statisticalByCount)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                                if (TextUtils.isEmpty(statisticalParam.getBarType())) {
                                    if (data.opt("statisticsByFinished") != null) {
                                        StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                                data);
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetTargetInfoSuccess(callbackId, statisticalProjectVo);
                                            }
                                        }
                                    } else {
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetTargetInfoFaile();
                                            }
                                        }
                                    }
                                } else {
                                    if (data.optJSONArray("statisticsByRank") != null) {
                                        // Here the ranking object is built from statisticsByRank
                                        // with the bar type as its second argument.
                                        StatisticalTaskVo statisticalTaskVo = new StatisticalTaskVo(data
                                                .optJSONArray("statisticsByRank"), statisticalParam.getBarType());

                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetTopFiveSuccess(callbackId, statisticalTaskVo);
                                            }
                                        }
                                    } else {
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetTopFiveFaile();
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetTargetInfoFaile();
                                    }
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 获取单一目标的条信息
     */
    public void getSingleTaskList(final long callbackId, SingleMainlineParam mainlineParam) {
        // A null parameter returns at once without contacting the service or any listener.
        if (mainlineParam == null) {
            return;
        }
        // Same {"mainlineFilter": {...}} body shape as the target finish request, built with the
        // shared mGson; a conversion failure leaves the body null and the request is still sent.
        JSONObject statisticalByCount = null;
        if (mainlineParam != null) {
            try {
                String statisticalByCountStr = mGson.toJson(mainlineParam);
                JSONObject jsonObject = new JSONObject(statisticalByCountStr);
                statisticalByCount = new JSONObject();
                statisticalByCount.put("mainlineFilter", jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTargetStatisticalService
                .getSingleTaskList(
                        APIConst.getCommonHost(Module.mainline)
                                + "app/mainline/queryMainlineTasks.json", statisticalByCount)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        try {
                            // When isApiHasActionMessage is true for the reply, the handler
                            // returns without telling any listener, not even onApiFinished.
                            if (isApiHasActionMessage("", data)) {
                                return;
                            }
                            List<SingleMainlieTaskVo> singleMainlieTaskVos = new ArrayList<>();
                            Gson gson = new Gson();
                            // Walks taskPage.result and reads each entry into a
                            // SingleMainlieTaskVo with Gson, skipping null results. A reply
                            // without taskPage or with an empty result leaves the list empty, and
                            // that empty list is still delivered below.
                            if (data != null && data.has("taskPage")) {
                                JSONObject page = data.optJSONObject("taskPage");
                                if (page != null && page.has("result")) {
                                    JSONArray result = page.optJSONArray("result");
                                    if (result != null && result.length() > 0) {
                                        for (int i = 0; i < result.length(); i++) {
                                            JSONObject object = result.optJSONObject(i);
                                            SingleMainlieTaskVo taskVo = gson.fromJson(object.toString(),
                                                    SingleMainlieTaskVo.class);
                                            if (taskVo != null) {
                                                singleMainlieTaskVos.add(taskVo);
                                            }
                                        }
                                    }
                                }
                            }
                            // Listeners get the task list through onGetSingleMainlineTaskList
                            // together with the request's callbackId.
                            if (mIStatisticalCallbackList != null) {
                                for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                    callback.onGetSingleMainlineTaskList(callbackId, singleMainlieTaskVos);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the single-mainline statistics query as a flat map with dotted mainlineFilter keys
     * rather than a nested JSON body. A null parameter returns before any request is made.
     */
    public void getSingleMainlineStatisticsInfo(final long callbackId, final StatisticalParam statisticalParam) {

        Map<String, Object> params = new HashMap<String, Object>();
        if (statisticalParam == null) {
            return;
        }
        // Each key is added only for a non-empty value; note that the parameter's type is sent
        // under the key mainlineFilter.barType, and the id key keeps the spelling mianlineId.
        if (!TextUtils.isEmpty(statisticalParam.getBeginDate())) {
            params.put("mainlineFilter.beginDate", statisticalParam.getBeginDate());
        }
        if (!TextUtils.isEmpty(statisticalParam.getEndDate())) {
            params.put("mainlineFilter.endDate", statisticalParam.getEndDate());
        }
        if (!TextUtils.isEmpty(statisticalParam.getMianlineId())) {
            params.put("mainlineFilter.mianlineId", statisticalParam.getMianlineId());
        }
        if (!TextUtils.isEmpty(statisticalParam.getType())) {
            params.put("mainlineFilter.barType", statisticalParam.getType());
        }
        // The statisticians list is flattened into one comma-joined value, so ["a","b","c"]
        // becomes "a,b,c"; a null or empty list adds no key.
        if (statisticalParam.getStatisticians() != null && statisticalParam.getStatisticians().size() > 0) {
            params.put("mainlineFilter.statisticians", TextUtils.join(",", statisticalParam.getStatisticians()));
        }
        filterNullValue(params);

        mTargetStatisticalService.getSingleMainlineStatisticsInfo(params)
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
                    public void onNext(JSONObject data) {
                        try {
                            if (isApiHasActionMessage("", data)) {
                                return;
                            }
                            // The member loop runs only when the request's type is "member" and
                            // the reply has statisticsByMember; a null type on the captured
                            // parameter throws into the catch below.
                            if (data != null && statisticalParam.getType().equals("member")
                                    && data.has("statisticsByMember")) {
                                JSONArray statisticsByMember = data.optJSONArray("statisticsByMember");
                                List<SingleMainlineVo> singleMainlineVos = new ArrayList<>();
                                if (statisticsByMember != null && statisticsByMember.length() > 0) {
                                    for (int i = 0; i < statisticsByMember.length(); i++) {
                                        // Each member entry maps its doing, finished, delayed and
                                        // created counts plus userName and userId as strings;
                                        // optString turns any missing key into an empty string.
                                        JSONObject object = statisticsByMember.optJSONObject(i);
                                        SingleMainlineVo mainlineVo = new SingleMainlineVo();
                                        mainlineVo.setDoing(object.optString("doing"));
                                        mainlineVo.setUserName(object.optString("userName"));
                                        mainlineVo.setFinished(object.optString("finished"));
                                        mainlineVo.setDelayed(object.optString("delayed"));
                                        mainlineVo.setCreated(object.optString("created"));
                                        mainlineVo.setUserId(object.optString("userId"));
                                        singleMainlineVos.add(mainlineVo);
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
     * Serializes the report-form parameter straight into the body, with no mainlineFilter wrapper,
     * and posts it to the team statistics path on the mainline host. A conversion failure leaves
     * the body null and the request is still sent.
     */
    public void getTeamTargetFinishInfo(final long callbackId, ReportFormTargetParam param) {
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            // The outgoing body, and below the raw reply, are written to the log under the tags
            // params and data.
            LogUtil.i("params", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTargetStatisticalService.getTeamTargetFinishInfo(APIConst.getCommonHost(Module.mainline)
                + "app/mainline/statisticsMainlineByFinished.json", jsonObject).subscribeOn(Schedulers.io())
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
                            LogUtil.i("data", data.toString());
                        }
                        if (data != null) {
                            // statisticsByFinished present gives onGetTeamTargetInfoSuccess with a
                            // StatisticalProjectVo of the whole reply; a missing key and a null
                            // reply both give onGetTeamTargetInfoFaile.
                            if (data.opt("statisticsByFinished") != null) {
                                StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                        data);
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetTeamTargetInfoSuccess(callbackId, statisticalProjectVo);
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetTeamTargetInfoFaile();
                                    }
                                }
                            }
                        } else {
                            if (mIStatisticalCallbackList != null) {
                                for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                    callback.onGetTeamTargetInfoFaile();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Lets Utility.formatTaskAdFilterParam build the body from the task parameter and posts it to
     * the task host's finished-statistics path. Replies use the same statisticsByFinished check as
     * the team request but report through the onGetReportFormTask callbacks.
     */
    public void getTaskFinishInfo(final long callbackId,
                                  final StatisticalTaskParam statisticalParam) {
        JSONObject jsonObject = Utility.formatTaskAdFilterParam(statisticalParam);

        mTargetStatisticalService.getTaskFinishInfo(APIConst.getCommonHost(Module.task) + "app/tasks/statisticsByFinished.json",
                jsonObject).subscribeOn(Schedulers.io())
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
                            if (data.opt("statisticsByFinished") != null) {
                                StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                        data);
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportFormTaskSuccess(callbackId, statisticalProjectVo);
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportFormTaskFaile();
                                    }
                                }
                            }
                        } else {
                            if (mIStatisticalCallbackList != null) {
                                for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                    callback.onGetReportFormTaskFaile();
                                }
                            }
                        }
                    }
                });


    }

    /**
     * Same flow as getTaskFinishInfo against the urgency path; success requires
     * statisticsByUrgency in the reply, and a missing key or null reply gives
     * onGetReportFormTaskByUrgencyFaile.
     */
    public void getTaskUrgentInfo(final long callbackId, final StatisticalTaskParam statisticalParam) {
        JSONObject jsonObject = Utility.formatTaskAdFilterParam(statisticalParam);

        mTargetStatisticalService.getTaskUrgentInfo(APIConst.getCommonHost(Module.task) + "app/tasks/statisticsByUrgency.json",
                jsonObject).subscribeOn(Schedulers.io())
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
                            // The integer passed to StatisticalProjectVo differs per endpoint in
                            // this class: 0 here, 1 for task dimensions, 4 or 2 for mainline
                            // dimensions. Keep each value paired with the reply key it is checked
                            // against.
                            if (data.opt("statisticsByUrgency") != null) {
                                StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                        data, 0);
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportFormTaskByUrgencySuccess(callbackId, statisticalProjectVo);
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportFormTaskByUrgencyFaile();
                                    }
                                }
                            }
                        } else {
                            if (mIStatisticalCallbackList != null) {
                                for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                    callback.onGetReportFormTaskByUrgencyFaile();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Serializes the dimension parameter, reshapes the body so the advanced filter sits inside
     * filter, and posts it to the task host's dimension path.
     */
    public void getTaskStatisticalByDimension(final long callbackId, StatisticalByDimensionParam param) {
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            // When a temporary advanced filter exists and the body has a filter object, the filter
            // moves: {"filter":{...},"taskTempAdvFilter":{...}} becomes
            // {"filter":{...,"advFilter":{...}}}. Without a filter object, the taskTempAdvFilter
            // key stays at the top level and is sent as is.
            SearchParamAdvFileter taskTempAdvFilter = param.getTaskTempAdvFilter();
            if (taskTempAdvFilter != null) {
                String advFilterStr = gson.toJson(taskTempAdvFilter);
                JSONObject advFilterObj = new JSONObject(advFilterStr);
                //获取filter对象
                JSONObject filterObj = jsonObject.optJSONObject("filter");
                if (filterObj != null) {
                    filterObj.put("advFilter", advFilterObj);
                    jsonObject.remove("taskTempAdvFilter");
                }
            }
        } catch (Exception e) {
            // A null param gives Gson's text null, which the JSONObject constructor rejects, so
            // listeners receive onApiFinished and no request is sent.
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mTargetStatisticalService.getTaskStatisticalByDimension(APIConst.getCommonHost(Module.task) + "app/tasks/statisticsByDimension.json",
                jsonObject).subscribeOn(Schedulers.io())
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
                            // Success requires statisticsByDimension in the singular; the mainline
                            // variant below checks statisticsByDimensions instead.
                            if (data.opt("statisticsByDimension") != null) {
                                StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                        data, 1);
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportFormTaskByDimensionSuccess(callbackId, statisticalProjectVo);
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportFormTaskByDimensionFaile();
                                    }
                                }
                            }
                        } else {
                            if (mIStatisticalCallbackList != null) {
                                for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                    callback.onGetReportFormTaskByDimensionFaile();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Mainline counterpart of the task dimension request. Its results go through the same
     * onGetReportFormTaskByDimension callbacks, so listeners tell the two apart only by
     * callbackId.
     */
    public void getMainlineStatisticByDimension(final long callbackId, StatisticalByDimensionParam param) {
        // Copies filter into mainlineFilter on the caller's object, so the serialized body carries
        // the same filter under both keys and the caller's parameter stays changed. A null param
        // throws here, before the try block.
        param.setMainlineFilter(param.getFilter());
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mTargetStatisticalService.getMainlineStatisticByDimension(APIConst.getCommonHost(Module.mainline) + "app/mainline/statisticsMainlineByDimensions.json",
                jsonObject).subscribeOn(Schedulers.io())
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
                            if (data.opt("statisticsByDimensions") != null) {
                                StatisticalProjectVo statisticalProjectVo;
                                // A null statistics type on the request picks StatisticalProjectVo
                                // variant 4, and any non-null value picks variant 2; the choice
                                // reads the captured param when the reply arrives.
                                if (param.getStatisticsType() == null) {
                                    statisticalProjectVo = new StatisticalProjectVo(
                                            data, 4);
                                } else {
                                    statisticalProjectVo = new StatisticalProjectVo(
                                            data, 2);
                                }
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportFormTaskByDimensionSuccess(callbackId, statisticalProjectVo);
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportFormTaskByDimensionFaile();
                                    }
                                }
                            }
                        } else {
                            if (mIStatisticalCallbackList != null) {
                                for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                    callback.onGetReportFormTaskByDimensionFaile();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取工作报告  日报    周报  月报 季报 年报  本月未提交的数据  已经提交的数据列表
     */
    public void getReportList(final long callbackId, ReportStatisticsParam param) {
        // Serializes the parameter as the body; a failed conversion is printed and the request
        // still goes out with a null body. param is read again in the reply handler, so its
        // clickType, statisticsType and checkType must be non-null by then.
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTargetStatisticalService.getReportList(jsonObject).subscribeOn(Schedulers.io())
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
                        // Three lists always go to listeners together: reportList holds submitted
                        // reports or placeholders for missing ones, mNeedRemindMans holds people
                        // to remind, and mQueryEmployeeIds holds their distinct ids in first-seen
                        // order. A null reply delivers all three empty.
                        try {
                            List<ReportListVo> reportList = new ArrayList<>();
                            List<EmployeeInfo> mNeedRemindMans = new ArrayList<>();
                            List<String> mQueryEmployeeIds = new ArrayList<>();
                            if (data != null) {
                                // An action message ends the handler with onApiFinished and no
                                // list callback.
                                if (isApiHasActionMessage("", data)) {
                                    onApiFinished();
                                    return;
                                }
                                // Any clickType other than "none" reads submitted reports from
                                // page.result; "none" reads the people who have not submitted. A
                                // null clickType makes equals throw inside the try, and the catch
                                // below raises onApiFinished instead of a list callback.
                                if (!param.getClickType().equals("none")) {//已提交数据
                                    JSONObject obj = data.optJSONObject("page");
                                    if (obj != null) {
                                        JSONArray result = obj.optJSONArray("result");
                                        if (result != null && result.length() > 0) {
                                            for (int i = 0; i < result.length(); i++) {
                                                // Each submitted report in page.result is read whole
                                                // into a ReportListVo with the method's Gson; a null
                                                // conversion result is skipped.
                                                ReportListVo reportListVo = gson.fromJson(result.optJSONObject(i).toString(), ReportListVo.class);
                                                if (reportListVo != null) {
                                                    reportList.add(reportListVo);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // statisticsType "date" reads the data-statistics detail
                                    // shape, where needRemindMans is an array of employee objects
                                    // and employeeList lists people shown as missing; any other
                                    // statisticsType reads the main-page shape handled further
                                    // down.
                                    if (param.getStatisticsType().equals("date")) {//数据统计模块详情
                                        if (data.has("needRemindMans")) {
                                            JSONArray needRemindMans = data.optJSONArray("needRemindMans");
                                            if (needRemindMans != null && needRemindMans.length() > 0) {
                                                for (int i = 0; i < needRemindMans.length(); i++) {
                                                    JSONObject needRemindManObj = needRemindMans.optJSONObject(i);
                                                    String empId = needRemindManObj.optString("employeeId");
                                                    EmployeeInfo employeeInfo = gson.fromJson(needRemindManObj.toString(), EmployeeInfo.class);
                                                    // The reminder text is built from the request, not
                                                    // the reply. For checkType "week" with year value Y
                                                    // and serial number 12, it is Y, the year string,
                                                    // the ordinal string, 12, the week string and the
                                                    // report title, joined without separators; month and
                                                    // season swap the unit string, and any other
                                                    // checkType uses Y, the year string and the final
                                                    // work-report string.
                                                    if (param.getCheckType().equals("week")) {
                                                        employeeInfo.setMessage(param.getYear() + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + param.getSerialNumber() + mContext.getString(R.string.report_statistics_detail_week) + mContext.getString(R.string.title_report));
                                                    } else if (param.getCheckType().equals("month")) {
                                                        employeeInfo.setMessage(param.getYear() + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + param.getSerialNumber() + mContext.getString(R.string.report_statistics_detail_month) + mContext.getString(R.string.title_report));
                                                    } else if (param.getCheckType().equals("season")) {
                                                        employeeInfo.setMessage(param.getYear() + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + param.getSerialNumber() + mContext.getString(R.string.report_statistics_detail_season) + mContext.getString(R.string.title_report));
                                                    } else {
                                                        employeeInfo.setMessage(param.getYear() + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_final_workreport));
                                                    }
                                                    // Deduplication is by employeeId: the first entry
                                                    // for an id is kept and later ones are dropped, even
                                                    // though their message was already built. A missing
                                                    // employeeId reads as the empty string, so all such
                                                    // entries collapse into one.
                                                    if (!mQueryEmployeeIds.contains(empId)) {
                                                        mQueryEmployeeIds.add(empId);
                                                        if (employeeInfo != null) {
                                                            mNeedRemindMans.add(employeeInfo);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Each employeeList entry becomes a placeholder
                                        // ReportListVo whose creator is the whole entry read as
                                        // EmployeeInfo; these placeholders are not deduplicated.
                                        if (data.has("employeeList")) {
                                            JSONArray employeeList = data.optJSONArray("employeeList");
                                            if (employeeList != null && employeeList.length() > 0) {
                                                for (int i = 0; i < employeeList.length(); i++) {
                                                    JSONObject obj = employeeList.optJSONObject(i);
                                                    ReportListVo reportListVo = new ReportListVo();
                                                    EmployeeInfo creator = gson.fromJson(obj.toString(), EmployeeInfo.class);
                                                    reportListVo.setCreator(creator);
                                                    // Placeholders carry createTime "0" and a name built
                                                    // from the request period, since there is no
                                                    // submitted report to take them from.
                                                    reportListVo.setCreateTime("0");
                                                    if (param.getCheckType().equals("week")) {
                                                        reportListVo.setName(param.getYear() + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + param.getSerialNumber() + mContext.getString(R.string.report_statistics_detail_week) + mContext.getString(R.string.title_report));
                                                    } else if (param.getCheckType().equals("month")) {
                                                        reportListVo.setName(param.getYear() + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + param.getSerialNumber() + mContext.getString(R.string.report_statistics_detail_month) + mContext.getString(R.string.title_report));
                                                    } else if (param.getCheckType().equals("season")) {
                                                        reportListVo.setName(param.getYear() + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + param.getSerialNumber() + mContext.getString(R.string.report_statistics_detail_season) + mContext.getString(R.string.title_report));
                                                    } else {
                                                        reportListVo.setName(param.getYear() + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_final_workreport));
                                                    }
                                                    reportList.add(reportListVo);
                                                }
                                            }
                                        }
                                    } else {//数据统计主页面详情
                                        // Main-page shape: needRemindMans is an array of arrays
                                        // and noReportList an array of objects, both carrying
                                        // empId, empName, empAvatar and partTitle keys.
                                        if (data.has("needRemindMans")) {
                                            JSONArray needRemindMans = data.optJSONArray("needRemindMans");
                                            if (needRemindMans != null && needRemindMans.length() > 0) {
                                                for (int i = 0; i < needRemindMans.length(); i++) {
                                                    // Only the first element of each inner array is
                                                    // read; when that element is not an object, the
                                                    // entry is skipped.
                                                    JSONArray jsonArray = needRemindMans.optJSONArray(i);
                                                    JSONObject needRemindManObj = jsonArray.optJSONObject(0);
                                                    if (needRemindManObj != null) {
                                                        String empId = needRemindManObj.optString("empId");
                                                        // Deduplicated by empId with the first entry
                                                        // winning. The avatar is read with Gson only when
                                                        // empAvatar is present, and empName fills both name
                                                        // and username.
                                                        if (!mQueryEmployeeIds.contains(empId)) {
                                                            mQueryEmployeeIds.add(empId);
                                                            EmployeeInfo employeeInfo = new EmployeeInfo();
                                                            if (needRemindManObj.has("empAvatar")) {
                                                                employeeInfo.setAvatar(gson.fromJson(needRemindManObj.optJSONObject("empAvatar").toString(), Avatar.class));
                                                            }
                                                            employeeInfo.setName(needRemindManObj.optString("empName"));
                                                            employeeInfo.setUsername(needRemindManObj.optString("empName"));
                                                            employeeInfo.setId(needRemindManObj.optString("empId"));
                                                            // For week, month and season, partTitle is split
                                                            // into a year part and a serial part. A title "A-12"
                                                            // without the year string splits on "-" into "A" and
                                                            // "12"; a title containing the year string splits on
                                                            // that string instead. The message becomes part one,
                                                            // year string, ordinal string, part two, unit string
                                                            // and report title. String.split treats its argument
                                                            // as a regular expression.
                                                            if (param.getCheckType().equals("week")) {
                                                                String s = needRemindManObj.optString("partTitle");
                                                                String[] sourceStrArray = null;
                                                                if (!TextUtils.isEmpty(s)) {
                                                                    if (s.contains(mContext.getString(R.string.report_statistics_detail_year))) {
                                                                        sourceStrArray = s.split(mContext.getString(R.string.report_statistics_detail_year));
                                                                    } else {
                                                                        sourceStrArray = s.split("-");
                                                                    }
                                                                }
                                                                employeeInfo.setMessage(sourceStrArray[0] + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + sourceStrArray[1] + mContext.getString(R.string.report_statistics_detail_week) + mContext.getString(R.string.title_report));
                                                            } else if (param.getCheckType().equals("month")) {
                                                                String s = needRemindManObj.optString("partTitle");
                                                                String[] sourceStrArray = null;
                                                                if (!TextUtils.isEmpty(s)) {
                                                                    if (s.contains(mContext.getString(R.string.report_statistics_detail_year))) {
                                                                        sourceStrArray = s.split(mContext.getString(R.string.report_statistics_detail_year));
                                                                    } else {
                                                                        sourceStrArray = s.split("-");
                                                                    }
                                                                }
                                                                employeeInfo.setMessage(sourceStrArray[0] + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + sourceStrArray[1] + mContext.getString(R.string.report_statistics_detail_month) + mContext.getString(R.string.title_report));
                                                            } else if (param.getCheckType().equals("season")) {
                                                                String s = needRemindManObj.optString("partTitle");
                                                                String[] sourceStrArray = null;
                                                                if (!TextUtils.isEmpty(s)) {
                                                                    if (s.contains(mContext.getString(R.string.report_statistics_detail_year))) {
                                                                        sourceStrArray = s.split(mContext.getString(R.string.report_statistics_detail_year));
                                                                    } else {
                                                                        sourceStrArray = s.split("-");
                                                                    }
                                                                }
                                                                employeeInfo.setMessage(sourceStrArray[0] + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + sourceStrArray[1] + mContext.getString(R.string.report_statistics_detail_season) + mContext.getString(R.string.title_report));
                                                            } else {
                                                                // Any other checkType keeps the whole partTitle,
                                                                // followed by the year string and the final
                                                                // work-report string, without splitting.
                                                                employeeInfo.setMessage(needRemindManObj.optString("partTitle") + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_final_workreport));
                                                            }
                                                            mNeedRemindMans.add(employeeInfo);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Each noReportList entry becomes a placeholder
                                        // ReportListVo with createTime "0", built field by field
                                        // instead of through Gson; these placeholders are not
                                        // deduplicated.
                                        if (data.has("noReportList")) {
                                            JSONArray noReportList = data.optJSONArray("noReportList");
                                            if (noReportList != null && noReportList.length() > 0) {
                                                for (int i = 0; i < noReportList.length(); i++) {
                                                    JSONObject arrayObj = noReportList.optJSONObject(i);
                                                    ReportListVo reportListVo = new ReportListVo();
                                                    EmployeeInfo creator = new EmployeeInfo();
                                                    // Only the p5 and p3 avatar sizes are copied from
                                                    // empAvatar; an entry without it leaves the
                                                    // creator's avatar unset.
                                                    JSONObject empAvatar = arrayObj.optJSONObject("empAvatar");
                                                    if (empAvatar != null) {
                                                        Avatar avatar = new Avatar();
                                                        avatar.setP5(empAvatar.optString("p5"));
                                                        avatar.setP3(empAvatar.optString("p3"));
                                                        creator.setAvatar(avatar);
                                                    }
                                                    creator.setName(arrayObj.optString("empName"));
                                                    creator.setUsername(arrayObj.optString("empName"));
                                                    creator.setId(arrayObj.optString("empId"));
                                                    reportListVo.setCreator(creator);
                                                    reportListVo.setCreateTime("0");
                                                    // Placeholder names follow the same partTitle split
                                                    // rules as the reminder messages above, so both read
                                                    // the same for one period.
                                                    if (param.getCheckType().equals("week")) {
                                                        String s = arrayObj.optString("partTitle");
                                                        String[] sourceStrArray = null;
                                                        if (!TextUtils.isEmpty(s)) {
                                                            if (s.contains(mContext.getString(R.string.report_statistics_detail_year))) {
                                                                sourceStrArray = s.split(mContext.getString(R.string.report_statistics_detail_year));
                                                            } else {
                                                                sourceStrArray = s.split("-");
                                                            }
                                                        }
                                                        reportListVo.setName(sourceStrArray[0] + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + sourceStrArray[1] + mContext.getString(R.string.report_statistics_detail_week) + mContext.getString(R.string.title_report));
                                                    } else if (param.getCheckType().equals("month")) {
                                                        String s = arrayObj.optString("partTitle");
                                                        String[] sourceStrArray = null;
                                                        if (!TextUtils.isEmpty(s)) {
                                                            if (s.contains(mContext.getString(R.string.report_statistics_detail_year))) {
                                                                sourceStrArray = s.split(mContext.getString(R.string.report_statistics_detail_year));
                                                            } else {
                                                                sourceStrArray = s.split("-");
                                                            }
                                                        }
                                                        reportListVo.setName(sourceStrArray[0] + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + sourceStrArray[1] + mContext.getString(R.string.report_statistics_detail_month) + mContext.getString(R.string.title_report));
                                                    } else if (param.getCheckType().equals("season")) {
                                                        String s = arrayObj.optString("partTitle");
                                                        String[] sourceStrArray = null;
                                                        if (!TextUtils.isEmpty(s)) {
                                                            if (s.contains(mContext.getString(R.string.report_statistics_detail_year))) {
                                                                sourceStrArray = s.split(mContext.getString(R.string.report_statistics_detail_year));
                                                            } else {
                                                                sourceStrArray = s.split("-");
                                                            }
                                                        }
                                                        reportListVo.setName(sourceStrArray[0] + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_the) + sourceStrArray[1] + mContext.getString(R.string.report_statistics_detail_season) + mContext.getString(R.string.title_report));
                                                    } else {
                                                        reportListVo.setName(arrayObj.optString("partTitle") + mContext.getString(R.string.report_statistics_detail_year) + mContext.getString(R.string.report_statistics_detail_final_workreport));
                                                    }
                                                    reportList.add(reportListVo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // onGetReportListSuccess receives the three lists on every path that
                            // reaches here, including the submitted-reports branch, where the two
                            // reminder lists stay empty.
                            if (mIStatisticalCallbackList != null) {
                                for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                    callback.onGetReportListSuccess(callbackId, reportList, mNeedRemindMans, mQueryEmployeeIds);
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure prints the error and raises onApiFinished instead
                            // of a list callback.
                            e.printStackTrace();
                            onApiFinished();
                        }
                    }
                });
    }

    /**
     * Serializes the blog parameter as the body; a conversion failure raises onApiFinished and
     * returns before any request.
     */
    public void getBlogStatisticalInfo(final long callbackId, StatisticalBlogRequestParam param) {
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mTargetStatisticalService.getBlogStatisticalInfo(jsonObject).subscribeOn(Schedulers.io())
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
                        try {
                            if (data != null) {
                                if (isApiHasActionMessage("", data)) {
                                    onApiFinished();
                                    return;
                                }
                                // statisticsByPieChart in the reply gives a StatisticalProjectVo
                                // built with arguments 0, 0 for onGetBlogStatisticalInfoSuccess; a
                                // missing key or a null reply gives onGetBlogStatisticalInfoFaile.
                                if (data.opt("statisticsByPieChart") != null) {
                                    StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                            data, 0, 0);
                                    if (mIStatisticalCallbackList != null) {
                                        for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                            callback.onGetBlogStatisticalInfoSuccess(callbackId, statisticalProjectVo);
                                        }
                                    }
                                } else {
                                    if (mIStatisticalCallbackList != null) {
                                        for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                            callback.onGetBlogStatisticalInfoFaile();
                                        }
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetBlogStatisticalInfoFaile();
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
     * Tells every listener that a call ended without its data callback. Methods here call it on
     * body-conversion failures, on action-message replies and on some parse failures, so a screen
     * can stop waiting.
     */
    private void onApiFinished() {
        if (mIStatisticalCallbackList != null) {
            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                callback.onApiFinished();
            }
        }
    }

    /**
     * Same request building as getBlogStatisticalInfo, sent to the blog bar-chart service call.
     */
    public void getBlogStatisticalBarChart(final long callbackId, StatisticalBlogRequestParam param) {
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mTargetStatisticalService.getBlogStatisticalBarChart(jsonObject).subscribeOn(Schedulers.io())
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
                        try {
                            if (data != null) {
                                if (isApiHasActionMessage("", data)) {
                                    onApiFinished();
                                    return;
                                }
                                if (data.opt("statisticsByDimensions") != null) {
                                    // With statisticsByDimensions present, a filter statisticsType
                                    // of "all" builds variant (1, 1) and any other value builds
                                    // (0, 1); both go to onGetBlogStatisticalListSuccess. A null
                                    // filter or statisticsType throws into the catch, and no
                                    // listener hears anything.
                                    if (param.getFilter().getStatisticsType().equals("all")) {
                                        StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                                data, 1, 1);
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetBlogStatisticalListSuccess(callbackId, statisticalProjectVo);
                                            }
                                        }
                                    } else {
                                        StatisticalProjectVo statisticalProjectVo = new StatisticalProjectVo(
                                                data, 0, 1);
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetBlogStatisticalListSuccess(callbackId, statisticalProjectVo);
                                            }
                                        }
                                    }
                                } else {
                                    if (mIStatisticalCallbackList != null) {
                                        for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                            callback.onGetBlogStatisticalListFaile();
                                        }
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetBlogStatisticalListFaile();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getBlogStatisticalList(final long callbackId, StatisticalBlogRequestParam param) {
        // Clears a non-empty timeType on the caller's filter before serializing; a default Gson
        // drops null fields, so the key is then absent from the body. The caller's parameter stays
        // changed after the call.
        if (param != null && param.getFilter() != null && !TextUtils.isEmpty(param.getFilter().getTimeType())) {
            param.getFilter().setTimeType(null);
        }
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            LogUtil.i("params", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mTargetStatisticalService.getBlogStatisticalList(jsonObject).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Unlike the other requests here, a transport error on this call also raises
                    // onApiFinished.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject data) {
                        try {
                            if (data != null) {
                                if (isApiHasActionMessage("", data)) {
                                    onApiFinished();
                                    return;
                                }
                                // page.result entries are read whole into Blog objects. A present
                                // page with an empty or missing result delivers an empty list
                                // through onGetBlogListSuccess, while a missing page gives
                                // onGetBlogListFaile.
                                JSONObject pageObj = data.optJSONObject("page");
                                if (pageObj != null) {
                                    JSONArray result = pageObj.optJSONArray("result");
                                    List<Blog> mBlogList = new ArrayList<>();
                                    Gson gson = new Gson();
                                    if (result != null && result.length() > 0) {
                                        for (int i = 0; i < result.length(); i++) {
                                            mBlogList.add(gson.fromJson(result.optJSONObject(i).toString(), Blog.class));
                                        }
                                    }
                                    if (mIStatisticalCallbackList != null) {
                                        for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                            callback.onGetBlogListSuccess(callbackId, mBlogList);
                                        }
                                    }
                                } else {
                                    if (mIStatisticalCallbackList != null) {
                                        for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                            callback.onGetBlogListFaile();
                                        }
                                    }
                                }
                            } else {
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetBlogListFaile();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getReportPieChartData(final long callbackId, ReportStatisticsParam param) {
        // Sets isApp to "yes" on the caller's parameter before serializing, so the flag is in
        // every body and stays set on the object afterwards; param must be non-null.
        param.setIsApp("yes");
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTargetStatisticalService.getReportPieChartData(jsonObject).subscribeOn(Schedulers.io())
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
                                if (isApiHasActionMessage("", data)) {
                                    onApiFinished();
                                    return;
                                }
                                // Counts are read with optInt, so a missing or unparsable count
                                // becomes 0. If resultMap is absent or not an object, no listener
                                // is called at all, not even a failure callback.
                                if (data.has("resultMap")) {
                                    JSONObject resultObj = data.optJSONObject("resultMap");
                                    if (resultObj != null) {
                                        ReportStatisticsVo mReportStatisticsVo = new ReportStatisticsVo();
                                        mReportStatisticsVo.setTotalCount(resultObj.optInt("totalCount"));
                                        mReportStatisticsVo.setNormalCount(resultObj.optInt("normalCount"));
                                        mReportStatisticsVo.setNoneCount(resultObj.optInt("noneCount"));
                                        mReportStatisticsVo.setDelayedCount(resultObj.optInt("delayedCount"));
                                        if (mIStatisticalCallbackList != null) {
                                            for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                                callback.onGetReportStatisticsPieChartData(callbackId, mReportStatisticsVo);
                                            }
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

    public void getReportBarChartData(final long callbackId, ReportStatisticsParam param) {
        // Also sets isApp to "yes" on the caller's parameter, and logs the body before posting it.
        param.setIsApp("yes");
        Gson gson = new Gson();
        String s = gson.toJson(param);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            LogUtil.i("params", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTargetStatisticalService.getReportBarChartData(jsonObject).subscribeOn(Schedulers.io())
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
                                // An empty list is still delivered when statisMap is missing or
                                // empty, as long as the reply is non-null and carries no action
                                // message.
                                List<ReportBarStatisticsVo> mReportBarStatisticsList = new ArrayList<>();
                                if (isApiHasActionMessage("", data)) {
                                    onApiFinished();
                                    return;
                                }
                                if (data.has("statisMap")) {
                                    JSONArray statisMap = data.optJSONArray("statisMap");
                                    if (statisMap != null && statisMap.length() > 0) {
                                        for (int i = 0; i < statisMap.length(); i++) {
                                            JSONObject arrayObj = statisMap.optJSONObject(i);
                                            ReportBarStatisticsVo mReportBarStatisticsVo = new ReportBarStatisticsVo();
                                            // delayedCount, totalCount, noneCount and normalCount
                                            // are always set, as empty strings when missing, while
                                            // userName, empId, id, dimension and name are set only
                                            // when present, so absent keys keep whatever
                                            // ReportBarStatisticsVo gives those fields by default.
                                            mReportBarStatisticsVo.setDelayedCount(arrayObj.optString("delayedCount"));
                                            if (arrayObj.has("userName")) {
                                                mReportBarStatisticsVo.setUserName(arrayObj.optString("userName"));
                                            }
                                            if (arrayObj.has("empId")) {
                                                mReportBarStatisticsVo.setEmpId(arrayObj.optString("empId"));
                                            }
                                            if (arrayObj.has("id")) {
                                                mReportBarStatisticsVo.setId(arrayObj.optString("id"));
                                            }
                                            if (arrayObj.has("dimension")) {
                                                mReportBarStatisticsVo.setDimension(arrayObj.optString("dimension"));
                                            }
                                            if (arrayObj.has("name")) {
                                                mReportBarStatisticsVo.setName(arrayObj.optString("name"));
                                            }
                                            mReportBarStatisticsVo.setTotalCount(arrayObj.optString("totalCount"));
                                            mReportBarStatisticsVo.setNoneCount(arrayObj.optString("noneCount"));
                                            mReportBarStatisticsVo.setNormalCount(arrayObj.optString("normalCount"));
                                            mReportBarStatisticsList.add(mReportBarStatisticsVo);
                                        }
                                    }
                                }
                                // Listeners receive the bar list through
                                // onGetReportStatisticsBarChartData with the request's callbackId.
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onGetReportStatisticsBarChartData(callbackId, mReportBarStatisticsList);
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
     * Sends the ids string and message as given. Any non-null reply without an action message
     * counts as success and triggers onBlogStatisticsUrgeSuccess, whatever else it contains.
     */
    public void batchUrgeBlog(final long callbackId, String ids, String message) {
        mTargetStatisticalService.batchUrgeBlog(ids, message).subscribeOn(Schedulers.io())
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
                                if (isApiHasActionMessage("", data)) {
                                    onApiFinished();
                                    return;
                                }
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onBlogStatisticsUrgeSuccess(callbackId);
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
     * The int type is not sent to the server; it is only echoed back through
     * onReportStatisticsUrgeSuccess so the caller can tell which urge finished.
     */
    public void reportStatisticsUrge(final long callbackId, final String employeeId, final String message, final int type) {
        // Every urge from this method carries the fixed type "workreport", regardless of the type
        // argument.
        String types = "workreport";
        mTargetStatisticalService.reportStatisticsUrge(employeeId, message, types).subscribeOn(Schedulers.io())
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
                                // An action message raises onApiFinished instead of the success
                                // callback; a null reply triggers neither.
                                if (isApiHasActionMessage("", data)) {
                                    onApiFinished();
                                    return;
                                }
                                if (mIStatisticalCallbackList != null) {
                                    for (IStatisticalCallback callback : mIStatisticalCallbackList) {
                                        callback.onReportStatisticsUrgeSuccess(callbackId, type);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
