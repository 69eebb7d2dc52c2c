/*
 * Declares callbacks for workflow operations: fetching, filtering, saving, submitting, step
 * changes, batch actions, advanced search conditions, drafts, appeals and form trees. Most results
 * are matched to their request by a long callbackId. Some instead identify their target by a
 * workflow or form-request id, such as onWorkflowSaveSuccess and onDeleteWorkflowSuccess. Batch
 * results report counts or flags such as size, errCount and success, while onBatchDeleteTasks also
 * lists the ids that failed.
 */
package com.zalmevel.teams.logic.impl;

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
 * Title: 流程回调接口
 */
public interface IFlowManageCallback extends IBaseCallback {

    /**
     * 批量提交流程
     */
    public void onBatchWorkflowApprove(long callbackId, String attr, int size);

	/**
	 * 查询所有的高级查询条件的结果
	 *
	 * @param list 公共筛选结果
	 */
	public void onQueryAllAdvConditionsSuccess(long callbackId, ArrayList<AdvanceSearchCommonConditionVo> list);

	/**
	 * Failure of the advanced-condition query carries only the callbackId and no reason.
	 */
	public void onQueryAllAdvConditionsFaile(long callbackId);

	/**
	 * 查询所有的本地筛选条件id查询筛选结果
	 *
	 * @param conditionVo 公共筛选结果
	 */
	public void onQueryAdvConditionById(long callbackId, AdvanceSearchCommonConditionVo conditionVo);

	/**
	 * 流程实体对象的返回通知
	 *
	 * @param formRequestId   流程基本信息中的id（主键id）
	 * @param formRequestInfo 流程信息
	 * @param callbackId      回调id
	 */
	public void onGetWorkflowSuccess(String formRequestId, FlowRequest formRequestInfo, long callbackId);

    /**
     * 根据筛选器参数，装载条件筛选列表，获取流程列表
     *
     * @param formRequestId   流程基本信息中的id（主键id）
     * @param formRequests    流程列表
     * @param searchParams    筛选器参数列表
     * @param callbackId      回调id
     */
    public void onGetWorkflowListByFilterSuccess(String formRequestId, ArrayList<FlowRequest> formRequests, SearchParam searchParams, long callbackId);

    /**
     * 根据筛选器参数，装载条件筛选列表，获取流程列表失败
     *
     * @param formRequestId 流程基本信息中的id（主键id）
     */
    public void onGetWorkflowListByFilterFaile(String formRequestId);

    /**
     * 彻底删除流程
     *
     * @param workflowId 流程基本信息中的id(主键id)
     */
    public void onDeleteWorkflowSuccess(String workflowId);

    /**
     * Reports only the callbackId; unlike onWorkflowAddListSuccess it gives no workflow id or
     * step.
     */
    public void onWorkflowAddStepSuccess(long callbackId);

    /**
     * 保存流程成功
     *
     * @param formRequestId   流程基本信息中的id(主键id)
     * @param formRequestInfo 流程基本信息实体对象
     */
    public void onWorkflowSaveSuccess(String formRequestId, FlowRequest formRequestInfo);

    /**
     * 保存流程失败
     */
    public void onWorkflowSaveFaile();

    /**
     * 提交流程成功
     */
    public void onWorkflowSubmitSuccess(String workflowId, FlowRequest formRequestInfo);

    /**
     * 当操作流程成功后，有的方法需要传入要操作的流程所在的列表
     */
    public void onModifyWorkflowListSuccess(String formRequestId, String workflowId);

    /**
     * 新建批量操作，格式为json格式的成功回调，
     *
     * @param workflowId       流程基本信息中的id(主键id)
     * @param attachmentIdArry agrs2的类型为当前操作的结果
     */
    public void onWorkflowCreatedSuccess(String workflowId, FlowRequest attachmentIdArry);

    /**
     * 已完成批量操作，格式为json格式的成功回调，
     *
     * @param workflowId       流程基本信息中的id(主键id)
     * @param attachmentIdArry agrs2的类型为当前操作的结果
     */
    public void onWorkflowReturnedSuccess(String workflowId, FlowRequest attachmentIdArry);

    /**
     * 抄送
     */
    public void onWorkflowCCSuccess(long callbackId);

