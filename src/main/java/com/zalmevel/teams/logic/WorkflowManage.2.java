package com.zalmevel.teams.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.FlowMenuVo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.WorkflowAdSearchParam;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 工作流数据管理类
 * 
 */
public class WorkflowManage extends BaseManage implements IFlowRequestService,
		IFlowOperationService, IFlowStepService, IFormInfoService,
		IFieldInfoService, IFieldValueService, IFormService,
		IFlowSequenceService, IStepService, IFormCategoryService {

	private WorkflowService mWorkflowService;
	private Gson mGson;

	/**
	 * Every registered listener receives every result; callBackId is passed back unchanged so
	 * results can be matched to the call that asked for them. Each use checks for null, so the
	 * list may be absent.
	 */
	private List<IFlowManageCallback> flowManageCallbacks;

	/**
	 * Work runs on the io scheduler and listeners are called on the main thread. Network errors
	 * only print the stack trace, so listeners get no callback for them; the same holds for every
	 * request in this class.
	 */
	public void deleteAdvCondition(final long callBackId, String conditionId) {
		if (TextUtils.isEmpty(conditionId))
			return;
		mWorkflowService.deleteAdvConditon(conditionId)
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
					public void onNext(JSONObject j) {
						if (j != null) {
							try {
								if (j.has("actionMsg")) {
									JSONObject actionMsg = j
											.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson()
											.fromJson(actionMsg.toString(),
													ActionMessage.class);
									// A non-zero code reports failure. An actionMsg with code 0
									// produces no callback at all; only a response without
									// actionMsg counts as success.
									if (actionMessage != null
											&& actionMessage.getCode() != 0) {
										if (flowManageCallbacks != null) {
											for (IFlowManageCallback icb : flowManageCallbacks) {
												icb.onDeleteAdvanceSearchCondition(
														callBackId, false);
											}
										}
									}
								} else {
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback icb : flowManageCallbacks) {
											icb.onDeleteAdvanceSearchCondition(
													callBackId, true);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void queryAdvCondition(final long callBackId, String conditionId) {
		if (TextUtils.isEmpty(conditionId))
			return;
		mWorkflowService.queryAdvConditon(conditionId)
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
					public void onNext(JSONObject j) {
						try {

							if (j != null && j.has("formDataQuerys")) {
								JSONArray querys = j
										.optJSONArray("formDataQuerys");
								if (querys != null && querys.length() > 0) {
									// Only the first match is used. If that entry is not an
									// object, listeners still get an empty condition object; with
									// no matches they get nothing.
									JSONObject queryo = querys.optJSONObject(0);
									AdvanceSearchCommonConditionVo adv = new AdvanceSearchCommonConditionVo();
									if (queryo != null) {
										adv.setId(queryo.optString("id"));
										adv.setName(queryo.optString("name"));
										adv.setContent(queryo
												.optString("content"));
									}
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback icb : flowManageCallbacks) {
											icb.onQueryAdvConditionById(
													callBackId, adv);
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

	public void queryAllAdvCondition(final long callBackId, String module) {

		// module is passed through without an emptiness check, unlike conditionId in the
		// single-condition calls.
		mWorkflowService.queryAllAdvConditon(module)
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
					public void onNext(JSONObject j) {
						try {
							if (j != null) {
								if (j.has("actionMsg")) {
									JSONObject actionMsg = j
											.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson()
											.fromJson(actionMsg.toString(),
													ActionMessage.class);
									if (actionMessage != null
											&& actionMessage.getCode() != 0) {
										if (flowManageCallbacks != null) {
											for (IFlowManageCallback icb : flowManageCallbacks) {
												icb.onQueryAllAdvConditionsFaile(
														callBackId);
											}
										}
									}
								} else {
									// A success response without "formDataQuerys" still reports
									// success, with an empty list.
									ArrayList<AdvanceSearchCommonConditionVo> conditions = new ArrayList<AdvanceSearchCommonConditionVo>();
									if (j.has("formDataQuerys")) {
										JSONArray querys = j
												.optJSONArray("formDataQuerys");
										if (querys != null && querys.length() > 0) {
											for (int i = 0; i < querys.length(); i++) {
												JSONObject queryo = querys
														.optJSONObject(i);
												if (queryo != null) {
													AdvanceSearchCommonConditionVo adv = new AdvanceSearchCommonConditionVo();
													adv.setContent(queryo
															.optString("content"));
													adv.setName(queryo
															.optString("name"));
													adv.setId(queryo
															.optString("id"));
													// creatorId is set only when "creator" is an object
													// that has an "id".
													if (queryo.has("creator")) {
														JSONObject creatorObj = queryo
																.optJSONObject("creator");
														if (creatorObj != null
																&& creatorObj
																		.has("id")) {
															adv.setCreatorId(creatorObj
																	.optString("id"));
														}
													}
													conditions.add(adv);
												}
											}
										}
									}

									if (flowManageCallbacks != null) {
										for (IFlowManageCallback icb : flowManageCallbacks) {
											icb.onQueryAllAdvConditionsSuccess(
													callBackId, conditions);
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

	public void queryWorkflowAllAdvCondition(final long callBackId,
			Module module) {

		JSONObject o = null;
		try {
			o = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("module",module);

            o.put("formDataQuery", param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mWorkflowService.queryWorkflowAdSearchAllConditions(o)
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
					public void onNext(JSONObject j) {

						if (j != null) {
							try {
								if (j.has("actionMsg")) {
									JSONObject actionMsg = j
											.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson()
											.fromJson(actionMsg.toString(),
													ActionMessage.class);
									if (actionMessage != null
											&& actionMessage.getCode() != 0) {
										if (flowManageCallbacks != null) {
											for (IFlowManageCallback icb : flowManageCallbacks) {
												icb.onQueryAllAdvConditionsFaile(
														callBackId);
											}
										}
									}
								} else if (j != null
										&& j.has("formDataQuerys")) {
									// Unlike queryAllAdvCondition this maps the array with Gson.
									// If "formDataQuerys" is present but not an array, querys is
									// null, toString throws, and the catch below swallows it
									// without a callback.
									JSONArray querys = j
											.optJSONArray("formDataQuerys");

									Type type = new TypeToken<ArrayList<AdvanceSearchCommonConditionVo>>() {
									}.getType();
									ArrayList<AdvanceSearchCommonConditionVo> formDataQuerys = mGson
											.fromJson(querys.toString(), type);
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback icb : flowManageCallbacks) {
											icb.onQueryAllAdvConditionsSuccess(
													callBackId, formDataQuerys);
										}
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	// 是否存在该名字的过滤条件
	public void queryWorkflowConditionIsExist(final long callBackId,
			Module module, String advName) {

		JSONObject o = null;
		try {
			o = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("module",module);
            param.put("name",advName);

            o.put("formDataQuery", param);
            // module is sent both inside the query and as sourceModule.
            o.put("sourceModule",module);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mWorkflowService.queryWorkflowAdSearchConditionIsExist(o)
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
					public void onNext(JSONObject j) {

						if (j != null) {
							try {
								if (j.has("actionMsg")) {
									JSONObject actionMsg = j
											.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson()
											.fromJson(actionMsg.toString(),
													ActionMessage.class);
									if (actionMessage != null
											&& actionMessage.getCode() != 0) {
										if (flowManageCallbacks != null) {
											for (IFlowManageCallback icb : flowManageCallbacks) {
												// Failure of the existence check is reported through
												// the same callback as a failed list query.
												icb.onQueryAllAdvConditionsFaile(
														callBackId);
											}
										}
									}
								} else {
									boolean isExit = false;
									String existQueryId = "";
									if (j != null && j.has("formDataQuerys")) {
										JSONArray querys = j
												.optJSONArray("formDataQuerys");

										if (querys != null
												&& querys.length() > 0) {
											// Any match means the name exists; existQueryId comes
											// from the first match and stays empty when that entry
											// has no "id".
											isExit = true;
											JSONObject obj = querys
													.optJSONObject(0);
											if (obj != null
													&& obj.has("id"))
												existQueryId = obj
														.optString("id");
										}
									}
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback icb : flowManageCallbacks) {
											icb.onExistAdvanceSearchCondition(
													callBackId, isExit,
                                                    existQueryId);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 获取工作流下面的节点数据
	 * 
	 * @param callBackId
     * @param formId
     */
	public void queryWorkflowSteps(final long callBackId, String formId) {
		JSONObject o = null;
		try {
			o = new JSONObject();
			o.put("formId", formId);
			o.put("keywords", "");
			// Only the first page of up to 10 steps with no keyword filter is requested.
			o.put("pageNo", 1);
			o.put("pageSize", 10);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mWorkflowService.queryWorkflowSteps(o).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject j) {

						try {
							// No callback when "flowSteps" is missing.
							if (j != null && j.has("flowSteps")) {
								JSONArray flowStepsObj = j
										.optJSONArray("flowSteps");
								Type type = new TypeToken<ArrayList<FlowStep>>() {
								}.getType();
								ArrayList<FlowStep> steps = mGson.fromJson(
										flowStepsObj.toString(), type);
								if (flowManageCallbacks != null) {
									for (IFlowManageCallback icb : flowManageCallbacks) {
										icb.onReturnFlowSteps(callBackId, steps);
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
	 * 保存高级搜索高级过滤条件
	 * */
	public void saveWorkflowAdvCondition(final long callBackId, String filterName,
			String row, String content, String formId) {
		if (TextUtils.isEmpty(filterName))
			return;

		// An empty row is allowed; only null is rejected. formId is not checked.
		if (row == null)
			return;

		if (TextUtils.isEmpty(content))
			return;

		JSONObject o = null;
		try {
			o = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("content",content);
            param.put("formId",formId);
            // row is sent both as the query's module and as sourceModule.
            param.put("module",row);
            param.put("name",filterName);
            o.put("formDataQuery", param);
            o.put("sourceModule",row);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mWorkflowService.saveWorkflowAdSearchConditions(o)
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
					public void onNext(JSONObject j) {

						if (j != null) {
							try {
								if (j.has("actionMsg")) {
									JSONObject actionMsg = j
											.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson()
											.fromJson(actionMsg.toString(),
													ActionMessage.class);
									// Same rule as deletion: a non-zero code reports false, code 0
									// sends nothing, and a response without actionMsg reports
									// true.
									if (actionMessage != null
											&& actionMessage.getCode() != 0) {
										if (flowManageCallbacks != null) {
											for (IFlowManageCallback icb : flowManageCallbacks) {
												icb.onSaveAdvanceSearchCondition(
														callBackId, false);
											}
										}
									}
								} else {
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback icb : flowManageCallbacks) {
											icb.onSaveAdvanceSearchCondition(
													callBackId, true);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/***********************************************************************
	 * 获取菜单栏信息
	 * */
	public void queryFlowMenus(final long callBackId, String userId) {
		Map<String, Object> param = new HashMap<String, Object>();
		// An empty userId returns before any request, and no listener is called.
		if (TextUtils.isEmpty(userId))
			return;
		param.put("userId", userId);
		mWorkflowService.queryFlowMenus(param).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject j) {

						if (j != null) {
							try {
								Gson gson = new Gson();
								ArrayList<FlowMenuVo> FlowMenuVoList = new ArrayList<FlowMenuVo>();
								Map<String, FlowMenuVo> flowMenuVoMap = new HashMap<String, FlowMenuVo>();
								JSONArray jsonArray = j
										.optJSONArray("flowMenus");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject menuObj = jsonArray
												.optJSONObject(i);
										FlowMenuVo vo = gson.fromJson(
												menuObj.toString(),
												FlowMenuVo.class);
										// Menus without a menuType are left out of both the list
										// and the map.
										if (vo != null
												&& !TextUtils.isEmpty(vo
														.getMenuType())) {
											// Query menus are keyed by id and all others by
											// menuType, so two non-query menus of the same type
											// keep only the later one in the map while both stay
											// in the list.
											if (vo.getMenuType().equals("query"))
												flowMenuVoMap
														.put(vo.getId(), vo);
											else
												flowMenuVoMap.put(
														vo.getMenuType(), vo);
											FlowMenuVoList.add(vo);
										}
									}
								}
								if (flowManageCallbacks != null) {
									for (IFlowManageCallback icb : flowManageCallbacks) {
										icb.onReturnFlowMenuVoList(callBackId,
												FlowMenuVoList, flowMenuVoMap);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	 /**
     * 处理json数据，将ids中的对象替换为其id字符串
     * */
    private JSONObject dealWithObject(String field,JSONObject j){
        // Only arrays of objects under field are converted. An entry that is not an object throws
        // inside the loop, the catch ends the pass there, and j is returned with the earlier
        // entries already converted.
        try{
            if(j.has(field)){
                JSONArray labels_jsonArray = j.optJSONArray(field);
                    if(labels_jsonArray != null && labels_jsonArray.length() > 0){
                        for (int i =0;i < labels_jsonArray.length();i++){
                            JSONObject jsonObject2 = labels_jsonArray.optJSONObject(i);
                            // Elements of "ids" that are not objects are dropped, and an object
                            // without "id" contributes an empty string. An empty or missing "ids"
                            // array is left unchanged.
                            if(jsonObject2.has("ids")){
                                JSONArray ids_jsonArray = jsonObject2.optJSONArray("ids");
                                if(ids_jsonArray != null && ids_jsonArray.length() > 0){
                                    JSONArray jsonArray = new JSONArray();
                                    for (int j1 = 0;j1 < ids_jsonArray.length();j1++){
                                        JSONObject jsonObject3 = ids_jsonArray.optJSONObject(j1);
                                        if(jsonObject3 != null){
                                            jsonArray.put(jsonObject3.optString("id"));
                                        }
                                    }
                                    jsonObject2.put("ids",jsonArray);
                                }
                            }
                            // Only the first element of "children" is converted; later children
                            // keep their object ids.
                            if(jsonObject2.has("children")){
                                JSONArray ids_jsonArray = jsonObject2.optJSONArray("children");
                                if(ids_jsonArray != null && ids_jsonArray.length() > 0){
                                    JSONObject jsonObject1 = ids_jsonArray.optJSONObject(0);
                                    if(jsonObject1.has("ids")){
                                        JSONArray ids_jsonArray1 = jsonObject1.optJSONArray("ids");
                                        if(ids_jsonArray1 != null && ids_jsonArray1.length() > 0){
                                            JSONArray jsonArray = new JSONArray();
                                            for (int j1 = 0;j1 < ids_jsonArray1.length();j1++){
                                                JSONObject jsonObject3 = ids_jsonArray1.optJSONObject(j1);
                                                if(jsonObject3 != null){
                                                    jsonArray.put(jsonObject3.optString("id"));
                                                }
                                            }
                                            jsonObject1.put("ids",jsonArray);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
        }catch (Exception e){
            e.printStackTrace();
        }
        return j;
    }

	/*************************************************
	 * 按条件搜索工作流，包括创建时间，类型
	 * 
	 */
	public void adSearchWorkflow(final long callBackId, WorkflowAdSearchParam param) {

		Gson gson = new Gson();
		JSONObject body = null;
		try {
			// Each dealWithObject call changes and returns the same object, converting the "ids"
			// arrays under one key, so the nesting order does not matter. Keys absent from the
			// serialized param are left as they are. For example {"ids":[{"id":"7"},{"id":"9"}]}
			// becomes {"ids":["7","9"]}.
			body = dealWithObject("filterFormDatas",dealWithObject("flowCurrentSteps",dealWithObject("departments",dealWithObject("operators",dealWithObject("personalTags",dealWithObject("publicTags",dealWithObject("types",dealWithObject("finishTimes",dealWithObject("createTimes",dealWithObject("name",new JSONObject(gson.toJson(param))))))))))));
			// Set after the conversion so the request always carries the workflow module,
			// replacing any module value taken from param.
			body.put("module", Module.workflow);
		} catch (Exception e) {
			e.printStackTrace();
			// Building the body failed, so no request is sent; onApiFinished is called here and no
			// listener is notified.
			onApiFinished();
			return;
		}

		mWorkflowService.adSearchWorkflow(body).subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject j) {
						if (j != null) {
							try {
								// Listeners hear nothing when the response has no "flowPage"
								// object; with a page but no results they get an empty list.
								JSONObject flowPage = j.optJSONObject("flowPage");
								if(flowPage != null){
									JSONArray result = flowPage.optJSONArray("result");
									ArrayList<FlowRequest> list = new ArrayList<FlowRequest>();
									if (result != null && result.length() > 0) {
										for (int i = 0; i < result.length(); i++) {
											JSONObject ob = result.optJSONObject(i);
											if(ob != null){
												FlowRequest item = gson.fromJson(ob.toString(), FlowRequest.class);
												if(item != null){
													list.add(item);
												}
											}
										}
									}

									if (flowManageCallbacks != null) {
										for (IFlowManageCallback icb : flowManageCallbacks) {
											// Only the list is filled; the first and third
											// arguments are always null here.
											icb.onGetWorkflowListByFilterSuccess(null, list, null, callBackId);
										}
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
