/*
 * Supplies a do-nothing implementation of the IFlowManageCallback workflow events on top of
 * BaseManageCallback. Every method body is either empty or a bare return, so a listener subclass
 * overrides only the events it needs and inherits silent no-ops for the rest. The class declares
 * no fields and keeps no shared state. No method here calls another, so the class itself puts no
 * order on the calls. Because every parameter is ignored, a null list, a null message or a zero id
 * passed to any of these defaults has no effect.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FlowMenuVo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Recycleflow;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.UnFinishThingsVo;
import com.zalmevel.teams.model.WorkflowRecordVo;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.QueryRelateResultVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The class is not abstract, so it can be instantiated directly as a listener that ignores every
 * workflow event, or subclassed anonymously to override just one or two methods.
 */
public class BaseFlowManageCallback extends BaseManageCallback implements IFlowManageCallback {

    /**
     * The request list and the filter vo are dropped here. An override receives both, together
     * with the long callBackId that most other callbacks in this class also pass.
     */
    @Override
    public void onGetWorkflowListByFilterSuccess(String caller, ArrayList<FlowRequest> requestList, SearchParam vo, long callBackId) {

    }

    /**
     * Only the caller string reaches this failure path, so an override cannot see the SearchParam
     * or the callBackId that the success variant receives.
     */
    @Override
    public void onGetWorkflowListByFilterFaile(String caller) {

    }

    /**
     * The ActionMessage is ignored. This default neither logs nor rethrows, so an error reported
     * through this callback disappears unless a subclass overrides it.
     */
    @Override
    public void onGetWorkflowError(String sourString, ActionMessage message) {
        // A bare return in a void method behaves exactly like an empty body. The same holds for
        // every other method in this class that ends this way.
        return;
    }

    @Override
    public void onGetWorkflowRecord(long callBackId, List<WorkflowRecordVo> records) {
        return;
    }

    /**
     * Receives an isAll flag and an itemId together. This default reads neither, so their
     * combination has meaning only in an override.
     */
    @Override
    public void onBatchWorkflowStatus(long callbackId, boolean isAll, int itemId) {
        return;
    }

    @Override
    public void onBatchWorkflowApprove(long callBackId, String requestId, int status) {
        return;
    }

    @Override
    public void onQueryWorkflowEditAble(long callbackId, boolean isAble) {
        return;
    }

    @Override
    public void onQueryWorkflowNameEditAble(long callbackId, boolean isShow) {
        return;
    }

    @Override
    public void onQueryWorkflowNameEditAbleFaile(long callbackId) {
        return;
    }

    @Override
    public void onWorkflowAddListSuccess(String caller, String requestId) {
        return;
    }

    @Override
    public void onModifyWorkflowListSuccess(String caller, String requestId) {
        return;
    }

    /**
     * Carries the requestId, the loaded FlowRequest and a historyId. Nothing here inspects
     * flowRequestData, so any null check is left to the override.
     */
    @Override
    public void onGetWorkflowSuccess(String requestId, FlowRequest flowRequestData, long historyId) {

    }

    /**
     * Shares its (caller, FlowRequest) signature with the created, finished and returned callbacks
     * below. A subclass that handles them alike must still override each of the four separately.
     */
    @Override
    public void onWorkflowSubmitSuccess(String caller, FlowRequest mFlowRequestData) {
        return;
    }

    @Override
    public void onWorkflowCreatedSuccess(String caller, FlowRequest mFlowRequestData) {
        return;
    }

    @Override
    public void onWorkflowFinishedSuccess(String caller, FlowRequest mFlowRequestData) {
        return;
    }

    @Override
    public void onWorkflowReturnedSuccess(String caller, FlowRequest mFlowRequestData) {
        return;
    }

    @Override
    public void onWorkflowApproveSuccess(long callBackId) {
        return;

    }

    @Override
    public void onWorkflowCCSuccess(long callBackId) {
        return;
    }

    /**
     * Each CC and instruction failure variant carries a message string and a count alongside the
     * id. These defaults drop all three.
     */
    @Override
    public void onWorkflowCCFaile(long callBackId, String str, int CCCount) {
        return;
    }

    @Override
    public void onWorkflowInstructionSuccess(long callBackId) {
        return;
    }

    @Override
    public void onWorkflowInstructionFaile(long callBackId, String str, int CCCount) {
        return;
    }

    @Override
    public void onWorkflowAddStepSuccess(long callBackId) {
        return;
    }

    @Override
    public void onWorkflowDeleteListSuccess(String caller, String requestId, String listName) {
        return;
    }

    @Override
    public void onWorkflowSaveFaile() {
        return;
    }

    @Override
    public void onWorkflowSaveSuccess(String str, FlowRequest data) {
        return;
    }

    @Override
    public void onUpdateAppealStateSuccess(long callBackId) {
        return;
    }

    /**
     * The size and the ids list arrive as separate arguments. Nothing here compares size with
     * ids.size(), so any consistency check belongs in the override.
     */
    @Override
    public void onBatchDeleteTasks(long callbackId, int size, ArrayList<String> ids) {
        return;
    }

    @Override
    public void onBatchDeleteTasksFaile(long callbackId) {
        return;
    }

    @Override
    public void onBatchLockOrUnlockStatus(long callbackId, boolean isSucc, boolean isLock) {
        return;
    }

    /**
     * Reports a service name, a size and a faileSize as separate ints. This default combines none
     * of them.
     */
    @Override
    public void onBatchOperate(long callbackId, String service, int size, int faileSize) {
        return;
    }

