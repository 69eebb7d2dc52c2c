package com.zalmevel.teams.logic;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.common.Utility;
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
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FieldValue;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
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
 * Coordinates workflow requests. It sends create, submit, add-step, resubmit, list-edit,
 * title-edit and delete calls through WorkflowService, subscribing on the io scheduler and
 * observing on the Android main thread. Server results are written into the local store through
 * the implemented service interfaces, so listener callbacks and onApiFinished always run on the
 * main thread.
 */
public class WorkflowManage extends BaseManage implements IFlowRequestService, IFlowOperationService, IFlowStepService,
        IFormInfoService, IFieldInfoService, IFieldValueService, IFormService, IFlowSequenceService, IStepService,
        IFormCategoryService {

    /**
     * Calls made through flowManage act on the instance stored here, not on this. It must be set
     * before requestFlow, addStep or reSubmit run, or those calls throw NullPointerException.
     */
    private static WorkflowManage flowManage;

    private WorkflowService mWorkflowService;

    /**
     * May be null. Every notification loop checks it before iterating.
     */
    private List<IFlowManageCallback> flowManageCallbacks;

    public void restoreFlowListValue(String requestId, HashMap<String, String> map) {
        FieldValue fieldValue = new FieldValue();
        if (map != null && map.size() > 0) {
            String listId = map.get("ID");
            String formId = map.get("formId");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                FieldValue itemValue = new FieldValue();
                itemValue.setKey(entry.getKey());
                itemValue.setValue(entry.getValue());
                itemValue.setId(String.valueOf(generateID()));
                itemValue.setListId(listId);
                itemValue.setRequestId(requestId);
                itemValue.setFormId(formId);
            }
        }
        insertFieldValue(fieldValue);
    }

    public void requestFlow(String id, FlowRequest flowRequest, JSONArray flowSteps) {
        requestFlow(id, flowRequest, flowSteps, null);
    }

    /**
     * An empty or missing name sends nothing and only ends the pending call. Otherwise the order
     * is: build the params, upload locally, broadcast if mainlines exist, mark the status done,
     * then send.
     */
    public void requestFlow(String id, FlowRequest flowRequest, JSONArray flowSteps, String mid) {
        if (flowRequest == null || TextUtils.isEmpty(flowRequest.getName())) {
            onApiFinished();
        } else {
            JSONObject param = getFlowRequestParam(id, flowRequest, mid);
            try {
                // putOpt leaves the key out when flowSteps is null.
                param.putOpt("flowSteps", flowSteps);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            uploadLocalWorkflow(id, flowRequest);
            if (flowRequest.getMainlines() != null && flowRequest.getMainlines().size() > 0) {
                // The broadcast carries flowRequest.getId(), which is read separately from the id
                // argument.
                Intent intent = new Intent("com.zalmevel.teams.target.create.items");
                intent.putExtra("TASK_ID", flowRequest.getId());
                intent.putExtra("MODULE", com.zalmevel.teams.model.Module.workflow.name());
                mContext.sendBroadcast(intent);
            }

            // The status is marked done before the network call, so it stays done even if the
            // request fails.
            flowManage.updateFlowRequestStatusDone(id);
            requestFlow(param);
        }
    }

    /**
     * jsonObject must carry "id", because onNext reads it back to find the local record. If it is
     * missing, get throws JSONException, the catch swallows it, and onApiFinished inside the try
     * is never reached.
     */
    public void requestFlow(JSONObject jsonObject) {

        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            // Errors are only printed. Listeners get no callback, and onApiFinished is not called
            // on this path.
            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                try {
                    if (arg0 != null) {
                        // 记录流程错误信息
                        if (arg0.has("actionMsg")) {
                            JSONObject actionMsg = arg0.optJSONObject("actionMsg");
                            if (actionMsg != null) {
                                String messgage = actionMsg.optString("message");
                                if (!TextUtils.isEmpty(messgage)) {
                                    FileUtils.writeWorkflowLog("requestFlow", "message", messgage);
                                }
                            }
                        }
                        // The error message above is logged before this check, whether or not the
                        // check fails. On failure, listeners get onWorkflowSaveFaile and the local
                        // record is left untouched.
                        if (isApiHasActionMessage("", arg0)) {
                            onApiFinished();
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback cb : flowManageCallbacks) {
                                    cb.onWorkflowSaveFaile();
                                }
                            }
                            return;
                        }
                        // getJSONObject throws if the response has no "flowRequest", skipping both
                        // the local update and onApiFinished.
                        JSONObject flowRequest = arg0.getJSONObject("flowRequest");

                        String id = jsonObject.get("id").toString();

                        // 更新本地流程信息
                        JSONObject flowOperateAccess = arg0.optJSONObject("flowOperateAccess");
                        // The server returns flowOperateAccess beside flowRequest. It is merged in
                        // so that updateLocalWorkflow stores both as one record.
                        if (flowOperateAccess != null) {
                            flowRequest.put("flowOperateAccess", flowOperateAccess);
                        }
                        updateLocalWorkflow(id, flowRequest);

                        // Listeners receive the record reloaded from the local store after the
                        // update, not the raw response.
                        FlowRequest params = loadFlowRequest(id);

                        if (flowManageCallbacks != null) {
                            for (IFlowManageCallback cb : flowManageCallbacks) {
                                cb.onWorkflowSaveSuccess(id, params);
                            }
                        }
                    }
                    onApiFinished();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        mWorkflowService.requestFlow(jsonObject).subscribeOn(Schedulers.io())

        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void submitFlow(String id, JSONArray array) {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("id", id);
            params.putOpt("flowSteps", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitFlow(params);
    }

    public void submitFlow(JSONObject params) {

        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {

                try {
                    if (arg0 != null) {
                        // Unlike requestFlow, an action message here notifies no listener.
                        if (isApiHasActionMessage("", arg0)) {
                            onApiFinished();
                            return;
                        }
                        JSONObject flowRequest = arg0.getJSONObject("flowRequest");
                        String id = params.get("id").toString();

                        // 更新本地流程信息
                        JSONObject flowOperateAccess = arg0.optJSONObject("flowOperateAccess");
                        if (flowOperateAccess != null) {
                            flowRequest.put("flowOperateAccess", flowOperateAccess);
                        }
                        updateLocalWorkflow(id, flowRequest);

                        FlowRequest flowRequest1 = loadFlowRequest(id);

                        if (flowManageCallbacks != null) {
                            for (IFlowManageCallback cb : flowManageCallbacks) {
                                cb.onWorkflowSubmitSuccess(id, flowRequest1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so onApiFinished is reached even when parsing the response
                // throws.
                onApiFinished();
            }
        };

        mWorkflowService.submitFlow(params).subscribeOn(Schedulers.io())

        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    /**
     * Always sends an empty employees array. currentStepId is added only for a non-empty nodeId.
     * The status is marked done before the request is sent.
     */
    public void addStep(final long callBackId, String id, JSONArray array, String comment, ArrayList<Atlink> arrayList,
            final SignatureImageVo signatureImageVo, String nodeId) {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("flowSteps", array);
            params.putOpt("employees", new JSONArray());
            params.putOpt("id", id);
            if (!TextUtils.isEmpty(nodeId)) {
                params.putOpt("currentStepId", nodeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        flowManage.updateFlowRequestStatusDone(id);
        addStep(callBackId, params, comment, arrayList, signatureImageVo);
    }

    /**
     * The comment is wrapped with commentType "addStep" only when it is non-null. This path has no
     * action-message check. A null response notifies failure with callBackId, and onApiFinished
     * runs either way.
     */
    public void reSubmit(final long callBackId, String id, JSONArray array, String comment, String nodeId) {
        final JSONObject params = new JSONObject();
        JSONObject paramComment = new JSONObject();
        try {
            params.putOpt("flowSteps", array);
            params.putOpt("employees", new JSONArray());
            params.putOpt("id", id);
            if (!TextUtils.isEmpty(nodeId)) {
                params.put("currentStepId", nodeId);
            }
            if(comment != null){
                paramComment.put("content",comment);
                paramComment.put("commentType","addStep");
                params.put("comment",paramComment);
                LogUtil.i("reSubmit", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        flowManage.updateFlowRequestStatusDone(id);
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                try {
                    if (arg0 != null) {
                        // A missing "flowRequest" throws here, skipping the local update and the
                        // success callback but not onApiFinished.
                        JSONObject flowRequest = arg0.getJSONObject("flowRequest");

                        String id = params.get("id").toString();

                        // 更新本地流程信息
                        JSONObject flowOperateAccess = arg0.optJSONObject("flowOperateAccess");
                        if (flowOperateAccess != null) {
                            flowRequest.put("flowOperateAccess", flowOperateAccess);
                        }
                        updateLocalWorkflow(id, flowRequest);

                        if (flowManageCallbacks != null) {
                            for (IFlowManageCallback cb : flowManageCallbacks) {
                                cb.onReSubmitWorkflowSuccess(callBackId);
                            }
                        }
                    } else {
                        if (flowManageCallbacks != null) {
                            for (IFlowManageCallback cb : flowManageCallbacks) {
                                cb.onReSubmitWorkflowFaile(callBackId);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onApiFinished();
            }
        };

        mWorkflowService.reSubmit(params).subscribeOn(Schedulers.io())

        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * With a null comment, the at-links and signature are ignored too, and only params is sent.
     */
    public void addStep(final long callBackId, final JSONObject params, String comment,
            ArrayList<Atlink> arrayList, final SignatureImageVo signatureImageVo) {
        JSONObject paramComment = new JSONObject();

        if (comment != null) {
            try {
                paramComment.put("content", comment);

                if (arrayList != null && arrayList.size() > 0) {
                    JSONArray jsonArray = null;
                    Gson gson = new Gson();
                    try {
                        for (int i = 0; i < arrayList.size(); i++) {
                            Atlink atlink = arrayList.get(i);
                            // This mutates the caller's Atlink objects: userName moves into atName
                            // and is cleared. Gson omits null fields by default, so userName does
                            // not appear in the JSON.
                            atlink.setAtName(atlink.getUserName());
                            atlink.setUserName(null);
                        }
                        String atLinkStr =  gson.toJson(arrayList);
                        jsonArray = new JSONArray(atLinkStr);
                        // Sent as a string holding the JSON array, not as a nested array.
                        paramComment.put("atLinkListStr", jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                if (signatureImageVo != null) {

                    JSONObject signature = new JSONObject();
                    if (!TextUtils.isEmpty(signatureImageVo.getId())) {
                        signature.put("signatureImage",
                                signatureImageVo.getId());
                    }
                    if (!TextUtils.isEmpty(signatureImageVo.getSignatureJson())) {
                        signature.put("signatureJson",
                                signatureImageVo.getSignatureJson());
                    }
                    signature.put("signType",
                            "Android");
                    // The signature is likewise sent as a string. signType is always "Android",
                    // while image and json are included only when non-empty.
                    params.put("signatureStr", signature.toString());
                }

                params.put("comment", paramComment);

            } catch (JSONException e) {
                // Any JSONException while building the comment aborts the whole call and ends the
                // pending call without sending.
                e.printStackTrace();
                onApiFinished();
                return;
            }
        }

        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                try {
                    if (isApiHasActionMessage("", arg0)) {
                        onApiFinished();
                        return;
                    }
                    if (flowManageCallbacks != null) {
                        for (IFlowManageCallback cb : flowManageCallbacks) {
                            cb.onWorkflowAddStepSuccess(callBackId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onApiFinished();
            }
        };

        mWorkflowService.addStep(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Local sub-form values for smallId are deleted before the server call, so they stay removed
     * whatever the server answers.
     */
    public void deleteFlowListData(String id, String formInfoId, String smallId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("smallId", smallId);
        param.put("formInfo.id", formInfoId);
        param.put("id", id);
        deleteSubFormFieldValueByListId(smallId);
        deleteFlowListData(param);
    }

    public void deleteFlowListData(final Map<String, Object> param) {
        filterNullValue(param);
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                if (arg0 != null) {
                    // All three keys must be present and non-null when the response arrives, or
                    // toString throws NullPointerException.
                    String smallId = param.get("smallId").toString();
                    String id = param.get("id").toString();
                    String formInfoid = param.get("formInfo.id").toString();
                    if (flowManageCallbacks != null) {
                        for (IFlowManageCallback cb : flowManageCallbacks) {
                            cb.onWorkflowDeleteListSuccess(id, formInfoid, smallId);
                        }
                    }
                }
                onApiFinished();
            }
        };
        mWorkflowService.deleteFlowListData(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The top-level "formId" comes from formInfo. The "formId" inside the nested flowRequest is
     * set only for a non-empty mid. Any JSONException returns the object filled up to that point.
     */
    private JSONObject getFlowRequestParam(String id, FlowRequest flowRequest, String mid) {
        JSONObject flowRequestParam = new JSONObject();

        FormInfo formInfo = flowRequest.getFormInfo();

        try {
            flowRequestParam.putOpt("id", id);
            if (formInfo != null)
                flowRequestParam.putOpt("formId", formInfo.getId());

            JSONObject jsonObject = new JSONObject();

            jsonObject.putOpt("name", flowRequest.getName());
            if (!TextUtils.isEmpty(mid)) {
                jsonObject.putOpt("formId", mid);
            }
            if (!TextUtils.isEmpty(flowRequest.getFormData())) {
                jsonObject.putOpt("formData", flowRequest.getFormData());
            }
            flowRequestParam.putOpt("flowRequest", jsonObject);

            JSONArray attachmentIdArray = new JSONArray();
            if (flowRequest.getAttachments() != null) {
                for (Attachment attachment : flowRequest.getAttachments()) {
                    attachmentIdArray.put(attachment.getId());
                }
            }
            flowRequestParam.putOpt("attachmentIds", attachmentIdArray);

            JSONArray mainlineIdArray = new JSONArray();

            if (flowRequest.getMainlines() != null) {
                for (Mainline mainline : flowRequest.getMainlines()) {
                    mainlineIdArray.put(mainline.getId());
                }
            }
            flowRequestParam.putOpt("mainlineIds", mainlineIdArray);

            JSONArray tagIdArray = new JSONArray();

            if (flowRequest.getTags() != null) {
                for (Tag tag : flowRequest.getTags()) {
                    tagIdArray.put(tag.getId());
                }
            }

            flowRequestParam.putOpt("tagIds", tagIdArray);

            JSONArray relevanceArray = new JSONArray();

            if (flowRequest.getRelevances() != null) {
                for (Relevance relevance : flowRequest.getRelevances()) {
                    Gson gson = new Gson();
                    // This sets objectModule on the caller's Relevance objects in place before
                    // serializing them.
                    relevance.setObjectModule(com.zalmevel.teams.model.Module.workflow);
                    String json = gson.toJson(relevance);
                    relevanceArray.put(new JSONObject(json));
                }
            }

            flowRequestParam.putOpt("relevances", relevanceArray);

            flowRequestParam.putOpt("shareIds",
                    new JSONArray(flowRequest.getShareUserIDs()));

            JSONObject mapParam = new JSONObject();

            if (formInfo != null && formInfo.getFieldInfos() != null) {
                for (FieldInfo field : formInfo.getFieldInfos()) {
                    // Fields without an htmlType, or requests without a map, contribute nothing to
                    // mapParam.
                    if (field.getHtmlType() == null) {
                        continue;
                    }

                    if (flowRequest.getMap() == null) {
                        continue;
                    }

                    if (flowRequest.getMap().has(field.getFieldName())) {
                        String value = flowRequest.getMap().get(field.getFieldName()).toString();

                        if (field.getDataType() != null) {
                            switch (field.getDataType()) {
                                // User and department values are stored as JSON object text, and
                                // only their "id" is sent.
                                case userObject:
                                case departmentObject:
                                    JSONObject object = new JSONObject(value);
                                    value = object.getString("id");
                                    break;
                                // Date values are epoch milliseconds held as text, sent as display
                                // strings. Long.valueOf throws NumberFormatException on
                                // non-numeric text, which the JSONException catch does not handle.
                                case date:
                                    if (!TextUtils.isEmpty(value)) {
                                        value = Utility.getDateDisplay(Long.valueOf(value));
                                    }
                                    break;
                                case datetime:
                                    if (!TextUtils.isEmpty(value)) {
                                        value = Utility.getDateTimeDisplay(Long.valueOf(value));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        mapParam.putOpt(field.getFieldName(), value);
                    }
                }
            }
            flowRequestParam.putOpt("map", mapParam);

            JSONArray itemsArray = new JSONArray();
            if (flowRequest.getList() != null) {
                for (HashMap<String, String> items : flowRequest.getList()) {
                    // Each list row becomes one JSON object with its keys unchanged.
                    itemsArray.put(new JSONObject(items));
                }
            }
            flowRequestParam.putOpt("list", itemsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return flowRequestParam;
    }

    public void modifyWorkflowList(String id, String formInfoId, String key, String value) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The HTTP method is overridden to PUT through a form field.
        params.put("_method", "PUT");
        params.put("id", id);
        // The key is "formInfo.Id" with a capital I, which onNext reads back. It differs from
        // "formInfo.id" in deleteFlowListData.
        params.put("formInfo.Id", formInfoId);
        params.put("propertyName", key);
        params.put("propertyValue", value);
        modifyWorkflowList(String.format("app/flow/{workflowId}.json", id), params);
    }

    public void modifyWorkflowList(String url, final Map<String, Object> param) {
        filterNullValue(param);

        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                if (arg0 != null) {
                    // Reads "formInfo.Id" and "id" back from the same map that was sent. Both must
                    // survive filterNullValue, or toString throws.
                    String formInfoId = param.get("formInfo.Id").toString();
                    if (flowManageCallbacks != null) {
                        for (IFlowManageCallback cb : flowManageCallbacks) {
                            cb.onModifyWorkflowListSuccess(param.get("id").toString(), formInfoId);
                        }
                    }
                }
                onApiFinished();
            }
        };
        mWorkflowService.modifyWorkflowList(url, param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The local store is written from flowRequest as given before the request. newTitle itself is
     * only sent to the server.
     */
    public void modifyWorkflowTitle(FlowRequest flowRequest, String newTitle) {

        updateFlowRequest(flowRequest);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", flowRequest.getId());
        param.put("propertyName", "name");
        param.put("propertyValue", newTitle);
        modifyWorkflowTitle("app/flow/changeProperty.json", param);
    }

    public void modifyWorkflowTitle(String url, final Map<String, Object> param) {
        filterNullValue(param);
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                // No listener callback for a title change; this only ends the pending call.
                onApiFinished();
            }
        };
        mWorkflowService.modifyWorkflowTitle(url, param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * The local record is deleted first, so it is gone even if the server call fails.
     */
    public void destroyWorkflow(FlowRequest flowRequest) {
       deleteFlowRequest(flowRequest.getId());
       destroyWorkflow(flowRequest.getId());
    }
    private void destroyWorkflow(final String id) {
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                // Listeners are told of the deletion only when a response object arrives.
                if (arg0 != null && flowManageCallbacks != null) {
                    for (IFlowManageCallback cb : flowManageCallbacks) {
                        cb.onDeleteWorkflowSuccess(id);
                    }
                }
                onApiFinished();
            }
        };

        mWorkflowService.destroyWorkflow(id, "delete").subscribeOn(Schedulers.io())

        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
