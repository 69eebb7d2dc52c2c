package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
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
import com.zalmevel.teams.model.CustomJSONObject;
import com.zalmevel.teams.model.FieldValue;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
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
 * Facade over the flow request, operation and step stores, plus the batch network actions. Store
 * calls are passed straight to the matching service field. Every batch result is broadcast to each
 * registered IFlowManageCallback, matched by the callBackId the caller supplied.
 */
public class WorkflowManage extends BaseManage implements IFlowRequestService, IFlowOperationService,
		IFlowStepService, IFormInfoService, IFieldInfoService, IFieldValueService, IFormService,
		IFlowSequenceService, IStepService, IFormCategoryService{
	private IFlowRequestService flowRequestService;
	private IFlowOperationService flowOperationService;
	private IFlowStepService flowStepService;
	private WorkflowService mWorkflowService;
	private List<IFlowManageCallback> flowManageCallbacks;
	private MainlineManage mainlineManage;
	private AttachmentManage attachmentManage;
	private RelevanceManage revelanceManage;
	private EmployeeManage employeeManage;
	private TagManage tagManage;

	/**
	 * 批量删除任务
	 * */
	public void batchDeleteTask(final long callBackId, ArrayList<String> taskIds, final int operateType) {
		String urlPrex = APIConst.getCommonHost(Module.task);
		String url=urlPrex+ "app/tasks/batchDelete.json";
		JSONObject bodyParams=null;
		try {
			bodyParams = new JSONObject();
			JSONArray idList=new JSONArray();
			// A null or empty taskIds list still sends the request, with an empty idList.
			if(taskIds!=null&&taskIds.size()>0){
				for (int i = 0; i < taskIds.size(); i++) {
					idList.put(taskIds.get(i));
				}
			}
			bodyParams.put("idList", idList);
		}catch (Exception e){
			e.printStackTrace();
		}
		Observable<JSONObject> observable = mWorkflowService.batchDeleteTasks(url,bodyParams);
		// The request runs on the io scheduler, and every callback below is delivered on the
		// Android main thread.
		observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// Network errors are only logged and no callback is notified. Callers waiting on
				// callBackId get no completion signal on this path.
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
					// A null response produces no callback at all. Only an exception while reading
					// the ids reports onBatchDeleteTasksFaile.
					if (jsonObject != null) {
						try {
							ArrayList<String> finishIds = new ArrayList<>();
							if (jsonObject.has("finishIds")) {
								JSONArray finishIdsArray = jsonObject.optJSONArray("finishIds");
								if (finishIdsArray != null && finishIdsArray.length() > 0) {
									for (int i = 0; i < finishIdsArray.length(); i++) {
										// Blank entries in finishIds are dropped, so callbacks
										// receive only non-empty ids.
										if (!TextUtils.isEmpty(finishIdsArray.optString(i))) {
											finishIds.add(finishIdsArray.optString(i));
										}
									}
								}
							}
							if (flowManageCallbacks != null) {
								for (IFlowManageCallback flowManageCallback : flowManageCallbacks) {
									flowManageCallback.onBatchDeleteTasks(callBackId, operateType, finishIds);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (flowManageCallbacks != null) {
								for (IFlowManageCallback flowManageCallback : flowManageCallbacks) {
									flowManageCallback.onBatchDeleteTasksFaile(callBackId);
								}
							}
						}
					}
				}
		});
	}
	/**
	 * 批量锁定和解锁
	 * @param flowIds
	 * @param isLock
	 */
	public void batchLockOrUnlock(final long callBackId, String flowIds, final boolean isLock) {
		String urlPrex = APIConst.getCommonHost(Module.task);
		String url=urlPrex+ "app/task/lockTasks.json";
		Observable <JSONObject> observable=mWorkflowService.batchLockOrUnlockTask(url,flowIds,isLock);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			@Override
			public void onNext(JSONObject jsonObject) {
				if(jsonObject!=null){
					try {
						// This key is read exactly as spelled. If it is present, the lock or
						// unlock is reported as failed. If it is absent, it is reported as
						// succeeded. isLock is echoed back so the caller knows which action the
						// status refers to.
						if(jsonObject.has("actionMsag")){
							if(flowManageCallbacks!=null){
								for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
									flowManageCallback.onBatchLockOrUnlockStatus(callBackId,false,isLock);
								}
							}
						}else{
							if(flowManageCallbacks!=null){
								for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
									flowManageCallback.onBatchLockOrUnlockStatus(callBackId,true,isLock);
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
						if(flowManageCallbacks!=null){
							for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
								flowManageCallback.onBatchLockOrUnlockStatus(callBackId,false,isLock);
							}
						}
					}
				}
			}
		});
	}
	/**
	 * 批量删除客户
	 * */
	public void batchCustomerDelete(final long callBackId, String ids, Module module, final int operateType) {
		Observable <JSONObject> observable=mWorkflowService.batchCustomerDelete(ids,module.name());
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					// The code and message come from the actionMsg object. A response without
					// actionMsg produces no callback. If actionMsg is not an object, the lookup
					// below throws and is caught, and again no callback fires.
					if (jsonObject != null && jsonObject.has("actionMsg")) {
						JSONObject actionMsg = jsonObject.optJSONObject("actionMsg");
						int code = actionMsg.optInt("code");
						String message = actionMsg.optString("message");
						if (flowManageCallbacks != null) {
							for (IFlowManageCallback flowManageCallback : flowManageCallbacks) {
								flowManageCallback.onBatchOperate(callBackId, message, code,operateType);
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 批量共享客户
	 * */
	public void batchShareCustomer(final long callBackId, BatchEditWorkflowParam batchEditWorkflowParam, Module module, final int operateType) {
		if(batchEditWorkflowParam==null){
			return;
		}
		String partUrl="";
		// The endpoint is chosen by operateType: 102 shares and 107 cancels sharing. Any other
		// value leaves partUrl empty and still sends the request.
		if(operateType==102){
			partUrl= "crmapp/mobile/entity/share";
		}
		if(operateType==107){
			partUrl= "crmapp/mobile/entity/cancelShare";
		}
		Map<String, Object> map=new HashMap<>();
		try{
			JSONArray shareEntries=new JSONArray();
			JSONObject jsonObject=new JSONObject();
			// The request carries a single share entry holding the entry type and sids. It is sent
			// as a JSON array string under shareEntries.
			jsonObject.put("entryType",batchEditWorkflowParam.getEntryType());
			jsonObject.put("sid",batchEditWorkflowParam.getSids());
			shareEntries.put(jsonObject);
			map.put("shareEntries",shareEntries.toString());
			map.put("module",module);
			// entityIds is included only when it is non-empty.
			if(!TextUtils.isEmpty(batchEditWorkflowParam.getEntityIds())) {
				map.put("entityIds", batchEditWorkflowParam.getEntityIds());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		//过滤
		filterNullValue(map);
		Observable <JSONObject> observable=mWorkflowService.batchShareCustomer(partUrl,map);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			@Override
			public void onNext(JSONObject jsonObject) {
				try {
					// When this check returns true, callbacks get only onApiFinished.
					// onBatchOperate is then skipped for this response.
					if (isApiHasActionMessage("",jsonObject)) {
						onApiFinished();
						return;
					}
					if (jsonObject != null && jsonObject.has("actionMsg")) {
						JSONObject actionMsg = jsonObject.optJSONObject("actionMsg");
						int code = actionMsg.optInt("code");
						String message = actionMsg.optString("message");
						if (flowManageCallbacks != null) {
							for (IFlowManageCallback flowManageCallback : flowManageCallbacks) {
								flowManageCallback.onBatchOperate(callBackId, message, code,operateType);
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 批量共享、取消共享
	 * @param callBackId
	 * @param batchEditWorkflowParam
	 * @param operateType
	 */
	public void batchShareWorkflow(final long callBackId, BatchEditWorkflowParam batchEditWorkflowParam, final int operateType){
		JSONObject jsonObject=null;
		Gson gson = new Gson();
		try{
			// The whole param object is serialized by Gson. If conversion fails, jsonObject stays
			// null and null is passed to the service.
			jsonObject=new JSONObject(gson.toJson(batchEditWorkflowParam));
		}catch (Exception e){
			e.printStackTrace();
		}
		Observable <JSONObject> observable=mWorkflowService.batchShareWorkflow(jsonObject);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			@Override
			public void onNext(JSONObject jsonObject) {
				if(jsonObject!=null){
					// Only a batchShareProcess value exactly equal to "success" counts as success.
					// A missing key or any other value reports failure.
					if(jsonObject.has("batchShareProcess")){
						String process=jsonObject.optString("batchShareProcess");
						if(!TextUtils.isEmpty(process)&&process.equals("success")){
							if(flowManageCallbacks != null) {
								for (IFlowManageCallback flowManageCallback : flowManageCallbacks) {
									flowManageCallback.onBatchWorkflowStatus(callBackId, true, operateType);
								}
							}
						}else{
							if(flowManageCallbacks != null) {
								for (IFlowManageCallback flowManageCallback : flowManageCallbacks) {
									flowManageCallback.onBatchWorkflowStatus(callBackId, false, operateType);
								}
							}
						}
					}else {
						if(flowManageCallbacks != null) {
							for (IFlowManageCallback flowManageCallback : flowManageCallbacks) {
								flowManageCallback.onBatchWorkflowStatus(callBackId, false, operateType);
							}
						}
					}
				}
			}
		});
	}
	/**
	 * 批量催办
	 */
	public void batchUrgeWorkflow(final long callBackId, BatchEditWorkflowParam batchEditWorkflowParam, final int operateType){
		Map<String,Object> map=new HashMap <>();
		// A null param leaves the map empty, and the request is still sent. checkStr is always
		// sent as an empty string.
		if(batchEditWorkflowParam!=null){
			map.put("ids",batchEditWorkflowParam.getUrgeUserIds());
			map.put("targetIds",batchEditWorkflowParam.getUrgeTargetIds());
			map.put("content",batchEditWorkflowParam.getUrgeContent());
			map.put("type",batchEditWorkflowParam.getUrgeType());
			map.put("checkStr","");
		}
		filterNullValue(map);
		Observable <JSONObject> observable=mWorkflowService.batchUrgeWorkflow(map);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			@Override
			public void onNext(JSONObject jsonObject) {
				if(jsonObject!=null){
					// Success requires an "ids" key with a non-empty value. A missing or blank
					// value reports failure.
					if(jsonObject.has("ids")){
						if(!TextUtils.isEmpty(jsonObject.optString("ids"))){
							if(flowManageCallbacks!=null){
								for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
									flowManageCallback.onBatchWorkflowStatus(callBackId,true,operateType);
								}
							}
						}else{
							if(flowManageCallbacks!=null){
								for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
									flowManageCallback.onBatchWorkflowStatus(callBackId,false,operateType);
								}
							}
						}
					}else{
						if(flowManageCallbacks!=null){
							for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
								flowManageCallback.onBatchWorkflowStatus(callBackId,false,operateType);
							}
						}
					}
				}
			}
		});
	}
	/**
	 * 批量转交
	 * */
	public void batchEntrustWorkflow(final long callBackId, BatchEditWorkflowParam batchEditWorkflowParam, final int operateType){
		JSONObject jsonObject=null;
		Gson gson = new Gson();
		try{
			jsonObject=new JSONObject(gson.toJson(batchEditWorkflowParam));
		}catch (Exception e){
			e.printStackTrace();
		}
		Observable <JSONObject> observable=mWorkflowService.batchEntrustWorkflow(jsonObject);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
			@Override
			public void onNext(JSONObject jsonObject) {
				if(jsonObject!=null){
					// This uses the same rule as urging: success only when "ids" is present and
					// non-empty.
					if(jsonObject.has("ids")){
						if(!TextUtils.isEmpty(jsonObject.optString("ids"))){
							if(flowManageCallbacks!=null){
								for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
									flowManageCallback.onBatchWorkflowStatus(callBackId,true,operateType);
								}
							}
						}else{
							if(flowManageCallbacks!=null){
								for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
									flowManageCallback.onBatchWorkflowStatus(callBackId,false,operateType);
								}
							}
						}
					}else{
						if(flowManageCallbacks!=null){
							for(IFlowManageCallback flowManageCallback:flowManageCallbacks){
								flowManageCallback.onBatchWorkflowStatus(callBackId,false,operateType);
							}
						}
					}
				}
			}
		});
	}
	/**
	 * Notifies every registered callback that the API call has ended. It is used when the response
	 * carries an action message.
	 */
	private void onApiFinished() {
		if (flowManageCallbacks != null) {
			for (IFlowManageCallback callback : flowManageCallbacks) {
				callback.onApiFinished();
			}
		}
	}
	/**
	 * The insert, update, delete, count and load methods below delegate unchanged to
	 * flowRequestService. loadFlowRequest is the one exception.
	 */
	@Override
	public long insertFlowRequest(FlowRequest flowRequest) {
		return flowRequestService.insertFlowRequest(flowRequest);
	}

	@Override
	public void insertFlowRequest(ArrayList<FlowRequest> flowRequests) {
		flowRequestService.insertFlowRequest(flowRequests);
	}

	@Override
	public int updateFlowRequest(FlowRequest flowRequest) {
		return flowRequestService.updateFlowRequest(flowRequest);
	}

	@Override
	public int deleteFlowRequest(String flowRequestId) {
		return flowRequestService.deleteFlowRequest(flowRequestId);
	}

	@Override
	public int loadFlowRequestCount() {
		return flowRequestService.loadFlowRequestCount();
	}

	@Override
	public boolean existFlowRequest(String flowRequestId) {
		return flowRequestService.existFlowRequest(flowRequestId);
	}

	@Override
	public ArrayList<FlowRequest> loadAllFlowRequest() {
		return flowRequestService.loadAllFlowRequest();
	}

	@Override
	public FlowRequest loadFlowRequest(String requestId) {
		// Loads the stored request and fills in its related data. A null result is returned as is,
		// without further lookups.
		FlowRequest flowRequest =flowRequestService.loadFlowRequest(requestId);
		if(flowRequest!=null) {
			// Form data is attached only when the request has form info. Tags, share entries,
			// mainlines, attachments and relevances are loaded in every case.
			if (flowRequest.getFormInfo() != null) {
				String formId = flowRequest.getFormInfo().getId();
				flowRequest.setList(loadSubFormFieldValue(formId, requestId));
				HashMap<String, FieldValue> fieldValueHashMap = loadFieldValueMap(formId, requestId);
				JSONObject object = new JSONObject();
				try {
					for (Map.Entry<String, FieldValue> entry : fieldValueHashMap.entrySet()) {
						// Values flagged isObj are parsed into nested JSON objects, and the rest
						// are stored as plain strings. If one value fails to parse, the whole loop
						// stops at the catch. The map then keeps only the entries added before it.
						if (entry.getValue().isObj()) {
							object.putOpt(entry.getKey(), new JSONObject(entry.getValue().getValue()));
						} else {
							object.putOpt(entry.getKey(), entry.getValue().getValue());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The form's field values are attached as one JSON map keyed by field key.
				// Sub-form values are attached separately through setList above.
				flowRequest.setMap((CustomJSONObject) object);
			}
			flowRequest.setTags(tagManage.loadTagByTargetId(requestId));
			flowRequest.setShareEntrys(employeeManage.loadShareEntriesByTargetId(requestId));
			// mainlineManage is fetched lazily on first load. The other managers are used
			// directly, so they must already be set before this method runs.
			if (mainlineManage == null) {
				mainlineManage = MainlineManage.getInstance(mContext);
			}
			flowRequest.setMainlines(mainlineManage.loadMainlinesByTargetId(requestId));
			flowRequest.setAttachments(attachmentManage.loadAttachmentsByRefId(requestId));
			flowRequest.setRelevances(revelanceManage.loadRelevances(requestId));
		}
		return flowRequest;
	}

	@Override
	public ArrayList<FlowRequest> loadAllFlowRequest(int offset, int limit) {
		return flowRequestService.loadAllFlowRequest(offset,limit);
	}

	@Override
	public ArrayList<FlowRequest> loadMineFlowRequest(String userid,
	                                                  boolean isAll, boolean isStar, boolean loadReader) {
		return flowRequestService.loadMineFlowRequest(userid,isAll,isStar,loadReader);
	}

	@Override
	public int loadFlowCountCreatedBy(String userId) {
		return flowRequestService.loadFlowCountCreatedBy(userId);
	}

	@Override
	public int loadMineFlowRequestCount(String userId, boolean isAll,
                                        boolean isStar, boolean isReader) {
		return flowRequestService.loadMineFlowRequestCount(userId,isAll,isStar,isReader);
	}

	@Override
	public ArrayList<FlowRequest> loadMineFlowRequest(String userid, boolean isAll,
                                                      boolean isStar, boolean isReader, int offset, int limit) {
		return flowRequestService.loadMineFlowRequest(userid,isAll,isStar,isReader,offset,limit);
	}

	@Override
	public ArrayList<FlowRequest> loadMyCreateFlowRequest(String userid) {
		return flowRequestService.loadMyCreateFlowRequest(userid);
	}

	@Override
	public ArrayList<FlowRequest> loadMyCreateFlowRequest(String userid, int offset,
	                                                      int limit) {
		return flowRequestService.loadMyCreateFlowRequest(userid, offset, limit);
	}

	@Override
	public ArrayList<FlowRequest> loadFlowRequestsByIds(String ids) {
		return flowRequestService.loadFlowRequestsByIds(ids);
	}


	/**
	 * The flow operation methods below delegate unchanged to flowOperationService.
	 */
	@Override
	public long insertFlowOperation(FlowOperation flowOperation) {
		return flowOperationService.insertFlowOperation(flowOperation);
	}

	@Override
	public void insertFlowOperation(ArrayList<FlowOperation> flowOperations) {
		flowOperationService.insertFlowOperation(flowOperations);
	}

	@Override
	public int updateFlowOperation(FlowOperation flowOperation) {
		return flowOperationService.updateFlowOperation(flowOperation);
	}

	@Override
	public int deleteFlowOperation(int operationId) {
		return flowOperationService.deleteFlowOperation(operationId);
	}

	@Override
	public int loadFlowOperationCount() {
		return flowOperationService.loadFlowOperationCount();
	}

	@Override
	public boolean existFlowOperation(String operationId) {
		return flowOperationService.existFlowOperation(operationId);
	}

	@Override
	public ArrayList<FlowOperation> loadAllFlowOperation() {
		return flowOperationService.loadAllFlowOperation();
	}

	@Override
	public FlowOperation loadFlowOperation(String flowOpertionId) {
		return flowOperationService.loadFlowOperation(flowOpertionId);
	}

	@Override
	public ArrayList<FlowOperation> loadAllFlowOperation(int offset, int limit) {
		return flowOperationService.loadAllFlowOperation(offset,limit);
	}

	@Override
	public ArrayList<FlowOperation> loadFlowOperationsByIds(String ids) {
		return flowOperationService.loadFlowOperationsByIds(ids);
	}

	/**
	 * The flow step methods below delegate unchanged to flowStepService.
	 */
	@Override
	public long insertFlowStep(FlowStep flowStep) {
		return flowStepService.insertFlowStep(flowStep);
	}

	@Override
	public void insertFlowStep(ArrayList<FlowStep> flowSteps) {
		flowStepService.insertFlowStep(flowSteps);
	}

	@Override
	public int updateFlowStep(FlowStep flowStep) {
		return flowStepService.updateFlowStep(flowStep);
	}

	@Override
	public int deleteFlowStep(int stepId) {
		return flowStepService.deleteFlowStep(stepId);
	}

	/**
	 * Deletes all steps belonging to the given request id and returns the service's result count.
	 */
	@Override
	public int deleteFlowStepByFlowRequest(String requestId) {
		return flowStepService.deleteFlowStepByFlowRequest(requestId);
	}

}
