package com.zalmevel.teams.logic;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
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
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.OrderFormDataParam;
import com.zalmevel.teams.model.QueryFormDataStaParam;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.UnFinishParams;
import com.zalmevel.teams.model.UnFinishThingsVo;
import com.zalmevel.teams.model.WorkflowCopyParam;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.QueryRelateEntityParam;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.model.form.RelateFields;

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
 * Runs workflow and form requests on the io scheduler and delivers results on the main thread to
 * every registered IFlowManageCallback. A null callback list means results are silently dropped,
 * and onError only prints the stack trace, so listeners never hear of transport failures.
 */
public class WorkflowManage extends BaseManage implements
		IFlowRequestService, IFlowOperationService, IFlowStepService,
		IFormInfoService, IFieldInfoService, IFieldValueService, IFormService,
		IFlowSequenceService, IStepService, IFormCategoryService {

	private WorkflowService mWorkflowService;
	private BaseFilterFormDataCallback filterFormDataCallback;
	private FilterFormDataManage mFilterFormDataManage;
	/**
	 * These three fields are overwritten on every queryScanInfoDetail call, so only the latest
	 * scan's values are held.
	 */
	private String mTempScanInfo;
	private FormCommonRelateVo mTempFormCommonRelateVo;
	private long mTempCallbackId;
	private List<IFlowManageCallback> flowManageCallbacks;

	/**
	 * Serializes params with Gson and re-parses the result into a JSONObject. currentStepId is
	 * added only when currentId is non-empty. If conversion fails, onApiFinished runs and no
	 * request is sent.
	 */
	public void ccWorkflow(final long callBackId, WorkflowCopyParam params,
			String currentId) {
		JSONObject jsonObj = null;
		try {

			Gson gson = new Gson();
			String gsonStr = gson.toJson(params);
			jsonObj = new JSONObject(gsonStr);
			if (!TextUtils.isEmpty(currentId)) {
				jsonObj.put("currentStepId", currentId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mWorkflowService.ccWorkflow(jsonObj)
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
					public void onNext(JSONObject t) {
						if (t != null) {
							try {
								// Failure is decided only by whether an "actionMsg" key is
								// present, whatever its content. code falls back to 0 when absent.
								if (t.has("actionMsg")) {
									JSONObject actionMsg = t
											.optJSONObject("actionMsg");
									String actionStr = actionMsg
											.optString("message");
									int actionCode = actionMsg.optInt("code");
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback callback : flowManageCallbacks) {
											callback.onWorkflowCCFaile(
													callBackId, actionStr,
													actionCode);
										}
									}
								} else {
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback callback : flowManageCallbacks) {
											callback.onWorkflowCCSuccess(callBackId);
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
	 * Same request and response handling as ccWorkflow, reported through the instruction callbacks
	 * instead of the CC ones.
	 */
	public void instructionWorkflow(final long callBackId,
			WorkflowCopyParam params, String currentId) {
		JSONObject jsonObj = null;
		try {

			Gson gson = new Gson();
			String gsonStr = gson.toJson(params);
			jsonObj = new JSONObject(gsonStr);
			if (!TextUtils.isEmpty(currentId)) {
				jsonObj.put("currentStepId", currentId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}
		mWorkflowService.instructionWorkflow(jsonObj)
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
					public void onNext(JSONObject t) {
						if (t != null) {
							try {
								if (t.has("actionMsg")) {
									JSONObject actionMsg = t
											.optJSONObject("actionMsg");
									String actionStr = actionMsg
											.optString("message");
									int actionCode = actionMsg.optInt("code");
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback callback : flowManageCallbacks) {
											callback.onWorkflowInstructionFaile(
													callBackId, actionStr,
													actionCode);
										}
									}
								} else {
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback callback : flowManageCallbacks) {
											callback.onWorkflowInstructionSuccess(callBackId);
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
	 * Has two paths. If param already carries filter params, they go to mFilterFormDataManage
	 * under filterFormDataCallback's id, and this callback id is not used. Otherwise an
	 * exact-match filter is built from the scan text.
	 */
	public void queryScanInfoDetail(long mCallbackId, String scanInfo,
			FormCommonRelateVo param) {
		String filterFormData = param.getFilterParams();
		this.mTempScanInfo = scanInfo;
		this.mTempFormCommonRelateVo = param;
		this.mTempCallbackId = mCallbackId;
		JSONObject json;
		try {
			if (!TextUtils.isEmpty(filterFormData)) {
				json = new JSONObject(filterFormData);
				mFilterFormDataManage.formatFormJSON(
						filterFormDataCallback.getCallbackId(), json);
				return;
			} else {

				// Builds
				// {"filterFormDatas":[{"componentKey":"Text","content":scanInfo,"term":"eq","fieldId":scanField}]}.
				JSONArray array = new JSONArray();
				JSONObject scanJson = new JSONObject();
				scanJson.put("componentKey", "Text");
				scanJson.put("content", scanInfo);
				scanJson.put("term", "eq");
				scanJson.put("fieldId", param.getScanField());
				array.put(scanJson);
				json = new JSONObject();
				json.put("filterFormDatas", array);

				// This writes back into the caller's object, so calling again with the same param
				// takes the first branch instead of rebuilding the filter.
				param.setFilterParams(json.toString());

				queryFormDataStatListData(mCallbackId,
						formatQueryParam(param), param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always requests page 1 with a page size of 100, so a scan lookup sees at most 100 rows.
	 */
	public QueryFormDataStaParam formatQueryParam(FormCommonRelateVo param) {
		QueryFormDataStaParam result = new QueryFormDataStaParam();
		result.setFormId(param.getSformId());
		result.setPageNo(1);
		result.setPageSize(100);
		// Ordering is added only when both property and direction are non-empty. For example,
		// property "name" and direction "asc" become the single content "name asc".
		if (param.getOrderContent() != null
				&& !TextUtils.isEmpty(param.getOrderContent().getDirection())
				&& !TextUtils.isEmpty(param.getOrderContent().getProperty())) {
			List<OrderFormDataParam> orderForm = new ArrayList<OrderFormDataParam>();
			OrderFormDataParam orderFormData = new OrderFormDataParam();
			orderFormData.setContent(param.getOrderContent().getProperty()
					+ " " + param.getOrderContent().getDirection());
			orderForm.add(orderFormData);

			result.setOrderFormDatas(orderForm);
		}

		result.setFiltStr(param.getFilterParams());
		result.setAllData(param.isAllFormData());
		result.setFormFields(param.getColumnFields());
		return result;
	}

	/**
	 * Optional keys are added only when present: keywords and filterParams when their strings are
	 * non-empty, and columnFields and orderFormDatas when their lists are non-empty. A filter
	 * string that is not valid JSON aborts the whole request through onApiFinished.
	 */
	public void queryFormDataStatListData(final long callbackId,
			QueryFormDataStaParam param,
			final FormCommonRelateVo formCommonRelateVo) {
		JSONObject jsonobJect = new JSONObject();
		try {
			jsonobJect.put("pageNo", param.getPageNo());
			jsonobJect.put("pageSize", param.getPageSize());
			jsonobJect.put("formId", param.getFormId());
			jsonobJect.put("allData", param.isAllData());
			if (!TextUtils.isEmpty(param.getKeywords())) {
				jsonobJect.put("keywords", param.getKeywords());
			}
			if (param.getFormFields() != null
					&& param.getFormFields().size() > 0) {
				JSONArray formFieldsArray = new JSONArray(
						param.getFormFields());
				jsonobJect.put("columnFields", formFieldsArray);
			}

			if (param.getOrderFormDatas() != null
					&& param.getOrderFormDatas().size() > 0) {
				JSONArray orderArray = new JSONArray();
				for (int i = 0; i < param.getOrderFormDatas().size(); i++) {
					JSONObject orderFormObject = new JSONObject();
					orderFormObject.put("content", param.getOrderFormDatas()
							.get(i).getContent());
					orderArray.put(orderFormObject);
				}
				jsonobJect.put("orderFormDatas", orderArray);
			}

			if (!TextUtils.isEmpty(param.getFiltStr())) {
				JSONObject filtObject = new JSONObject(param.getFiltStr());
				jsonobJect.put("filterParams", filtObject);

				Log.i("SearchfilterParams", filtObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}

		mWorkflowService
				.queryFormDataStatList(jsonobJect)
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
					public void onNext(JSONObject t) {
						if (t != null) {
							try {
								if (t != null) {
									// A response carrying an action message ends the call without
									// any scan callback.
									if (isApiHasActionMessage(null, t)) {
										onApiFinished();
									} else {
										dealWithQueryFormDataStatListData(
												callbackId, t,
												formCommonRelateVo);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

				});

	}

	/*
	 * 
	 * 处理扫码查询的响应结果
	 */
	private void dealWithQueryFormDataStatListData(final long callbackId,
			JSONObject t, FormCommonRelateVo formCommonRelateVo) {

		// Every missing level (pageDatas, its object, result, or an empty result array) ends in
		// onReturnScanNone. A row that is not an object throws here, and the caller's catch then
		// skips all callbacks.
		if (t != null) {
			if (t.has("pageDatas")) {
				JSONObject pageDatasObj = t.optJSONObject("pageDatas");
				if (pageDatasObj != null) {

					if (pageDatasObj.has("result")) {
						JSONArray resultArr = pageDatasObj.optJSONArray("result");

						FormDataDetail detaileInfo = new FormDataDetail();
						List<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
						if (resultArr != null && resultArr.length() > 0) {

							for (int i = 0; i < resultArr.length(); i++) {
								JSONObject tempJson = resultArr
										.optJSONObject(i);
								FormDataOption options = new FormDataOption();

								options.setContent(tempJson.optString("name"));
								options.setOptionId(tempJson.optString("id"));
								dataOptions.add(options);
							}

							// sourceDataId is the id of the last row returned, not the first.
							String sourceDataId = "";
							if (dataOptions.size() > 0) {
								FormDataOption options = dataOptions
										.get(dataOptions.size() - 1);
								sourceDataId = options.getOptionId();
							}

							detaileInfo.setDataOptions(dataOptions);

							FormField field = new FormField();
							// The field id comes from getFieldId(), which may differ from the scan
							// field used in the filter.
							field.setId(formCommonRelateVo.getFieldId());
							detaileInfo.setField(field);

							if (flowManageCallbacks != null) {
								for (IFlowManageCallback callback : flowManageCallbacks) {
									callback.onReturnScanDetail(callbackId,
											detaileInfo, sourceDataId,
											formCommonRelateVo);
								}
							}
						} else {

							if (flowManageCallbacks != null) {
								for (IFlowManageCallback callback : flowManageCallbacks) {
									callback.onReturnScanNone(callbackId);
								}
							}
						}

					} else {
						if (flowManageCallbacks != null) {
							for (IFlowManageCallback callback : flowManageCallbacks) {
								callback.onReturnScanNone(callbackId);
							}
						}
					}
				} else {
					if (flowManageCallbacks != null) {
						for (IFlowManageCallback callback : flowManageCallbacks) {
							callback.onReturnScanNone(callbackId);
						}
					}
				}
			} else {

				if (flowManageCallbacks != null) {
					for (IFlowManageCallback callback : flowManageCallbacks) {
						callback.onReturnScanNone(callbackId);
					}
				}
			}
		}
	}

	/**
	 * Unlike ccWorkflow, a conversion failure does not return early. The service call still runs
	 * with jsonObject left null.
	 */
	public void queryRelateEntity(final long callbackId,
			QueryRelateEntityParam params) {
		JSONObject jsonObject = null;
		try {
			Gson gson = new Gson();
			String gsonStr = gson.toJson(params);
			jsonObject = new JSONObject(gsonStr);
		} catch (Exception e) {
			e.printStackTrace();

		}

		mWorkflowService.queryRelateEntity(jsonObject)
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
					public void onNext(JSONObject t) {
						// The callback fires with a result object even when t is null or lacks
						// relateObject. In that case the result holds no data. Any exception
						// thrown while parsing skips the callback entirely.
						try {
                            QueryRelateResultVo result = new QueryRelateResultVo();
                            List<FormDataDetail> list = new ArrayList<FormDataDetail>();
                            Gson gson = new Gson();
                            if (t != null && t.has("relateObject")) {
                                JSONObject relateJsonObject = t
                                        .optJSONObject("relateObject");
                                // dataId, relateFields and relateDataTables are read from the
                                // top-level response. relateEntity and dataDetails are read from
                                // inside relateObject.
                                result.setDataId(t.optString("dataId"));
                                if (relateJsonObject != null) {
                                    JSONObject relateEntityObjet = relateJsonObject
                                            .optJSONObject("relateEntity");
                                    JSONArray relateFieldsArr = t.optJSONArray("relateFields");
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    if (relateFieldsArr != null && relateFieldsArr.length() > 0) {
                                        List<RelateFields> resultList = new ArrayList<RelateFields>();
                                        for (int i = 0; i < relateFieldsArr.length(); i++) {
                                            RelateFields field = new RelateFields();
                                            JSONObject tempObj = relateFieldsArr.optJSONObject(i);
                                            String fieldId = tempObj.optString("fieldId");
                                            // When several fields carry a fieldId, the last
                                            // non-empty one wins.
                                            if (!TextUtils.isEmpty(fieldId)) {
                                                result.setFieldId(fieldId);
                                            }
                                            field.setKey(tempObj.optString("key"));
                                            if (tempObj.has("subIds")) {
                                                JSONArray array = tempObj.optJSONArray("subIds");
                                                List<String> subIds = new ArrayList<String>();
                                                if (array != null && array.length() > 0) {
                                                    for (int j = 0; j < array.length(); j++) {
                                                        subIds.add(array.optString(j));
                                                    }
                                                }
                                                field.setSubIds(subIds);
                                            }

                                            // Every field is added to resultList, including those
                                            // skipped below for value lookup.
                                            resultList.add(field);
                                            String relateKey = tempObj.optString("key");
                                            // Keys equal to "tasktype", keys made only of digits,
                                            // and lookups without a relateEntity get no map value.
                                            if (!TextUtils.isEmpty(relateKey) && !relateKey.equals("tasktype") && !Utility.isOnlyNumber(relateKey)
                                                    && relateEntityObjet != null) {
                                                String resultObject = "";
                                                if (relateKey.contains(".")) {
                                                    // A dotted key walks nested objects. For example,
                                                    // "a.b.c" reads relateEntity.a.b and then takes "c".
                                                    // A missing intermediate object throws, which skips
                                                    // the whole callback. split drops trailing empty
                                                    // parts, so "a." yields a single part.
                                                    String[] relayArr = relateKey.split("\\.");
                                                    if (relayArr != null && relayArr.length > 0) {
                                                        if (relayArr.length > 1) {
                                                            JSONObject tempJSONObject = relateEntityObjet.optJSONObject(relayArr[0]);
                                                            for (int j = 1; j < relayArr.length - 1; j++) {
                                                                tempJSONObject = tempJSONObject.optJSONObject(relayArr[j]);
                                                            }
                                                            resultObject = tempJSONObject.optString(relayArr[relayArr.length - 1]);
                                                        } else {
                                                            JSONObject tempJSONObject = relateEntityObjet.optJSONObject(relayArr[0]);
                                                            resultObject = tempJSONObject.optString(relayArr[0]);
                                                        }
                                                    }

                                                } else {
                                                    resultObject = relateEntityObjet.optString(relateKey);
                                                }
                                                // The value's string form decides how it is stored.
                                                // Objects and arrays become FormDataDetail entries,
                                                // and anything else is kept as a plain String, so
                                                // map values are of mixed types.
                                                if (Utility.isJSONObject(resultObject)) {
                                                    JSONObject entityObject = relateEntityObjet.optJSONObject(relateKey);
                                                    if (entityObject != null) {
                                                        String entityId = entityObject.optString("id");
                                                        String entityName = entityObject.optString("name");
                                                        // An object whose id is empty adds nothing to the
                                                        // map.
                                                        if (!TextUtils.isEmpty(entityId)) {
                                                            FormDataDetail detail = new FormDataDetail();
                                                            FormDataOption tempOption = new FormDataOption();
                                                            tempOption.setOptionId(entityId);
                                                            tempOption.setContent(entityName);
                                                            List<FormDataOption> childOptions = new ArrayList<FormDataOption>();
                                                            childOptions.add(tempOption);
                                                            detail.setDataOptions(childOptions);

                                                            map.put(relateKey, detail);
                                                            // setMap is reached only after a put, so result
                                                            // keeps no map when no key produced a value.
                                                            result.setMap(map);

                                                        }
                                                    }
                                                } else if (Utility.isJSONArray(resultObject)) {
                                                    JSONArray jsonarray = relateEntityObjet.optJSONArray(relateKey);
                                                    if (jsonarray != null && jsonarray.length() > 0) {

                                                        List<FormDataOption> childOptions = new ArrayList<FormDataOption>();
                                                        FormDataDetail detail = new FormDataDetail();
                                                        for (int j = 0; j < jsonarray.length(); j++) {
                                                            JSONObject entityObject = jsonarray.optJSONObject(j);
                                                            String entityId = entityObject.optString("id");
                                                            String entityName = entityObject.optString("name");
                                                            if (!TextUtils.isEmpty(entityId)) {
                                                                FormDataOption tempOption = new FormDataOption();
                                                                tempOption.setOptionId(entityId);
                                                                tempOption.setContent(entityName);
                                                                childOptions.add(tempOption);
                                                            }
                                                        }
                                                        // The detail is stored even if every entry lacked an
                                                        // id, leaving an empty option list.
                                                        detail.setDataOptions(childOptions);
                                                        map.put(relateKey, detail);
                                                        result.setMap(map);
                                                    }
                                                } else {
                                                    // optString yields the text "null" for a JSON null,
                                                    // so that value is treated as absent.
                                                    if (!TextUtils.isEmpty(resultObject) && !resultObject.equals("null")) {
                                                        map.put(relateKey, resultObject);
                                                        result.setMap(map);
                                                    }
                                                }
                                            }
                                        }
                                        result.setRelateFields(resultList);
                                    }

                                    JSONArray dataDetailArr = relateJsonObject.optJSONArray("dataDetails");
                                    if (dataDetailArr != null && dataDetailArr.length() > 0) {
                                        for (int i = 0; i < dataDetailArr.length(); i++) {
                                            JSONObject tempJSONObject = dataDetailArr.optJSONObject(i);
                                            if (tempJSONObject != null) {
                                                // Each detail is deserialized on its own. Non-object
                                                // entries and null results are skipped.
                                                FormDataDetail temp = gson.fromJson(tempJSONObject.toString(), FormDataDetail.class);
                                                if (temp != null) {
                                                    list.add(temp);
                                                }

                                            }

                                        }

                                    }
                                    result.setDataDetailList(list);
                                }

                                // Only read when relateObject is present, because this block sits
                                // inside that check.
                                if (t.has("relateDataTables")) {
                                    JSONArray relateDataTablesArray = t.optJSONArray("relateDataTables");
                                    if (relateDataTablesArray != null && relateDataTablesArray.length() > 0) {

                                        Type relateDataTabletype = new TypeToken<ArrayList<RelateDataTableVo>>() {
                                        }.getType();
                                        ArrayList<RelateDataTableVo> tables = gson
                                                .fromJson(relateDataTablesArray.toString(), relateDataTabletype);
                                        result.setRelateDataTables(tables);
                                    }

                                }

                            }
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback callback : flowManageCallbacks) {
                                    callback.onReturnQueryRelateFieldResult(
                                            callbackId, result);
                                }
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
					}
				});
	}

	/**
	 * As in queryRelateEntity, a conversion failure still sends the request, with jsonObject left
	 * null.
	 */
	public void getUnFinishWorkflow(final long callbackId, UnFinishParams params) {
		JSONObject jsonObj = null;
		try {

			Gson gson = new Gson();
			String gsonStr = gson.toJson(params);
			jsonObj = new JSONObject(gsonStr);

		} catch (Exception e) {
			e.printStackTrace();
		}

		mWorkflowService.getUnFinishWorkflow(jsonObj)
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
					public void onNext(JSONObject t) {
						// Listeners get a list on every successful parse, and the list is empty
						// when page or result is missing.
						try {
							List<UnFinishThingsVo> unFinishThingsList = new ArrayList<UnFinishThingsVo>();
							if (t != null && t.has("page")) {
								JSONObject pageJsonObject = t.optJSONObject("page");

								if (pageJsonObject != null
										&& pageJsonObject.has("result")) {
									JSONArray pageArray = pageJsonObject
											.optJSONArray("result");
									if (pageArray != null
											&& pageArray.length() > 0) {
										for (int i = 0; i < pageArray.length(); i++) {
											JSONObject dataJson = pageArray
													.optJSONObject(i);
											// An entry that is not an object still adds an empty
											// UnFinishThingsVo, so the list length always matches
											// the result array.
											UnFinishThingsVo unFinishThings = new UnFinishThingsVo();
											if (dataJson != null) {
												if (dataJson.has("id")) {
													unFinishThings.setId(dataJson
															.optString("id"));
												}

												// watched defaults to false when absent.
												unFinishThings.setWatched(dataJson
														.optBoolean("watched"));
												if (dataJson.has("name")) {
													unFinishThings
															.setTitle(dataJson
																	.optString("name"));
												}
												// The manager's username is preferred. The creator's
												// is used only when there is no "manager" key. A
												// "manager" or "creator" value that is not an object
												// throws, and no callback fires.
												if (dataJson.has("manager")) {
													JSONObject manager = dataJson
															.optJSONObject("manager");

													if (manager.has("username")) {
														unFinishThings
																.setName(manager
																		.optString("username"));
													}
												} else if (dataJson
														.has("creator")) {
													JSONObject creator = dataJson
															.optJSONObject("creator");

													if (creator
															.has("username")) {
														unFinishThings
																.setName(creator
																		.optString("username"));
													}
												}
												if (dataJson
														.has("createTime")) {

													unFinishThings
															.setTime(dataJson
																	.optLong("createTime"));
												}

											}
											unFinishThingsList
													.add(unFinishThings);
										}

									}
								}

							}
							if (flowManageCallbacks != null) {
								for (IFlowManageCallback callback : flowManageCallbacks) {
									callback.onGetUnFinishWorkflow(callbackId,
											unFinishThingsList);

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});

	}

}
