package com.zalmevel.teams.activity;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.AbsListView;
import com.zalmevel.teams.adapter.NewRelevanceAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContractOfCustomer;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.RelevanceEnum;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SearchParamAdvFileter;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.form.TaskSearchDefaultKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonSelectActivity extends SwipeBaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Ids that were selected when the screen opened. canRemove checks them under the permission
	 * rule.
	 */
	private ArrayList<String>		mSelectedIds;

	/**
	 * Ids the user may never deselect. Trying to deselect one shows mForbidDeselectMsg.
	 */
	private ArrayList<String>		mForbidDeselectIds;

	@StringRes
	private int						mForbidDeselectMsg;

	/**
	 * Target ids whose selection changed on this screen, kept in step with mModifiedRelevanceSet.
	 */
	private Set<String>				mModifiedIds;

	private com.zalmevel.teams.model.Module	mCurrentModule;

	private String					mObjectId;

	private com.zalmevel.teams.model.Module	mObjectModule;

	/**
	 * -1 means no permission limit. Values below 3 lock the ids in mSelectedIds.
	 */
	private int						mPermission;

	private ArrayList<FilterFormData>	mTaskEntities;

	private TaskForm				mTaskForm;

	/**
	 * Page size shared by the document, task and customer loaders. currentPage starts at 1, so
	 * page 1 covers items 1–12 and page 2 covers items 13–24.
	 */
	private static int				PAGESIZE	= 12;
	/**
	 * 选择项发生变化的relevance
	 */
	private Set<Relevance>			mModifiedRelevanceSet	= new HashSet<Relevance>();

	/**
	 * Returns false for an id in mForbidDeselectIds, and shows mForbidDeselectMsg whenever the id
	 * is in that list. When mPermission is not -1 and below 3, an id that was already selected
	 * also cannot be removed, but no message is shown for it.
	 */
	private boolean canRemove(Relevance re) {
		String id = re.getTargetId();
		boolean disSelect = mForbidDeselectIds.contains(id);
		if (disSelect) { // 判断是否是不能取消的选项
			showMessage(mForbidDeselectMsg);
		}

		// -1 turns off the permission rule, so only the forbid list applies. With a permission of
		// 0, 1 or 2, the ids that were selected when the screen opened stay locked.
		if (mPermission != -1 && mPermission < 3 //
				&& mSelectedIds.contains(id)) {
			return false;
		}

		return !disSelect;
	}

	/**
	 * mModifiedIds and mModifiedRelevanceSet must change together with the adapter's selection
	 * state. Removing from the HashSet depends on Relevance equality, so the instance passed in
	 * must compare equal to the one added.
	 */
	private void checkRelevance(Relevance re, boolean check) {
		if (check) {
			mModifiedIds.add(re.getTargetId());
			mModifiedRelevanceSet.add(re);
		}
		else {
			mModifiedIds.remove(re.getTargetId());
			mModifiedRelevanceSet.remove(re);
		}
		mAdapter.setSelected(re.getTargetId(), check);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 选择领域
		if (requestCode == 273) {
			if (data != null) {
				Serializable serializableExtra = data.getSerializableExtra("OBJECT");
				if (serializableExtra != null) {
					// In contact-remind mode the picked object goes straight back to the caller.
					// No Relevance is built and nothing is marked selected.
					if(isCreateContactRemind){
						setResult(Activity.RESULT_OK, data);
						finish();
						return;
					}
					// For these modules the new item is not inserted locally. The list reloads
					// from page 1 so it matches the server's result.
					if(Utility.getNeedAddModuleList().contains(mCurrentModule)){
						currentPage = 1;
						getDataNew();
						showProgressDialog(false);
						return;
					}
					Relevance Re = parseDomainEntity(serializableExtra);

					mAdapter.addRelevance(Re);

					checkRelevance(Re, true);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Builds a Relevance for the object just picked, owned by mObjectId/mObjectModule. The
	 * instanceof branches are tried in order, so a type that matches several takes the first. An
	 * unmatched type gets only the owner fields and target module, with no target id or name.
	 */
	private Relevance parseDomainEntity(Object object) {
		Relevance re = new Relevance();
		re.setObjectId(mObjectId);
		re.setObjectModule(mObjectModule);
		re.setTargetModule(mCurrentModule);
		// 销售机会
		if (object instanceof BusinessVo) {
			BusinessVo b = (BusinessVo) object;
			re.setTargetId(b.getId());
			// Sale chances override the target module set above, whatever mCurrentModule is.
			re.setTargetModule(com.zalmevel.teams.model.Module.saleChance);
			re.setCustomerId(b.getCustomer().getId());
			re.setTargetName(b.getName());
			re.setWebUrl(b.getUrl());
			// A create time of 0 is treated as unset, and the Relevance keeps its own default.
			if(b.getCreateTime() != 0){
				re.setTargetCreatetime(b.getCreateTime());
			}
			re.setTargetCreator(b.getManager());
		}
		// 日程
		else if (object instanceof Schedule) {
			Schedule s = (Schedule) object;
			re.setTargetId(s.getId());
			re.setTargetModule(com.zalmevel.teams.model.Module.calendar);
			re.setTargetName(s.getTitle());
		} else if (object instanceof Contact) {
			Contact c = (Contact) object;
			re.setTargetId(c.getId());
			re.setTargetName(c.getName());
			re.setTargetCreatetime(c.getCreateTime());
			re.setTargetCreator(c.getCreator());
			Customer customer = c.getCustomer();
			// A contact with no customer gets an empty customer id rather than null.
			re.setCustomerId(customer == null ? "" : customer.getId());
		} else if (object instanceof DomainEntity) {
			DomainEntity de = (DomainEntity) object;
			re.setTargetId(de.getId());
			re.setTargetName(de.getName());
			re.setTargetCreatetime(de.getCreateTime());
			re.setTargetCreator(de.getCreator());
		} else if (object instanceof ContractOfCustomer) {
			ContractOfCustomer c = (ContractOfCustomer) object;
			re.setTargetId(c.getId());
			re.setTargetName(c.getName());
		}

		return re;
	}

	private CustomerManage		mCustomerManage;
	private TaskManage			mTaskManage;
	private DocumentManage		mDocumentManage;
	private NewRelevanceAdapter	mAdapter;
	private String mKeyword = "";
	private ArrayList<SearchEquation> mEquationList;

	private boolean isDataLoading = false;
	private int currentPage = 1;
	private boolean isCreateContactRemind = false;

	private void getDocuments(){
		SearchParam searchParam = SearchEquation.transformSearchParam(mEquationList);
		searchParam.setPageNo(String.valueOf(currentPage));
		searchParam.setPageSize(String.valueOf(PAGESIZE));
		
		// A keyword adds a "name" string condition and switches the filter to search all, on top
		// of the equations from mEquationList. With no keyword, only the equations are sent.
		if(!TextUtils.isEmpty(mKeyword)){
			List<SearchParam.Condition> conditions = searchParam.getConditions();
			SearchParam.Condition condition = new SearchParam.Condition();
			condition.setId("name");
			condition.setType("string");
			condition.setValue(mKeyword);
			conditions.add(condition);
			
			searchParam.setFilterSearchType("all");
			SearchParam.SearchParamFilter filter = searchParam.new SearchParamFilter();
			filter.setType(Constants.LoadDataType.all);
			filter.setKeywords(mKeyword);
			searchParam.setFilter(filter);
		}
		showProgressDialog(true);
		// Set before the request is made, so scrolling does not start a second load while this one
		// is running.
		isDataLoading = true;
		mDocumentManage.getDocumentList(searchParam);
	}
	
	/**
	 * 组装任务高级检索数据
	 */
	private void getAdSearchTask(){
		SearchParamAdvFileter advFilter = new SearchParamAdvFileter();
		ArrayList<SearchParamAdvFileter.Duedates> taskDueList = new ArrayList<SearchParamAdvFileter.Duedates>();
		ArrayList<SearchParamAdvFileter.CreateDate> taskCreateList = new ArrayList<SearchParamAdvFileter.CreateDate>();
		ArrayList<SearchParamAdvFileter.StartDate> taskStartDateList = new ArrayList<SearchParamAdvFileter.StartDate>();
		ArrayList<SearchParamAdvFileter.CommentDate> taskCommentDateList = new ArrayList<SearchParamAdvFileter.CommentDate>();
		ArrayList<SearchParamAdvFileter.Creator> taskCreatorList = new ArrayList<SearchParamAdvFileter.Creator>();
		ArrayList<SearchParamAdvFileter.Managers> taskManagerList = new ArrayList<SearchParamAdvFileter.Managers>();
		ArrayList<SearchParamAdvFileter.SharedPeople> taskSharePersonList = new ArrayList<SearchParamAdvFileter.SharedPeople>();
		ArrayList<SearchParamAdvFileter.Name> taskNameList = new ArrayList<SearchParamAdvFileter.Name>();
		ArrayList<SearchParamAdvFileter.Content> taskContentList = new ArrayList<SearchParamAdvFileter.Content>();
		ArrayList<SearchParamAdvFileter.Progress> taskProgList = new ArrayList<SearchParamAdvFileter.Progress>();
		ArrayList<SearchParamAdvFileter.Participants> taskParticipList = new ArrayList<SearchParamAdvFileter.Participants>();
		ArrayList<SearchParamAdvFileter.Prioritys> taskPriorityList = new ArrayList<SearchParamAdvFileter.Prioritys>();
		ArrayList<SearchParamAdvFileter.Type> taskStatusList = new ArrayList<SearchParamAdvFileter.Type>();
		ArrayList<SearchParamAdvFileter.PersonalTag> taskPersonTagList = new ArrayList<SearchParamAdvFileter.PersonalTag>();
		ArrayList<SearchParamAdvFileter.PublicTag> taskPublicTagList = new ArrayList<SearchParamAdvFileter.PublicTag>();
		ArrayList<SearchParamAdvFileter.Project> taskProjectCoreList = new ArrayList<SearchParamAdvFileter.Project>();
		ArrayList<SearchParamAdvFileter.ReleOther> taskOtherCoreList = new ArrayList<SearchParamAdvFileter.ReleOther>();
		ArrayList<FilterFormData> taskFilterFromData = new ArrayList<FilterFormData>();
		// Each filter entry is sorted into the matching list of the advanced filter. Only
		// non-empty lists are attached below.
		for(FilterFormData relationCoreEntity : mTaskEntities){
			boolean isDefaultType = false;
			for (TaskSearchDefaultKey key : TaskSearchDefaultKey.values()) {
				if(key.name().equals(relationCoreEntity.getComponentKey())){
					isDefaultType = true;
					break;
				}
			}
			// Keys outside TaskSearchDefaultKey split three ways. "mainline" becomes a Project
			// entry. Other RelevanceEnum keys become ReleOther entries. Anything else is copied as
			// a custom form field into FilterFormData.
			if(!isDefaultType){//非标准任务检索
				boolean isRelationCoreType = false;
				for (RelevanceEnum key : RelevanceEnum.values()) {
					if(key.name().equals(relationCoreEntity.getComponentKey())){
						isRelationCoreType = true;
						break;
					}
				}
				if(isRelationCoreType){
					if("mainline".equals(relationCoreEntity.getComponentKey())){
						SearchParamAdvFileter.Project taskProCoreSearch = advFilter.new Project();
						taskProCoreSearch.setIds(relationCoreEntity.getIds());
						taskProCoreSearch.setTerm(relationCoreEntity.getTerm());
						// Relation filters with null or empty ids are dropped, so an untouched
						// filter adds no condition.
						if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
							taskProjectCoreList.add(taskProCoreSearch);
						}
						continue;
					}
					SearchParamAdvFileter.ReleOther taskProCoreSearch = advFilter.new ReleOther();
					taskProCoreSearch.setComponentKey(relationCoreEntity.getComponentKey());
					taskProCoreSearch.setIds(relationCoreEntity.getIds());
					taskProCoreSearch.setTerm(relationCoreEntity.getTerm());
					if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
						taskOtherCoreList.add(taskProCoreSearch);
					}
				}else{
					FilterFormData taskFilterEntity = new FilterFormData();
					taskFilterEntity.setComponentKey(relationCoreEntity.getComponentKey());
					taskFilterEntity.setTerm(relationCoreEntity.getTerm());
					taskFilterEntity.setContent(relationCoreEntity.getContent());
					taskFilterEntity.setIds(relationCoreEntity.getIds());
					taskFilterEntity.setEndContent(relationCoreEntity.getEndContent());
					taskFilterEntity.setFieldId(relationCoreEntity.getFieldId());
					taskFilterEntity.setForm_options(relationCoreEntity.getForm_options());
					taskFilterEntity.setSubFormId(relationCoreEntity.getSubFormId());
					taskFilterEntity.setFieldName(relationCoreEntity.getFieldName());
					taskFilterEntity.setFormId(relationCoreEntity.getFormId());
					taskFilterFromData.add(taskFilterEntity);
				}
				continue;
			}
			// valueOf cannot throw here, because the loop above only lets through keys that match
			// a TaskSearchDefaultKey name. Default keys without a case below are dropped.
			two:switch (TaskSearchDefaultKey.valueOf(relationCoreEntity.getComponentKey())) {
			case taskName:
				SearchParamAdvFileter.Name taskNameSearch = advFilter.new Name();
				taskNameSearch.setContent(relationCoreEntity.getContent());
				taskNameSearch.setTerm(relationCoreEntity.getTerm());
				if(!TextUtils.isEmpty(relationCoreEntity.getContent())){
					taskNameList.add(taskNameSearch);
				}
				break;

			case contents:
				SearchParamAdvFileter.Content taskContentSearch = advFilter.new Content();
				taskContentSearch.setContent(relationCoreEntity.getContent());
				taskContentSearch.setTerm(relationCoreEntity.getTerm());
				if(!TextUtils.isEmpty(relationCoreEntity.getContent())){
					taskContentList.add(taskContentSearch);
				}
				break;

			case progress:
				SearchParamAdvFileter.Progress taskProgSearch = advFilter.new Progress();
				taskProgSearch.setContent(relationCoreEntity.getContent());
				taskProgSearch.setTerm(relationCoreEntity.getTerm());
				if(!TextUtils.isEmpty(relationCoreEntity.getContent())){
					taskProgList.add(taskProgSearch);
				}
				break;

			case creator:
				SearchParamAdvFileter.Creator taskCreatorSearch = advFilter.new Creator();
				taskCreatorSearch.setIds(relationCoreEntity.getIds());
				taskCreatorSearch.setTerm(relationCoreEntity.getTerm());
				if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
					taskCreatorList.add(taskCreatorSearch);
				}
				break;

			case manager:
				SearchParamAdvFileter.Managers taskManagerSearch = advFilter.new Managers();
				taskManagerSearch.setIds(relationCoreEntity.getIds());
				taskManagerSearch.setTerm(relationCoreEntity.getTerm());
				if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
					taskManagerList.add(taskManagerSearch);
				}
				break;

			case shareMan:
				SearchParamAdvFileter.SharedPeople taskSharePerSearch = advFilter.new SharedPeople();
				taskSharePerSearch.setIds(relationCoreEntity.getIds());
				taskSharePerSearch.setTerm(relationCoreEntity.getTerm());
				if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
					taskSharePersonList.add(taskSharePerSearch);
				}
				break;

			case partner:
				SearchParamAdvFileter.Participants taskParticiSearch = advFilter.new Participants();
				taskParticiSearch.setIds(relationCoreEntity.getIds());
				taskParticiSearch.setTerm(relationCoreEntity.getTerm());
				if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
					taskParticipList.add(taskParticiSearch);
				}
				break;

			case urgencyLevel:
				SearchParamAdvFileter.Prioritys taskPriorSearch = advFilter.new Prioritys();
				taskPriorSearch.setIds(relationCoreEntity.getIds());
				taskPriorSearch.setTerm(relationCoreEntity.getTerm());
				if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
					taskPriorityList.add(taskPriorSearch);
				}
				break;

			case dueDate:
				SearchParamAdvFileter.Duedates taskDueSearch = advFilter.new Duedates();
				taskDueSearch.setContent(relationCoreEntity.getContent());
				taskDueSearch.setEndContent(relationCoreEntity.getEndContent());
				// A date range is kept when either bound is set, so an open-ended range with only
				// a start or only an end is still sent.
				if(TextUtils.isEmpty(relationCoreEntity.getContent()) && TextUtils.isEmpty(relationCoreEntity.getEndContent())){
					break;
				}
				taskDueList.add(taskDueSearch);
				break;

			case createdates:
				SearchParamAdvFileter.CreateDate taskCrearSearch = advFilter.new CreateDate();
				taskCrearSearch.setContent(relationCoreEntity.getContent());
				taskCrearSearch.setEndContent(relationCoreEntity.getEndContent());
				if(TextUtils.isEmpty(relationCoreEntity.getContent()) && TextUtils.isEmpty(relationCoreEntity.getEndContent())){
					break;
				}
				taskCreateList.add(taskCrearSearch);
				break;

			case startTime:
				SearchParamAdvFileter.StartDate taskStartSearch = advFilter.new StartDate();
				taskStartSearch.setContent(relationCoreEntity.getContent());
				taskStartSearch.setEndContent(relationCoreEntity.getEndContent());
				if(TextUtils.isEmpty(relationCoreEntity.getContent()) && TextUtils.isEmpty(relationCoreEntity.getEndContent())){
					break;
				}
				taskStartDateList.add(taskStartSearch);
				break;

			case commentTime:
				SearchParamAdvFileter.CommentDate taskCommentSearch = advFilter.new CommentDate();
				taskCommentSearch.setContent(relationCoreEntity.getContent());
				taskCommentSearch.setEndContent(relationCoreEntity.getEndContent());
				if(TextUtils.isEmpty(relationCoreEntity.getContent()) && TextUtils.isEmpty(relationCoreEntity.getEndContent())){
					break;
				}
				taskCommentDateList.add(taskCommentSearch);
				break;

			case isFinish:
				SearchParamAdvFileter.Type taskTypeSearch = advFilter.new Type();
				taskTypeSearch.setIds(relationCoreEntity.getIds());
				taskTypeSearch.setTerm(relationCoreEntity.getTerm());
				if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
					taskStatusList.add(taskTypeSearch);
				}
				break;

			case personalTags:
				SearchParamAdvFileter.PersonalTag taskPersonSearch = advFilter.new PersonalTag();
				taskPersonSearch.setIds(relationCoreEntity.getIds());
				taskPersonSearch.setTerm(relationCoreEntity.getTerm());
				if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
					taskPersonTagList.add(taskPersonSearch);
				}
				break;

			case publicTags:
				SearchParamAdvFileter.PublicTag taskPublicSearch = advFilter.new PublicTag();
				taskPublicSearch.setIds(relationCoreEntity.getIds());
				taskPublicSearch.setTerm(relationCoreEntity.getTerm());
				if(relationCoreEntity.getIds() != null && relationCoreEntity.getIds().size() > 0){
					taskPublicTagList.add(taskPublicSearch);
				}
				break;

			default:
				break two;
			}
		}
		// The free-text keyword goes on the filter next to the advanced filter. The request is
		// ordered by "default" descending and asks for no total page count.
		SearchParam searchParam = new SearchParam();
		SearchParam.SearchParamFilter filter = searchParam.new SearchParamFilter();
		filter.setKeywords(mKeyword);
		if(taskDueList.size() > 0){
			advFilter.setDuedates(taskDueList);
		}
		if(taskCreateList.size() > 0){
			advFilter.setCreateDates(taskCreateList);
		}
		if(taskStartDateList.size() > 0){
			advFilter.setStartDates(taskStartDateList);
		}
		if(taskCommentDateList.size() > 0){
			advFilter.setCommentDates(taskCommentDateList);
		}
		if(taskCreatorList.size() > 0){
			advFilter.setCreators(taskCreatorList);
		}
		if(taskManagerList.size() > 0){
			advFilter.setManagers(taskManagerList);
		}
		if(taskSharePersonList.size() > 0){
			advFilter.setSharedPeople(taskSharePersonList);
		}
		if(taskNameList.size() > 0){
			advFilter.setNames(taskNameList);
		}
		if(taskContentList.size() > 0){
			advFilter.setContents(taskContentList);
		}
		if(taskProgList.size() > 0){
			advFilter.setProgresses(taskProgList);
		}
		if(taskParticipList.size() > 0){
			advFilter.setParticipants(taskParticipList);
		}
		if(taskPriorityList.size() > 0){
			advFilter.setPrioritys(taskPriorityList);
		}
		if(taskStatusList.size() > 0){
			advFilter.setTypes(taskStatusList);
		}
		if(taskPersonTagList.size() > 0){
			advFilter.setPersonalTags(taskPersonTagList);
		}
		if(taskPublicTagList.size() > 0){
			advFilter.setPublicTags(taskPublicTagList);
		}
		if(taskProjectCoreList.size() > 0){
			advFilter.setMainlines(taskProjectCoreList);
		}
		if(taskOtherCoreList.size() > 0){
			advFilter.setReleOthers(taskOtherCoreList);
		}
		// Unlike the lists above, this is always set, even when empty.
		advFilter.setFilterFormDatas(taskFilterFromData);
		// The task form is attached only when it carries a form id.
		if(mTaskForm != null && mTaskForm.getForm() != null && !TextUtils.isEmpty(mTaskForm.getForm().getId())){
			advFilter.setTaskForm(mTaskForm);
		}
		filter.setAdvFilter(advFilter);
		filter.setType(Constants.LoadDataType.all);
		searchParam.setFilter(filter);
		searchParam.setNoPageCount(true);
		searchParam.setUserId(mLoginUserId);
		searchParam.setFilterLoadDataType(Constants.LoadDataType.all);
		searchParam.setOrderProperty("default");
		searchParam.setOrderDirection("DESC");
		searchParam.setPageNo(String.valueOf(currentPage));
		searchParam.setPageSize(String.valueOf(PAGESIZE));
		isDataLoading = true;
		showProgressDialog(true);
		mTaskManage.getTaskListByFilter(taskManageCallback.getCallbackId(), searchParam);
	}
	
	private ArrayList<CusAdvancedSearchEntity> mCustomerEntities;
	/**
	 * 客户高级检索结果
	 */
	private void getCustomerSearchResult() {
		// Uses the same currentPage and PAGESIZE paging as the other loaders.
		isDataLoading = true;
		showProgressDialog(true);
		mCustomerManage.getCustomersThroughAdvancedSearch(customerManageCallback.getCallbackId(),
				mCustomerEntities,
				PAGESIZE,
				currentPage,
				false);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
