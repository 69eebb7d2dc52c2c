/*
 * Declares callbacks for mainline records: fetching details and linked data; creating, editing,
 * copying, deleting and linking mainlines; and stages, reminders, statistics, templates, advanced
 * search conditions and logo uploads. Replies are matched back mostly by a long id, named
 * callbackId, messageId, msgId or msgid. Some results, such as onModifyMainlineInfoSuccess and
 * onLinkMainlineSuccess, carry only the affected entities or ids.
 * onGetModuleInfosByMainlineSuccess delivers several typed lists and a Module tag in a single
 * call.
 */
package com.zalmevel.teams.logic.impl;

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
 * Inherits IBaseCallback's methods, so implementers owe those as well.
 */
public interface IMainlineManageCallback extends IBaseCallback {
	/**
	 * 获取主线基本信息
	 * 
	 * @param detail 获取到的动态数据实体类对象
	 * @param messageId 消息id
	 */

	public void onGetMainlineInfoById(Mainline detail, long messageId);

	/**
	 * 设置状态的反馈(激活，暂停)
	 * 
	 * @param result 布尔反馈
	 */
	public void onMainlineModifyState(long callbackId, boolean result);

	/**
	 * 根据关联项及数据id获取数据
	 * 
	 * @param data 关联数据集合
	 */
	public void onGetMainlineLinkDominsSuccess(long callbackId, ArrayList<TargetItemDataModel> data);

	/**
	 * A reminder add result carries only the NewReminderMessage and no callbackId.
	 */
	public void onAddReminderSuccess(NewReminderMessage rm);

	/**
	 * Cancel counterpart of onAddReminderSuccess, with the same NewReminderMessage-only shape.
	 */
	public void onCancelReminderSuccess(NewReminderMessage rm);

	/**
	 * 获取主线联系人
	 * 
	 * @param data 联系人
	 */
	public void onGetMainlineContactSuccess(long callbackId, List<Contact> data);

	/**
	 * 获取主线商机
	 * 
	 * @param data 商机
	 */
	public void onGetMainlineBiaogeSuccess(long callbackId, List<BiaogeEntity> data);

	/**
	 * 获取主线竞争对手
	 * 
	 * @param data 竞争对手
	 */
	public void onGetMainlineCompetitorSuccess(long callbackId, List<Competitor> data);

	/**
	 * 获取主线产品
	 * 
	 * @param data 产品
	 */
	public void onGetMainlineProductionSuccess(long callbackId, List<Production> data);

	/**
	 * 获取主线合同
	 * 
	 * @param data 合同
	 */
	public void onGetMainlineContractSuccess(long callbackId, List<Contract> data);

	/**
	 * 创建主线
	 */
	public void onCreateMainlineSuccess(long msgId, Mainline newMainline);

	/**
	 * 获取已删除动态的id
	 */
	public void onGetTargetDynamicListSuccess(long callbackId, ArrayList<TargetDynamic> list);

	/**
	 * 获取模块信息
	 */
	public void onGetModuleDataSuccess(long callbackId, ArrayList<TargetItemDataModel> data);

	/** 编辑主线基本信息 **/
	public void onModifyMainlineInfoSuccess(Mainline newMainline);
	
	/**
	 * 成功转换为模板
	 */
	void convertTemplateSuccess(long callbackID);

	/**
	 * 获取待处理主线数目
	 * @param result 集合
	 */
	void onGetUnFinishedMainline(long callbackId, ArrayList<UnFinishThingsVo> result);

	// 根据主线id获取请求详细信息集合
	public void onGetModuleInfosByMainlineSuccess(long callbackId,ArrayList<Stage> stageList,
			ArrayList<Task> taskList,ArrayList<Customer> cList,
			ArrayList<EDocument> eList,ArrayList<FlowRequest> flowList,
			ArrayList<BusinessVo> bList,ArrayList<Schedule> sList,com.zalmevel.teams.model.Module tag);

	/**
	 * 返回主线统计列表
	 */
	public void onReturnMainlineStatisticsListSuccess(long callbackId,ArrayList<Mainline> parseJsonobjArrayToProjectList, ArrayList<MainlineCategory> templist,
			Map<String, String> keyslist, Map<String, String> valueslist);

	/**
	 * 返回主线统计人数列表
	 */
	public void onReturnMainlineStatisticsPeopleListSuccess(long callbackId, ArrayList<Map<String, String>> peopleMap);

	/**
	 * 返回主线统计列表中 失败 结果
	 */
	public void onReturnMainlineStatisticsListFaile(long callbackId, ActionMessage msg);

	/**
	 * 返回主线获取到主线类型的表单
	 */
	public void onReturnMainlineTypeForm(long callbackId, TaskForm parseJSONTaskFormDetail);

	/**
	 * Returns the conditions of a mainline form as a list of TargetConditionVo.
	 */
	public void onQueryMainlineFormField(long callbackId, ArrayList<TargetConditionVo> conditionlist);

	/**
	 * Returns the list of TaskForm objects for the request tagged by callbackId.
	 */
	public void onQueryMainlineFormSuccess(long callbackId, ArrayList<TaskForm> formList);

	/**
	 * 查询所有的高级查询条件的返回结果
	 */
	public void onQueryConditionSuccess(long callbackId, 
			ArrayList<AdvanceSearchCommonConditionVo> parseJsonobjArrayToCommonCondtionInfoList);

