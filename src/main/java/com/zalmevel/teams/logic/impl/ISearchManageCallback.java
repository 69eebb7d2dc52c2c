package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.UnreadItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Most search success callbacks receive id and searchKey with the results. This lets an
 * implementation match a response to the request that produced it.
 */
public interface ISearchManageCallback extends IBaseCallback{
	/**
	 * 搜索任务返回
	 * @param id
	 * @param searchKey
	 * @param tasks
	 */
	public void onSearchTaskSuccess(long id ,String searchKey, ArrayList<Task> tasks);
	/**
	 * 搜索日程返回
	 * @param id
	 * @param searchKey
	 * @param schedules
	 */
	public void onSearchScheduleSuccess(long id ,String searchKey, ArrayList<Schedule> schedules);
	/**
	 * 搜索标签返回
	 * @param id
	 * @param searchKey
	 * @param tags
	 */
	public void onSearchTagSuccess(long id ,String searchKey, ArrayList<Tag> tags);
	/**
	 * 搜索文档返回
	 * @param id
	 * @param searchKey
	 * @param documents
	 */
	public void onSearchDocumentSuccess(long id ,String searchKey, ArrayList<EDocument> documents);

	/**
	 * 搜索主线返回
	 * @param id
	 * @param searchKey
	 * @param mainlines
	 */
	public void onSearchMainlineSuccess(long id ,String searchKey, ArrayList<Mainline> mainlines);
	/**
	 * 搜索未读项返回
	 * @param id
	 * @param searchKey
	 * @param unreadItems
	 */
	public void onSearchUnreadItemSuccess(long id ,String searchKey, ArrayList<UnreadItem> unreadItems);
	/**
	 * 搜索主线标签项返回
	 * @param mainlines
	 * @param entities
	 */
	public void onSearchMainlineTagItemSuccess(String mainlines,ArrayList<DomainEntity> entities);
	/**
	 * 搜索客户返回
	 * @param id
	 * @param searchKey
	 * @param customers
	 */
	public void onSearchCustomerSuccess(long id ,String searchKey, ArrayList<Customer> customers);
	/**
	 * 搜索商机返回
	 * @param id
	 * @param searchKey
	 * @param businesses
	 */
	public void onSearchBusinessSuccess(long id ,String searchKey, ArrayList<BusinessVo> businesses);
	/**
	 * 搜索流程返回
	 * @param id
	 * @param searchKey
	 * @param workflows
	 */
	public void onSearchWorkflowSuccess(long id ,String searchKey, ArrayList<FlowRequest> workflows);

	/**
	 * This generic entity search uses the same id and searchKey shape as the typed searches above.
	 */
	void onSearchDomainEntitySuccess(long id, String searchKey,
			ArrayList<DomainEntity> entiys);
	/**
	 * 查询关联日程数据返回
	 * @param id
	 * @param entitys
	 */
	public void onSearchRelateScheduleSuccess(long id,ArrayList<Relevance> entitys);
	
	/**
	 * 查询主线中表单模块下的表单数据
	 * @param id
	 * @param entitys
	 */
	public void onSearchFormDataSuccess(long id,ArrayList<Relevance> entitys);
	
	/**
	 * The failure callbacks in this interface take no arguments, so the call alone cannot show
	 * which request failed.
	 */
	public void onSearchFormDataFaile();
	/**
	 * 查询999传递表单数据,过滤权限
	 * @param id
	 * @param entitys
	 */
	public void onSearchRelateFormDataSuccess(long id,ArrayList<Relevance> entitys);
	
	/**
	 * No id is passed, so a failure cannot be tied to a particular request.
	 */
	public void onSearchRelateFormDataFaile();
	/**
	 * 查询999数据来源
	 * @param id
	 * @param entitys
	 */
	public void onSearchDataSourceSuccess(long id,ArrayList<Relevance> entitys);
	
	/**
	 * As above, a failure carries no id or message.
	 */
	public void onSearchDataSourceFaile();
	/**
	 * 查询表格列表
	 * @param id
	 * @param entitys
	 */
	public void onSearchBiaogeListSuccess(long id,ArrayList<Relevance> entitys);
	
	/**
	 * The suffix here is "Failed", while the neighbouring methods use "Faile". Implementations
	 * must match each name exactly.
	 */
	public void onSearchBiaogeListFailed();
	/**
	 * 报表分析的表单题选择
	 * @param id
	 * @param entitys
	 */
	public void onSearchFormDataReportSuccess(long id,ArrayList<Relevance> entitys);
	
	/**
	 * No arguments are passed, so the failure cannot be matched to an id.
	 */
	public void onSearchFormDataReportFaile();
	/**
	 * 报表分析的表单题选择
	 * @param id
	 * @param tag
	 * @param xmls
	 * @param fieldNames
	 */
	public void onQueryFieldOptions(long id,String tag,ArrayList<String> xmls,ArrayList<String> fieldNames);
	/**
	 * 查询表单的所有字段内容
	 * @param id
	 * @param entitys
	 */
	public void onQueryFormDataOptionsNew(long id,ArrayList<Relevance> entitys);
	/**
	 * 报表分析返回
	 * @param id
	 * @param relevances
	 * @param names
	 * @param values
	 */
	public void onReturnFormStatisticsResult(long id,ArrayList<Relevance> relevances,
			ArrayList<String> names,Map<Integer , ArrayList<String>> values);

	
	
}
