package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.impl.IFieldInfoService;
import com.zalmevel.teams.db.impl.IFieldValueService;
import com.zalmevel.teams.db.impl.IFlowOperationService;
import com.zalmevel.teams.db.impl.IFlowRequestService;
import com.zalmevel.teams.db.impl.IFlowSequenceService;
import com.zalmevel.teams.db.impl.IFlowStepService;
import com.zalmevel.teams.db.impl.IFormCategoryService;
import com.zalmevel.teams.db.impl.IFormInfoService;
import com.zalmevel.teams.db.impl.IFormService;
import com.zalmevel.teams.db.impl.IStepService;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.logic.service.WorkflowService;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStatus;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.RecycleBinparam;
import com.zalmevel.teams.model.Recycleflow;
import com.zalmevel.teams.model.SignatureImageVo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Bridges the workflow REST calls to registered IFlowManageCallback listeners. Every request runs
 * on the io scheduler and delivers its result on the Android main thread, so callbacks may touch
 * the UI directly.
 */
public class WorkflowManage extends BaseManage implements IFlowRequestService,
        IFlowOperationService, IFlowStepService, IFormInfoService,
        IFieldInfoService, IFieldValueService, IFormService, IFlowSequenceService,
        IStepService, IFormCategoryService {
    // 流程审批、退回等回调
    private List<IFlowManageCallback> flowManageCallbacks;

    private WorkflowService mWorkflowService;

    private static WorkflowManage flowManage;



    /**
     * Builds the approval parameters and sends them through approveFlow(long, Map). Any exception
     * while building is only logged, and in that case no request is sent.
     */
    public void approveFlow(long callBackId, String requestId, String advice, SignatureImageVo signatureVo,
                            ArrayList<Atlink> atlinks, String currentStepId) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", requestId);
            params.put("comment.content", advice);
            // currentStepId is sent only when non-empty. A null or "" value leaves the key out
            // entirely rather than sending an empty step.
            if (!TextUtils.isEmpty(currentStepId)) {
                params.put("currentStepId", currentStepId);
            }

            // This loop changes the caller's Atlink objects in place. After it runs, each link
            // carries the name in atName and has a null userName.
            if (atlinks != null && atlinks.size() > 0) {
                Gson gson = new Gson();
                try {
                    for (int i = 0; i < atlinks.size(); i++) {
                        Atlink link = atlinks.get(i);
                        link.setAtName(link.getUserName());
                        // Gson skips null fields by default, so clearing userName keeps it out of
                        // the serialized list. Only atName carries the name to the server.
                        link.setUserName(null);
                    }
                    // The Gson output is re-parsed into a JSONArray, and the string is put into
                    // params rather than the array. If parsing fails, the request still goes out
                    // without comment.atLinkListStr.
                    JSONArray array = new JSONArray(gson.toJson(atlinks));

                    String atstr = array.toString();

                    params.put("comment.atLinkListStr", atstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The signature is sent as a JSON string under signatureStr, not as a nested object.
            // The id and signatureJson are each added only when non-empty.
            if (signatureVo != null) {
                JSONObject signJsonObject = new JSONObject();
                if (!TextUtils.isEmpty(signatureVo.getId())) {
                    signJsonObject.put("signatureImage", signatureVo.getId());
                }

                if (!TextUtils.isEmpty(signatureVo.getSignatureJson())) {
                    signJsonObject.put("signatureJson", signatureVo.getSignatureJson());
                }
                // signType is always "Android", even when neither signatureImage nor signatureJson
                // was added. In that case the value is {"signType":"Android"}.
                signJsonObject.put("signType", "Android");
                params.put("signatureStr", signJsonObject.toString());
            }

            // The local request is marked done before the server call is made. Its status is not
            // rolled back if the request fails.
            flowManage.updateFlowRequestStatusDone(requestId);
            approveFlow(callBackId, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a prepared approval. Listeners receive callBackId so they can match the result to
     * their own request.
     */
    public void approveFlow(final long callBackId, final Map<String, Object> params) {

        filterNullValue(params);
        this.mWorkflowService.approveFlow(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        // Failures are only logged. No listener is notified, and onApiFinished is
                        // not called on this path.
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        try {
                            // A response that carries an action message ends the call without
                            // notifying listeners of success.
                            if (isApiHasActionMessage("", responseData)) {
                                onApiFinished();
                                return;
                            }
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback callback : flowManageCallbacks) {
                                    callback.onWorkflowApproveSuccess(callBackId);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Marks the request done locally, then sends the rejection. The id and advice go out as "id"
     * and "comment.content".
     */
    public void rejectFlow(String requestId, String advice) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", requestId);
        params.put("comment.content", advice);
        flowManage.updateFlowRequestStatusDone(requestId);
        rejectFlow(params);
    }

    public void rejectFlow(final Map<String, Object> params) {
        filterNullValue(params);
        this.mWorkflowService.rejectFlow(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        if (responseData != null) {
                            try {
                                // getJSONObject throws when "flowRequest" is absent. That
                                // JSONException is caught, so no listener is notified, but
                                // onApiFinished still runs.
                                JSONObject flowRequest = responseData.getJSONObject("flowRequest");
                                JSONObject flowOperateAccess = responseData.optJSONObject("flowOperateAccess");
                                if (flowOperateAccess != null) {
                                    // flowOperateAccess is folded into the flowRequest object
                                    // before it is stored, so the local copy keeps the
                                    // operate-access data.
                                    flowRequest.put("flowOperateAccess", flowOperateAccess);
                                }
                                String requestId = params.get("id").toString();
                                // The update must happen before loadFlowRequest, so that listeners
                                // receive the freshly stored request rather than the old row.
                                updateLocalWorkflow(requestId, flowRequest);
                                FlowRequest request = loadFlowRequest(requestId);

                                if (flowManageCallbacks != null) {
                                    for (IFlowManageCallback callback : flowManageCallbacks) {
                                        callback.onWorkflowReturnedSuccess(requestId,
                                                request);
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
     * Sends a list of rows for a flow's form. Each map becomes one JSON object in "list". If a
     * JSONException occurs, the param built up to that point is still sent.
     */
    public void addFlowListData(final String flowId, final String formInfoId,
                                ArrayList<HashMap<String, String>> datas) {
        String url = "app/flow/addList.json";
        JSONObject param = new JSONObject();
        JSONObject formInfo = new JSONObject();
        try {
            formInfo.putOpt("id", formInfoId);
            param.putOpt("id", flowId);
            param.putOpt("formInfo", formInfo);
            JSONArray list = new JSONArray();
            for (HashMap<String, String> map : datas) {
                JSONObject mapJson = new JSONObject();
                for (Map.Entry<String, String> item : map.entrySet()) {
                    // putOpt skips null keys and values, so a row entry with a null value is
                    // omitted. Likewise, a null formInfoId leaves formInfo without an "id".
                    mapJson.putOpt(item.getKey(), item.getValue());
                }
                list.put(mapJson);
            }
            param.put("list", list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        addFlowListData(url, param);

    }

    public void addFlowListData(String url, final JSONObject param) {
        this.mWorkflowService.addFlowListData(url, param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        try {
                            // The flow id and form id passed to listeners are read back from the
                            // request param, not from the response.
                            if (responseData != null && param.has("formInfo")) {
                                JSONObject formInfo = param.getJSONObject("formInfo");
                                // If formInfo has no "id" (for example, formInfoId was null),
                                // getString throws. No listener is notified, and onApiFinished
                                // still runs.
                                String formId = formInfo.getString("id");
                                if (flowManageCallbacks != null) {
                                    for (IFlowManageCallback callback : flowManageCallbacks) {
                                        callback.onWorkflowAddListSuccess(param.get("id").toString(), formId);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onApiFinished();
                    }
                });

    }

    /**
     * Loads the sequence for a new submission by form. Flows being resubmitted use
     * queryFlowSequenceInfoForReSubmit, and both share one response handler.
     */
    public void queryFlowSequenceInfo(long callBackId, final String formId) {

        this.mWorkflowService.queryFlowSequenceInfo(formId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        dealWithReturnQueryFlowSequence(responseData, callBackId, formId);

                    }
                });

    }


    public void queryFlowSequenceInfoForReSubmit(long callBackId, final String flowId, final String formId) {

        this.mWorkflowService.queryFlowSequenceInfoForSubmit(flowId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        dealWithReturnQueryFlowSequence(responseData, callBackId, formId);

                    }
                });

    }

    /**
     * Accepts three response shapes. A "flowSequence" object is parsed as a whole. A bare
     * "flowSteps" array becomes a new sequence with both add switches on. With neither key, an
     * empty FlowSequence is passed on.
     */
    private void dealWithReturnQueryFlowSequence(final JSONObject responseData, long callBackId,
                                                 final String formId) {
        FlowSequence flowSequence = null;
        // A null response notifies no listener, but onApiFinished still runs.
        if (responseData != null) {
            try {
                flowSequence = new FlowSequence();
                Gson gson = new Gson();
                if (responseData.has("flowSequence")) {
                    flowSequence = gson.fromJson(
                            responseData.getJSONObject("flowSequence").toString(),
                            FlowSequence.class);
                } else if (responseData.has("flowSteps")) {
                    // A response that carries only steps always allows adding steps and operators.
                    flowSequence.setAddStepSwitch(true);
                    flowSequence.setAddOperatorSwitch(true);
                    ArrayList<FlowStep> flowSteps = new ArrayList<FlowStep>();
                        JSONArray steps = responseData.optJSONArray("flowSteps");
                        if (steps != null && steps.length() > 0) {
                            for (int i = 0; i < steps.length(); i++) {
                                JSONObject step = steps.optJSONObject(i);
                                if (step != null) {
                                    FlowStep flowStep = gson.fromJson(step.toString(), FlowStep.class);
                                    if (flowStep != null) {
                                        flowSteps.add(flowStep);
                                    }
                                }
                            }
                        }
                    flowSequence.setFlowSteps(flowSteps);
                }
                // directlySubmit is applied before the start-step loop below. A start step
                // therefore overrides this value.
                if (responseData.has("directlySubmit")) {
                    flowSequence.setDirectlySubmit(responseData
                            .optBoolean("directlySubmit"));
                }

                if (flowSequence != null && flowSequence.getFlowSteps().size() > 0) {
                    ArrayList<FlowStep> flowSteps = flowSequence.getFlowSteps();
                    for (int j = 0; j < flowSteps.size(); j++) {
                        FlowStep tempStep = flowSteps.get(j);
                        // Both directlySubmit and subAndCon come from the start step's
                        // isSubAndCon. If several steps are of type start, the last one wins.
                        if (tempStep != null && tempStep.getType() != null
                                && tempStep.getType() == FlowStatus.start) {
                            flowSequence.setDirectlySubmit(tempStep.isSubAndCon());
                            flowSequence.setSubAndCon(tempStep.isSubAndCon());
                        }
                    }
                }

                if (flowManageCallbacks != null) {
                    for (IFlowManageCallback callback : flowManageCallbacks) {
                        callback.onReturnQueryFlowSequence(callBackId, flowSequence,
                                formId);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                onApiFinished();
            }

        }
        onApiFinished();
    }

    /**
     * Only non-empty filters are sent. A null recycleBinparam sends no paging or filter keys at
     * all.
     */
    public void getRecycleBinList(RecycleBinparam recycleBinparam) {
        final Map<String, Object> params = new HashMap<>();
        if (recycleBinparam != null) {
            params.put("pageNo", recycleBinparam.getPageNo());
            params.put("pageSize", recycleBinparam.getPageSzie());
            if (!TextUtils.isEmpty(recycleBinparam.getName())) {
                params.put("name", recycleBinparam.getName());
            }
            if (!TextUtils.isEmpty(recycleBinparam.getStartTime())) {
                params.put("startTime", recycleBinparam.getStartTime());
            }
            if (!TextUtils.isEmpty(recycleBinparam.getEndTime())) {
                params.put("endTime", recycleBinparam.getEndTime());
            }
            if (recycleBinparam.getUserIds() != null && recycleBinparam.getUserIds().size() > 0) {
                // User ids are sent as one comma-joined string, so [3, 7] becomes "3,7".
                params.put("userIds", TextUtils.join(",", recycleBinparam.getUserIds()));
            }

        }

        filterNullValue(params);
        this.mWorkflowService.getRecycleBinList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        if (responseData != null) {
                            try {
                                // Missing "page", "result" or "hasNext" throws a JSONException. It
                                // is logged and no listener is notified.
                                JSONObject page = responseData.getJSONObject("page");
                                JSONArray result = page.getJSONArray("result");
                                boolean hasNext = page.getBoolean("hasNext");
                                Type typeList = new TypeToken<ArrayList<Recycleflow>>() {
                                }.getType();
                                Gson gson = new Gson();
                                ArrayList<Recycleflow> recycleflows = new ArrayList<>();
                                recycleflows = gson.fromJson(result.toString(), typeList);
                                if (flowManageCallbacks != null) {
                                    for (IFlowManageCallback callback : flowManageCallbacks) {
                                        callback.onGeteRecycleflowSuccessed(recycleflows, hasNext);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // onApiFinished runs only when a response object arrived. A null
                            // response returns without calling it.
                            onApiFinished();
                        }
                    }
                });
    }

    /**
     * Restores the given flows from the recycle bin. The ids are sent as a JSON array under "ids".
     */
    public void reducationflow(final ArrayList<String> tragetIds) {


        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray(tragetIds);
        try {
            jsonObject.put("ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }


        this.mWorkflowService.reducationflow(jsonObject).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        // Success is judged only by an "ids" key being present. Listeners receive
                        // the ids that were requested, not the ones the server returned.
                        if (responseData != null && responseData.has("ids")) {
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback callback : flowManageCallbacks) {
                                    callback.onReducationSuccessed(tragetIds);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * A null or empty list returns at once. No request is made and onApiFinished is not called.
     */
    public void deleteRecyclebin(final ArrayList<String> flowReportIds) {
        if (flowReportIds == null || flowReportIds.size() == 0) {
            return;
        }
        JSONObject params = null;
        try {
            params = new JSONObject();
            JSONArray array = new JSONArray();

            for (int i = 0; i < flowReportIds.size(); i++) {
                array.put(flowReportIds.get(i));
            }
            params.put("ids", array);
            params.put("module", com.zalmevel.teams.model.Module.workflow);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mWorkflowService.deleteRecyclebin(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        // As with restoring, success means the response has an "ids" key, and
                        // listeners get the requested id list back.
                        if (responseData != null && responseData.has("ids")) {
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback callback : flowManageCallbacks) {
                                    callback.onDeleteRecycleflowSuccessed(flowReportIds);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Approves many requests at once. Listeners receive a display message and the approved count,
     * or a count of 0 with the server's message.
     */
    public void batchAgreeWorkflow(final long callBackId, final BatchEditWorkflowParam batchEditWorkflowParam,
                                   SignatureImageVo signatureVo) {
        Gson gson = new Gson();
        JSONObject param = null;
        try {
            // The whole BatchEditWorkflowParam is serialized by Gson as the request body. The
            // signature is then added as a string under signatureStr, as in approveFlow.
            param = new JSONObject(gson.toJson(batchEditWorkflowParam));
            if (signatureVo != null) {

                JSONObject signJsonObject = new JSONObject();
                if (!TextUtils.isEmpty(signatureVo.getId())) {
                    signJsonObject.put("signatureImage", signatureVo.getId());
                }

                if (!TextUtils.isEmpty(signatureVo.getSignatureJson())) {
                    signJsonObject.put("signatureJson", signatureVo.getSignatureJson());
                }
                signJsonObject.put("signType", "Android");
                param.put("signatureStr", signJsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If building the body fails, the call ends here and no request is sent.
            onApiFinished();
            return;
        }
        this.mWorkflowService.batchAgreeWorkflow(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        try {
                            if (responseData != null) {

                                int totalSize = 0;
                                // The approved count is the length of "approvedRequests". A
                                // missing or empty array counts as 0.
                                if (responseData.has("approvedRequests")) {
                                    JSONArray approvedRequests = responseData.optJSONArray("approvedRequests");
                                    if (null != approvedRequests && approvedRequests.length() > 0) {
                                        totalSize = approvedRequests.length();
                                    }
                                }
                                if (totalSize > 0) {
                                    String message = mContext.getResources()
                                            .getString(R.string.batch_approve);
                                    // The count is formatted into R.string.batch_approve as a
                                    // string. For example, 3 approved requests fill the
                                    // placeholder with "3".
                                    message = String.format(message, String.valueOf(totalSize));
                                    if (flowManageCallbacks != null) {
                                        for (IFlowManageCallback callback : flowManageCallbacks) {
                                            callback.onBatchWorkflowApprove(callBackId, message, totalSize);
                                        }
                                    }
                                } else {

                                    // With nothing approved, the message falls back to
                                    // actionMsg.message. It is "" when the server sent no
                                    // actionMsg.
                                    String msg = "";
                                    if (responseData.has("actionMsg")) {
                                        JSONObject actionMsg = responseData.optJSONObject("actionMsg");
                                        if (null != actionMsg) {
                                            msg = actionMsg.optString("message");
                                        }
                                    }
                                    if (flowManageCallbacks != null) {
                                        for (IFlowManageCallback callback : flowManageCallbacks) {
                                            callback.onBatchWorkflowApprove(callBackId, msg, totalSize);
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
     * Sets the watch state of several flows. isAttention is passed back to listeners unchanged so
     * they know which action finished.
     */
    public void batchWatchWorkflow(final long callBackId, BatchEditWorkflowParam batchEditWorkflowParam, final int isAttention,
                                   com.zalmevel.teams.model.Module module) {
        final Map<String, Object> params = new HashMap<String, Object>();
        // Ids are comma-joined. With no ids, neither "ids" nor "module" is sent.
        if (batchEditWorkflowParam.getIds() != null && batchEditWorkflowParam.getIds().size() > 0) {
            params.put("ids", TextUtils.join(",", batchEditWorkflowParam.getIds()));
            if (module != null) {
                params.put("module", module);
            }

        }


        this.filterNullValue(params);
        this.mWorkflowService.batchWatchWorkflow(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        if (null != responseData) {
                            // The result is reported as true only when the response holds a
                            // non-empty "ids" string. A missing or empty "ids" reports false. A
                            // null response notifies no one.
                            if (responseData.has("ids")) {
                                String ids = responseData.optString("ids");
                                if (!TextUtils.isEmpty(ids)) {
                                    if (flowManageCallbacks != null) {
                                        for (IFlowManageCallback callback : flowManageCallbacks) {
                                            callback.onBatchWorkflowStatus(callBackId, true, isAttention);
                                        }
                                    }
                                } else {
                                    if (flowManageCallbacks != null) {
                                        for (IFlowManageCallback callback : flowManageCallbacks) {
                                            callback.onBatchWorkflowStatus(callBackId, false, isAttention);
                                        }
                                    }
                                }
                            } else {
                                if (flowManageCallbacks != null) {
                                    for (IFlowManageCallback callback : flowManageCallbacks) {
                                        callback.onBatchWorkflowStatus(callBackId, false, isAttention);
                                    }
                                }
                            }

                        }
                    }
                });
    }


}
