package com.zalmevel.teams.logic;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zalmevel.teams.model.CustomJSONObject;
import com.zalmevel.teams.model.FieldValue;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.Step;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormOwnerShip;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Manages workflow requests and forms. Each request goes through WorkflowService on the io
 * scheduler, and the results are delivered on the Android main thread. Results go to every
 * registered IFlowManageCallback and are cached through the local service interfaces this class
 * implements.
 */
public class WorkflowManage extends BaseManage implements IFlowRequestService, IFlowOperationService, IFlowStepService,
        IFormInfoService, IFieldInfoService, IFieldValueService, IFormService, IFlowSequenceService, IStepService,
        IFormCategoryService {
    private MainlineManage mainlineManage;
    private WorkflowService mWorkflowService;
    private List<IFlowManageCallback> flowManageCallbacks;
    private AttachmentManage attachmentManage;
    private RelevanceManage revelanceManage;
    private EmployeeManage employeeManage;
    private TagManage tagManage;

    @SuppressWarnings("Convert2Diamond")
    public void getPersonalFormList(final long callBackId) {
        mWorkflowService
                .getPersonalFormList(1, 1000, "flowStart")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final JSONObject jsonObject) {
                // Every path through this handler ends in onApiFinished, including a null
                // response.
                if (jsonObject == null) {
                    onApiFinished();
                    return;
                }
                Gson gson = new Gson();
                if (jsonObject.has("formPage")) {
                    try {
                        JSONObject arrayObject = jsonObject.getJSONObject("formPage");
                        JSONArray array = arrayObject.getJSONArray("result");
                        // The TypeToken keeps the generic element type, so Gson builds Form
                        // objects instead of plain maps.
                        Type formListType = new TypeToken<ArrayList<Form>>() {
                        }.getType();
                        final ArrayList<Form> forms = gson.fromJson(array.toString(), formListType);
                        // onNext runs on the main thread, so the table write moves to its own
                        // thread. The listeners below are called without waiting for it, so a read
                        // of the table right after the callback may still return the old rows.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The delete is limited to personal ownership, so cached forms
                                    // of other ownerships stay. Deleting before inserting leaves
                                    // exactly the latest server list for personal forms.
                                    deleteForms("OWNERSHIP='" + FormOwnerShip.personal.name
                                            () + "'");
                                    insertForms(forms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }).start();
                        // On a JSONException no callback fires, but onApiFinished below still
                        // runs.
                        if (flowManageCallbacks != null)
                            for (IFlowManageCallback callback : flowManageCallbacks)
                                callback.onGetPersonalFormsSuccess(callBackId, forms);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                onApiFinished();
            }
        });
    }

    @SuppressWarnings("Convert2Diamond")
    public void getUsuallyWorkList(final long callBackId, final int persionalType) {
        String url = "";
        if (persionalType == 2)
            url = "app/form/queryMostUsedPersonalFormForFlow.json";
        else if (persionalType == 1)
            url = "app/form/queryMostUsedCompanyFormForFlow.json";

        mWorkflowService
                .getUsuallyWorkList(url, 1, 1000, "flowStart")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.has("forms")) {
                    Gson gson = new Gson();
                    FormCategory formCategory = gson
                            .fromJson(jsonObject.toString(), FormCategory.class);
                    // The parsed category gets a blank name and a fixed id per type, so the
                    // most-used group is recognisable by id. For any other type the id stays as
                    // parsed.
                    formCategory.setName("");
                    if (persionalType == 1)
                        formCategory.setId("company_usually_id");
                    if (persionalType == 2)
                        formCategory.setId("persional_usually_id");
                    if (flowManageCallbacks != null)
                        for (IFlowManageCallback callback : flowManageCallbacks)
                            callback.onGetUsuallyWorkflowList(callBackId, formCategory);
                }
                onApiFinished();
            }
        });
    }

    @SuppressWarnings("Convert2Diamond")
    public void queryPersonalFormIsOpen(final long callBackId) {
        mWorkflowService
                .queryPersonalFormIsOpen()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final JSONObject jsonObject) {
                // Here onApiFinished runs first, even when the response is null.
                onApiFinished();
                if (jsonObject == null)
                    return;
                // A missing switch key counts as open. optBoolean gives false for a value it can't
                // read as a boolean.
                boolean isOpened = true;
                if (jsonObject.has("flowMenuPersonalSwitch"))
                    isOpened = jsonObject.optBoolean("flowMenuPersonalSwitch");
                if (flowManageCallbacks != null)
                    for (IFlowManageCallback callback : flowManageCallbacks)
                        callback.onQueryPersonalFormIsOpen(callBackId, isOpened);
            }
        });
    }

    @SuppressWarnings("Convert2Diamond")
    public void getFixedFormList(final long callBackId) {
        mWorkflowService
                .getFixedFormList("workflow", "flowManange")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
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
                    ArrayList<FormCategory> categories = new ArrayList<FormCategory>();
                    Gson gson = new Gson();
                    JSONArray formCategoriesArray = null;
                    if (jsonObject.has("formCategories")) {
                        formCategoriesArray = jsonObject.optJSONArray("formCategories");
                    }
                    if (formCategoriesArray != null && formCategoriesArray.length() > 0) {
                        for (int i = 0; i < formCategoriesArray.length(); i++) {
                            // Null elements of the array are skipped.
                            if (formCategoriesArray.optJSONObject(i) == null)
                                continue;
                            FormCategory formCategory = (gson.fromJson(formCategoriesArray
                                    .optJSONObject(i)
                                    .toString(), FormCategory.class));
                            // Every category without an id shares the one id "othersformid".
                            if (formCategory != null && TextUtils.isEmpty(formCategory.getId()))
                                formCategory.setId("othersformid");
                            categories.add(formCategory);
                        }
                    }
                    // Listeners are called whenever the key is present, even with an empty list.
                    // If the key is absent, no callback fires.
                    if (flowManageCallbacks != null && jsonObject.has("formCategories"))
                        for (IFlowManageCallback callback : flowManageCallbacks)
                            callback.onGetCompanyFormsSuccess(callBackId, categories);
                    onApiFinished();
                }
            }
        });
    }

    @SuppressWarnings("Convert2Diamond")
    public void getNormalFormList(final long callBackId) {
        mWorkflowService
                .getNormalFormList(1, 1000, "flowStart")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Both normal form lists share dealNormalFormList. Only the query differs:
                // "flowStart" here, "flowStat" with the workflow module for statistics.
                dealNormalFormList(jsonObject, callBackId);
                onApiFinished();
            }
        });
    }

    @SuppressWarnings("Convert2Diamond")
    public void getNormalFormListForStatistics(final long callBackId) {
        mWorkflowService
                .getNormalFormListForStatistics(1, 1000, "flowStat", true, Module.workflow.getName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealNormalFormList(jsonObject, callBackId);
                onApiFinished();
            }
        });
    }

    /**
     * Parses "formCategories" and gives "othersformid" to every category without an id. Listeners
     * are called only when the key exists and parses.
     */
    private void dealNormalFormList(JSONObject jsonObject, long callBackId) {
        try {
            if (jsonObject != null && jsonObject.has("formCategories")) {
                JSONArray array = jsonObject.getJSONArray("formCategories");
                Type formCategoryListType = new TypeToken<ArrayList<FormCategory>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<FormCategory> categories = gson.fromJson(array.toString(),
                        formCategoryListType);
                ArrayList<FormCategory> returnCategories = new ArrayList<FormCategory>();
                if (categories != null && categories.size() > 0) {
                    for (FormCategory formCategory : categories) {
                        if (TextUtils.isEmpty(formCategory.getId())) {
                            formCategory.setId("othersformid");
                            returnCategories.add(formCategory);
                        } else
                            returnCategories.add(formCategory);
                    }
                }
                if (flowManageCallbacks != null)
                    for (IFlowManageCallback callback : flowManageCallbacks)
                        callback.onGetCompanyFormsSuccess(callBackId, returnCategories);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("Convert2Diamond")
    public void getFormInfo(final String formId) {
        mWorkflowService
                .getFormInfo(formId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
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
                    try {
                        Gson gson = new Gson();
                        final FormInfo formInfo = gson.fromJson(jsonObject
                                .getJSONObject("formInfo")
                                .toString(), FormInfo.class);
                        if (flowManageCallbacks != null)
                            for (IFlowManageCallback callback : flowManageCallbacks)
                                callback.onGetFormInfoSuccess(formId, formInfo, formInfo
                                        .getFieldInfos());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    replaceFormInfo(formInfo);
                                    // The old field infos are deleted before inserting, so fields
                                    // dropped on the server don't linger in the cache.
                                    deleteFieldInfoByFormId(formId);
                                    insertFieldInfo(formId, formInfo.getFieldInfos());
                                    if (formInfo.getSubFormInfos() != null && formInfo
                                            .getSubFormInfos()
                                            .size() > 0) {
                                        insertFormInfo(formInfo.getSubFormInfos());
                                    }

                                    for (FormInfo childInfo : formInfo.getSubFormInfos()) {
                                        deleteFieldInfoByFormId(childInfo.getId());
                                        insertFieldInfo(childInfo.getId(), childInfo
                                                .getFieldInfos());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }).start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onApiFinished();
                    }
                }
                onApiFinished();
            }
        });
    }

    @SuppressWarnings("Convert2Diamond")
    public void getWorkflow(final String flowRequestId, final long callBackId) {
        getWorkflow(flowRequestId, false, callBackId, null, null, "");
    }

    @SuppressWarnings("Convert2Diamond")
    public void getWorkflow(final String flowRequestId, boolean isRemind, final long callBackId,
                            String taskshareId, Module module, final String flowOperateType) {
        Observable<JSONObject> observable;
        // The task-share variant is used only when taskshareId is non-empty and module is
        // non-null.
        if (!TextUtils.isEmpty(taskshareId) && module != null) {
            observable = mWorkflowService.getWorkflow(flowRequestId, isRemind, taskshareId, module, flowOperateType);
        } else {
            observable = mWorkflowService.getWorkflow(flowRequestId, isRemind, flowOperateType);
        }
        // The logged time covers the round trip from subscribing until delivery on the main
        // thread.
        final long startTime = System.currentTimeMillis();   //获取开始时间
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                final long endTime = System.currentTimeMillis(); //获取结束时间
                Log.i("getWorkflow", "Time Between:" + String.valueOf(endTime - startTime));
                if (jsonObject != null) {
                    try {
                        Gson gson = new Gson();
                        // If the response carries an action message, it ends here with no
                        // callbacks and nothing cached.
                        if (isApiHasActionMessage(flowRequestId, jsonObject)) {
                            onApiFinished();
                            return;
                        }
                        final JSONObject flowRequestObject = jsonObject.optJSONObject("flowRequest");
                        JSONObject accessObject = jsonObject.optJSONObject("flowOperateAccess");
                        JSONObject backObject = jsonObject.optJSONObject("backFlowStep");
                        JSONObject appealObject = jsonObject.optJSONObject("flowAppeal");

                        // The sibling objects are merged into the flowRequest object before
                        // parsing. That way both the FlowRequest given to listeners and the copy
                        // passed to updateLocalWorkflow carry them.
                        if (accessObject != null)
                            flowRequestObject.put("flowOperateAccess", accessObject);
                        if (backObject != null)
                            flowRequestObject.put("backFlowStep", backObject);
                        if (appealObject != null)
                            flowRequestObject.put("flowAppeal", appealObject);
                        if (jsonObject.has("exsitMyselfCurSteps")) {
                            JSONArray exsitMyselfCurSteps = jsonObject
                                    .optJSONArray("exsitMyselfCurSteps");
                            if (exsitMyselfCurSteps != null)
                                flowRequestObject.put("exsitMyselfCurSteps", exsitMyselfCurSteps);
                        }
                        final FlowRequest flowRequest = gson.fromJson(flowRequestObject.toString()
                                , FlowRequest.class);
                        if (flowManageCallbacks != null)
                            for (IFlowManageCallback callback : flowManageCallbacks)
                                callback.onGetWorkflowSuccess(flowRequestId, flowRequest, callBackId);
                        // The cache is written off the main thread, after the listeners have been
                        // called.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateLocalWorkflow(flowRequestId, flowRequestObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                onApiFinished();
            }
        });
    }

    /**
     * Writes one FieldValue per top-level key of map, each with a freshly generated id. Nested
     * JSON objects are stored as their string form and flagged with setObj. A null map returns
     * before the delete, so existing rows are kept.
     */
    public void restoreFlowBaseFieldValue(String flowRequestId, String formId, JSONObject map) {
        ArrayList<FieldValue> values = new ArrayList<FieldValue>();
        if (map == null)
            return;
        Iterator<String> allValues = map.keys();
        try {
            while (allValues.hasNext()) {
                String key = allValues.next();
                FieldValue fieldValue = new FieldValue();
                fieldValue.setValue(map.get(key).toString());
                if (map.get(key) instanceof JSONObject) {
                    fieldValue.setObj(true);
                }
                fieldValue.setKey(key);
                fieldValue.setId(String.valueOf(generateID()));
                fieldValue.setRequestId(flowRequestId);
                fieldValue.setFormId(formId);
                values.add(fieldValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException stops the loop, the rows collected before it still replace the
        // request's stored values.
        deleteFieldValueByRequestId(flowRequestId);
        insertFieldValue(values);
    }

    private void updateLocalWorkflow(String flowRequestId, JSONObject jsonObject) throws
            JSONException {
        Gson gson = new Gson();
        final FlowRequest flowRequest = gson.fromJson(jsonObject.toString(), FlowRequest.class);
        // The map is taken from the JSON object itself rather than from the Gson parse. The cast
        // requires that object to be a CustomJSONObject.
        if (jsonObject.has("map")) {
            flowRequest.setMap((CustomJSONObject) jsonObject.getJSONObject("map"));
        }
        uploadLocalWorkflow(flowRequestId, flowRequest);
    }

    private void uploadLocalWorkflow(String flowRequestId, FlowRequest flowRequest) {

        // 保存前先把主干的权限置为 -1
        if (flowRequest != null && flowRequest.getMainlines() != null && flowRequest.getMainlines().size() > 0) {
            for (int i = 0; i < flowRequest.getMainlines().size(); i++) {
                flowRequest.getMainlines().get(i).setPermission(-1);
            }
        }

        // Update or insert, depending on whether the request is already cached.
        if (existFlowRequest(flowRequestId))
            updateFlowRequest(flowRequest);
        else
            insertFlowRequest(flowRequest);
        if (flowRequest.getFormInfo() != null)
            restoreFlowBaseFieldValue(flowRequestId, flowRequest.getFormInfo().getId
                    (), flowRequest
                    .getMap());
        restoreFlowListValue(flowRequestId, flowRequest.getList());
        // Steps are cleared even when the response has none, so a response without steps empties
        // the cached step list.
        deleteFlowStepByFlowRequest(flowRequestId);
        if (flowRequest.getFlowSteps() != null) {
            deleteFlowStepByFlowRequest(flowRequestId);
            for (FlowStep step : flowRequest.getFlowSteps()) {
                step.setFlowRequestId(flowRequestId);
                insertFlowStep(step);
                ArrayList<FlowOperation> operations = step.getOperations();
                // Each step's old operations are deleted before its new ones are inserted under
                // the same step id.
                deleteFlowOperationByFlowStepId(step.getId());
                if (operations != null) {
                    for (FlowOperation operation : operations) {
                        operation.setFlowStepId(step.getId());
                        insertFlowOperation(operation);
                    }
                }
            }
        }

        // Every step and operation gets a fresh generated id, so the rows stored last time can't
        // be matched to the new ones. That is why the old steps are loaded before deleteSteps
        // runs: their ids are the only way to delete the old operations.
        ArrayList<FlowOperation> flowOperations = new ArrayList<>();
        ArrayList<Step> steps = flowRequest.getSteps();
        ArrayList<Step> oldSteps = loadSteps(flowRequestId);
        if (oldSteps != null) {
            for (Step oldStep : oldSteps) {
                deleteFlowOperationByFlowStepId(oldStep.getId());
            }
        }
        deleteSteps(flowRequestId);
        if (flowRequest.getSteps() != null) {
            for (Step step : flowRequest.getSteps()) {
                step.setFlowRequestId(flowRequestId);
                step.setId(String.valueOf(generateID()));
                ArrayList<FlowOperation> operations = step.getOperations();
                if (operations != null) {
                    for (FlowOperation operation : operations) {
                        operation.setId(String.valueOf(generateID()));
                        operation.setFlowStepId(step.getId());
                        flowOperations.add(operation);
                    }
                }
            }
            insertSteps(steps);
            insertFlowOperation(flowOperations);
        }
        // The form info is inserted only when it isn't cached yet, so an existing cached copy is
        // not overwritten here.
        if (flowRequest.getFormInfo() != null && !existFormInfo(flowRequest.getFormInfo().getId
                ())) {
            insertFormInfo(flowRequest.getFormInfo());
        }
        // Attachments, relevances and share entries are cleared by request id and then reinserted
        // from the response. Share entries are deleted only for the four types below, so entries
        // of other types remain.
        attachmentManage.deleteAttachmentByRefId(flowRequestId);
        attachmentManage.insertAttachment(flowRequest.getAttachments());
        ArrayList<Tag> operate_tags = flowRequest.getTags();
        tagManage.updateTagLinkForTarget(flowRequestId, operate_tags, Module.workflow);
        ArrayList<Mainline> mainlines = flowRequest.getMainlines();
        // The mainline manager is fetched lazily on first use.
        if (mainlineManage == null)
            mainlineManage = MainlineManage.getInstance(mContext);
        mainlineManage.updateMainlineLinkforTarget(flowRequestId, mainlines, Module.workflow);
        revelanceManage.deleteRelevanceByObjectId(flowRequestId);
        revelanceManage.insertRelevance(flowRequest.getRelevances());
        employeeManage.deleteShareEntryByTargetIdAndType(flowRequestId, ShareType.participants);
        employeeManage.deleteShareEntryByTargetIdAndType(flowRequestId, ShareType.creater);
        employeeManage.deleteShareEntryByTargetIdAndType(flowRequestId, ShareType.primary);
        employeeManage.deleteShareEntryByTargetIdAndType(flowRequestId, ShareType.operator);
        employeeManage.insertShareEntry(flowRequest.getShareEntrys());
    }

    /**
     * Each row map becomes one FieldValue per entry, including its "ID" and "formId" entries. The
     * row's "ID" becomes the list id of every value in that row. Null or empty maps still run the
     * delete, which clears the request's sub-form values.
     */
    public void restoreFlowListValue(String flowRequestId, ArrayList<HashMap<String, String>>
            maps) {
        ArrayList<FieldValue> values = new ArrayList<FieldValue>();
        if (maps != null && maps.size() > 0) {
            for (HashMap<String, String> modMap : maps) {
                String listKey = modMap.get("ID");
                String formId = modMap.get("formId");
                for (Map.Entry<String, String> entry : modMap.entrySet()) {
                    FieldValue fieldValue = new FieldValue();
                    fieldValue.setKey(entry.getKey());
                    fieldValue.setValue(entry.getValue());
                    fieldValue.setId(String.valueOf(generateID()));
                    fieldValue.setListId(listKey);
                    fieldValue.setRequestId(flowRequestId);
                    fieldValue.setFormId(formId);
                    values.add(fieldValue);
                }
            }
        }
        deleteSubFormFieldValueByRequestId(flowRequestId);
        insertFieldValue(values);
    }

    /**
     * Adds one user share entry per request, with sid set to taskShareId. A null list returns
     * before anything is inserted.
     */
    private void setTaskShareEntryData(String taskShareId, ArrayList<FlowRequest> flowRequests,
                                       ShareType shareType) {
        ArrayList<ShareEntry> shareEntrys = new ArrayList<ShareEntry>();
        if (flowRequests == null)
            return;
        for (FlowRequest flowRequest : flowRequests) {
            ShareEntry shareEntry = new ShareEntry();
            shareEntry.setId(String.valueOf(generateID()));
            shareEntry.setEntityId(flowRequest.getId());
            shareEntry.setEntryType(Module.user);
            shareEntry.setModule(Module.workflow);
            shareEntry.setShareType(shareType);
            shareEntry.setSid(taskShareId);
            shareEntrys.add(shareEntry);
        }
        employeeManage.insertShareEntry(shareEntrys);
    }

}
