/*
 * Singleton bridge between the workflow screens, a Retrofit WorkflowService and the local stores.
 * Most public methods turn their arguments into a JSONObject or form map and send it. The reply is
 * parsed on the main thread into model objects, and the outcome is announced through
 * IFlowManageCallback methods, usually followed by onApiFinished. Calls that change or fetch a
 * request (save, submit, resubmit, reject, get) also rewrite the local copy through
 * updateLocalWorkflow and uploadLocalWorkflow, and loadFlowRequest rebuilds that same graph. The
 * scan lookup is the one exchange that keeps state: queryScanInfoDetail stores its inputs in the
 * mTemp fields and may finish only after FilterFormDataManage answers filterFormDataCallback.
 */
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
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.FlowMenuVo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.WorkflowAdSearchParam;
import java.lang.reflect.Type;
import android.util.Log;
import com.zalmevel.teams.common.Utility;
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
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.WorkflowAppealParam;
import com.zalmevel.teams.model.WorkflowApplyforParam;
import com.zalmevel.teams.model.WorkflowRecordVo;
import com.zalmevel.teams.util.LogUtil;
import org.json.JSONException;
import com.zalmevel.teams.model.CustomJSONObject;
import com.zalmevel.teams.model.FieldValue;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.Step;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormOwnerShip;
import java.util.Iterator;
import rx.Observable;
import android.content.Intent;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStatus;
import com.zalmevel.teams.model.RecycleBinparam;
import com.zalmevel.teams.model.Recycleflow;
import com.zalmevel.teams.net.APIConst;

