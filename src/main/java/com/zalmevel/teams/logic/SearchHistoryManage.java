/*
 * Runs the app's relation and keyword searches against remote endpoints and keeps a local
 * search-history store, acting as a process-wide singleton obtained through getInstance. Each
 * network method builds a request body or parameter map, subscribes on the io scheduler, parses
 * the JSON reply on the Android main thread into Relevance or model lists, and hands the result to
 * every registered ISearchManageCallback together with the caller's callBackId, so a screen can
 * tell its own replies apart. The listener list is shared by all requests: a caller registers
 * before starting a search and unregisters when done. Many reply paths finish by notifying
 * listeners through onApiFinished, and some paths also write the fetched tasks, documents,
 * workflows, customers, mainlines or schedules into the matching module stores. The
 * ISearchHistoryService methods forward synchronously to a database DAO.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.db.SearchHistoryDao;
import com.zalmevel.teams.db.impl.ISearchHistoryService;
import com.zalmevel.teams.logic.impl.ISearchManageCallback;
import com.zalmevel.teams.logic.service.SearchHistoryService;
import com.zalmevel.teams.model.AddParam;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.QueryFormDataStaParam;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.UnreadItem;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.RetrofitHelper;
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

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves two roles: a network search facade whose results go out through listener callbacks, and
 * an ISearchHistoryService that forwards every history call to the DAO held in
 * searchHistoryService.
 */