    /**
     * 抄送失败
     */
    public void onWorkflowCCFaile(long callbackId, String workflowId, int size);

    /**
     * 已办批量操作，格式为json格式的成功回调，
     *
     * @param workflowId       流程基本信息中的id(主键id)
     * @param attachmentIdArry agrs2的类型为当前操作的结果
     */
    public void onWorkflowFinishedSuccess(String workflowId, FlowRequest attachmentIdArry);

    /**
     * 添加流程步骤
     *
     * @param workflowId 流程基本信息中的id(主键id)
     * @param step       流程步骤信息的实体对象
     */
    public void onWorkflowAddListSuccess(String workflowId, String step);


    /**
     * 删除流程步骤
     *
     * @param formRequestId 流程基本信息中的id(主键id)
     */
    public void onWorkflowDeleteListSuccess(String formRequestId, String nodeId, String flowStepId);

	/**
	 * 修改流程标题
	 */
	public void onModifyWorkflowTitleSuccess(String formRequestId, FlowRequest formRequestInfo);

    /**
     * 批量已办操作，当前返回失败记录
     *
     * @param workflowId       流程基本信息中的id(主键id)
     */
    public void onWorkflowInstructionFaile(long callbackId, String workflowId, int size);

    /**
     * Success counterpart of onWorkflowInstructionFaile, carrying only the callbackId and no
     * count.
     */
    public void onWorkflowInstructionSuccess(long callbackId);

	/**
	 * 查询高级查询条件是否已经存在
	 */
	public void onExistAdvanceSearchCondition(long callbackId, boolean exsit, String scondName);

	/**
	 * Delivers a QueryRelateResultVo for the request tagged by callbackId.
	 */
	public void onReturnQueryRelateFieldResult(long callbackId, QueryRelateResultVo result);

	/**
	 * 返回到相关人寻找流程签字意见
	 */
	public void onReturnFlowSteps(long callbackId, ArrayList<FlowStep> workflowList);

    /**
     * 成功删除高级查询条件
     */
    public void onDeleteAdvanceSearchCondition(long callbackId, boolean exsit);
    
    /**
     * 成功保存高级查询条件
     */
    public void onSaveAdvanceSearchCondition(long callbackId, boolean exsit);

    /**
     * @param msg
     * 获得流程相关内容失败
     */
    public void onGetWorkflowError(String msg, ActionMessage action);

    /**
     * 返回获取到的流程记录对象列表,成功拿到的列表
     */
    public void onGetWorkflowRecord(long callbackId, List<WorkflowRecordVo> workflows);

    /**
     * 抄送和已办操作失败
     */
    public void onBatchOperate(long callbackId, String formRequestId, int state, int errCount);

    /**
     * Reports the batch outcome as a boolean success plus an int state; onBatchOperate reports an
     * error count instead.
     */
    public void onBatchWorkflowStatus(long callbackId, boolean success, int state);

    /**
     * 成功查询出草稿箱流程列表
     */
    public void onGeteRecycleflowSuccessed(ArrayList<Recycleflow> list, boolean complete);

    /**
     * 成功删除草稿箱流程
     */
    public void onDeleteRecycleflowSuccessed(ArrayList<String> ids);

    /**
     * 成功还原流程
     */
	 public void onReducationSuccessed(ArrayList<String> ids);
    /**
     * Returns one chosen item as its code and name, plus an int code.
     */
    public void onReturnSelectedItems(long callbackId, String itemCode, String itemName, int code);

    /**
     * Per-field selection result, in which itemSelected maps String keys to Integer values for the
     * given fieldId.
     */
    public void onReturnSelectedItemsByFieldId(long callbackId, String fieldId,
                                               Map<String, Integer> itemSelected);

	/**
	 * 根据FlowMenuVo对象钟的formId去请求所有formLisit
	 *
	 */
	public void onGetFormListSuccess(ArrayList<FormInfo> list);

	/**
	 * 获取formInfo表单基本信息
	 * @param id formId
	 */
	public void onGetFormInfoSuccess(String id, FormInfo formInfo, ArrayList<FieldInfo> list);
	/**
	 * 查询流程是否可编辑
     */
	public void onQueryWorkflowEditAble(long callbackId, boolean editAble);