/**
 * 流程逻辑管理类
 *
 * 工作流数据管理类
 *
 * Runs workflow and form requests on the io scheduler and delivers results on the main thread to
 * every registered IFlowManageCallback. A null callback list means results are silently dropped,
 * and onError only prints the stack trace, so listeners never hear of transport failures.
 *
 * Sends workflow, form and appeal requests through mWorkflowService and fans each parsed result
 * out to every IFlowManageCallback in flowManageCallbacks. callBackId is passed through unchanged
 * so listeners can match a reply to the request that caused it.
 *
 * Manages workflow requests and forms. Each request goes through WorkflowService on the io
 * scheduler, and the results are delivered on the Android main thread. Results go to every
 * registered IFlowManageCallback and are cached through the local service interfaces this class
 * implements.
 *
 * Coordinates workflow requests. It sends create, submit, add-step, resubmit, list-edit,
 * title-edit and delete calls through WorkflowService, subscribing on the io scheduler and
 * observing on the Android main thread. Server results are written into the local store through
 * the implemented service interfaces, so listener callbacks and onApiFinished always run on the
 * main thread.
 *
 * Bridges the workflow REST calls to registered IFlowManageCallback listeners. Every request runs
 * on the io scheduler and delivers its result on the Android main thread, so callbacks may touch
 * the UI directly.
 *
 * Facade over the flow request, operation and step stores, plus the batch network actions. Store
 * calls are passed straight to the matching service field. Every batch result is broadcast to each
 * registered IFlowManageCallback, matched by the callBackId the caller supplied.
 *
 * Facade that implements every flow and form service interface by handing each call, arguments
 * unchanged, to the matching delegate field. Step and form category calls go straight to their
 * DAOs. No call here checks its input, so null, empty or duplicate arguments behave exactly as the
 * delegate makes them.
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
	/**
	 * The single shared instance that getInstance returns. requestFlow, addStep, reSubmit,
	 * approveFlow and rejectFlow call updateFlowRequestStatusDone through this field rather than
	 * through this, so those calls act on whichever instance getInstance last stored.
	 */
	private static WorkflowManage flowManage;

	/**
	 * Store delegates, each taken from its DAO's getInstance with the application context. The
	 * interface methods near the end forward to them without checking their arguments.
	 */
	private IFlowRequestService flowRequestService;
	private IFlowStepService flowStepService;
	private IFlowOperationService flowOperationService;
	private IFormInfoService formInfoService;
	private IFlowSequenceService flowSequenceService;
	private IFieldInfoService fieldInfoService;
	private IFieldValueService fieldValueService;
	private IFormService formService;
	/**
	 * StepDao and FormCategoryDao are held as concrete types and serve the IStepService and
	 * IFormCategoryService methods directly, without an interface field in between.
	 */
	private StepDao stepDao;
	private FormCategoryDao formCategoryDao;
	private WorkflowService mWorkflowService;
    /**
     * Formats stored filter JSON into the shape the list query expects. Its replies come back
     * through filterFormDataCallback, which the constructor registers.
     */
    private FilterFormDataManage mFilterFormDataManage;
    /**
     * Managers for related records. employeeManage supplies share entries and the creator lookup
     * used by getWorkflowListByFilterCallback. tagManage, attachmentManage and revelanceManage
     * store the tags, attachments and relevances that belong to a flow request.
     */
    private EmployeeManage employeeManage;
    private TagManage tagManage;
    private AttachmentManage attachmentManage;
    private RelevanceManage revelanceManage;
    /**
     * Not set by the constructor. uploadLocalWorkflow and loadFlowRequest fetch it from
     * MainlineManage.getInstance on first use, so it stays null until one of them runs.
     */
    private MainlineManage mainlineManage;
    /**
     * Every registered listener receives every result; callBackId is passed back unchanged so
     * results can be matched to the call that asked for them. Each use checks for null, so the
     * list may be absent.
     *
     * May be null. Every notification loop checks it before iterating.
     */
    // 流程审批、退回等回调
    private List<IFlowManageCallback> flowManageCallbacks;
    private final int APIFINISHED = 0;
    private final int APICALLBACK = 1;
    private final int APIERROR = -1;
    /**
     * Shared Gson used only by queryWorkflowAllAdvCondition and queryWorkflowSteps; the other
     * parsers in this class create a new Gson on each call.
     */
    private Gson mGson = new Gson();

    /**
     * Inputs of the latest queryScanInfoDetail call, kept so that filterFormDataCallback can
     * finish the query once FilterFormDataManage answers. The three fields describe one pending
     * scan: a second scan started before the first answer arrives replaces all three, and the
     * first answer is then combined with the second scan's values.
     */
    private String mTempScanInfo;
    private FormCommonRelateVo mTempFormCommonRelateVo;
    private long mTempCallbackId;

    /**
     * Receives formatted filter JSON from the shared FilterFormDataManage. It acts only on replies
     * that carry its own callback id, which queryScanInfoDetail passes when it asks for
     * formatting, so formatting done for other screens is ignored here.
     */
    private BaseFilterFormDataCallback filterFormDataCallback = new BaseFilterFormDataCallback() {

		@Override
		public void onReturnNewJSONObject(long callbackId, JSONObject object) {
			super.onReturnNewJSONObject(callbackId, object);
			// getCallbackId comes from BaseFilterFormDataCallback. A reply with any other id was
			// requested by another user of the shared FilterFormDataManage.
			if (callbackId != getCallbackId()) {
				return;
			}
			try {
				// With a null object this block is skipped, and object.toString below then throws
				// a NullPointerException that the catch absorbs, so no list query is sent for that
				// scan.
				if (object != null) {
					// append an equality filter on the scan field with the scanned content
					JSONObject scanFilter = new JSONObject();
					scanFilter.put("componentKey", "Text");
					scanFilter.put("content", mTempScanInfo);
					scanFilter.put("term", "eq");
					scanFilter.put("fieldId", mTempFormCommonRelateVo.getScanField());
					// If filterFormDatas exists but is not an array, optJSONArray gives null and
					// the scan condition is not added. When the key is absent, a new one-element
					// array is created. Example: {"filterFormDatas":[A]} becomes [A, scan], and {}
					// becomes {"filterFormDatas":[scan]}.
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
				// The merged filter is written back into the shared vo, so formatQueryParam reads
				// it from there, and later calls made with the same vo start from this merged
				// filter.
				mTempFormCommonRelateVo.setFilterParams(object.toString());
				queryFormDataStatListData(mTempCallbackId, formatQueryParam(mTempFormCommonRelateVo),
						mTempFormCommonRelateVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
	/**
	 * super receives the caller's context, and the parameter is then rebound to the application
	 * context, so every DAO and manager singleton below is built from the application context
	 * rather than from an Activity. The listener list starts empty here, and no code in this class
	 * reassigns the field afterwards.
	 */
	public WorkflowManage(Context context) {
		super(context);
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
        // mContext comes from BaseManage. Registering here ties filterFormDataCallback to the
        // shared FilterFormDataManage for the life of this instance.
        mFilterFormDataManage = FilterFormDataManage.getInstance(mContext);
        mFilterFormDataManage.regFilterFormDataManageListener(filterFormDataCallback);
	}

	/**
	 * Double-checked creation: a new instance replaces the stored one when none exists or when
	 * BaseManage's isNeedReSetup reports true. The context argument is used only on those
	 * creations and is otherwise ignored. A replaced instance keeps its own listener list and
	 * filter registration, so listeners registered on the old instance do not hear events from the
	 * new one.
	 */
	public static WorkflowManage getInstance(Context context) {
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
	 * A plain ArrayList add, so a listener registered twice receives every event twice.
	 * Notification loops iterate this list directly on the main thread, so a listener should not
	 * register or unregister from inside a callback while a loop is running.
	 */
	public void regFlowManageListener(IFlowManageCallback lister) {
		flowManageCallbacks.add(lister);
	}
	
	/**
	 * Removes one occurrence, matched with equals; a listener that was added twice needs two calls
	 * to be fully removed.
	 */
	public void unRegFlowManageListener(IFlowManageCallback lister) {
		flowManageCallbacks.remove(lister);
	}
	
	/**
	 * Asks whether the workflow name may be edited for a form or a request. Empty ids are left out
	 * of the query rather than sent blank. Unlike most requests here, transport errors, action
	 * messages, null replies and parse failures all reach listeners, as
	 * onQueryWorkflowNameEditAbleFaile.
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
								// The url argument is null, so the override reports any actionMsg
								// to onApiPermissionError with a null id before this failure event
								// is sent.
								if (isApiHasActionMessage(null, object)) {
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback back : flowManageCallbacks) {
											back.onQueryWorkflowNameEditAbleFaile(callbackId);
										}
									}
									onApiFinished();
									return;
								}
								
								// A reply without isEnable counts as editable; only an explicit
								// false turns editing off.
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
	 * Asks whether the current user may edit the request at currentStepId. The user id is read
	 * from SharedPreferencesUtil rather than taken as an argument. Only a successful reply
	 * produces onQueryWorkflowEditAble; errors and null replies produce no listener event.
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
						
						// A missing editable key means true, the same default the name check above
						// uses.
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
	 * Fetches how often each option of a select field has been chosen. The fieldId reported to
	 * listeners is the one from the request, not from the reply.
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
							// Builds a map from optionid to times. Example:
							// [{optionid:"a",times:3},{optionid:"b",times:1}] gives {a=3, b=1},
							// and a repeated optionid keeps the later count. A null array entry
							// throws inside the loop; the catch prints it, so no callback fires
							// for that reply.
							Map<String, Integer> optionValueMap = new HashMap<String, Integer>();
							if(optionValues != null && optionValues.length() > 0) {
								for(int i = 0; i < optionValues.length(); i++) {
									JSONObject info = optionValues.optJSONObject(i);
									optionValueMap.put(info.optString("optionid"), info.optInt("times"));
								}
							}
							// The callback fires with an empty map when optionInfoList is present
							// but empty. It does not fire when the key is missing.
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
	 * Asks how often one option was chosen. formDataId is sent as 0 on every call.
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
						// The callback reports fieldId and optionId as they are read back from the
						// reply; missing keys give empty strings and a count of 0.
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
	 * Checks whether a saved advanced search condition with this name exists. A blank name or
	 * condition, or a null module, returns with no request and no callback. The fields go into a
	 * MainlineAdvConditionParam that Gson nests under formDataQuery when it serializes
	 * MainlineConditionParam.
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
		// If the Gson output cannot be parsed, jsData stays null and the request is still sent
		// with it.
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
						// An actionMsg with code 0 produces no callback at all. A nonzero code
						// reports the condition as not found, with an empty id.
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
							// Only the first formDataQuerys entry is read. A first entry with an
							// empty id produces no callback, and an empty array reports false. A
							// reply that has neither actionMsg nor formDataQuerys produces
							// nothing.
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
	 * Saves an advanced search condition, using the same request shape as existAdvCondition but
	 * with module passed as a string. A blank name or content, or a null module, returns silently.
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
		param.setFormId(formId);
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
						// Any reply without actionMsg counts as saved. An actionMsg with code 0
						// produces no callback; a nonzero code reports failure.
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

	/**
	 * Deletes a saved condition by id; an empty id returns without a request. Success is reported
	 * when the reply has no actionMsg and failure when the code is nonzero. Code 0, a null reply
	 * and transport errors produce nothing.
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

	/**
	 * Loads one saved condition. Only the first formDataQuerys entry is used, and if that entry is
	 * null the listener still receives an empty AdvanceSearchCommonConditionVo. An empty or
	 * missing array gives no callback.
	 */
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

	/**
	 * Loads every saved condition for a module and copies id, name, content and the creator's id
	 * into each vo field by field.
	 */
	public void queryAllAdvCondition(final long callBackId, String module) {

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
									// A reply without actionMsg always produces a success
									// callback. The list is empty when formDataQuerys is missing
									// or empty, and null entries are skipped.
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
													// creatorId is set only when creator is an object
													// that holds an id; otherwise the vo keeps its
													// default value.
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

	/**
	 * Workflow variant of queryAllAdvCondition. The module enum goes inside formDataQuery, and the
	 * reply array is mapped by Gson, so vo fields are filled from JSON keys with matching names
	 * instead of being copied one by one.
	 */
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
								// An actionMsg with a nonzero code is reported as failure. A reply
								// with neither actionMsg nor formDataQuerys fires no callback,
								// whereas queryAllAdvCondition reports an empty list in that case.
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

		// Name check for workflow conditions. The module is sent both inside formDataQuery and as
		// sourceModule. A nonzero actionMsg code is reported through onQueryAllAdvConditionsFaile,
		// the same event the list queries use.
		JSONObject o = null;
		try {
			o = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("module",module);
            param.put("name",advName);

            o.put("formDataQuery", param);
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
												icb.onQueryAllAdvConditionsFaile(
														callBackId);
											}
										}
									}
								} else {
									// Exists is true for any non-empty formDataQuerys, and the id
									// is empty when the first entry lacks one. Example:
									// [{id:"q7"}] gives (true, "q7"), while [] or a missing array
									// gives (false, "").
									boolean isExit = false;
									String existQueryId = "";
									if (j != null && j.has("formDataQuerys")) {
										JSONArray querys = j
												.optJSONArray("formDataQuerys");

										if (querys != null
												&& querys.length() > 0) {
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
		// Requests the first page, of size ten, with no keyword filter. The reply's flowSteps
		// array is parsed as a whole; a reply without it gives no callback.
		JSONObject o = null;
		try {
			o = new JSONObject();
			o.put("formId", formId);
			o.put("keywords", "");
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
		// Saves a workflow condition. row is used as the module and is sent both in formDataQuery
		// and as sourceModule. A blank name or content returns early, but row is rejected only
		// when null, so an empty row is still sent.
		if (TextUtils.isEmpty(filterName))
			return;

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
								// Reporting matches saveAdvCondition: no actionMsg means saved, a
								// nonzero code means failed, and code 0 gives no callback.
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
		// Loads the workflow menu for a user. An empty userId returns before any request or
		// callback is made.
		Map<String, Object> param = new HashMap<String, Object>();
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
										if (vo != null
												&& !TextUtils.isEmpty(vo
														.getMenuType())) {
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
								// Listeners receive both views even when flowMenus is missing; in
								// that case the list and map are empty.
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
        // Rewrites, in place, every entry of the array under field: an ids array of objects
        // becomes an array of their id strings. Example: {types:[{ids:[{id:"a"},{id:"b"}]}]}
        // becomes {types:[{ids:["a","b"]}]}. This must run only once on a given object, because a
        // second pass finds strings, skips them as non-objects and leaves ids as an empty array.
        try{
            if(j.has(field)){
                JSONArray labels_jsonArray = j.optJSONArray(field);
                    if(labels_jsonArray != null && labels_jsonArray.length() > 0){
                        for (int i =0;i < labels_jsonArray.length();i++){
                            JSONObject jsonObject2 = labels_jsonArray.optJSONObject(i);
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
                            // Only children[0] is rewritten; any later children keep their id
                            // objects.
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
            // A non-object entry throws before this point. The entries after it in this field stay
            // as they were, and j is still returned, so the chain in adSearchWorkflow continues.
            e.printStackTrace();
        }
        return j;
    }

	/*************************************************
	 * 按条件搜索工作流，包括创建时间，类型
	 * 
	 */
	public void adSearchWorkflow(final long callBackId, WorkflowAdSearchParam param) {

		// Serializes the search param with Gson, flattens the id lists of ten filter groups
		// through nested dealWithObject calls, and forces module to workflow. Each call touches a
		// different key, so the nesting order does not change the result.
		Gson gson = new Gson();
		JSONObject body = null;
		try {
			body = dealWithObject("filterFormDatas",dealWithObject("flowCurrentSteps",dealWithObject("departments",dealWithObject("operators",dealWithObject("personalTags",dealWithObject("publicTags",dealWithObject("types",dealWithObject("finishTimes",dealWithObject("createTimes",dealWithObject("name",new JSONObject(gson.toJson(param))))))))))));
			// Set after serialization, so it overrides any module value the param carried.
			body.put("module", Module.workflow);
		} catch (Exception e) {
			e.printStackTrace();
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

									// Results are reported with a null userId and a null
									// SearchParam, so only callBackId identifies the request. A
									// reply without flowPage produces no callback, and null result
									// entries are skipped.
									if (flowManageCallbacks != null) {
										for (IFlowManageCallback icb : flowManageCallbacks) {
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

	/**
	 * Sends the WorkflowCopyParam, plus currentStepId when currentId is non-empty. Any actionMsg,
	 * whatever its code, is reported as failure with its message and code; a reply without one is
	 * success. Transport errors and null replies produce no callback.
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
	 * Same request shape and reply rules as ccWorkflow, sent to the instruction endpoint and
	 * reported through the instruction callbacks.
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
	 * Looks up form data that matches a scanned value. The inputs are stored in the mTemp fields
	 * first, because one path finishes later in filterFormDataCallback. When the vo already
	 * carries filter params, they go to FilterFormDataManage for formatting and this method
	 * returns; the scan condition is appended when the formatted JSON comes back. Otherwise a
	 * filter holding only the scan condition is built and the query is sent at once.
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
				// The filter callback's own id is passed, so the callback's id check accepts the
				// reply.
				mFilterFormDataManage.formatFormJSON(
						filterFormDataCallback.getCallbackId(), json);
				return;
			} else {

				// Example: scanInfo "A1" with scan field "f9" gives
				// {"filterFormDatas":[{"componentKey":"Text","content":"A1","term":"eq","fieldId":"f9"}]}.
				JSONArray array = new JSONArray();
				JSONObject scanJson = new JSONObject();
				scanJson.put("componentKey", "Text");
				scanJson.put("content", scanInfo);
				scanJson.put("term", "eq");
				scanJson.put("fieldId", param.getScanField());
				array.put(scanJson);
				json = new JSONObject();
				json.put("filterFormDatas", array);

				// Stored back on param, so a second scan with the same vo takes the formatting
				// path above and keeps this condition in its filter.
				param.setFilterParams(json.toString());

				queryFormDataStatListData(mCallbackId,
						formatQueryParam(param), param);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps the relate vo to a query for the first 100 rows of its source form. Ordering is added
	 * only when both property and direction are non-empty. Example: property createTime with
	 * direction desc gives one order entry whose content is "createTime desc".
	 */
	public QueryFormDataStaParam formatQueryParam(FormCommonRelateVo param) {
		QueryFormDataStaParam result = new QueryFormDataStaParam();
		result.setFormId(param.getSformId());
		result.setPageNo(1);
		result.setPageSize(100);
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
	 * Builds the list query body. Keywords, column fields and ordering are included only when
	 * non-empty, and filter params only when they parse as a JSON object. A filter string that
	 * fails to parse ends the call with onApiFinished and sends no request.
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
									// An action message ends with onApiFinished. A normal reply
									// goes to dealWithQueryFormDataStatListData, which reports the
									// scan result but does not call onApiFinished.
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

		// Each missing level (pageDatas, its object, result, or any rows) ends in
		// onReturnScanNone. Each row becomes an option with its name as content and its id as
		// option id, and sourceDataId is the id of the last row. Example: rows
		// [{id:1,name:A},{id:2,name:B}] give two options and sourceDataId "2".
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

							String sourceDataId = "";
							if (dataOptions.size() > 0) {
								FormDataOption options = dataOptions
										.get(dataOptions.size() - 1);
								sourceDataId = options.getOptionId();
							}

							detaileInfo.setDataOptions(dataOptions);

							// The detail carries only the target field id taken from the vo,
							// alongside the options built above.
							FormField field = new FormField();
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
	 * Fetches the entity linked to a relate field and maps its values onto target keys. A params
	 * object that fails to serialize is sent as null. Listeners get a QueryRelateResultVo for
	 * every reply that parses, and it is empty when relateObject is missing.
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
						try {
                            QueryRelateResultVo result = new QueryRelateResultVo();
                            List<FormDataDetail> list = new ArrayList<FormDataDetail>();
                            Gson gson = new Gson();
                            if (t != null && t.has("relateObject")) {
                                JSONObject relateJsonObject = t
                                        .optJSONObject("relateObject");
                                result.setDataId(t.optString("dataId"));
                                if (relateJsonObject != null) {
                                    JSONObject relateEntityObjet = relateJsonObject
                                            .optJSONObject("relateEntity");
                                    // relateFields and relateDataTables are read from the
                                    // top-level reply, while relateEntity and dataDetails come
                                    // from inside relateObject.
                                    JSONArray relateFieldsArr = t.optJSONArray("relateFields");
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    if (relateFieldsArr != null && relateFieldsArr.length() > 0) {
                                        List<RelateFields> resultList = new ArrayList<RelateFields>();
                                        for (int i = 0; i < relateFieldsArr.length(); i++) {
                                            RelateFields field = new RelateFields();
                                            JSONObject tempObj = relateFieldsArr.optJSONObject(i);
                                            String fieldId = tempObj.optString("fieldId");
                                            // When several entries carry a fieldId, the last
                                            // non-empty one is kept on the result.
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

                                            resultList.add(field);
                                            String relateKey = tempObj.optString("key");
                                            // Keys that are empty, equal to tasktype, or accepted
                                            // by Utility.isOnlyNumber get no mapped value, though
                                            // they still appear in relateFields. A null
                                            // relateEntity also skips the mapping.
                                            if (!TextUtils.isEmpty(relateKey) && !relateKey.equals("tasktype") && !Utility.isOnlyNumber(relateKey)
                                                    && relateEntityObjet != null) {
                                                String resultObject = "";
                                                // Dotted keys walk nested objects: for a.b.c the
                                                // walk enters a, then b, and reads c as a string.
                                                // Example: key creator.name with relateEntity
                                                // {creator:{name:"X"}} gives "X".
                                                if (relateKey.contains(".")) {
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
                                                // The resolved string decides the shape. An object
                                                // becomes one option built from its id and name; an
                                                // array becomes one option per element with a
                                                // non-empty id; anything else is kept as plain text
                                                // unless it is empty or the literal null.
                                                if (Utility.isJSONObject(resultObject)) {
                                                    JSONObject entityObject = relateEntityObjet.optJSONObject(relateKey);
                                                    if (entityObject != null) {
                                                        String entityId = entityObject.optString("id");
                                                        String entityName = entityObject.optString("name");
                                                        if (!TextUtils.isEmpty(entityId)) {
                                                            FormDataDetail detail = new FormDataDetail();
                                                            FormDataOption tempOption = new FormDataOption();
                                                            tempOption.setOptionId(entityId);
                                                            tempOption.setContent(entityName);
                                                            List<FormDataOption> childOptions = new ArrayList<FormDataOption>();
                                                            childOptions.add(tempOption);
                                                            detail.setDataOptions(childOptions);

                                                            // The shared map is set on the result each time an
                                                            // entry is added, so the result's map stays unset
                                                            // when no key produced a value.
                                                            map.put(relateKey, detail);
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
                                                        detail.setDataOptions(childOptions);
                                                        map.put(relateKey, detail);
                                                        result.setMap(map);
                                                    }
                                                } else {
                                                    if (!TextUtils.isEmpty(resultObject) && !resultObject.equals("null")) {
                                                        map.put(relateKey, resultObject);
                                                        result.setMap(map);
                                                    }
                                                }
                                            }
                                        }
                                        result.setRelateFields(resultList);
                                    }

                                    // dataDetails entries are parsed by Gson into FormDataDetail;
                                    // null entries and null parses are skipped.
                                    JSONArray dataDetailArr = relateJsonObject.optJSONArray("dataDetails");
                                    if (dataDetailArr != null && dataDetailArr.length() > 0) {
                                        for (int i = 0; i < dataDetailArr.length(); i++) {
                                            JSONObject tempJSONObject = dataDetailArr.optJSONObject(i);
                                            if (tempJSONObject != null) {
                                                FormDataDetail temp = gson.fromJson(tempJSONObject.toString(), FormDataDetail.class);
                                                if (temp != null) {
                                                    list.add(temp);
                                                }

                                            }

                                        }

                                    }
                                    result.setDataDetailList(list);
                                }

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
	 * Loads unfinished items and builds one UnFinishThingsVo for every result entry. A null entry
	 * still adds a vo, which then stays empty.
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
						try {
							ArrayList<UnFinishThingsVo> unFinishThingsList = new ArrayList<UnFinishThingsVo>();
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
											UnFinishThingsVo unFinishThings = new UnFinishThingsVo();
											if (dataJson != null) {
												if (dataJson.has("id")) {
													unFinishThings.setId(dataJson
															.optString("id"));
												}

												// optBoolean gives false when watched is absent.
												unFinishThings.setWatched(dataJson
														.optBoolean("watched"));
												if (dataJson.has("name")) {
													unFinishThings
															.setTitle(dataJson
																	.optString("name"));
												}
												// When a manager object exists without a username,
												// the creator is not consulted and the name stays
												// unset.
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

    /**
     * Same parsing as getUnFinishWorkflow without the watched flag, reported through the same
     * onGetUnFinishWorkflow event. A serialization failure ends with onApiFinished and no request.
     */
    public void getUnFinishFormDataReport(final long callBackId, UnFinishParams params) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(params));
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.getUnFinishFormDataReport(object)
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
                    public void onNext(JSONObject jsonObject) {
                        try {
                            ArrayList<UnFinishThingsVo> listTemps = new ArrayList<UnFinishThingsVo>();
                            if (jsonObject != null && jsonObject.has("page")) {
                                JSONObject page = jsonObject.optJSONObject("page");
                                if (page != null && page.has("result")) {
                                    JSONArray result = page.optJSONArray("result");
                                    if (result != null && result.length() > 0) {
                                        for (int i = 0; i < result.length(); i++) {
                                            JSONObject obj = result.optJSONObject(i);
                                            UnFinishThingsVo vo = new UnFinishThingsVo();
                                            if (obj != null) {
                                                if (obj.has("id")) {
                                                    vo.setId(obj.optString("id"));
                                                }
                                                if (obj.has("name")) {
                                                    vo.setTitle(obj.optString("name"));
                                                }
                                                // the manager's name wins over the creator's
                                                if (obj.has("manager")) {
                                                    JSONObject managerObj = obj.optJSONObject("manager");
                                                    if (managerObj.has("username")) {
                                                        vo.setName(managerObj.optString("username"));
                                                    }
                                                } else if (obj.has("creator")) {
                                                    JSONObject creatorObj = obj.optJSONObject("creator");
                                                    if (creatorObj.has("username")) {
                                                        vo.setName(creatorObj.optString("username"));
                                                    }
                                                }
                                                if (obj.has("createTime")) {
                                                    vo.setTime(obj.optLong("createTime"));
                                                }
                                            }
                                            listTemps.add(vo);
                                        }
                                    }
                                }
                            }
                            if (null != flowManageCallbacks) {
                                for (IFlowManageCallback fmc : flowManageCallbacks) {
                                    fmc.onGetUnFinishWorkflow(callBackId, listTemps);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Filtered list query. userId is read from the param up front so that both the error path and
     * the parse path can report it. Transport errors reach listeners as
     * onGetWorkflowListByFilterFaile with that userId rather than with callBackId.
     */
    public void getWorkflowsByFilter(SearchParam searchParam, final long callBackId) {
        final String userId = searchParam.getUserId();
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(searchParam));
        } catch (JSONException e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.getWorkflowsByFilter(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (null != flowManageCallbacks) {
                            for (IFlowManageCallback fmc : flowManageCallbacks) {
                                fmc.onGetWorkflowListByFilterFaile(userId);
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        getWorkflowListByFilterCallback(userId, jsonObject, searchParam, callBackId);
                    }
                });
    }

    /**
     * Loads the application record history. Only non-empty strings and non-zero page values are
     * sent. Every path, errors included, ends in onApiFinished.
     */
    public void getWorkflowApplyforRecord(WorkflowApplyforParam param, final long callBackId) {
        Map<String, Object> args = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(param.getId()))
            args.put("id", param.getId());
        if (!TextUtils.isEmpty(param.getFormId()))
            args.put("formId", param.getFormId());
        if (!TextUtils.isEmpty(param.getUserId()))
            args.put("userId", param.getUserId());
        if (!TextUtils.isEmpty(param.getEmployeeId()))
            args.put("employeeId", param.getEmployeeId());
        if (param.getPageNo() != 0)
            args.put("pageNo", param.getPageNo());
        if (param.getPageSize() != 0)
            args.put("pageSize", param.getPageSize());
        filterNullValue(args);
        mWorkflowService.getWorkflowApplyforRecord(args)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        try {
                            if (isApiHasActionMessage(null, jsonObject)) {
                                onApiFinished();
                                return;
                            }
                            if (jsonObject != null) {
                                List<WorkflowRecordVo> list = null;
                                // The callback fires only when flowHistoryPage has result. Each
                                // record pairs its headName and bodyRowVal arrays as two string
                                // lists in the same order. Example: headName [Date, Amount] with
                                // bodyRowVal [x, 12] gives header and row lists of two items each.
                                if (jsonObject.has("flowHistoryPage")) {
                                    JSONObject flowHistoryPage = jsonObject.optJSONObject("flowHistoryPage");
                                    if (flowHistoryPage.has("result")) {
                                        list = new ArrayList<WorkflowRecordVo>();
                                        JSONArray arrayRecord = flowHistoryPage.optJSONArray("result");
                                        if (arrayRecord != null && arrayRecord.length() > 0) {
                                            for (int i = 0; i < arrayRecord.length(); i++) {
                                                JSONObject obj = arrayRecord.optJSONObject(i);
                                                WorkflowRecordVo vo = new WorkflowRecordVo();
                                                vo.setId(obj.optString("id"));
                                                JSONArray headArray = obj.optJSONArray("headName");
                                                List<String> headNameList = new ArrayList<String>();
                                                if (headArray != null && headArray.length() > 0) {
                                                    for (int j = 0; j < headArray.length(); j++) {
                                                        headNameList.add(headArray.optString(j));
                                                    }
                                                }
                                                vo.setHeaderName(headNameList);
                                                JSONArray rowValArray = obj.optJSONArray("bodyRowVal");
                                                List<String> rowValList = new ArrayList<String>();
                                                if (rowValArray != null && rowValArray.length() > 0) {
                                                    for (int j = 0; j < rowValArray.length(); j++) {
                                                        rowValList.add(rowValArray.optString(j));
                                                    }
                                                }
                                                vo.setRowValue(rowValList);
                                                list.add(vo);
                                            }
                                        }
                                        if (null != flowManageCallbacks) {
                                            for (IFlowManageCallback fmc : flowManageCallbacks) {
                                                fmc.onGetWorkflowRecord(callBackId, list);
                                            }
                                        }
                                    }
                                }
                                onApiFinished();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onApiFinished();
                        }
                    }
                });
    }

    /**
     * Hands a request on to another person. The acting user id comes from SharedPreferencesUtil,
     * and the employeeId argument is sent as entrustOperator. The comment text is prefixed with
     * the localized entrust label in brackets, so comment X is sent as [label]X.
     */
    public void onEntrustWorkFlow(final long callBackId, String flowRequestId, String employeeId, String workFlowComment, String currentStepId) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", flowRequestId);
        if (!TextUtils.isEmpty(currentStepId)) {
            args.put("currentStepId", currentStepId);
        }
        args.put("employeeId", SharedPreferencesUtil.getLoginUserId(mContext));
        args.put("entrustOperator", employeeId);
        args.put("comment.content", "[" + mContext.getString(R.string.nav_work_flow_entrust) + "]" + workFlowComment);
        mWorkflowService.onEntrustWorkFlow(args)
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
                    public void onNext(JSONObject jsonObject) {
                        try {
                            // Only a non-null reply without an action message reports success;
                            // there is no separate failure event.
                            if (isApiHasActionMessage(null, jsonObject)) {
                                onApiFinished();
                                return;
                            }
                            if (jsonObject != null) {
                                if (null != flowManageCallbacks) {
                                    for (IFlowManageCallback fmc : flowManageCallbacks) {
                                        fmc.onEntrustWorkflowSuccess(callBackId);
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
     * Refuses an appeal. An actionMsg is shown as a short toast on mContext and produces no
     * listener event; a reply without one reports true. A serialization failure ends with
     * onApiFinished.
     */
    public void refuseAppeal(final long callBackId, WorkflowAppealParam param) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.refuseAppealWorkflow(object)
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
                    public void onNext(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                if (jsonObject.has("actionMsg")) {
                                    JSONObject obj = jsonObject.optJSONObject("actionMsg");
                                    if (null != obj) {
                                        String message = obj.optString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onRefuseAppeal(callBackId, true);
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

    /**
     * Unlike the other appeal calls, an action message goes through isApiHasActionMessage, so
     * listeners see onApiPermissionError instead of a toast.
     */
    public void updateAppealState(final long callBackId, WorkflowAppealParam param) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.updateAppealWorkflow(object)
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
                    public void onNext(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                if (isApiHasActionMessage(null, jsonObject)) {
                                    onApiFinished();
                                    return;
                                }
                                if (null != flowManageCallbacks) {
                                    for (IFlowManageCallback fmc : flowManageCallbacks) {
                                        fmc.onUpdateAppealStateSuccess(callBackId);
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
     * Accept counterpart of refuseAppeal, with the same toast and callback rules.
     */
    public void acceptAppeal(final long callBackId, WorkflowAppealParam param) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.acceptAppealWorkflow(object)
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
                    public void onNext(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                if (jsonObject.has("actionMsg")) {
                                    JSONObject obj = jsonObject.optJSONObject("actionMsg");
                                    if (null != obj) {
                                        String message = obj.optString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onAcceptAppeal(callBackId, true);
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

    /**
     * Saves an appeal; oldApppealId, when given, is sent as currentStepId. Reply handling matches
     * refuseAppeal and is reported through onAppealStatus.
     */
    public void saveAppeal(final long callBackId, WorkflowAppealParam param, String oldApppealId) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            object = new JSONObject(gson.toJson(param));
            if (!TextUtils.isEmpty(oldApppealId)) {
                object.put("currentStepId", oldApppealId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.onApiFinished();
            return;
        }
        mWorkflowService.saveAppealWorkflow(object)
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
                    public void onNext(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                if (jsonObject.has("actionMsg")) {
                                    JSONObject obj = jsonObject.optJSONObject("actionMsg");
                                    if (null != obj) {
                                        String message = obj.optString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onAppealStatus(callBackId, true);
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

    /**
     * Takes a request back with a takeBack comment. There is no callBackId, so listeners receive
     * onReturnBackWorkFlowSuccess or onReturnBackWorkFlowFaile without knowing which call caused
     * it. Success requires a flowRequest object in the reply.
     */
    public void returnBackWorkFlow(String flowRequestId, String workFlowComment, ArrayList<Atlink> atlinks,
                                   String currentStepId) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("id", flowRequestId);
        if (!TextUtils.isEmpty(currentStepId))
            args.put("currentStepId", currentStepId);
        args.put("comment.commentType", "takeBack");
        args.put("comment.content", workFlowComment);

        // The caller's Atlink objects are changed in place; after this call their userName is
        // null.
        if (atlinks != null && atlinks.size() > 0) {
            Gson gson = new Gson();
            try {
                // the user name is sent as atName
                for (int i = 0; i < atlinks.size(); ++i) {
                    Atlink a = atlinks.get(i);
                    a.setAtName(a.getUserName());
                    a.setUserName(null);
                }
                // The links travel as a JSON array string under comment.atLinkListStr.
                args.put("comment.atLinkListStr", new JSONArray(gson.toJson(atlinks)).toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        filterNullValue(args);
        mWorkflowService.returnBackWorkFlow(args)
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
                    public void onNext(JSONObject jsonObject) {
                        try {
                            if (isApiHasActionMessage(null, jsonObject)) {
                                onApiFinished();
                                return;
                            }
                            if (jsonObject != null) {
                                LogUtil.i("data", jsonObject.toString());
                                if (jsonObject.optJSONObject("flowRequest") != null) {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onReturnBackWorkFlowSuccess();
                                        }
                                    }
                                } else {
                                    if (null != flowManageCallbacks) {
                                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                                            fmc.onReturnBackWorkFlowFaile();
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

    /**
     * Parses page.result into FlowRequest objects. A missing page or result throws JSONException
     * and reaches listeners as onApiError(-1) with the jsonerror text. A null reply gives
     * onApiError(-1) with emptydatafromserver, and other exceptions give unknowerror. On success,
     * listeners get back the userId and SearchParam that were searched with.
     */
    private void getWorkflowListByFilterCallback(final String userId, JSONObject data,
                                                 SearchParam searchParam, long callBackId) {
        if (data != null) {
            try {
                JSONArray rows = data.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<FlowRequest>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<FlowRequest> list = gson.fromJson(rows.toString(), type);
                if (null == list) {
                    ActionMessage msg = new ActionMessage();
                    msg.setMessage(mContext.getResources().getString(R.string.unknowerror));
                    onApiError(-1, msg);
                    return;
                } else {
                    // replace each creator with the locally loaded user
                    if (list != null && !list.isEmpty()) {
                        // Creators that have an id are replaced by the User object
                        // employeeManage.loadUser returns for that id.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getCreator() != null) {
                                String creatorId = list.get(i).getCreator().getId();
                                if (!TextUtils.isEmpty(creatorId)) {
                                    list.get(i).setCreator(employeeManage.loadUser(creatorId));
                                }
                            }
                        }
                    }
                    if (null != flowManageCallbacks) {
                        for (IFlowManageCallback fmc : flowManageCallbacks) {
                            fmc.onGetWorkflowListByFilterSuccess(userId, list, searchParam, callBackId);
                        }
                    }
                }
            } catch (JSONException e) {
                try {
                    e.printStackTrace();
                    ActionMessage msg = new ActionMessage();
                    msg.setMessage(mContext.getResources().getString(R.string.jsonerror));
                    onApiError(-1, msg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    ActionMessage msg = new ActionMessage();
                    msg.setMessage(mContext.getResources().getString(R.string.unknowerror));
                    onApiError(-1, msg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            ActionMessage msg = new ActionMessage();
            msg.setMessage(mContext.getResources().getString(R.string.emptydatafromserver));
            onApiError(-1, msg);
        }
    }

    /**
     * Fans an error code and message out to every listener; every caller in this class passes -1.
     */
    private void onApiError(int loadDataFailFromServer, ActionMessage exception) {
        if (null != flowManageCallbacks) {
            for (IFlowManageCallback fmc : flowManageCallbacks) {
                fmc.onApiError(loadDataFailFromServer, exception);
            }
        }
    }

    /**
     * Fetches up to 1000 personal forms that can start a flow. Listeners get the list right away,
     * while a background thread replaces the stored personal forms: rows whose OWNERSHIP is
     * personal are deleted, then the new list is inserted. Code that reads the local forms right
     * after the callback can still see the old rows.
     */
    @SuppressWarnings("Convert2Diamond")
    public void getPersonalFormList(final long callBackId) {
        mWorkflowService
                .getPersonalFormList(1, 1000, "flowStart")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final JSONObject jsonObject) {
                if (jsonObject == null) {
                    onApiFinished();
                    return;
                }
                Gson gson = new Gson();
                if (jsonObject.has("formPage")) {
                    try {
                        JSONObject arrayObject = jsonObject.getJSONObject("formPage");
                        JSONArray array = arrayObject.getJSONArray("result");
                        Type formListType = new TypeToken<ArrayList<Form>>() {
                        }.getType();
                        final ArrayList<Form> forms = gson.fromJson(array.toString(), formListType);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // FormOwnerShip.personal.name() gives the enum constant's
                                    // name, so the condition matches rows stored under that name.
                                    deleteForms("OWNERSHIP='" + FormOwnerShip.personal.name
                                            () + "'");
                                    insertForms(forms);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }).start();
                        if (flowManageCallbacks != null)
                            for (IFlowManageCallback callback : flowManageCallbacks)
                                callback.onGetPersonalFormsSuccess(callBackId, forms);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every non-null reply, including replies without formPage or with a
                // parse error.
                onApiFinished();
            }
        });
    }

    /**
     * Loads the most-used forms. persionalType 2 selects the personal path and 1 the company path;
     * any other value leaves the path empty. The whole reply is parsed as one FormCategory with a
     * blank name and a fixed id per type: 1 gives company_usually_id and 2 gives
     * persional_usually_id.
     */
    @SuppressWarnings("Convert2Diamond")
    public void getUsuallyWorkList(final long callBackId, final int persionalType) {
        String url = "";
        if (persionalType == 2)
            url = "app/form/queryMostUsedPersonalFormForFlow.json";
        else if (persionalType == 1)
            url = "app/form/queryMostUsedCompanyFormForFlow.json";

        mWorkflowService
                .getUsuallyWorkList(url, 1, 1000, "flowStart")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final JSONObject jsonObject) {
                // A reply without forms produces only onApiFinished.
                if (jsonObject != null && jsonObject.has("forms")) {
                    Gson gson = new Gson();
                    FormCategory formCategory = gson
                            .fromJson(jsonObject.toString(), FormCategory.class);
                    formCategory.setName("");
                    if (persionalType == 1)
                        formCategory.setId("company_usually_id");
                    if (persionalType == 2)
                        formCategory.setId("persional_usually_id");
                    if (flowManageCallbacks != null)
                        for (IFlowManageCallback callback : flowManageCallbacks)
                            callback.onGetUsuallyWorkflowList(callBackId, formCategory);
                }
                onApiFinished();
            }
        });
    }

    /**
     * onApiFinished runs first, before the null check, so it fires for every reply. A missing
     * flowMenuPersonalSwitch counts as open.
     */
    @SuppressWarnings("Convert2Diamond")
    public void queryPersonalFormIsOpen(final long callBackId) {
        mWorkflowService
                .queryPersonalFormIsOpen()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(final JSONObject jsonObject) {
                onApiFinished();
                if (jsonObject == null)
                    return;
                boolean isOpened = true;
                if (jsonObject.has("flowMenuPersonalSwitch"))
                    isOpened = jsonObject.optBoolean("flowMenuPersonalSwitch");
                if (flowManageCallbacks != null)
                    for (IFlowManageCallback callback : flowManageCallbacks)
                        callback.onQueryPersonalFormIsOpen(callBackId, isOpened);
            }
        });
    }

    /**
     * Loads the fixed company form categories. Null entries are skipped, and a category without an
     * id gets othersformid. Listeners are called only when formCategories is present, and
     * onApiFinished runs only for a non-null reply.
     */
    @SuppressWarnings("Convert2Diamond")
    public void getFixedFormList(final long callBackId) {
        mWorkflowService
                .getFixedFormList("workflow", "flowManange")
                .subscribeOn(Schedulers.io())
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
                if (jsonObject != null) {
                    ArrayList<FormCategory> categories = new ArrayList<FormCategory>();
                    Gson gson = new Gson();
                    JSONArray formCategoriesArray = null;
                    if (jsonObject.has("formCategories")) {
                        formCategoriesArray = jsonObject.optJSONArray("formCategories");
                    }
                    if (formCategoriesArray != null && formCategoriesArray.length() > 0) {
                        for (int i = 0; i < formCategoriesArray.length(); i++) {
                            if (formCategoriesArray.optJSONObject(i) == null)
                                continue;
                            FormCategory formCategory = (gson.fromJson(formCategoriesArray
                                    .optJSONObject(i)
                                    .toString(), FormCategory.class));
                            if (formCategory != null && TextUtils.isEmpty(formCategory.getId()))
                                formCategory.setId("othersformid");
                            categories.add(formCategory);
                        }
                    }
                    if (flowManageCallbacks != null && jsonObject.has("formCategories"))
                        for (IFlowManageCallback callback : flowManageCallbacks)
                            callback.onGetCompanyFormsSuccess(callBackId, categories);
                    onApiFinished();
                }
            }
        });
    }

    /**
     * Asks for up to 1000 forms that can start a flow; parsing and reporting are shared with the
     * statistics variant through dealNormalFormList, and onApiFinished follows every reply.
     */
    @SuppressWarnings("Convert2Diamond")
    public void getNormalFormList(final long callBackId) {
        mWorkflowService
                .getNormalFormList(1, 1000, "flowStart")
                .subscribeOn(Schedulers.io())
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
                dealNormalFormList(jsonObject, callBackId);
                onApiFinished();
            }
        });
    }

    /**
     * Statistics variant: it asks with flowStat, passes true and the workflow module's name, and
     * reports through the same onGetCompanyFormsSuccess event.
     */
    @SuppressWarnings("Convert2Diamond")
    public void getNormalFormListForStatistics(final long callBackId) {
        mWorkflowService
                .getNormalFormListForStatistics(1, 1000, "flowStat", true, Module.workflow.getName())
                .subscribeOn(Schedulers.io())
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
                dealNormalFormList(jsonObject, callBackId);
                onApiFinished();
            }
        });
    }

    /**
     * Parses formCategories with Gson and gives every category without an id the id othersformid
     * before reporting them. Example: ids "" and c1 become othersformid and c1. A reply without
     * formCategories produces no callback.
     */
    private void dealNormalFormList(JSONObject jsonObject, long callBackId) {
        try {
            if (jsonObject != null && jsonObject.has("formCategories")) {
                JSONArray array = jsonObject.getJSONArray("formCategories");
                Type formCategoryListType = new TypeToken<ArrayList<FormCategory>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<FormCategory> categories = gson.fromJson(array.toString(),
                        formCategoryListType);
                ArrayList<FormCategory> returnCategories = new ArrayList<FormCategory>();
                if (categories != null && categories.size() > 0) {
                    for (FormCategory formCategory : categories) {
                        if (TextUtils.isEmpty(formCategory.getId())) {
                            formCategory.setId("othersformid");
                            returnCategories.add(formCategory);
                        } else
                            returnCategories.add(formCategory);
                    }
                }
                if (flowManageCallbacks != null)
                    for (IFlowManageCallback callback : flowManageCallbacks)
                        callback.onGetCompanyFormsSuccess(callBackId, returnCategories);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a form's definition and reports it to listeners before storing it. The background
     * thread then upserts the form, replaces its field infos, inserts the sub form infos, and
     * replaces each sub form's field infos, in that order.
     */
    @SuppressWarnings("Convert2Diamond")
    public void getFormInfo(final String formId) {
        mWorkflowService
                .getFormInfo(formId)
                .subscribeOn(Schedulers.io())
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
                if (jsonObject != null) {
                    try {
                        Gson gson = new Gson();
                        final FormInfo formInfo = gson.fromJson(jsonObject
                                .getJSONObject("formInfo")
                                .toString(), FormInfo.class);
                        if (flowManageCallbacks != null)
                            for (IFlowManageCallback callback : flowManageCallbacks)
                                callback.onGetFormInfoSuccess(formId, formInfo, formInfo
                                        .getFieldInfos());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    replaceFormInfo(formInfo);
                                    // Fields are deleted by form id before the insert, so fields
                                    // removed on the server also disappear locally.
                                    deleteFieldInfoByFormId(formId);
                                    insertFieldInfo(formId, formInfo.getFieldInfos());
                                    if (formInfo.getSubFormInfos() != null && formInfo
                                            .getSubFormInfos()
                                            .size() > 0) {
                                        insertFormInfo(formInfo.getSubFormInfos());
                                    }

                                    for (FormInfo childInfo : formInfo.getSubFormInfos()) {
                                        deleteFieldInfoByFormId(childInfo.getId());
                                        insertFieldInfo(childInfo.getId(), childInfo
                                                .getFieldInfos());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }).start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onApiFinished();
                    }
                }
                onApiFinished();
            }
        });
    }

    /**
     * Shortcut with no reminder flag, no task share and an empty operate type.
     */
    @SuppressWarnings("Convert2Diamond")
    public void getWorkflow(final String flowRequestId, final long callBackId) {
        getWorkflow(flowRequestId, false, callBackId, null, null, "");
    }

    /**
     * Fetches one request. The task-share variant of the endpoint is used only when taskshareId is
     * non-empty and module is set. Side objects from the reply are copied into the flowRequest
     * object before Gson parses it, so FlowRequest carries them. Listeners get the parsed request
     * first, and a background thread then rewrites the local copy through updateLocalWorkflow.
     */
    @SuppressWarnings("Convert2Diamond")
    public void getWorkflow(final String flowRequestId, boolean isRemind, final long callBackId,
                            String taskshareId, Module module, final String flowOperateType) {
        Observable<JSONObject> observable;
        if (!TextUtils.isEmpty(taskshareId) && module != null) {
            observable = mWorkflowService.getWorkflow(flowRequestId, isRemind, taskshareId, module, flowOperateType);
        } else {
            observable = mWorkflowService.getWorkflow(flowRequestId, isRemind, flowOperateType);
        }
        // Start time for the elapsed-time log line written in onNext.
        final long startTime = System.currentTimeMillis();   //获取开始时间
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
                final long endTime = System.currentTimeMillis(); //获取结束时间
                Log.i("getWorkflow", "Time Between:" + String.valueOf(endTime - startTime));
                if (jsonObject != null) {
                    try {
                        Gson gson = new Gson();
                        // The request id is passed, so an actionMsg with code 102 removes this
                        // request's local copy.
                        if (isApiHasActionMessage(flowRequestId, jsonObject)) {
                            onApiFinished();
                            return;
                        }
                        final JSONObject flowRequestObject = jsonObject.optJSONObject("flowRequest");
                        JSONObject accessObject = jsonObject.optJSONObject("flowOperateAccess");
                        JSONObject backObject = jsonObject.optJSONObject("backFlowStep");
                        JSONObject appealObject = jsonObject.optJSONObject("flowAppeal");

                        if (accessObject != null)
                            flowRequestObject.put("flowOperateAccess", accessObject);
                        if (backObject != null)
                            flowRequestObject.put("backFlowStep", backObject);
                        if (appealObject != null)
                            flowRequestObject.put("flowAppeal", appealObject);
                        if (jsonObject.has("exsitMyselfCurSteps")) {
                            JSONArray exsitMyselfCurSteps = jsonObject
                                    .optJSONArray("exsitMyselfCurSteps");
                            if (exsitMyselfCurSteps != null)
                                flowRequestObject.put("exsitMyselfCurSteps", exsitMyselfCurSteps);
                        }
                        final FlowRequest flowRequest = gson.fromJson(flowRequestObject.toString()
                                , FlowRequest.class);
                        if (flowManageCallbacks != null)
                            for (IFlowManageCallback callback : flowManageCallbacks)
                                callback.onGetWorkflowSuccess(flowRequestId, flowRequest, callBackId);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    updateLocalWorkflow(flowRequestId, flowRequestObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                onApiFinished();
            }
        });
    }

    /**
     * Replaces the stored main-form values of a request with one FieldValue per key of map, each
     * given a fresh generated id. Values that are JSON objects are stored as their text and
     * flagged isObj, so loadFlowRequest can turn them back into objects. Example: {amount:"12",
     * owner:{id:"u1"}} gives two rows, with the owner row flagged. A null map returns before
     * anything is deleted.
     */
    public void restoreFlowBaseFieldValue(String flowRequestId, String formId, JSONObject map) {
        ArrayList<FieldValue> values = new ArrayList<FieldValue>();
        if (map == null)
            return;
        Iterator<String> allValues = map.keys();
        try {
            while (allValues.hasNext()) {
                String key = allValues.next();
                FieldValue fieldValue = new FieldValue();
                fieldValue.setValue(map.get(key).toString());
                if (map.get(key) instanceof JSONObject) {
                    fieldValue.setObj(true);
                }
                fieldValue.setKey(key);
                fieldValue.setId(String.valueOf(generateID()));
                fieldValue.setRequestId(flowRequestId);
                fieldValue.setFormId(formId);
                values.add(fieldValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The delete runs after the loop, so if reading a key fails midway, the values read so far
        // still replace the stored ones.
        deleteFieldValueByRequestId(flowRequestId);
        insertFieldValue(values);
    }

    /**
     * Runs on the background thread started by getWorkflow, and on the main thread for the save,
     * submit, resubmit and reject replies; every path ends in uploadLocalWorkflow. The JSON object
     * passed in is changed in place.
     */
    private void updateLocalWorkflow(String flowRequestId, JSONObject jsonObject) throws
            JSONException {
        Gson gson = new Gson();
        // The server sends a request's steps as flowSteps; they are stored as its steps too, which
        // the flow chart reads from the step table.
        if (!jsonObject.has("steps")) {
            jsonObject.putOpt("steps", jsonObject.optJSONArray("flowSteps"));
        }
        final FlowRequest flowRequest = gson.fromJson(jsonObject.toString(), FlowRequest.class);
        // The map is taken from the JSON object itself rather than from the Gson parse, copied
        // into the CustomJSONObject that FlowRequest holds.
        if (jsonObject.has("map")) {
            JSONObject map = jsonObject.getJSONObject("map");
            CustomJSONObject customMap = new CustomJSONObject();
            for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String key = keys.next();
                customMap.put(key, map.get(key));
            }
            flowRequest.setMap(customMap);
        }
        uploadLocalWorkflow(flowRequestId, flowRequest);
    }

    /**
     * Writes the whole graph of a request under flowRequestId, replacing each part rather than
     * merging it. flowRequest must be non-null, since only the mainline check guards it. Order:
     * the request row, main and sub-form values, flow steps with their operations, steps with
     * their operations, the form info if absent, then attachments, tags, mainlines, relevances and
     * share entries.
     */
    private void uploadLocalWorkflow(String flowRequestId, FlowRequest flowRequest) {

        // 保存前先把主干的权限置为 -1
        if (flowRequest != null && flowRequest.getMainlines() != null && flowRequest.getMainlines().size() > 0) {
            // The caller's mainline objects are changed: each one's permission becomes -1 before
            // storing.
            for (int i = 0; i < flowRequest.getMainlines().size(); i++) {
                flowRequest.getMainlines().get(i).setPermission(-1);
            }
        }

        // Upsert by id: existFlowRequest decides between update and insert.
        if (existFlowRequest(flowRequestId))
            updateFlowRequest(flowRequest);
        else
            insertFlowRequest(flowRequest);
        if (flowRequest.getFormInfo() != null)
            restoreFlowBaseFieldValue(flowRequestId, flowRequest.getFormInfo().getId
                    (), flowRequest
                    .getMap());
        restoreFlowListValue(flowRequestId, flowRequest.getList());
        deleteFlowStepByFlowRequest(flowRequestId);
        if (flowRequest.getFlowSteps() != null) {
            deleteFlowStepByFlowRequest(flowRequestId);
            // Flow steps keep their server ids. Each step's stored operations are deleted by step
            // id before its new operations are inserted and linked to it.
            for (FlowStep step : flowRequest.getFlowSteps()) {
                step.setFlowRequestId(flowRequestId);
                insertFlowStep(step);
                ArrayList<FlowOperation> operations = step.getOperations();
                deleteFlowOperationByFlowStepId(step.getId());
                if (operations != null) {
                    for (FlowOperation operation : operations) {
                        operation.setFlowStepId(step.getId());
                        insertFlowOperation(operation);
                    }
                }
            }
        }

        ArrayList<FlowOperation> flowOperations = new ArrayList<>();
        ArrayList<Step> steps = flowRequest.getSteps();
        // Old steps are loaded before deleteSteps runs, because their ids are needed to delete
        // their operations and are gone once the steps are deleted.
        ArrayList<Step> oldSteps = loadSteps(flowRequestId);
        if (oldSteps != null) {
            for (Step oldStep : oldSteps) {
                deleteFlowOperationByFlowStepId(oldStep.getId());
            }
        }
        deleteSteps(flowRequestId);
        if (flowRequest.getSteps() != null) {
            for (Step step : flowRequest.getSteps()) {
                // Steps and their operations get newly generated ids on every save, so ids from an
                // earlier load do not survive a refresh. Saving the same request twice stores its
                // steps under a new id set each time, the old set having been removed above.
                step.setFlowRequestId(flowRequestId);
                step.setId(String.valueOf(generateID()));
                ArrayList<FlowOperation> operations = step.getOperations();
                if (operations != null) {
                    for (FlowOperation operation : operations) {
                        operation.setId(String.valueOf(generateID()));
                        operation.setFlowStepId(step.getId());
                        flowOperations.add(operation);
                    }
                }
            }
            insertSteps(steps);
            insertFlowOperation(flowOperations);
        }
        // An existing form info is left as it is; getFormInfo is the path that updates it.
        if (flowRequest.getFormInfo() != null && !existFormInfo(flowRequest.getFormInfo().getId
                ())) {
            insertFormInfo(flowRequest.getFormInfo());
        }
        // Each related list is replaced for this request id: the old rows are deleted by id, then
        // whatever the object holds is inserted.
        attachmentManage.deleteAttachmentByRefId(flowRequestId);
        attachmentManage.insertAttachment(flowRequest.getAttachments());
        ArrayList<Tag> operate_tags = flowRequest.getTags();
        tagManage.updateTagLinkForTarget(flowRequestId, operate_tags, Module.workflow);
        ArrayList<Mainline> mainlines = flowRequest.getMainlines();
        if (mainlineManage == null)
            mainlineManage = MainlineManage.getInstance(mContext);
        mainlineManage.updateMainlineLinkforTarget(flowRequestId, mainlines, Module.workflow);
        revelanceManage.deleteRelevanceByObjectId(flowRequestId);
        revelanceManage.insertRelevance(flowRequest.getRelevances());
        // Only these four share types are cleared before the insert; share entries of any other
        // type for the request remain.
        employeeManage.deleteShareEntryByTargetIdAndType(flowRequestId, ShareType.participants);
        employeeManage.deleteShareEntryByTargetIdAndType(flowRequestId, ShareType.creater);
        employeeManage.deleteShareEntryByTargetIdAndType(flowRequestId, ShareType.primary);
        employeeManage.deleteShareEntryByTargetIdAndType(flowRequestId, ShareType.operator);
        employeeManage.insertShareEntry(flowRequest.getShareEntrys());
    }

    /**
     * Replaces the stored sub-form rows of a request. Every entry of each row, including ID and
     * formId, becomes a FieldValue that carries the row's ID as listId and the row's formId.
     * Example: row {ID:r1, formId:s2, qty:2} gives three values, all with listId r1 and formId s2.
     */
    public void restoreFlowListValue(String flowRequestId, ArrayList<HashMap<String, String>>
            maps) {
        ArrayList<FieldValue> values = new ArrayList<FieldValue>();
        if (maps != null && maps.size() > 0) {
            for (HashMap<String, String> modMap : maps) {
                String listKey = modMap.get("ID");
                String formId = modMap.get("formId");
                for (Map.Entry<String, String> entry : modMap.entrySet()) {
                    FieldValue fieldValue = new FieldValue();
                    fieldValue.setKey(entry.getKey());
                    fieldValue.setValue(entry.getValue());
                    fieldValue.setId(String.valueOf(generateID()));
                    fieldValue.setListId(listKey);
                    fieldValue.setRequestId(flowRequestId);
                    fieldValue.setFormId(formId);
                    values.add(fieldValue);
                }
            }
        }
        deleteSubFormFieldValueByRequestId(flowRequestId);
        insertFieldValue(values);
    }

    /**
     * Builds one share entry per request, linking it as a user entry of the workflow module to
     * taskShareId with the given type, and inserts them without deleting earlier entries. A null
     * list stores nothing.
     */
    private void setTaskShareEntryData(String taskShareId, ArrayList<FlowRequest> flowRequests,
                                       ShareType shareType) {
        ArrayList<ShareEntry> shareEntrys = new ArrayList<ShareEntry>();
        if (flowRequests == null)
            return;
        for (FlowRequest flowRequest : flowRequests) {
            ShareEntry shareEntry = new ShareEntry();
            shareEntry.setId(String.valueOf(generateID()));
            shareEntry.setEntityId(flowRequest.getId());
            shareEntry.setEntryType(Module.user);
            shareEntry.setModule(Module.workflow);
            shareEntry.setShareType(shareType);
            shareEntry.setSid(taskShareId);
            shareEntrys.add(shareEntry);
        }
        employeeManage.insertShareEntry(shareEntrys);
    }

    /**
     * Adds the values of one sub-form row without deleting any stored rows first, unlike the list
     * overload above.
     */
    public void restoreFlowListValue(String requestId, HashMap<String, String> map) {
        ArrayList<FieldValue> values = new ArrayList<FieldValue>();
        if (map != null && map.size() > 0) {
            String listId = map.get("ID");
            String formId = map.get("formId");
            for (Map.Entry<String, String> entry : map.entrySet()) {
                FieldValue itemValue = new FieldValue();
                itemValue.setKey(entry.getKey());
                itemValue.setValue(entry.getValue());
                itemValue.setId(String.valueOf(generateID()));
                itemValue.setListId(listId);
                itemValue.setRequestId(requestId);
                itemValue.setFormId(formId);
                values.add(itemValue);
            }
        }
        insertFieldValue(values);
    }

    /**
     * Save without a mid value, so the nested flowRequest carries no formId.
     */
    public void requestFlow(String id, FlowRequest flowRequest, JSONArray flowSteps) {
        requestFlow(id, flowRequest, flowSteps, null);
    }

    /**
     * Saves a request. A null request or an empty name only ends with onApiFinished. Otherwise the
     * local copy is written from flowRequest before the server call, and the server reply later
     * overwrites it in requestFlow(JSONObject).
     */
    public void requestFlow(String id, FlowRequest flowRequest, JSONArray flowSteps, String mid) {
        if (flowRequest == null || TextUtils.isEmpty(flowRequest.getName())) {
            onApiFinished();
        } else {
            JSONObject param = getFlowRequestParam(id, flowRequest, mid);
            try {
                param.putOpt("flowSteps", flowSteps);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            uploadLocalWorkflow(id, flowRequest);
            // When mainlines are attached, a broadcast is sent with TASK_ID set to the request's
            // id and MODULE set to the workflow module name.
            if (flowRequest.getMainlines() != null && flowRequest.getMainlines().size() > 0) {
                Intent intent = new Intent("com.zalmevel.teams.target.create.items");
                intent.putExtra("TASK_ID", flowRequest.getId());
                intent.putExtra("MODULE", com.zalmevel.teams.model.Module.workflow.name());
                mContext.sendBroadcast(intent);
            }

            // The request is marked done locally before the server answers; a failed save does not
            // undo this.
            flowManage.updateFlowRequestStatusDone(id);
            requestFlow(param);
        }
    }

    /**
     * Sends a prepared save body. jsonObject must hold id, which is read back to key the local
     * update and the listener event.
     */
    public void requestFlow(JSONObject jsonObject) {

        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                try {
                    if (arg0 != null) {
                        // 记录流程错误信息
                        if (arg0.has("actionMsg")) {
                            JSONObject actionMsg = arg0.optJSONObject("actionMsg");
                            if (actionMsg != null) {
                                String messgage = actionMsg.optString("message");
                                if (!TextUtils.isEmpty(messgage)) {
                                    FileUtils.writeWorkflowLog("requestFlow", "message", messgage);
                                }
                            }
                        }
                        // After the message is logged, an actionMsg that isApiHasActionMessage
                        // treats as an error ends with onApiFinished and onWorkflowSaveFaile.
                        if (isApiHasActionMessage("", arg0)) {
                            onApiFinished();
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback cb : flowManageCallbacks) {
                                    cb.onWorkflowSaveFaile();
                                }
                            }
                            return;
                        }
                        // A reply without flowRequest throws JSONException here; it is only
                        // printed, and neither onApiFinished nor a listener event follows.
                        JSONObject flowRequest = arg0.getJSONObject("flowRequest");

                        String id = jsonObject.get("id").toString();

                        // 更新本地流程信息
                        JSONObject flowOperateAccess = arg0.optJSONObject("flowOperateAccess");
                        if (flowOperateAccess != null) {
                            flowRequest.put("flowOperateAccess", flowOperateAccess);
                        }
                        // flowOperateAccess is copied into the request object first, so the stored
                        // request includes it. Listeners then get the request reloaded from local
                        // storage with its related lists, not the parsed reply.
                        updateLocalWorkflow(id, flowRequest);

                        FlowRequest params = loadFlowRequest(id);

                        if (flowManageCallbacks != null) {
                            for (IFlowManageCallback cb : flowManageCallbacks) {
                                cb.onWorkflowSaveSuccess(id, params);
                            }
                        }
                    }
                    onApiFinished();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        mWorkflowService.requestFlow(jsonObject).subscribeOn(Schedulers.io())

        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Submits a request with its chosen steps; the id put here is read back in the reply handler.
     */
    public void submitFlow(String id, JSONArray array) {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("id", id);
            params.putOpt("flowSteps", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitFlow(params);
    }

    /**
     * params must hold id, which keys the local update and the submit event.
     */
    public void submitFlow(JSONObject params) {

        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {

                try {
                    if (arg0 != null) {
                        // onApiFinished also runs after the catch, so it follows every reply that
                        // is not an action message, including a null reply.
                        if (isApiHasActionMessage("", arg0)) {
                            onApiFinished();
                            return;
                        }
                        JSONObject flowRequest = arg0.getJSONObject("flowRequest");
                        String id = params.get("id").toString();

                        // 更新本地流程信息
                        JSONObject flowOperateAccess = arg0.optJSONObject("flowOperateAccess");
                        if (flowOperateAccess != null) {
                            flowRequest.put("flowOperateAccess", flowOperateAccess);
                        }
                        updateLocalWorkflow(id, flowRequest);

                        FlowRequest flowRequest1 = loadFlowRequest(id);

                        if (flowManageCallbacks != null) {
                            for (IFlowManageCallback cb : flowManageCallbacks) {
                                cb.onWorkflowSubmitSuccess(id, flowRequest1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onApiFinished();
            }
        };

        mWorkflowService.submitFlow(params).subscribeOn(Schedulers.io())

        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }

    /**
     * Adds steps to a request at nodeId. The request is marked done locally before sending, and
     * employees is sent as an empty array.
     */
    public void addStep(final long callBackId, String id, JSONArray array, String comment, ArrayList<Atlink> arrayList,
            final SignatureImageVo signatureImageVo, String nodeId) {
        JSONObject params = new JSONObject();
        try {
            params.putOpt("flowSteps", array);
            params.putOpt("employees", new JSONArray());
            params.putOpt("id", id);
            if (!TextUtils.isEmpty(nodeId)) {
                params.putOpt("currentStepId", nodeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        flowManage.updateFlowRequestStatusDone(id);
        addStep(callBackId, params, comment, arrayList, signatureImageVo);
    }

    /**
     * Resubmits with new steps; a non-null comment is attached with type addStep. The reply is not
     * checked for an action message: a non-null reply must carry flowRequest, which is stored and
     * reported as success, while a null reply is reported as failure.
     */
    public void reSubmit(final long callBackId, String id, JSONArray array, String comment, String nodeId) {
        final JSONObject params = new JSONObject();
        JSONObject paramComment = new JSONObject();
        try {
            params.putOpt("flowSteps", array);
            params.putOpt("employees", new JSONArray());
            params.putOpt("id", id);
            if (!TextUtils.isEmpty(nodeId)) {
                params.put("currentStepId", nodeId);
            }
            if(comment != null){
                paramComment.put("content",comment);
                paramComment.put("commentType","addStep");
                params.put("comment",paramComment);
                LogUtil.i("reSubmit", params.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        flowManage.updateFlowRequestStatusDone(id);
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                try {
                    if (arg0 != null) {
                        JSONObject flowRequest = arg0.getJSONObject("flowRequest");

                        String id = params.get("id").toString();

                        // 更新本地流程信息
                        JSONObject flowOperateAccess = arg0.optJSONObject("flowOperateAccess");
                        if (flowOperateAccess != null) {
                            flowRequest.put("flowOperateAccess", flowOperateAccess);
                        }
                        updateLocalWorkflow(id, flowRequest);

                        if (flowManageCallbacks != null) {
                            for (IFlowManageCallback cb : flowManageCallbacks) {
                                cb.onReSubmitWorkflowSuccess(callBackId);
                            }
                        }
                    } else {
                        if (flowManageCallbacks != null) {
                            for (IFlowManageCallback cb : flowManageCallbacks) {
                                cb.onReSubmitWorkflowFaile(callBackId);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onApiFinished();
            }
        };

        mWorkflowService.reSubmit(params).subscribeOn(Schedulers.io())

        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Adds the comment, mentions and signature to params, which is changed in place, and sends it.
     * All three are added only when comment is non-null, so a signature without a comment is not
     * sent. A JSON failure while building ends with onApiFinished and no request.
     */
    public void addStep(final long callBackId, final JSONObject params, String comment,
            ArrayList<Atlink> arrayList, final SignatureImageVo signatureImageVo) {
        JSONObject paramComment = new JSONObject();

        if (comment != null) {
            try {
                paramComment.put("content", comment);

                if (arrayList != null && arrayList.size() > 0) {
                    JSONArray jsonArray = null;
                    Gson gson = new Gson();
                    try {
                        for (int i = 0; i < arrayList.size(); i++) {
                            Atlink atlink = arrayList.get(i);
                            atlink.setAtName(atlink.getUserName());
                            atlink.setUserName(null);
                        }
                        String atLinkStr =  gson.toJson(arrayList);
                        jsonArray = new JSONArray(atLinkStr);
                        paramComment.put("atLinkListStr", jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // signType is set to Android; the image id and the signature JSON are added only
                // when non-empty.
                if (signatureImageVo != null) {

                    JSONObject signature = new JSONObject();
                    if (!TextUtils.isEmpty(signatureImageVo.getId())) {
                        signature.put("signatureImage",
                                signatureImageVo.getId());
                    }
                    if (!TextUtils.isEmpty(signatureImageVo.getSignatureJson())) {
                        signature.put("signatureJson",
                                signatureImageVo.getSignatureJson());
                    }
                    signature.put("signType",
                            "Android");
                    params.put("signatureStr", signature.toString());
                }

                params.put("comment", paramComment);

            } catch (JSONException e) {
                e.printStackTrace();
                onApiFinished();
                return;
            }
        }

        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                try {
                    // Success leaves the local copy as it was; only the listener event and
                    // onApiFinished follow.
                    if (isApiHasActionMessage("", arg0)) {
                        onApiFinished();
                        return;
                    }
                    if (flowManageCallbacks != null) {
                        for (IFlowManageCallback cb : flowManageCallbacks) {
                            cb.onWorkflowAddStepSuccess(callBackId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onApiFinished();
            }
        };

        mWorkflowService.addStep(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Removes one sub-form row. The local values for smallId are deleted before the server call,
     * whatever its outcome.
     */
    public void deleteFlowListData(String id, String formInfoId, String smallId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("smallId", smallId);
        param.put("formInfo.id", formInfoId);
        param.put("id", id);
        deleteSubFormFieldValueByListId(smallId);
        deleteFlowListData(param);
    }

    /**
     * The reply handler reads smallId, id and formInfo.id back from param with toString, so all
     * three must be non-null when sent.
     */
    public void deleteFlowListData(final Map<String, Object> param) {
        filterNullValue(param);
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                if (arg0 != null) {
                    String smallId = param.get("smallId").toString();
                    String id = param.get("id").toString();
                    String formInfoid = param.get("formInfo.id").toString();
                    if (flowManageCallbacks != null) {
                        for (IFlowManageCallback cb : flowManageCallbacks) {
                            cb.onWorkflowDeleteListSuccess(id, formInfoid, smallId);
                        }
                    }
                }
                onApiFinished();
            }
        };
        mWorkflowService.deleteFlowListData(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Builds the save body: top-level id and formId, a nested flowRequest with name, mid as formId
     * and formData, the id arrays of attachments, mainlines and tags, relevances as full objects,
     * share ids, the main-form map and the sub-form list.
     */
    private JSONObject getFlowRequestParam(String id, FlowRequest flowRequest, String mid) {
        JSONObject flowRequestParam = new JSONObject();

        FormInfo formInfo = flowRequest.getFormInfo();

        try {
            flowRequestParam.putOpt("id", id);
            if (formInfo != null)
                flowRequestParam.putOpt("formId", formInfo.getId());

            JSONObject jsonObject = new JSONObject();

            jsonObject.putOpt("name", flowRequest.getName());
            if (!TextUtils.isEmpty(mid)) {
                jsonObject.putOpt("formId", mid);
            }
            if (!TextUtils.isEmpty(flowRequest.getFormData())) {
                jsonObject.putOpt("formData", flowRequest.getFormData());
            }
            flowRequestParam.putOpt("flowRequest", jsonObject);

            JSONArray attachmentIdArray = new JSONArray();
            if (flowRequest.getAttachments() != null) {
                for (Attachment attachment : flowRequest.getAttachments()) {
                    attachmentIdArray.put(attachment.getId());
                }
            }
            flowRequestParam.putOpt("attachmentIds", attachmentIdArray);

            JSONArray mainlineIdArray = new JSONArray();

            if (flowRequest.getMainlines() != null) {
                for (Mainline mainline : flowRequest.getMainlines()) {
                    mainlineIdArray.put(mainline.getId());
                }
            }
            flowRequestParam.putOpt("mainlineIds", mainlineIdArray);

            JSONArray tagIdArray = new JSONArray();

            if (flowRequest.getTags() != null) {
                for (Tag tag : flowRequest.getTags()) {
                    tagIdArray.put(tag.getId());
                }
            }

            flowRequestParam.putOpt("tagIds", tagIdArray);

            JSONArray relevanceArray = new JSONArray();

            if (flowRequest.getRelevances() != null) {
                for (Relevance relevance : flowRequest.getRelevances()) {
                    Gson gson = new Gson();
                    // Each relevance is tagged with the workflow module on the caller's object
                    // before it is serialized.
                    relevance.setObjectModule(com.zalmevel.teams.model.Module.workflow);
                    String json = gson.toJson(relevance);
                    relevanceArray.put(new JSONObject(json));
                }
            }

            flowRequestParam.putOpt("relevances", relevanceArray);

            flowRequestParam.putOpt("shareIds",
                    new JSONArray(flowRequest.getShareUserIDs()));

            JSONObject mapParam = new JSONObject();

            // Only fields that have an htmlType and a value in the request map are sent.
            // userObject and departmentObject values are JSON text reduced to their id, and date
            // and datetime values are millisecond strings turned into display text by Utility.
            // Example: an owner value of {"id":"u1","name":"X"} is sent as u1.
            if (formInfo != null && formInfo.getFieldInfos() != null) {
                for (FieldInfo field : formInfo.getFieldInfos()) {
                    if (field.getHtmlType() == null) {
                        continue;
                    }

                    if (flowRequest.getMap() == null) {
                        continue;
                    }

                    if (flowRequest.getMap().has(field.getFieldName())) {
                        String value = flowRequest.getMap().get(field.getFieldName()).toString();

                        if (field.getDataType() != null) {
                            switch (field.getDataType()) {
                                case userObject:
                                case departmentObject:
                                    // A value that is not JSON with an id throws JSONException,
                                    // which stops the rest of the body from being built, and the
                                    // body is returned as far as it got.
                                    JSONObject object = new JSONObject(value);
                                    value = object.getString("id");
                                    break;
                                case date:
                                    if (!TextUtils.isEmpty(value)) {
                                        value = Utility.getDateDisplay(Long.valueOf(value));
                                    }
                                    break;
                                case datetime:
                                    if (!TextUtils.isEmpty(value)) {
                                        value = Utility.getDateTimeDisplay(Long.valueOf(value));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        mapParam.putOpt(field.getFieldName(), value);
                    }
                }
            }
            flowRequestParam.putOpt("map", mapParam);

            JSONArray itemsArray = new JSONArray();
            if (flowRequest.getList() != null) {
                for (HashMap<String, String> items : flowRequest.getList()) {
                    // Each sub-form row map becomes one JSON object of its string entries.
                    itemsArray.put(new JSONObject(items));
                }
            }
            flowRequestParam.putOpt("list", itemsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return flowRequestParam;
    }

    /**
     * Changes one property of a sub-form list. The form-style body carries _method PUT and goes to
     * a path built from the id; id 42 gives app/flow/42.json. The key formInfo.Id, with a capital
     * I, is the one the reply handler reads back.
     */
    public void modifyWorkflowList(String id, String formInfoId, String key, String value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("_method", "PUT");
        params.put("id", id);
        params.put("formInfo.Id", formInfoId);
        params.put("propertyName", key);
        params.put("propertyValue", value);
        modifyWorkflowList(String.format("app/flow/%s.json", id), params);
    }

    /**
     * formInfo.Id and id must be non-null, because the reply handler calls toString on both.
     */
    public void modifyWorkflowList(String url, final Map<String, Object> param) {
        filterNullValue(param);

        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                if (arg0 != null) {
                    String formInfoId = param.get("formInfo.Id").toString();
                    if (flowManageCallbacks != null) {
                        for (IFlowManageCallback cb : flowManageCallbacks) {
                            cb.onModifyWorkflowListSuccess(param.get("id").toString(), formInfoId);
                        }
                    }
                }
                onApiFinished();
            }
        };
        mWorkflowService.modifyWorkflowList(url, param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Writes flowRequest to local storage as given, then sends only newTitle to the server, so the
     * local name changes only if the caller already set it on flowRequest.
     */
    public void modifyWorkflowTitle(FlowRequest flowRequest, String newTitle) {

        updateFlowRequest(flowRequest);

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", flowRequest.getId());
        param.put("propertyName", "name");
        param.put("propertyValue", newTitle);
        modifyWorkflowTitle("app/flow/changeProperty.json", param);
    }

    /**
     * No listener event follows the reply except onApiFinished, and transport errors produce none.
     */
    public void modifyWorkflowTitle(String url, final Map<String, Object> param) {
        filterNullValue(param);
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                onApiFinished();
            }
        };
        mWorkflowService.modifyWorkflowTitle(url, param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Deletes the local request first, then asks the server; a failed server call leaves it
     * deleted locally.
     */
    public void destroyWorkflow(FlowRequest flowRequest) {
       deleteFlowRequest(flowRequest.getId());
       destroyWorkflow(flowRequest.getId());
    }

    /**
     * Sends the delete action. Listeners hear onDeleteWorkflowSuccess only for a non-null reply.
     */
    private void destroyWorkflow(final String id) {
        Subscriber<JSONObject> subscriber = new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable arg0) {
                arg0.printStackTrace();
            }

            @Override
            public void onNext(JSONObject arg0) {
                if (arg0 != null && flowManageCallbacks != null) {
                    for (IFlowManageCallback cb : flowManageCallbacks) {
                        cb.onDeleteWorkflowSuccess(id);
                    }
                }
                onApiFinished();
            }
        };

        mWorkflowService.destroyWorkflow(id, "delete").subscribeOn(Schedulers.io())

        .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }



    /**
     * Approves a request with advice, optional mentions and an optional signature. Mentions have
     * userName moved to atName on the caller's objects. The request is marked done locally before
     * sending, and any exception while building is printed with nothing sent.
     */
    public void approveFlow(long callBackId, String requestId, String advice, SignatureImageVo signatureVo,
                            ArrayList<Atlink> atlinks, String currentStepId) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", requestId);
            params.put("comment.content", advice);
            if (!TextUtils.isEmpty(currentStepId)) {
                params.put("currentStepId", currentStepId);
            }

            if (atlinks != null && atlinks.size() > 0) {
                Gson gson = new Gson();
                try {
                    for (int i = 0; i < atlinks.size(); i++) {
                        Atlink link = atlinks.get(i);
                        link.setAtName(link.getUserName());
                        link.setUserName(null);
                    }
                    JSONArray array = new JSONArray(gson.toJson(atlinks));

                    String atstr = array.toString();

                    params.put("comment.atLinkListStr", atstr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (signatureVo != null) {
                JSONObject signJsonObject = new JSONObject();
                if (!TextUtils.isEmpty(signatureVo.getId())) {
                    signJsonObject.put("signatureImage", signatureVo.getId());
                }

                if (!TextUtils.isEmpty(signatureVo.getSignatureJson())) {
                    signJsonObject.put("signatureJson", signatureVo.getSignatureJson());
                }
                signJsonObject.put("signType", "Android");
                params.put("signatureStr", signJsonObject.toString());
            }

            flowManage.updateFlowRequestStatusDone(requestId);
            approveFlow(callBackId, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success unless isApiHasActionMessage reports an error; local storage is not refreshed here.
     */
    public void approveFlow(final long callBackId, final Map<String, Object> params) {

        filterNullValue(params);
        this.mWorkflowService.approveFlow(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        try {
                            if (isApiHasActionMessage("", responseData)) {
                                onApiFinished();
                                return;
                            }
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback callback : flowManageCallbacks) {
                                    callback.onWorkflowApproveSuccess(callBackId);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Returns a request with advice; it is marked done locally before sending.
     */
    public void rejectFlow(String requestId, String advice) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", requestId);
        params.put("comment.content", advice);
        flowManage.updateFlowRequestStatusDone(requestId);
        rejectFlow(params);
    }

    /**
     * There is no action message check. A non-null reply must carry flowRequest, which is stored
     * and then reloaded before listeners get it; without it the exception is printed and only
     * onApiFinished follows.
     */
    public void rejectFlow(final Map<String, Object> params) {
        filterNullValue(params);
        this.mWorkflowService.rejectFlow(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        if (responseData != null) {
                            try {
                                JSONObject flowRequest = responseData.getJSONObject("flowRequest");
                                JSONObject flowOperateAccess = responseData.optJSONObject("flowOperateAccess");
                                if (flowOperateAccess != null) {
                                    flowRequest.put("flowOperateAccess", flowOperateAccess);
                                }
                                String requestId = params.get("id").toString();
                                updateLocalWorkflow(requestId, flowRequest);
                                FlowRequest request = loadFlowRequest(requestId);

                                if (flowManageCallbacks != null) {
                                    for (IFlowManageCallback callback : flowManageCallbacks) {
                                        callback.onWorkflowReturnedSuccess(requestId,
                                                request);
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
     * Appends sub-form rows. datas must be non-null, since the loop runs without a null check;
     * each row map becomes one JSON object under list.
     */
    public void addFlowListData(final String flowId, final String formInfoId,
                                ArrayList<HashMap<String, String>> datas) {
        String url = "app/flow/addList.json";
        JSONObject param = new JSONObject();
        JSONObject formInfo = new JSONObject();
        try {
            formInfo.putOpt("id", formInfoId);
            param.putOpt("id", flowId);
            param.putOpt("formInfo", formInfo);
            JSONArray list = new JSONArray();
            for (HashMap<String, String> map : datas) {
                JSONObject mapJson = new JSONObject();
                for (Map.Entry<String, String> item : map.entrySet()) {
                    mapJson.putOpt(item.getKey(), item.getValue());
                }
                list.put(mapJson);
            }
            param.put("list", list);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        addFlowListData(url, param);

    }

    /**
     * The reply handler reads formInfo.id and id from param, so listeners learn which request and
     * sub-form changed.
     */
    public void addFlowListData(String url, final JSONObject param) {
        this.mWorkflowService.addFlowListData(url, param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        try {
                            if (responseData != null && param.has("formInfo")) {
                                JSONObject formInfo = param.getJSONObject("formInfo");
                                String formId = formInfo.getString("id");
                                if (flowManageCallbacks != null) {
                                    for (IFlowManageCallback callback : flowManageCallbacks) {
                                        callback.onWorkflowAddListSuccess(param.get("id").toString(), formId);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onApiFinished();
                    }
                });

    }

    /**
     * Fetches the step sequence for starting a new request on a form, asking by form id.
     */
    public void queryFlowSequenceInfo(long callBackId, final String formId) {

        this.mWorkflowService.queryFlowSequenceInfo(formId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        dealWithReturnQueryFlowSequence(responseData, callBackId, formId);

                    }
                });

    }


    /**
     * Asks by flow id instead; both replies are parsed by dealWithReturnQueryFlowSequence with the
     * given formId.
     */
    public void queryFlowSequenceInfoForReSubmit(long callBackId, final String flowId, final String formId) {

        this.mWorkflowService.queryFlowSequenceInfoForSubmit(flowId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        dealWithReturnQueryFlowSequence(responseData, callBackId, formId);

                    }
                });

    }

    /**
     * Builds a FlowSequence from the reply. A flowSequence object is parsed whole; otherwise a
     * flowSteps array gives a sequence with both add switches on. directlySubmit from the reply is
     * applied next, and then any start step overrides it with its isSubAndCon value, the last
     * start step winning. Example: directlySubmit true with a start step whose isSubAndCon is
     * false ends as false. A null reply gives only onApiFinished.
     */
    private void dealWithReturnQueryFlowSequence(final JSONObject responseData, long callBackId,
                                                 final String formId) {
        FlowSequence flowSequence = null;
        if (responseData != null) {
            try {
                flowSequence = new FlowSequence();
                Gson gson = new Gson();
                if (responseData.has("flowSequence")) {
                    flowSequence = gson.fromJson(
                            responseData.getJSONObject("flowSequence").toString(),
                            FlowSequence.class);
                } else if (responseData.has("flowSteps")) {
                    flowSequence.setAddStepSwitch(true);
                    flowSequence.setAddOperatorSwitch(true);
                    ArrayList<FlowStep> flowSteps = new ArrayList<FlowStep>();
                        JSONArray steps = responseData.optJSONArray("flowSteps");
                        if (steps != null && steps.length() > 0) {
                            for (int i = 0; i < steps.length(); i++) {
                                JSONObject step = steps.optJSONObject(i);
                                if (step != null) {
                                    FlowStep flowStep = gson.fromJson(step.toString(), FlowStep.class);
                                    if (flowStep != null) {
                                        flowSteps.add(flowStep);
                                    }
                                }
                            }
                        }
                    flowSequence.setFlowSteps(flowSteps);
                }
                if (responseData.has("directlySubmit")) {
                    flowSequence.setDirectlySubmit(responseData
                            .optBoolean("directlySubmit"));
                }

                if (flowSequence != null && flowSequence.getFlowSteps().size() > 0) {
                    ArrayList<FlowStep> flowSteps = flowSequence.getFlowSteps();
                    for (int j = 0; j < flowSteps.size(); j++) {
                        FlowStep tempStep = flowSteps.get(j);
                        if (tempStep != null && tempStep.getType() != null
                                && tempStep.getType() == FlowStatus.start) {
                            flowSequence.setDirectlySubmit(tempStep.isSubAndCon());
                            flowSequence.setSubAndCon(tempStep.isSubAndCon());
                        }
                    }
                }

                if (flowManageCallbacks != null) {
                    for (IFlowManageCallback callback : flowManageCallbacks) {
                        callback.onReturnQueryFlowSequence(callBackId, flowSequence,
                                formId);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                onApiFinished();
            }

        }
        onApiFinished();
    }

    /**
     * Lists deleted requests. Paging comes from getPageNo and getPageSzie, optional fields are
     * sent only when non-empty, and user ids go as one comma-joined string. A null param sends an
     * empty query.
     */
    public void getRecycleBinList(RecycleBinparam recycleBinparam) {
        final Map<String, Object> params = new HashMap<>();
        if (recycleBinparam != null) {
            params.put("pageNo", recycleBinparam.getPageNo());
            params.put("pageSize", recycleBinparam.getPageSzie());
            if (!TextUtils.isEmpty(recycleBinparam.getName())) {
                params.put("name", recycleBinparam.getName());
            }
            if (!TextUtils.isEmpty(recycleBinparam.getStartTime())) {
                params.put("startTime", recycleBinparam.getStartTime());
            }
            if (!TextUtils.isEmpty(recycleBinparam.getEndTime())) {
                params.put("endTime", recycleBinparam.getEndTime());
            }
            if (recycleBinparam.getUserIds() != null && recycleBinparam.getUserIds().size() > 0) {
                params.put("userIds", TextUtils.join(",", recycleBinparam.getUserIds()));
            }

        }

        filterNullValue(params);
        this.mWorkflowService.getRecycleBinList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        if (responseData != null) {
                            try {
                                // page, result and hasNext are all required; if one is missing the
                                // exception is printed and no listener event follows, though
                                // onApiFinished still does.
                                JSONObject page = responseData.getJSONObject("page");
                                JSONArray result = page.getJSONArray("result");
                                boolean hasNext = page.getBoolean("hasNext");
                                Type typeList = new TypeToken<ArrayList<Recycleflow>>() {
                                }.getType();
                                Gson gson = new Gson();
                                ArrayList<Recycleflow> recycleflows = new ArrayList<>();
                                recycleflows = gson.fromJson(result.toString(), typeList);
                                if (flowManageCallbacks != null) {
                                    for (IFlowManageCallback callback : flowManageCallbacks) {
                                        callback.onGeteRecycleflowSuccessed(recycleflows, hasNext);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            onApiFinished();
                        }
                    }
                });
    }

    /**
     * Restores requests from the recycle bin. Success is reported when the reply has ids, and
     * listeners get the ids that were asked for, not the ones returned.
     */
    public void reducationflow(final ArrayList<String> tragetIds) {


        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray(tragetIds);
        try {
            jsonObject.put("ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }


        this.mWorkflowService.reducationflow(jsonObject).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        if (responseData != null && responseData.has("ids")) {
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback callback : flowManageCallbacks) {
                                    callback.onReducationSuccessed(tragetIds);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Removes requests from the recycle bin; a null or empty list returns without a request.
     * Success echoes the requested ids, as in reducationflow.
     */
    public void deleteRecyclebin(final ArrayList<String> flowReportIds) {
        if (flowReportIds == null || flowReportIds.size() == 0) {
            return;
        }
        JSONObject params = null;
        try {
            params = new JSONObject();
            JSONArray array = new JSONArray();

            for (int i = 0; i < flowReportIds.size(); i++) {
                array.put(flowReportIds.get(i));
            }
            params.put("ids", array);
            params.put("module", com.zalmevel.teams.model.Module.workflow);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.mWorkflowService.deleteRecyclebin(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        if (responseData != null && responseData.has("ids")) {
                            if (flowManageCallbacks != null) {
                                for (IFlowManageCallback callback : flowManageCallbacks) {
                                    callback.onDeleteRecycleflowSuccessed(flowReportIds);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Approves several requests at once with an optional signature. The count of approvedRequests
     * chooses the message: a positive count fills R.string.batch_approve with it, so 3 approved
     * gives the template formatted with "3", while zero gives the actionMsg message or an empty
     * string. Listeners get the count in both cases, and no onApiFinished follows.
     */
    public void batchAgreeWorkflow(final long callBackId, final BatchEditWorkflowParam batchEditWorkflowParam,
                                   SignatureImageVo signatureVo) {
        Gson gson = new Gson();
        JSONObject param = null;
        try {
            param = new JSONObject(gson.toJson(batchEditWorkflowParam));
            if (signatureVo != null) {

                JSONObject signJsonObject = new JSONObject();
                if (!TextUtils.isEmpty(signatureVo.getId())) {
                    signJsonObject.put("signatureImage", signatureVo.getId());
                }

                if (!TextUtils.isEmpty(signatureVo.getSignatureJson())) {
                    signJsonObject.put("signatureJson", signatureVo.getSignatureJson());
                }
                signJsonObject.put("signType", "Android");
                param.put("signatureStr", signJsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        this.mWorkflowService.batchAgreeWorkflow(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        try {
                            if (responseData != null) {

                                int totalSize = 0;
                                if (responseData.has("approvedRequests")) {
                                    JSONArray approvedRequests = responseData.optJSONArray("approvedRequests");
                                    if (null != approvedRequests && approvedRequests.length() > 0) {
                                        totalSize = approvedRequests.length();
                                    }
                                }
                                if (totalSize > 0) {
                                    String message = mContext.getResources()
                                            .getString(R.string.batch_approve);
                                    message = String.format(message, String.valueOf(totalSize));
                                    if (flowManageCallbacks != null) {
                                        for (IFlowManageCallback callback : flowManageCallbacks) {
                                            callback.onBatchWorkflowApprove(callBackId, message, totalSize);
                                        }
                                    }
                                } else {

                                    String msg = "";
                                    if (responseData.has("actionMsg")) {
                                        JSONObject actionMsg = responseData.optJSONObject("actionMsg");
                                        if (null != actionMsg) {
                                            msg = actionMsg.optString("message");
                                        }
                                    }
                                    if (flowManageCallbacks != null) {
                                        for (IFlowManageCallback callback : flowManageCallbacks) {
                                            callback.onBatchWorkflowApprove(callBackId, msg, totalSize);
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

    /**
     * Follows or unfollows several requests. ids are comma-joined and module is sent only
     * alongside them, so an empty id list sends an empty body. Success means the reply holds a
     * non-empty ids string; isAttention is echoed to listeners.
     */
    public void batchWatchWorkflow(final long callBackId, BatchEditWorkflowParam batchEditWorkflowParam, final int isAttention,
                                   com.zalmevel.teams.model.Module module) {
        final Map<String, Object> params = new HashMap<String, Object>();
        if (batchEditWorkflowParam.getIds() != null && batchEditWorkflowParam.getIds().size() > 0) {
            params.put("ids", TextUtils.join(",", batchEditWorkflowParam.getIds()));
            if (module != null) {
                params.put("module", module);
            }

        }


        this.filterNullValue(params);
        this.mWorkflowService.batchWatchWorkflow(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject responseData) {
                        if (null != responseData) {
                            if (responseData.has("ids")) {
                                String ids = responseData.optString("ids");
                                if (!TextUtils.isEmpty(ids)) {
                                    if (flowManageCallbacks != null) {
                                        for (IFlowManageCallback callback : flowManageCallbacks) {
                                            callback.onBatchWorkflowStatus(callBackId, true, isAttention);
                                        }
                                    }
                                } else {
                                    if (flowManageCallbacks != null) {
                                        for (IFlowManageCallback callback : flowManageCallbacks) {
                                            callback.onBatchWorkflowStatus(callBackId, false, isAttention);
                                        }
                                    }
                                }
                            } else {
                                if (flowManageCallbacks != null) {
                                    for (IFlowManageCallback callback : flowManageCallbacks) {
                                        callback.onBatchWorkflowStatus(callBackId, false, isAttention);
                                    }
                                }
                            }

                        }
                    }
                });
    }

	/**
	 * 批量删除任务
	 * */
	public void batchDeleteTask(final long callBackId, ArrayList<String> taskIds, final int operateType) {
		// Builds a full URL from the task module's host and passes it to batchDeleteTasks.
		// Listeners get the non-empty ids from finishIds together with operateType, and a parse
		// failure reports onBatchDeleteTasksFaile.
		String urlPrex = APIConst.getCommonHost(Module.task);
		String url=urlPrex+ "app/tasks/batchDelete.json";
		JSONObject bodyParams=null;
		try {
			bodyParams = new JSONObject();
			JSONArray idList=new JSONArray();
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
		observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
					if (jsonObject != null) {
						try {
							ArrayList<String> finishIds = new ArrayList<>();
							if (jsonObject.has("finishIds")) {
								JSONArray finishIdsArray = jsonObject.optJSONArray("finishIds");
								if (finishIdsArray != null && finishIdsArray.length() > 0) {
									for (int i = 0; i < finishIdsArray.length(); i++) {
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
		// Locks or unlocks the tasks named by one flowIds string, through a URL built from the
		// task module's host. Only non-null replies are reported.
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
						// If the server's actionMsg is present, the lock or
						// unlock is reported as failed. If it is absent, it is reported as
						// succeeded. isLock is echoed back so the caller knows which action the
						// status refers to.
						if(jsonObject.has("actionMsg")){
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
		// Deletes entities of the given module by an id string. Listeners hear only when the reply
		// has an actionMsg, and then get its code and message whatever the code is. module must be
		// non-null, because name() is called before sending.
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
		// Shares or stops sharing entities. operateType 102 selects the share path and 107 the
		// cancel path; any other value leaves the path empty. One share entry carries the param's
		// entryType and sids, and entityIds is sent only when non-empty.
		if(batchEditWorkflowParam==null){
			return;
		}
		String partUrl="";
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
			jsonObject.put("entryType",batchEditWorkflowParam.getEntryType());
			jsonObject.put("sid",batchEditWorkflowParam.getSids());
			shareEntries.put(jsonObject);
			map.put("shareEntries",shareEntries.toString());
			map.put("module",module);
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
					// The isApiHasActionMessage override reports any actionMsg to
					// onApiPermissionError first. onBatchOperate below runs only when the base
					// check returns false for a reply that still has an actionMsg.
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
		// Sends the whole param as JSON. Success requires batchShareProcess to equal success; any
		// other value, or its absence, reports failure, with operateType echoed.
		JSONObject jsonObject=null;
		Gson gson = new Gson();
		try{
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
		// Urges users about requests: user ids, target ids, content and type come from the param,
		// and checkStr is set to an empty string. A null param sends only what filterNullValue
		// leaves of an empty map. Success means a non-empty ids string in the reply.
		Map<String,Object> map=new HashMap <>();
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
		// Entrusts several requests, sending the whole param as JSON; the reply rule matches
		// batchUrgeWorkflow.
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
	 * Tells every listener that a call has ended. Most request paths here call it, including the
	 * ones that stop because a request body cannot be built.
	 */
	private void onApiFinished() {
		if (flowManageCallbacks != null) {
			for (IFlowManageCallback callback : flowManageCallbacks) {
				callback.onApiFinished();
			}
		}
	}

	/**
	 * From here on the store methods forward to their delegates; loadFlowRequest, replaceFormInfo
	 * and isApiHasActionMessage are the ones with logic of their own.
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

	/**
	 * Rebuilds a request together with the related data that uploadLocalWorkflow stored: sub-form
	 * rows, the field value map, tags, share entries, mainlines, attachments and relevances.
	 * Values flagged isObj are parsed back into JSON objects. A missing request returns null, and
	 * the field value parts are filled only when the request has form info.
	 */
	@Override
	public FlowRequest loadFlowRequest(String requestId) {
		FlowRequest flowRequest =flowRequestService.loadFlowRequest(requestId);
		if(flowRequest!=null) {
			if (flowRequest.getFormInfo() != null) {
				String formId = flowRequest.getFormInfo().getId();
				// FieldValueDao takes the form id first, whatever the names in IFieldValueService.
				flowRequest.setList(loadSubFormFieldValue(formId, requestId));
				HashMap<String, FieldValue> fieldValueHashMap = loadFieldValueMap(formId, requestId);
				// The map set on the request is an empty CustomJSONObject rather than null when no
				// values are stored.
				JSONObject object = new CustomJSONObject();
				try {
					for (Map.Entry<String, FieldValue> entry : fieldValueHashMap.entrySet()) {
						if (entry.getValue().isObj()) {
							object.putOpt(entry.getKey(), new JSONObject(entry.getValue().getValue()));
						} else {
							object.putOpt(entry.getKey(), entry.getValue().getValue());
						}
					}
				} catch (JSONException e) {
					// A stored object value that no longer parses stops the loop, so keys visited
					// after it are left out of the map.
					e.printStackTrace();
				}
				flowRequest.setMap((CustomJSONObject) object);
			}
			flowRequest.setTags(tagManage.loadTagByTargetId(requestId));
			flowRequest.setShareEntrys(employeeManage.loadShareEntriesByTargetId(requestId));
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

	@Override
	public int deleteFlowStepByFlowRequest(String requestId) {
		return flowStepService.deleteFlowStepByFlowRequest(requestId);
	}

   public  int loadFlowStepCount(){

      return flowStepService.loadFlowStepCount();
   }

   public boolean existFlowStep(String flowStepId){

      return flowStepService.existFlowStep(flowStepId);
   }

    @Override
    public ArrayList<FlowStep> loadAllFlowStep() {
        return flowStepService.loadAllFlowStep();
    }

    @Override
    public ArrayList<FlowStep> loadAllFlowStep(int start, int limit) {
        return flowStepService.loadAllFlowStep(start, limit);
    }


    public FlowStep loadFlowStep(String flowStepId){

      return flowStepService.loadFlowStep(flowStepId);
   }

   public ArrayList<FlowStep> loadFlowStepsByIds(String flowStepIds){

      return flowStepService.loadFlowStepsByIds(flowStepIds);
   }

   public long insertFormInfo(FormInfo formInfo){

      return formInfoService.insertFormInfo(formInfo);
   }

   public void insertFormInfo(ArrayList<FormInfo> formInfos){

       formInfoService.insertFormInfo(formInfos);
   }

   public int updateFormInfo(FormInfo formInfo){

      return formInfoService.updateFormInfo(formInfo);
   }

   
   /**
    * Upsert keyed by form id, used by the background thread in getFormInfo.
    */
   private void replaceFormInfo(FormInfo formInfo){
	   boolean isExist = existFormInfo(formInfo.getId());
	   if(isExist){
		   updateFormInfo(formInfo);
	   }else{
		   insertFormInfo(formInfo);
	   }
   }

   public int deleteFormInfo(int formInfoId){

      return formInfoService.deleteFormInfo(formInfoId);
   }

   public int deleteAllFormInfo(){

      return formInfoService.deleteAllFormInfo();
   }

   public int loadFormInfoCount(){

      return formInfoService.loadFormInfoCount();
   }

   public boolean existFormInfo(String id){

      return formInfoService.existFormInfo(id);
   }

   public ArrayList<FormInfo> loadAllFormInfo(){

      return formInfoService.loadAllFormInfo();
   }

   public FormInfo loadFormInfo(String formId){

      return formInfoService.loadFormInfo(formId);
   }

   public ArrayList<FormInfo> loadAllFormInfo(int pageIndex, int pageSize){

      return formInfoService.loadAllFormInfo(pageIndex, pageSize);
   }

   public ArrayList<FormInfo> loadFormInfosByIds(String ids){

      return formInfoService.loadFormInfosByIds(ids);
   }

   public long insertFieldInfo(FieldInfo fieldInfo){

      return fieldInfoService.insertFieldInfo(fieldInfo);
   }

   public void insertFieldInfo(ArrayList<FieldInfo> fieldInfos){

       fieldInfoService.insertFieldInfo(fieldInfos);
   }

   public void insertFieldInfo(String formId,ArrayList<FieldInfo> fields) {
      fieldInfoService.insertFieldInfo(formId,fields);
   }

   public int updateFieldInfo(FieldInfo fieldInfo){

      return fieldInfoService.updateFieldInfo(fieldInfo);
   }

   public int deleteFieldInfoByFormId(String formId){

      return fieldInfoService.deleteFieldInfoByFormId(formId);
   }

   public int loadFieldInfoCount(){

      return fieldInfoService.loadFieldInfoCount();
   }

   public boolean existFieldInfo(String id){

      return fieldInfoService.existFieldInfo(id);
   }

   public ArrayList<FieldInfo> loadFieldInfoByformId(String formId){

      return fieldInfoService.loadFieldInfoByformId(formId);
   }

   public FieldInfo loadFieldInfo(String fieldId){

      return fieldInfoService.loadFieldInfo(fieldId);
   }

   public void updateFlowRequest(List<FlowRequest> insertFlowRequests,List<String> deleteFlowRequests){

       flowRequestService.updateFlowRequest(insertFlowRequests,deleteFlowRequests);
   }

   public ArrayList<FlowRequest> loadUnreadRequests(String lastUpdateTime, int start, int limit){

       return flowRequestService.loadUnreadRequests(lastUpdateTime, start, limit);
   }

   public long insertFieldValue(FieldValue fieldValue){

      return fieldValueService.insertFieldValue(fieldValue);
   }

   public void insertFieldValue(ArrayList<FieldValue> fieldValues){

       fieldValueService.insertFieldValue(fieldValues);
   }

   public int updateFieldValue(FieldValue fieldValue){

      return fieldValueService.updateFieldValue(fieldValue);
   }

   public int deleteFieldValueByRequestId(String requestId){

      return fieldValueService.deleteFieldValueByRequestId(requestId);
   }

   public int deleteSubFormFieldValueByRequestId(String requestId) {
      return fieldValueService.deleteSubFormFieldValueByRequestId(requestId);
   }

   public int deleteSubFormFieldValueByListId(String listId) {
      return fieldValueService.deleteSubFormFieldValueByListId(listId);
  }

   public boolean existFieldValue(String requestId){

      return fieldValueService.existFieldValue(requestId);
   }

    @Override
    public HashMap<String, FieldValue> loadFieldValueMap(String requestId,
            String formId) {
        return fieldValueService.loadFieldValueMap(requestId, formId);
    }

    @Override
    public ArrayList<HashMap<String, String>> loadSubFormFieldValue(
            String requestId, String formId) {
        return fieldValueService.loadSubFormFieldValue(requestId, formId);
    }

    @Override
    public HashMap<String, String> loadSubFormRowValue(String formId, String requestId, String listId){
        return fieldValueService.loadSubFormRowValue(formId, requestId, listId);
    }

   public ArrayList<FlowOperation> loadFlowOperationsByFlowStepId(String flowStepId){

      return flowOperationService.loadFlowOperationsByFlowStepId(flowStepId);
   }

   public ArrayList<FlowStep> loadFlowStepsByFlowId(String flowId){

      return flowStepService.loadFlowStepsByFlowId(flowId);
   }

   public int deleteFlowOperationByFlowRequest(String flowRequestId){

      return flowOperationService.deleteFlowOperationByFlowRequest(flowRequestId);
   }

   public ArrayList<FlowRequest> loadMineFlowRequests(String userName,String str){

      return flowRequestService.loadMineFlowRequests(userName,str);
   }

   public int updateFlowRequestStatusTodo(ArrayList<String> requestIds){

      return flowRequestService.updateFlowRequestStatusTodo(requestIds);
   }

   public int updateFlowRequestStatusDone(ArrayList<String> requestIds){

      return flowRequestService.updateFlowRequestStatusDone(requestIds);
   }

   public int updateFlowRequestStatusTodo(String requestIds){

      return flowRequestService.updateFlowRequestStatusTodo(requestIds);
   }

   /**
    * Called through the shared instance before approve, reject, add-step, resubmit and save
    * requests are sent, so the request counts as done locally whatever the server answers.
    */
   public int updateFlowRequestStatusDone(String requestIds){

      return flowRequestService.updateFlowRequestStatusDone(requestIds);
   }

   public ArrayList<FlowRequest> loadFlowRequestTodo(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestTodo(user,pageIndexd, pageSize);
   }

   public ArrayList<FlowRequest> loadFlowRequestTodoUread(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestTodoUread(user,pageIndexd, pageSize);
   }

   public ArrayList<FlowRequest> loadFlowRequestTodoRead(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestTodoRead(user,pageIndexd, pageSize);
   }

   public ArrayList<FlowRequest> loadFlowRequestTodoNewComment(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestTodoNewComment(user,pageIndexd, pageSize);
   }

   public ArrayList<FlowRequest> loadFlowRequestDone(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestDone(user, pageIndexd, pageSize);
   }

   public ArrayList<FlowRequest> loadFlowRequestDoneNewComment(String user,int pageIndexd,int pageSize){
	   
	      return flowRequestService.loadFlowRequestDoneNewComment(user, pageIndexd, pageSize);
   }

   public ArrayList<FlowRequest> loadFlowRequestDoneRead(String user,int pageIndexd,int pageSize){
	   
	      return flowRequestService.loadFlowRequestDoneRead(user, pageIndexd, pageSize);
   }

   public ArrayList<FormInfo> loadFormInfosByNames(String names){

      return formInfoService.loadFormInfosByNames(names);
   }

   public int loadFlowRequestTodoCount(String user){

      return flowRequestService.loadFlowRequestTodoCount(user);
   }

   public int loadFlowRequestTodoUreadCount(String user){

      return flowRequestService.loadFlowRequestTodoUreadCount(user);
   }

   public int loadFlowRequestTodoReadCount(String user){

      return flowRequestService.loadFlowRequestTodoReadCount(user);
   }

   public int loadFlowRequestTodoNewCommentCount(String user){

      return flowRequestService.loadFlowRequestTodoNewCommentCount(user);
   }

   public int loadFlowRequestDoneNewCommentCount(String user){

      return flowRequestService.loadFlowRequestDoneNewCommentCount(user);
   }

   public int loadFlowRequestDoneCount(String user){

      return flowRequestService.loadFlowRequestDoneCount(user);
   }

   
   public int loadFlowRequestDoneReadCount(String user){
	   
	   return flowRequestService.loadFlowRequestDoneReadCount(user); 
   }

/**
 * Every actionMsg is parsed and reported to listeners as onApiPermissionError with url, whatever
 * its code. Callers in this class pass a request id, an empty string or null as url. The return
 * value comes from BaseManage's own check.
 */
@Override
protected boolean isApiHasActionMessage(String url,JSONObject json) throws JSONException {
	
	Gson gson = new Gson();
	if(json.has("actionMsg")){
		ActionMessage action = gson.fromJson(json.getJSONObject("actionMsg").toString(), ActionMessage.class);
		// action code 102: the local flow request is removed
		if(action.getCode() == 102){
			deleteFlowRequest(url);
		}
		if(flowManageCallbacks!= null){
			for(IFlowManageCallback callback : flowManageCallbacks){
				callback.onApiPermissionError(url, action);
			}
		}
	}
	return super.isApiHasActionMessage(url, json);
}

@Override
   public ArrayList<FlowRequest> loadFlowRequestsByMainline(String user) {
      return flowRequestService.loadFlowRequestsByMainline(user);
   }

   public long insertForm(Form form){

      return formService.insertForm(form);
   }

   public void insertForms(ArrayList<Form> forms){

      formService.insertForms(forms);
   }

    @Override
    public int deleteForm(String formId) {
        return formService.deleteForm(formId);
    }

   /**
    * getPersonalFormList passes a column condition here rather than ids; the string reaches
    * FormDao unchanged.
    */
   public int deleteForms(String formIds){

      return formService.deleteForms(formIds);
   }

   public int updateForm(Form form){

      return formService.updateForm(form);
   }

   public Form loadForm(String formId){

      return formService.loadForm(formId);
   }

   public ArrayList<Form> loadForms(String formIds){

      return formService.loadForms(formIds);
   }

   public int updateAllDelete(){

      return formService.updateAllDelete();
   }

   public FlowSequence loadFlowSequence(String sequenceId){

      return flowSequenceService.loadFlowSequence(sequenceId);
   }

   public ArrayList<FlowStep> loadFlowsStepsBySequenceId(String sequenceId){

      return flowStepService.loadFlowsStepsBySequenceId(sequenceId);
   }

   public FlowSequence loadFlowSequenceByFormId(String formId){

      return flowSequenceService.loadFlowSequenceByFormId(formId);
   }

   public int deleteSequence(String sequenceId){

      return flowSequenceService.deleteSequence(sequenceId);
   }

   public int deleteSequenceByFormId(String formId){

      return flowSequenceService.deleteSequenceByFormId(formId);
   }

   public int updateSequence(FlowSequence flowSequence){

      return flowSequenceService.updateSequence(flowSequence);
   }

   public long insertFlowSequence(FlowSequence flowSequence){

      return flowSequenceService.insertFlowSequence(flowSequence);
   }

   public void insertFlowSequences(ArrayList<FlowSequence> flowSequences){

       flowSequenceService.insertFlowSequences(flowSequences);
   }

   public int deleteFlowStepByFlowSequenceId(String sequenceId){

      return flowStepService.deleteFlowStepByFlowSequenceId(sequenceId);
   }

   public int deleteFlowOperationByFlowStepId(String stepId){

      return flowOperationService.deleteFlowOperationByFlowStepId(stepId);
   }

    @Override
    public void insertStep(Step step) {
        stepDao.insertStep(step);
    }

    @Override
    public void insertSteps(ArrayList<Step> steps) {
        stepDao.insertSteps(steps);
    }

    @Override
    public void updateStep(Step step) {
        stepDao.updateStep(step);
    }

    @Override
    public void updateSteps(ArrayList<Step> steps) {
        stepDao.updateSteps(steps);
    }

    /**
     * uploadLocalWorkflow reads the old steps through this before deleting them by the same flow
     * id.
     */
    @Override
    public ArrayList<Step> loadSteps(String flowId) {
        return stepDao.loadSteps(flowId);
    }

    @Override
    public void deleteSteps(String flowId) {
        stepDao.deleteSteps(flowId);
    }

   public int updateAllFlowRequestUnFinish() {
      return flowRequestService.updateAllFlowRequestUnFinish();
   }

   public int updateAllFlowRequestRead() {
      return flowRequestService.updateAllFlowRequestRead();
   }

   public int updateAllFlowRequestUnNewComment() {
      return flowRequestService.updateAllFlowRequestUnNewComment();
   }

   public int updateAllFlowReuqestUnToDo() {
      return flowRequestService.updateAllFlowReuqestUnToDo();
   }

   public int updateFlowRequestStatusUnread(ArrayList<String> requestIds) {
      return flowRequestService.updateFlowRequestStatusUnread(requestIds);
   }

   public int updateFlowRequestStatusFinish(ArrayList<String> requestIds) {
      return flowRequestService.updateFlowRequestStatusFinish(requestIds);
   }

   public int updateFlowRequestStatusNewComment(ArrayList<String> requestIds) {
      return flowRequestService.updateFlowRequestStatusNewComment(requestIds);
   }

   public int updateFlowRequestStatusUnread(String requestId) {
      return flowRequestService.updateFlowRequestStatusUnread(requestId);
   }

   public int updateFlowRequestStatusFinish(String requestId) {
      return flowRequestService.updateFlowRequestStatusFinish(requestId);
   }

   public int updateFlowRequestStatusNewComment(String requestId) {
      return flowRequestService.updateFlowRequestStatusNewComment(requestId);
   }

    @Override
    public long insertFormCategory(FormCategory formCategory) {
       return formCategoryDao.insertFormCategory(formCategory);
    }

    @Override
    public void insertFormCategories(ArrayList<FormCategory> formCategories) {
        formCategoryDao.insertFormCategories(formCategories);
    }

    @Override
    public int updateFormCategory(FormCategory formCategory) {
        return formCategoryDao.updateFormCategory(formCategory);
    }

    @Override
    public int deleteFormCategory(String formCategoryId) {
        return formCategoryDao.deleteFormCategory(formCategoryId);
    }

    @Override
    public int deleteAllFormCategories() {
        return formCategoryDao.deleteAllFormCategories();
    }

    @Override
    public FormCategory loadFormCategory(String formCategoryId) {
        return formCategoryDao.loadFormCategory(formCategoryId);
    }

    @Override
    public ArrayList<FormCategory> loadAllFormCategories() {
        return formCategoryDao.loadAllFormCategories();
    }

   @Override
   public ArrayList<FlowRequest> loadFlowRequestFinished(String userId,
   		int pageIndex, int pageSize) {
   	return flowRequestService.loadFlowRequestFinished(userId, pageIndex, pageSize);
   }
}
