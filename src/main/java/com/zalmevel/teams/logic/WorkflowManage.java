package com.zalmevel.teams.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.db.FieldInfoDao;
import com.zalmevel.teams.db.FieldValueDao;
import com.zalmevel.teams.db.FlowOperationDao;
import com.zalmevel.teams.db.FlowRequestDao;
import com.zalmevel.teams.db.FlowSequenceDao;
import com.zalmevel.teams.db.FlowStepDao;
import com.zalmevel.teams.db.FormCategoryDao;
import com.zalmevel.teams.db.FormDao;
import com.zalmevel.teams.db.FormInfoDao;
import com.zalmevel.teams.db.StepDao;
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
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.MainlineAdvConditionParam;
import com.zalmevel.teams.model.MainlineConditionParam;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;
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
 * 流程逻辑管理类
 */
public class WorkflowManage extends BaseManage implements IFlowRequestService,
		IFlowOperationService, IFlowStepService, IFormInfoService,
		IFieldInfoService, IFieldValueService, IFormService,
		IFlowSequenceService, IStepService, IFormCategoryService{

	protected static final String TAG = "WorkflowManage";
	public static final int ACTION_LIST_MODIFY = 0;
	public static final int ACTION_NEW = 1;
	public static final int ACTION_DELETE = 2;

	public static final int ACTION_NEW_CHANNEL = 3;
	public static final int ACTION_MODIFY_CHANNEL = 4;
	public static final int ACTION_SEND_MESSAGE = 5;
	public static final int ACTION_CHANNEL_ADDUSER = 6;
	public static final int ACTION_CHANNEL_REMOVEUSER = 7;
	public static final int ACTION_MARK_READED_MESSAGE = 8;
	public static final int ACTION_APPROVE = 9;
	public static final int ACTION_FINISHED_WORKFLOW = 10;
	public static final int ACTION_WORKFLOW_ADDLIST = 11;
	public static final int ACTION_WORKFLOW_NEW = 12;
	public static final int ACTION_WORKFLOW_SUBMIT = 13;
	public static final int ACTION_REJECT = 14;
	public static final int ACTION_WORKFLOW_ADD_STEP = 15;
	public static final int ACTION_WORKFLOW_DELETE_LIST = 16;
	public static final int ACTION_MODIFY_TITLE = 17;
	private static WorkflowManage flowManage;

	private IFlowRequestService flowRequestService;
	private IFlowStepService flowStepService;
	private IFlowOperationService flowOperationService;
	private IFormInfoService formInfoService;
	private IFlowSequenceService flowSequenceService;
	private IFieldInfoService fieldInfoService;
	private IFieldValueService fieldValueService;
	private IFormService formService;
	private StepDao stepDao;
	private FormCategoryDao formCategoryDao;
	private WorkflowService mWorkflowService;
    private FilterFormDataManage mFilterFormDataManage;
    private EmployeeManage employeeManage;
    private TagManage tagManage;
    private AttachmentManage attachmentManage;
    private RelevanceManage revelanceManage;
    private MainlineManage mainlineManage;
    private List<IFlowManageCallback> flowManageCallbacks;
    private final int APIFINISHED = 0;
    private final int APICALLBACK = 1;
    private final int APIERROR = -1;
    private Gson mGson = new Gson();

    private String mTempScanInfo;
    private FormCommonRelateVo mTempFormCommonRelateVo;
    private long mTempCallbackId;

    /**
     * Appends an equality filter on the scan field to the filter JSON and runs the stat list query
     * with it. It reads mTempScanInfo, mTempFormCommonRelateVo and mTempCallbackId, so these must
     * be set before the filter result arrives.
     */
    private BaseFilterFormDataCallback filterFormDataCallback = new BaseFilterFormDataCallback() {

		@Override
		public void onReturnNewJSONObject(long callbackId, JSONObject object) {
			super.onReturnNewJSONObject(callbackId, object);
			// Only the response for this callback's own request is handled. Results for other
			// requesters of the shared FilterFormDataManage are ignored.
			if (callbackId != getCallbackId()) {
				return;
			}
			try {
				if (object != null) {
					// append an equality filter on the scan field with the scanned content
					JSONObject scanFilter = new JSONObject();
					scanFilter.put("componentKey", "Text");
					scanFilter.put("content", mTempScanInfo);
					scanFilter.put("term", "eq");
					scanFilter.put("fieldId", mTempFormCommonRelateVo.getScanField());
					// If "filterFormDatas" exists but is not an array, the scan filter is not
					// added.
					if (object.has("filterFormDatas")) {
						JSONArray filters = object.optJSONArray("filterFormDatas");
						if (filters != null) {
							filters.put(scanFilter);
						}
					} else {
						JSONArray filters = new JSONArray();
						filters.put(scanFilter);
						object.put("filterFormDatas", filters);
					}
				}
				mTempFormCommonRelateVo.setFilterParams(object.toString());
				// The query is sent with mTempCallbackId, not the callbackId of the filter
				// response, so the listener sees the id it asked with.
				queryFormDataStatListData(mTempCallbackId, formatQueryParam(mTempFormCommonRelateVo),
						mTempFormCommonRelateVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
	public WorkflowManage(Context context) {
		super(context);
		// Only the application context is handed to the DAOs and managers, because this instance
		// can outlive any activity.
		context = context.getApplicationContext();
		mWorkflowService = RetrofitHelper.createApi(WorkflowService.class);
		
		flowRequestService = FlowRequestDao.getInstance(context);
		flowStepService = FlowStepDao.getInstance(context);
		flowOperationService = FlowOperationDao.getInstance(context);
		formInfoService = FormInfoDao.getInstance(context);
		flowManageCallbacks = new ArrayList<IFlowManageCallback>();
		
		fieldInfoService = FieldInfoDao.getInstance(context);
		fieldValueService = FieldValueDao.getInstance(context);
		formService = FormDao.getInstance(context);
		flowSequenceService =  FlowSequenceDao.getInstance(context);
		stepDao = StepDao.getInstance(context);
		formCategoryDao = FormCategoryDao.getInstance(context);
		attachmentManage = AttachmentManage.getInstance(context);
		revelanceManage = RelevanceManage.getInstance(context);
		employeeManage = EmployeeManage.getInstance(context);
		tagManage = TagManage.getInstance(context);
        mFilterFormDataManage = FilterFormDataManage.getInstance(mContext);
        // Each new instance registers its own filter callback.
        mFilterFormDataManage.regFilterFormDataManageListener(filterFormDataCallback);
	}

	public static WorkflowManage getInstance(Context context) {
		// The instance is rebuilt when isNeedReSetup() is true. A rebuilt instance starts with an
		// empty listener list, so listeners must register again on the instance it returns.
		if (flowManage == null || flowManage.isNeedReSetup()) {
			synchronized (WorkflowManage.class) {
				if (flowManage == null || flowManage.isNeedReSetup()) {
					flowManage = new WorkflowManage(context);
				}
			}
		}

		return flowManage;
	}
	
	/**
	 * The list allows duplicates, so a listener registered twice is notified twice. Unregistering
	 * removes one occurrence. The dispatch loops iterate this list directly, so it should not be
	 * changed from inside a callback.
	 */
	public void regFlowManageListener(IFlowManageCallback lister) {
		flowManageCallbacks.add(lister);
	}
	
	public void unRegFlowManageListener(IFlowManageCallback lister) {
		flowManageCallbacks.remove(lister);
	}
	
	/**
	 * Empty ids are left out of the request. Every failure path, including an action message, a
	 * null body or a parse error, reports onQueryWorkflowNameEditAbleFaile.
	 */
	public void queryIsEditWorkflowName(final long callbackId, String formId, String requestId) {
		Map<String, Object> data = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(formId)) {
			data.put("formId", formId);
		}
		if(!TextUtils.isEmpty(requestId)) {
			data.put("requestId", requestId);
		}
		mWorkflowService.queryIsEditWorkflowName(data).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {
						
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						if (flowManageCallbacks != null) {
							for (IFlowManageCallback back : flowManageCallbacks) {
								back.onQueryWorkflowNameEditAbleFaile(callbackId);
							}
						}
					}

					@Override
					public void onNext(JSONObject object) {
						try {
							if(object != null) {
								if (isApiHasActionMessage(null, object)) {
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback back : flowManageCallbacks) {
											back.onQueryWorkflowNameEditAbleFaile(callbackId);
										}
									}
									onApiFinished();
									return;
								}
								
								// A response without "isEnable" counts as editable.
								boolean isEnable = true;
								if(object.has("isEnable")) {
									isEnable = object.optBoolean("isEnable");
								}
								
								if (flowManageCallbacks != null) {
									for (IFlowManageCallback back : flowManageCallbacks) {
										back.onQueryWorkflowNameEditAble(callbackId, isEnable);
									}
								}
							} else {
								if (flowManageCallbacks != null) {
									for (IFlowManageCallback back : flowManageCallbacks) {
										back.onQueryWorkflowNameEditAbleFaile(callbackId);
									}
								}
							}
						} catch(Exception e) {
							e.printStackTrace();
							if (flowManageCallbacks != null) {
								for (IFlowManageCallback back : flowManageCallbacks) {
									back.onQueryWorkflowNameEditAbleFaile(callbackId);
								}
							}
						}
						
					}
			
		});
	}
	
	/**
	 * Only a successful response reaches listeners. A network error, a null body or an action
	 * message produces no callback.
	 */
	public void queryIsEditWorkflow(final long callbackId, String requestId, String currentStepId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("requestId", requestId);
		map.put("currentStepId", currentStepId);
		map.put("userId", SharedPreferencesUtil.getLoginUserId(mContext));
		mWorkflowService.queryIsEditWorkflow(map).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>(){

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject object) {
				if(object != null) {
					try {
						if (isApiHasActionMessage(null, object)) {
							onApiFinished();
							return;
						}
						
						// A response without "editable" counts as editable.
						boolean editable = true;
						if(object.has("editable")) {
							editable = object.optBoolean("editable");
						}
						
						if (flowManageCallbacks != null) {
							for (IFlowManageCallback back : flowManageCallbacks) {
								back.onQueryWorkflowEditAble(callbackId, editable);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	
	/**
	 * Returns a map from option id to selection count, for example {"a":3,"b":1}. If
	 * "optionInfoList" is missing, listeners are not called. If it is empty, they receive an empty
	 * map.
	 */
	public void querySelectedItemsByFieldId(final long callbackId, final String fieldId, String module) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fieldId", fieldId);
		map.put("module", module);
		mWorkflowService.querySelectedItemsByFieldId(map).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>(){

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				
			}

			@Override
			public void onNext(JSONObject object) {
				try {
					if (object != null) {
						if (object.has("optionInfoList")) {
							JSONArray optionValues = object.optJSONArray("optionInfoList");
							Map<String, Integer> optionValueMap = new HashMap<String, Integer>();
							if(optionValues != null && optionValues.length() > 0) {
								for(int i = 0; i < optionValues.length(); i++) {
									JSONObject info = optionValues.optJSONObject(i);
									// A repeated option id keeps the last count. A null entry
									// throws, which is caught, and no listener is called.
									optionValueMap.put(info.optString("optionid"), info.optInt("times"));
								}
							}
							if (flowManageCallbacks != null) {
								for (IFlowManageCallback back : flowManageCallbacks) {
									back.onReturnSelectedItemsByFieldId(callbackId, fieldId, optionValueMap);
								}
							}
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * formDataId is always sent as 0. Listeners get fieldId and optionId as echoed in the
	 * response, not the arguments. Missing keys arrive as "" and 0.
	 */
	public void querySelectedItems(final long callbackId, String fieldId, String module, String optionId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fieldId", fieldId);
		map.put("formDataId", 0);
		map.put("module", module);
		map.put("optionId", optionId);
		mWorkflowService.querySelectedItemsByOptionId(map).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>(){

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				
			}

			@Override
			public void onNext(JSONObject object) {
				if (object != null) {
					try {
						String fieldId = object.optString("fieldId");
						String optionId = object.optString("optionId");
						int selectedTimes = object.optInt("selectedTimes");
						if (flowManageCallbacks != null) {
							for (IFlowManageCallback back : flowManageCallbacks) {
								back.onReturnSelectedItems(callbackId, fieldId, optionId, selectedTimes);
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	
	/**
	 * Returns without any callback when name, module or condition is empty. If serialization
	 * fails, a null body is sent.
	 */
	public void existAdvCondition(String formId, final long callBackId, String name, com.zalmevel.teams.model.Module module, String condition, boolean isPublic) {
		if(TextUtils.isEmpty(name) || module == null || TextUtils.isEmpty(condition)) {
			return;
		}
		MainlineAdvConditionParam param = new MainlineAdvConditionParam();
		MainlineConditionParam vo = new MainlineConditionParam();
		param.setName(name);
		param.setFormId(formId);
		param.setContent(condition);
		param.setModule(module.getName());
		param.setPublic(isPublic);
		vo.setFormDataQuery(param);
		JSONObject jsData = null;
		Gson gson = new Gson();
		try {
			jsData = new JSONObject(gson.toJson(vo));
		} catch(Exception e) {
			e.printStackTrace();
		}
		mWorkflowService.existsAdvCondition(jsData).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>(){

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject object) {
				if (object != null) {
					try {
						// An action message with a non-zero code reports "not existing". Code 0
						// reports nothing.
						if(object.has("actionMsg")) {
							object = object.optJSONObject("actionMsg");
							Gson gson = new Gson();
							ActionMessage actionMsg = gson.fromJson(object.toString(), ActionMessage.class);
							if(actionMsg != null && actionMsg.getCode() != 0) {
								if (flowManageCallbacks != null) {
									for (IFlowManageCallback back : flowManageCallbacks) {
										back.onExistAdvanceSearchCondition(callBackId, false, "");
									}
								}
							}
						} else if(object.has("formDataQuerys")) {
							// Only the first entry's id is reported. A first entry with an empty
							// id, or a response with neither key, produces no callback.
							JSONArray array = object.optJSONArray("formDataQuerys");
							if(array != null && array.length() > 0) {
								JSONObject data = array.optJSONObject(0);
								String id = data.optString("id");
								if(!TextUtils.isEmpty(id)) {
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback back : flowManageCallbacks) {
											back.onExistAdvanceSearchCondition(callBackId, true, id);
										}
									}
								}
							} else {
								if (flowManageCallbacks != null) {
									for (IFlowManageCallback back : flowManageCallbacks) {
										back.onExistAdvanceSearchCondition(callBackId, false, "");
									}
								}
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				} 
				
			}
			
		});
	}
	
	/**
	 * Returns without any callback when name, module or content is empty.
	 */
	public void saveAdvCondition(String formId, final long callBackId, String name, String module, String content, boolean isPublic, String id) {
		if(TextUtils.isEmpty(name) || module == null || TextUtils.isEmpty(content)) {
			return;
		}
		MainlineAdvConditionParam param = new MainlineAdvConditionParam();
		MainlineConditionParam vo = new MainlineConditionParam();
		param.setName(name);
		param.setModule(module);
		param.setPublic(isPublic);
		param.setContent(content);
		param.setFormId(id);
		vo.setFormDataQuery(param);
		JSONObject jsData = null;
		Gson gson = new Gson();
		try {
			jsData = new JSONObject(gson.toJson(vo));
		} catch(Exception e) {
			e.printStackTrace();
		}
		mWorkflowService.saveAdvCondition(jsData).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>(){

			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject object) {
				if (object != null) {
					try {
						// An action message with a non-zero code reports failure, and code 0
						// reports nothing. Any response without "actionMsg" counts as saved.
						if(object.has("actionMsg")) {
							object = object.optJSONObject("actionMsg");
							Gson gson = new Gson();
							ActionMessage actionMsg = gson.fromJson(object.toString(), ActionMessage.class);
							if(actionMsg != null && actionMsg.getCode() != 0) {
								if (flowManageCallbacks != null) {
									for (IFlowManageCallback back : flowManageCallbacks) {
										back.onSaveAdvanceSearchCondition(callBackId, false);
									}
								}
							}
						} else {
							if (flowManageCallbacks != null) {
								for (IFlowManageCallback back : flowManageCallbacks) {
									back.onSaveAdvanceSearchCondition(callBackId, true);
								}
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				} 
				
			}
			
		});
	}
}