    @Override
    public void onGetUnFinishWorkflow(long callBackId, ArrayList<UnFinishThingsVo> data) {
        return;
    }

    @Override
    public void onQueryAllAdvConditionsSuccess(long callBackId, ArrayList<AdvanceSearchCommonConditionVo> data) {
        return;
    }

    @Override
    public void onQueryAllAdvConditionsFaile(long callBackId) {
        return;
    }

    @Override
    public void onQueryAdvConditionById(long callBackId, AdvanceSearchCommonConditionVo data) {
        return;
    }

    @Override
    public void onExistAdvanceSearchCondition(long callBackId, boolean isExist,
                                              String conditionTitle) {
        return;
    }

    @Override
    public void onAppealStatus(long callbackId, boolean isSucc) {
        return;
    }

    @Override
    public void onRefuseAppeal(long callbackId, boolean isSucc) {
        return;
    }

    @Override
    public void onAcceptAppeal(long callbackId, boolean isSucc) {
        return;
    }

    @Override
    public void onSaveAdvanceSearchCondition(long callBackId, boolean isSucc) {
        return;
    }

    @Override
    public void onDeleteAdvanceSearchCondition(long callBackId, boolean isSucc) {
        return;
    }

    @Override
    public void onEntrustWorkflowSuccess(long callBackId) {
        return;
    }

    @Override
    public void onEntrustWorkflowFaile(long callBackId) {
        return;
    }

    @Override
    public void onGetPersonalFormsSuccess(long callbackId, ArrayList<Form> forms) {
        return;
    }

    @Override
    public void onGetCompanyFormsSuccess(long callbackId, ArrayList<FormCategory> company) {
        return;
    }

    @Override
    public void onReturnSelectedItems(long callbackId, String key, String ids, int flag) {
        return;
    }

    /**
     * This callback and the two recycle-flow callbacks below carry no callback id. An override
     * cannot tell overlapping requests apart from these arguments alone.
     */
    @Override
    public void onReducationSuccessed(ArrayList<String> requestIds) {
        return;
    }

    @Override
    public void onDeleteRecycleflowSuccessed(ArrayList<String> requestIds) {
        return;
    }

    /**
     * haveMore is passed next to the recycled list. It is ignored here, so nothing follows from it
     * unless an override acts on it.
     */
    @Override
    public void onGeteRecycleflowSuccessed(ArrayList<Recycleflow> recycleflows, boolean haveMore) {
        return;
    }

    @Override
    public void onReturnQueryFlowSequence(long callBackId, FlowSequence queryFlowSequenceResult,
                                          String nodeName) {
        return;
    }

    /**
     * The three return-back callbacks take no callback id, and the success and failure variants
     * take no arguments at all. An override sees only that the event happened.
     */
    @Override
    public void onCanReturnBackWorkFlow(boolean isCan) {
        return;
    }

    @Override
    public void onReturnBackWorkFlowSuccess() {
        return;
    }

    @Override
    public void onReturnBackWorkFlowFaile() {
        return;
    }

    @Override
    public void onGetUsuallyWorkflowList(long callbackId, FormCategory formCategory) {
        return;
    }

    @Override
    public void onGetFormInfoSuccess(String caller, FormInfo formInfo, ArrayList<FieldInfo> feildinfoList) {
        return;
    }

    /**
     * Receives both the FlowMenuVo list and a String-keyed map of FlowMenuVo. This default keeps
     * neither, so an override must store them if it needs lookups later.
     */
    @Override
    public void onReturnFlowMenuVoList(long callbackId, ArrayList<FlowMenuVo> flowMenuVolist, Map<String, FlowMenuVo> numberMap) {
        return;
    }

    @Override
    public void onQueryShowWorkflowRecord(long callbackId, boolean isSHow) {
        return;
    }

    @Override
    public void onReSubmitWorkflowSuccess(long callbackId) {
        return;
    }

    @Override
    public void onReSubmitWorkflowFaile(long callbackId) {
        return;
    }

    @Override
    public void onDeleteWorkflowSuccess(String requestId) {
        return;
    }

    @Override
    public void onModifyWorkflowTitleSuccess(String sourece,
                                             FlowRequest flowRequest) {
        return;
    }

    @Override
    public void onReturnFlowSteps(long callBackId, ArrayList<FlowStep> flowSteps) {
        return;
    }

    @Override
    public void onReturnScanDetail(long callbackId, FormDataDetail detail,
                                   String requestId, FormCommonRelateVo object) {
        return;
    }

    @Override
    public void onGetFormListSuccess(ArrayList<FormInfo> formInfos) {
        return;
    }

    /**
     * The empty body with no return statement behaves the same as the bare-return methods around
     * it.
     */
    @Override
    public void onReturnScanNone(long callbackId) {

    }

    /**
     * selectedItems maps String keys to Integer values for the given fieldId. This default reads
     * neither.
     */
    @Override
    public void onReturnSelectedItemsByFieldId(long callbackId, String fieldId, Map<String, Integer> selectedItems) {

    }

    @Override
    public void onReturnQueryRelateFieldResult(long callBackId, QueryRelateResultVo queryRelateResultVo) {
        return;
    }

    /**
     * Like every method above, this one discards its arguments. A subclass that does not override
     * it never learns whether the personal form is open.
     */
    @Override
    public void onQueryPersonalFormIsOpen(long callbackId, boolean isOpen) {
        return;
    }
}
