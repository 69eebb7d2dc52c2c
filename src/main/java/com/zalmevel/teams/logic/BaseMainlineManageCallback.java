/*
 * Holds empty default implementations of the mainline callbacks declared by
 * IMainlineManageCallback, extending BaseManageCallback. A listener subclass overrides just the
 * mainline, stage, reminder, logo, link, advanced-condition or statistics events it needs, and the
 * rest fall through as no-ops. The class keeps no fields, and no method calls another. Every
 * argument, including null lists and zero ids, is discarded by these defaults.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IMainlineManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.BiaogeEntity;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Competitor;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Contract;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.LeftMenuVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineCategory;
import com.zalmevel.teams.model.MainlineLinkMenuVo;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.Production;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.TargetConditionVo;
import com.zalmevel.teams.model.TargetDynamic;
import com.zalmevel.teams.model.TargetItemDataModel;
import com.zalmevel.teams.model.TargetTemplateVo;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.UnFinishThingsVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主线相关操作的回调监听基类
 *
 */
public class BaseMainlineManageCallback extends BaseManageCallback implements IMainlineManageCallback {

    public void onCreateMainlineSuccess(long callBackId, Mainline data) {
        return;
    }

    /**
     * Receives the category list together with a map from String keys to lists of
     * TargetTemplateVo. The default keeps neither, so an override must copy what it needs.
     */
    public void onReturnTargetTemplate(long callBackId, ArrayList<MainlineCategory> mainlineCatrories, Map<String, ArrayList<TargetTemplateVo>> targetTypes) {
        return;
    }

    public void onDeleteMainlineSuccess(long callBackId) {
        return;
    }

    public void convertTemplateSuccess(long callBackId) {
        return;
    }

    public void onQueryMainlineCategorys(long callBackId, ArrayList<MainlineCategory> data) {
        return;
    }

    public void onUpdateGroupNameSuccess(long callBackId) {
        return;
    }

    public void onAddMainlineGroupSuccess(long callBackId) {
        return;
    }

    /**
     * The count arrives as an int next to allList. Nothing here compares the two, so any paging or
     * size check belongs in an override.
     */
    public void onGetMainlineListSuccess(long callBackId, String message, ArrayList<Mainline> allList, int count) {
        return;
    }

    public void onDeleteMainlineGroupSuccess(long callBackId) {
        return;
    }

    public void onQueryMainlineLinkTask(long callBackId, ArrayList<Task> allList) {
        return;
    }

    public void onQueryMainlineLinkMenuList(long callBackId, ArrayList<MainlineLinkMenuVo> data) {
        return;
    }

    /**
     * Success passes the mainline list, the category list and two String-to-String maps. The
     * failure variant passes only an ActionMessage.
     */
    public void onReturnMainlineStatisticsListSuccess(long callbackId, ArrayList<Mainline> listData, ArrayList<MainlineCategory> mainlineTypes, Map<String, String> map, Map<String, String> unFinishedTask) {
        return;
    }

    public void onReturnMainlineStatisticsListFaile(long callbackId, ActionMessage message) {
        return;
    }

    public void onReturnMainlineStatisticsPeopleListSuccess(long callbackId, ArrayList<Map<String, String>> data) {
        return;
    }

    /**
     * Unlike most callbacks here, the Mainline comes before the callbackId. An override must keep
     * this argument order to match.
     */
    public void onGetMainlineInfoById(Mainline mainline, long callbackId) {
        return;
    }

    public void onReturnMainlineTypeForm(long callbackId, TaskForm form) {
        return;
    }

    public void onReturnMainlineLeftMenus(long callbackId, ArrayList<LeftMenuVo> leftMenuVos, Map<String, LeftMenuVo> numberMap) {
        return;
    }

    /**
     * This callback and onModifyMainlineManagerSuccess pass only the Mainline, with no callback
     * id.
     */
    public void onModifyMainlineInfoSuccess(Mainline data) {
        return;
    }

    public void onGetModuleDataSuccess(long callbackId, ArrayList<TargetItemDataModel> data) {
        return;
    }

    public void onMainlineModifyState(long callbackId, boolean isSucc) {
        return;
    }

    public void onModifyMainlineManagerSuccess(Mainline mainline) {
        return;
    }

    public void onGetMainlineLinkDominsSuccess(long callbackId,
                                               ArrayList<TargetItemDataModel> object) {
        return;
    }

    public void onQueryMainlineFormSuccess(long callId, ArrayList<TaskForm> forms) {
        return;
    }

    public void onEditLinkMainlineSuccess(String id, ArrayList<Mainline> data) {
        return;
    }

