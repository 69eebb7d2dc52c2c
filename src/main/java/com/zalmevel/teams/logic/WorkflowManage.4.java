package com.zalmevel.teams.logic;
import android.text.TextUtils;
import android.widget.Toast;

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
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.UnFinishParams;
import com.zalmevel.teams.model.UnFinishThingsVo;
import com.zalmevel.teams.model.WorkflowAppealParam;
import com.zalmevel.teams.model.WorkflowApplyforParam;
import com.zalmevel.teams.model.WorkflowRecordVo;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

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
 * Sends workflow, form and appeal requests through mWorkflowService and fans each parsed result
 * out to every IFlowManageCallback in flowManageCallbacks. callBackId is passed through unchanged
 * so listeners can match a reply to the request that caused it.
 */
public class WorkflowManage extends BaseManage implements
        IFlowRequestService, IFlowOperationService, IFlowStepService,
        IFormInfoService, IFieldInfoService, IFieldValueService, IFormService,
        IFlowSequenceService, IStepService, IFormCategoryService {
    private EmployeeManage employeeManage;
    private WorkflowService mWorkflowService;
    private List<IFlowManageCallback> flowManageCallbacks;

    public void getUnFinishFormDataReport(final long callBackId, UnFinishParams params) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            // The parameter object goes through Gson and is reparsed into a JSONObject so the
            // service receives a JSON body. If that fails, onApiFinished is called and no request
            // is sent.
            object = new JSONObject(gson.toJson(params));
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        // Work runs on the io scheduler and results are observed on the Android main thread. The
        // Toasts and callbacks in these handlers depend on running there.
        mWorkflowService.getUnFinishFormDataReport(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A transport error is only printed. No callback is notified and onApiFinished
                    // is not called.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        try {
                            ArrayList<UnFinishThingsVo> listTemps = new ArrayList<UnFinishThingsVo>();
                            if (jsonObject != null && jsonObject.has("page")) {
                                JSONObject page = jsonObject.optJSONObject("page");
                                if (page != null && page.has("result")) {
                                    JSONArray result = page.optJSONArray("result");
                                    if (result != null && result.length() > 0) {
                                        for (int i = 0; i < result.length(); i++) {
                                            JSONObject obj = result.optJSONObject(i);
                                            UnFinishThingsVo vo = new UnFinishThingsVo();
                                            if (obj != null) {
                                                if (obj.has("id")) {
                                                    vo.setId(obj.optString("id"));
                                                }
                                                if (obj.has("name")) {
                                                    vo.setTitle(obj.optString("name"));
                                                }
                                                // the manager's name wins over the creator's
                                                if (obj.has("manager")) {
                                                    // Only the presence of the key is checked. If the
                                                    // key holds no object, the username lookup throws
                                                    // and the catch below drops the whole response.
                                                    JSONObject managerObj = obj.optJSONObject("manager");
                                                    if (managerObj.has("username")) {
                                                        vo.setName(managerObj.optString("username"));
                                                    }
                                                } else if (obj.has("creator")) {
                                                    JSONObject creatorObj = obj.optJSONObject("creator");
                                                    if (creatorObj.has("username")) {
                                                        vo.setName(creatorObj.optString("username"));
                                                    }
                                                }
                                                // optLong yields 0 when createTime is not numeric.
                                                if (obj.has("createTime")) {
                                                    vo.setTime(obj.optLong("createTime"));
                                                }
                                            }
                                            // An entry is added even when the element is not a
                                            // JSON object. The list therefore holds exactly one
                                            // UnFinishThingsVo per server array element, and such
                                            // an entry has no fields set.
                                            listTemps.add(vo);
                                        }
                                    }
                                }
                            }
                            // Callbacks also run when page or result is missing, and then receive
                            // an empty list. An exception thrown by one callback is caught below
                            // and stops the loop, so later callbacks are not notified.
                            if (null != flowManageCallbacks) {
                                for (IFlowManageCallback fmc : flowManageCallbacks) {
                                    fmc.onGetUnFinishWorkflow(callBackId, listTemps);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void getWorkflowsByFilter(SearchParam searchParam, final long callBackId) {
        // The user id is captured before the async call so both the success and failure callbacks
        // can report it.
        final String userId = searchParam.getUserId();
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            // Only JSONException is caught here. The other request builders in this class catch
            // every Exception.
            object = new JSONObject(gson.toJson(searchParam));
        } catch (JSONException e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.getWorkflowsByFilter(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != flowManageCallbacks) {
                            for (IFlowManageCallback fmc : flowManageCallbacks) {
                                // The failure callback receives only the userId, not the
                                // callBackId, so listeners must match failures by user.
                                fmc.onGetWorkflowListByFilterFaile(userId);
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        getWorkflowListByFilterCallback(userId, jsonObject, searchParam, callBackId);
                    }
                });
    }

    public void getWorkflowApplyforRecord(WorkflowApplyforParam param, final long callBackId) {
        Map<String, Object> args = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(param.getId()))
            args.put("id", param.getId());
        if (!TextUtils.isEmpty(param.getFormId()))
            args.put("formId", param.getFormId());
        if (!TextUtils.isEmpty(param.getUserId()))
            args.put("userId", param.getUserId());
        if (!TextUtils.isEmpty(param.getEmployeeId()))
            args.put("employeeId", param.getEmployeeId());
        // A page number or page size of 0 is left out of the request rather than sent as 0. Empty
        // string fields are likewise omitted.
        if (param.getPageNo() != 0)
            args.put("pageNo", param.getPageNo());
        if (param.getPageSize() != 0)
            args.put("pageSize", param.getPageSize());
        filterNullValue(args);
        mWorkflowService.getWorkflowApplyforRecord(args)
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
                        try {
                            // A reply carrying an action message ends the request with
                            // onApiFinished and no callback. The same rule holds in the entrust
                            // and take-back handlers.
                            if (isApiHasActionMessage(null, jsonObject)) {
                                onApiFinished();
                                return;
                            }
                            if (jsonObject != null) {
                                List<WorkflowRecordVo> list = null;
                                if (jsonObject.has("flowHistoryPage")) {
                                    JSONObject flowHistoryPage = jsonObject.optJSONObject("flowHistoryPage");
                                    // Callbacks fire only when flowHistoryPage contains result. A
                                    // result that is empty or not an array still delivers an empty
                                    // list. Without result, no callback fires, but onApiFinished
                                    // is still called.
                                    if (flowHistoryPage.has("result")) {
                                        list = new ArrayList<WorkflowRecordVo>();
                                        JSONArray arrayRecord = flowHistoryPage.optJSONArray("result");
                                        if (arrayRecord != null && arrayRecord.length() > 0) {
                                            for (int i = 0; i < arrayRecord.length(); i++) {
                                                JSONObject obj = arrayRecord.optJSONObject(i);
                                                WorkflowRecordVo vo = new WorkflowRecordVo();
                                                // A missing id becomes an empty string, not null.
                                                vo.setId(obj.optString("id"));
                                                JSONArray headArray = obj.optJSONArray("headName");
                                                List<String> headNameList = new ArrayList<String>();
                                                if (headArray != null && headArray.length() > 0) {
                                                    for (int j = 0; j < headArray.length(); j++) {
                                                        // Header names and row values are kept in server
                                                        // order, so position j in the row list lines up with
                                                        // position j in the header list. optString turns a
                                                        // missing or null element into an empty string.
                                                        headNameList.add(headArray.optString(j));
                                                    }
                                                }
                                                vo.setHeaderName(headNameList);
                                                JSONArray rowValArray = obj.optJSONArray("bodyRowVal");
                                                List<String> rowValList = new ArrayList<String>();
                                                if (rowValArray != null && rowValArray.length() > 0) {
                                                    for (int j = 0; j < rowValArray.length(); j++) {
                                                        rowValList.add(rowValArray.optString(j));
                                                    }
                                                }
                                                vo.setRowValue(rowValList);
                                                list.add(vo);
                                            }
                                        }
                                        if (null != flowManageCallbacks) {
                                            for (IFlowManageCallback fmc : flowManageCallbacks) {
                                                fmc.onGetWorkflowRecord(callBackId, list);
                                            }
                                        }
                                    }
                                }
                                // onApiFinished runs only for a non-null reply, whether or not any
                                // callback was notified.
                                onApiFinished();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onApiFinished();
                        }
                    }
                });
    }

    public void onEntrustWorkFlow(final long callBackId, String flowRequestId, String employeeId, String workFlowComment, String currentStepId) {
        Map<String, Object> args = new HashMap<String, Object>();
        // The request id is put without a check. currentStepId is sent only when it is non-empty.
        args.put("id", flowRequestId);
        if (!TextUtils.isEmpty(currentStepId)) {
            args.put("currentStepId", currentStepId);
        }
        // employeeId is sent as the logged-in user, while the employeeId parameter of this method
        // is sent as entrustOperator, the person receiving the entrusted request.
        args.put("employeeId", SharedPreferencesUtil.getLoginUserId(mContext));
        args.put("entrustOperator", employeeId);
        // The comment gets a prefix made of the localized entrust label in square brackets, with
        // no space after it. For example, a label "Entrust" and a comment "see me" give
        // "[Entrust]see me". A null comment becomes the text "null" through string concatenation.
        args.put("comment.content", "[" + mContext.getString(R.string.nav_work_flow_entrust) + "]" + workFlowComment);
        mWorkflowService.onEntrustWorkFlow(args)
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
                        try {
                            if (isApiHasActionMessage(null, jsonObject)) {
                                onApiFinished();
                                return;
                            }
                            if (jsonObject != null) {
                                if (null != flowManageCallbacks) {
                                    for (IFlowManageCallback fmc : flowManageCallbacks) {
                                        fmc.onEntrustWorkflowSuccess(callBackId);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void refuseAppeal(final long callBackId, WorkflowAppealParam param) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.refuseAppealWorkflow(object)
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
                        try {
                            if (jsonObject != null) {
                                // These appeal actions check actionMsg themselves instead of
                                // calling isApiHasActionMessage. When it is present, only a short
                                // Toast is shown and no callback fires. When it is absent,
                                // callbacks always receive true.
                                if (jsonObject.has("actionMsg")) {
                                    JSONObject obj = jsonObject.optJSONObject("actionMsg");
                                    if (null != obj) {
                                        String message = obj.optString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onRefuseAppeal(callBackId, true);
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

    public void updateAppealState(final long callBackId, WorkflowAppealParam param) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.updateAppealWorkflow(object)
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
                        try {
                            if (jsonObject != null) {
                                // Unlike the accept, refuse and save paths, a null reply here
                                // skips the action-message check and reaches no callback.
                                if (isApiHasActionMessage(null, jsonObject)) {
                                    onApiFinished();
                                    return;
                                }
                                if (null != flowManageCallbacks) {
                                    for (IFlowManageCallback fmc : flowManageCallbacks) {
                                        fmc.onUpdateAppealStateSuccess(callBackId);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void acceptAppeal(final long callBackId, WorkflowAppealParam param) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.acceptAppealWorkflow(object)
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
                        try {
                            if (jsonObject != null) {
                                if (jsonObject.has("actionMsg")) {
                                    JSONObject obj = jsonObject.optJSONObject("actionMsg");
                                    if (null != obj) {
                                        String message = obj.optString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onAcceptAppeal(callBackId, true);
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

    public void saveAppeal(final long callBackId, WorkflowAppealParam param, String oldApppealId) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(param));
            if (!TextUtils.isEmpty(oldApppealId)) {
                // oldApppealId is sent under the key currentStepId. JSONObject.put replaces any
                // currentStepId already produced by serializing param, so a non-empty oldApppealId
                // always wins.
                object.put("currentStepId", oldApppealId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.saveAppealWorkflow(object)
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
                        try {
                            if (jsonObject != null) {
                                if (jsonObject.has("actionMsg")) {
                                    JSONObject obj = jsonObject.optJSONObject("actionMsg");
                                    if (null != obj) {
                                        String message = obj.optString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onAppealStatus(callBackId, true);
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

    public void returnBackWorkFlow(String flowRequestId, String workFlowComment, ArrayList<Atlink> atlinks,
                                   String currentStepId) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", flowRequestId);
        if (!TextUtils.isEmpty(currentStepId))
            args.put("currentStepId", currentStepId);
        // The comment type is fixed to takeBack for every request sent through this method.
        args.put("comment.commentType", "takeBack");
        args.put("comment.content", workFlowComment);

        if (atlinks != null && atlinks.size() > 0) {
            Gson gson = new Gson();
            try {
                // the user name is sent as atName
                for (int i = 0; i < atlinks.size(); ++i) {
                    Atlink a = atlinks.get(i);
                    // This changes the caller's Atlink objects in place. After the call each one
                    // has its old user name in atName and a null userName, so a caller that reuses
                    // the list sees the changed values.
                    a.setAtName(a.getUserName());
                    a.setUserName(null);
                }
                // The at-links travel as one JSON array string inside a form field. If building it
                // throws JSONException, the field is left out and the take-back request is still
                // sent.
                args.put("comment.atLinkListStr", new JSONArray(gson.toJson(atlinks)).toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        filterNullValue(args);
        mWorkflowService.returnBackWorkFlow(args)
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
                        try {
                            if (isApiHasActionMessage(null, jsonObject)) {
                                onApiFinished();
                                return;
                            }
                            if (jsonObject != null) {
                                LogUtil.i("data", jsonObject.toString());
                                // Success depends only on a flowRequest object in the reply. Any
                                // other non-null reply without an action message is reported as a
                                // failed take-back.
                                if (jsonObject.optJSONObject("flowRequest") != null) {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onReturnBackWorkFlowSuccess();
                                        }
                                    }
                                } else {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onReturnBackWorkFlowFaile();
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
     * Turns page.result into FlowRequest objects and reports either success to every callback or
     * one error through onApiError.
     */
    private void getWorkflowListByFilterCallback(final String userId, JSONObject data,
                                                 SearchParam searchParam, long callBackId) {
        if (data != null) {
            try {
                // getJSONObject and getJSONArray throw when page or result is absent. That ends in
                // the JSONException branch, which reports jsonerror instead of an empty list.
                JSONArray rows = data.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<FlowRequest>>() {
                }.getType();
                Gson gson = new Gson();
                // A null list from Gson is reported as an unknown error, and no success callback
                // fires.
                ArrayList<FlowRequest> list = gson.fromJson(rows.toString(), type);
                if (null == list) {
                    ActionMessage msg = new ActionMessage();
                    msg.setMessage(mContext.getResources().getString(R.string.unknowerror));
                    onApiError(-1, msg);
                    return;
                } else {
                    // replace each creator with the locally loaded user
                    if (list != null && !list.isEmpty()) {
                        // Creators with an empty id keep the object Gson parsed. Every other
                        // creator is replaced by whatever employeeManage.loadUser returns for that
                        // id.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCreator() != null) {
                                String creatorId = list.get(i).getCreator().getId();
                                if (!TextUtils.isEmpty(creatorId)) {
                                    list.get(i).setCreator(employeeManage.loadUser(creatorId));
                                }
                            }
                        }
                    }
                    if (null != flowManageCallbacks) {
                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                            fmc.onGetWorkflowListByFilterSuccess(userId, list, searchParam, callBackId);
                        }
                    }
                }
            } catch (JSONException e) {
                // Building the error message sits in its own try, so a failure while reading
                // resources is printed instead of escaping the handler.
                try {
                    e.printStackTrace();
                    ActionMessage msg = new ActionMessage();
                    msg.setMessage(mContext.getResources().getString(R.string.jsonerror));
                    onApiError(-1, msg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    ActionMessage msg = new ActionMessage();
                    msg.setMessage(mContext.getResources().getString(R.string.unknowerror));
                    onApiError(-1, msg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // A null reply is reported through onApiError as empty data from the server, always
            // with code -1.
            ActionMessage msg = new ActionMessage();
            msg.setMessage(mContext.getResources().getString(R.string.emptydatafromserver));
            onApiError(-1, msg);
        }
    }

    /**
     * Forwards the code and message to every registered callback. Every call shown in this class
     * passes -1.
     */
    private void onApiError(int loadDataFailFromServer, ActionMessage exception) {
        if (null != flowManageCallbacks) {
            for (IFlowManageCallback fmc : flowManageCallbacks) {
                fmc.onApiError(loadDataFailFromServer, exception);
            }
        }
    }

}
