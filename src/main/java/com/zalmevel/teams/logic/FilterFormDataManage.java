/*
 * Rewrites a filter request JSON object in place and hands it to every registered
 * IFilterFormDataCallback through onReturnNewJSONObject, tagged with the caller's callBackId.
 * formatFormJSON and formatWorkflowJSON turn time, name and operator conditions into their final
 * keys and shapes. They keep "constant" items and replace "variable" items with values looked up
 * in Constants.mMapDetail, then pass the object to formateFilterFormdataJSON. That method sorts
 * the filterFormDatas entries into select-type and other lists, and either rebuilds the array at
 * once or sends one option query per field through queryFilterConditoinByIdAndName. It then
 * finishes when the count of replies reaches the count of queries sent. The lists, both counters
 * and mTempObject are instance fields that each format call resets, so the code is built for one
 * request in flight at a time.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.IFilterFormDataCallback;
import com.zalmevel.teams.logic.service.FilterFormDataService;
import com.zalmevel.teams.model.FilterFormDataVo;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.net.RetrofitHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shared manager built on BaseManage; getInstance asks the inherited isNeedReSetup whether the
 * shared instance must be rebuilt.
 */
public class FilterFormDataManage extends BaseManage {
	
	/**
	 * Used in both directions: it parses filterFormDatas entries into FilterFormDataVo and
	 * serializes VOs back into JSONObjects for the final array.
	 */
	private Gson mGson = new Gson(); 
	
	/**
	 * Listeners that receive every result. This is a plain ArrayList, so registering the same
	 * callback twice makes it fire twice per result.
	 */
	private List<IFilterFormDataCallback> mCallbacks;
	
	/**
	 * Instance returned by getInstance; it is replaced whenever isNeedReSetup reports true.
	 */
	private static FilterFormDataManage mFilterFormDataManage;
	
	/**
	 * Retrofit API used only by queryFilterConditoinByIdAndName to fetch field options.
	 */
	private FilterFormDataService mFilterFormDataService;
	
	//包含需要进一步处理的字段的vo集合
	private ArrayList<FilterFormDataVo> mSelectFilterDataVoList = new ArrayList<FilterFormDataVo>();
	
	//不需要进一步处理的字段的vo集合
	private ArrayList<FilterFormDataVo> mNoneSelectFilterDataVoList = new ArrayList<FilterFormDataVo>();
	
	//包含数据选项的字段的vo集合
	private ArrayList<FilterFormDataVo> mSelectVoList = new ArrayList<FilterFormDataVo>();
	
	//记录在解析filterFormDatas包含的特定字段时的次数
	private int mQueryFieldOptionCount = 0;
	
	/**
	 * Double-checked creation under the class lock. A new instance is built on first use and again
	 * whenever the current one reports that it needs a reset, which also drops its registered
	 * callbacks.
	 */
	public static FilterFormDataManage getInstance(Context context) {
		if (mFilterFormDataManage == null || mFilterFormDataManage.isNeedReSetup()) {
			synchronized (FilterFormDataManage.class) {
				if (mFilterFormDataManage == null
						|| mFilterFormDataManage.isNeedReSetup()) {
					mFilterFormDataManage = new FilterFormDataManage(context);
				}
			}
		}
		return mFilterFormDataManage;
	}
	
	public FilterFormDataManage(Context context){
		
		// Passes the caller's context on to BaseManage; the reassignment below affects only the
		// local parameter.
		super(context);
		
		context = context
				.getApplicationContext();
		
		mFilterFormDataService = RetrofitHelper.createApi(FilterFormDataService.class);
		
		// Starts with no listeners, so results produced before regFilterFormDataManageListener is
		// called reach nobody.
		mCallbacks = new ArrayList<IFilterFormDataCallback>();
	}
	
	public void regFilterFormDataManageListener(IFilterFormDataCallback callback)
	{
		// Appends the callback; the same callback is not checked for before adding.
		mCallbacks.add(callback);
	};
	
    public void unRegFilterFormDataManageListener(IFilterFormDataCallback callback)
	{
		// ArrayList.remove drops only the first matching registration.
		mCallbacks.remove(callback);
	}
	
	//待处理的表单JSONObject
	private JSONObject mTempObject;
	
	//记录在解析表单过程中，筛选特定字段的次数，以便该字段已经得到正确处理后才返回
	private int mQueryFieldOptionTotalCount = 0;
	
