package com.zalmevel.teams.activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmevel.teams.adapter.NewRelevanceAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.BusinessManage;
import com.zalmevel.teams.logic.CrmManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FilterFormDataManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.ScheduleManage;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.AddParam;
import com.zalmevel.teams.model.BusinessConditionsParam;
import com.zalmevel.teams.model.BusinessFilterParam;
import com.zalmevel.teams.model.BusinessParam;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.QueryCondition;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Schedule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonSelectActivity extends SwipeBaseActivity implements
		AbsListView.OnScrollListener {

	private String mUserId;
	private String mObjectId;
	private com.zalmevel.teams.model.Module mObjectModule;
	private CSwipeRefreshLayout mPullRefreshLayout;
	private NewRelevanceAdapter mAdapter;
	private TextView mFootTextView;

	private com.zalmevel.teams.model.Module mCurrentModule;
	// 过滤掉相关业务列表中的已经选过的项目
	private ArrayList<String> mSelectedIds;

	private boolean isRelevancePostTask;
	private String mPrePostTaskType;
	private String mKeyword = "";
	private String mKeyword2 = "";
	/**
	 * Holds relevances for items that were already selected when they showed up in a loaded page.
	 */
	private Set<Relevance> mModifiedRelevanceSet = new HashSet<Relevance>();
	private boolean isFromLegWorkAcitivty;
	private boolean isDataLoading = false;
	private int currentPage = 1;
	/**
	 * Used both as the request page size and as the threshold that decides whether more pages
	 * exist.
	 */
	private static int PAGESIZE = 12;
	private boolean isHasMore = false;
	private boolean isCanLoad = false;
	private int pageFlag = 0;
	private ArrayList<String> mFormIds;
	private String mFiltParam;
	private BusinessManage mBusinessManage;
	private SearchHistoryManage mSearchHistoryManage;
	private CustomerManage mCustomerManage;
	private FormCommonRelateVo mFormCommonRelateVo;
	private TaskManage mTaskManage;
	private CrmManage mCrmManage;
	private DocumentManage mDocumentManage;
	private FilterFormDataManage mFilterManage;
	private EditText mSearchBox;
	private Gson mGson = new Gson();
	private String formdataId = "";

	/**
	 * Sorts in place in ascending orderTime and returns the same list. Equal times compare as 1,
	 * so ties never compare as equal.
	 */
	public ArrayList<DomainEntity> sort(ArrayList<DomainEntity> entities) {
		Collections.sort(entities, new Comparator<DomainEntity>() {
			@Override
			public int compare(DomainEntity entity1, DomainEntity entity2) {
				if (entity2.getOrderTime() > entity1.getOrderTime()) {
					return -1;
				}
				return 1;
			}

		});
		return entities;
	}

	private void getDomainEntityInfo(String searchText) {
		// While a search request is pending, further calls do nothing. The flag is set only after
		// the request is issued.
		if (!isDataLoading) {
			showProgressDialog(true);
			// The branches are checked in order. A workflow with form ids takes precedence; picks
			// made from the leg-work screen load only the user's own data, except workflow and
			// calendar.
			if (mCurrentModule == com.zalmevel.teams.model.Module.workflow && mFormIds != null
					&& mFormIds.size() > 0) {
				mSearchHistoryManage.searchReturnDomainEntity(
						mBaseSearchManagerCallback.getCallbackId(), searchText,
						mUserId, mCurrentModule, false, currentPage,
						PAGESIZE, Constants.LoadDataType.all, mFormIds, mFiltParam); // 关联流程过滤指定类型的流程
			} else if (isFromLegWorkAcitivty
					&& mCurrentModule != com.zalmevel.teams.model.Module.workflow
					&& mCurrentModule != com.zalmevel.teams.model.Module.calendar) {
				mSearchHistoryManage.searchReturnDomainEntity(
						mBaseSearchManagerCallback.getCallbackId(), searchText,
						mUserId, mCurrentModule, false, currentPage,
						PAGESIZE, Constants.LoadDataType.mine, null, mFiltParam);
			} else if (!TextUtils.isEmpty(mPrePostTaskType)) {
				AddParam addModel = new AddParam();
				addModel.setPrePostType(mPrePostTaskType);
				mSearchHistoryManage.searchReturnDomainEntity(
						mBaseSearchManagerCallback.getCallbackId(), searchText,
						mUserId, mCurrentModule, false, currentPage,
						PAGESIZE, Constants.LoadDataType.all, null, mFiltParam, addModel); // 任务前後置
			} else {
				mSearchHistoryManage.searchReturnDomainEntity(
						mBaseSearchManagerCallback.getCallbackId(), searchText,
						mUserId, mCurrentModule, false, currentPage,
						PAGESIZE, Constants.LoadDataType.all, null, mFiltParam, null,
						mFormCommonRelateVo); // 关联列表显示所有的数据
			}
			isDataLoading = true;
		}
	}


	private void refreshList() {
		loadDataNew(true);
	}

	private <T extends DomainEntity> void renderListData(ArrayList<T> hisList) {
		// update footView
		isHasMore = (hisList != null && hisList.size() >= PAGESIZE);
		if (hisList == null || hisList.size() < 1) {
			if (currentPage == 1) {
				updateFootView(getString(com.zalmevel.teams.R.string.no_data));
			} else {
				updateFootView(getString(com.zalmevel.teams.R.string.loaded_all));
			}
		} else if (!isHasMore) {
			updateFootView(getString(com.zalmevel.teams.R.string.loaded_all));
		}

		// Only the first page replaces the adapter contents; later pages append to it.
		if (currentPage == 1) {
			mAdapter.clear();
		}

		initListData(hisList);
	}

	private <T extends DomainEntity> void initListData(ArrayList<T> dataList) {
		ArrayList<Relevance> relevences = new ArrayList<Relevance>();
		ArrayList<Relevance> dels = new ArrayList<Relevance>();
		if (dataList != null) {
			for (T entity : dataList) {
				// An entity is turned into a relevance only when a concrete module is selected and
				// the entity is not the object being related from (same module and same id). With
				// a null module or Module.all, nothing is added.
				if (mCurrentModule != null
						&& mCurrentModule != com.zalmevel.teams.model.Module.all
						&& (entity.getModule() != mObjectModule || !entity
								.getId().equals(mObjectId))) {
					// For pre/post task relations, already-selected ids are left out of the list
					// entirely.
					if (isRelevancePostTask
							&& (mSelectedIds != null && mSelectedIds.size() > 0)
							&& (entity != null
									&& !TextUtils.isEmpty(entity.getId()) && mSelectedIds
										.contains(entity.getId()))) {
						continue;
					}

					if (entity.getModule() == mCurrentModule) { // 添加关联
						Relevance relevance = new Relevance();
						relevance.setObjectId(mObjectId);
						relevance.setObjectModule(mObjectModule);
						relevance.setTargetId(entity.getId());
						relevance.setTargetModule(entity.getModule());
						if (mCurrentModule == com.zalmevel.teams.model.Module.workflow) {
							FlowRequest flowRequest = (FlowRequest) entity;
							if (flowRequest != null) {
								if (!TextUtils.isEmpty(flowRequest.getSerNum())) {
									relevance.setSerNum(flowRequest.getSerNum());
									relevance.setTempName(entity.getName());
									// A workflow with a serial number is shown as name plus
									// serial, e.g. name "Leave" and serNum "12" give "Leave-12";
									// the plain name is kept separately in tempName.
									relevance.setTargetName(entity.getName()
											+ "-" + flowRequest.getSerNum());
								} else {
									relevance.setTargetName(entity.getName());
								}
							}
						} else {
							relevance.setTargetName(entity.getName());
						}
						relevance.setTargetCreatetime(entity.getCreateTime());
						relevance.setTargetCreator(entity.getCreator());

						relevences.add(relevance);
						// Otherwise already-selected items stay in the list, and their relevances
						// are also recorded in mModifiedRelevanceSet.
						if (mSelectedIds.contains(entity.getId())) {
							dels.add(relevance);
						}

						// Calendar and mainline picks are also written to local storage, so they
						// can be found locally after selection.
						if (mCurrentModule == com.zalmevel.teams.model.Module.calendar) {
							Schedule schedule = new Schedule();
							schedule.setId(entity.getId());
							schedule.setTitle(entity.getName());
							schedule.setCreateTime(entity.getCreateTime());
							schedule.setCreator(entity.getCreator());
							ScheduleManage.getInstance(getApplicationContext())
									.insertSchedule(schedule);
						} else if (mCurrentModule == com.zalmevel.teams.model.Module.mainline
								|| mCurrentModule == com.zalmevel.teams.model.Module.belongMainline) {
							Mainline mainline = new Mainline();
							mainline.setId(entity.getId());
							mainline.setName(entity.getName());
							mainline.setCreateTime(entity.getCreateTime());
							mainline.setCreator(entity.getCreator());
							MainlineManage.getInstance(getApplicationContext())
									.insertMainline(mainline);
						}
					}
				}
			}
			// This runs whenever dataList is non-null, even if every entity was skipped.
			mAdapter.addRelevences(relevences, mCurrentModule);
			mModifiedRelevanceSet.addAll(dels);
		}
	}


	private void loadDataNew(boolean isFresh) {
		if (isFresh) {
			currentPage = 1;
			// When offline, the spinners are stopped here, but the request below is still issued.
			if(!Utility.isConnnection(mContext)){
				showProgressDialog(false);
				mPullRefreshLayout.setRefreshing(false);
			}
		} else {
			// isHasMore is cleared before the request so that scroll events arriving while this
			// page loads cannot start another loadMore for the same page.
			isHasMore = false;
			++currentPage;
			updateFootView(getString(com.zalmevel.teams.R.string.loading_more));
		}
		getDataNew();
	}

	/**
	 * load more list data;
	 *
	 */
	private void loadMore() {
		loadDataNew(false);
	}

	/**
	 *
	 * 相关业务列表
	 *
	 */
	private void getBusinessList(String queryString) {
		showProgressDialog(true);
		BusinessParam businessParam = new BusinessParam();
		BusinessFilterParam filterParam = new BusinessFilterParam();
		filterParam.setType("all");
		filterParam.setKeywords(queryString);
		if (!TextUtils.isEmpty(mFiltParam)) {
			JSONArray jsonArray = Utility.formateRelateSaleChange(mFiltParam,
					queryString);
			ArrayList<BusinessConditionsParam> conditions = new ArrayList<BusinessConditionsParam>();
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject conditionsObject = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					conditionsObject = jsonArray.optJSONObject(i);
					// optJSONObject gives null for entries that are not objects, and those entries
					// are skipped.
					if (conditionsObject != null) {
						conditions.add(mGson.fromJson(
								conditionsObject.toString(),
								BusinessConditionsParam.class));
					}
				}
			}
			// When a filter is present, the "unfinished" condition is always appended after the
			// parsed ones. Without a filter, no conditions are sent at all.
			BusinessConditionsParam conditionsParam=new BusinessConditionsParam();
			conditionsParam.setId("unfinished");
			conditions.add(conditionsParam);
			businessParam.setConditions(conditions);
		}
		businessParam.setFilter(filterParam);
		businessParam.setPageNo(String.valueOf(currentPage));
		businessParam.setPageSize(String.valueOf(PAGESIZE));
		mBusinessManage.getBusinessList(businessParam, mUserId);
	}

	/**
	 *
	 * 获取产品的list
	 *
	 */
	private void getProductList(String queryString) {
		showProgressDialog(true);
		BusinessParam businessParam = new BusinessParam();
		BusinessFilterParam filterParam = new BusinessFilterParam();
		filterParam.setType("all");
		filterParam.setKeywords(queryString);

		if (!TextUtils.isEmpty(mFiltParam)) {
			ArrayList<BusinessConditionsParam> conditions = new ArrayList<BusinessConditionsParam>();
			JSONArray jsonArray = Utility.formateRelateProduction(mFiltParam,
					queryString);
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject conditionsObject = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					conditionsObject = jsonArray.optJSONObject(i);
					if (conditionsObject != null) {
						conditions.add(mGson.fromJson(
								conditionsObject.toString(),
								BusinessConditionsParam.class));
					}
				}
			}
			businessParam.setConditions(conditions);
		}
		businessParam.setFilter(filterParam);
		businessParam.setPageNo(String.valueOf(currentPage));
		businessParam.setPageSize(String.valueOf(PAGESIZE));
		businessParam.setOrderBy("updateTime");
		businessParam.setOrderWay("desc");
		mBusinessManage.getBusinessList(businessParam, mUserId, com.zalmevel.teams.model.Module.production);
	}

	/**
	 *
	 * 获取潜在机会等等列表的list
	 *
	 */
	private void getCommonRelevanceList(String queryString, com.zalmevel.teams.model.Module module) {
		showProgressDialog(true);
		BusinessParam businessParam = new BusinessParam();
		BusinessFilterParam filterParam = new BusinessFilterParam();
		filterParam.setType("all");
		filterParam.setKeywords(queryString);
		ArrayList<BusinessConditionsParam> conditions = new ArrayList<BusinessConditionsParam>();
		BusinessConditionsParam conditionsParam = new BusinessConditionsParam();
		conditionsParam.setId("name");
		conditionsParam.setType("string");
		// The name condition is sent only for a non-empty query, so an empty search is not
		// narrowed by name.
		if (!TextUtils.isEmpty(queryString)) {
			conditionsParam.setValue(queryString);
			conditions.add(conditionsParam);
		} else {
			conditionsParam.setValue("");
		}
		if (!TextUtils.isEmpty(mFiltParam)) {
			JSONArray jsonArray = null;
			if (module == com.zalmevel.teams.model.Module.clue) {
				jsonArray = Utility.formateRelateClue(mFiltParam);
			} else if (module == com.zalmevel.teams.model.Module.marketActivity) {
				jsonArray = Utility.formateRelateMarketActivity(mFiltParam);
			}
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject conditionsObject = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					conditionsObject = jsonArray.optJSONObject(i);
					if (conditionsObject != null) {
						conditions.add(mGson.fromJson(
								conditionsObject.toString(),
								BusinessConditionsParam.class));
					}
				}
			}
		}
		businessParam.setConditions(conditions);
		businessParam.setFilter(filterParam);
		businessParam.setPageNo(String.valueOf(currentPage));
		businessParam.setPageSize(String.valueOf(PAGESIZE));
		// Modules not matched below send no request from this method.
		if (module == com.zalmevel.teams.model.Module.clue) {
			mCrmManage.getRelevantClueList(crmCallback.getCallbackId(),
					businessParam, mUserId);
		} else if (module == com.zalmevel.teams.model.Module.marketActivity) {
			mCrmManage.getRelevantActivityList(crmCallback.getCallbackId(),
					businessParam, mUserId);
		} else if (module == com.zalmevel.teams.model.Module.workreport) {// 汇报
			BusinessParam businessParam2 = new BusinessParam();
			BusinessFilterParam filterParam2 = new BusinessFilterParam();
			filterParam2.setType("all");
			filterParam2.setKeywords(queryString);
			businessParam2.setFilter(filterParam2);
			businessParam2.setPageNo(String.valueOf(currentPage));
			businessParam2.setPageSize(String.valueOf(PAGESIZE));
			mCrmManage.getRelevantWorkreportList(crmCallback.getCallbackId(),
					businessParam);
		} else if (module == com.zalmevel.teams.model.Module.email) {
			BusinessParam businessParam2 = new BusinessParam();
			ArrayList<BusinessConditionsParam> conditions2 = new ArrayList<BusinessConditionsParam>();
			BusinessConditionsParam conditionsParam2 = new BusinessConditionsParam();
			// Email search always sends a subject condition, with an empty value when there is no
			// query, and orders results newest first by sendDate.
			conditionsParam2.setId("esubject");
			conditionsParam2.setType("string");
			if (!TextUtils.isEmpty(queryString)) {
				conditionsParam2.setValue(queryString);
			} else {
				conditionsParam2.setValue("");
			}
			conditions2.add(conditionsParam2);
			businessParam2.setConditions(conditions2);
			businessParam2.setPageNo(String.valueOf(currentPage));
			businessParam2.setPageSize(String.valueOf(PAGESIZE));
			businessParam2.setOrderBy("sendDate");
			businessParam2.setOrderWay("desc");
			mCrmManage.getRelevantSmsList(crmCallback.getCallbackId(),
					businessParam2);
		}
	}

	/**
	 *
	 * 合同或订单列表list
	 *
	 */
	private void geCrmList(String queryString) {
		showProgressDialog(true);
		BusinessParam businessParam = new BusinessParam();
		BusinessFilterParam filterParam = new BusinessFilterParam();
		filterParam.setType("all");
		filterParam.setKeywords(queryString);
		businessParam.setFilter(filterParam);
		businessParam.setPageNo(String.valueOf(currentPage));
		businessParam.setPageSize(String.valueOf(PAGESIZE));
		businessParam.setOrderBy("updateTime");
		businessParam.setOrderWay("desc");
		// Filter conditions apply only to contract and orderform. Any other module sends no
		// request.
		if (mCurrentModule == com.zalmevel.teams.model.Module.contract) {
			if (!TextUtils.isEmpty(mFiltParam)) {
				ArrayList<BusinessConditionsParam> conditions = new ArrayList<BusinessConditionsParam>();
				JSONArray jsonArray = Utility.formateRelateContract(mFiltParam,
						queryString);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject conditionsObject = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						conditionsObject = jsonArray.optJSONObject(i);
						if (conditionsObject != null) {
							conditions.add(mGson.fromJson(
									conditionsObject.toString(),
									BusinessConditionsParam.class));
						}
					}
				}
				businessParam.setConditions(conditions);
			}
			mCrmManage.getRelevantContractList(businessParam, mUserId);
		} else if (mCurrentModule == com.zalmevel.teams.model.Module.orderform) {
			if (!TextUtils.isEmpty(mFiltParam)) {
				ArrayList<BusinessConditionsParam> conditions = new ArrayList<BusinessConditionsParam>();
				JSONArray jsonArray = Utility.formateRelateOrderForm(mFiltParam,
						queryString);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject conditionsObject = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						conditionsObject = jsonArray.optJSONObject(i);
						if (conditionsObject != null) {
							conditions.add(mGson.fromJson(
									conditionsObject.toString(),
									BusinessConditionsParam.class));
						}
					}
				}
				businessParam.setConditions(conditions);
			}
			mCrmManage.getRelevantOrderList(businessParam, mUserId);
		}
	}

	/**
	 *
	 * 获取表单-简单模式
	 *
	 */
	private void getFormData(String queryString, com.zalmevel.teams.model.Module module) {
		mSearchHistoryManage.getSearchFormData(
				mBaseSearchManagerCallback.getCallbackId(), currentPage,
				PAGESIZE, queryString, module);
	}

	/**
	 *
	 * 获取表单-复杂模式
	 *
	 */
	private void getFormDataReport(String queryString) {
		// Uses formdataId, which starts as an empty string until it is set.
		mSearchHistoryManage.getSearchFormDataReport(
				mBaseSearchManagerCallback.getCallbackId(), currentPage,
				PAGESIZE, formdataId, queryString);
	}

	/**
	 * 联系人列表
	 *
	 */
	private void getContact() {
		ArrayList<QueryCondition> conditions = new ArrayList<QueryCondition>();
		// A filter parameter replaces the plain keyword condition. The keyword is then passed into
		// the filter conversion instead.
		if (!TextUtils.isEmpty(mFiltParam)) {
			JSONArray jsonArray = Utility.formateRelateContact(mFiltParam,
					mKeyword);
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject conditionsObject = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					conditionsObject = jsonArray.optJSONObject(i);
					if (conditionsObject != null) {
						conditions.add(mGson.fromJson(
								conditionsObject.toString(),
								QueryCondition.class));
					}
				}
			}
		} else {
			QueryCondition condition = convertKeywordsToObject();
			if (condition != null) {
				conditions.add(condition);
			}
		}
		mCustomerManage.getCommonFilteredContacts(currentPage, mUserId,
				conditions, "");
	}

	/**
	 * Builds a username condition through JSON so the field names match what Gson maps into
	 * QueryCondition. Returns null on failure, and the caller then sends no condition.
	 */
	private QueryCondition convertKeywordsToObject() {
		try {
			JSONObject conditionsObject = new JSONObject();
			conditionsObject.put("id", "username");
			conditionsObject.put("type", "string");
			conditionsObject.put("value", mKeyword);
			return mGson.fromJson(conditionsObject.toString(),
					QueryCondition.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *
	 * 竞争对手列表
	 *
	 */
	private void getCompetitorList(String queryString) {
		showProgressDialog(true);
		BusinessParam businessParam = new BusinessParam();
		BusinessFilterParam filterParam = new BusinessFilterParam();
		filterParam.setType("all");
		filterParam.setKeywords(queryString);
		businessParam.setFilter(filterParam);
		businessParam.setPageNo(String.valueOf(currentPage));
		businessParam.setPageSize(String.valueOf(PAGESIZE));
		businessParam.setOrderBy("updateTime");
		businessParam.setOrderWay("desc");
		mCrmManage.getRelevantCompetitorList(currentPage, PAGESIZE, queryString);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			isCanLoad = true;
		} else {
			isCanLoad = false;
		}
		// Paging needs all three: the list is scrolled to its end, the last page was full, and no
		// request is pending.
		if (isCanLoad && isHasMore && !isDataLoading) {
			loadMore();
		}
	}

	private void updateFootView(String msg) {
		mFootTextView.setText(msg);
	}

	private void setKeyWord(CharSequence charSequence) {
		// For formdatareport, pageFlag picks which of the two keywords is edited, so each page
		// keeps its own search text.
		if (mCurrentModule == com.zalmevel.teams.model.Module.formdatareport) {
			if (pageFlag == 0) {
				mKeyword = charSequence.toString();
			} else {
				mKeyword2 = charSequence.toString();
			}
		} else {
			mKeyword = charSequence.toString();
		}
	}

	/**
	 * Restarts at the first page. Unlike a refresh, this makes no connection check.
	 */
	private void performSearch() {
		currentPage = 1;
		getDataNew();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBusinessManage != null) {
			mBusinessManage.unRegBusinessManageListener(businessCallback);
		}
		// mSearchHistoryManage and mCrmManage are unregistered without null checks, so both must
		// have been created before the activity is destroyed.
		mSearchHistoryManage.unRegSearchManageListener(mBaseSearchManagerCallback);
		if (mCustomerManage != null) {
			mCustomerManage.unRegCustomerManageListener(customerManageCallback);
		}
		if (mTaskManage != null) {
			mTaskManage.unRegTaskManageListener(taskManageCallback);
		}
		if (mDocumentManage != null) {
			mDocumentManage.unRegDocumentManageListener(documentManageCallback);
		}
		mCrmManage.unRegCrmManageListener(crmCallback);
		if (mFilterManage != null) {
			mFilterManage.unRegFilterFormDataManageListener(filterFormDataCallback);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Tapping outside the input hides the soft keyboard. The event is still passed on to
		// super, so the tap reaches its target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Utility.isShouldHideInput(v, ev)) {
				if (mSearchBox != null) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

}
