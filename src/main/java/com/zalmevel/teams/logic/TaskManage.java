/*
 * Routes task work between screens, the task REST endpoints and the local task store. Most public
 * methods do the same four things. They build a JSONObject, map or parameter object, and call the
 * matching TaskService endpoint on the io scheduler. They observe the reply on the main thread.
 * They then hand the parsed result to every listener in iCallbacks, often followed by
 * onApiFinished. A reply carrying an actionMsg first goes through the isApiHasActionMessage
 * override, which reports it to listeners and may delete a local task. Some replies are also
 * cached through taskDao and employeeManage, and the ITaskService methods at the end forward
 * straight to taskDao. Listeners must be registered on the instance returned by getInstance before
 * a reply arrives, since results reach only the listeners present at delivery.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.TaskDao;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.db.impl.ITaskService;
import com.zalmevel.teams.logic.impl.ITaskManageCallback;
import com.zalmevel.teams.logic.service.CommonService;
import com.zalmevel.teams.logic.service.TaskService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AdvanceSearchCommonConditionVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.mc.McEntity;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.SubTaskDragSortParam;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskProperty;
import com.zalmevel.teams.model.Task.TaskStatus;
import com.zalmevel.teams.model.Task.TaskType;
import com.zalmevel.teams.model.TaskAuditValue;
import com.zalmevel.teams.model.TaskCopyParam;
import com.zalmevel.teams.model.TaskDateRealTimeVo;
import com.zalmevel.teams.model.TaskEntityRepeatVo;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.TaskModifyParam;
import com.zalmevel.teams.model.TaskPlanWorkTimeVo;
import com.zalmevel.teams.model.TaskReviewRecords;
import com.zalmevel.teams.model.TaskWorkTimeVo;
import com.zalmevel.teams.model.TransmitTaskParam;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.model.UnFinishParams;
import com.zalmevel.teams.model.UnFinishThingsVo;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.GsonUtil;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 要与服务交互都用该类。
 * 
 */
public class TaskManage extends BaseManage implements ITaskService {

	/**
	 * Log tag, used when dumping the raw subtasks reply in dealSubTasksResult.
	 */
	private static final String TAG = "TaskManage";
	/**
	 * Shared instance created and replaced by getInstance. rxLoadSingleTask and rxLoadSubTask read
	 * this field directly rather than using the instance they were called on.
	 */
	@SuppressLint("StaticFieldLeak")
    private static TaskManage taskManage;
	/**
	 * Local task store behind every ITaskService method in this class, obtained from TaskDao with
	 * the application context.
	 */
	private ITaskService taskDao;
	private TagManage tagManage;
	private AttachmentManage attachmentManage;
	/**
	 * Listeners that receive results, called in registration order. Registration, removal,
	 * clearing and every delivery loop use this one list. A listener stays subscribed to every
	 * later result on this instance until it is removed.
	 */
	private List<ITaskManageCallback> iCallbacks;
	private RelevanceManage relevanceManage;
	private MainlineManage mainlineManage;
	private CommonService mCommonService;

	/**
	 * Message codes for myHandler. API_ERROR carries an ActionMessage under the key message, and
	 * API_FINISHED carries nothing. API_CALLBACK carries a task page, and API_TODAY_CALLBACK
	 * carries McEntity items; both include callBackId and userId.
	 */
	private static final int API_ERROR = -1;
	private static final int API_FINISHED = 0;
	private static final int API_CALLBACK = 1;
	private static final int API_TODAY_CALLBACK = 2;
	/**
	 * Retrofit client for every network call in this class. The returned Observables do nothing
	 * until subscribed, so each method only sends its request at the subscribe call.
	 */
	private TaskService mTaskService;
	/**
	 * Shared Gson used by the entity-repeat and modify-audit methods. Most other parsers here
	 * build their own Gson per reply.
	 */
	private Gson mGson = new Gson();

	/**
	 * Writes the share-entry rows that tie cached tasks to a user, and resolves subtask managers
	 * into stored users.
	 */
	private EmployeeManage employeeManage;

	/**
	 * Carries results from the background runnable in getTaskListByFilterCallback back to
	 * listeners. A Handler built without a Looper binds to the Looper of the thread that
	 * constructs this TaskManage, so listeners run on that thread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Bundle keys read here must match those written by the poster. A page uses
			// callBackId, userId, hasNext, taskinfos and searchparam; an error uses message.
			switch (msg.what) {
			case API_CALLBACK:
				for (ITaskManageCallback callback : iCallbacks) {
					callback.onGetTaskListByFilterSuccess(msg.getData()
							.getLong("callBackId"), msg.getData().getString(
							"userId"), msg.getData().getBoolean("hasNext"),
							(ArrayList<Task>) msg.getData().getSerializable(
									"taskinfos"), (SearchParam) msg.getData()
									.getSerializable("searchparam"));
				}
				break;
			
			// A message with this code must carry an ArrayList of McEntity under taskinfos,
			// together with callBackId and userId.
			case API_TODAY_CALLBACK:
				for (ITaskManageCallback callback : iCallbacks) {
					callback.onGetTodayTaskLisSuccess(msg.getData().getLong(
							"callBackId"), msg.getData().getString("userId"),
							(ArrayList<McEntity>) msg.getData().getSerializable(
									"taskinfos"));
				}
				break;
				
			case API_FINISHED:
				TaskManage.this.onApiFinished();
				break;

			// Routes an error raised on the background thread into the same onApiError fan-out
			// used on the main thread, so listeners get one kind of error callback whichever
			// thread failed.
			case API_ERROR:
				TaskManage.this.onApiError(API_ERROR,
						(ActionMessage) msg.getData().getSerializable(
								"message"));
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 构造函数，初始化.
	 * 
	 * @param context
	 */
	public TaskManage(Context context) {
		// The collaborators below are obtained with the application context rather than the
		// context passed in, so these fields hold no reference to the caller's screen.
		super(context);
		Context appContext = context.getApplicationContext();
		taskDao = TaskDao.getInstance(appContext);
		iCallbacks = new ArrayList<ITaskManageCallback>();
		tagManage = TagManage.getInstance(appContext);
		attachmentManage = AttachmentManage.getInstance(appContext);
		relevanceManage = RelevanceManage.getInstance(appContext);
		employeeManage = EmployeeManage.getInstance(appContext);
		// Retrofit clients are made once per instance. A new instance, and with it new clients,
		// appears only when getInstance finds none or isNeedReSetup reports true.
		mTaskService = RetrofitHelper.createApi(TaskService.class);
		mCommonService = RetrofitHelper.createApi(CommonService.class);
	}

	/**
	 * Double-checked creation. The first test skips locking once an instance exists, and the
	 * second test, under the class lock, stops two threads that both passed the first from each
	 * building one. A replacement instance starts with an empty listener list, so listeners
	 * registered on the old instance stop receiving results.
	 */
	public static TaskManage getInstance(Context context) {
		if (taskManage == null || taskManage.isNeedReSetup()) {
			synchronized (TaskManage.class) {
				if (taskManage == null || taskManage.isNeedReSetup()) {
					taskManage = new TaskManage(context);
				}
			}
		}
		return taskManage;
	}

	/*
	 * 注册回调
	 */
	public void regTaskManageListener(ITaskManageCallback iCallback) {
		// Duplicates are not checked. Registering the same listener twice makes it receive every
		// result twice, and one unRegTaskManageListener call then removes only one of the two
		// entries.
		iCallbacks.add(iCallback);
	}

	public void unRegTaskManageListener(ITaskManageCallback iCallback) {
		// ArrayList.remove(Object) drops only the first entry equal to the argument.
		iCallbacks.remove(iCallback);
	}

	public void clearCallbacks() {
		// Removes every listener, including those registered by other screens that share this
		// singleton.
		iCallbacks.clear();
	}