	/**
	 * 查询所有的高级查询条件的返回失败结果
	 */
	public void onQueryConiditionFaile(long callbackId);

	/**
	 * 根据id查询条件
	 */
	public void onQueryAdvConditionById(long callbackId, TaskForm targetTaskForm,
			AdvanceSearchCommonConditionVo fromJson4Condition);

	/**
	 * 查询高级查询条件是否已经存在
	 */
	public void onExistAdvConditonSuccess(long callbackId, boolean exsit, String mess);

	/**
	 * 查询高级查询条件是否已经存在失败
	 */
	public void onExistAdvConditonFaile(long callbackId);
	/**
     * 成功删除高级查询条件
     */
    public void onDeleteAdvConditonSuccess(long callbackId);
    /**
     * 删除高级查询条件失败
     */
    public void onDeleteAdvConditonFaile(long callbackId);
    /**
     * 服高级查询条件保存成功
     */
    public void onSaveAdvConditonSuccess(long callbackId);
    /**
     * 服高级查询条件保存失败
     */
    public  void onSaveAdvConditonFaile(long callbackId);

	/**
	 * 获取所有主线的类型及其下的模板
	 */
	public void onReturnTargetTemplate(long callbackId, ArrayList<MainlineCategory> projectCategotyArray,
			Map<String, ArrayList<TargetTemplateVo>> templateMap);

	/**
	 * 主线被关联成功
	 * 
	 * @param fromProjectId 主线实体类对象Id
	 * @param linkedtoProjectIds 关联主线的Id
	 */
	public void onLinkMainlineSuccess(String fromProjectId, String linkedtoProjectIds);

	/**
	 * 主线被解除关联成功
	 * 
	 * @param fromProjectId 主线实体类对象Id
	 * @param projectids 关联主线的Id
	 */
	public void onUnlinkMainlineSuccess(String fromProjectId, String projectids);

	/**
	 * 成功查询出主线相关联的节点
	 */
	public void onQueryMainlineLinkMenuList(long callbackId, ArrayList<MainlineLinkMenuVo> relprojectFulllist);

	/**
	 * 修改主线管理员
	 */
	public void onModifyMainlineManagerSuccess(Mainline mainline);

	/**
	 * Group rename success, reported by callbackId only.
	 */
	public void onUpdateGroupNameSuccess(long callbackId);

	/**
	 * Returns the MainlineCategory list for the request.
	 */
	public void onQueryMainlineCategorys(long callbackId, ArrayList<MainlineCategory> result);

	/**
	 * Left menus come as a list and as a String-keyed map of LeftMenuVo, the same pairing that the
	 * flow menu callback uses.
	 */
	public void onReturnMainlineLeftMenus(long callbackId, ArrayList<LeftMenuVo> menus, Map<String, LeftMenuVo> menusMap);

	/**
	 * hasMore is an int rather than a boolean, and a data string travels alongside the
	 * mainlineList.
	 */
	void onGetMainlineListSuccess(long callbackId, String data, ArrayList<Mainline> mainlineList, int hasMore);

	/**
	 * 上传主线logo成功的回调
	 */
	void onUploadMainLineLogoSuccess(long callbackId, File savePath, String key);

	/**
	 * Logo upload failure returns the icon File together with the message id.
	 */
	void onUploadMainlineLogoFailed(long msgid, File iconFile);

	/** 修改主线头像成功的回调*/
	void onModifyMainlineLogoSuccess(String mainlineId, String iconPath, String mainlineIcon);

	/**
	 * Logo change failure gives the mainline id and the icon File, while success gives path
	 * strings instead.
	 */
	void onModifyMainlineLogoFailed(String mainlineId, File icon);

	/**
	 * Linked tasks arrive as an ArrayList of Task, tagged by msgid.
	 */
	void onQueryMainlineLinkTask(long msgid, ArrayList<Task> data);

	/**
	 * Takes no arguments, so the implementer learns only that the save finished.
	 */
	void onSaveRelevanceTaskSuccess();
	
	/**
	 * Delivers the mainline id and a list of linked Mainline objects.
	 */
	void onEditLinkMainlineSuccess(String mainlineId, ArrayList<Mainline> mainLineList);

	/**
	 * Copy success hands back a result string with the callbackId.
	 */
	public void onCopyMainLineSuccess(long callbackId, String result);

	/**
	 * Copy failure carries only the callbackId.
	 */
	public void onCopyMainLineFaile(long callbackId);

	/** 创建阶段成功*/
	public void onCreateStageSuccess(long msgId, Stage stage);
	/** 创建阶段失败*/
	public void onCreateStageFailed(long msgId, String msg);
	
	/** 更新阶段成功*/
	public void onUpdateStageSuccess(long msgId, Stage stage);
	
	/**  销毁阶段*/
	public void onDestroyStageSuccess();
	
	/**  设置转为任务成功*/
	public void onSwichTaskSuccess();
	
	/** 删除主线成功 */
	public void onDeleteMainlineSuccess(long msgId);
	
	/**
	 * Group add success reports only the msgId.
	 */
	public void onAddMainlineGroupSuccess(long msgId);
	
	/**
	 * Group delete success reports only the msgId.
	 */
	public void onDeleteMainlineGroupSuccess(long msgId);
}