	/**
	 * 
	 * @param tempJsonObj 源JSONObject
	 * 
	 * 解析formJSONObject，将解析到的源数据转换成新的数据对象；比如，将源数据中createTimes重新赋值；names数组里面的源数据也要重新赋值；将operators中选项内容重新赋值
	 */
	public void formatFormJSON(long callBackId,JSONObject tempJsonObj){
		
		// Any exception in the rewrite, including a null item inside one of the arrays, ends here.
		// Listeners then receive the object as far as it was modified.
		try {
			// Both counters are reset before each request, because queryFilterConditoinByIdAndName
			// compares them to decide when every field reply has arrived.
			mQueryFieldOptionCount = 0;
			mQueryFieldOptionTotalCount = 0;
			if(tempJsonObj != null){
				
				// Builds a new createTimes array. Each "constant" item is copied unchanged, and
				// each "variable" item becomes {term, content} with content taken from the detail
				// named by sourceFile.
				if(tempJsonObj.has("createTimes")){
					
					JSONArray tempJsonArray = tempJsonObj.optJSONArray("createTimes");
					
					if(tempJsonArray != null && tempJsonArray.length() > 0){
						
						JSONObject tempjson;
						
						JSONArray mJsonArray = new JSONArray();
						
						String tempStr;
						
						for(int i = 0;i < tempJsonArray.length();i++){
							
							tempjson = tempJsonArray.optJSONObject(i);
							
							// optJSONObject returns null for a non-object item, and the call here
							// then throws into the catch below.
							tempStr = tempjson.optString("sourceType");
							
							if(!TextUtils.isEmpty(tempStr)){
								
								//如果createTimes中含有constant，那么直接过滤即可
								if(tempStr.equals("constant")){
									
									mJsonArray.put(tempjson);
									
								}else if(tempStr.equals("variable")){	//当createTimes是变量时，需要进一步解析
									
									String ty_val = tempjson.optString("sourceFile");
									
									if(!TextUtils.isEmpty(ty_val)){
										
										FormDataDetail mFormDataDetail = getFormDataDetailById(ty_val);
										
										// A variable item whose detail is missing or has empty
										// content is dropped. Items with any other sourceType are
										// dropped as well.
										if(mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getContent())){
											
											JSONObject mJsonObj = new JSONObject();
											
											mJsonObj.put("term", tempjson.optString("term"));
											mJsonObj.put("content", mFormDataDetail.getContent());
											
											mJsonArray.put(mJsonObj);
										}
									}
									
								}
							}
						}
						
						// The array is replaced only when the original had items; an empty
						// createTimes array is left untouched.
						tempJsonObj.remove("createTimes");
						tempJsonObj.put("createTimes", mJsonArray);
					}
					
				}
				
				// Same rules as createTimes: constants are copied, variables are resolved to
				// {term, content}, and unresolved items are dropped.
				if(tempJsonObj.has("names")){
					
					JSONArray tempJsonArray = tempJsonObj.optJSONArray("names");
					
					if(tempJsonArray != null && tempJsonArray.length() > 0){
						
						JSONObject tempjson;
						
						JSONArray mJsonArray = new JSONArray();
						
						String tempStr;
						
						for(int i = 0;i < tempJsonArray.length();i++){
							
							tempjson = tempJsonArray.optJSONObject(i);
							
							tempStr = tempjson.optString("sourceType");
							
							if(!TextUtils.isEmpty(tempStr)){
								
								if(tempStr.equals("constant")){
									
									mJsonArray.put(tempjson);
									
								}else if(tempStr.equals("variable")){
									
									String ty_val = tempjson.optString("sourceFile");
									
									if(!TextUtils.isEmpty(ty_val)){
										
										FormDataDetail mFormDataDetail = getFormDataDetailById(ty_val);
										
										if(mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getContent())){
											
											JSONObject mJsonObj = new JSONObject();
											
											mJsonObj.put("term", tempjson.optString("term"));
											mJsonObj.put("content", mFormDataDetail.getContent());
											
											mJsonArray.put(mJsonObj);
										}
									}
								}
							}
						}
						
						tempJsonObj.remove("names");
						tempJsonObj.put("names", mJsonArray);
					}
				}
				
				JSONObject tempjson;
				
				String sourceType;
				
				// Operators resolve to option ids instead of text. A variable item becomes {term,
				// ids}, where ids lists every non-empty optionId of the referenced detail.
				if(tempJsonObj.has("operators")){
					
					JSONArray tempJsonArray = tempJsonObj.optJSONArray("operators");
					
					if(tempJsonArray != null && tempJsonArray.length() > 0){
						
						JSONArray mJsonArray = new JSONArray();
						
						JSONObject mJsonObject = null;
						
						String ty_val = null;
						
						FormDataDetail mFormDataDetail = null;
						
						for(int i = 0;i < tempJsonArray.length();i++){
							
							tempjson = tempJsonArray.optJSONObject(i);
							
							if(tempjson != null){
								
								sourceType = tempjson.optString("sourceType");
								
								// optString returns "" rather than null for a missing key, so this
								// equals check cannot throw. Null items are skipped by the check
								// above.
								if(sourceType.equals("constant")){
									
									mJsonArray.put(tempjson);
			
								}else if(sourceType.equals("variable")){
									
									ty_val = tempjson.optString("sourceFile");
									
									if(!TextUtils.isEmpty(ty_val)){
										
										mFormDataDetail = getFormDataDetailById(ty_val);
										
										JSONArray mDataOptionJsonArray = new JSONArray();
										
										// The item is dropped when the detail has no data options.
										// If every option has an empty id, the item is still kept,
										// with an empty ids array.
										if(mFormDataDetail != null && mFormDataDetail.getDataOptions() != null && mFormDataDetail.getDataOptions().size() > 0){
											
											for(int j = 0;j < mFormDataDetail.getDataOptions().size();j ++){
												
												FormDataOption mTempFormDataOption = mFormDataDetail.getDataOptions().get(j);
												
												if(mTempFormDataOption != null && !TextUtils.isEmpty(mTempFormDataOption.getOptionId())){
													
													mDataOptionJsonArray.put(mTempFormDataOption.getOptionId());
												}
											}
											
											mJsonObject = new JSONObject();
											
											mJsonObject.put("term",tempjson.optString("term"));
											mJsonObject.put("ids",mDataOptionJsonArray);
											
											mJsonArray.put(mJsonObject);
										}
									}
								}
							}
						}
						
						tempJsonObj.remove("operators");
						tempJsonObj.put("operators", mJsonArray);
					}
				}
				
				// Kept so that the asynchronous query replies can write the final filterFormDatas
				// into this same object after this method has returned.
				mTempObject = tempJsonObj;
				
				// The filterFormDatas step runs last, so that it sees the already rewritten time,
				// name and operator arrays.
				formateFilterFormdataJSON(callBackId,tempJsonObj);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if(mCallbacks != null){
				
				for (IFilterFormDataCallback callback : mCallbacks) {
					// The same object is delivered on failure, so listeners cannot tell a partial
					// rewrite from a complete one.
					callback.onReturnNewJSONObject(callBackId,tempJsonObj);
				}
			}
		}
	}
	
	/**
	 * 解析workflowJSONObject
	 */
	public void formatWorkflowJSON(long callBackId,JSONObject work_JSONObject){
		
		try {
			
			// Reset for the same reason as in formatFormJSON; the workflow path shares the
			// counters and lists.
			mQueryFieldOptionCount = 0;
			mQueryFieldOptionTotalCount = 0;
			
			if(work_JSONObject != null){
				
				// flowSubmitTimes is converted by formateDateJSONArray and stored under
				// createTimes. An empty array keeps its original key.
				if(work_JSONObject.has("flowSubmitTimes")){
					
					JSONArray mJsonArray = work_JSONObject.optJSONArray("flowSubmitTimes");
					
					if(mJsonArray != null && mJsonArray.length() > 0){
						
						JSONArray newJsonArray = formateDateJSONArray(mJsonArray);
						
						work_JSONObject.remove("flowSubmitTimes");
						work_JSONObject.put("createTimes", newJsonArray);
					}
				}
				
				// flowFinishTime becomes finishTimes in the same way; an empty array is not
				// renamed.
				if(work_JSONObject.has("flowFinishTime")){
					
					JSONArray mJsonArray = work_JSONObject.optJSONArray("flowFinishTime");
					
					if(mJsonArray != null && mJsonArray.length() > 0){
						
						JSONArray newJsonArray = formateDateJSONArray(mJsonArray);
						
						work_JSONObject.remove("flowFinishTime");
						work_JSONObject.put("finishTimes", newJsonArray);
					}
				}
				
				JSONArray mTypeJsonArray;
				
				JSONObject tempjson;
				
				// flowNames becomes names. Each item is rebuilt instead of copied, so that its
				// term can be remapped.
				if(work_JSONObject.has("flowNames")){
					
					JSONArray mJsonArray = work_JSONObject.optJSONArray("flowNames");
					
					if(mJsonArray != null && mJsonArray.length() > 0){
						
						mTypeJsonArray = new JSONArray();
						
						String sourceType;
						
						for(int i = 0;i < mJsonArray.length();i ++ ){
							
							tempjson = mJsonArray.optJSONObject(i);
							
							if(tempjson != null){
								
								sourceType = tempjson.optString("sourceType");
								
								if(!TextUtils.isEmpty(sourceType)){
									
									if(sourceType.equals("constant")){
										
										JSONObject newTempjson = new JSONObject();
										
										newTempjson.put("content", tempjson.optString("content"));
										
										String ty_val = tempjson.optString("term");
										
										// "eq" becomes "like" and "neq" stays "neq". Any other
										// term leaves the key out of the new item.
										if(!TextUtils.isEmpty(ty_val)){
											
											if(ty_val.equals("eq")){
												
												newTempjson.put("term", "like");
												
											}else if(ty_val.equals("neq")){
												
												newTempjson.put("term", "neq");
											}
										}
										
										mTypeJsonArray.put(newTempjson);
										
									}else if(sourceType.equals("variable")){
										
										JSONObject newTempjson = new JSONObject();
										
										String ty_val = tempjson.optString("term");
										
										if(!TextUtils.isEmpty(ty_val)){
											
											if(ty_val.equals("eq")){
												
												newTempjson.put("term", "like");
											}else if(ty_val.equals("neq")){
												
												newTempjson.put("term", "neq");
											}
										}
										
										String sourceFile;
										
										sourceFile = tempjson.optString("sourceFile");
										
										// A variable item needs only a non-empty sourceFile to be
										// kept. If its detail has no content, it is added with a
										// term but no content.
										if(!TextUtils.isEmpty(sourceFile)){
											
											FormDataDetail mFormDataDetail = getFormDataDetailById(sourceFile);
											
											if(mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getContent())){
												
												newTempjson.put("content", mFormDataDetail.getContent());
												
											}
											mTypeJsonArray.put(newTempjson);
										}
									}
								}
				
							}
							
						}
						
						work_JSONObject.remove("flowNames");
						work_JSONObject.put("names", mTypeJsonArray);
						
					}
				}
				
				// Items are copied one by one, unchanged, into a new types array.
				if(work_JSONObject.has("flowStatuss")){
					
					JSONArray typeJsonArray = work_JSONObject.optJSONArray("flowStatuss");
					
					if(typeJsonArray != null && typeJsonArray.length() > 0){
						
						mTypeJsonArray = new JSONArray();
						
						for(int i = 0;i < typeJsonArray.length(); i++){
							
							tempjson = typeJsonArray.optJSONObject(i);
							
							mTypeJsonArray.put(tempjson);
						}
						
						work_JSONObject.remove("flowStatuss");
						work_JSONObject.put("types", mTypeJsonArray);
					}
				}
				
				// Same resolution as the form operators: a variable item becomes {term, ids} from
				// the referenced detail's option ids, and the result is stored under operators.
				if(work_JSONObject.has("flowOperators")){
					
					JSONArray mJsonArray = work_JSONObject.optJSONArray("flowOperators");
					
					if(mJsonArray != null && mJsonArray.length() > 0){
						
						mTypeJsonArray = new JSONArray();
						
						String sourceType;
						
						String sourceFile;
						
						JSONArray sDataOptionJsonArray;
						
						JSONObject mTempJsonObject;
						
						FormDataDetail mFormDataDetail;
						
						for(int i = 0;i < mJsonArray.length();i ++ ){
							
							tempjson = mJsonArray.optJSONObject(i);
							
							if(tempjson != null){
								
								sourceType = tempjson.optString("sourceType");
								
								if(sourceType.equals("constant")){
									
									mTypeJsonArray.put(tempjson);
									
								}else if(sourceType.equals("variable")){
									
									sourceFile = tempjson.optString("sourceFile");
									
									if(!TextUtils.isEmpty(sourceFile)){
										
										sDataOptionJsonArray = new JSONArray();
										
										mFormDataDetail = getFormDataDetailById(sourceFile);
										
										if(mFormDataDetail != null && mFormDataDetail.getDataOptions() != null && mFormDataDetail.getDataOptions().size() > 0){
											
											for(int j = 0;j < mFormDataDetail.getDataOptions().size();j ++){
												
												FormDataOption mTempFormDataOption = mFormDataDetail.getDataOptions().get(j);
												
												if(mTempFormDataOption != null && !TextUtils.isEmpty(mTempFormDataOption.getOptionId())){
													
													sDataOptionJsonArray.put(mTempFormDataOption.getOptionId());
												}
											}
											
											mTempJsonObject = new JSONObject();
											
											mTempJsonObject.put("term",tempjson.optString("term"));
											mTempJsonObject.put("ids",sDataOptionJsonArray);
											
											mTypeJsonArray.put(mTempJsonObject);
										}
									}
								}
							}
						}
						
						work_JSONObject.remove("flowOperators");
						work_JSONObject.put("operators", mTypeJsonArray);
					}
				}
				
				// Like the form path, the reply handler writes the final result into this object.
				mTempObject = work_JSONObject;
				
				formateFilterFormdataJSON(callBackId,work_JSONObject);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if (mCallbacks != null) {
				
				for (IFilterFormDataCallback callback : mCallbacks) {
					callback.onReturnNewJSONObject(callBackId,work_JSONObject);
				}
			}
		}
	}
	
	/**
	 * 
	 * 解析FilterFormDatasJSONArray
	 * 
	 * 
	 * @param jsonObject 待处理的jsonobject
	 */
	private void formateFilterFormdataJSON(long callBackId,JSONObject jsonObject){
		
		// Any exception here, for example a null entry in filterFormDatas failing at toString,
		// sends the object to listeners in its current state.
		try {
			
			JSONObject tempObject;
			
			if(jsonObject.has("filterFormDatas")){
				
				// Cleared only when filterFormDatas is present. Without the key, the lists keep
				// the entries from the previous request.
				mSelectFilterDataVoList.clear();
				mNoneSelectFilterDataVoList.clear();
				mSelectVoList.clear();
				
				JSONArray tempJsonArray = jsonObject.optJSONArray("filterFormDatas");
				
				if(tempJsonArray != null && tempJsonArray.length() > 0){
					
					FilterFormDataVo mFilterFormDataVo;
					
					for(int i = 0;i < tempJsonArray.length();i ++){
						
						tempObject = tempJsonArray.optJSONObject(i);
						
						// Each entry is round-tripped through its JSON text, so that the VO fields
						// are filled by Gson's field mapping.
						mFilterFormDataVo = mGson.fromJson(tempObject.toString(), FilterFormDataVo.class);
						
						if(mFilterFormDataVo != null && !TextUtils.isEmpty(mFilterFormDataVo.getSourceType())){
							
							// A variable entry is placed only when com_key, sourceFile and the
							// detail map are all present. Otherwise it falls through and goes into
							// neither list.
							if(mFilterFormDataVo.getSourceType().equals("variable")){
								
								if(!TextUtils.isEmpty(mFilterFormDataVo.getCom_key()) && Constants.mMapDetail != null && !TextUtils.isEmpty(mFilterFormDataVo.getSourceFile())){
									
									FormDataDetail mFormDataDetail;
									
									if(!TextUtils.isEmpty(mFilterFormDataVo.getCom_key()) && mFilterFormDataVo.getCom_key().equals("ComboSelect")){
										
										// A ComboSelect entry is matched against every detail in
										// the map by comboSelectFieldId, not by key. Each matching
										// detail with content or options adds its own copy to the
										// select list, and the parsed entry itself is not added.
										for(Map.Entry<String, FormDataDetail> entry : Constants.mMapDetail.entrySet()) {
										    
											mFormDataDetail = entry.getValue();
											
											if(mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getComboSelectFieldId()) && mFilterFormDataVo.getSourceFile().equals(mFormDataDetail.getComboSelectFieldId())){
												
												if(!TextUtils.isEmpty(mFormDataDetail.getContent()) || (mFormDataDetail.getDataOptions() != null && mFormDataDetail.getDataOptions().size() > 0)){
													
													mFilterFormDataVo.setComboSelectNumber(mFormDataDetail.getComboSelectNumber());
													mFilterFormDataVo.setTemplateId(mFormDataDetail.getTempateId());
													
													// The copy carries the comboSelectNumber and
													// templateId of that particular detail. Two matching
													// details therefore yield two select entries with
													// different numbers.
													FilterFormDataVo mFilterFormData = new FilterFormDataVo();
													
													mFilterFormData.setComboSelectNumber(mFormDataDetail.getComboSelectNumber());
													mFilterFormData.setTemplateId(mFormDataDetail.getTempateId());
													
													mFilterFormData.setCom_key(mFilterFormDataVo.getCom_key());
													mFilterFormData.setFieldId(mFilterFormDataVo.getFieldId());
													mFilterFormData.setTerm(mFilterFormDataVo.getTerm());
													mFilterFormData.setSelectIds(mFilterFormDataVo.getSelectIds());
													mFilterFormData.setSourceFile(mFilterFormDataVo.getSourceFile());
													mFilterFormData.setSourceType(mFilterFormDataVo.getSourceType());
													
													mSelectFilterDataVoList.add(mFilterFormData);
												}
											}
										}
									}else{
										
										// Other variable entries are looked up directly by
										// sourceFile. When the detail has neither content nor
										// options, the entry is dropped.
										mFormDataDetail = Constants.mMapDetail.get(mFilterFormDataVo.getSourceFile());
										
										if(mFormDataDetail != null && (!TextUtils.isEmpty(mFormDataDetail.getContent()) || (mFormDataDetail.getDataOptions() != null && mFormDataDetail.getDataOptions().size() > 0))){
											
											// Option-based components need their ids resolved and
											// go to the select list; every other component goes to
											// the none-select list.
											if(mFilterFormDataVo.getCom_key().equals("CheckBox") 
													|| mFilterFormDataVo.getCom_key().equals("RadioBox") 
													|| mFilterFormDataVo.getCom_key().equals("Select") 
													|| mFilterFormDataVo.getCom_key().equals("ComboSelect")
													|| mFilterFormDataVo.getCom_key().equals("ImageRadioBox")
													|| mFilterFormDataVo.getCom_key().equals("ImageCheckBox")){
												
												mSelectFilterDataVoList.add(mFilterFormDataVo);
												
											}else{
												
												mNoneSelectFilterDataVoList.add(mFilterFormDataVo);
											}
										}
									}
								}
							}else{
								
								// Non-variable entries, such as constants, go straight to the
								// none-select list.
								mNoneSelectFilterDataVoList.add(mFilterFormDataVo);
							}
						}else{
							
							// An entry with no sourceType is also treated as needing no further
							// work.
							mNoneSelectFilterDataVoList.add(mFilterFormDataVo);
						}
					}
					
					// When nothing needs an option query, the result is finished here. The entries
					// that need no query are converted by Utility.getFilterFormDataParam, or an
					// empty array is stored when there are none.
					if(mSelectFilterDataVoList.size() == 0){
						
						if(mNoneSelectFilterDataVoList.size() > 0){
							
							JSONArray filterFormDatasJSONArray = Utility.getFilterFormDataParam(mNoneSelectFilterDataVoList,Constants.mMapDetail);
							
							if(filterFormDatasJSONArray != null){
								
								jsonObject.put("filterFormDatas", filterFormDatasJSONArray);
							}
							
							if(mCallbacks != null){
								for (IFilterFormDataCallback callback : mCallbacks) {
									callback.onReturnNewJSONObject(callBackId,jsonObject);
								}
							}
							
						}else{
							
							jsonObject.put("filterFormDatas", new JSONArray());
							
							if(mCallbacks != null){
								for (IFilterFormDataCallback callback : mCallbacks) {
									callback.onReturnNewJSONObject(callBackId,jsonObject);
								}
							}
						}
						
					}else{
						
						// Converting the select entries yields one JSON object per field. The loop
						// below decides from each object whether a query is needed.
						JSONArray filterFormDatasJSONArray = Utility.getFilterFormDataParam(mSelectFilterDataVoList,Constants.mMapDetail);
						
						if(filterFormDatasJSONArray != null && filterFormDatasJSONArray.length() > 0){
							
							int fieldSize = filterFormDatasJSONArray.length();
							
							JSONObject mTempJsonObject;
							
							// The total starts at the number of fields and is lowered once for
							// each field that needs no query, including fields with an empty
							// fieldId.
							mQueryFieldOptionTotalCount = fieldSize;
							
							for(int i = 0;i < fieldSize; i ++){
								
								mTempJsonObject = filterFormDatasJSONArray.optJSONObject(i);
								
								FilterFormDataVo mTempFilterFormData = mGson.fromJson(mTempJsonObject.toString(), FilterFormDataVo.class);
								
								if(mTempFilterFormData != null && !TextUtils.isEmpty(mTempFilterFormData.getFieldId())){
									
									if(TextUtils.isEmpty(mTempFilterFormData.getTemplateId())){
										
										if(mTempFilterFormData.getCom_key().equals("ComboSelect")){
											
											// For a ComboSelect field without a templateId, the
											// field queried is the one chosen from selectIds by
											// comboSelectNumber. For example, selectIds [a, b, c]
											// with number 1 queries b, and getIds supplies the
											// names to match.
											String mComboSelectFieldId = mTempFilterFormData.getSelectIds().get(mTempFilterFormData.getComboSelectNumber());
											
											queryFilterConditoinByIdAndName(callBackId,mComboSelectFieldId,mTempFilterFormData.getIds());
											
										}else{
											
											queryFilterConditoinByIdAndName(callBackId,mTempFilterFormData.getFieldId(),mTempFilterFormData.getIds());
										}
									}else{
										
										// Entries that carry a templateId are not queried, so the
										// number of replies to wait for drops by one.
										mQueryFieldOptionTotalCount -- ;
									}
								}else{
									
									mQueryFieldOptionTotalCount -- ;
								}
							}
							
							// This covers the case where no query was sent. For example, with two
							// fields that both carry a templateId, the total falls from 2 to 0,
							// which equals the reset reply count, and the result is assembled here
							// instead of in a reply.
							if(mQueryFieldOptionTotalCount == mQueryFieldOptionCount){
								
								JSONArray noneSelectJSONArray = Utility.getFilterFormDataParam(mNoneSelectFilterDataVoList,Constants.mMapDetail);
								
								if(noneSelectJSONArray != null){
									
									for(int i = 0;i < filterFormDatasJSONArray.length(); i ++){
										
										// The none-select entries come first and the select
										// entries are appended after them. If conversion returns
										// null, only the select entries are stored.
										noneSelectJSONArray.put(filterFormDatasJSONArray.opt(i));
									}
									
									filterFormDatasJSONArray = noneSelectJSONArray;
								}
								
								if(filterFormDatasJSONArray != null){
									
									jsonObject.put("filterFormDatas", filterFormDatasJSONArray);
								}
								
								if(mCallbacks != null){
									for (IFilterFormDataCallback callback : mCallbacks) {
										callback.onReturnNewJSONObject(callBackId,jsonObject);
									}
								}
							}
						}else{
							
							// Conversion of the select entries came back empty, so only the
							// none-select entries are stored and the result goes out at once.
							JSONArray mfilterFormDatasJSONArray = Utility.getFilterFormDataParam(mNoneSelectFilterDataVoList,Constants.mMapDetail);
							
							if(mfilterFormDatasJSONArray != null){
								
								jsonObject.put("filterFormDatas", mfilterFormDatasJSONArray);
							}
							
							if(mCallbacks != null){
								for (IFilterFormDataCallback callback : mCallbacks) {
									callback.onReturnNewJSONObject(callBackId,jsonObject);
								}
							}
						}
					}
				}else{
					
					// An empty filterFormDatas array is delivered as it is.
					if(mCallbacks != null){
						for (IFilterFormDataCallback callback : mCallbacks) {
							callback.onReturnNewJSONObject(callBackId,jsonObject);
						}
					}
				}
			}else{
				
				// Without filterFormDatas, only the earlier time, name and operator rewrites
				// apply.
				if(mCallbacks != null){
					for (IFilterFormDataCallback callback : mCallbacks) {
						callback.onReturnNewJSONObject(callBackId,jsonObject);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if(mCallbacks != null){
				for (IFilterFormDataCallback callback : mCallbacks) {
					callback.onReturnNewJSONObject(callBackId,jsonObject);
				}
			}
		}
	}

	/**
	 * 
	 * @param callBackId 
	 * @param mId
	 * @param mNames
	 * 
	 * 使用fieldId作为参数，在根据names字段内容，查询对应的选项内容
	 */
	public void queryFilterConditoinByIdAndName(final long callBackId,final String mId,final ArrayList<String> mNames){
		
		// Request body: fieldId always, plus names and module "workflow" only when names are
		// given.
		final JSONObject mJOSNJSONObject = new JSONObject();
		
		try{
			
			mJOSNJSONObject.put("fieldId", mId);
			
			if(mNames != null && mNames.size() > 0){
				
				JSONArray mJSONArray = new JSONArray();
				
				for(int i = 0;i < mNames.size(); i++){
					
					mJSONArray.put(mNames.get(i));
				}
				
				mJOSNJSONObject.put("names", mJSONArray);
				
				mJOSNJSONObject.put("module", "workflow");
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			// Returning here sends no query, so no reply will increment mQueryFieldOptionCount for
			// this field.
			return ;
		}
		
		
		// The request runs on the io scheduler and the reply is handled on the Android main
		// thread, so all updates to the lists and counters happen there.
		mFilterFormDataService.queryFilterConditionByIdAndName(mJOSNJSONObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable error) {
						
						error.printStackTrace();
						
						onNext(new JSONObject());
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						
						// The error path passes an empty object here as well, so this null check
						// only guards direct null replies.
						if(jsonObject != null){
							
							try {
								
								ArrayList<String> filterMIds = new ArrayList<String>();
								ArrayList<String> filterMNames = new ArrayList<String>();
								
								if(jsonObject.has("fieldOptions")){
									
									JSONArray tempJSONArray = jsonObject.optJSONArray("fieldOptions");
									
									if(tempJSONArray != null && tempJSONArray.length() > 0){
										
										JSONObject tempJsonObject;
										
										for(int i = 0;i < tempJSONArray.length(); i++){
											
											tempJsonObject = tempJSONArray.optJSONObject(i);
											
											if(tempJsonObject != null){
												
												// optString gives "" for a missing id or name; ids
												// and names are collected in parallel, and only the
												// ids are used below.
												filterMIds.add(tempJsonObject.optString("id"));
												filterMNames.add(tempJsonObject.optString("name"));
											}
										}
									}
								}
								
								try{
									
									// Every reply advances this count. onError passes an empty
									// reply here, so a failed query leaves its field without ids.
									mQueryFieldOptionCount ++;
									
									FilterFormDataVo mFilterFormDataSelected = null;
									
									// Matches the reply to the select entries by field id. Every
									// ComboSelect entry whose chosen selectId equals mId receives
									// the ids.
									for(int i = 0; i < mSelectFilterDataVoList.size(); i ++){
										
										mFilterFormDataSelected = mSelectFilterDataVoList.get(i);
										
										if(mFilterFormDataSelected != null && !TextUtils.isEmpty(mFilterFormDataSelected.getCom_key()) && mFilterFormDataSelected.getCom_key().equals("ComboSelect")){
											
											// Same index rule as the query side: the selectId at
											// comboSelectNumber is the field that was queried for
											// this entry.
											String selectMId = mFilterFormDataSelected.getSelectIds().get(mFilterFormDataSelected.getComboSelectNumber());
											
											if(!TextUtils.isEmpty(selectMId) && selectMId.equals(mId)){
												
												ArrayList<FilterFormDataVo> mTempList = new ArrayList<FilterFormDataVo>();
												
												FilterFormDataVo mSonData = new FilterFormDataVo();
												
												mSonData.setComponentKey("Select");
												mSonData.setFieldId(mId);
												mSonData.setIds(filterMIds);
												
												mTempList.add(mSonData);
												
												// For a ComboSelect entry, the ids go into a single
												// "Select" child, and the entry's own ids are left
												// as they are.
												mFilterFormDataSelected.setChildren(mTempList);
												
											}
										}else if(mFilterFormDataSelected != null && !TextUtils.isEmpty(mFilterFormDataSelected.getFieldId()) 
												&& !TextUtils.isEmpty(mId) && mId.equals(mFilterFormDataSelected.getFieldId())){
											
											mFilterFormDataSelected.setIds(filterMIds);
											// Only the first non-combo entry with this fieldId is
											// updated, and the loop stops there, so later entries
											// are not examined.
											break;
										}
									}
									
									// The none-select list is converted again and replaced on each
									// reply. It is left unchanged when the conversion comes back
									// null or empty.
									if(mNoneSelectFilterDataVoList.size() > 0){
										
										JSONArray filterFormDatasJSONArray = Utility.getFilterFormDataParam(mNoneSelectFilterDataVoList,Constants.mMapDetail);
										
										if(filterFormDatasJSONArray != null && filterFormDatasJSONArray.length() > 0){
											
											mNoneSelectFilterDataVoList.clear();
											
											JSONObject mTempJsonObject;
											
											FilterFormDataVo mTempFilterFormData;
											
											for(int i = 0;i < filterFormDatasJSONArray.length();i ++ ){
												
												mTempJsonObject = filterFormDatasJSONArray.optJSONObject(i);
												
												mTempFilterFormData = mGson.fromJson(mTempJsonObject.toString(), FilterFormDataVo.class);
												
												if(mTempFilterFormData != null){
													
													mNoneSelectFilterDataVoList.add(mTempFilterFormData);
												}
											}
										}
									}
									
									// Only the reply that brings the count up to the expected
									// total builds and sends the result. For example, with a total
									// of 3, the first two replies only store ids and the third
									// assembles the array.
									if(mQueryFieldOptionCount == mQueryFieldOptionTotalCount){
										
										ArrayList<FilterFormDataVo> allFilterFormDataList = new ArrayList<FilterFormDataVo>();
										
										allFilterFormDataList.addAll(mNoneSelectFilterDataVoList);
										allFilterFormDataList.addAll(mSelectFilterDataVoList);
										
										JSONArray filterFormDatasJSONArray = new JSONArray();
										
										FilterFormDataVo mTemFilterFormDataVo;
										
										for(int i = 0;i < allFilterFormDataList.size();i ++){
											
											mTemFilterFormDataVo = allFilterFormDataList.get(i);
											
											// Entries with no ids, no content and no endContent
											// are dropped. A select entry whose query returned no
											// options is therefore left out.
											if(mTemFilterFormDataVo != null && ((mTemFilterFormDataVo.getIds() != null && mTemFilterFormDataVo.getIds().size() > 0) || !TextUtils.isEmpty(mTemFilterFormDataVo.getContent()) || !TextUtils.isEmpty(mTemFilterFormDataVo.getEndontent()))){
												
												filterFormDatasJSONArray.put(new JSONObject(mGson.toJson(mTemFilterFormDataVo)));
											}
										}
										
										// The result goes into the object saved by the last format
										// call, not into the reply object.
										if(mTempObject != null){
											
											mTempObject.put("filterFormDatas", filterFormDatasJSONArray);
											
											if (mCallbacks != null) {
												for (IFilterFormDataCallback callback : mCallbacks) {
													callback.onReturnNewJSONObject(callBackId,mTempObject);
												}
											}
										}
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * 
	 * @param mTempJSONArray datetimeJSONArray
	 * @return 具体时间格式的datetimeJSONArray
	 * 对flowSubmitTimes和flowFinishTime字段的值进行解析
	 */
	private JSONArray formateDateJSONArray(JSONArray mTempJSONArray){
		
		// Returns the converted items. An exception partway through returns only the items
		// converted before it.
		JSONArray newJSONArray = new JSONArray();
		
		try{
			
			if(mTempJSONArray != null && mTempJSONArray.length() > 0){
				
				JSONObject newJsonObject;
				
				JSONObject tempJsonObj;
				
				String sourceType;
				
				for(int i = 0;i < mTempJSONArray.length();i ++){
					
					tempJsonObj = mTempJSONArray.optJSONObject(i);
					
					if(tempJsonObj != null){
						
						// A preset range: content is today's date as yyyy-MM-dd, in the default
						// time zone.
						if(tempJsonObj.has("selectedOption")){
							
							String selectedOption = tempJsonObj.optString("selectedOption");
							
							String mContentText = "";
							
							String mEndContentText = "";
							
							Calendar calendar = Calendar.getInstance();
							SimpleDateFormat dateFormat = new  SimpleDateFormat("yyyy-MM-dd");
							mContentText = dateFormat.format(calendar.getTime());
							
							if(!TextUtils.isEmpty(selectedOption)){
								
								// "three_day-no" sets endContent to 3 days after today, and the
								// next two options to 7 and 30 days. Any other option gives
								// content only, with no endContent.
								if(selectedOption.equals("three_day-no")){
									
									calendar.add(Calendar.DAY_OF_MONTH, 3);
									mEndContentText = dateFormat.format(calendar.getTime());
									
								}else if(selectedOption.equals("one-weak-no")){
									
									calendar.add(Calendar.DAY_OF_MONTH, 7);
									mEndContentText = dateFormat.format(calendar.getTime());
									
								}else if(selectedOption.equals("one-mounth-no")){
									
									// This adds a fixed count of 30 days, not a calendar month.
									calendar.add(Calendar.DAY_OF_MONTH, 30);
									mEndContentText = dateFormat.format(calendar.getTime());
								}
							}
							
							newJsonObject = new JSONObject();
							
							if(!TextUtils.isEmpty(mContentText)){
								
								newJsonObject.put("content", mContentText); 
							}
							
							if(!TextUtils.isEmpty(mEndContentText)){
								
								newJsonObject.put("endContent", mEndContentText); 
							}
							
							newJSONArray.put(newJsonObject); 
							
						}else{
							
							sourceType = tempJsonObj.optString("sourceType");
							
							if(!TextUtils.isEmpty(sourceType)){
								
								if(sourceType.equals("constant")){
									
									newJsonObject = new JSONObject();
									
									// A constant item keeps content and endContent only where they
									// exist. An item with neither is still added as an empty
									// object.
									if(tempJsonObj.has("content")){
										
										newJsonObject.put("content", tempJsonObj.optString("content"));
									}
									
									if(tempJsonObj.has("endContent")){
										
										newJsonObject.put("endContent", tempJsonObj.optString("endContent"));
									}
									
									newJSONArray.put(newJsonObject);
									
								}else if(sourceType.equals("variable")){
									
									String sourceFile = tempJsonObj.optString("sourceFile");
									
									if(!TextUtils.isEmpty(sourceFile)){
										
										FormDataDetail mFormDataDetail = getFormDataDetailById(sourceFile);
										
										// A variable item yields only a content value taken from
										// the referenced detail, and it is dropped when that
										// content is empty.
										if(mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getContent())){
											
											newJsonObject = new JSONObject();
											
											newJsonObject.put("content", mFormDataDetail.getContent());
											
											newJSONArray.put(newJsonObject);
										}
									}
								}
							}
						}
					}
				}
			}
			
		}catch (Exception e) {
			// The exception is logged but not rethrown, so callers always receive an array,
			// possibly empty.
			e.printStackTrace();
		}
		
		return newJSONArray;
	}
	
	/**
	 * 
	 * @param mId 查询的字段id
	 * @return 查询到的字段值，如果查询不到，则返回null
	 */
	private FormDataDetail getFormDataDetailById(String mId){
		
		FormDataDetail mFormDataDetail = null;
		
		// Returns null both when the shared detail map is missing and when the id is empty or has
		// no entry in the map.
		if(Constants.mMapDetail != null && !TextUtils.isEmpty(mId)){
			
			mFormDataDetail = Constants.mMapDetail.get(mId);
		}
		
		return mFormDataDetail;
	}
	
}