	/**
	 * 取消任务实体重复 cancelTaskEntityRepeat
	 * 
	 * @param callbackId
	 * @param entityId
	 * @param module
	 */
	public void cancelTaskEntityRepeat(final long callbackId,String entityId,Module module){
		// A missing entity id or module returns before any request, with no callback at all, so
		// the caller sees nothing either way.
		if(TextUtils.isEmpty(entityId) || module == null){
			return;
		}
		// The body sent is {entityRepeatWeb: {entityId, entityModule}}. A failure while building
		// it is only printed, and the request still goes out with whatever keys were added.
		JSONObject jsonParams = new JSONObject();
		try{
			JSONObject entityRepeatWeb = new JSONObject();
			entityRepeatWeb.put("entityId", entityId);
			entityRepeatWeb.put("entityModule", module);
			jsonParams.put("entityRepeatWeb", entityRepeatWeb);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The request runs on the io scheduler and the subscriber on the main thread. Transport
		// errors are only printed, so listeners receive no callback when the call itself fails.
		mTaskService.cancelTaskEntityRepeat(
				APIConst.getCommonHost(Module.task) + "app/entityrepeat/cancelRepeat.json", jsonParams).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								// The override below reports any actionMsg to listeners as
								// onApiPermissionError. The success callback is skipped when the
								// base class's verdict on that same reply is true.
								if(isApiHasActionMessage("", jsonObject)){
									return;
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onCancelTaskEntityRepeatSuccess(callbackId);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 保存任务实体重复 saveTaskEntityRepeat
	 * 
	 * @param callbackId
	 * @param entityRepeatWeb
	 */
	public void saveTaskEntityRepeat(final long callbackId,TaskEntityRepeatVo entityRepeatWeb){
		if(entityRepeatWeb == null){
			return;
		}
		JSONObject jsonParames = new JSONObject();
		try{
			if(entityRepeatWeb != null){
				// The vo is serialized by Gson and reparsed as a JSONObject so that single keys
				// can be removed before sending.
				String json = mGson.toJson(entityRepeatWeb);
				if(!TextUtils.isEmpty(json)){
					JSONObject entityRepeatWebJson = new JSONObject(json);
					// A zero end time is treated as unset and dropped from the body rather than
					// sent as 0. For example, endRepeatTime 0 gives an entityRepeatWeb with no
					// endRepeatTime key.
					if(entityRepeatWeb.getEndRepeatTime() == 0){
						entityRepeatWebJson.remove("endRepeatTime");
					}
					jsonParames.put("entityRepeatWeb", entityRepeatWebJson);
				}
			}
			Log.i("saveTaskEntityRepeat", jsonParames.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		// If serialization threw, jsonParames may still be an empty object, and it is sent as it
		// stands.
		mTaskService.saveTaskEntityRepeat(
				APIConst.getCommonHost(Module.task) + "app/entityrepeat/save.json", jsonParames)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try {
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									return;
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onSaveTaskEntityRepeatSuccess(callbackId);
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
	 * 查询任务实体重复 queryTaskEntityRepeat
	 * 
	 * @param callbackId
	 * @param taskId
	 */
	public void queryTaskEntityRepeat(final long callbackId, String taskId){
		// The task id goes into the path, so id t1 gives app/entityrepeat/t1.json. The module
		// travels separately as the literal task.
		String url = String.format("app/entityrepeat/%s.json", taskId);
		mTaskService.queryTaskEntityRepeat(
				APIConst.getCommonHost(Module.task) + url, "task")
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									return;
								}
								// Listeners receive null when the reply has no entityRepeatWeb
								// object.
								TaskEntityRepeatVo entityRepeatWeb = null;
								if(jsonObject.has("entityRepeatWeb")){
									JSONObject entityRepeatWebJson = jsonObject.optJSONObject("entityRepeatWeb");
									if(entityRepeatWebJson != null){
										entityRepeatWeb = mGson.fromJson(entityRepeatWebJson.toString(), TaskEntityRepeatVo.class);
									}
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onQueryTaskEntityRepeat(callbackId, entityRepeatWeb);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	
	/**
	 * 修改任务提交审核 commitModifyAudit
	 * 
	 * @param callBackId
	 * @param taskModifyParam
	 */
	public void commitModifyAudit(final long callBackId, TaskModifyParam taskModifyParam){
		// jsonParams stays null when taskModifyParam is null or its Gson form is empty. The
		// request is still made with that null body.
		JSONObject jsonParams = null;
		try{
			if(taskModifyParam != null){
				String json = mGson.toJson(taskModifyParam);
				if(!TextUtils.isEmpty(json)){
					jsonParams = new JSONObject(json);
				}
			}
			if(jsonParams != null){
				Log.i("commitModifyAudit", jsonParams.toString());
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.commitModifyAudit(
				APIConst.getCommonHost(Module.task) + "app/task-review/modifyReview.json",jsonParams)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							// On success every listener gets onCommitAuditSuccess with the
							// caller's callBackId, which lets each screen match the reply to its
							// own request.
							if(isApiHasActionMessage("", jsonObject)){
								return;
							}
							if(iCallbacks != null){
								for(ITaskManageCallback callback : iCallbacks){
									callback.onCommitAuditSuccess(callBackId);
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCompleted() {}
				});
	}
	
	/**
	 * 查询是否需要提交修改审核queryNeedModifyAudit
	 * @param callBackId
	 * @param taskId
	 * @param modifyAuditField
	 */
	public void queryNeedModifyAudit(final long callBackId, String taskId, String modifyAuditField){
		// JSONObject.put with a null value removes the key, so taskTypeId is left out of the body
		// rather than sent as JSON null.
		JSONObject jsonParams =  new JSONObject();
		try{
			jsonParams.put("taskId", taskId);
			jsonParams.put("taskAuditType", "taskModify");
			jsonParams.put("modifyAuditField", modifyAuditField);
			jsonParams.put("taskTypeId", null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.queryNeedModifyAudit(
				APIConst.getCommonHost(Module.task) + "app/task-review/queryNeedModifyAudit.json", jsonParams)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(isApiHasActionMessage("", jsonObject)){
								return;
							}
							// The field name echoed by the server is handed back, so a listener
							// that asked about several fields can tell the replies apart.
							// optBoolean yields false when needModifyAudit is absent.
							String fieldValue = jsonObject.optString("modifyAuditField");
							boolean needModifyAudit = jsonObject.optBoolean("needModifyAudit");
							if(iCallbacks != null){
								for(ITaskManageCallback callback : iCallbacks){
									callback.onQueryNeedModifyAudit(callBackId, fieldValue, needModifyAudit);
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	
	/**
	 * 获取查询当前登录用户是否开启任务审核queryTaskReviewEnable
	 * 
	 */
	public void queryTaskReviewEnable(){
		// No listener is told. The flag is stored in shared preferences under the login user id
		// joined with EXTRA_TASK_REVIEW_ENABLE; for example, user u1 writes key
		// u1EXTRA_TASK_REVIEW_ENABLE, so readers must build the key the same way.
		mTaskService.queryTaskReviewEnable(
				APIConst.getCommonHost(Module.task) + "app/task-review/checkReviewEnabled.json")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									return;
								}
								// When the reply lacks checkReviewEnabled, the previously stored
								// value is left as it was.
								if(jsonObject.has("checkReviewEnabled")){
									boolean checkReviewEnabled = jsonObject.optBoolean("checkReviewEnabled");
									SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext)+"EXTRA_TASK_REVIEW_ENABLE", checkReviewEnabled);
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCompleted() {}
				});
	}
	
	/**
	 * 判断创建人是否具有上级权限（修改任务执行情况）  queryIsCreatorSuper
	 * @param callbackId  回调的Id
	 * @param taskId
	 * @param userId
	 */
	public void queryIsCreatorSuper(final long callbackId, String taskId, String userId){
		JSONObject jsonParas = null;
        try{
        	jsonParas = new JSONObject();
        	jsonParas.put("entityId", taskId);
        	jsonParas.put("userId", userId);
        }catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.queryIsCreatorSuper(APIConst.getCommonHost(Module.task) + "app/task/isCreaterSuperior.json",jsonParas)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<JSONObject>(){
			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// This handler does not pass the reply through isApiHasActionMessage. Any non-null
				// reply without creatorSuperior reports false to listeners.
				boolean creatorSuperior =  false;
				try{
					if(jsonObject != null){
						if(jsonObject.has("creatorSuperior")){
							creatorSuperior= jsonObject.optBoolean("creatorSuperior");
						}
						if(iCallbacks != null){
							for(ITaskManageCallback callback : iCallbacks){
								callback.onQueryIsCreatorSupter(callbackId, creatorSuperior);
							}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onCompleted() {}
		});
	}
	
	/**
	 * 查询当前登录用户的待审核任务数
	 * @param callBackId  回调的Id
	 */
	public void queryTaskReviewNumber(final long callBackId){
		mTaskService.queryTaskReviewNumber(
				APIConst.getCommonHost(Module.task) + "app/task-review/queryTaskTodoReviewCount.json")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									return;
								}
								// Listeners are called only when taskTodoReviewCount is present. A
								// reply without it produces no callback at all, not even a zero
								// count.
								if(jsonObject.has("taskTodoReviewCount")){
									int reviewNumber = jsonObject.optInt("taskTodoReviewCount");
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											callback.onTaskReviewNumber(callBackId, reviewNumber);
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	
	/**
	 * 更新计划耗时
	 * @param callBackId
	 * @param taskTimeVo
	 */
	public void updateTaskPlanTime(final long callBackId, TaskPlanWorkTimeVo taskTimeVo){
		if(taskTimeVo == null){
			return;
		}
		JSONObject jsonParas = null;
		try{
			jsonParas = new JSONObject();
			JSONObject taskPlanWorkingTime = new JSONObject();
			// id is sent only when the vo has one. taskId and userId come from the vo's entity id
			// and sid.
			if(!TextUtils.isEmpty(taskTimeVo.getId())){
				taskPlanWorkingTime.put("id", taskTimeVo.getId());
			}
			taskPlanWorkingTime.put("taskId", taskTimeVo.getEntityId());
			taskPlanWorkingTime.put("userId", taskTimeVo.getSid());
			taskPlanWorkingTime.put("userName", taskTimeVo.getUserName());
			// An empty plan value is sent as the string 0 rather than left out.
			if(!TextUtils.isEmpty(taskTimeVo.getWorkingTimePlan())){
				taskPlanWorkingTime.put("workingTimePlan", taskTimeVo.getWorkingTimePlan());
			}else{
				taskPlanWorkingTime.put("workingTimePlan", "0");
			}
			jsonParas.put("taskPlanWorkingTime", taskPlanWorkingTime);
			Log.i("updateTaskPlanTime", "value" + ":" + taskTimeVo.getWorkingTimePlan());
			Log.i("updateTaskPlanTime", "object" + ":" + jsonParas.toString());
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.updatePlanWorkTime(
				APIConst.getCommonHost(Module.task) + "app/task/updatePlanWorkingTime.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try {
							// Any non-null reply counts as success here. The reply is not checked
							// for an actionMsg.
							if(jsonObject != null){
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onUpdatePlanTimeSuccess(callBackId);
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
	 * 获取任务工时填写方式 queryTaskWorkTimeFillWay
	 * @param callBackId
	 */
	public void queryWorkTimeFillWay(final long callBackId){
		// This calls the same settings endpoint as queryTaskIsCreateQuickly, which reads
		// createtype from the same p_mConfig object.
		mTaskService.queryTaskWorkTimeFillWay(
				APIConst.getCommonHost(Module.task) + "app/tasks/queryP_Msetting.json")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							String startTaskTime = "";
							String taskTimeFillWay = "";
							if(jsonObject != null){
								// Listeners are called only when p_mConfig is a JSON object. A
								// reply without it yields no callback, even though both values
								// were given empty defaults above.
								if(jsonObject.has("p_mConfig")){
									JSONObject p_mConfig = jsonObject.optJSONObject("p_mConfig");
									if(p_mConfig != null){
										startTaskTime = p_mConfig.optString("startTaskTime");
										taskTimeFillWay = p_mConfig.optString("taskTimeFillWay");
										if(iCallbacks != null){
											for(ITaskManageCallback callback : iCallbacks){
												callback.onQueryTaskWorkTimFillWay(callBackId,startTaskTime,taskTimeFillWay);
											}
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCompleted() {}
				});
	}
	
	/**
	 * 保存实时工时记录（新增/修改）saveRealWorkTimeRecord
	 * @param callBackId
	 * @param vo
	 */
	public void saveRealRecord(final long callBackId, TaskDateRealTimeVo vo){
		if(vo == null){
			return;
		}
		JSONObject jsonParas = null;
        try{
        	// The body {workingTimeFillRecord: {...}} is filled from the vo field by field. A null
        	// getter value, such as the id of a new record, removes its key instead of sending
        	// JSON null.
        	jsonParas = new JSONObject();
        	JSONObject workingTimeFillRecord = new JSONObject();
        	workingTimeFillRecord.put("description", vo.getDescription());
        	workingTimeFillRecord.put("id", vo.getId());
        	workingTimeFillRecord.put("taskId", vo.getTaskId());
        	workingTimeFillRecord.put("userId", vo.getUserId());
        	workingTimeFillRecord.put("userName", vo.getUserName());
        	workingTimeFillRecord.put("workingTime", vo.getWorkingTime());
        	workingTimeFillRecord.put("workingTimeDate", vo.getWorkingTimeDate());
        	jsonParas.put("workingTimeFillRecord", workingTimeFillRecord);
        }catch (Exception e) {
			e.printStackTrace();
		}
        mTaskService.saveRealTimeRecord(
				APIConst.getCommonHost(Module.task) + "app/task/saveWorkingTimeFillRecord.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							// Listeners are told only when the reply carries no rejecting
							// actionMsg and is non-null.
							if(isApiHasActionMessage("", jsonObject)){
								return;
							}
							if(jsonObject != null){
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onSaveRealRecordSuccess(callBackId);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 根据工时记录Id查询实时工时记录queryRealWorkTimeRecordById
	 * @param callBackId
	 * @param recordId
	 */
	public void queryRealRecordById(final long callBackId, String recordId){
		// An empty record id returns at once with no request and no callback.
		if(TextUtils.isEmpty(recordId)){
			return;
		}
		JSONObject jsonParas = null;
        try{
        	jsonParas = new JSONObject();
        	jsonParas.put("fillRecordId", recordId);
        }catch (Exception e) {
			e.printStackTrace();
		}
        mTaskService.queryRealWorkTimeRecordById(
				APIConst.getCommonHost(Module.task) + "app/task/queryFillRecordById.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								// Listeners get a callback only when workingTimeFillRecord is
								// present and is a JSON object; otherwise the reply is dropped
								// silently.
								if(jsonObject.has("workingTimeFillRecord")){
									JSONObject workingTimeFillRecord = jsonObject.optJSONObject("workingTimeFillRecord");
									if(workingTimeFillRecord != null){
										TaskDateRealTimeVo vo = new Gson().fromJson(workingTimeFillRecord.toString(), TaskDateRealTimeVo.class);
										if(iCallbacks != null){
											for(ITaskManageCallback callback : iCallbacks){
												callback.onQueryRealWorkTimeRecordById(callBackId, vo);
											}
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	
	/**
	 * 根据用户（参与人或负责人）表任务Id 时间以天/年、月查询 工时记录明细 queryRealWorkTimeDetail
	 * @param callBackId
	 * @param taskId
	 * @param time
	 */
	public void queryRealWorkingTimeSecond(final long callBackId, String taskId, String time){
		// An empty task id returns with no callback. time is sent as workingTimeDate inside
		// workingTimeFillRecord, and its format is left to the caller.
		if(TextUtils.isEmpty(taskId)){
			return;
		}
		JSONObject jsonParas = null;
        try{
        	jsonParas = new JSONObject();
        	JSONObject workingTimeFillRecord = new JSONObject();
        	workingTimeFillRecord.put("taskId", taskId);
        	workingTimeFillRecord.put("workingTimeDate", time);
        	jsonParas.put("workingTimeFillRecord", workingTimeFillRecord);
        }catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.queryRealWorkTimeDetail(
				APIConst.getCommonHost(Module.task) + "app/task/queryOneDateWorkingTimeRecord.json",
				jsonParas).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) { 
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(jsonObject.has("workingTimeFillRecords")){
									JSONArray jsonArray = jsonObject.optJSONArray("workingTimeFillRecords");
									// The array is turned back into text and parsed with a
									// TypeToken, because the ArrayList element type is erased at
									// runtime and Gson needs it to build TaskDateRealTimeVo items.
									Type objectType = new TypeToken<ArrayList<TaskDateRealTimeVo>>() {
					                }.getType();
					                ArrayList<TaskDateRealTimeVo> vos = new Gson().fromJson(jsonArray.toString(), objectType);
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											// This shares onQueryRealWorkTimeVo with
											// queryRealWorkingTime. A listener running both must
											// tell the replies apart by callBackId.
											callback.onQueryRealWorkTimeVo(callBackId, vos);
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}
	
	/**
	 * 根据用户（参与人或负责人）表任务Id时间以天/年、月查询工时列表 queryRealWorkingTime
	 * @param callBackId
	 * @param taskId
	 * @param time
	 */
	public void queryRealWorkingTime(final long callBackId,String taskId, String time){
		// taskId and time go to the service as separate arguments rather than a JSON body, and no
		// empty-id check is made before sending.
		mTaskService.queryRealWorkTime(
				APIConst.getCommonHost(Module.task) + "app/task/queryWorkingTimeRealbyDate.json", taskId, time)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try {
							if(jsonObject != null){
								if(jsonObject.has("taskDateRealWorkingTimes")){
									JSONArray jsonArray = jsonObject.optJSONArray("taskDateRealWorkingTimes");
									Type objectType = new TypeToken<ArrayList<TaskDateRealTimeVo>>() {
					                }.getType();
					                ArrayList<TaskDateRealTimeVo> vos = new Gson().fromJson(jsonArray.toString(), objectType);
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											callback.onQueryRealWorkTimeVo(callBackId, vos);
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
	 * 查询有效的计划耗时queryPlanWorkingTime
	 * @param callBackId
	 * @param taskId
	 */
	 public void queryWorkingTime(final long callBackId,String taskId){
		 mTaskService.queryPlanWorkingTime(
		 APIConst.getCommonHost(Module.task) + "app/task/queryPlanWorkingTimeByTaskId.json", taskId)
		 .subscribeOn(Schedulers.io())
		 .observeOn(AndroidSchedulers.mainThread())
		 .subscribe(new Subscriber<JSONObject>(){
			 @Override
			 public void onCompleted() {}
			 
			 @Override
			 public void onError(Throwable e) {
				e.printStackTrace();				
			 }

			 @Override
			 public void onNext(JSONObject jsonObject) {
				 TaskWorkTimeVo vo = null;
				 try {
					 if(jsonObject != null){
						 Gson gson = new Gson();
						 // The whole reply object is mapped onto TaskWorkTimeVo, so the vo's
						 // fields must match the reply's top-level keys.
						 vo = gson.fromJson(jsonObject.toString(), TaskWorkTimeVo.class);
						 if(iCallbacks != null){
							 for(ITaskManageCallback callback : iCallbacks){
								 callback.onQueryTaskWorkTimeVo(callBackId, vo);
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
	 * 保存高级搜索条件
	 * @param callbackId
	 * @param name
	 * @param content
	 * @param formLinkId
	 * @param conditionId
	 */
	public void saveAdvConditions(final long callbackId, 
			String name, String content, String formLinkId, String conditionId){
		// Defaults sourceType to taskList, the same default used by isAdvConiditionExist and
		// queryAdvCondition. Conditions saved and listed through the short overloads therefore
		// share one list.
		saveAdvConditions(callbackId, name, content, formLinkId, conditionId, "taskList");
	}
	
	/**
	 * 新增高级搜索条件
	 * @param callbackId
	 * @param name
	 * @param content
	 * @param formLinkId
	 * @param conditionId
	 * @param sourceType
	 */
	public void saveAdvConditions(final long callbackId, 
			String name, String content, String formLinkId, String conditionId, String sourceType){
		JSONObject jsonParas = null;
        try{
        	jsonParas = new JSONObject();
        	JSONObject taskAdvCondition = new JSONObject();
        	taskAdvCondition.put("sourceType", sourceType);
        	taskAdvCondition.put("name", name);
        	// formLinkId goes inside taskAdvCondition only when non-empty. A non-empty conditionId
        	// goes at the top level as advConditionId, beside taskAdvCondition rather than inside
        	// it.
        	if(!TextUtils.isEmpty(formLinkId)){
        		taskAdvCondition.put("formLinkId", formLinkId);
        	}
        	taskAdvCondition.put("content", content);
        	jsonParas.put("taskAdvCondition", taskAdvCondition);
        	if(!TextUtils.isEmpty(conditionId)){
        		jsonParas.put("advConditionId", conditionId);
        	}
        }catch (Exception e) {
			e.printStackTrace();
		}
        mTaskService.saveAdvConditions(
				APIConst.getCommonHost(Module.task) + "app/tasks/saveTaskAdvCondition.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								// This handler reads actionMsg itself instead of calling
								// isApiHasActionMessage, so no permission callback fires. An
								// actionMsg with code 0 produces neither the failure nor the
								// success callback.
								if(jsonObject.has("actionMsg")){
									JSONObject response = jsonObject.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson().fromJson(response.toString(), ActionMessage.class);
									if(actionMessage !=null && actionMessage.getCode() != 0){
										if(iCallbacks != null){
											for(ITaskManageCallback callback : iCallbacks){
												callback.onSaveConditionFaile(callbackId, actionMessage);
											}
										}
									}
								}else{
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											callback.onSaveConditionSuccess(callbackId);
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
     * 高级搜索名称是否重复 existsTaskAdvCondition
     * @param callbackId
     * @param name
     */
	public void isAdvConiditionExist(final long callbackId, String name){
		isAdvConiditionExist(callbackId, name, "taskList");
	}
	
	/**
     * 高级搜索名称是否重复 existsTaskAdvCondition
     * @param callbackId
     * @param name
     * @param sourceType
     */
	public void isAdvConiditionExist(final long callbackId, String name, String sourceType){
		JSONObject jsonParas = null;
        try{
        	jsonParas = new JSONObject();
        	JSONObject taskAdvCondition = new JSONObject();
        	taskAdvCondition.put("sourceType", sourceType);
        	taskAdvCondition.put("name", name);
        	jsonParas.put("taskAdvCondition", taskAdvCondition);
        }catch (Exception e) {
			e.printStackTrace();
		}
        mTaskService.isAdvConditionExist(
				APIConst.getCommonHost(Module.task) + "app/tasks/existsTaskAdvCondition.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							String advConditionId = "";
							boolean isExist = false;
							if(jsonObject != null){
								if(jsonObject.has("actionMsg")){
									JSONObject response = jsonObject.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson().fromJson(response.toString(), ActionMessage.class);
									if(actionMessage !=null && actionMessage.getCode() != 0){
										if(iCallbacks != null){
											for(ITaskManageCallback callback : iCallbacks){
												callback.onConditionExistFaile(callbackId, actionMessage);
											}
										}
									}
								}else{
									// A name counts as taken when the reply carries
									// taskAdvCondition with an id. That id is handed back together
									// with the queried name; otherwise isExist stays false and the
									// id empty.
									if(jsonObject.has("taskAdvCondition")){
										JSONObject taskAdvCondition = jsonObject.optJSONObject("taskAdvCondition");
										if(taskAdvCondition.has("id")){
											advConditionId = taskAdvCondition.optString("id");
											isExist = true;
										}
									}
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											callback.onConditionExistSuccess(callbackId, isExist, advConditionId, name);
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}

	/**
	 * 根据id查询高级搜索
	 * @param callbackId
	 * @param advConditionId
	 */
	public void queryAdvConditionById(final long callbackId, String advConditionId){
		// The id is sent as a plain map rather than a JSONObject. The one Gson created here parses
		// both the condition and the form below.
		Map params = new HashMap<>();
		params.put("advConditionId", advConditionId);
        Gson gson = new Gson();
        mTaskService.queryAdvConditionById(
				APIConst.getCommonHost(Module.task) + "app/tasks/queryAdvConditionById.json", params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							TaskForm taskForm = null;
							AdvanceSearchCommonConditionVo vo = null;
							if(jsonObject != null){
								if(jsonObject.has("actionMsg")){
									JSONObject response = jsonObject.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson().fromJson(response.toString(), ActionMessage.class);
									// Failure here reports only the callback id, without the
									// ActionMessage, unlike the save, exist and delete handlers.
									if(actionMessage !=null && actionMessage.getCode() != 0){
										if(iCallbacks != null){
											for(ITaskManageCallback callback : iCallbacks){
												callback.onQueryConiditionFaile(callbackId);
											}
										}
									}
								}else{
									if(jsonObject.has("taskAdvCondition")){
										JSONObject taskAdvCondition = jsonObject.optJSONObject("taskAdvCondition");
										if(taskAdvCondition != null){
											vo = gson.fromJson(taskAdvCondition.toString(), AdvanceSearchCommonConditionVo.class);
										}
									}
									if(jsonObject.has("taskForm")){
										JSONObject taskFormJson = jsonObject.optJSONObject("taskForm");
										if(taskFormJson != null){
											taskForm = gson.fromJson(taskFormJson.toString(), TaskForm.class);
										}
									}
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											// vo or taskForm is null when its key is missing or
											// not an object, and listeners receive that null.
											callback.onQueryConditionByIdSuccess(callbackId, vo, taskForm);
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 根据id删除高级搜索
	 * @param callbackId
	 * @param advConditionId
	 */
	public void deleteAdvCondition(final long callbackId, String advConditionId){
		JSONObject jsonParas = null;
        try{
        	jsonParas = new JSONObject();
        	jsonParas.put("advConditionId", advConditionId);
        }catch (Exception e) {
			e.printStackTrace();
		}
        mTaskService.deleteAdvConditionById(
				APIConst.getCommonHost(Module.task) + "app/tasks/deleteAdvConditionById.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(jsonObject.has("actionMsg")){
									JSONObject response = jsonObject.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson().fromJson(response.toString(), ActionMessage.class);
									// As in the save handler, an actionMsg with code 0 leads to
									// neither callback.
									if(actionMessage !=null && actionMessage.getCode() != 0){
										if(iCallbacks != null){
											for(ITaskManageCallback callback : iCallbacks){
												callback.onDeleteConditionFaile(callbackId, actionMessage);
											}
										}
									}
								}else{
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											callback.onDeleteConditionSuccess(callbackId);
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
    /**
     * 获取高级搜索列表 queryAdvConditions
     * @param callbackId
     */
	public void queryAdvCondition(final long callbackId){
		queryAdvCondition(callbackId, "taskList");
	}
	
	/**
     * 获取高级搜索列表 queryAdvConditions
     * @param callbackId
     * @param sourceType
     */
	public void queryAdvCondition(final long callbackId, String sourceType){
		JSONObject jsonParas = null;
        try{
        	jsonParas = new JSONObject();
        	JSONObject taskAdvCondition = new JSONObject();
        	taskAdvCondition.put("sourceType", sourceType);
        	jsonParas.put("taskAdvCondition", taskAdvCondition);
        }catch (Exception e) {
			e.printStackTrace();
		}
        mTaskService.queryAdvCondition(
				APIConst.getCommonHost(Module.task) + "app/tasks/queryAdvConditions.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(jsonObject.has("actionMsg")){
									JSONObject response = jsonObject.optJSONObject("actionMsg");
									ActionMessage actionMessage = new Gson().fromJson(response.toString(), ActionMessage.class);
									if(actionMessage !=null && actionMessage.getCode() != 0){
										if(iCallbacks != null){
											for(ITaskManageCallback callback : iCallbacks){
												callback.onQueryConiditionFaile(callbackId);
											}
										}
									}
								}else{
									// Items are copied field by field with optString, so a missing
									// field becomes an empty string rather than null, and entries
									// that are not objects are skipped. A missing or empty
									// advConditions array still reports success with an empty
									// list.
									ArrayList<AdvanceSearchCommonConditionVo> conditions = new ArrayList<AdvanceSearchCommonConditionVo>();
									if(jsonObject.has("advConditions")){
										JSONArray jsonArray = jsonObject.optJSONArray("advConditions");
										if(jsonArray != null && jsonArray.length() > 0){
											for(int i =0; i< jsonArray.length(); i++){
												JSONObject advCondition = jsonArray.optJSONObject(i);
												if(advCondition != null){
													AdvanceSearchCommonConditionVo vo = new AdvanceSearchCommonConditionVo();
													vo.setContent(advCondition.optString("content"));
													vo.setName(advCondition.optString("name"));
													vo.setId(advCondition.optString("id"));
													vo.setSourceType(advCondition.optString("sourceType"));
													conditions.add(vo);
												}
											}
										}
									}
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											callback.onQueryConditionSuccess(callbackId, conditions);
										}
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 待办事务查询接口 UnfinishedTask
	 * @param callBackId
	 * @param status
	 * @param searchParams
	 */
	public void getUnFinishTask(final long callBackId, String status, UnFinishParams searchParams){
		// status names the endpoint file, so a status of abc gives app/tasks/abc.json.
		// searchParams is passed to the service as an object.
		mTaskService.getUnFinishedTask(
				String.format(APIConst.getCommonHost(Module.task) + "app/tasks/%s.json", status), searchParams)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealUnFinishedTaskResult(callBackId, jsonObject);
					}
					
				});

	}
	
	private void dealUnFinishedTaskResult(long callBackId, JSONObject jsonObject){
		try{
			// Listeners are called even when the reply is null or has no page, and then receive an
			// empty list.
			ArrayList<UnFinishThingsVo> vos = new ArrayList<UnFinishThingsVo>();
			if(jsonObject != null){
				if(jsonObject.has("page")){
					JSONObject page = jsonObject.optJSONObject("page");
					if(page != null){
						if(page.has("result")){
							JSONArray result = page.optJSONArray("result");
							if(result != null && result.length() > 0){
								for(int i=0; i<result.length(); i++){
									JSONObject itemJson = result.optJSONObject(i);
									// A vo is added for every index, even for entries that are not
									// objects, so the list length equals result.length() and such
									// entries keep default fields.
									UnFinishThingsVo vo = new UnFinishThingsVo();
									if(itemJson != null){
										if(itemJson.has("id")){
											vo.setId(itemJson.optString("id"));
										}
										if(itemJson.has("name")){
											vo.setTitle(itemJson.optString("name"));
										}
										// optBoolean and optInt give false and 0 for missing keys.
										vo.setWatched(itemJson.optBoolean("watched"));
										vo.setFinished(itemJson.optBoolean("finished"));
										vo.setPermission(itemJson.optInt("permission"));
										// The name comes from manager when that key exists, and
										// from creator only otherwise. A manager object without
										// username leaves the name unset even when a creator is
										// present.
										if(itemJson.has("manager")){
											JSONObject managerJson = itemJson.optJSONObject("manager");
											if(managerJson.has("username")){
												vo.setName(managerJson.optString("username"));
											}
										}else if(itemJson.has("creator")){
											JSONObject creatorJson = itemJson.optJSONObject("creator");
											if(creatorJson.has("username")){
												vo.setName(creatorJson.optString("username"));
											}
										}
										if(itemJson.has("dueDate")){
											vo.setTime(itemJson.optLong("dueDate"));
										}
									}
									vos.add(vo);
								}
							}
						}
					}
				}
			}
			if(iCallbacks != null){
				for(ITaskManageCallback callback : iCallbacks){
					callback.onGetUnfinishTask(callBackId, vos);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getTaskListByFilter(final long callBackId,
									final SearchParam searchParam) {
        // Transport errors are only printed, so neither onApiError nor onApiFinished reaches
        // listeners for a failed call.
        mTaskService.getTaskListByFilter(APIConst.getCommonHost(Module.task)+"app/tasks/search.json", searchParam)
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
					    // userId from the search parameters serves both as the identifier for
					    // action messages and as the owner of the cached share entries.
					    getTaskListByFilterCallback(callBackId,searchParam.getUserId(),jsonObject,searchParam);
					}
				});
	}
	
	/**
	 * Runs in two stages. The action-message check and error reporting happen on the main thread.
	 * Parsing and local caching run on the AsyncTask executor. The parsed page reaches listeners
	 * through myHandler, so they are called on the handler's thread. The finished signal from the
	 * runnable is posted through myHandler as well.
	 */
	private void getTaskListByFilterCallback(final long callBackId,
			final String userId, final JSONObject apiData,  final SearchParam searchParam) {

		// An actionMsg reply is reported twice. It first reaches listeners as onApiPermissionError
		// inside isApiHasActionMessage, and then, when that returns true, as a generic onApiError
		// with the errordatafromserver text.
		if (apiData != null) {
			try {
				if(isApiHasActionMessage(userId,apiData)){
					ActionMessage actionMessage =new ActionMessage();
					actionMessage.setMessage(mContext.getResources().getString(R.string.errordatafromserver));
					onApiError(API_ERROR,actionMessage);
					return;
				}

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						try {
							// getJSONObject, getJSONArray and getBoolean throw when page, result
							// or hasNext is missing. The JSONException branch below then turns
							// that into onApiError with the jsonerror text, and no page or
							// finished message is posted.
							JSONObject pageJson = apiData.getJSONObject("page");
							JSONArray result = pageJson.getJSONArray("result");
							boolean hasNext = pageJson.getBoolean("hasNext");

	                        ArrayList<Task> tasks = GsonUtil.getObjects(result.toString(), Task.class);
							if (iCallbacks != null) {
								Bundle bundle = new Bundle();
								bundle.putLong("callBackId", callBackId);
								bundle.putSerializable("taskinfos", tasks);
								bundle.putString("userId", userId);
								bundle.putBoolean("hasNext", hasNext);
								bundle.putSerializable("searchparam", searchParam);
								Message msg = new Message();
								msg.setData(bundle);
								msg.what = API_CALLBACK;
								myHandler.sendMessage(msg);
							}

	                        // Local caching happens only for unfiltered lists. A comment-type,
	                        // mainline, primary or tag filter skips every write, so a filtered
	                        // page never touches cached rows. getFilte must not be null here.
	                        if(searchParam.getFilte().getCommentType() ==null && searchParam.getFilte().getMainlines() ==null && searchParam.getFilte().getPrimarys()==null && searchParam.getFilte().getTags()==null){
	                            // Only the mine list first deletes this user's task share entries
	                            // before adding belongs entries. The creator, manager and
	                            // participant lists add entries of their own share type without
	                            // deleting any.
	                            if(searchParam.getFilte().getType() == Constants.LoadDataType.mine) {
	                                insertTask(tasks);
	                                employeeManage.deleteShareEntryByOwnerIdAndType(userId, Module.task);
	                                setTaskShareEntryData(userId,tasks, ShareType.belongs);
	                            }else if(searchParam.getFilte().getType()==Constants.LoadDataType.mineCreate){
	                                insertTask(tasks);
	                                setTaskShareEntryData(userId,tasks, ShareType.creater);
	                            }else if(searchParam.getFilte().getType()==Constants.LoadDataType.mineManager){
	                                insertTask(tasks);
	                                setTaskShareEntryData(userId,tasks, ShareType.primary);
	                            }else if(searchParam.getFilte().getType()==Constants.LoadDataType.mineParticipants){
	                                insertTask(tasks);
	                                setTaskShareEntryData(userId,tasks, ShareType.participants);
	                            }
	                        }
							// The finished message is posted after the page message on the same
							// handler, so listeners receive the data before onApiFinished.
							myHandler.sendEmptyMessage(API_FINISHED);

						} catch (JSONException e) {
							e.printStackTrace();
							ActionMessage actionMessage = new ActionMessage();
							actionMessage.setMessage(mContext.getResources().getString(R.string.jsonerror));
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("message", actionMessage);
							msg.setData(bundle);
							msg.what = API_ERROR;
							myHandler.sendMessage(msg);

						}catch (Exception e){
							e.printStackTrace();
							ActionMessage actionMessage = new ActionMessage();
							actionMessage.setMessage(mContext.getResources().getString(R.string.unknowerror));
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("message", actionMessage);
							msg.setData(bundle);
							msg.what = API_ERROR;
							myHandler.sendMessage(msg);
						}finally {
							Thread.currentThread().isInterrupted();
						}
					}
				});
			} catch (Exception e) {
				// Covers failures while checking the action message or handing the runnable to the
				// executor, reported with the jsonerror text.
				ActionMessage actionMessage = new ActionMessage();
				actionMessage.setMessage(mContext.getResources().getString(R.string.jsonerror));
				onApiError(API_ERROR, actionMessage);
			}
		}else{
			ActionMessage actionMessage = new ActionMessage();
			actionMessage.setMessage(mContext
					.getResources().getString(
							R.string.emptydatafromserver));
			onApiError(API_ERROR, actionMessage);
		}
	}

	/**
	 * Reactive variant whose subscriber receives the tasks directly instead of the listeners. An
	 * empty list stands for an actionMsg reply, a missing page or result, or a JSON error. Because
	 * map follows observeOn, the Gson parsing runs on the main thread, while the local writes go
	 * to the AsyncTask executor.
	 */
	public Observable<List<Task>> rxTaskListByFilter(final SearchParam searchParam) {
		return mTaskService.getTaskListByFilter(APIConst.getCommonHost(Module.task)+"app/tasks/search.json", searchParam)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<JSONObject, List<Task>>() {
					@Override
					public List<Task> call(JSONObject jsonObject) {

						final ArrayList<Task> taskList =new ArrayList<>();
						try {
							if(isApiHasActionMessage(searchParam.getUserId(),jsonObject)){
								ActionMessage actionMessage =new ActionMessage();
								actionMessage.setMessage(mContext.getResources().getString(R.string.errordatafromserver));
								onApiError(API_ERROR,actionMessage);
								return taskList;
							}
							if (jsonObject.has("page")){
								JSONObject pageJson = jsonObject.getJSONObject("page");
								if (pageJson.has("result")){
									JSONArray result = pageJson.getJSONArray("result");
									Type objectType = new TypeToken<ArrayList<Task>>(){
									}.getType();
									List<Task> tasks = new Gson().fromJson(result.toString(), objectType);
									if (tasks!=null && !tasks.isEmpty()){
										taskList.addAll(tasks);
										final String userId = searchParam.getUserId();
										AsyncTask.execute(new Runnable() {
											@Override
											public void run() {
												// Here insertTask runs for every filter, while the
												// share-entry writes below still happen only for
												// unfiltered lists. The callback variant, by
												// contrast, skips insertTask for filtered lists.
												insertTask(taskList);
												if(searchParam.getFilte().getCommentType() ==null && searchParam.getFilte().getMainlines() ==null && searchParam.getFilte().getPrimarys()==null && searchParam.getFilte().getTags()==null){
													if(searchParam.getFilte().getType() == Constants.LoadDataType.mine) {
														employeeManage.deleteShareEntryByOwnerIdAndType(userId, Module.task);
														setTaskShareEntryData(userId,taskList, ShareType.belongs);
													}else if(searchParam.getFilte().getType()==Constants.LoadDataType.mineCreate){
														setTaskShareEntryData(userId,taskList, ShareType.creater);
													}else if(searchParam.getFilte().getType()==Constants.LoadDataType.mineManager){
														setTaskShareEntryData(userId,taskList, ShareType.primary);
													}else if(searchParam.getFilte().getType()==Constants.LoadDataType.mineParticipants){
														setTaskShareEntryData(userId,taskList, ShareType.participants);
													}
												}
											}
										});
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return taskList;
					}
				});
	}

	public void setTaskShareEntryData(String userId,ArrayList<Task> tasks,ShareType type) {
		// Builds one share entry per task, each owned by userId with the given share type and a
		// freshly generated id, then writes them in one insertShareEntry call. A null list returns
		// before any write, while an empty list still writes an empty batch.
		ArrayList<ShareEntry> shareEntries =new ArrayList<>();
		if (tasks==null){
			return;
		}
		for (Task t:tasks) {
			ShareEntry shareEntry =new ShareEntry();
			shareEntry.setId(String.valueOf(generateID()));
			shareEntry.setEntityId(t.getId());
			shareEntry.setEntryType(Module.user);
			shareEntry.setModule(Module.task);
			shareEntry.setShareType(type);
			shareEntry.setSid(userId);
			shareEntries.add(shareEntry);
		}
		employeeManage.insertShareEntry(shareEntries);
	}

	public void getTaskForm(final String taskID) {
		// Asks for the forms linked to one task, with taskType as the fixed kind argument. The
		// reply is handled by dealTaskFormResult with the same task id.
		mTaskService.getTaskForm(APIConst.getCommonHost(Module.task) + "app/task-form.json", taskID, "taskType")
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
					public void onNext(JSONObject response) {
						dealTaskFormResult(taskID, response);
					}
				});
	}

    private void dealTaskFormResult(String taskId, JSONObject response){
        try {
            // Returns without any callback, not even onApiFinished, when the reply is null or
            // lacks taskFormLinks.
            if (response == null || !response.has("taskFormLinks")){
                return;
            }
            // isApiHasActionMessage is called first and always reports any actionMsg. For the
            // default-form request the id is empty, so the condition fails and parsing goes on;
            // with a real task id the request ends here with onApiFinished.
            if(isApiHasActionMessage(taskId,response) && !TextUtils.isEmpty(taskId)){
                onApiFinished();
                return;
            }

            JSONArray jsonArray = response.getJSONArray("taskFormLinks");
            Type objectType = new TypeToken<ArrayList<TaskForm>>() {
            }.getType();
            ArrayList<TaskForm> taskForms = new Gson().fromJson(jsonArray.toString(), objectType);

            if (iCallbacks != null){
                for (ITaskManageCallback iCallback : iCallbacks) {
                    iCallback.onGetTaskFormSuccess(taskForms);
                }
            }
            onApiFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 获取 默认的任务表单
	 */
	public void getTaskForm() {
		mTaskService.getTaskForm(APIConst.getCommonHost(Module.task) + "app/task-form.json")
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
					public void onNext(JSONObject response) {
						dealTaskFormResult("", response);
					}
				});
	}
	
	/**
     * 分派任务 transmitTask
     * @param callbackId
     * @param taskParams
     */
    public void transmitTask(final long callbackId,
                             TransmitTaskParam taskParams){
    	if(taskParams == null){
    		return;
    	}
    	JSONObject jsonParas = null;
        try{
        	jsonParas = new JSONObject();
        	JSONObject task = new JSONObject();
        	task.put("content", taskParams.getContent());
        	task.put("dueDate", taskParams.getDueDate());
        	// dueDateWithTime is added only when true, never sent as false. The body nests manager
        	// {id} and transmit {id, module, targetId} inside task.
        	if(taskParams.isDueDateWithTime()){
        		task.put("dueDateWithTime", true);
        	}
        	task.put("name", taskParams.getName());
        	JSONObject manager = new JSONObject();
        	manager.put("id", taskParams.getManagerId());
        	task.put("manager", manager);
        	JSONObject transmit = new JSONObject();
        	transmit.put("id", taskParams.getTransmitId());
        	transmit.put("module", taskParams.getModule());
        	transmit.put("targetId", taskParams.getTargetId());
        	task.put("transmit", transmit);
        	jsonParas.put("task", task);
        }catch (Exception e) {
			e.printStackTrace();
		}
        mTaskService.transmitTask(
				APIConst.getCommonHost(Module.task) + "app/task/transmit.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){

					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								// A rejected reply ends with onApiFinished only. On success
								// listeners get the transmitted task, or null when the reply has
								// no task object, and onApiFinished is not sent.
								if(isApiHasActionMessage("", jsonObject)){
									onApiFinished();
									return;
								}
								Task task = null;
								if(jsonObject.has("task")){
									JSONObject taskJson = jsonObject.optJSONObject("task");
									if(taskJson != null){
										task = new Gson().fromJson(taskJson.toString(), Task.class);
									}
								}
								if(iCallbacks != null){
									for(ITaskManageCallback iCallback : iCallbacks){
										iCallback.onTransmitTask(callbackId, task);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
    }

	/**
	 * 根据id获取任务信息
	 * 
	 * @param taskID
	 */
	public void getTaskInfo(final String taskID, final long callBackId, String accessToken, Module module) {
		Observable<JSONObject> call = null;
		// The token-and-module overload is used only when both are present. A token with a null
		// module, for example, falls back to the plain request.
		if (!TextUtils.isEmpty(accessToken) && module!=null  ){
			call = mTaskService.getTaskInfo(String.format(APIConst.getCommonHost(Module.task) + "app/task/%s.json",
					taskID),accessToken,module
			);
		}else{
			call = mTaskService.getTaskInfo(
					String.format(APIConst.getCommonHost(Module.task) + "app/task/%s.json",
							taskID));
		}
		call.subscribeOn(Schedulers.io())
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
					public void onNext(JSONObject response) {
						dealGetTaskInfoResult(taskID, response, callBackId);
					}
				});
	}

    private void dealGetTaskInfoResult(String taskId, JSONObject response, long callBackId){
        if (response != null) {
			try {
				Gson gson = new Gson();

				if(isApiHasActionMessage(taskId,response)){
					onApiFinished();
					return;
				}

				// getJSONObject throws when task is missing. The catch below then sends exception
				// feedback, and listeners get only onApiFinished.
				Task info = gson.fromJson(
						response.getJSONObject("task").toString(), Task.class);
				JSONArray jsonArray;
				// Review records and audit values are attached only when their arrays are
				// non-empty. An empty array leaves whatever Gson set on the parsed task.
				if(response.has("currentTaskReviewRecords")){
					jsonArray = response.optJSONArray("currentTaskReviewRecords");
					if(jsonArray!= null && jsonArray.length() >0){
						ArrayList<TaskReviewRecords> reviews = new ArrayList<TaskReviewRecords>();
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject obj = jsonArray.optJSONObject(i);
							if(obj != null){
								TaskReviewRecords vo = gson.fromJson(obj.toString(), TaskReviewRecords.class);
								if(vo != null){
									reviews.add(vo);
								}
							}
						}
						info.setCurrentTaskReviewRecords(reviews);
					}
				}

				if(response.has("modifyAuditFieldValues")){
					jsonArray = response.optJSONArray("modifyAuditFieldValues");
					if(jsonArray != null && jsonArray.length() > 0){
						ArrayList<TaskAuditValue> taskAuditValues = new ArrayList<TaskAuditValue>();
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject obj = jsonArray.optJSONObject(i);
							if(obj != null){
								TaskAuditValue vo = gson.fromJson(obj.toString(), TaskAuditValue.class);
								if(vo != null){
									taskAuditValues.add(vo);
								}
							}
						}
						info.setModifyAuditFieldValues(taskAuditValues);
					}
				}

				if (iCallbacks != null) {
					for (ITaskManageCallback iCallback : iCallbacks) {
						iCallback.onGetTaskInfoSuccess(taskId, info, callBackId);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				sendExceptionFeedback(e);
			}
        }

		// Reached on success, after a caught failure and for a null reply, so every reply that
		// does not return early ends with one onApiFinished.
		onApiFinished();
    }
    
	/**
	 * 查询任务是否快速创建
	 * queryTaskIsCreateQuickly
	 */
	public void queryTaskIsCreateQuickly(){
		mTaskService.queryTaskIsCreateQuickly(
				APIConst.getCommonHost(Module.task) + "app/tasks/queryP_Msetting.json")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(jsonObject.has("p_mConfig")){
									JSONObject p_mConfig = jsonObject.optJSONObject("p_mConfig");
									// Stores createtype, or 0 when missing, under the login user
									// id joined with EXTRA_TASK_IS_CREATE_QUICKLY. No listener is
									// told.
									int createtype = p_mConfig.optInt("createtype");
									SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext)+"EXTRA_TASK_IS_CREATE_QUICKLY", createtype);
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCompleted() {}
				});
	}

	/**
     * 批量复制
     */
    public void getTaskFromCopy(final TaskCopyParam param){
        // param must be non-null; its ids, task name and copy detail go to the service as separate
        // arguments, and param is read again in the reply handler.
        mTaskService.getTaskFromCopy(APIConst.getCommonHost(Module.task)+"app/task/copyTasks.json",param.getIds(),param.getTaskName(),param.getCopyDetailStr())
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
                           dealGetTaskFromCopyResult(param,jsonObject);
                        }
                    });
    }

    private void dealGetTaskFromCopyResult(TaskCopyParam param, JSONObject jsonObject){
        try {
            if (jsonObject != null){
                // The id string from the param is the identifier for action messages, so a code
                // 102 reply deletes the local task whose id equals that whole string.
                if(isApiHasActionMessage(param.getIds(),jsonObject)){
					onApiFinished();
                    return;
                }
                JSONArray taskJsons = jsonObject.optJSONArray("newTasks");
                // Only the first new task's id is reported, even when several tasks were copied.
                // An empty id, an empty or missing newTasks array, or a null reply each report
                // onCopyTaskInfoFaile instead.
                if (taskJsons != null && taskJsons.length() != 0){
                    JSONObject task = taskJsons.optJSONObject(0);
                    String taskId = "";
                    if (task.has("id")){
                        taskId = task.optString("id");
                    }
                    if(!TextUtils.isEmpty(taskId)){
                        if (iCallbacks != null) {
                            for (ITaskManageCallback iCallback : iCallbacks) {
                                iCallback.onCopyTaskInfoSuccess(taskId);
                            }
                        }
                    }else{
                        if (iCallbacks != null) {
                            for (ITaskManageCallback iCallback : iCallbacks) {
                                iCallback.onCopyTaskInfoFaile();
                            }
                        }
                    }
                }else{
                    if (iCallbacks != null) {
                        for (ITaskManageCallback iCallback : iCallbacks) {
                            iCallback.onCopyTaskInfoFaile();
                        }
                    }
                }
            }else{
                if (iCallbacks != null) {
                    for (ITaskManageCallback iCallback : iCallbacks) {
                        iCallback.onCopyTaskInfoFaile();
                    }
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
			sendExceptionFeedback(e);
        }

		onApiFinished();
    }

	public void createTaskInfo(Task info, String mainlineId, String laneId) {
		// Short form that sends without the common-select flag, so listeners get the stored copy
		// of the created task.
		createTaskInfo(info, mainlineId, laneId, false);
	}

	public void createTaskInfo(Task info, String mainlineId, String laneId, boolean isFromCommonSelect) {
		// 插入任务负责关系
		ShareEntry employee = new ShareEntry();
		// The belongs entry for the login user is written locally before the request, using the
		// caller's task id. dealCreateTaskResult writes a second one with the server's task id on
		// success.
		employee.setId(String.valueOf(generateID()));
		employee.setEntityId(info.getId());
		employee.setEntryType(Module.user);
		employee.setModule(Module.task);
		employee.setShareType(ShareType.belongs);
		employee.setSid(getLoginUserId());
		employeeManage.insertShareEntry(employee);

		// Keys use dotted form names such as task.name and task.manager.id rather than nested
		// JSON. The manager goes only when it has a non-empty id.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("task.name", info.getName());
		if (info.getManager() != null
				&& !TextUtils.isEmpty(info.getManager().getId())) {
			params.put("task.manager.id", info.getManager().getId());
		}
		// A zero date counts as unset and is replaced by the start of today from
		// Utility.getDayStartTime. The same rule applies to beginTime, sent as task.beginDate.
		if (info.getDueDate() != 0) {
			params.put("task.dueDate",
					info.getDueDate());
		} else {
			params.put(
					"task.dueDate",
					Utility.getDayStartTime(TaskType.today));
		}
		if (info.getBeginTime() != 0) {
			params.put("task.beginDate",
					info.getBeginTime());
		} else {
			params.put(
					"task.beginDate",
					Utility.getDayStartTime(TaskType.today));
		}
		// 带时间标记
		if (info.isBeginDateWithTime()){
			params.put("task.beginDateWithTime",true);
		}
		if (info.isDueDateWithTime()){
			params.put("task.dueDateWithTime",true);
		}

		// task.id and task.name must be set, because the result and failure handlers read both
		// with toString, the failure path to file the draft.
		params.put("task.id", info.getId());
		if (info.getParent() != null) {
			params.put("task.parent.id", info.getParent().getId());
		}
		if (!TextUtils.isEmpty(info.getContent()))
			params.put("task.content", info.getContent());

		if(!TextUtils.isEmpty(info.getPriority()))
			params.put("task.priority", info.getPriority());

		if (!TextUtils.isEmpty(info.getVoiceName())) {
			params.put("task.audio.id", info.getVoiceName());
		}
		// mainlineId and laneId are optional, and laneId is sent under the key stageId.
		if (!TextUtils.isEmpty(mainlineId)) {
			params.put("mainlineId", mainlineId);
		}
		if (!TextUtils.isEmpty(laneId)) {
			params.put("stageId", laneId);
		}

		if (isFromCommonSelect) {
			createTaskInfo(params, true);
		} else {
			createTaskInfo(params);
		}

	}



    public void createTaskInfo(Map<String, Object> params) {
		// Short form for callers holding a prepared parameter map; the result goes through the
		// non-common-select path.
		createTaskInfo(params,false);
	}
	/**
	 * 增加任务
	 * @param params
     */
	public void createTaskInfo(final Map<String, Object> params,final boolean isFromCommonSelect) {
	    // Null values are filtered out of params before sending. The same map is later read by the
	    // result handler and stored as a draft on failure.
	    filterNullValue(params);
        mTaskService.createTaskInfo(APIConst.getCommonHost(Module.task) + "app/task.json", params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						// A transport failure ends the request for listeners, shows the
						// commit-failed message and stores the request in the local draft table
						// under app/task.json with the task id and name, so the same params can be
						// sent again.
						onApiFinished();
						showMessage(R.string.commit_faild_and_save_to_draft);
						e.printStackTrace();
						addRequestToDBAsDraft("app/task.json",params, Module.task,params.get("task.id").toString(),params.get("task.name").toString());
					}

					@Override
					public void onNext(JSONObject response) {
						if (isFromCommonSelect) {
							dealCreateTaskResult(params, response, true);
						} else {
							dealCreateTaskResult(params, response);
						}
					}
				});
	}

    private void dealCreateTaskResult(Map<String, Object> params, JSONObject response){
		// Default path, in which listeners receive the task reloaded from the local store.
		dealCreateTaskResult(params,response,false);
	}

    private void dealCreateTaskResult(Map<String, Object> params, JSONObject response, boolean isFromCommonSelect){
        if (response != null) {
			try {

				// A rejected reply tells listeners onCreateTaskInfoError with the caller's task
				// id, and CreateFailedException is then thrown from this handler. The same happens
				// for a null reply below.
				if(isApiHasActionMessage(params.get("task.id").toString(),response)){
					if (iCallbacks != null) {
						for (ITaskManageCallback iCallback : iCallbacks) {
							iCallback.onCreateTaskInfoError(params.get("task.id").toString());
						}
					}
					throw new CreateFailedException();
				}

				JSONObject taskjson = response.getJSONObject("task");
				Task info = new Gson().fromJson(taskjson.toString(), Task.class);

				// 插入任务负责关系
				ShareEntry employee = new ShareEntry();
				employee.setId(String.valueOf(generateID()));
				employee.setEntityId(info.getId());
				employee.setEntryType(Module.user);
				employee.setModule(Module.task);
				employee.setShareType(ShareType.belongs);
				employee.setSid(getLoginUserId());
				employeeManage.insertShareEntry(employee);

				// The server's task is saved with updateTask and read back through loadTask.
				// Ordinary callers receive the stored row, while the common-select path receives
				// the parsed task.
				updateTask(info);
				Task loadTask = loadTask(info.getId());
				if (iCallbacks != null) {
					for (ITaskManageCallback iCallback : iCallbacks) {
						if(isFromCommonSelect){
							iCallback.onCreateTaskInfoSuccess(info.getId(),info);
						}else{
							iCallback.onCreateTaskInfoSuccess(info.getId(),loadTask);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendExceptionFeedback(e);
			}
        } else {
			if (iCallbacks != null) {
				for (ITaskManageCallback iCallback : iCallbacks) {
					iCallback.onCreateTaskInfoError(params.get("task.id").toString());
				}
			}

            throw new CreateFailedException();
        }

		onApiFinished();
    }

	/**
	 * Sends a deletion stored for later (SyncDataService): its url is the task's own
	 * "app/task/{id}.json", from which the id is taken.
	 */
	public void destroyTaskInfo(String url, Map<String, Object> params) {
		// For example, a url ending in app/task/abc.json gives abc: the text after the last slash
		// with .json removed.
		String id = url.substring(url.lastIndexOf('/') + 1).replace(".json", "");
		Task task = new Task();
		task.setId(id);
		destroyTaskInfo(task);
	}

	/**
	 * 根据id删除任务
	 * 
	 * @param info
	 */
	public void destroyTaskInfo(Task info) {
		// The task's own URL is used, and the literal DELETE is handed to the service as a second
		// argument. Only the id of info is read.
		mTaskService.destroyTaskInfo(
				String.format(APIConst.getCommonHost(Module.task)+"app/task/%s.json", info.getId()),
				"DELETE")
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
						dealDestroyTaskInfoResult(jsonObject, info.getId());
					}

				});
	}

	private void dealDestroyTaskInfoResult(JSONObject jsonObject, String identifier){
		if(jsonObject != null){
			try {
				// A JSONException from this check is printed, and the reply is then treated as a
				// successful deletion.
				if(isApiHasActionMessage(identifier, jsonObject)){
					onApiFinished();
					return;
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			// On success the local notice for the task is removed and a statistical_refresh
			// broadcast is sent before listeners hear onDeleteTaskSuccess. The local task row
			// itself is not deleted in this method.
			TmsNoticeDao.getInstance(mContext).delete(identifier);
			Intent intent =new Intent();
			intent.setAction("statistical_refresh");
			mContext.sendBroadcast(intent);
            List<ITaskManageCallback> list =
                    iCallbacks;
			if (list != null) {
				for (ITaskManageCallback iCallback : list) {
					iCallback.onDeleteTaskSuccess(identifier);
				}
			}
		}

		onApiFinished();
	}

	public void removeParentTask(final String subTaskId, String parentId) {
		// A missing parent or subtask id ends at once with onApiFinished and sends nothing.
		if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(subTaskId)) {
			onApiFinished();
			return;
		}
		mTaskService.removeParentTask(APIConst.getCommonHost(Module.task) + "app/task/removeParent.json", subTaskId, parentId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject data) {
						try {
							if(data != null){
								// Any actionMsg in the reply suppresses both the success toast and
								// the callback. onApiFinished is still sent for every reply that
								// reaches this handler.
								if(!data.has("actionMsg")){
									showMessage(mContext.getResources().getString(R.string.new_workflow_appeal_refuse_success_message));
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											callback.onRemoveParentTaskSuccess(subTaskId);
										}
									}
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
	 * 修改任务负责人
	 * 
	 * @param task
	 */
	public void modifyTaskManager(final Task task) {
		// A task without a manager id ends with onApiFinished and sends nothing. The manager's id
		// and name go to the service as separate arguments.
		if (task == null || task.getManager() == null
				|| TextUtils.isEmpty(task.getManager().getId())) {
			onApiFinished();
			return;
		}
		EmployeeInfo manager = task.getManager();
		mTaskService.modifyTaskManager(
				APIConst.getCommonHost(Module.task) + "app/task/updateManager.json",
				task.getId(), manager.getId(), manager.getName())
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
					public void onNext(JSONObject response) {
						// A response without an action message updates the local row with the
						// task that was passed in.
						onApiFinished();
						try {
							if (response != null && isApiHasActionMessage(task.getId(), response)) {
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						updateTask(task);
					}
				});
	}

	/**
	 * 根据id修改历史任务状态 已办未办
	 * 
	 * @param info
     */
	public void modifyTaskStatus(final Task info,
			final Task.TaskProperty property, View view) {
		final View v = view;
		// getStatus must be non-null, and its enum name is the value sent.
		String value = info.getStatus().name();

		Map<String, Object> params = new HashMap<String, Object>();
		// The value goes under the property's display name, while propertyName carries its
		// internal name, and _method PUT rides along in the params.
		params.put(property.getDisplayName(), value);
		params.put("_method", "PUT");
		params.put("propertyName", property.getName());
		params.put("taskId", info.getId());

		filterNullValue(params);
		mTaskService.modifyTaskStatus(
				String.format(APIConst.getCommonHost(Module.task)+"app/task/%s.json", info.getId()),
				params)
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
					public void onNext(JSONObject response) {
						dealModifyTaskStatusResult(info.getId(), response, v);
					}
				});
	}

    private void dealModifyTaskStatusResult(String taskId, JSONObject response, View view){
		try {
			if (response != null) {
				// An actionMsg reply returns here without onApiFinished. On success each listener
				// receives its own getCallbackId rather than an id from the request, together with
				// the view passed in.
				if(isApiHasActionMessage(taskId,response)){
					return;
				}

				Gson gson = new Gson();

				if(isApiHasActionMessage(taskId, response)){
					return;
				}

				Task taskInfo = gson.fromJson(response.getJSONObject("task")
						.toString(), Task.class);

				updateTask(taskInfo);
				if (iCallbacks != null) {
					for (ITaskManageCallback iCallback : iCallbacks) {
						iCallback.onUpdateTaskStatusSuccess(iCallback.getCallbackId(),taskInfo.getId(),view);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendExceptionFeedback(e);
		}
		onApiFinished();
	}

	public void modifyTaskInfo(Task info, TaskProperty property) {
		modifyTaskInfo(info, property, false);
	}

	/**
	 * 修改任务属性
	 * 
	 * @param task
	 */
	public void modifyTaskInfo(final Task task,
			final Task.TaskProperty property,
			final boolean isFromUnfinish) {
		// Only the chosen property's value is sent, as text. A date is sent as its millisecond
		// count when its with-time flag is set, and as Utility.getDateDisplay text otherwise;
		// locked becomes the text true or false.
		final String taskId = task.getId();
		String value = "";
		switch (property) {
		// A property not listed here sends an empty value under its display name.
		case name:
			value = task.getName();
			break;
		case content:
			value = task.getContent();
			break;
		case status:
			value = task.getStatus().name();
			break;
		case dueDate:
			value = task.isDueDateWithTime() ? String.valueOf(task.getDueDate()) : Utility.getDateDisplay(task.getDueDate());
			break;
		case manager:
			value = task.getManager().getId();
			break;
		case priority:
			value = task.getPriority();
			break;
		case beginDate:
			value = task.isBeginDateWithTime() ? String.valueOf(task.getBeginTime()) : Utility.getDateDisplay(task.getBeginTime());
			break;
		case progress:
			value = task.getProgress();
			break;
		case locked:
			value = task.isLocked() + "";
			break;
		case taskTypeForm:
			// An unset form sends an empty string rather than leaving the key out.
			if (task.getTaskTypeForm() == null || TextUtils.isEmpty(task.getTaskTypeForm().getId())) {
				value = "";
			} else {
				value = task.getTaskTypeForm().getId();
			}
			break;
		default:
			break;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(property.getDisplayName(), value);
		params.put("_method", "PUT");
		params.put("propertyName", property.getName());
		// The with-time flags are added whichever property changes, so the server sees them on
		// every edit.
		if (task.isDueDateWithTime()){
			params.put("task.dueDateWithTime",true);
		}
		if (task.isBeginDateWithTime()){
			params.put("task.beginDateWithTime",true);
		}
		params.put("taskId", task.getId());
		modifyTaskInfo(taskId, params, isFromUnfinish);
	}

	public void modifyTaskInfo(Map<String, Object> param) {
		// The map must hold taskId, whose string form is used as the id in the request URL.
		modifyTaskInfo(param.get("taskId").toString(),param,false);
	}


    /**
	 * 修改任务属性
	 *
     */
	private void modifyTaskInfo(final String taskId,
			final Map<String, Object> params,
			final boolean isFromUnfinish) {
		// Null values are filtered out first. isFromUnfinish travels with the request but is not
		// read by the result handler.
		filterNullValue(params);
		mTaskService.modifyTaskInfo(
				String.format(APIConst.getCommonHost(Module.task)+"app/task/%s.json", taskId), params)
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
					public void onNext(JSONObject response) {
						dealModifyTaskInfoResult(response, taskId, isFromUnfinish, params);
					}
				});
	}

	private void dealModifyTaskInfoResult(JSONObject response, String taskId, boolean isFromUnfinish, Map<String, Object> params){
		if (response != null) {
			try {
				// An actionMsg reply ends the request with onApiFinished before the task is
				// parsed.
				if(isApiHasActionMessage(taskId,response)){
					onApiFinished();
					return;
				}

				Gson gson = new Gson();

				if(isApiHasActionMessage(taskId, response)){
					return;
				}

				Task info = gson.fromJson(response.getJSONObject("task").toString(), Task.class);

				//任务设置进度100%后任务状态变为已完成,但若手动设置任务状态已完成成功后，不用判断
				if (params.get("propertyName") != null){
					String propertyName = (String)params.get("propertyName");
					if (!TextUtils.isEmpty(propertyName)){
						if (propertyName.equals(TaskProperty.progress.name())){
							double progress;
							// Progress is held as text and compared numerically with 1, so both
							// "1" and "1.0" count as complete.
							progress = Double.parseDouble(info.getProgress());
							if (progress == 1 && info.getStatus()== TaskStatus.todo){
								info.setStatus(TaskStatus.finished);
								modifyTaskInfo(info, TaskProperty.status,false);
								return;
							}else if (progress != 1 && info.getStatus()== TaskStatus.finished){
								info.setStatus(TaskStatus.todo);
								modifyTaskInfo(info, TaskProperty.status,false);
								return;
							}
						}

						if (propertyName.equals(TaskProperty.status.name())){
							double progress;
							progress = Double.parseDouble(info.getProgress());
							if (info.getStatus() == TaskStatus.finished){
								if (progress != 1){
									info.setProgress("1");
									modifyTaskInfo(info, TaskProperty.progress,false);
									return;
								}
							}else if (info.getStatus() == TaskStatus.todo){
								if (progress == 1){
									if (response !=null && response.has("stream")) {
										JSONObject jsonObject = response.optJSONObject("stream");
										if(jsonObject != null && jsonObject.has("oldContent")) {
											String oldContent = jsonObject.optString("oldContent");
											info.setProgress(oldContent);
										}
									}
									modifyTaskInfo(info, TaskProperty.progress,false);
									return;
								}
							}
						}
					}
				}

				// The early returns above skip this update, the callback and onApiFinished; the
				// follow-up request's reply supplies them.
				updateTask(info);
				if (iCallbacks != null) {
					for (ITaskManageCallback iCallback : iCallbacks) {
                        iCallback.onUpdateTaskInfoSuccess(info.getId(),info);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				sendExceptionFeedback(e);
			}
		}

		onApiFinished();
	}

	/**
	 * 根据任务Id获取子任务列表
	 *
	 * @param callBackId
	 */
	public void querySubTaskList(final long callBackId,
			final String parentId) { 

		// Results reach listeners only; nothing is written to the local store, unlike getSubTasks.
		// Listeners are called only when page.result is an array.
		mTaskService.querySubTaskList(APIConst.getCommonHost(Module.task) + "task/querySubTasks.json", parentId)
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
					public void onNext(JSONObject response) {
						try {
							if (response != null && response.has("page")){
								JSONObject jsonObject = response.optJSONObject("page");
								if (jsonObject != null){
									JSONArray jsonArray = jsonObject.optJSONArray("result");
									if (jsonArray != null) {
										Type objectType = new TypeToken<ArrayList<Task>>() {
										}.getType();
										ArrayList<Task> tasks = new Gson().fromJson(jsonArray.toString(), objectType);
                                        if (iCallbacks != null) {
                                            for (ITaskManageCallback iCallback : iCallbacks) {
                                                iCallback.onQuerySubTaskList(callBackId, parentId, tasks);
                                            }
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
	 * 得到子任务列表
	 * @param callBackId
	 * @param parentID
	 */
	public void getSubTasks(final long callBackId,
			final String parentID) {
		// An empty parent id ends with onApiFinished. Otherwise dealSubTasksResult caches the
		// reply before notifying listeners.
		if (TextUtils.isEmpty(parentID)) {
			onApiFinished();
			return;
		}

		mTaskService.getSubTasks(APIConst.getCommonHost(Module.task) + "app/task/subtaskList.json",parentID)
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
					public void onNext(JSONObject response) {
                        dealSubTasksResult(callBackId,parentID,response);
					}
				});
	}

	/**
	 * 查询前置任务
	 * @param callBackId
	 * @param taskId
	 */
	public void getPreTasks(final long callBackId, final String taskId) {
		// Reports a single predecessor task, or null when the reply has no task key. The reply is
		// not checked for an actionMsg.
		if (TextUtils.isEmpty(taskId)) {
			onApiFinished();
			return;
		}

		mTaskService.getPreTasks(APIConst.getCommonHost(Module.task)+ "app/task/queryPreTask.json",taskId)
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
					public void onNext(JSONObject response) {
						try {
							if(response != null){
								Task task = null;
								if (response.has("task")){
									JSONObject taskJson = response.optJSONObject("task");
									task = new Gson().fromJson(taskJson.toString(), Task.class);
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onGetPreTasksSuccess(callBackId, taskId, task);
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
	 * 审核人操作任务提交 commitTaskReview
	 *
	 * @param callBackId
	 * @param taskId
	 * @param operType
	 * @param taskStatus
     */
	public void commitTaskReview(final long callBackId, String taskId, String operType, String taskStatus){
		// taskStatus, when non-empty, must be JSON array text. It is sent as needReviewTasks, and
		// if parsing it throws, task is also left out, because the exception skips the remaining
		// puts.
		if(TextUtils.isEmpty(taskId)){
			return;
		}
		JSONObject jsonParas = null;
		try{
			jsonParas = new JSONObject();
			jsonParas.put("taskTypeId", null);
			jsonParas.put("taskId", taskId);
			JSONObject task = new JSONObject();
			task.put("status", operType);
			if(!TextUtils.isEmpty(taskStatus)){
				JSONArray array = new JSONArray(taskStatus);
				jsonParas.put("needReviewTasks", array);
			}
			jsonParas.put("task", task);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.commitTaskReview(APIConst.getCommonHost(Module.task) + "app/task-review/finishReview.json",jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									onApiFinished();
									return;
								}
								// Review records are attached to the returned task even when the
								// list is empty, unlike dealGetTaskInfoResult, which leaves them
								// unset for an empty array.
								Gson gson = new Gson();
								ArrayList<TaskReviewRecords> reviews = new ArrayList<TaskReviewRecords>();
								Task task = null;
								JSONArray jsonArray;
								if(jsonObject.has("currentTaskReviewRecords")){
									jsonArray = jsonObject.optJSONArray("currentTaskReviewRecords");
									if(jsonArray!= null && jsonArray.length() >0){
										for(int i=0; i<jsonArray.length(); i++){
											JSONObject obj = jsonArray.optJSONObject(i);
											if(obj != null){
												TaskReviewRecords vo = gson.fromJson(obj.toString(), TaskReviewRecords.class);
												if(vo != null){
													reviews.add(vo);
												}
											}
										}
									}
								}
								if(jsonObject.has("task")){
									JSONObject taskJson =jsonObject.optJSONObject("task");
									if(taskJson != null){
										task = gson.fromJson(taskJson.toString(), Task.class);
										if(task != null){
											task.setCurrentTaskReviewRecords(reviews);
										}
									}
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onCommitTaskReviewSuccess(callBackId, task);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	}

	/**
	 * 审批人批量操作任务提交前的检验 batchFinishTaskCheck
	 *
	 * @param callBackId
	 * @param taskIds
     */
	public void batchFinishTaskCheck(final long callBackId, ArrayList<String> taskIds){
		// A null or empty id list sends nothing and gives no callback.
		if(taskIds == null || taskIds.size() ==0){
			return;
		}
		JSONObject jsonParas = new JSONObject();
		try{
			JSONArray array = new JSONArray();
			for(int i=0; i< taskIds.size(); i++){
				array.put(taskIds.get(i));
			}
			jsonParas.put("taskIds", array);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.batchFinishTaskCheck(APIConst.getCommonHost(Module.task) + "app/task-review/batchFinishTaskCheck.json",jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>(){
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(isApiHasActionMessage("", jsonObject)){
								onApiFinished();
								return;
							}
							if(jsonObject != null){
								Gson gson = new Gson();
								// Each of the three lists stays null, not empty, when its array is
								// missing or empty, so listeners must check each one for null.
								ArrayList<Task> inReviewTasks = null;
								ArrayList<Task> needReviewTasks = null;
								ArrayList<Task> canFinishedTasks = null;
								JSONArray jsonArray;
								if(jsonObject.has("inReviewTasks")){
									jsonArray = jsonObject.optJSONArray("inReviewTasks");
									if(jsonArray!= null && jsonArray.length() >0){
										Type objectType = new TypeToken<ArrayList<Task>>() {
										}.getType();
										inReviewTasks = new ArrayList<Task>();
										inReviewTasks = gson.fromJson(jsonArray.toString(), objectType);
									}
								}
								if(jsonObject.has("needReviewTasks")){
									jsonArray = jsonObject.optJSONArray("needReviewTasks");
									if(jsonArray!= null && jsonArray.length() >0){
										Type objectType = new TypeToken<ArrayList<Task>>() {
										}.getType();
										needReviewTasks = new ArrayList<Task>();
										needReviewTasks = gson.fromJson(jsonArray.toString(), objectType);
									}
								}
								if(jsonObject.has("canFinishedTasks")){
									jsonArray = jsonObject.optJSONArray("canFinishedTasks");
									if(jsonArray!= null && jsonArray.length() >0){
										Type objectType = new TypeToken<ArrayList<Task>>() {
										}.getType();
										canFinishedTasks = new ArrayList<Task>();
										canFinishedTasks = gson.fromJson(jsonArray.toString(), objectType);
									}
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onBatchFinishTaskCheck(callBackId, inReviewTasks, needReviewTasks, canFinishedTasks);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCompleted() {}
				});
	}

	/**
	 * 批量同意或者拒绝 bactchAgreeRefuseTask
	 * @param callBackId
	 * @param recordId
	 * @param type
     */
	public void bactchAgreeRefuseTask(final long callBackId, ArrayList<String> recordId, String type){
		JSONObject jsonParas = new JSONObject();
		try{
			// With no record ids the body is empty, because operType is added only together with
			// the id array.
			if(recordId != null && recordId.size() > 0){
				JSONArray array = new JSONArray();
				for(int i=0; i<recordId.size(); i++){
					array.put(recordId.get(i));
				}
				jsonParas.put("taskReviewRecordIds", array);
				jsonParas.put("operType", type);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.batchAgreeOrRefuseTask(APIConst.getCommonHost(Module.task) + "app/task-review/batchReviewHandle.json",jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					// A transport error only ends the request for listeners.
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						onApiFinished();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(isApiHasActionMessage("", jsonObject)){
								onApiFinished();
								return;
							}
							if(jsonObject != null){
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onBatchAgreeRefuseTaskSuccess(callBackId);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCompleted() {}
				});
	}
	
	/**
	 * 审核人批量操作任务提交 batchFinishTask
	 * @param callBackId
	 * @param needReviewTasks
	 * @param canFinishedTasks
     */
	public void batchFinishTask(final long callBackId, ArrayList<Task> needReviewTasks, ArrayList<Task> canFinishedTasks){
		  JSONObject jsonParas = new JSONObject();
		  Gson gson = new Gson();
		  try{
			   // Each task is serialized by Gson and reparsed as a JSONObject, so the body carries
			   // each task's non-null fields. A null or empty list leaves its key out.
			   if(needReviewTasks != null && needReviewTasks.size() > 0){
				   JSONArray array = new JSONArray();
				   for(int i=0; i< needReviewTasks.size(); i++){
					   Task vo = needReviewTasks.get(i);
					   JSONObject json = new JSONObject(gson.toJson(vo));
					   array.put(json);
				   }
				   jsonParas.put("needReviewTasks", array);
			    }
			   if(canFinishedTasks != null && canFinishedTasks.size() > 0){
				   JSONArray array = new JSONArray();
				   for(int i=0; i< canFinishedTasks.size(); i++){
					   Task vo = canFinishedTasks.get(i);
					   JSONObject json = new JSONObject(gson.toJson(vo));
					   array.put(json);
				   }
				   jsonParas.put("canFinishedTasks", array);
			    }
		  }catch (Exception e) {
			e.printStackTrace();
		  }
		  mTaskService.batchFinishTask(APIConst.getCommonHost(Module.task) + "app/task-review/batchFinishReview.json",jsonParas)
				  .subscribeOn(Schedulers.io())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(new Subscriber<JSONObject>() {
					  // A transport error only ends the request for listeners.
					  @Override
					  public void onError(Throwable e) {
						  e.printStackTrace();
						  onApiFinished();
					  }

					  @Override
					  public void onNext(JSONObject jsonObject) {
						  try{
							  if(isApiHasActionMessage("", jsonObject)){
								  onApiFinished();
								  return;
							  }
							  if(jsonObject != null){
								  if(iCallbacks != null){
									  for(ITaskManageCallback callback : iCallbacks){
										  callback.onBatchFinishTaskSuccess(callBackId);
									  }
								  }
							  }
						  }catch (Exception e) {
							  e.printStackTrace();
						  }
					  }

					  @Override
					  public void onCompleted() {}
				  });
	 }

	/**
	 * 检查子任务是否需要审核
	 * @param callBackId
	 * @param taskId
	 * @param operType
	 */
	public void checkSubTaskReview(final long callBackId, String taskId, String operType){
		// An empty task id sends nothing. The body holds taskId and task {status: operType};
		// taskTypeId is dropped because its value is null.
		if(TextUtils.isEmpty(taskId)){
			return;
		}
		JSONObject jsonParas = null;
		try{
			jsonParas = new JSONObject();
			jsonParas.put("taskTypeId", null);
			jsonParas.put("taskId", taskId);
			JSONObject task = new JSONObject();
			task.put("status", operType);
			jsonParas.put("task", task);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.checkSubTaskCommit(APIConst.getCommonHost(Module.task) + "app/task-review/checkSubTaskNeedReview.json",jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						 try{
							 if(jsonObject != null){
								 if(isApiHasActionMessage("", jsonObject)){
									 onApiFinished();
									 return;
								 }
								 // The raw array text is kept next to the parsed list, in the same
								 // array-text form that commitTaskReview accepts as taskStatus.
								 // Both stay empty when needReviewTasks is missing.
								 String needReviewTasksJson = "";
								 ArrayList<Task> needReviewTasks = new ArrayList<Task>();
								 boolean needFinishReview = jsonObject.optBoolean("needFinishReview");
								 if(jsonObject.has("needReviewTasks")){
									 JSONArray jsonArray = jsonObject.optJSONArray("needReviewTasks");
									 if(jsonArray != null){
										 needReviewTasksJson = jsonArray.toString();
										 Type objectType = new TypeToken<ArrayList<Task>>() {
										 }.getType();
										 needReviewTasks =  new Gson().fromJson(jsonArray.toString(), objectType);
									 }
								 }
								 if(iCallbacks != null){
									 for(ITaskManageCallback callback : iCallbacks){
										 callback.onNeedCommitSubTask(callBackId, needReviewTasks, needReviewTasksJson, needFinishReview);
									 }
								 }
							 }
						 }catch (Exception e) {
							e.printStackTrace();
						 }
					}

					@Override
					public void onCompleted() {}
				});
	}
	
	/**
	 * 更新任务完成时间 updateTaskFinishTime
	 * 
	 * @param callBackId
	 * @param taskId
	 * @param finishTime
     */
	public void updateTaskFinishTime(final long callBackId, String taskId, long finishTime){
		// A missing task id or a zero finish time counts as unset and sends nothing.
		if(TextUtils.isEmpty(taskId) || finishTime == 0){
			return;
		}
		JSONObject jsonParas = null;
		try{
			jsonParas = new JSONObject();
			JSONObject task = new JSONObject();
			task.put("finishTime", finishTime);
			task.put("id", taskId);
			jsonParas.put("task", task);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.updateTaskFinishTime(APIConst.getCommonHost(Module.task)+ "app/task-review/updateFinishTime.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									onApiFinished();
									return;
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onUpdateFinishTimeSuccess(callBackId);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onCompleted() {}
				});
	}

	/**
	 * 确认或退回任务
	 * @param callBackId
     * @param taskId
	 * @param commentType
     * @param taskReviewRecordId
     * @param content
     */
	public void handleTask(final long callBackId, String taskId, String commentType, String taskReviewRecordId, String content){
		// A missing task id, comment type or review record id sends nothing.
		if(TextUtils.isEmpty(taskId) || TextUtils.isEmpty(commentType) || TextUtils.isEmpty(taskReviewRecordId)){
			return;
		}
		JSONObject jsonParas = null;
		try{
            jsonParas = new JSONObject();
            JSONObject comment = new JSONObject();
            // agree is sent in the comment as approve and refuse as refuse, while operType carries
            // the caller's word unchanged, so agree gives commentType approve with operType agree.
            // Any other word leaves the comment without a type, and a missing content is sent as
            // an empty string.
            if (!TextUtils.isEmpty(commentType)) {
                if (commentType.equals("agree")) {
                    comment.put("commentType", "approve");
                } else if (commentType.equals("refuse")) {
                    comment.put("commentType", "refuse");
                }
            }
            if (!TextUtils.isEmpty(content)) {
                comment.put("content", content);
            } else {
                comment.put("content", "");
            }
            jsonParas.put("comment", comment);
            jsonParas.put("operType", commentType);
            jsonParas.put("taskId", taskId);
            jsonParas.put("taskReviewRecordId", taskReviewRecordId);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.handlerTask(APIConst.getCommonHost(Module.task) + "app/task-review/reviewHandle.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									onApiFinished();
									return;
								}
								Task task = null;
								if(jsonObject.has("task")){
									JSONObject taskJson = jsonObject.optJSONObject("task");
									if(taskJson != null){
										task = new Gson().fromJson(taskJson.toString(), Task.class);
									}
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onHandleTaskSuccess(callBackId, commentType, task);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCompleted() {}
				});
	}

	public void addPostTask(final long callBackId, String taskId, ArrayList<Relevance> ralevances){
		// A missing task id or an empty relevance list sends nothing.
		if(TextUtils.isEmpty(taskId) || ralevances == null || ralevances.size() == 0){
			return;
		}
		JSONObject jsonParas = null;
		try{
			jsonParas = new JSONObject();
			JSONArray linkTaskIds = new JSONArray();
			// Relevances without a target id are skipped, so linkTaskIds can end up empty even
			// though the list was not.
			for(int i=0; i< ralevances.size(); i++){
				Relevance vo = ralevances.get(i);
				if(vo != null && !TextUtils.isEmpty(vo.getTargetId())){
					linkTaskIds.put(vo.getTargetId());
				}
			}
			jsonParas.put("linkTaskIds", linkTaskIds);
			jsonParas.put("id", taskId);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mTaskService.addPostTask(APIConst.getCommonHost(Module.task) + "app/task/linkPostTasks.json", jsonParas)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									onApiFinished();
									return;
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onUpdatePostTaskSuccess(callBackId);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCompleted() {}
				});
	}
	
	/**
	 * 修改前置任务 updatePreTask
	 * @param callBackId
	 * @param taskId
	 * @param preTaskId
     */
	public void updatePreTask(final long callBackId, final String taskId, String preTaskId){
		// Both ids go to the service as separate arguments, and no empty-id check is made before
		// sending.
		mTaskService.updatePreTask(APIConst.getCommonHost(Module.task) + "app/task/updatePreTask.json", taskId, preTaskId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									onApiFinished();
									return;
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onUpdatePreTaskSuccess(callBackId);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCompleted() {}
				});
	}
	
	/**
	 * 删除前后置任务 deletePrePostTask
	 * @param callBackId
	 * @param taskId
	 * @param relateTaskId
     */
	public void deletePrePostTask(final long callBackId, String taskId, String relateTaskId){
		// Both ids go into the path, so t1 and t2 give app/task/unlinkDependTask/t1/t2.json.
		String url = String.format("app/task/unlinkDependTask/%s/%s.json", taskId, relateTaskId);
		mTaskService.deletePrePostTask(APIConst.getCommonHost(Module.task) + url)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try{
							if(jsonObject != null){
								if(isApiHasActionMessage("", jsonObject)){
									onApiFinished();
									return;
								}
								if(iCallbacks != null){
									for(ITaskManageCallback callback : iCallbacks){
										callback.onDeletePrePostTaskSuccess(callBackId);
									}
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCompleted() {}
				});
	}
	
	/**
	 * 查询后置任务 queryPostTasks
	 * @param callBackId
	 * @param taskId
     */
	public void getAfterTasks(final long callBackId, final String taskId){
		// An empty task id ends with onApiFinished. Results go to listeners only, with nothing
		// cached.
		if (TextUtils.isEmpty(taskId)) {
			onApiFinished();
			return;
		}

		mTaskService.getPostTasks(APIConst.getCommonHost(Module.task) + "app/task/queryPostTask.json",taskId)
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
					public void onNext(JSONObject response) {
						try {
							if(response != null){
								if(response.has("page")){
									JSONObject pageJson = response.optJSONObject("page");
									JSONArray array = pageJson.optJSONArray("result");
									Type objectType = new TypeToken<ArrayList<Task>>() {
									}.getType();
									ArrayList<Task> tasks = new Gson().fromJson(array.toString(), objectType);
									if(iCallbacks != null){
										for(ITaskManageCallback callback : iCallbacks){
											callback.onGetPostTasksSuccess(callBackId, taskId, tasks);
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

	private void dealSubTasksResult(long callBackId, String parentId, JSONObject response){
		// The subtasks and each task's share entries are written locally, managers are swapped for
		// stored users, and the weight display flag is saved before listeners are told.
		// onApiFinished follows any non-null reply, even one without subtasks.
		if (response != null) {

			try {
				if (response.has("subtasks")) {

					LogUtil.w(TAG, response.toString());
					JSONArray resultJson = response.getJSONArray("subtasks");
					Type objectType = new TypeToken<ArrayList<Task>>() {
					}.getType();
					ArrayList<Task> tasks = new Gson().fromJson(resultJson.toString(),objectType);

					insertTask(tasks);

					if (tasks != null && tasks.size() > 0){
						for (Task task : tasks) {
							employeeManage.insertShareEntry(task.getShareEntrys());
						}
					}

					if (tasks != null) {
						for (int i = 0;i < tasks.size();i++) {
							if (tasks.get(i).getManager() != null){
								String managerId = tasks.get(i).getManager().getId();
								if (!TextUtils.isEmpty(managerId)) {
									// loadUser returns the stored user for that id, which replaces
									// the parsed manager only in the list handed to listeners,
									// after the rows were inserted.
									tasks.get(i).setManager(employeeManage.loadUser(managerId));
								}
							}
						}
					}

					boolean relation = false;
					boolean averageChildWeight = false;

					// Both flags stay false without subtaskWeightSetting, and the stored
					// show-weight flag is then overwritten with false.
					if(response.has("subtaskWeightSetting")){
						JSONObject weightSettingObject = response.getJSONObject("subtaskWeightSetting");
						relation = weightSettingObject.getBoolean("relevance");
						averageChildWeight = weightSettingObject.getBoolean("autoaverage");
					}
					SharedPreferencesUtil.saveShowSubTaskWeight(mContext,relation);

					if (iCallbacks != null) {
						for (ITaskManageCallback iCallback : iCallbacks) {
							iCallback.onGetSubTasksSuccess(callBackId, parentId, tasks, relation, averageChildWeight);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onApiFinished();
		}
	}

	/**
     * 设置提醒 addReminder
     * @param entityId
     * @param entityModule
     * @param remindTime
     * @param remindType
     * @param remindId
     */
	public void addReminder(String entityId, Module entityModule, String remindTime, String remindType, String remindId){
		// Ids, module, time, type and remind id go to the service as separate arguments, and
		// dealAddReminderResult handles the reply.
		mTaskService.addReminder(APIConst.getCommonHost(Module.task) + "app/entityremind/setRemind.json",
				entityId, entityModule, remindTime, remindType, remindId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealAddReminderResult(jsonObject);
					}
					
					@Override
					public void onCompleted() {}
				});
	}

    private void dealAddReminderResult(JSONObject jsonObject){

        // Any non-null reply reaches listeners as onAddReminderSuccess, including one carrying an
        // actionMsg. Its code and message are copied into the reminder message, and listeners must
        // judge success from them.
        if (jsonObject != null){
			NewReminderMessage reminderMessage = new NewReminderMessage();
			if (jsonObject.has("actionMsg")) {
				JSONObject messageObject = jsonObject.optJSONObject("actionMsg");
				reminderMessage.setCode(messageObject.optInt("code"));
				reminderMessage.setMessage(messageObject.optString("message"));
			}
			if (jsonObject.has("timestamp")) {
				reminderMessage.setTimestamp(jsonObject.optLong("timestamp"));
			}
			if (jsonObject.has("entityRemindTime")) {
				reminderMessage.setEntityRemindTime(jsonObject.optString("entityRemindTime"));
			}
			if (jsonObject.has("entityRemindType")) {
				reminderMessage.setEntityRemindType(jsonObject.optString("entityRemindType"));
			}
			if (jsonObject.has("entityId")) {
				reminderMessage.setEntityId(jsonObject.optString("entityId"));
			}
			if (jsonObject.has("entityRemindId")) {
				reminderMessage.setEntityRemindId(jsonObject.optString("entityRemindId"));
			}

            List<ITaskManageCallback> iTaskManageCallbacks = iCallbacks;
            if (iTaskManageCallbacks != null) {
                for (ITaskManageCallback iTaskManageCallback : iTaskManageCallbacks) {
                    iTaskManageCallback.onAddReminderSuccess(reminderMessage);
                }
            }
        }
    }


	/**
	 * 取消提醒 CancelReminder
	 * @param entityId
	 * @param entityModule
	 */
	public void CancelReminder(String entityId, Module entityModule){
		mTaskService.cancelReminder(APIConst.getCommonHost(Module.task) + "app/entityremind/cancelRemind.json",
				entityId, entityModule)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealCancelRemindResult(jsonObject);
					}
					
					@Override
					public void onCompleted() {}
				});
	}

	private void dealCancelRemindResult(JSONObject jsonObject){
		// As with adding a reminder, any non-null reply reaches listeners. Only the actionMsg code
		// and message and the timestamp are copied.
		if (jsonObject != null){
			NewReminderMessage reminderMessage = new NewReminderMessage();
			if (jsonObject.has("actionMsg")) {
				JSONObject messageObject = jsonObject.optJSONObject("actionMsg");
				reminderMessage.setCode(messageObject.optInt("code"));
				reminderMessage.setMessage(messageObject.optString("message"));
			}
			if (jsonObject.has("timestamp")) {
				reminderMessage.setTimestamp(jsonObject.optLong("timestamp"));
			}

			List<ITaskManageCallback> iTaskManageCallbacks = iCallbacks;
			if (iTaskManageCallbacks != null) {
				for (ITaskManageCallback iTaskManageCallback : iTaskManageCallbacks) {
					iTaskManageCallback.onCancelReminderSuccess(reminderMessage);
				}
			}
		}
	}

	/**
	 * 查询子任务列表
	 *
	 * @param callbackId
     * @param currentTaskId
     * @param keywords
     * @param pageNo
     */
	public void findSubTasks(final long callbackId, String currentTaskId, String keywords, int pageNo) {
		// The page size is fixed at 20, with filter type noShare and default order; pageNo is
		// passed through as given. A failure while building the body returns before sending.
		JSONObject paramsObject = new JSONObject();
		try {
			paramsObject.put("currentTaskId", currentTaskId);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("pageSize", 20);
			JSONObject filterObject = new JSONObject();
			filterObject.put("keywords", keywords);
			filterObject.put("type", "noShare");
			paramsObject.put("filter", filterObject);
			JSONObject orderObject = new JSONObject();
			orderObject.put("property", "default");
			paramsObject.put("order", orderObject);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		mTaskService.findSubTasks(APIConst.getCommonHost(Module.task) + "app/tasks/findSubtask.json", paramsObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();

					}

					@Override
					public void onNext(JSONObject jsonObject) {
						// onApiFinished is sent before parsing, so listeners see it ahead of
						// onFindSubtasksSuccess, even when parsing then fails.
						onApiFinished();
						try {
							JSONObject pageObject = jsonObject.getJSONObject("page");
							boolean hasNext = pageObject.getBoolean("hasNext");
							JSONArray taskArray = pageObject.getJSONArray("result");
							Type objectType = new TypeToken<ArrayList<Task>>() {
							}.getType();
							ArrayList<Task> tasks = new Gson().fromJson(taskArray.toString(), objectType);
							if (iCallbacks != null) {
								for (ITaskManageCallback callback : iCallbacks) {
									callback.onFindSubtasksSuccess(callbackId, tasks, hasNext);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * 关联子任务
	 *
	 * @param parentTaskId
     * @param tasks
     */
	public void createSubTaskRelevance(final String parentTaskId, List<Task> tasks) {
		// Each task becomes one relevance {objectId: parent id, targetId, targetName}. This
		// request uses APIConst.getHost with the context rather than the task module host.
		JSONObject paramsObject = new JSONObject();
		JSONArray relations = new JSONArray();
		try {
			for (Task task : tasks) {
				JSONObject relation = new JSONObject();
				relation.put("objectId", parentTaskId);
				relation.put("targetId", task.getId());
				relation.put("targetName", task.getName());
				relations.put(relation);
			}
			paramsObject.put("relevances", relations);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		mTaskService.createSubTaskRelevance(
				APIConst.getHost(mContext) + "app/relevance/createSubTaskRelevanceByList.json", paramsObject
		).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealCreateSubTaskRelevance(parentTaskId, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});

	}

    private void dealCreateSubTaskRelevance(String parentTaskId, JSONObject jsonObject){
        // onApiFinished goes out first. A relationFlag of -1 or -2 shows the matching error text
        // but does not stop the taskList handling below.
        onApiFinished();
        try {
            if (jsonObject.has("relationFlag")) {
                String relationFlag = jsonObject.getString("relationFlag");
                if ("-1".equals(relationFlag)) {
                    showMessage(mContext.getResources().getString(R.string.subtasks_create_relevance_error1));
                } else if ("-2".equals(relationFlag)) {
                    showMessage(mContext.getResources().getString(R.string.subtasks_create_relevance_error2));
                }
            }
            if (jsonObject.has("taskList")) {
                Type objectType = new TypeToken<ArrayList<Task>>() {
                }.getType();
                ArrayList<Task> tasks = new Gson().fromJson(jsonObject.get("taskList").toString(), objectType);
                // The returned tasks get a stub parent holding only the id, and only their
                // PARENTID column is updated locally before listeners are told.
                Task parentTask = new Task();
                parentTask.setId(parentTaskId);
                for (Task task : tasks) {
                    task.setParent(parentTask);
                }
                updateTask(tasks, Collections.singletonList("PARENTID"));
                if (iCallbacks != null) {
                    for (ITaskManageCallback callback : iCallbacks) {
                        callback.onCreateSubtaskRelevancesSuccess(tasks);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 子任务拖动排序
	 *
	 * @param callbackId
	 * @param param
     */
	public void subTaskDrag(final long callbackId, SubTaskDragSortParam param) {
		// The session id is copied into the param before sending, so it travels inside the request
		// object.
		param.setJsessionId(SharedPreferencesUtil.getSessionId(mContext));
		mTaskService.subTaskDrag(APIConst.getCommonHost(Module.task) + "app/tasks/switchSubTaskOrder.json", param)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if (jsonObject != null) {
							try {
								if (isApiHasActionMessage("", jsonObject)) {
									onApiFinished();
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Success needs both taskList and id in the reply. Otherwise listeners
							// get nothing, not even onApiFinished.
							if (jsonObject.has("taskList") && jsonObject.has("id")){
								if (iCallbacks != null) {
									for (ITaskManageCallback callback : iCallbacks) {
										callback.onDragSubTaskSuccess(callbackId);
									}
								}
							}
						}
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	/**
	 * 获取子任务配置信息
	 *
	 * @param parentId
     * @param pageNo
     * @param pageSize
     */
	public void getSubTaskSetting(String parentId, int pageNo, int pageSize) {
		// A failure while building the body returns before sending, with no callback.
		JSONObject paramsObject = new JSONObject();
		try {
			paramsObject.put("id", parentId);
			paramsObject.put("pageNo", pageNo);
			paramsObject.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		mTaskService.getSubTaskSetting(APIConst.getCommonHost(Module.task) + "app/tasks/findSubtaskWeight.json", paramsObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetSubTaskSettingResult(jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	private void dealGetSubTaskSettingResult(JSONObject jsonObject){
		// onApiFinished goes first, and isApiSuccess decides whether anything else is reported.
		// Listeners get an empty list rather than null when page or result is missing, and each
		// flag defaults to false when its key is missing.
		onApiFinished();
		try {
			if (isApiSuccess(jsonObject)){
				boolean isAverage = false, isRelation = false;
				if (jsonObject.has("subtaskWeightSetting")){
					JSONObject settingObject = jsonObject.getJSONObject("subtaskWeightSetting");
					if (settingObject.has("autoaverage")) {
						isAverage = settingObject.getBoolean("autoaverage");
					}
					if (settingObject.has("relevance")) {
						isRelation = settingObject.getBoolean("relevance");
					}
				}

				List<Task> tasks = null;
				if (jsonObject.has("page")){
					JSONObject pageObject = jsonObject.getJSONObject("page");
					if (pageObject.has("result")){
						JSONArray jsonArray = pageObject.getJSONArray("result");
						Type objectType = new TypeToken<ArrayList<Task>>() {
						}.getType();
						tasks = new Gson().fromJson(jsonArray.toString(), objectType);
					}
				}
				if (tasks == null){
					tasks = new ArrayList<>();
				}

				if (!iCallbacks.isEmpty()) {
					for (ITaskManageCallback callback : iCallbacks) {
						callback.onGetSubtaskSetting(isRelation, isAverage, tasks);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新子任务配置
	 *
	 * @param parentId
     * @param isAverage
     * @param isRelation
     */
	public void updateSubTaskWeightSetting(String parentId, boolean isAverage, boolean isRelation) {
		// The body is {subtaskWeightSetting: {taskId, relevance, autoaverage}}. A failure while
		// building it returns before sending.
		JSONObject paramsObject = new JSONObject();
		try {
			JSONObject settingObject = new JSONObject();
			settingObject.put("taskId", parentId);
			settingObject.put("relevance", isRelation);
			settingObject.put("autoaverage", isAverage);
			paramsObject.put("subtaskWeightSetting", settingObject);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		mTaskService.updateSubTaskWeightSetting(APIConst.getCommonHost(Module.task) + "app/tasks/updateSubtaskWeightSetting.json", paramsObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealUpdateSubTaskWeightSettingResult(isRelation, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	private void dealUpdateSubTaskWeightSettingResult(boolean isRelation, JSONObject jsonObject){
		// The requested relation flag, not a value from the reply, is saved as the show-weight
		// preference after listeners are told. That happens only when isApiSuccess accepts the
		// reply.
		onApiFinished();
		try {
			if (isApiSuccess(jsonObject)){
				List<Task> tasks = null;
				if (jsonObject.has("taskList")){
					JSONArray jsonArray = jsonObject.getJSONArray("taskList");
					Type objectType = new TypeToken<ArrayList<Task>>() {
					}.getType();
					tasks = new Gson().fromJson(jsonArray.toString(), objectType);
				}
				if (tasks == null){
					tasks = new ArrayList<>();
				}
				if (!iCallbacks.isEmpty()) {
					for (ITaskManageCallback callback : iCallbacks) {
						callback.onUpdateSubtaskSettingSuccess(tasks);
					}
				}
				SharedPreferencesUtil.saveShowSubTaskWeight(mContext,isRelation);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 批量移除子任务
	 *
	 * @param parentId
     * @param subtaskIds
     */
	public void batchRemoveSubTasks(String parentId, List<String> subtaskIds) {
		JSONObject paramsObject = new JSONObject();
		try {
			paramsObject.put("parentId", parentId);
			// The ids are copied into the array in list order.
			paramsObject.put("subTaskIds", new JSONArray(subtaskIds));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		mTaskService.batchRemoveSubTasks(APIConst.getCommonHost(Module.task) + "app/task/removeChildrens.json", paramsObject)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealBatchRemoveSubTasksResult(jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	private void dealBatchRemoveSubTasksResult(JSONObject jsonObject){
		// A removeInfo status equal to the text false shows the no-permission message and stops.
		// Otherwise the ids under success and the weights under weightSettings go to listeners,
		// with an empty map when weightSettings is missing.
		onApiFinished();
		try {
			if (!isApiSuccess(jsonObject)){
				return;
			}
			if (jsonObject.has("removeInfo")){
				JSONObject removeObject = jsonObject.getJSONObject("removeInfo");
				if ("false".equals(removeObject.getString("status"))){
					showMessage(R.string.message_no_power_delete);
					return;
				}
				if (removeObject.has("success")){
					Type objectType1 = new TypeToken<ArrayList<String>>() {
					}.getType();
					ArrayList<String> removeIds = new Gson().fromJson(removeObject.getJSONArray("success").toString(), objectType1);
					// Gson fills this with Double values keyed by task id.
					HashMap<String, Double> weightSetting = new HashMap<>();
					if (removeObject.has("weightSettings")){
						Type objectType2 = new TypeToken<HashMap<String, Double>>() {
						}.getType();
						weightSetting = new Gson().fromJson(removeObject.getJSONObject("weightSettings").toString(), objectType2);
					}
					if (iCallbacks != null && !iCallbacks.isEmpty()) {
						for (ITaskManageCallback callback : iCallbacks) {
							callback.onBatchRemoveSubtaskSuccess(removeIds, weightSetting);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取任务编号
	 * @param callBackId
	 * @param taskIds
     */
	public void getTaskSernum(final long callBackId, ArrayList<String> taskIds){
		// The id list is kept for the reply handler, which copies out only the ids present in
		// sernumMap.
		JSONArray array = new JSONArray(taskIds);
		JSONObject param = new JSONObject();
		try {
			param.put("idList", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTaskService.getTaskSernum(APIConst.getCommonHost(Module.task) + "app/tasks/querySernums.json", param)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetTaskSerialNumResult(callBackId, taskIds, jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	private void dealGetTaskSerialNumResult(final long callBackId, List<String> taskIds, JSONObject jsonObject){
		// Listeners are called only when sernumMap is present. An id the server left out is absent
		// from the map, so asking for a and b when only a is returned gives a one-entry map.
		if(jsonObject != null){
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				if(jsonObject.has("sernumMap")){
					JSONObject sernumMap = jsonObject.getJSONObject("sernumMap");
					if(sernumMap != null){
						for(String id : taskIds){
							if(sernumMap.has(id)){
								map.put(id, sernumMap.getString(id));
							}
						}
					}

					if(iCallbacks != null){
						for(ITaskManageCallback callback : iCallbacks){
							callback.onGetTaskSernumSuccess(callBackId, map);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取任务界面字段设置
	 */
	public void getTaskUiSetting(){
		mTaskService.getTaskUiSetting(APIConst.getCommonHost(Module.task)+ "app/tasks/queryUiSetting.json")
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
					    dealGetTaskUiSetting(jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	private void dealGetTaskUiSetting(JSONObject jsonObject){
		// The raw field array is saved to preferences before parsing, so a parse failure still
		// keeps the saved copy and listeners get an empty list. Parsed fields are sorted with
		// UiSetting.Comparator before delivery.
		onApiFinished();
		List<UiSetting> settings = null;
		if(jsonObject != null && jsonObject.has("taskUiFields")){
			try{
				JSONArray array = jsonObject.getJSONArray("taskUiFields");
				SharedPreferencesUtil.saveTaskUiSetting(mContext,array.toString());
				Type objectType = new TypeToken<ArrayList<UiSetting>>() {
				}.getType();
				settings = new Gson().fromJson(array.toString(), objectType);
				Collections.sort(settings, UiSetting.Comparator);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (settings == null){
			settings = new ArrayList<>();
		}
		if (iCallbacks != null) {
			for (ITaskManageCallback callback : iCallbacks) {
				callback.onGetTaskUiSetting(settings);
			}
		}
	}

	/**
     * 同级平均 averageTaskWeight
     * @param id
     */
	public void averageTaskWeight(String id){
		// The body holds only the parent id, and dealAverageTaskWeightResult handles the reply.
		JSONObject param = new JSONObject();
		try {
			param.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		mTaskService.averageTaskWeight(APIConst.getCommonHost(Module.task) + "app/tasks/averageSubtaskWeight.json", param)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
					    dealAverageTaskWeightResult(jsonObject);
					}

					@Override
					public void onCompleted() {
					}
				});
	}

	private void dealAverageTaskWeightResult(JSONObject jsonObject){
		// onApiFinished goes first. Listeners get the returned taskList, or an empty list when it
		// is missing, only when isApiSuccess accepts the reply.
		onApiFinished();
		try {
            if (isApiSuccess(jsonObject)){
                List<Task> tasks = null;
                if (jsonObject.has("taskList")){
                    JSONArray jsonArray = jsonObject.getJSONArray("taskList");
                    Type objectType = new TypeToken<ArrayList<Task>>() {
                    }.getType();
                    tasks = new Gson().fromJson(jsonArray.toString(), objectType);
                }
                if (tasks == null){
                    tasks = new ArrayList<>();
                }
                if (!iCallbacks.isEmpty()) {
                    for (ITaskManageCallback callback : iCallbacks) {
                        callback.onAverageSubtaskWeightSuccess(tasks);
                    }
                }
            }
		} catch (JSONException e) {
		    e.printStackTrace();
        }
	}

    /**
     * 清空权重 clearTaskWeight
     * @param id
     */
    public void clearTaskWeight(String id){
        // The body holds only the id. A failure while building it returns before sending.
        JSONObject param = new JSONObject();
        try {
            param.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        mTaskService.clearTaskWeight(APIConst.getCommonHost(Module.task) + "app/tasks/clearSubtaskWeight.json", param)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // onApiFinished is sent before the success check, so listeners hear it
                            // even when the clear is rejected.
                            onApiFinished();
                            try {
                                if (isApiSuccess(jsonObject)){
                                    if (!iCallbacks.isEmpty()) {
                                        for (ITaskManageCallback callback : iCallbacks) {
                                            callback.onClearSubtaskWeightSuccess();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
    }

    /**
     * 保存任务权重 saveTaskWeight
     *
     * @param taskId
     * @param parentId
     * @param weight
     */
    public void saveTaskWeight(String taskId, String parentId, double weight){
        // The body is {task: {id, weight, parent: {id}}}, with weight put as a double.
        JSONObject param = new JSONObject();
        try {
			JSONObject task = new JSONObject();
            task.put("id", taskId);
			task.put("weight", weight);
			JSONObject parent = new JSONObject();
			parent.put("id", parentId);
			task.put("parent", parent);
			param.put("task", task);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        mTaskService.saveTaskWeight(APIConst.getCommonHost(Module.task) + "app/tasks/saveTaskWeight.json", param)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<JSONObject>() {
						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(JSONObject jsonObject) {
							// As with clearing, onApiFinished comes before the success check.
							onApiFinished();
							try {
								if (isApiSuccess(jsonObject)){
									if (!iCallbacks.isEmpty()) {
										for (ITaskManageCallback callback : iCallbacks) {
											callback.onSaveSubtaskWeightSuccess();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCompleted() {
						}
					});
    }

	/**
	 * This and the other ITaskService methods below forward unchanged to taskDao, so local reads
	 * and writes run on the caller's thread.
	 */
	@Override
	public long insertTask(Task info) {
		return taskDao.insertTask(info);
	}
	@Override
	public void insertTask(ArrayList<Task> tasks) {
		taskDao.insertTask(tasks);
	}

	@Override
	public int updateTask(Task info) {
		return taskDao.updateTask(info);
	}

	@Override
	public int deleteTask(String id) {
		return taskDao.deleteTask(id);
	}

	@Override
	public int clearTasks(String userId) {
		return taskDao.clearTasks(userId);
	}

	@Override
	public boolean existTask(String id) {
		return taskDao.existTask(id);
	}

	@Override
	public Task loadTask(String id) {
		return taskDao.loadTask(id);
	}

	/**
	 * Unlike rxLoadSingleTask and rxLoadSubTask, no schedulers are applied, so the load runs on
	 * whichever thread subscribes.
	 */
	public Observable<Task> rxLoadTask(final String id) {
		return Observable.create(new Observable.OnSubscribe<Task>() {
			@Override
			public void call(Subscriber<? super Task> subscriber) {

                try {
                    Task task = taskDao.loadTask(id);
                    subscriber.onNext(task);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
		});
	}

	/**
	 * Emits the stored task with its locally stored subtasks attached, loading on the io scheduler
	 * and delivering on the main thread. A missing task is emitted as null without subtasks.
	 */
	public Observable<Task> rxLoadSingleTask(final String id) {
		return Observable.create(new Observable.OnSubscribe<Task>() {
			@Override
			public void call(Subscriber<? super Task> subscriber) {

                try {
                    Task task = taskManage.loadTask(id);
                    ArrayList<Task> subs = taskManage.loadSubTasksByParent(id);
                    if (task !=null) {
                        task.setSubtasks(subs);
                    }
					subscriber.onNext(task);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public ArrayList<Task> loadMineTask(String userId) {
		return taskDao.loadMineTask(userId);
	}

	@Override
	public ArrayList<Task> loadMineTask(String userId, String startDate,
			boolean isWithLocked) {
		return taskDao.loadMineTask(userId, startDate, isWithLocked);
	}

	@Override
	public ArrayList<Task> loadMyCreateTask(String userId) {
		return taskDao.loadMyCreateTask(userId);
	}

	@Override
	public ArrayList<Task> loadMyPrimaryTask(String userId) {
		return taskDao.loadMyPrimaryTask(userId);
	}

	@Override
	public ArrayList<Task> loadMyParticipantsTask(String userId) {
		return taskDao.loadMyParticipantsTask(userId);
	}

	@Override
	public ArrayList<Task> loadTasksByDueDate(String startDate, String endDate) {
		return taskDao.loadTasksByDueDate(startDate, endDate);
	}

	@Override
	public List<Task> loadMultiUserTasks(List<String> userIds, long startTime, long endTime) {
		return taskDao.loadMultiUserTasks(userIds, startTime, endTime);
	}

	@Override
	public List<Long> loadMultiUserTasksHasData(List<String> userIds, long startTime, long endTime) {
		return taskDao.loadMultiUserTasksHasData(userIds, startTime, endTime);
	}
	
	@Override
	public Cursor querySuggestionsByContent(String content) {
		return taskDao.querySuggestionsByContent(content);
	}

	/**
	 * Fans the end-of-request signal out to every listener, in registration order.
	 */
	private void onApiFinished() {
		if (iCallbacks != null){
			for (ITaskManageCallback iCallback : iCallbacks) {
				iCallback.onApiFinished();
			}
		}
	}

	/**
	 * Fans an error code and message out to every listener.
	 */
	private void onApiError(int errorCode, ActionMessage actionMessage) {
		if (iCallbacks != null){
			for (ITaskManageCallback iCallback : iCallbacks) {
				iCallback.onApiError(errorCode, actionMessage);
			}
		}
	}

	/**
	 * Updates only the columns named in types, such as PARENTID in dealCreateSubTaskRelevance.
	 */
	@Override
	public void updateTask(final List<Task> tasks, List<String> types) {
		taskDao.updateTask(tasks,types);
	}

	@Override
	protected boolean isApiHasActionMessage(String identifier, JSONObject response) throws JSONException {
		// Every actionMsg is reported to all listeners as onApiPermissionError before the base
		// class decides the return value. Code 102 also deletes the local task whose id is the
		// identifier, so callers pass a task id here, or an empty string when no local row is
		// meant.
		if(response.has("actionMsg")){
			JSONObject jsonObject = response.getJSONObject("actionMsg");
			ActionMessage message = new Gson().fromJson(jsonObject.toString(), ActionMessage.class);

			if(message.getCode() == 102){
				deleteTask(identifier);
			}

			if (iCallbacks != null) {
				for (ITaskManageCallback iCallback : iCallbacks) {
					iCallback.onApiPermissionError(identifier, message);
				}
			}
		}
		return super.isApiHasActionMessage(identifier, response);
	}

	/*
	 * 获取日历里需要显示的任务
	 */
	@Override
	public ArrayList<Task> loadMineTaskForCalendar(String userId) {
		return taskDao.loadMineTaskForCalendar(userId);
	}

	@Override
	public ArrayList<Task> loadTasksByMainline(String mainline) {
		return taskDao.loadTasksByMainline(mainline);
	}

	@Override
	public ArrayList<Task> loadSubTasksByParent(String parentId) {
		return taskDao.loadSubTasksByParent(parentId);
	}

	/**
	 * Emits the locally stored subtasks of one parent, loading on the io scheduler and delivering
	 * on the main thread.
	 */
	public Observable<ArrayList<Task>> rxLoadSubTask(final String id) {
		return Observable.create(new Observable.OnSubscribe<ArrayList<Task>>() {
			@Override
			public void call(Subscriber<? super ArrayList<Task>> subscriber) {

				try {
					ArrayList<Task> sub = taskManage.loadSubTasksByParent(id);
					subscriber.onNext(sub);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public int getSubTasksCountByParent(String parentId) {
		return taskDao.getSubTasksCountByParent(parentId);
	}

	@Override
	public ArrayList<Task> getAllUnreadTask(String keyword, int pageIndex, int pageSize) {
		return null;
	}

	@Override
	public int removeLocalTaskParent(List<String> taskIds) {
		return taskDao.removeLocalTaskParent(taskIds);
	}
}