public class SearchHistoryManage extends BaseManage implements
		ISearchHistoryService {

	private static final String TAG = "SearchHistoryManage";

	/**
	 * Local history DAO, created from the application context so it does not hold an Activity;
	 * every overridden ISearchHistoryService method delegates here and runs on the caller's
	 * thread.
	 */
	private ISearchHistoryService searchHistoryService;

	/**
	 * Remote API proxy from RetrofitHelper; every call on it is subscribed on Schedulers.io() and
	 * observed on the main thread, so listener callbacks and the parsing inside onNext run on the
	 * UI thread.
	 */
	private SearchHistoryService mSearchHistoryService;

	/**
	 * Listeners that receive every reply, whichever request produced it. Registering or
	 * unregistering from inside a callback changes this ArrayList while a for-each loop walks it,
	 * which makes the iterator throw ConcurrentModificationException.
	 */
	private List<ISearchManageCallback> iSearchManageCallbacks = new ArrayList<ISearchManageCallback>();

	/**
	 * Holds the shared instance; the lint suppression is needed because the instance keeps the
	 * Context passed to BaseManage in a static field.
	 */
	@SuppressLint("StaticFieldLeak")
	private static SearchHistoryManage searchHistoryManage;

	/**
	 * Wires the two back ends: the DAO receives the application context, the remote API proxy is
	 * created once per instance, and the listener list starts empty.
	 */
	public SearchHistoryManage(Context context) {
		super(context);

		searchHistoryService = SearchHistoryDao.getInstance(context.getApplicationContext());

		mSearchHistoryService = RetrofitHelper.createApi(SearchHistoryService.class);
		iSearchManageCallbacks = new ArrayList<ISearchManageCallback>();
	}

	/**
	 * Double-checked creation under the class lock: a new instance is built when none exists or
	 * when isNeedReSetup reports true. A rebuilt instance starts with an empty listener list, so
	 * listeners registered on the previous instance receive no further events until they register
	 * again.
	 */
	public static SearchHistoryManage getInstance(Context context) {

		if (searchHistoryManage == null || searchHistoryManage.isNeedReSetup()) {
			synchronized (SearchHistoryManage.class) {
				if (searchHistoryManage == null
						|| searchHistoryManage.isNeedReSetup()) {
					searchHistoryManage = new SearchHistoryManage(context);
				}
			}
		}
		return searchHistoryManage;
	}

	/**
	 * ArrayList.add accepts the same listener twice, and such a listener is then called twice for
	 * every event.
	 */
	public void regSearchManageListener(ISearchManageCallback l) {
		iSearchManageCallbacks.add(l);
	}

	/**
	 * Removes only the first matching entry; a listener added twice needs two calls.
	 */
	public void unRegSearchManageListener(ISearchManageCallback l) {
		iSearchManageCallbacks.remove(l);
	}

	/***
	 ** 获取数据源信息
	 * 
	 * @param callBackId
	 */
	public void queryFormDataOptions(final long callBackId, String fieldId, Module sourceModel,final Module targetModule,String searchType,String keywords,int pageNo,int pageSize){
		// keywords and searchType are sent only when non-empty, so the server sees the keys as
		// absent rather than blank; fieldId, the source module and paging are always sent.
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("fieldId", fieldId);
		if(!TextUtils.isEmpty(keywords)){
			paramMap.put("keywords",keywords);
		}
		if(!TextUtils.isEmpty(searchType)){
			paramMap.put("searchType",searchType);
		}
		paramMap.put("module",sourceModel);
		paramMap.put("pageNo",pageNo);
		paramMap.put("pageSize",pageSize);
		// Replies arrive on the main thread. An error is only printed, and this method sends no
		// onApiFinished, so a listener waiting for that signal gets nothing from this request.
		mSearchHistoryService.queryFormDataOptions(paramMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
					throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// A null reply produces no callback at all.
				if (jsonObject != null) {
					try {
						ArrayList<Relevance> relevances = new ArrayList<Relevance>();
						// Each entry under dataOptionPage.result becomes a Relevance: optionId
						// becomes the target id, content the display name, and every row is tagged
						// with the caller's targetModule. A missing page or empty array still
						// dispatches an empty list.
						if(jsonObject.has("dataOptionPage")){
							JSONObject dataOptionPage = jsonObject.optJSONObject("dataOptionPage");
							if(dataOptionPage != null && dataOptionPage.has("result")){
								JSONArray optionArray = dataOptionPage.optJSONArray("result");
								if(optionArray != null && optionArray.length() > 0){
									for(int i=0;i<optionArray.length();i++){
										// A non-object array element makes tmpFormOption null; the
										// exception from optString is caught below, and then no
										// listener hears about this reply.
										JSONObject tmpFormOption = optionArray.optJSONObject(i);
										Relevance relevance = new Relevance();
										relevance.setTargetId(tmpFormOption.optString("optionId"));
										relevance.setTargetName(tmpFormOption.optString("content"));
										relevance.setTargetModule(targetModule);
										relevances.add(relevance);
									}
								}
							}
						}
						if (iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onQueryFormDataOptionsNew(callBackId,relevances);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/***
	 ** 获取关联的流程
	 *
	 * @param callBackId
	 */
	public void queryKpiFlowDatas(final long callBackId, int pageNo, int pageSize, final String keywords){
		// Page number and size are always sent; keywords only when non-empty, and currentUserId
		// only when the logged-in id stored in preferences is non-empty.
		JSONObject param = new JSONObject();
		try{
			param.put("pageNo",pageNo);
			param.put("pageSize",pageSize);
			if(!TextUtils.isEmpty(keywords)){
				param.put("keywords",keywords);
			}
			if(!TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(mContext))){
				param.put("currentUserId",SharedPreferencesUtil.getLoginUserId(mContext));
			}
		}catch (Exception e){
			// If building the body fails, listeners get onApiFinished and no request is sent.
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mSearchHistoryService.queryRelateKpiFlows(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						Gson gson = new Gson();
						// getJSONObject and getJSONArray throw when data or data.result is
						// missing; the catch below then swallows the reply and no success callback
						// fires.
						JSONArray jArray = jsonObject.getJSONObject("data").getJSONArray("result");
						Type listType = new TypeToken<ArrayList<DomainEntity>>() {}.getType();
						// Gson maps each result element onto DomainEntity, and listeners receive
						// the list with the original keywords echoed back.
						ArrayList<DomainEntity> entities = gson.fromJson(jArray.toString(), listType);
						if (iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchDomainEntitySuccess(callBackId, keywords, entities);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/***
	 ** 获取关联日程列表
	 *
	 * @param callBackId
	 */
	public void queryRelateScheduleData(final long callBackId, QueryFormDataStaParam param) {
		JSONObject jsParam = null;
		try {
			Gson gson = new Gson();
			// Serializes the whole parameter object with Gson. Gson leaves out null fields, so a
			// null order would leave no order key; the next step adds an empty object so the key
			// is always present.
			jsParam = new JSONObject(gson.toJson(param));
			if(param.getOrder() == null){
				jsParam.put("order",new JSONObject());
			}
		}catch (Exception e){
			e.printStackTrace();
			// On a serialization failure the method returns without sending the request and
			// without notifying listeners.
			return ;
		}
		mSearchHistoryService.queryRelateScheduleList(jsParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if(jsonObject != null){
					try{
						// Only a reply that has a page object reaches listeners; each page.result
						// item becomes a Relevance with id and name tagged as Module.agenda, and
						// an empty result still dispatches an empty list.
						JSONObject pageJsonObject = jsonObject.optJSONObject("page");
						if(pageJsonObject != null){
							JSONArray calendarArray = pageJsonObject.optJSONArray("result");
							ArrayList<Relevance> relevances = new ArrayList<Relevance>();
							if(calendarArray != null && calendarArray.length() > 0){
								for(int i=0;i<calendarArray.length();i++){
									JSONObject calendarJsonObject = calendarArray.optJSONObject(i);
									Relevance relevance = new Relevance();
									relevance.setTargetId(calendarJsonObject.optString("id"));
									relevance.setTargetModule(Module.agenda);
									relevance.setTargetName(calendarJsonObject.optString("name"));
									relevances.add(relevance);
								}
							}
							if (iSearchManageCallbacks != null) {
								for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
									mCallback.onSearchRelateScheduleSuccess(callBackId, relevances);
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}

	/***
	 ** 获取表单报表中的关联表单
	 *
	 * @param callBackId
	 */
	public void queryFormDataStatListData(final long callBackId, QueryFormDataStaParam param) {
		JSONObject jsParam = new JSONObject();

		try {
			// Paging, formId and allData are always sent; the optional parts below are added only
			// when present, so absent options never appear as empty keys.
			jsParam.put("pageNo",param.getPageNo());
			jsParam.put("pageSize",param.getPageSize());
			jsParam.put("formId",param.getFormId());
			jsParam.put("allData",param.isAllData());
			if(!TextUtils.isEmpty(param.getKeywords())){
				jsParam.put("keywords", param.getKeywords());
			}
			if(param.getFormFields() != null && param.getFormFields().size() > 0){
				// The selected form fields go out as columnFields, one JSON array element per list
				// entry.
				jsParam.put("columnFields", new JSONArray(param.getFormFields()));
			}
			if(param.getOrderFormDatas() != null && param.getOrderFormDatas().size() > 0){
				// Each order entry is reduced to an object holding only its content value, in list
				// order.
				JSONArray oderArray = new JSONArray();
				for(int index=0;index<param.getOrderFormDatas().size();index++){
					JSONObject tmpJsonObject = new JSONObject();
					tmpJsonObject.put("content",param.getOrderFormDatas().get(index).getContent());
					oderArray.put(tmpJsonObject);
				}
				jsParam.put("orderFormDatas",oderArray);
			}
			if(!TextUtils.isEmpty(param.getFiltStr())){
				// The filter string must be JSON object text; a parse failure lands in the catch,
				// which sends onApiFinished and skips the request.
				JSONObject js = new JSONObject(param.getFiltStr());
				jsParam.put("filterParams",js);
				Log.i("searchRelateParam",js.toString());
			}
		}catch (Exception e){
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mSearchHistoryService.queryFormDataStatList(jsParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						// Table building happens here on the main thread; any exception inside it
						// is printed and no listener is called.
						dealGetFormStatisticsResult(jsonObject,callBackId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Turns a form-statistics reply into a table: column titles with a parallel list of field
	 * keys, one Relevance per form row, and one cell list per row keyed by row index, then hands
	 * all three to every listener.
	 */
	private void dealGetFormStatisticsResult(JSONObject jsonObject,long callbackId){
		ArrayList<String> columnTitles = new ArrayList<String>();
		ArrayList<String> formFieldIds = new ArrayList<String>();
		ArrayList<Relevance> relevances = new ArrayList<Relevance>();

		// The first two columns are fixed: the title (key C_title) and the report type (key
		// C_type). columnTitles and formFieldIds stay aligned index by index.
		columnTitles.add(mContext.getResources().getString(R.string.title));
		formFieldIds.add("C_title");

		columnTitles.add(mContext.getResources().getString(R.string.optimize_switch_select_formdatareport_type));
		formFieldIds.add("C_type");
		JSONArray formFieldArray = jsonObject.optJSONArray("formFields");
		// Each form field adds a title and the key "C_" plus its id. Example: formFields
		// [{"id":"f1","title":"Amount"}] gives titles [title, type, Amount] and keys [C_title,
		// C_type, C_f1].
		if(formFieldArray != null && formFieldArray.length() > 0){//拼接表头数据
			for(int index=0;index<formFieldArray.length();index++){
				JSONObject tmpFormFieldObject = formFieldArray.optJSONObject(index);
				columnTitles.add(tmpFormFieldObject.optString("title"));
				formFieldIds.add("C_" + tmpFormFieldObject.optString("id"));
			}
		}

		//获取关联表单数据
		ArrayList<String> relateFormNames = new ArrayList<String>();
		// Every pageDatas.result element becomes a form Relevance, and its name is also kept in
		// relateFormNames, so both lists grow in step and row i of one matches row i of the other.
		JSONObject resultObject = jsonObject.optJSONObject("pageDatas");
		if(resultObject != null){
			JSONArray relateFormArray = resultObject.optJSONArray("result");
			if(relateFormArray != null && relateFormArray.length() > 0){
				for(int index=0;index<relateFormArray.length();index++){
					JSONObject relateFormObject = relateFormArray.optJSONObject(index);

					Relevance relevance = new Relevance();
					relevance.setTargetName(relateFormObject.optString("name"));
					relevance.setTargetId(relateFormObject.optString("id"));
					relevance.setTargetModule(Module.form);

					if(relateFormObject != null){
						relateFormNames.add(relateFormObject.optString("name"));
					}
					relevances.add(relevance);
				}
			}
		}
		//表单主数据信息
		Map<Integer,ArrayList<String>> formDatas = new HashMap<Integer,ArrayList<String>>();
		//设置表单的统计数据
		JSONArray listStatsArray = jsonObject.optJSONArray("listStats");
		// Cell rows are built only when listStats is non-empty and at least one form row exists;
		// otherwise formDatas stays an empty map.
		if(listStatsArray != null && listStatsArray.length() > 0 && relevances.size() > 0 ){
			for(int i = 0; i < relevances.size(); i++){
				// Each row opens with the form name and the fixed report label, filling the two
				// fixed columns.
				ArrayList<String> innerTitles = new ArrayList<String>();
				innerTitles.add(relateFormNames.get(i));
				innerTitles.add(mContext.getResources().getString(R.string.str_formdatareport));
				Relevance tmpRelevance = relevances.get(i);
				if(tmpRelevance != null && !TextUtils.isEmpty(tmpRelevance.getTargetId())){
					// Looks for a listStats entry whose FORM_DATA equals this row's id; the break
					// after a match means only the first matching entry is used.
					for(int index=0;index<listStatsArray.length();index++) {
						JSONObject formDataJsonObject = listStatsArray.optJSONObject(index);
						if(formDataJsonObject != null && formDataJsonObject.has("FORM_DATA")){
							String targetId = formDataJsonObject.optString("FORM_DATA");
							if(!TextUtils.isEmpty(targetId) && targetId.equals(tmpRelevance.getTargetId())){
								// Walks the keys in column order. A key the entry does not have
								// adds no cell.
								for(int tIndex=0;tIndex<formFieldIds.size();tIndex++){
									if(formDataJsonObject.has(formFieldIds.get(tIndex))){
										String valueStr = formDataJsonObject.optString(formFieldIds.get(tIndex));
										// A JSON-array value becomes the contents of its elements
										// joined by commas: [{"content":"A"},{"content":"B"}]
										// gives "A,B", and an empty array gives an empty cell. If
										// the value cannot be parsed, no cell is added.
										if(Utility.isJSONArray(valueStr)){
											try {
												JSONArray valueArray = new JSONArray(valueStr);
												String compineValue = "";
												if(valueArray.length() > 0){
													for(int h=0;h<valueArray.length();h++) {
														JSONObject optionObject = valueArray.optJSONObject(h);
														compineValue += optionObject.optString("content") + ",";
													}
												}
												// Drops the trailing comma left by the loop, unless
												// nothing was collected.
												valueStr = compineValue.length() > 0 ? compineValue.substring(0,compineValue.length() - 1) : compineValue;
												innerTitles.add(valueStr);
											}catch (Exception e){
												e.printStackTrace();
											}
										}else {
											// Plain values are copied as they are; a value holding
											// a JSON object adds no cell.
											if (!Utility.isJSONArray(valueStr)
													&& !Utility.isJSONObject(valueStr)) {
												innerTitles.add(formDataJsonObject.optString(formFieldIds.get(tIndex)));
											}
										}
									}
								}
								break;
							}
						}
					}
				}
				// A row that gained nothing beyond its two leading cells is padded with one empty
				// string per form field, so with three form fields it has five cells and spans
				// every column.
				if(innerTitles.size() == 2){
					if(formFieldArray != null && formFieldArray.length() > 0){
						for(int j = 0; j < formFieldArray.length();j++){
							innerTitles.add("");
						}
					}
				}
				// Rows are keyed by their index in relevances, so callers can look up a row's
				// cells from its Relevance position.
				formDatas.put(i,innerTitles);
			}
		}
		// Dispatch happens even when there are no rows, in which case listeners receive empty
		// lists and an empty map.
		if(iSearchManageCallbacks != null){
			for(ISearchManageCallback mCallback:iSearchManageCallbacks){
				mCallback.onReturnFormStatisticsResult(callbackId,relevances,columnTitles,formDatas);
			}
		}
	}

	/***
	 ** 根据传入的表单id和搜索关键词搜索表单数据
	 * 
	 * @param callBackId
	 */
	public void queryFormDataByKeyWords(final long callBackId, String formId,
			int pageNo, int pageSize, String keywords,String filterParams) {
		// allData is always true here; keywords are sent only when non-empty, and filterParams
		// must be JSON object text, which is parsed and nested as an object.
		JSONObject jsObject = new JSONObject();

		try {
			jsObject.put("pageNo",pageNo);
			jsObject.put("pageSize",pageSize);
			jsObject.put("formId",formId);
			jsObject.put("allData",true);
			if(!TextUtils.isEmpty(keywords)){
				jsObject.put("keywords", keywords);
			}
			if(!TextUtils.isEmpty(filterParams)) {
				JSONObject js = new JSONObject(filterParams);
				jsObject.put("filterParams",js);
			}
		}catch (Exception e){
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mSearchHistoryService.queryFormDataByKeyWords(jsObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject result) {
				try {
					if (result != null) {
						// isApiHasActionMessage is inherited from BaseManage; when it returns
						// true, listeners get only onApiFinished, with neither a success nor a
						// failure callback.
						if (isApiHasActionMessage("", result)) {
							onApiFinished();
							return;
						}
						// A reply without a page object makes optJSONObject return null, and the
						// resulting exception is reported below as onSearchRelateFormDataFaile.
						JSONArray jArray = result.optJSONObject("page").optJSONArray("result");
						ArrayList<Relevance> relevances = new ArrayList<Relevance>();
						if (jArray != null && jArray.length() > 0) {
							for (int index = 0; index < jArray.length(); index++) {
								JSONObject fObject = jArray.optJSONObject(index);
								Relevance relevance = new Relevance();
								relevance.setTargetName(fObject.optString("name"));
								relevance.setTargetId(fObject.optString("id"));
								// Every row is tagged Module.form, with its name and id taken from
								// the reply.
								relevance.setTargetModule(Module.form);
								relevances.add(relevance);
							}
						}
						if (iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchRelateFormDataSuccess(callBackId, relevances);
							}
						}

					}else{
						// A null reply counts as a failure.
						if(iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchRelateFormDataFaile();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(iSearchManageCallbacks != null) {
						for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
							mCallback.onSearchRelateFormDataFaile();
						}
					}
				}
				// Runs after success, failure or a caught exception, so each reply that passes the
				// action-message check ends with exactly one onApiFinished.
				onApiFinished();
			}
		});
	}
	/**
	 * 获取关联表单数据
	 * @param callbackId
	 * @param formId
	 * @param pageNo
	 */
	public void getRelateFormData(final long callbackId,String formId,int pageNo,int pageSize,String filterParams){
		// Passing empty keywords means the keywords key is left out, so the server returns the
		// unfiltered page.
		queryFormDataByKeyWords(callbackId,formId,pageNo,pageSize,"",filterParams);
	}
	/**
	 * 搜索数据源
	 * @param callbackId
	 * @param pageNo
	 * @param pageSize
	 * @param fieldId
	 * @param keywords
	 * @param isShowMy
	 */
	public void getSearchDataSource(final long callbackId,int pageNo,int pageSize,String fieldId,String keywords,String isShowMy){
		// All arguments go straight into the request as separate parameters; nothing is built or
		// checked locally first.
		mSearchHistoryService.getSearchDataSource(pageNo,pageSize,fieldId,keywords,isShowMy).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						// When a server action message is present, listeners get only
						// onApiFinished.
						if (isApiHasActionMessage("", jsonObject)) {
							onApiFinished();
							return;
						}
						JSONObject tmpJsonObject = jsonObject.optJSONObject("optionPage");
						// A reply missing optionPage.result is reported through
						// onSearchDataSourceFaile rather than as an empty success.
						if (tmpJsonObject != null && tmpJsonObject.optJSONArray("result") != null) {
							JSONArray jArray = tmpJsonObject.optJSONArray("result");
							ArrayList<Relevance> relevances = new ArrayList<Relevance>();
							if (jArray != null && jArray.length() > 0) {
								for (int index = 0; index < jArray.length(); index++) {
									JSONObject fObject = jArray.optJSONObject(index);
									Relevance relevance = new Relevance();
									relevance.setTargetName(fObject.optString("name"));
									relevance.setTargetId(fObject.optString("id"));
									relevance.setTargetModule(Module.dataSource);
									// sourceModule is read from the top level of the reply, so
									// every row in one reply gets the same source module name.
									if(jsonObject.has("sourceModule") && !TextUtils.isEmpty(jsonObject.optString("sourceModule"))){
										relevance.setSourceModuleName(jsonObject.optString("sourceModule"));
									}
									relevances.add(relevance);
								}
							}
							if (iSearchManageCallbacks != null) {
								for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
									mCallback.onSearchDataSourceSuccess(callbackId, relevances);
								}
							}

						}else{
							if(iSearchManageCallbacks != null) {
								for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
									mCallback.onSearchDataSourceFaile();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchDataSourceFaile();
							}
						}
					}
				}
				// Placed outside the null check, so even a null reply ends with onApiFinished,
				// though no success or failure callback is sent for it.
				onApiFinished();
			}
		});
	}
	/**
	 * 搜索表单统计报表
	 * @param callbackId
	 * @param pageNo
	 * @param pageSize
	 * @param formId
	 * @param formModule
	 * @param fieldId
	 * @param targetModule
	 */
	public void getStatisticsFormDataReport(final long callbackId,int pageNo,int pageSize,String formId,Module formModule,String fieldId,Module targetModule){
		// formModule.name() is evaluated before the request is built, so formModule must not be
		// null. The type argument is always "formdata".
		mSearchHistoryService.getSearchStatisticsFormData(pageNo,pageSize,formId,fieldId,"formdata",formModule.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject result) {
				// A null reply returns without any callback, including onApiFinished.
				if(result == null){
					return;
				}
				try{
					LogUtil.i("dataOptionPage",result.toString());
					// Entries under dataOptionPage.result map content to the name and optionId to
					// the id, each tagged with the caller's targetModule. These replies use the
					// same onSearchFormDataSuccess and Faile callbacks as getSearchFormData, so
					// callers must rely on callbackId to tell them apart.
					JSONObject dataOptionObject = result.optJSONObject("dataOptionPage");
					if(dataOptionObject != null && dataOptionObject.optJSONArray("result") != null){
						JSONArray jArray = dataOptionObject.optJSONArray("result");
						ArrayList<Relevance> relevances = new ArrayList<Relevance>();
						for(int i=0;i<jArray.length();i++) {
							JSONObject fObject = jArray.optJSONObject(i);
							Relevance relevance = new Relevance();
							relevance.setTargetName(fObject.optString("content"));
							relevance.setTargetId(fObject.optString("optionId"));
							relevance.setTargetModule(targetModule);
							relevances.add(relevance);
						}
						if(iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchFormDataSuccess(callbackId, relevances);
							}
						}
					}else{
						if(iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchFormDataFaile();
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
					if(iSearchManageCallbacks != null) {
						for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
							mCallback.onSearchFormDataFaile();
						}
					}
				}
				onApiFinished();
			}
		});
	}
	/**
	 * 搜索表单
	 * @param callbackId
	 * @param pageNo
	 * @param pageSize
	 * @param keywords
	 * @param formModule
	 */
	public void getSearchFormData(final long callbackId,int pageNo,int pageSize,String keywords,final Module formModule){
		// Keywords are passed to the service unchanged, including null or empty values.
		mSearchHistoryService.getSearchFormData(pageNo,pageSize,keywords).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject result) {
				if(result == null){
					return;
				}
				try{
					LogUtil.i("data",result.toString());
					// Rows come from formPage.result, with name and id taken directly and each row
					// tagged with the caller's formModule; a missing formPage or result is
					// reported as onSearchFormDataFaile.
					JSONObject dataOptionObject = result.optJSONObject("formPage");
					if(dataOptionObject != null && dataOptionObject.optJSONArray("result") != null){
						JSONArray jArray = dataOptionObject.optJSONArray("result");
						ArrayList<Relevance> relevances = new ArrayList<Relevance>();
						for(int i=0;i<jArray.length();i++) {
							JSONObject fObject = jArray.optJSONObject(i);
							Relevance relevance = new Relevance();
							relevance.setTargetName(fObject.optString("name"));
							relevance.setTargetId(fObject.optString("id"));
							relevance.setTargetModule(formModule);
							relevances.add(relevance);
						}
						if(iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchFormDataSuccess(callbackId, relevances);
							}
						}
					}else{
						if(iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchFormDataFaile();
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
					if(iSearchManageCallbacks != null) {
						for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
							mCallback.onSearchFormDataFaile();
						}
					}
				}
				onApiFinished();
			}
		});

	}
	/**
	 * 搜索表单统计报表
	 * @param callBackId
	 * @param pageNo
	 * @param pageSize
	 * @param formId
	 * @param keywords
	 */
	public void getSearchFormDataReport(final long callBackId,int pageNo,int pageSize,String formId,String keywords){
		// Builds a body such as
		// {"pageNo":1,"pageSize":20,"filter":{"formIds":["F"],"type":"all","keywords":"k"},"order":{"property":"default"},"keywords":"k"}.
		// Keywords go both inside filter and at the top level. On Android a put with a null value
		// removes the key, so null keywords leave both out.
		JSONObject param = new JSONObject();
		try {
			param.put("pageNo", pageNo);
			param.put("pageSize", pageSize);
			List<String> formIds = new ArrayList<String>();
			formIds.add(formId);
			JSONObject filterObject = new JSONObject();
			filterObject.put("formIds",new JSONArray(formIds));
			filterObject.put("type", "all");
			filterObject.put("keywords",keywords);
			param.put("filter",filterObject);

			JSONObject orderObject = new JSONObject();
			orderObject.put("property","default");
			param.put("order",orderObject);

			param.put("keywords",keywords);

		} catch (Exception e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mSearchHistoryService.getSearchFormDataReport(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject result) {
				try{
					// There is no null check before result.toString(); a null reply throws here,
					// and the catch reports it as onSearchFormDataReportFaile.
					LogUtil.i("data",result.toString());
					JSONObject dataOptionObject = result.optJSONObject("page");
					if(dataOptionObject != null && dataOptionObject.optJSONArray("result") != null){
						JSONArray jArray = dataOptionObject.optJSONArray("result");
						ArrayList<Relevance> relevances = new ArrayList<Relevance>();
						for(int i=0;i<jArray.length();i++) {
							JSONObject fObject = jArray.optJSONObject(i);
							Relevance relevance = new Relevance();
							relevance.setTargetName(fObject.optString("name"));
							relevance.setTargetId(fObject.optString("id"));
							// Each page.result row becomes a Relevance tagged
							// Module.formdatareport.
							relevance.setTargetModule(Module.formdatareport);
							relevances.add(relevance);
						}
						if(iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchFormDataReportSuccess(callBackId, relevances);
							}
						}
					}else{
						if(iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchFormDataReportFaile();
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
					if(iSearchManageCallbacks != null) {
						for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
							mCallback.onSearchFormDataReportFaile();
						}
					}
				}
				onApiFinished();
			}
		});
	}

	/**
	 * Refreshes locally stored items from a search reply. Each DomainEntity is copied into a typed
	 * object for task, document, workflow or customer; entities of any other module are skipped.
	 * Each non-empty group is then passed to its module manager together with the same list of
	 * column names. It runs on the main thread, because its caller invokes it from onNext.
	 */
	private void updateLocalModuleInfo(List<DomainEntity> entitys) {

		if (entitys != null && entitys.size() > 0) {

			ArrayList<Task> tasks = new ArrayList<Task>();
			ArrayList<EDocument> documents = new ArrayList<EDocument>();
			ArrayList<Customer> customers = new ArrayList<Customer>();
			ArrayList<FlowRequest> requests = new ArrayList<FlowRequest>();

			for (DomainEntity entity : entitys) {

				// The four branches copy the same eleven properties; only the target class and the
				// module stamped on it differ.
				if (entity.getModule() == Module.task) {

					Task dTask = new Task();
					dTask.setId(entity.getId());
					dTask.setName(entity.getName());
					dTask.setCreator(entity.getCreator());
					dTask.setModule(Module.task);
					dTask.setWatched(entity.isWatched());
					dTask.setFinished(entity.isFinished());
					dTask.setCreateTime(entity.getCreateTime());
					dTask.setOrderTime(entity.getOrderTime());
					dTask.setComment(entity.getComment());
					dTask.setUnread(entity.isUnread());
					dTask.setNewConment(entity.isNewConment());
					tasks.add(dTask);
				} else if (entity.getModule() == Module.document) {

					EDocument dDocument = new EDocument();
					dDocument.setId(entity.getId());
					dDocument.setName(entity.getName());
					dDocument.setCreator(entity.getCreator());
					dDocument.setModule(Module.document);
					dDocument.setWatched(entity.isWatched());
					dDocument.setFinished(entity.isFinished());
					dDocument.setCreateTime(entity.getCreateTime());
					dDocument.setOrderTime(entity.getOrderTime());
					dDocument.setComment(entity.getComment());
					dDocument.setUnread(entity.isUnread());
					dDocument.setNewConment(entity.isNewConment());

					documents.add(dDocument);
				} else if (entity.getModule() == Module.workflow) {

					FlowRequest dFlowRequest = new FlowRequest();
					dFlowRequest.setId(entity.getId());
					dFlowRequest.setName(entity.getName());
					dFlowRequest.setCreator(entity.getCreator());
					dFlowRequest.setModule(Module.workflow);
					dFlowRequest.setWatched(entity.isWatched());
					dFlowRequest.setFinished(entity.isFinished());
					dFlowRequest.setCreateTime(entity.getCreateTime());
					dFlowRequest.setOrderTime(entity.getOrderTime());
					dFlowRequest.setComment(entity.getComment());
					dFlowRequest.setUnread(entity.isUnread());
					dFlowRequest.setNewConment(entity.isNewConment());

					requests.add(dFlowRequest);
				} else if (entity.getModule() == Module.customer) {

					Customer dCustomer = new Customer();
					dCustomer.setId(entity.getId());
					dCustomer.setName(entity.getName());
					dCustomer.setCreator(entity.getCreator());
					dCustomer.setModule(Module.customer);
					dCustomer.setWatched(entity.isWatched());
					dCustomer.setFinished(entity.isFinished());
					dCustomer.setCreateTime(entity.getCreateTime());
					dCustomer.setOrderTime(entity.getOrderTime());
					dCustomer.setComment(entity.getComment());
					dCustomer.setUnread(entity.isUnread());
					dCustomer.setNewConment(entity.isNewConment());

					customers.add(dCustomer);
				}
			}

			// The column-name list given to each manager is the same six names: NAME, CREATOR,
			// CREATE_TIME, ORDER_TIME, UNREAD and NEW_COMMENT.
			if (tasks.size() > 0) {

				List<String> taskfields = new ArrayList<String>();
				taskfields.add("NAME");
				taskfields.add("CREATOR");
				taskfields.add("CREATE_TIME");
				taskfields.add("ORDER_TIME");
				taskfields.add("UNREAD");
				taskfields.add("NEW_COMMENT");

				TaskManage.getInstance(mContext).updateTask(tasks, taskfields);
			}
			if (documents.size() > 0) {
				List<String> documentfields = new ArrayList<String>();
				documentfields.add("NAME");
				documentfields.add("CREATOR");
				documentfields.add("CREATE_TIME");
				documentfields.add("ORDER_TIME");
				documentfields.add("UNREAD");
				documentfields.add("NEW_COMMENT");

				DocumentManage.getInstance(mContext).updateDocument(documents,
						documentfields);
			}
			if (requests.size() > 0) {

				List<String> flowfields = new ArrayList<String>();
				flowfields.add("NAME");
				flowfields.add("CREATOR");
				flowfields.add("CREATE_TIME");
				flowfields.add("ORDER_TIME");
				flowfields.add("UNREAD");
				flowfields.add("NEW_COMMENT");

				WorkflowManage.getInstance(mContext).updateFlowRequest(requests,
						flowfields);
			}
			if (customers.size() > 0) {

				List<String> customerfields = new ArrayList<String>();
				customerfields.add("NAME");
				customerfields.add("CREATOR");
				customerfields.add("CREATE_TIME");
				customerfields.add("ORDER_TIME");
				customerfields.add("UNREAD");
				customerfields.add("NEW_COMMENT");

				CustomerManage.getInstance(mContext).updateCustomer(customers,
						customerfields);
			}
		}
	}

	/**
	 * Convenience form that searches without the unread flag.
	 */
	public void searchKeyword(long callBackId, final String keywords,
			final String creator, final Module module) {
		searchKeyword(callBackId, keywords, creator, module, false);
	}

	// 即将废除的接口
	@Deprecated
	public void searchKeyword(final long callBackId, final String keywords,
			final String creator, final Module module, boolean isUnread) {

		// Always asks for page 1 with up to 1000 rows. module.name() is called before the request
		// starts, so module must not be null.
		mSearchHistoryService.searchKeyword(1,
				1000, keywords, isUnread,
				module.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						Gson gson = new Gson();
						JSONArray jArray = jsonObject.getJSONObject("page").getJSONArray("result");
						// The module chooses which model class Gson builds from page.result and
						// which typed listener callback is used; modules without a case dispatch
						// nothing.
						switch (module) {
							case workflow:

								Type flowListType = new TypeToken<ArrayList<FlowRequest>>() {
								}.getType();
								ArrayList<FlowRequest> flowRequests = gson.fromJson(jArray.toString(), flowListType);

								if (iSearchManageCallbacks != null) {
									for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
										mCallback.onSearchWorkflowSuccess(callBackId,
												keywords, flowRequests);
									}
								}
								break;

							case task:

								Type taskListType = new TypeToken<ArrayList<Task>>() {
								}.getType();
								ArrayList<Task> tasks = gson.fromJson(jArray.toString(),
										taskListType);

								if (iSearchManageCallbacks != null) {
									for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
										mCallback.onSearchTaskSuccess(callBackId,
												keywords, tasks);
									}
								}
								break;

							case document:

								Type documentListType = new TypeToken<ArrayList<EDocument>>() {
								}.getType();
								ArrayList<EDocument> documents = gson.fromJson(jArray.toString(), documentListType);

								if (iSearchManageCallbacks != null) {
									for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
										mCallback.onSearchDocumentSuccess(callBackId,
												keywords, documents);
									}
								}
								break;

							case customer:

								Type customerListType = new TypeToken<ArrayList<Customer>>() {
								}.getType();
								ArrayList<Customer> customers = gson.fromJson(jArray.toString(), customerListType);

								if (iSearchManageCallbacks != null) {
									for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
										mCallback.onSearchCustomerSuccess(callBackId,
												keywords, customers);
									}
								}
								break;

							case mainline:

								Type mainlineListType = new TypeToken<ArrayList<Mainline>>() {
								}.getType();
								ArrayList<Mainline> mainlines = gson.fromJson(jArray.toString(), mainlineListType);

								if (iSearchManageCallbacks != null) {
									for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
										mCallback.onSearchMainlineSuccess(callBackId,
												keywords, mainlines);
									}
								}
								break;

							case calendar:

								Type scheduleListType = new TypeToken<ArrayList<Schedule>>() {
								}.getType();
								ArrayList<Schedule> schedules = gson.fromJson(jArray.toString(), scheduleListType);

								if (iSearchManageCallbacks != null) {
									for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
										mCallback.onSearchScheduleSuccess(callBackId,
												keywords, schedules);
									}
								}
								break;

							case tag:

								Type tagListType = new TypeToken<ArrayList<Tag>>() {
								}.getType();
								ArrayList<Tag> tags = gson.fromJson(jArray.toString(), tagListType);

								if (iSearchManageCallbacks != null) {
									for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
										mCallback
												.onSearchTagSuccess(callBackId, keywords, tags);
									}
								}
								break;
							case saleChance:

								Type businessListType = new TypeToken<ArrayList<BusinessVo>>() {
								}.getType();
								break;
							// For the combined search each row is turned into an UnreadItem on its
							// own; a row without a module key makes getString throw, and the whole
							// reply is dropped by the JSONException catch.
							case all:

								ArrayList<UnreadItem> items = new ArrayList<UnreadItem>();
								for (int i = 0; i < jArray.length(); i++) {
									UnreadItem item = new UnreadItem();
									JSONObject obj = jArray.getJSONObject(i);
									String itemModule = obj.getString("module");
									item = new Gson().fromJson(obj.toString(), UnreadItem.class);

									items.add(item);

								}

								if (iSearchManageCallbacks != null) {
									for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
										mCallback.onSearchUnreadItemSuccess(callBackId,
												keywords, items);
									}
								}
								break;
							default:
								break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Runs for every reply, including a null reply and one whose parsing threw a
				// JSONException.
				onApiFinished();
			}
		});
	}

	/**
	 * Keywords are sent only when non-empty. The module is left out when it is null or Module.all,
	 * so the search is not limited to one module. isUnread adds loadCount=true. Paging is always
	 * sent.
	 */
	public void searchKeywordReturnDomainEntity(final long callBackId, final String keywords,
			final String creator, final Module module, boolean isUnread,final int pageNo,final int pageSize) {
		Map<String,Object> paramMap = new HashMap<String,Object>();
		if (!TextUtils.isEmpty(keywords)){
			paramMap.put("keywords", keywords);
		}
		if(module != null && module != Module.all){
			paramMap.put("module",module.name());
		}
		if(isUnread){
			paramMap.put("loadCount",true);
		}
		paramMap.put("pageNo", pageNo);
		paramMap.put("pageSize", pageSize);

		mSearchHistoryService.searchKeywordReturnDomainEntity(paramMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable throwable) {
				throwable.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				if (jsonObject != null) {
					try {
						Gson gson = new Gson();
						JSONArray jArray = jsonObject.getJSONObject("page").getJSONArray("result");
						Type flowListType = new TypeToken<ArrayList<DomainEntity>>() {
						}.getType();
						// The local task, document, workflow and customer stores are updated
						// before listeners are called, so a listener that reads those stores sees
						// the fresh values.
						ArrayList<DomainEntity> entities = gson.fromJson(jArray.toString(), flowListType);
						updateLocalModuleInfo(entities);
						if (iSearchManageCallbacks != null) {
							for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
								mCallback.onSearchDomainEntitySuccess(callBackId, keywords, entities);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				onApiFinished();
			}
		});
	}

	/**
	 * This overload and the ones after it fill the remaining arguments with null and end in the
	 * full twelve-argument version, which does the work.
	 */
	public void searchReturnDomainEntity(long callBackId,final String keywords, String creator, Module module, boolean isUnread, int pageNo, int pageSize, Constants.LoadDataType type) {
		searchReturnDomainEntity(callBackId,keywords,creator,module,isUnread,pageNo,pageSize, type,null);
	}
	public void searchReturnDomainEntity(long callBackId,final String keywords, String creator, Module module, boolean isUnread, int pageNo, int pageSize, Constants.LoadDataType type, ArrayList<String> selectRelateFormIds) {
		searchReturnDomainEntity(callBackId,keywords,creator,module,isUnread,pageNo,pageSize,type,selectRelateFormIds,null);
	}
	/**
	 * 关联插件搜索接口
	 * @param callBackId 回调id
	 * @param keywords 搜索关键字
	 * @param creator 创建人
	 * @param module 相关搜索模块
	 * @param isUnread 是否查询最新
	 * @param pageNo 当前页数
	 * @param pageSize 每页数量
	 * @param type 查询类型
	 * @param selectRelateFormIds 表单关联数据源id
	 * @param filterStr 高级搜索的过滤条件
	 */
	public void searchReturnDomainEntity(long callBackId,final String keywords, String creator, Module module, boolean isUnread, int pageNo, int pageSize, Constants.LoadDataType type, ArrayList<String> selectRelateFormIds, String filterStr) {
		searchReturnDomainEntity(callBackId,keywords,creator,module,isUnread,pageNo,pageSize,type,selectRelateFormIds,filterStr,null);
	}

	public void searchReturnDomainEntity(long callBackId,final String keywords, String creator, Module module, boolean isUnread, int pageNo, int pageSize, Constants.LoadDataType type, ArrayList<String> selectRelateFormIds, String filterStr, AddParam addParam){
		searchReturnDomainEntity(callBackId,keywords,creator,module,isUnread,pageNo,pageSize,type,selectRelateFormIds,filterStr,addParam,null);
	}
	/**
	 * Routes a relation search by module. Customer, task, document, mainline or belongMainline,
	 * workflow and calendar each get their own body and endpoint; any other module, including
	 * null, falls back to searchKeywordReturnDomainEntity. Paging and keywords are shared by every
	 * branch, and each reply is cached in its module store before or while listeners hear of it.
	 */
	public void searchReturnDomainEntity(long callBackId,final String keywords, String creator, Module module, boolean isUnread, int pageNo, int pageSize, Constants.LoadDataType type, ArrayList<String> selectRelateFormIds, String filterStr, AddParam addParam,FormCommonRelateVo formCommonRelateVo) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the customer branch sends this map; the other branches send the serialized param
		// alone.
		params.put("employeeId", creator);
		CrmSearchParamEntity param = new CrmSearchParamEntity();
		param.setPageNo(pageNo+"");
		param.setPageSize(pageSize+"");
		param.setFilterKeyWords(keywords);
		if(module == Module.belongMainline){
			param.setFilterFlowFilter("todo");
			param.setFilterLoadDataType(Constants.LoadDataType.noShare);
		}else {
			param.setFilterLoadDataType(type);
		}
		//判断是否有高级搜索的过滤条件
		if(!TextUtils.isEmpty(filterStr)){
			param.setFilterParams(filterStr);
		}
		JSONObject jsonParams = null;
		Gson gson = new Gson();

		if (module != null && module ==Module.customer) {
			try {
				// Gson serializes the parameter entity, and the result is then edited as a
				// JSONObject; a JSON error in any step below sends onApiFinished and skips the
				// request.
				jsonParams = new JSONObject(gson.toJson(param));
				//對参数进行改造，用于解析高级搜索拿到的过滤条件参数
				String filterParams = param.getFilterParams();
				if(!TextUtils.isEmpty(filterParams)){
					// When the advanced filter converts to a non-empty conditions array, that
					// array replaces the raw filterParams string in the body.
					JSONArray jsonArray = Utility.formateRelateCustomer(filterParams);
					if(jsonArray != null && jsonArray.length() > 0){
						if(!TextUtils.isEmpty(keywords)){
							JSONObject tmpJsonObject = new JSONObject();
							tmpJsonObject.put("id","name");
							tmpJsonObject.put("type","string");
							tmpJsonObject.put("value",keywords);
						}
						jsonParams.put("conditions",jsonArray);
						jsonParams.remove("filterParams");
					}
				}

				//设置queryAll
				if(formCommonRelateVo != null && !TextUtils.isEmpty(formCommonRelateVo.getIsAllCustomerData())){
					jsonParams.put("queryAll",formCommonRelateVo.getIsAllCustomerData());
				}
				// The whole body travels as one queryStr string next to employeeId.
				params.put("queryStr",jsonParams.toString());
				Log.i("searchRelateParam",jsonParams.toString());
			} catch (Exception e) {
				e.printStackTrace();
				onApiFinished();
				return;
			}
			filterNullValue(params);
			mSearchHistoryService.searchCustomerDomain(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					try {
						if (jsonObject != null) {
							JSONArray jArray = jsonObject.getJSONObject("page").getJSONArray("result");
							Type entitysType = new TypeToken<ArrayList<Customer>>() {
							}.getType();
							final ArrayList<Customer> domainEntitys = gson.fromJson(jArray.toString(), entitysType);
							// The customers are stored on AsyncTask's background executor, while
							// listeners receive the same list at once on the main thread.
							AsyncTask.execute(new Runnable() {
								@Override
								public void run() {
									CustomerManage.getInstance(mContext).insertCustomer(domainEntitys);
								}
							});
							if (iSearchManageCallbacks != null) {
								for (ISearchManageCallback mCallback : iSearchManageCallbacks) {
									mCallback.onSearchCustomerSuccess(callBackId, keywords, domainEntitys);
								}
							}
						}
						// Sent once per reply, including a null reply and after a caught
						// exception.
						onApiFinished();
					} catch (Exception e) {
						e.printStackTrace();
						onApiFinished();
					}
				}
			});
		}else if (module != null && module ==Module.task) {
			if(addParam != null && !TextUtils.isEmpty(addParam.getPrePostType())){
				param.setFilterCorrelateType(addParam.getPrePostType());
				param.setFilterFlowFilter("todo");
				param.setFilterLoadDataType(Constants.LoadDataType.noShare);
			}
			JSONObject jsonObject = null;
			try{
				jsonObject = new JSONObject(gson.toJson(param));
				//獲取過濾條件
				String filterParams = param.getFilterParams();
				if(!TextUtils.isEmpty(filterParams)){
					// Only the advFilter part of the converted filter is copied into the
					// serialized filter object, which then gets type "all". filterParams is
					// removed whenever a filter string was given, even if the conversion returned
					// nothing.
					JSONObject filterObject = Utility.formateRelateTask(filterParams,keywords);
					if(filterObject != null){
						JSONObject tmpFilterObject = jsonObject.optJSONObject("filter");
						if(tmpFilterObject != null){
							if(filterObject.has("advFilter")){
								tmpFilterObject.put("advFilter",filterObject.optJSONObject("advFilter"));
								tmpFilterObject.put("type","all");
							}
						}
					}
					jsonObject.remove("filterParams");
				}
			}catch (JSONException e){
				e.printStackTrace();
				onApiFinished();
				return;
			}
			String mainHost = APIConst.getCommonHost(Module.task);
			// The task endpoint is an absolute URL built from the task module's common host.
			String url = mainHost + "app/tasks/search.json";

			Log.i("searchRelateParam",jsonObject.toString());
			mSearchHistoryService.searchTaskDomain(url,jsonObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					try{
						if(jsonObject != null){
							JSONArray jArray = jsonObject.getJSONObject("page").getJSONArray("result");
							Type entitysType = new TypeToken<ArrayList<Task>>(){}.getType();
							final ArrayList<Task> domainEntitys =  gson.fromJson(jArray.toString(),entitysType);
							// Unlike the customer, document, mainline and workflow branches, the
							// tasks are stored synchronously on the main thread before listeners
							// are called.
							TaskManage.getInstance(mContext).insertTask(domainEntitys);
							if(iSearchManageCallbacks != null){
								for(ISearchManageCallback mCallback : iSearchManageCallbacks){
									mCallback.onSearchTaskSuccess(callBackId,keywords,domainEntitys);
								}
							}
						}
						onApiFinished();
					}catch (Exception e){
						e.printStackTrace();
						onApiFinished();
					}
				}
			});
		}else if(module != null && module == Module.document){
			// The plain document search uses the regular host; a non-empty filter string switches
			// it to the pcSearch endpoint on the document common host below.
			String url = APIConst.getHost(mContext)+ "app/documents/search.json";
			JSONObject documentJsObject = null;
			try{
				documentJsObject = new JSONObject(gson.toJson(param));

				String documentFilterStr = param.getFilterParams();
				if(!TextUtils.isEmpty(documentFilterStr)){
					// A non-empty converted conditions array replaces the raw filterParams string.
					JSONArray filterParams = Utility.formateRelateDocument(documentFilterStr);
					if(filterParams != null && filterParams.length() > 0){
						documentJsObject.put("conditions",filterParams);
						documentJsObject.remove("filterParams");
					}
					if(documentJsObject.has("filter")){
						JSONObject innerFilterObject = documentJsObject.optJSONObject("filter");
						// A document name stored under SELECT_RELATE_DOCUMENT_NAME in
						// CustomDataHolder overrides the keywords inside the filter object, but
						// only when a filter string was given.
						if(innerFilterObject != null && CustomDataHolder.getInstance() != null && CustomDataHolder.getInstance().getData("SELECT_RELATE_DOCUMENT_NAME") != null){
							String selectDocumentName = (String)CustomDataHolder.getInstance().getData("SELECT_RELATE_DOCUMENT_NAME");
							if(!TextUtils.isEmpty(selectDocumentName)){
								innerFilterObject.put("keywords",selectDocumentName);
							}
						}
					}
					url = APIConst.getCommonHost(Module.document)+ "documents/pcSearch.json";
				}
			}catch (JSONException e){
				e.printStackTrace();
				onApiFinished();
				return;
			}

			Log.i("searchRelateParam",documentJsObject.toString());
			mSearchHistoryService.searchDocumentDomain(url,documentJsObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					try{
						if(jsonObject != null){
							// currentDate must be present: getLong throws when it is missing, and
							// the catch then sends only onApiFinished.
							long currentDate = jsonObject.getLong("currentDate");

							JSONArray jArray = jsonObject.getJSONObject("page").getJSONArray("result");
							Type entitysType = new TypeToken<ArrayList<EDocument>>(){}.getType();
							final ArrayList<EDocument> domainEntitys =  gson.fromJson(jArray.toString(),entitysType);
							AsyncTask.execute(new Runnable() {
								@Override
								public void run() {
									DocumentManage.getInstance(mContext).insertDocument(domainEntitys);
								}
							});
							if(iSearchManageCallbacks != null){
								for(ISearchManageCallback mCallback : iSearchManageCallbacks){
									mCallback.onSearchDocumentSuccess(callBackId,keywords,domainEntitys);
								}
							}
						}
						onApiFinished();
					}catch (JSONException e){
						e.printStackTrace();
						onApiFinished();
					}
				}
			});
		}else if (module != null && (module == Module.mainline || module == Module.belongMainline)){//关联主线
			JSONObject mainlineJsObject = null;
			try{
				// A non-null converted filter goes in as mainlineFilter with type "all"; the raw
				// filterParams string is removed whenever one was supplied.
				mainlineJsObject = new JSONObject(gson.toJson(param));

				String mainlineFilterStr = param.getFilterParams();
				if(!TextUtils.isEmpty(mainlineFilterStr)){
					JSONObject filterParams = Utility.formateRelateMainline(mainlineFilterStr);
					if(filterParams != null){
						mainlineJsObject.put("mainlineFilter",filterParams);
						mainlineJsObject.put("type","all");
					}
					mainlineJsObject.remove("filterParams");
				}
			}catch (JSONException e){
				e.printStackTrace();
				onApiFinished();
				return;
			}
			String url = APIConst.getCommonHost(Module.mainline)+"app/mainline/search.json";
			Log.i("searchRelateParam",mainlineJsObject.toString());
			mSearchHistoryService.searchMainLineDomain(url,mainlineJsObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					try{
						if(jsonObject != null){
							// When a server action message is present, only onApiFinished is sent.
							if (isApiHasActionMessage("", jsonObject)) {
								onApiFinished();
								return;
							}
							JSONArray jArray = jsonObject.getJSONObject("page").getJSONArray("result");
							Type entitysType = new TypeToken<ArrayList<Mainline>>() {
							}.getType();
							final ArrayList<Mainline> domainEntitys =  gson.fromJson(jArray.toString(),entitysType);
							if(domainEntitys != null && domainEntitys.size() > 0){
								for(int i=0;i<domainEntitys.size();i++){
									Mainline mainline = domainEntitys.get(i);
									if(mainline != null){
										// Every row is stamped with the requested module, so a
										// belongMainline search yields rows tagged belongMainline
										// rather than mainline.
										mainline.setModule(module);
									}
								}
							}
							AsyncTask.execute(new Runnable() {
								@Override
								public void run() {
									MainlineManage.getInstance(mContext).insertMainline(domainEntitys);
								}
							});
							if(iSearchManageCallbacks != null){
								for(ISearchManageCallback mCallback : iSearchManageCallbacks){
									mCallback.onSearchMainlineSuccess(callBackId,keywords,domainEntitys);
								}
							}
						}
						onApiFinished();
					}catch (JSONException e){
						e.printStackTrace();
						onApiFinished();
					}
				}
			});
		}else if(module != null && module ==Module.workflow){
			JSONObject workflowJsObject = null;
			String url = "";
			try{
				if(selectRelateFormIds != null && selectRelateFormIds.size() > 0){
					param.setFilterFormIds(selectRelateFormIds);
					param.setFilterFlowFilter("todo");
				}
				//增加高级搜索的获取数据
				workflowJsObject = new JSONObject(gson.toJson(param));
				// With an advanced filter the request goes to the flow statistics endpoint: the
				// generic filter and filterParams keys are dropped, module is set to "workflow",
				// and the first selected form id becomes formId.
				if(!TextUtils.isEmpty(filterStr)){
					url = "flowapp/app/flowdatastat/advanceFlowSearch.json";
					workflowJsObject.remove("filterParams");
					workflowJsObject.remove("filter");
					workflowJsObject.put("module","workflow");

					// filterStr must be JSON object text; a parse failure is caught below, sends
					// onApiFinished and skips the request.
					JSONObject tmpObject = new JSONObject(filterStr);

					if(selectRelateFormIds != null && selectRelateFormIds.size() > 0) {
						workflowJsObject.put("formId",selectRelateFormIds.get(0));
					}
					// Each of these filter arrays is copied only when the filter string contains
					// it.
					if(tmpObject.has("filterFormDatas")){
						JSONArray filterFormDatas = tmpObject.optJSONArray("filterFormDatas");
						workflowJsObject.put("filterFormDatas",filterFormDatas);
					}if(tmpObject.has("createTimes")) {
						JSONArray createTimes = tmpObject.optJSONArray("createTimes");
						workflowJsObject.put("createTimes",createTimes);
					}if(tmpObject.has("finishTimes")){
						JSONArray finishTimes = tmpObject.optJSONArray("finishTimes");
						workflowJsObject.put("finishTimes",finishTimes);
					}if(tmpObject.has("types")){
						JSONArray types = tmpObject.optJSONArray("types");
						workflowJsObject.put("types",types);
					}if(tmpObject.has("operators")){
						JSONArray operators = tmpObject.optJSONArray("operators");
						workflowJsObject.put("operators",operators);
					}
					// Keywords become a "like" name condition that is appended to any names array
					// from the filter, or put in a new one. Example: keywords "trip" with no names
					// key gives names [{"term":"like","content":"trip"}].
					JSONObject nameObj = null;
					if(!TextUtils.isEmpty(keywords)) {
						nameObj = new JSONObject();
						nameObj.put("term", "like");
						nameObj.put("content", keywords);
					}
					if(tmpObject.has("names")){
						JSONArray names = tmpObject.optJSONArray("names");
						if(nameObj != null){
							if(names != null && names.length() > 0){
								names.put(nameObj);
							}else{
								names = new JSONArray();
								names.put(nameObj);
							}
						}
						workflowJsObject.put("names",names);
					}else{
						if(nameObj != null){
							JSONArray names = new JSONArray();
							names.put(nameObj);
							workflowJsObject.put("names",names);
						}
					}
				}else{
					// Without an advanced filter the plain workflow search endpoint is used with
					// the serialized body as it is.
					url = "app/workflows/search.json";
				}
			}catch (Exception e){
				e.printStackTrace();
				onApiFinished();
				return;
			}
			Log.i("searchRelateParam",workflowJsObject.toString());
			mSearchHistoryService.searchWorkflowDomain(url,workflowJsObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					try{
						if(jsonObject != null){
							JSONObject tmpObject = null;
							// The list is read from page, or else from flowPage, because the two
							// endpoints wrap results differently; when both are missing the
							// listeners get an empty list as a success.
							if(jsonObject.has("page")) {
								tmpObject = jsonObject.optJSONObject("page");
							}else if(jsonObject.has("flowPage")){
								tmpObject = jsonObject.optJSONObject("flowPage");
							}
							if(tmpObject == null){
								tmpObject = new JSONObject();
							}
							JSONArray jArray = tmpObject.optJSONArray("result");
							if(jArray == null){
								jArray = new JSONArray();
							}
							Type entitysType = new TypeToken<ArrayList<FlowRequest>>(){}.getType();
							final ArrayList<FlowRequest> domainEntitys =  gson.fromJson(jArray.toString(),entitysType);
							AsyncTask.execute(new Runnable() {
								@Override
								public void run() {
									WorkflowManage.getInstance(mContext).insertFlowRequest(domainEntitys);
								}
							});
							if(iSearchManageCallbacks != null){
								for(ISearchManageCallback mCallback : iSearchManageCallbacks){
									mCallback.onSearchWorkflowSuccess(callBackId,keywords,domainEntitys);
								}
							}
						}
						onApiFinished();
					}catch (Exception e){
						e.printStackTrace();
						onApiFinished();
					}
				}
			});
		}
		else if (module != null && module ==Module.calendar) {
			JSONObject calendarParam = null;
			try{
				// The calendar body is the serialized entity without any filter conversion, so a
				// filter string travels as the raw filterParams value.
				calendarParam = new JSONObject(gson.toJson(param));
			}catch (JSONException e){
				e.printStackTrace();
				onApiFinished();
				return;
			}
			mSearchHistoryService.searchScheduleDomain(calendarParam).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable throwable) {
					throwable.printStackTrace();
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					try{
						if(jsonObject != null){
							JSONArray jArray = jsonObject.getJSONObject("page").getJSONArray("result");
							Type entitysType = new TypeToken<ArrayList<Schedule>>(){}.getType();
							final ArrayList<Schedule> domainEntitys =  gson.fromJson(jArray.toString(),entitysType);
							// The schedules are stored synchronously on the main thread before
							// listeners are called.
							ScheduleManage.getInstance(mContext).insertSchedules(domainEntitys);
							if(iSearchManageCallbacks != null){
								for(ISearchManageCallback mCallback : iSearchManageCallbacks){
									mCallback.onSearchScheduleSuccess(callBackId,keywords,domainEntitys);
								}
							}
						}
						onApiFinished();
					}catch (Exception e){
						e.printStackTrace();
						onApiFinished();
					}
				}
			});
		}
		else{
			// The fallback passes isUnread and paging on, so Module.all or null searches every
			// module.
			searchKeywordReturnDomainEntity(callBackId,keywords,creator,module,isUnread,pageNo,pageSize);
		}
	}

	/**
	 * Tells every listener that a request has ended; the search paths call it after success, after
	 * a reported failure, and when building a request body fails.
	 */
	private void onApiFinished() {
		if (iSearchManageCallbacks != null) {
			for (ISearchManageCallback l : iSearchManageCallbacks) {
				l.onApiFinished();
			}
		}
	}

	/**
	 * This and the other overrides below forward directly to the DAO and run on the calling
	 * thread, so callers on the main thread do database work there.
	 */
	@Override
	public long insertSearchHistory(SearchHistory searchHistory) {

		return searchHistoryService.insertSearchHistory(searchHistory);
	}

	@Override
	public void insertSearchHistory(ArrayList<SearchHistory> searchHistorys) {
		searchHistoryService.insertSearchHistory(searchHistorys);
	}

	@Override
	public int updateSearchHistory(SearchHistory searchHistory) {

		return searchHistoryService.updateSearchHistory(searchHistory);
	}

	@Override
	public int deleteSearchHistory(String keywords, String modules) {

		return searchHistoryService.deleteSearchHistory(keywords, modules);
	}

	@Override
	public int deleteSearchHistoryByModule(String modules) {

		return searchHistoryService.deleteSearchHistoryByModule(modules);
	}

	@Override
	public int loadSearchHistoryCount(String modules) {

		return searchHistoryService.loadSearchHistoryCount(modules);
	}

	@Override
	public boolean existSearchHistory(String keywords, String modules) {

		return searchHistoryService.existSearchHistory(keywords, modules);
	}

	@Override
	public ArrayList<SearchHistory> loadAllSearchHistory(String keywords) {

		return searchHistoryService.loadAllSearchHistory(keywords);
	}

	/**
	 * Returns a cold Observable: nothing is read until subscription, then the history is loaded on
	 * the io scheduler and delivered on the main thread. A null module is read with an empty key.
	 * The read goes through the static singleton field rather than this instance.
	 */
	public Observable<ArrayList<SearchHistory>> loadSearchHistory(final Module module) {
		return Observable.create(new Observable.OnSubscribe<ArrayList<SearchHistory>>() {

			@Override
			public void call(Subscriber<? super ArrayList<SearchHistory>> flow) {
				try {
					String key = "";
					if (module != null) {
						key = module.name();
					}
					ArrayList<SearchHistory> data = searchHistoryManage.loadAllSearchHistory(key);
					flow.onNext(data);
				} catch (Exception e) {
					flow.onError(e);
				}
				flow.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Paged read; startRow is a row offset handed to the DAO as given.
	 */
	@Override
	public ArrayList<SearchHistory> loadAllSearchHistory(int startRow,
			int pageSize) {
		return searchHistoryService.loadAllSearchHistory(startRow, pageSize);
	}

	/**
	 * Looks up one entry by keywords and module string.
	 */
	@Override
	public SearchHistory loadSearchHistory(String keywords, String modules) {

		return searchHistoryService.loadSearchHistory(keywords, modules);
	}

	/**
	 * Keyword-only existence check, with no module filter.
	 */
	@Override
	public boolean existSearchHistory(String keywords) {

		return searchHistoryService.existSearchHistory(keywords);
	}


}