    public void onSaveRelevanceTaskSuccess() {
        return;
    }

    /**
     * Takes no arguments, so an override learns only that some API call finished, not which one.
     */
    public void onApiFinished() {
        return;
    }

    /**
     * The logo File is handed back on upload and modify failures. An override can use it to retry
     * or report which file failed.
     */
    public void onUploadMainlineLogoFailed(long callBackId, File logo) {
        return;
    }

    /**
     * On success the logo is identified by logoId and a path string rather than a File.
     */
    public void onModifyMainlineLogoSuccess(String mainlineId, String logoId,
                                            String path) {
        return;
    }

    public void onModifyMainlineLogoFailed(String mainlineId, File logo) {
        return;
    }

    public void onLinkMainlineSuccess(String mainlineId, String linkedId) {
        return;
    }

    public void onUnlinkMainlineSuccess(String mainlineId, String linkedId) {
        return;
    }

    public void onGetMainlineContactSuccess(long callbackId, List<Contact> lists) {
        return;
    }

    public void onGetMainlineProductionSuccess(long callbackId, List<Production> lists) {
        return;
    }

    public void onGetMainlineCompetitorSuccess(long callbackId, List<Competitor> lists) {
        return;
    }

    public void onGetMainlineContractSuccess(long callbackId, List<Contract> lists) {
        return;
    }

    public void onGetMainlineBiaogeSuccess(long callbackId, List<BiaogeEntity> lists) {
        return;
    }

    public void onCopyMainLineSuccess(long callbackId, String newMainLineId) {
        return;
    }

    public void onCopyMainLineFaile(long callbackId) {
        return;
    }

    public void onSwichTaskSuccess() {
        return;
    }

    public void onGetUnFinishedMainline(long callbackId, ArrayList<UnFinishThingsVo> data) {
        return;
    }

    public void onQueryConditionSuccess(long callbackId, ArrayList<AdvanceSearchCommonConditionVo> listData) {
        return;
    }

    /**
     * Each advanced-condition failure callback here passes only the callbackId, with no message.
     * An override can report that the step failed but not why.
     */
    public void onQueryConiditionFaile(long callbackId) {
        return;
    }

    public void onExistAdvConditonSuccess(long callbackId, boolean isExist, String conditionTitle) {
        return;
    }

    public void onExistAdvConditonFaile(long callbackId) {
        return;
    }

    public void onSaveAdvConditonSuccess(long callbackId) {
        return;
    }

    public void onSaveAdvConditonFaile(long callbackId) {
        return;
    }

    public void onDeleteAdvConditonSuccess(long callbackId) {
        return;
    }

    public void onDeleteAdvConditonFaile(long callbackId) {
        return;
    }

    public void onUploadMainLineLogoSuccess(long callbackId, File logo, String logoId) {
        return;
    }

    public void onQueryMainlineFormField(long callbackId, ArrayList<TargetConditionVo> data) {
        return;
    }

    public void onQueryAdvConditionById(long callBackId, TaskForm taskForm,
                                        AdvanceSearchCommonConditionVo advanceSearchCommonConditionVo) {
        return;
    }

    /**
     * Success returns the created Stage, and the failure variant returns an error String.
     * onDestroyStageSuccess takes no arguments.
     */
    public void onCreateStageSuccess(long callbackId, Stage stage) {
        return;
    }

    public void onCreateStageFailed(long callbackId, String error) {
        return;
    }

    public void onDestroyStageSuccess() {
        return;
    }

    public void onUpdateStageSuccess(long callbackId, Stage stage) {
        return;
    }

    /**
     * The add and cancel reminder callbacks both hand back the NewReminderMessage and no callback
     * id.
     */
    public void onAddReminderSuccess(NewReminderMessage obj) {
        return;
    }

    public void onCancelReminderSuccess(NewReminderMessage obj) {
        return;
    }

    /**
     * Module is written fully qualified because it is not imported in this file. An unqualified
     * Module could otherwise be taken from java.lang, which has its own Module class in current
     * JDKs. Every list argument is ignored here.
     */
    public void onGetModuleInfosByMainlineSuccess(long callBackId, ArrayList<Stage> allList, ArrayList<Task> taskList, ArrayList<Customer> customerList, ArrayList<EDocument> edocumentlist, ArrayList<FlowRequest> flowList, ArrayList<BusinessVo> businessOpptyList, ArrayList<Schedule> scheduleList, com.zalmevel.teams.model.Module module) {

    }

    /**
     * The empty braces behave the same as the bare-return bodies above.
     */
    public void onGetTargetDynamicListSuccess(long callbackId, ArrayList<TargetDynamic> targetDynamics) {

    }
}