    /**
     * Declared without public, but interface methods are implicitly public, so the implementing
     * method must still be declared public.
     */
    void onQueryPersonalFormIsOpen(long callbackId, boolean isOpen);
    /**
     * 获取个人表单树
     */
    public void onGetPersonalFormsSuccess(long callbackId, ArrayList<Form> result);
    /**
     * 显示流程记录
     * */
    void onQueryShowWorkflowRecord(long callbackId, boolean isShow);
    /**
     * 获取公用表单树
     */
    public void onGetCompanyFormsSuccess(long callbackId, ArrayList<FormCategory> result);

	/**
	 * Approve success, reported by callbackId only.
	 */
	void onWorkflowApproveSuccess(long callbackId);

	/**
	 * 替他人提交流程
	 */
	public void onEntrustWorkflowSuccess(long callbackId);

	/**
	 * Entrust failure carries only the callbackId.
	 */
	public void onEntrustWorkflowFaile(long callbackId);

	/**
	 * Resubmit success carries only the callbackId.
	 */
	public void onReSubmitWorkflowSuccess(long callbackId);

	/**
	 * Resubmit failure carries only the callbackId.
	 */
	public void onReSubmitWorkflowFaile(long callbackId);

    /**
     * Answers whether the workflow name can be edited, as a boolean tied to the callbackId.
     */
    public void onQueryWorkflowNameEditAble(long callbackId, boolean editAble); 
    /**
     * Failure path of the same name-editability query.
     */
    public void onQueryWorkflowNameEditAbleFaile(long callbackId);
    /**
     * 获取常用流程
     */
    public void onGetUsuallyWorkflowList(long callbackId, FormCategory node);
    /**
     * Appeal state update success, reported by callbackId only.
     */
    public void onUpdateAppealStateSuccess(long callbackId);
    

	/**
	 * Has no callbackId, so this answer cannot be matched to a particular request.
	 */
	void onCanReturnBackWorkFlow(boolean canReturnback);

	/**
	 * Return-back success, with neither an id nor a message.
	 */
	void onReturnBackWorkFlowSuccess();

	/**
	 * Return-back failure, with neither an id nor a message.
	 */
	void onReturnBackWorkFlowFaile();

	/**
	 * Accept result, delivered as a single boolean appeal flag with the callbackId.
	 */
	public void onAcceptAppeal(long callbackId, boolean appeal);

	/**
	 * Refuse result, with the same boolean-plus-callbackId shape as onAcceptAppeal.
	 */
	public void onRefuseAppeal(long callbackId, boolean appeal);

	/**
	 * Appeal status, with the same boolean-plus-callbackId shape.
	 */
	public void onAppealStatus(long callbackId, boolean appeal);

	/**
	 * 获取代办任务
	 */
	public void onGetUnFinishWorkflow(long callbackId, ArrayList<UnFinishThingsVo> list);

	/**
	 * Menus arrive both as a list and as a map from String to FlowMenuVo.
	 */
	public void onReturnFlowMenuVoList(long callbackId, ArrayList<FlowMenuVo> menu, Map<String, FlowMenuVo> map);

	/**
	 * A scan result delivers a FormDataDetail, its formId and a FormCommonRelateVo;
	 * onReturnScanNone covers the case with nothing to show.
	 */
	public void onReturnScanDetail(long callbackId, FormDataDetail detail, String formId, FormCommonRelateVo commonVo);

	/**
	 * The alternative to onReturnScanDetail; only the callbackId is passed.
	 */
	public void onReturnScanNone(long callbackId);

	/**
	 * Returns a FlowSequence together with the requestId it belongs to.
	 */
	public void onReturnQueryFlowSequence(long callbackId, FlowSequence sequence, String requestId);

	/**
	 * Here success is an int count rather than a boolean, and failedList holds the String ids that
	 * were not deleted.
	 */
	void onBatchDeleteTasks(long callbackId, int success, ArrayList<String> failedList);

	/**
	 * Batch delete failure, carrying only the message id.
	 */
	void onBatchDeleteTasksFaile(long modifyTaskStatusMsgId);

	/**
	 * isLock tells whether the batch action was a lock or an unlock, and success tells whether it
	 * worked.
	 */
	void onBatchLockOrUnlockStatus(long callbackId, boolean success, boolean isLock);
}
