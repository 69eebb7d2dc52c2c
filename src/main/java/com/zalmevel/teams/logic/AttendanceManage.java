/*
 * Acts as the attendance facade for the app. Each public method builds a query map or JSON body,
 * sends it through the Retrofit AttendanceService on the io scheduler, and handles the reply on
 * the Android main thread. Replies are mostly passed to a private deal… parser. The parser turns
 * the JSON into model objects and fans the result out to every IAttendanceManageCallback in the
 * shared attendanceManageCallbacks list, tagged with the caller's id so listeners can tell their
 * own requests apart. Many paths also send onApiFinished to the same listeners. Results are pushed
 * rather than returned, so a listener must be registered before the reply arrives; loadAttendance
 * is the only request method that returns its data, as an Observable over the local AttendanceDao.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.attendance.module.AttendStatisticVo;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.AttendTrackDao;
import com.zalmevel.teams.db.AttendanceDao;
import com.zalmevel.teams.event.QueryAttendRemindEvent;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.logic.service.AttendanceService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AppealDetailVo;
import com.zalmevel.teams.model.AppealParam;
import com.zalmevel.teams.model.AppealQueryDetailVo;
import com.zalmevel.teams.model.AppealQueryWorkFlowParam;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.AttendAddressVo;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.model.AttendRuleVo;
import com.zalmevel.teams.model.AttendStatisticsDetailVo;
import com.zalmevel.teams.model.AttendStatisticsHomeVo;
import com.zalmevel.teams.model.AttendStatisticsListVo;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.AttendStatisticsVocationVo;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.AttendanceConfig;
import com.zalmevel.teams.model.AttendanceTrack;
import com.zalmevel.teams.model.DayTime;
import com.zalmevel.teams.model.DayTimeInterval;
import com.zalmevel.teams.model.EfficiencyListVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.HandlerAttendanceParam;
import com.zalmevel.teams.model.HandlerAttendanceVo;
import com.zalmevel.teams.model.HolidayStatisticsDetailVo;
import com.zalmevel.teams.model.HolidayStatisticsHeaderVo;
import com.zalmevel.teams.model.HolidayStatisticsParam;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.LoginLogTimesVo;
import com.zalmevel.teams.model.LoginLogVo;
import com.zalmevel.teams.model.QueryAppealTypeParam;
import com.zalmevel.teams.model.VacationTypeVo;
import com.zalmevel.teams.model.WIFIInfo;
import com.zalmevel.teams.model.WorkTimeMarkVo;
import com.zalmevel.teams.model.WorkTimeParam;
import com.zalmevel.teams.model.WorkTimeVo;
import com.zalmevel.teams.model.WorkflowEfficiencyParam;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.task.AttendTrackUploadManager;
import com.zalmevel.teams.task.EteamsStatusService;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.AttendanceSharedPreferences;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AttendanceManage extends BaseManage {

	/**
	 * The static field keeps the instance, and the Context it was built with, alive for the whole
	 * process; the annotation only silences the lint warning about that.
	 */
	@SuppressLint("StaticFieldLeak")
	private static AttendanceManage attendanceManage;
	/**
	 * Holds every listener that receives pushed results. The handlers iterate this list on the
	 * main thread, so register and unregister outside the callbacks themselves. A listener that
	 * removes itself during a callback would change the list while a loop is still walking it.
	 */
	private List<IAttendanceManageCallback> attendanceManageCallbacks = new ArrayList<IAttendanceManageCallback>();

	/**
	 * Local track store. In this class it is used only to mark tracks as uploaded after the server
	 * accepts an upload.
	 */
	private AttendTrackDao mAttendTrackDao;
	/**
	 * Single Retrofit proxy for every remote call below. It is created by the field initializer,
	 * which runs before the constructor body.
	 */
	private AttendanceService mAttendanceService = RetrofitHelper.createApi(AttendanceService.class);

	/**
	 * Local attendance table. loadAttendance reads it; no remote call here writes to it.
	 */
	private AttendanceDao attendanceDao;

	/**
	 * Opens the track DAO through its own getInstance and a fresh AttendanceDao, both bound to the
	 * same context.
	 */
	public AttendanceManage(Context content) {
		super(content);
		mAttendTrackDao = AttendTrackDao.getInstance(content);
		attendanceDao = new AttendanceDao(content);
	}

	/**
	 * Builds a new instance when none exists or when isNeedReSetup reports true. The test is
	 * repeated inside the class lock, so two threads arriving together create at most one
	 * replacement. A replacement starts with an empty listener list, so listeners registered on
	 * the old instance stop receiving results and must register again.
	 */
	public static AttendanceManage getInstance(Context context){
		if(attendanceManage == null || attendanceManage.isNeedReSetup()){
			synchronized(AttendanceManage.class){
				if(attendanceManage == null || attendanceManage.isNeedReSetup()){
					attendanceManage = new AttendanceManage(context);
				}
			}
		}
		return attendanceManage;
	}

	/**
	 * 存在触发性回调时 需注册回调
	 * 
	 * @param attendanceManageCallback
	 */
	public void regAttendanceManageCallback(IAttendanceManageCallback attendanceManageCallback) {
		// Duplicates are not filtered. A listener registered twice receives every result twice.
		attendanceManageCallbacks.add(attendanceManageCallback);
	}

	/**
	 * 存在触发性回调时 需注销回调
	 * 
	 * @param attendanceManageCallback
	 */
	public void unRegAttendanceManageCallback(IAttendanceManageCallback attendanceManageCallback) {
		// List.remove drops only the first matching entry, so a listener that was added twice
		// needs two calls to be fully removed.
		attendanceManageCallbacks.remove(attendanceManageCallback);
	}

	/**
	 * 查询考勤统计
	 * 
	 * @param targUserId
	 *            为空时查询当前登录用户
	 */
	public void queryAttendStatistic(final long callBid, final long time, boolean isTeam, String targUserId,
			long startDate, long endDate) {

		// Timestamps at or below zero become empty strings instead of formatted dates, so the
		// server receives blank time, startDate or endDate for them. The search type is fixed to
		// MINE. An empty targUserId falls back to the logged-in user id stored in shared
		// preferences.
		mAttendanceService.queryAttendStatistic(time > 0 ? Utility.getDateDisplay(time) : "", isTeam,
				startDate > 0 ? Utility.getDateDisplay(startDate) : "", endDate > 0 ? Utility.getDateDisplay(endDate)
						: "", "MINE", TextUtils.isEmpty(targUserId) ? SharedPreferencesUtil
						.getLoginUserId(mContext) : targUserId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable) {
						// Transport errors are only printed. Listeners receive neither a statistic
						// nor a finish signal.
						throwable.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						// Only the nested attendStatisticVo object is mapped by Gson. A reply
						// without that key produces no callback.
						if (jsonObject != null && jsonObject.has("attendStatisticVo")) {
							try {
								JSONObject object = jsonObject.getJSONObject("attendStatisticVo");
								AttendStatisticVo vo = new Gson().fromJson(object.toString(), AttendStatisticVo.class);
								if (attendanceManageCallbacks != null) {
									for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
										callback.onGetAttendStatisticVoSuccess(callBid, vo);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}


	/**
	 * 根据key查询租户配置, 配置值为"1"时视为开启
	 * @param callBackid
	 * @param configkey
	 */
	public void queryTenantConfigByKey(final long callBackid,String configkey) {
		// Wraps the key in a one-entry map, which is the only filter sent to the base-setting
		// query.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("configKey", configkey);
		filterNullValue(param);
		mAttendanceService.queryAttendBaseSetting(param)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// A transport failure is still reported, as a closed config (false), so a
						// caller waiting on this id gets an answer in that case too.
						e.printStackTrace();
						if (attendanceManageCallbacks != null) {
							for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
								callback.onQueryTenantConfig(callBackid,false);
							}
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						try {
							if (jsonObject != null) {
								// The value starts as closed. Only the exact string 1 under
								// config.configValue opens it: {"config":{"configValue":"1"}}
								// gives true, while "true", "01" or a missing config give false.
								boolean isPass = false;
								if (jsonObject.has("config")) {
									JSONObject config = jsonObject.optJSONObject("config");
									if(config != null && config.has("configValue")){
										String value = config.optString("configValue");
										if(!TextUtils.isEmpty(value) && value.equals("1")){
											isPass = true;
										}
									}
								}
								if (attendanceManageCallbacks != null) {
									for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
										callback.onQueryTenantConfig(callBackid,isPass);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void queryAttendRuleSettingDetail(final long callBackid) {
		mAttendanceService.queryAttendRuleDetail()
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
								// When isApiHasActionMessage accepts the reply, listeners get only
								// the finish signal and no rule.
								if(isApiHasActionMessage("",jsonObject)){
									onApiFinished();
									return;
								}
								// The whole reply object is mapped, so AttendRuleVo fields line up
								// with the reply's top-level keys.
								AttendRuleVo vo = new Gson().fromJson(jsonObject.toString(), AttendRuleVo.class);
								// Backfills the address list when the server sent a config address
								// but no addrs, so listeners can read locations from getAddrs in
								// either case. For example, a config holding address A with its
								// coordinates and addrs null yields addrs as a one-element list
								// holding A.
								if(vo != null && vo.getConfig() != null && !TextUtils.isEmpty(vo.getConfig().getAddress()) && (vo.getAddrs() == null || vo.getAddrs().size() == 0)){
									AttendAddressVo addressVo = new AttendAddressVo();
									addressVo.setAddress(vo.getConfig().getAddress());
									addressVo.setLongitude(vo.getConfig().getLongitude());
									addressVo.setLatitude(vo.getConfig().getLatitude());
									ArrayList<AttendAddressVo> list  = new ArrayList<>();
									list.add(addressVo);
									vo.setAddrs(list);
								}
								if (attendanceManageCallbacks != null) {
									for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
										callback.onReturnAttendRule(callBackid,vo);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void getWorkTimeStatisticsData(final long callBackId,WorkTimeParam workTimeParam)
	{
		// The parameter object is handed to the service as is; no fields are filtered here.
		mAttendanceService.getWorkTimeStatisticsData(workTimeParam)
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
						dealGetWorkTimeStatisticsData(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Flattens a nested reply into one list. sortKeys gives the order of the outer groups in
	 * workHours. Each group is an object whose keys map to arrays of work-time rows, and rows are
	 * appended in that order. Example: sortKeys ["a","b"] with workHours
	 * {"a":{"x":[r1,r2]},"b":{"y":[r3]}} gives [r1,r2,r3]. Within one group the order is whatever
	 * JSONObject.keys yields.
	 */
	private void dealGetWorkTimeStatisticsData(final long callBackId,JSONObject returnjson)
	{
		// Without workHours no list is sent, only the finish signal.
		if(returnjson!=null&&returnjson.has("workHours"))
		{
			ArrayList<WorkTimeVo> list = new ArrayList<>();
			JSONObject jsonObject = returnjson.optJSONObject("workHours");
			JSONArray array = returnjson.optJSONArray("sortKeys");
			try {
			// With sortKeys missing or empty, the loop is skipped and listeners still receive an
			// empty list.
			if(array!=null&&array.length()>0)
			{
				for (int i=0;i<array.length();i++)
				{
					// A sort key that is absent from workHours gives a null group. The exception
					// thrown on it is caught below, so listeners get no list for the whole reply.
					JSONObject object = jsonObject.optJSONObject(array.optString(i));
					Iterator<String> iterator = object.keys();
					while (iterator.hasNext())
					{
						String key = iterator.next();
						JSONArray jsonArray = object.optJSONArray(key);
						if(jsonArray!=null&&jsonArray.length()>0)
						{
							for (int j=0;j<jsonArray.length();j++)
							{
								JSONObject jsonObject1 = jsonArray.optJSONObject(j);
								WorkTimeVo workTimeVo = new Gson().fromJson(jsonObject1.toString(),WorkTimeVo.class);
								// Appeal marks are rebuilt by hand, keeping only appealId,
								// signStatus and signTip. A key present with an empty array still
								// sets an empty list; an absent key leaves whatever Gson produced
								// for that field.
								if(jsonObject1.has("appealInfo"))
								{
									JSONArray jsonArray1 = jsonObject1.optJSONArray("appealInfo");
									ArrayList<WorkTimeMarkVo> list1 = new ArrayList<>();
									if(jsonArray1!=null&&jsonArray1.length()>0)
									{
										for (int k=0;k<jsonArray1.length();k++)
										{
											JSONObject jsonObject3 = jsonArray1.optJSONObject(k);
											WorkTimeMarkVo workTimeMarkVo = new WorkTimeMarkVo();
											workTimeMarkVo.setAppealId(jsonObject3.optString("appealId"));
											workTimeMarkVo.setSignStatus(jsonObject3.optString("signStatus"));
											workTimeMarkVo.setSignTip(jsonObject3.optString("signTip"));
											list1.add(workTimeMarkVo);
										}
									}
									workTimeVo.setAppealInfo(list1);
								}
								// Flow marks follow the same pattern but keep id, name and type
								// instead of the appeal fields.
								if(jsonObject1.has("flowInfo"))
								{
									JSONArray jsonArray1 = jsonObject1.optJSONArray("flowInfo");
									ArrayList<WorkTimeMarkVo> list1 = new ArrayList<>();
									if(jsonArray1!=null&&jsonArray1.length()>0)
									{
										for (int k=0;k<jsonArray1.length();k++)
										{
											JSONObject jsonObject3 = jsonArray1.optJSONObject(k);
											WorkTimeMarkVo workTimeMarkVo = new WorkTimeMarkVo();
											workTimeMarkVo.setId(jsonObject3.optString("id"));
											workTimeMarkVo.setName(jsonObject3.optString("name"));
											workTimeMarkVo.setType(jsonObject3.optString("type"));
											list1.add(workTimeMarkVo);
										}
									}
									workTimeVo.setFlowInfo(list1);
								}
								list.add(workTimeVo);
							}
						}
					}
				}
			}
			if (attendanceManageCallbacks != null) {
				for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
					callback.onGetWorkTimeListData(callBackId,list);
				}
			}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// The finish signal goes out whether parsing succeeded, failed, or the reply had no
		// workHours.
		onApiFinished();
	}

	public void getHolidayStatisticsHeaderData(final long callBackId)
	{
		mAttendanceService.getHolidayStatisticsHeaderData()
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
						dealHolidayStatisticsHeaderData(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Builds the holiday column list. Entries under columnMap.current come first with should set
	 * true, then entries under columnMap.available with should set false. Example: current [A] and
	 * available [B,C] yield [A(true), B(false), C(false)].
	 */
	private void dealHolidayStatisticsHeaderData(final long callBackId,JSONObject returnjson)
	{
		if(returnjson!=null)
		{
			try {
				if (isApiHasActionMessage("",returnjson)) {
					onApiFinished();
					return;
				}
				ArrayList<HolidayStatisticsHeaderVo> list = new ArrayList<>();
				JSONObject jsonObject = returnjson.optJSONObject("columnMap");
				if(jsonObject!=null)
				{
					JSONArray jsonArray = jsonObject.optJSONArray("current");
					if(jsonArray!=null&&jsonArray.length()>0)
					{
						for (int i=0;i<jsonArray.length();i++)
						{
							JSONObject jsonObject1 = jsonArray.optJSONObject(i);
							HolidayStatisticsHeaderVo headerVo = new HolidayStatisticsHeaderVo();
							headerVo.setId(jsonObject1.optString("id"));
							headerVo.setOrderIndex(jsonObject1.optString("orderIndex"));
							// Each column must carry a vacation object. Without one the optString
							// call throws, the catch below swallows the error, and no listener
							// receives the header list for that reply.
							JSONObject jsonObject2 = jsonObject1.optJSONObject("vacation");
							headerVo.setVacation_id(jsonObject2.optString("id"));
							headerVo.setName(jsonObject2.optString("name"));
							headerVo.setShould(true);
							list.add(headerVo);
						}
					}
					JSONArray jsonArray1 = jsonObject.optJSONArray("available");
					if(jsonArray1!=null&&jsonArray1.length()>0)
					{
						for (int i=0;i<jsonArray1.length();i++)
						{
							JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
							HolidayStatisticsHeaderVo headerVo = new HolidayStatisticsHeaderVo();
							headerVo.setId(jsonObject1.optString("id"));
							headerVo.setOrderIndex(jsonObject1.optString("orderIndex"));
							JSONObject jsonObject2 = jsonObject1.optJSONObject("vacation");
							headerVo.setVacation_id(jsonObject2.optString("id"));
							headerVo.setName(jsonObject2.optString("name"));
							headerVo.setShould(false);
							list.add(headerVo);
						}
					}
				}
				// Listeners receive the list even when columnMap is missing; in that case it is
				// empty.
				if (attendanceManageCallbacks != null) {
					for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
						callback.onGetHolidayStatisticsHeaderData(callBackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	public void getWorkflowEfficiencyOne(final long callBackId,WorkflowEfficiencyParam param)
	{
		// Copies only non-empty string fields and a non-zero page number, so unset filters are
		// left out of the query rather than sent blank. For example, from set, to empty and pageNo
		// 0 give a map holding only from.
		Map<String,Object> map = new HashMap<>();
		try {
			if (param != null) {
				if (!TextUtils.isEmpty(param.getFrom())) {
					map.put("from", param.getFrom());
				}
				if (!TextUtils.isEmpty(param.getTo())) {
					map.put("to", param.getTo());
				}
				if (!TextUtils.isEmpty(param.getFormId())) {
					map.put("formId", param.getFormId());
				}
				if (!TextUtils.isEmpty(param.getName())) {
					map.put("name", param.getName());
				}
				if (param.getPageNo() != 0) {
					map.put("pageNo", param.getPageNo());
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		filterNullValue(map);
		mAttendanceService.getWorkflowEfficiencyOne(map)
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
						dealWorkflowEfficiencyOne(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Maps mapPage.result wholesale with Gson. Without mapPage the list stays null, and listeners
	 * receive null rather than an empty list. A mapPage lacking result throws on toString and is
	 * caught, so nothing is sent.
	 */
	private void dealWorkflowEfficiencyOne(final long callBackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				ArrayList<EfficiencyListVo> list = null;
				if (returnJson.has("mapPage")) {
					JSONObject jsonObject = returnJson.optJSONObject("mapPage");
					JSONArray array = jsonObject.optJSONArray("result");

					Type type = new TypeToken<ArrayList<EfficiencyListVo>>() {
					}.getType();
					list = new Gson().fromJson(array.toString(), type);
					if(list==null)
					{
						list = new ArrayList<>();
					}
				}
				if (attendanceManageCallbacks != null) {
					for (IAttendanceManageCallback call : attendanceManageCallbacks) {
						call.onReturnEffeciencyOneData(callBackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void getWorkflowEfficiencyTwo(final long callBackId,WorkflowEfficiencyParam param)
	{
		// Same filter rules as the first efficiency query, plus an id field when one is set.
		Map<String,Object> map = new HashMap<>();
		try {
			if (param != null) {
				if (!TextUtils.isEmpty(param.getFrom())) {
					map.put("from", param.getFrom());
				}
				if (!TextUtils.isEmpty(param.getTo())) {
					map.put("to", param.getTo());
				}
				if (!TextUtils.isEmpty(param.getFormId())) {
					map.put("formId", param.getFormId());
				}
				if (!TextUtils.isEmpty(param.getId())) {
					map.put("id", param.getId());
				}
				if (!TextUtils.isEmpty(param.getName())) {
					map.put("name", param.getName());
				}
				if (param.getPageNo() != 0) {
					map.put("pageNo", param.getPageNo());
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		filterNullValue(map);
		mAttendanceService.getWorkflowEfficiencyTwo(map)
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
						dealWorkflowEfficiencyTwoResult(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Builds each row by hand instead of with Gson. Times are read as longs, actProcTime is parsed
	 * from its string form, and username comes from the operator of the first flowOperators entry
	 * only; later operators are ignored. Results go to the same onReturnEffeciencyOneData method
	 * used by the other efficiency queries, so callers tell them apart by callBackId.
	 */
	private void dealWorkflowEfficiencyTwoResult(final long callBackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				ArrayList<EfficiencyListVo> list = new ArrayList<>();
				if (returnJson.has("mapPage")) {
					JSONObject jsonObject = returnJson.optJSONObject("mapPage");
					JSONArray array = jsonObject.optJSONArray("result");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							EfficiencyListVo vo = new EfficiencyListVo();
							vo.setCreateTime(object.optLong("createTime"));
							vo.setFinishTime(object.optLong("finishTime"));
							vo.setFlowId(object.optString("flowId"));
							vo.setFlowName(object.optString("flowName"));
							if(object.has("actProcTime")) {
								// A value that does not parse as a number makes Float.parseFloat
								// throw. This includes a JSON null, which optString reads as the
								// text null. The catch then drops the whole reply without a list
								// callback.
								vo.setActProcTime(Float.parseFloat(object.optString("actProcTime")));
							}
							JSONArray jsonArray = object.optJSONArray("flowOperators");
							if(jsonArray!=null&&jsonArray.length()>0)
							{
								JSONObject jsonObject1 = jsonArray.optJSONObject(0);
								if(jsonObject1!=null)
								{
									JSONObject jsonObject2 = jsonObject1.optJSONObject("operator");
									if(jsonObject2!=null)
									{
										vo.setUsername(jsonObject2.optString("username"));
									}
								}
							}
							list.add(vo);
						}
					}
				}
				if (attendanceManageCallbacks != null) {
					for (IAttendanceManageCallback call : attendanceManageCallbacks) {
						call.onReturnEffeciencyOneData(callBackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	public void getWorkflowUsage(final long callBackId,WorkflowEfficiencyParam param)
	{
		// The parameter object goes to the service unchanged.
		mAttendanceService.getWorkflowUsage(param)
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
						dealWorkflowUsageResult(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Reads empFlowListPage.result. empName becomes username and empId is stored as operator. A
	 * missing result key yields an empty list rather than null.
	 */
	private void dealWorkflowUsageResult(final long callBackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				ArrayList<EfficiencyListVo> list = new ArrayList<>();
				if (returnJson.has("empFlowListPage")) {
					JSONObject jsonObject = returnJson.optJSONObject("empFlowListPage");
					if (jsonObject.has("result")) {
						JSONArray array = jsonObject.optJSONArray("result");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								if(object != null) {
									EfficiencyListVo listVo = new EfficiencyListVo();
									listVo.setFlowId(object.optString("flowId"));
									listVo.setUsername(object.optString("empName"));
									listVo.setFlowName(object.optString("flowName"));
									listVo.setOperator(object.optString("empId"));
									listVo.setOpareteTime(object.optLong("operateTime"));
									if(object.has("receiveTime")) {
										listVo.setReceiveTime(object.optLong("receiveTime"));
									}
									if(object.has("flowFinishTime")) {
										// flowFinishTime is parsed only when it is non-empty and
										// not the literal text null, which is how a JSON null
										// reads through optString. In every other case the finish
										// time is 0, so 0 marks a missing time.
										String flowFinish = object.optString("flowFinishTime");
										if(!TextUtils.isEmpty(flowFinish) && !flowFinish.equals("null")) {
											listVo.setFinishTime(Long.parseLong(flowFinish));
										}else
										{
											listVo.setFinishTime(0);
										}
									}else
									{
										listVo.setFinishTime(0);
									}
									list.add(listVo);
								}
							}
						}
					}
				}
				if (attendanceManageCallbacks != null) {
					for (IAttendanceManageCallback call : attendanceManageCallbacks) {
						call.onReturnEffeciencyOneData(callBackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void getWorkflowPeopleEfficiency(final long callBackId,WorkflowEfficiencyParam param,int type)
	{
		// Maps type to an endpoint path: 3 to findPerHandEffiList, 4 to findDepHandEffiList, 5 to
		// findPerByStepEffiStat, 6 to findDepByStepEffiStat, 7 to findPerByStepEffiList. Any other
		// value gives an empty path, which is passed to the service as is.
		final String s = type==3?"app/workflows/findPerHandEffiList.json":(type==4?"app/workflows/findDepHandEffiList.json":(type==5?"app/workflows/findPerByStepEffiStat.json":(type==6?"app/workflows/findDepByStepEffiStat.json":(type==7?"app/workflows/findPerByStepEffiList.json":""))));
		mAttendanceService.getWorkflowPeopleEfficiency(s,param)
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
						dealWorkflowPeopleEfficiencyResult(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Accepts either reply shape: a paged mapPage.result or a flat lists array. mapPage wins when
	 * both are present. With neither, listeners receive null.
	 */
	private void dealWorkflowPeopleEfficiencyResult(final long callBackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				ArrayList<EfficiencyListVo> list = null;
				if (returnJson.has("mapPage")) {
					JSONObject jsonObject = returnJson.optJSONObject("mapPage");
					JSONArray array = jsonObject.optJSONArray("result");

					Type type = new TypeToken<ArrayList<EfficiencyListVo>>() {
					}.getType();
					list = new Gson().fromJson(array.toString(), type);
					if(list==null)
					{
						list = new ArrayList<>();
					}
				}else if(returnJson.has("lists"))
				{
					JSONArray array = returnJson.optJSONArray("lists");

					Type type = new TypeToken<ArrayList<EfficiencyListVo>>() {
					}.getType();
					list = new Gson().fromJson(array.toString(), type);
					if(list==null)
					{
						list = new ArrayList<>();
					}
				}
				if (attendanceManageCallbacks != null) {
					for (IAttendanceManageCallback call : attendanceManageCallbacks) {
						call.onReturnEffeciencyOneData(callBackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void getWorkflowEfficiencyThree(final long callBackId,WorkflowEfficiencyParam param)
	{
		// This variant filters by userId, id and user instead of formId and name. Empty strings
		// and a zero page are still left out.
		Map<String,Object> map = new HashMap<>();
		try {
			if (param != null) {
				if (!TextUtils.isEmpty(param.getFrom())) {
					map.put("from", param.getFrom());
				}
				if (!TextUtils.isEmpty(param.getTo())) {
					map.put("to", param.getTo());
				}
				if (!TextUtils.isEmpty(param.getUserId())) {
					map.put("userId", param.getUserId());
				}
				if (!TextUtils.isEmpty(param.getId())) {
					map.put("id", param.getId());
				}
				if (!TextUtils.isEmpty(param.getUser())) {
					map.put("user", param.getUser());
				}
				if (param.getPageNo() != 0) {
					map.put("pageNo", param.getPageNo());
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		filterNullValue(map);
		mAttendanceService.getWorkflowEfficiencyThree(map)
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
						dealWorkflowEfficiencyThreeResult(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Parses the same way as the first efficiency query: mapPage.result through Gson, and null
	 * when mapPage is missing. Here the finish signal follows.
	 */
	private void dealWorkflowEfficiencyThreeResult(final long callBackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				ArrayList<EfficiencyListVo> list = null;
				if (returnJson.has("mapPage")) {
					JSONObject jsonObject = returnJson.optJSONObject("mapPage");
					JSONArray array = jsonObject.optJSONArray("result");

					Type type = new TypeToken<ArrayList<EfficiencyListVo>>() {
					}.getType();
					list = new Gson().fromJson(array.toString(), type);
					if(list==null)
					{
						list = new ArrayList<>();
					}
				}
				if (attendanceManageCallbacks != null) {
					for (IAttendanceManageCallback call : attendanceManageCallbacks) {
						call.onReturnEffeciencyOneData(callBackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 批量处理考勤、外勤审批申请
	 * @param callback
	 * @param dealResult
	 * @param ids
	 * @param reqType 回调时原样返回的请求类型
	 */
	public void batchDealWithAttendance(final long callback,String dealResult,ArrayList<String> ids,final int reqType,String suggestion)
	{
		// The body has the shape {dealResult, ids:[...], suggestion}, and suggestion is omitted
		// when empty. reqType is not sent; it is only carried through to the result callback.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			Gson gson = new Gson();
			// Gson serialises the id list to JSON text, which JSONArray parses back so it can be
			// nested as a real array rather than a string.
			JSONArray array = new JSONArray(gson.toJson(ids));
			jsonObject.put("dealResult",dealResult);
			jsonObject.put("ids",array);
			if(!TextUtils.isEmpty(suggestion))
			{
				jsonObject.put("suggestion",suggestion);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		mAttendanceService.batchDealWithAttendance(jsonObject)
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
						dealBatchDealWithAttendanceResult(callback,reqType,jsonObject);
					}
				});
	}

	/**
	 * Success means the reply echoes an ids array; a non-empty array reports true. A reply with an
	 * empty ids array triggers no result callback, and one without ids reports false. reqType goes
	 * back to listeners unchanged.
	 */
	private void dealBatchDealWithAttendanceResult(long callBackId,int reqType,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				if (isApiHasActionMessage("",returnJson)) {
					onApiFinished();
					return;
				}
				if (returnJson.has("ids")) {
					JSONArray jsonArray = returnJson.optJSONArray("ids");
					if (jsonArray != null && jsonArray.length() > 0) {
						if (attendanceManageCallbacks != null) {
							for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
								callback.onBatchDealWithAttendance(callBackId,true, reqType);
							}
						}
					}
				} else {
					if (attendanceManageCallbacks != null) {
						for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
							callback.onBatchDealWithAttendance(callBackId,false, reqType);
						}
					}
				}
				onApiFinished();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 获取待处理的考勤数据
	 */
	public void getHandlerAttendData(final long callBackId,HandlerAttendanceParam param)
	{
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			Gson gson = new Gson();
			// The whole parameter object is serialised by Gson and nested under filter, so the
			// field names of HandlerAttendanceParam become the server's filter keys.
			jsonObject.put("filter",new JSONObject(gson.toJson(param)));
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		mAttendanceService.getHandlerAttendData(jsonObject)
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
						dealHandlerAttendDataResult(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Only a reply that contains details triggers a callback. An empty details array, or one that
	 * Gson maps to null, is reported as a fresh empty list rather than null, so listeners can
	 * iterate it without a null check.
	 */
	private void dealHandlerAttendDataResult(long callBackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				if (isApiHasActionMessage("",returnJson)) {
					onApiFinished();
					return;
				}
				if (returnJson.has("details")) {
					JSONArray jsonArray = returnJson.getJSONArray("details");
					Type type = new TypeToken<ArrayList<HandlerAttendanceVo>>() {
					}.getType();
					ArrayList<HandlerAttendanceVo> list = new Gson().fromJson(jsonArray.toString(), type);
					if (list != null && list.size() > 0) {
						if (attendanceManageCallbacks != null) {
							for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
								callback.onGetHandleAttendListData(list, callBackId);
							}
						}
					} else {
						if (attendanceManageCallbacks != null) {
							for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
								callback.onGetHandleAttendListData(new ArrayList<HandlerAttendanceVo>(), callBackId);
							}
						}
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 同意或者拒绝异常申诉
	 * @param appealId
	 * @param dealResult
	 */
	public void dealWithAppeal(final long callBackId,final String appealId,final String dealResult,String suggestion)
	{
		JSONObject jsonObject = null;
		try {
			// The body has the shape {attendAppeal:{id}, dealResult, suggestion}, and suggestion
			// is added only when non-empty.
			jsonObject = new JSONObject();
			JSONObject object = new JSONObject();
			object.put("id",appealId);
			jsonObject.put("attendAppeal",object);
			jsonObject.put("dealResult",dealResult);
			if(!TextUtils.isEmpty(suggestion))
			{
				jsonObject.put("suggestion",suggestion);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		mAttendanceService.dealWithAppeals(jsonObject)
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
						dealWithAppealsResult(callBackId,appealId,dealResult,jsonObject,suggestion);
					}
				});
	}

	/**
	 * Success is confirmed by a non-empty attendAppeal.id in the reply. The callback then echoes
	 * the request's own appealId, dealResult and suggestion with status 0. Any other reply sends
	 * no deal callback, only the finish signal.
	 */
	private void dealWithAppealsResult(long callBackId,String appealId,String dealResult,JSONObject returnJson,String suggestion)
	{
		if(returnJson!=null) {
			try {
				if (isApiHasActionMessage("",returnJson)) {
					onApiFinished();
					return;
				}
				if(returnJson.has("attendAppeal"))
				{
					JSONObject jsonObject = returnJson.getJSONObject("attendAppeal");
					if(!TextUtils.isEmpty(jsonObject.optString("id")))
					{
						if (attendanceManageCallbacks != null) {
							for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
								callback.onDealWithAppealReturn(callBackId, 0, appealId, dealResult,suggestion);
							}
						}
					}
				}
				onApiFinished();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 获取员工假期统计数据
	 */
	public void getHolidayStatisticsData(final long callBackId,HolidayStatisticsParam param)
	{
		// Passes no header list, so rows keep whatever customSort Gson produced and are sorted
		// only by that.
		getHolidayStatisticsData(callBackId, param, null);
	}
	
	public void getHolidayStatisticsData(final long callBackId,HolidayStatisticsParam param,final List<HolidayStatisticsHeaderVo> list)
	{
		mAttendanceService.getHolidayStatisticsData(param)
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
						dealHolidayStatisticsDataResult(list,callBackId,jsonObject);
					}
				});
	}

	/**
	 * Each key of statisticsMaps becomes its own one-entry map in the output list, in key
	 * iteration order. Rows under a key are ordered by header position: a row whose vacation id
	 * matches header j gets customSort j, and the list is then sorted ascending. Example: headers
	 * [annual, sick] and rows [sick, annual] get 1 and 0 and come out as [annual, sick].
	 */
	private void dealHolidayStatisticsDataResult(final List<HolidayStatisticsHeaderVo> headList,long callBackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				if (isApiHasActionMessage("",returnJson)) {
					onApiFinished();
					return;
				}
				if(returnJson.has("statisticsMaps"))
				{
					Gson gson  = new Gson();
					JSONObject jsonObject = returnJson.optJSONObject("statisticsMaps");
					Iterator<String> iterator = jsonObject.keys();
					List<Map<String, List<HolidayStatisticsVo>>> lsitMap = new ArrayList<>();
					while (iterator.hasNext())
					{
						String s = iterator.next().toString();
						JSONArray array = jsonObject.optJSONArray(s);
						List<HolidayStatisticsVo> list = new ArrayList<>();
						if(array!=null&&array.length()>0)
						{
							for (int i=0;i< array.length();i++)
							{
								JSONObject object = array.optJSONObject(i);
								HolidayStatisticsVo vo = gson.fromJson(object.toString(),HolidayStatisticsVo.class);
								if(headList!=null&&headList.size()>0)
								{
									for (int j=0;j<headList.size();j++)
									{
										HolidayStatisticsHeaderVo headerVo = headList.get(j);
										// When one vacation id appears in several headers, the
										// last matching index wins, because the loop keeps running
										// after a match.
										if(headerVo!=null&&!TextUtils.isEmpty(headerVo.getVacation_id())&&vo.getVacation()!=null&&!TextUtils.isEmpty(vo.getVacation().getId())&&vo.getVacation().getId().equals(headerVo.getVacation_id()))
										{
											vo.setCustomSort(j);
										}
									}
								}
								list.add(vo);
							}
						}
						Collections.sort(list, new Comparator<HolidayStatisticsVo>() {
							@Override
							public int compare(HolidayStatisticsVo o1, HolidayStatisticsVo o2) {
								// Subtraction serves as the comparator for header indexes.
								// Collections.sort is stable, so rows with equal values keep the
								// order the server sent.
								return o1.getCustomSort()-o2.getCustomSort();
							}
						});
						Map<String,List<HolidayStatisticsVo>> map = new HashMap<>();
						map.put(s,list);
						lsitMap.add(map);
					}
					if(attendanceManageCallbacks!=null) {
						for (IAttendanceManageCallback call:attendanceManageCallbacks)
						call.onGetHolidatyStatisticsData(callBackId,lsitMap);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 获取登录记录列表
	 * @param callbackId
	 * @param param
	 */
	public void getLoginLogListData(final long callbackId,AttendStatisticsParam param)
	{
		// employeeIds are joined with commas into one string. endDate gets 23:59:59 appended so
		// the whole last day is included, while beginDate goes as given: an endDate D becomes "D
		// 23:59:59". Paging is sent only when both pageNo and pageSize are non-zero.
		Map<String,Object> map = new HashMap<>();
		try {
			if (param != null) {
				if (!TextUtils.isEmpty(param.getId())) {
					map.put("id", param.getId());
				}
				// The parameter's empSearchType is sent under the key type.
				if (!TextUtils.isEmpty(param.getEmpSearchType())) {
					map.put("type", param.getEmpSearchType());
				}
				if (param.getEmployeeIds() != null && param.getEmployeeIds().size() > 0) {
					map.put("employeeIds", TextUtils.join(",", param.getEmployeeIds()));
				}
				if (!TextUtils.isEmpty(param.getBeginDate())) {
					map.put("beginDate", param.getBeginDate());
				}
				if (!TextUtils.isEmpty(param.getEndDate())) {
					map.put("endDate", param.getEndDate() + " 23:59:59");
				}
				if(param.getPageNo() != 0 && param.getPageSize() != 0){
					map.put("pageNo", param.getPageNo());
					map.put("pageSize", param.getPageSize());
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		filterNullValue(map);
		mAttendanceService.getLoginLogListData(map)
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
						dealLoginLogListDataResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * Each loginTimes element is mapped by Gson one at a time. A missing key gives an empty list,
	 * not null.
	 */
	private void dealLoginLogListDataResult(long callbackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				if (isApiHasActionMessage("",returnJson)) {
					onApiFinished();
					return;
				}
				ArrayList<LoginLogTimesVo> list = new ArrayList<>();
				if(returnJson.has("loginTimes"))
				{
					JSONArray array = returnJson.getJSONArray("loginTimes");
					if(array!=null&&array.length()>0)
					{
						for (int i=0;i<array.length();i++)
						{
							JSONObject object = array.optJSONObject(i);
							list.add(new Gson().fromJson(object.toString(),LoginLogTimesVo.class));
						}
					}
				}
				if(attendanceManageCallbacks!=null) {
					for (IAttendanceManageCallback call:attendanceManageCallbacks)
					{
						call.onReturnLoginLogListData(callbackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 获取登陆记录统计
	 * @param callbackId
	 * @param param
	 */
	public void getLoginLogStatisticsData(final long callbackId,AttendStatisticsParam param)
	{
		// Differs from the list query in two ways: beginDate also gets a time suffix, 00:00:00,
		// and no paging is sent, so the statistics cover the whole range.
		Map<String,Object> map = new HashMap<>();
		try {
			if (param != null) {
				if (!TextUtils.isEmpty(param.getId())) {
					map.put("id", param.getId());
				}
				if (!TextUtils.isEmpty(param.getEmpSearchType())) {
					map.put("type", param.getEmpSearchType());
				}
				if (param.getEmployeeIds() != null && param.getEmployeeIds().size() > 0) {
					map.put("employeeIds", TextUtils.join(",", param.getEmployeeIds()));
				}
				if (!TextUtils.isEmpty(param.getBeginDate())) {
					map.put("beginDate", param.getBeginDate() + " 00:00:00");
				}
				if (!TextUtils.isEmpty(param.getEndDate())) {
					map.put("endDate", param.getEndDate() + " 23:59:59");
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		filterNullValue(map);
		mAttendanceService.getLoginLogStatisticsData(map)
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
						// The whole reply maps into LoginLogVo. The finish signal follows even
						// when the reply is null or mapping fails.
						if(jsonObject!=null)
						{
							try {
								LoginLogVo vo = new Gson().fromJson(jsonObject.toString(),LoginLogVo.class);
								if(vo!=null) {
									if(attendanceManageCallbacks!=null) {
										for (IAttendanceManageCallback call:attendanceManageCallbacks)
										{
											call.onReturnLoginLogData(callbackId,vo);
										}
									}
								}
							}catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						onApiFinished();
					}
				});
	}

	/**
	 * 获取未登录人员数据
	 * @param callbackId
	 * @param param
	 */
	public void getUnLoginData(final long callbackId,AttendStatisticsParam param)
	{
		// Uses the same map rules as the login list: comma-joined ids, endDate extended to
		// 23:59:59, and paging only when both values are non-zero.
		Map<String,Object> map = new HashMap<>();
		try {
			if (param != null) {
				if (!TextUtils.isEmpty(param.getId())) {
					map.put("id", param.getId());
				}
				if (!TextUtils.isEmpty(param.getEmpSearchType())) {
					map.put("type", param.getEmpSearchType());
				}
				if (param.getEmployeeIds() != null && param.getEmployeeIds().size() > 0) {
					map.put("employeeIds", TextUtils.join(",", param.getEmployeeIds()));
				}
				if (!TextUtils.isEmpty(param.getBeginDate())) {
					map.put("beginDate", param.getBeginDate());
				}
				if (!TextUtils.isEmpty(param.getEndDate())) {
					map.put("endDate", param.getEndDate() + " 23:59:59");
				}
				if(param.getPageNo() != 0 && param.getPageSize() != 0){
					map.put("pageNo", param.getPageNo());
					map.put("pageSize", param.getPageSize());
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		filterNullValue(map);
		mAttendanceService.getUnLoginData(map)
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
						dealUnLoginDataResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * Entries whose mapped id is empty are dropped, so listeners see only employees that carry an
	 * id.
	 */
	private void dealUnLoginDataResult(long callbackId,JSONObject returnJson)
	{
		if(returnJson!=null)
		{
			try {
				ArrayList<EmployeeInfo> list = new ArrayList<>();
				if(returnJson.has("unLoginTimes"))
				{
					JSONArray array = returnJson.optJSONArray("unLoginTimes");
					if(array!=null&&array.length()>0)
					{
						for (int i=0;i<array.length();i++)
						{
							JSONObject object = array.optJSONObject(i);
							if(object!=null) {
								EmployeeInfo info = new Gson().fromJson(object.toString(), EmployeeInfo.class);
								if(info!=null&&!TextUtils.isEmpty(info.getId())) {
									list.add(info);
								}
							}
						}
					}
				}
				if(attendanceManageCallbacks!=null) {
					for (IAttendanceManageCallback call:attendanceManageCallbacks)
					{
						call.onReturnUnLoginPeopleLogData(callbackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 *查询首页考勤统计数据
	 * @param callbackId
	 * @param param
	 */
	public void getAttendStatisticsHomeData(final long callbackId,AttendStatisticsParam param)
	{
		// The body is {appFilter:{...}}. empSearchType is matched by substring, so one value can
		// switch on several flags; for example, a string containing both MINE and
		// DIRECT_SURBODINATE sets queryMine and queryDirectSub. With a null param, appFilter is
		// sent empty.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			JSONObject object = new JSONObject();
			if(param!=null) {
				if(!TextUtils.isEmpty(param.getBeginDate())) {
					object.put("beginDate", param.getBeginDate());
				}
				if(!TextUtils.isEmpty(param.getEndDate())) {
					object.put("endDate", param.getEndDate());
				}
				if(!TextUtils.isEmpty(param.getDeptIds())) {
					object.put("deptIds", param.getDeptIds());
				}
				object.put("queryQuit",param.isQueryQuit());
				if(!TextUtils.isEmpty(param.getEmpSearchType())) {
					if(param.getEmpSearchType().contains("MINE"))
					{
						object.put("queryMine",true);
					}
					if(param.getEmpSearchType().contains("DIRECT_SURBODINATE"))
					{
						object.put("queryDirectSub",true);
					}
					if(param.getEmpSearchType().contains("OTHER_SURBODINATE"))
					{
						object.put("queryOtherSub",true);
					}
				}
				// Requests one filter for each of eight statuses in a fixed order. Each filter is
				// sorted descending with topNum set to Integer.MAX_VALUE and needEmps true, so no
				// status list is cut short.
				JSONArray j = new JSONArray();
				for (int i=0;i<8;i++)
				{
					JSONObject jsonObject1 = new JSONObject();
					if(i==0)
					{
						jsonObject1.put("status","SIGN_IN_NORMAL");
					}else if(i==1)
					{
						jsonObject1.put("status","SIGN_IN_LATE");
					}else if(i==2)
					{
						jsonObject1.put("status","SIGN_IN_ABSENCE");
					}else if(i==3)
					{
						jsonObject1.put("status","SIGN_OUT_NORMAL");
					}else if(i==4)
					{
						jsonObject1.put("status","SIGN_OUT_EARLY");
					}else if(i==5)
					{
						jsonObject1.put("status","SIGN_OUT_ABSENCE");
					}else if(i==6)
					{
						jsonObject1.put("status","LEAVE");
					}else if(i==7)
					{
						jsonObject1.put("status","OCHECKIN");
					}
					jsonObject1.put("direction","DESC");
					jsonObject1.put("topNum",Integer.MAX_VALUE);
					jsonObject1.put("needEmps",true);
					j.put(jsonObject1);
				}
				object.put("typeFilters",j);
			}
			jsonObject.put("appFilter",object);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		mAttendanceService.getAttendStatisticsHomeData(jsonObject)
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
						dealAttendStatisticsHomeDataResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * Each value in appStatisVo.infoMap becomes one home row, in key iteration order, and total
	 * and rate are passed alongside the list. When isApiHasActionMessage accepts the reply, the
	 * method returns before any callback, including the finish signal.
	 */
	private void dealAttendStatisticsHomeDataResult(long callbackId,JSONObject returnJson)
	{
		if(returnJson != null)
		{
			try {
				if (isApiHasActionMessage("",returnJson)) {
					return;
				}
				Gson gson = new Gson();
				if(returnJson.has("appStatisVo"))
				{
					JSONObject jsonObject = returnJson.optJSONObject("appStatisVo");
					ArrayList<AttendStatisticsHomeVo> list = new ArrayList<>();
					// A missing total reads as 0 through optInt, and a missing rate reads as NaN
					// through optDouble.
					int totalCollectNum = jsonObject.optInt("total");
					double completeRate = jsonObject.optDouble("rate");
					JSONObject jsonObject1 = jsonObject.optJSONObject("infoMap");
					if(jsonObject1!=null) {
						Iterator<String> iterator = jsonObject1.keys();
						while (iterator.hasNext()) {
							String s = iterator.next();
							JSONObject jsonObject2 = jsonObject1.optJSONObject(s);
							AttendStatisticsHomeVo homeVo = gson.fromJson(jsonObject2.toString(), AttendStatisticsHomeVo.class);
							if(homeVo!=null) {
								list.add(homeVo);
							}
						}
					}
					if(attendanceManageCallbacks!=null) {
						for (IAttendanceManageCallback call:attendanceManageCallbacks)
						{
							call.onReturnAttendStatisticsHomeData(callbackId,list,totalCollectNum,completeRate);
						}
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 点击首页的考勤统计数据，查询人员统计数据
	 * @param callbackId
	 * @param param
	 */
	public void getAttendStatisticsDetailDataForPeople(final long callbackId,AttendStatisticsParam param,final String type)
	{
		// Asks for statistics rather than details, with appealToNormal on and a single page of
		// Integer.MAX_VALUE rows, so the whole list arrives at once. type is not sent; it only
		// picks which count the result handler copies. A JSON failure while building the body
		// returns without sending anything.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("queryStatis",true);
			jsonObject.put("appealToNormal",true);
			JSONObject jsonObject1 = new JSONObject();
			if(param!=null) {
				jsonObject1.put("empSearchType",param.getEmpSearchType());
				if(!TextUtils.isEmpty(param.getBeginDate())) {
					jsonObject1.put("beginDate", param.getBeginDate());
				}
				if(!TextUtils.isEmpty(param.getEndDate())) {
					jsonObject1.put("endDate", param.getEndDate());
				}
				jsonObject1.put("pageNo",1);
				jsonObject1.put("pageSize",Integer.MAX_VALUE);
			}
			jsonObject.put("filter",jsonObject1);
		}catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		mAttendanceService.getAttendStatisticsDetailData(jsonObject)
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
						getAttendStatisticsDetailDataForPeopleResult(callbackId,jsonObject,type);
					}
				});
	}

	/**
	 * Copies the monthly count for the chosen status into tempNumber, so one list view can show
	 * any status; for example, SIGN_IN_LATE uses getLateNumOfMonth. An empty or unknown type
	 * leaves tempNumber as Gson mapped it. Listeners are called only when the reply has
	 * attendStatisticList.
	 */
	private void getAttendStatisticsDetailDataForPeopleResult(long callbackId,JSONObject returnjson,String type)
	{
		try {
			Gson gson = new Gson();
			if (returnjson != null && returnjson.has("attendStatisticList")) {
				JSONArray array = returnjson.optJSONArray("attendStatisticList");
				ArrayList<AttendStatisticsListVo> list = new ArrayList<>();
				if(array!=null&&array.length()>0)
				{
					for (int i=0;i<array.length();i++)
					{
						JSONObject jsonObject = array.optJSONObject(i);
						if(jsonObject!=null)
						{
							AttendStatisticsListVo listVo = gson.fromJson(jsonObject.toString(),AttendStatisticsListVo.class);
							if(!TextUtils.isEmpty(type))
							{
								switch (type)
								{
									case "SIGN_IN_NORMAL":listVo.setTempNumber(listVo.getSignInNumOfMonth());break;
									case "SIGN_OUT_NORMAL": listVo.setTempNumber(listVo.getSignOutNumOfMonth());break;
									case "SIGN_IN_ABSENCE":listVo.setTempNumber(listVo.getAbsenseNumOfMonth());break;
									case "SIGN_OUT_ABSENCE":listVo.setTempNumber(listVo.getUnSignOutNumOfMonth());break;
									case "SIGN_IN_LATE": listVo.setTempNumber(listVo.getLateNumOfMonth());break;
									case "SIGN_OUT_EARLY":listVo.setTempNumber(listVo.getLeaveEarlyNumOfMonth());break;
									// LEAVE reads getLeaveNum, while every other case reads a
									// per-month getter.
									case "LEAVE":listVo.setTempNumber(listVo.getLeaveNum());break;
									case "OCHECKIN":listVo.setTempNumber(listVo.getOattendNumOfMonth());break;
								}
							}
							list.add(listVo);
						}
					}
				}
				if(attendanceManageCallbacks!=null) {
					for (IAttendanceManageCallback call: attendanceManageCallbacks)
					{
						call.onGetAttendStatisticsData(list,callbackId);
					}
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *查询详情列表数据
	 * @param callbackId
	 * @param param
	 */
	public void getAttendStatisticsDetailData(final long callbackId, final AttendStatisticsParam param)
	{
		// Fixes empSearchType to EMPLOYEE and asks for details. multiAttendStatus is copied
		// element by element into a JSON array, and queryQuit is sent only when true. The finished
		// body is logged before sending.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("queryDetails",true);
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("empSearchType","EMPLOYEE");
			if(param!=null)
			{
				if(!TextUtils.isEmpty(param.getBeginDate())) {
					jsonObject1.put("beginDate", param.getBeginDate());
				}
				if(!TextUtils.isEmpty(param.getEndDate())) {
					jsonObject1.put("endDate", param.getEndDate());
				}
				if(!TextUtils.isEmpty(param.getEmpId())) {
					jsonObject1.put("empId", param.getEmpId());
				}
				if(param.getMultiAttendStatus()!=null&&param.getMultiAttendStatus().size()>0)
				{
					JSONArray jsonArray = new JSONArray();
					for (int i=0;i<param.getMultiAttendStatus().size();i++)
					{
						jsonArray.put(param.getMultiAttendStatus().get(i));
					}
					jsonObject1.put("multiAttendStatus",jsonArray);
				}
				if(param.isQueryQuit())
				{
					jsonObject1.put("queryQuit",true);
				}
			}
			jsonObject.put("filter",jsonObject1);
			LogUtil.i("attend_param",jsonObject.toString());
		}catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		mAttendanceService.getAttendStatisticsDetailData(jsonObject)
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
						dealAttendStatisticsDetailDataResult(callbackId,param,jsonObject);
					}
				});
	}

	/**
	 * Action messages reach listeners through onApiPermissionError with the parsed actionMsg, and
	 * that path returns before the finish signal. Otherwise detailVos is read as an array of
	 * objects keyed by employee id. Only the array under the param's empId is read from each
	 * element, so a param without empId yields an empty list.
	 */
	private void dealAttendStatisticsDetailDataResult(long callbackId,AttendStatisticsParam param,JSONObject returnJson)
	{
		if(returnJson != null)
		{
			try {
				if (isApiHasActionMessage("",returnJson)) {
					JSONObject jsonObject = returnJson.getJSONObject("actionMsg");
		            ActionMessage actionMessage = new Gson().fromJson(jsonObject.toString(), ActionMessage.class);
					if(attendanceManageCallbacks!=null) {
						for (IAttendanceManageCallback call:attendanceManageCallbacks)
						{
							call.onApiPermissionError("",actionMessage);
						}
					}
					return;
				}
				Gson gson = new Gson();
				ArrayList<AttendStatisticsDetailVo> list = new ArrayList<>();
				if(returnJson.has("detailVos"))
				{
					JSONArray array = returnJson.optJSONArray("detailVos");
					if(array!=null&&array.length()>0)
					{
						for (int i = 0;i<array.length();i++)
						{
							JSONObject returnJson1 = array.optJSONObject(i);
							if(returnJson1!=null&&param!=null&&!TextUtils.isEmpty(param.getEmpId()))
							{
								JSONArray jsonArray = returnJson1.optJSONArray(param.getEmpId());
								if(jsonArray!=null&&jsonArray.length()>0)
								{
									for (int j=0;j<jsonArray.length();j++)
									{
										JSONObject j1 = jsonArray.optJSONObject(j);
										list.add(gson.fromJson(j1.toString(),AttendStatisticsDetailVo.class));
									}
								}
							}
						}
					}
				}
				if(attendanceManageCallbacks!=null) {
					for (IAttendanceManageCallback call:attendanceManageCallbacks)
					{
						call.onGetAttendStatisticsDetailData(list, callbackId);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 查询请假统计详情
	 * @param callbackId
	 */
	public void getAttendStatisticsAskForLeaveDetailData(final long callbackId,AttendStatisticsParam param)
	{
		Map<String,Object> map = new HashMap<>();
		// param must not be null: its three values are placed in the map unchecked, before
		// filterNullValue runs.
		map.put("beginDate",param.getBeginDate());
		map.put("endDate",param.getEndDate());
		map.put("empId",param.getEmpId());
		filterNullValue(map);
		mAttendanceService.getAttendStatisticsAskForLeaveDetailData(map)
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
						dealAttendStatisticsAskForLeaveDetailDataResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * Builds rows by hand from vacations, keeping the id and name of flowInfo as a vocation flow.
	 * Results reuse onGetAttendStatisticsDetailData, so callers rely on callbackId to know which
	 * query answered.
	 */
	private void dealAttendStatisticsAskForLeaveDetailDataResult(long callbackId,JSONObject returnJson)
	{
		if(returnJson != null)
		{
			try {
				if (isApiHasActionMessage("",returnJson)) {
					onApiFinished();
					return;
				}
				ArrayList<AttendStatisticsDetailVo> list = new ArrayList<>();
				if(returnJson.has("vacations"))
				{
					JSONArray array = returnJson.optJSONArray("vacations");
					if(array!=null&&array.length()>0)
					{
						for (int i=0;i<array.length();i++)
						{
							JSONObject jsonObject = array.optJSONObject(i);
							AttendStatisticsDetailVo detailVo = new AttendStatisticsDetailVo();
							detailVo.setStartTime(jsonObject.optString("startTime"));
							detailVo.setEndTime(jsonObject.optString("endTime"));
							detailVo.setVacationType(jsonObject.optString("vacationType"));
							detailVo.setTotal(jsonObject.optString("total"));
							detailVo.setReason(jsonObject.optString("reason"));
							if(jsonObject.has("flowInfo"))
							{
								JSONObject jsonObject1 = jsonObject.optJSONObject("flowInfo");
								if(jsonObject1!=null)
								{
									AttendStatisticsVocationVo vo = new AttendStatisticsVocationVo();
									vo.setId(jsonObject1.optString("id"));
									vo.setName(jsonObject1.optString("name"));
									detailVo.setVocationFlowInfo(vo);
								}
							}
							list.add(detailVo);
						}
					}
				}
				if(attendanceManageCallbacks!=null) {
					for (IAttendanceManageCallback call:attendanceManageCallbacks)
					{
						call.onGetAttendStatisticsDetailData(list, callbackId);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}


	/**
	 * 查询假期详情数据
	 * @param callbackId
	 * @param param
	 */
	public void getHolidayStatisticsDetailData(final long callbackId,final HolidayStatisticsParam param)
	{
		// The parameter object goes to the service as is.
		mAttendanceService.getHolidayStatisticsDetailData(param)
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
						dealHolidayStatisticsDetailDataResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * Copies each nested field only when its key exists, so absent keys keep the model's defaults
	 * instead of becoming empty strings. If parsing fails partway, listeners still receive an
	 * empty list, and the finish signal follows.
	 */
	private void dealHolidayStatisticsDetailDataResult(long callbackId,JSONObject returnJson)
	{
		if(returnJson != null)
		{
			try {
				if (isApiHasActionMessage("",returnJson)) {
					onApiFinished();
					return;
				}
				List<HolidayStatisticsDetailVo> list = new ArrayList<>();
				if(returnJson.has("statisticsDetailVos"))
				{
					JSONArray array = returnJson.optJSONArray("statisticsDetailVos");
					if(array!=null&&array.length()>0)
					{
						for (int i=0;i<array.length();i++)
						{
							JSONObject jsonObject = array.optJSONObject(i);
							HolidayStatisticsDetailVo detailVo = new HolidayStatisticsDetailVo();
							JSONObject vacationVo = jsonObject.optJSONObject("vacation");
							if(vacationVo!=null)
							{
								if(vacationVo.has("id")) {
									detailVo.setVacation_id(vacationVo.optString("id"));
								}
								if(vacationVo.has("name")) {
									detailVo.setVacation_name(vacationVo.optString("name"));
								}
							}
							JSONObject jsonObject1 = jsonObject.optJSONObject("period");
							if(jsonObject1!=null)
							{
								if(jsonObject1.has("id"))
								{
									detailVo.setPeriod_id(jsonObject1.optString("id"));
								}
								if(jsonObject1.has("attendStartTime"))
								{
									detailVo.setPeriod_attendStartTime(jsonObject1.optString("attendStartTime"));
								}
								if(jsonObject1.has("attendEndTime"))
								{
									detailVo.setPeriod_attendEndTime(jsonObject1.optString("attendEndTime"));
								}
							}
							if(jsonObject.has("beginDate"))
							{
								detailVo.setBeginDate(jsonObject.optLong("beginDate"));
							}
							if(jsonObject.has("endDate"))
							{
								detailVo.setEndDate(jsonObject.optLong("endDate"));
							}
							if(jsonObject.has("day"))
							{
								detailVo.setDay(jsonObject.optDouble("day"));
							}
							JSONObject jsonObject2 = jsonObject.optJSONObject("flowInfo");
							if(jsonObject2!=null)
							{
								if(jsonObject2.has("id"))
								{
									detailVo.setFlowInfo_id(jsonObject2.optString("id"));
								}
								if(jsonObject2.has("name"))
								{
									detailVo.setFlowInfo_name(jsonObject2.optString("name"));
								}
							}
							JSONObject jsonObject3 = jsonObject.optJSONObject("appealInfo");
							if(jsonObject3!=null)
							{
								if(jsonObject3.has("reason"))
								{
									detailVo.setAppealInfo_reason(jsonObject3.optString("reason"));
								}
							}
							list.add(detailVo);
						}
					}
				}
				if(attendanceManageCallbacks!=null) {
					for (IAttendanceManageCallback call:attendanceManageCallbacks)
					{
						call.onGetHolidayStatisticsDetailData(callbackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
				if(attendanceManageCallbacks!=null) {
					for (IAttendanceManageCallback call:attendanceManageCallbacks)
					{
						call.onGetHolidayStatisticsDetailData(callbackId,new ArrayList<HolidayStatisticsDetailVo>(){});
					}
				}
			}
		}
		onApiFinished();
	}

	private void dealQueryMonthTimecardsResult(long callBackId,JSONObject result){
		if(result!=null && result.has("timecardStatus")){
			try{
				Gson gson=new Gson();
				String status=result.getString("timecardStatus");
				if(!"ABSENCE".equals(status)&&!"MISS".equals(status)){
					JSONArray jsonArray=result.getJSONArray("timecards");
					Type type = new TypeToken<ArrayList<Timecard>>() {
						}.getType();
					ArrayList<Timecard> timeccrds=gson.fromJson(jsonArray.toString(),type);
					if (attendanceManageCallbacks != null) {
						for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
							callback.onGetAttendTimeCardsSuccess(callBackId, timeccrds, null, status);
						}
					}
				}else if(result.has("timecards")){
					JSONArray jsonArray=result.getJSONArray("timecards");
					ArrayList<String> timccrdStrings=new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						timccrdStrings.add(jsonArray.getString(i));
					}
					if (attendanceManageCallbacks != null) {
						for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
							callback.onGetAttendTimeCardsSuccess(callBackId, null, timccrdStrings, status);
						}
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}

		}
		onApiFinished();
	}

	public void queryMonthTimecardsDetail(final long callBackId, String timecardStatus, long date) {
		Map<String, Object> param = new HashMap<String, Object>();
		
		// The date is sent only when positive, formatted by Utility.getDateDisplay. The status is
		// sent as given.
		if(date>0)
			param.put("date", Utility.getDateDisplay(date));
		param.put("timecardStatus", timecardStatus);
		filterNullValue(param);
		mAttendanceService.queryMonthTimecardsDetail(param)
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
						dealQueryMonthTimecardsDetailResult(callBackId,jsonObject);
					}
				});
	}

	/**
	 * Stamps the reply's top-level timecardStatus onto each Timecard, because the individual
	 * entries are mapped without it. Without timecardStatus no list is sent, only the finish
	 * signal.
	 */
	private void dealQueryMonthTimecardsDetailResult(long callBackId,JSONObject result){
		if(result!=null && result.has("timecardStatus")){
			try{
				
				Gson gson=new Gson();
				String status=result.optString("timecardStatus");
				JSONArray jsonArray=result.optJSONArray("timecards");
				ArrayList<Timecard> listTimeCard = new ArrayList<Timecard>();
				if(jsonArray!=null&&jsonArray.length()>0)
				{
					for (int i=0;i<jsonArray.length();i++)
					{
						JSONObject j = jsonArray.optJSONObject(i);
						Timecard timecard = gson.fromJson(j.toString(), Timecard.class);
						timecard.setTimecardStatus(status);
						listTimeCard.add(timecard);
					}
				}
				if (attendanceManageCallbacks != null) {
					for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
						callback.onGetAttendTimeCardsDetailSuccess(callBackId,listTimeCard);
					}
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * 外勤后收集客户
	 * 
	 * @param signComment
	 */
	public void outSignComment(Attendance signComment) {
		Map<String, Object> param = new HashMap<String, Object>();
		// Posts a customer visit comment linked to a sign-in timecard. Customer, timecard id, a
		// check address, and a latitude and longitude both greater than 0 are all required. When
		// any of them is missing, only the finish signal is sent.
		if (signComment == null || TextUtils.isEmpty(signComment.getCustomer())
				|| TextUtils.isEmpty(signComment.getId()) || signComment.getLatitude() <= 0
				|| signComment.getLongitude() <= 0 || TextUtils.isEmpty(signComment.getCheckAddress())) {
			onApiFinished();
			return;
		} else {

			param.put("comment.targetId", signComment.getCustomer());
			param.put("comment.timecard", signComment.getId());
			param.put("comment.id", generateID());
			param.put("comment.module", "customer");
			param.put("comment.longitude", signComment.getLongitude());
			param.put("comment.latitude", signComment.getLatitude());
			param.put("comment.address", signComment.getCheckAddress());
			if (!TextUtils.isEmpty(signComment.getCommentContent())) {
				param.put("comment.content", signComment.getCommentContent());
			}
			// The visit type is fixed to live. Its display name comes from a string resource, so
			// it follows the app's current locale.
			param.put("comment.visitType", "live");
			param.put("comment.visitTypeName", mContext.getString(R.string.str_visit));
			param.put("comment.subtargetId", signComment.getContact());
			if (!TextUtils.isEmpty(signComment.getAttachments())) {
				param.put("attachments", signComment.getAttachments());
			}
			param.put("webCreate", "webCreate");
			filterNullValue(param);
			mAttendanceService.outSignComment(param)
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
							// Only the finish signal is sent; the reply content is not read.
							onApiFinished();
						}
					});
		}
	}

	/**
	 * 查询是否开启考勤提醒
	 */
	public void queryAttendRemind(){
		// callbackId -1 suppresses the onGetAttendRemindSuccess callback, while alarms are still
		// started from the reply.
		queryAttendRemind( -1,true);
	}

	public void queryAttendRemind(final long callbackId, final boolean needStartAlarm) {
		mAttendanceService.queryAttendRemind()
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
						dealQueryAttendRemindResult(callbackId, needStartAlarm, jsonObject);
					}
				});
		
	}

	/**
	 * For a reply, this caches the raw JSON, saves the work times and optionally schedules alarms.
	 * When both periods and holidays exist, it also saves work days and attendance addresses,
	 * notifies listeners and decides whether the status service runs. A reply lacking periods or
	 * holidays stops right after the alarm step.
	 */
	private void dealQueryAttendRemindResult(long callbackId,
			final boolean needStartAlarm, JSONObject result) {
		if (result != null) {
			AttendanceLogger.getInstance().logString(EteamsStatusService.TAG, "queryAttendRemind result: " + result.toString());
			// The raw reply is saved before parsing, so a later read of getAttendRemindJson sees
			// this reply even if the steps below fail.
			SharedPreferencesUtil.saveAttendRemindJson(result.toString());
			AttendRemind attendRemind = new Gson().fromJson(result.toString(), AttendRemind.class);
			// Runs before the period check below, so a reply with no periods saves an empty time
			// list that replaces any older one.
			saveAttendTimeList(attendRemind);
			if (needStartAlarm) {
				AttendanceAlarmManage manage = new AttendanceAlarmManage(mContext);
				manage.startAlarm(attendRemind);
			}
			//打卡时间内判定为工作日的日期
			LinkedHashMap<String, Boolean> holidays = attendRemind.getHolidays();
			//打卡时间
			List<AttendRemind.PeriodInfo> periodInfos = attendRemind.getPeriodInfos();
			//有了工作日 和 上下班时间 才代表有打卡时间段
			if(periodInfos == null || periodInfos.isEmpty() || holidays == null){
				// This early return also skips the address save, the listener callback, the
				// service toggle and the blog alarm at the end.
				return;
			}
			//存储打卡日期
			AttendanceSharedPreferences.saveWorkDayList(holidays);
			//存储考勤地点
			if(result.has("addrs")) {
				try {
					List<AttendRemind.AttendConfig> addrConfigList = new ArrayList<>();
					JSONArray addrJsonArray = result.getJSONArray("addrs");
					for(int i = 0; i< addrJsonArray.length(); i++) {
						JSONObject addrs = addrJsonArray.getJSONObject(i);
						//缺少经纬度或考勤配置的地址忽略
						if (!addrs.has("longitude") || !addrs.has("latitude") || !addrs.has("attendConfig")) {
							continue;
						}
						JSONObject attendConfig = addrs.getJSONObject("attendConfig");
						// Addresses whose config lacks deviationRange are skipped as well. The
						// list is saved even when empty, replacing any earlier list. A parse
						// failure stops the loop before the save.
						if (attendConfig.has("deviationRange")) {
							int deviationRange = attendConfig.getInt("deviationRange");
							double latitude = addrs.getDouble("latitude");
							double longitude = addrs.getDouble("longitude");
							AttendRemind.AttendConfig attendConfig1 = new AttendRemind.AttendConfig();
							attendConfig1.setDeviationRange(deviationRange);
							attendConfig1.setLatitude(latitude);
							attendConfig1.setLongitude(longitude);
							addrConfigList.add(attendConfig1);
						}
					}
					AttendanceSharedPreferences.saveAttendAddressList(addrConfigList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An id of -1 marks an internal refresh, so listeners are not told.
			if (attendanceManageCallbacks != null && callbackId != -1) {
				for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
					callback.onGetAttendRemindSuccess(callbackId, attendRemind);
				}
			}
			//存取轨迹上报状态
			SharedPreferencesUtil.enableAttendTrackUpload(attendRemind.isOpenOrbit());
			// The flag is read before it is rewritten below. A saved true keeps the service on
			// even when tracking is off. A change from off to on starts the service. Only off with
			// tracking off stops it. Example: previously off with tracking on starts the service
			// and posts the event; previously on with tracking off stays on.
			boolean foregroundEnabled = SharedPreferencesUtil.isForegroundNotificationEnabled();
			boolean needService = false;
			if (foregroundEnabled || attendRemind.isOpenOrbit()) {
				needService = true;
			}
			SharedPreferencesUtil.enableForegroundNotification(needService);
			
			if (needService) {
				if (!foregroundEnabled) {
					EteamsStatusService.startService(mContext);
				}
				// Posted as sticky, so a subscriber that registers later still receives the latest
				// remind settings.
				EventBus.getDefault().postSticky(new QueryAttendRemindEvent(attendRemind));
			} else {
				EteamsStatusService.stopService(mContext);
			}
			//是否需要定位才可打卡
			SharedPreferencesUtil.saveAttendTrackForceLocate(attendRemind.isNoGpsDisApp());
		} else {
			String json = SharedPreferencesUtil.getAttendRemindJson();
			Gson gson = new Gson();
			AttendRemind attendRemind = null;
			if (!TextUtils.isEmpty(json) && ETeamsApplication.getInstance().checkPayInfo()) {
				attendRemind = gson.fromJson(json, AttendRemind.class);
			}
		}
		// Reached after a full reply or a null reply, but not after the early return above.
		BlogAlarmManager.getInstance().startBlogAlarm();
	}

	/**
	 * 存储上下班时间
	 * @param attendRemind
	 */
	private void saveAttendTimeList(AttendRemind attendRemind){
		// Splits each HH:mm string into hour and minute; for example, 09:30 to 18:00 gives
		// DayTime(9,30) to DayTime(18,0). A value without a colon throws on index 1, and that
		// error is not caught in this method.
		List<AttendRemind.PeriodInfo> periodInfos = attendRemind.getPeriodInfos();
		List<DayTimeInterval> attendTimeList = new ArrayList<>();
		if(periodInfos != null && !periodInfos.isEmpty()){
			for(AttendRemind.PeriodInfo periodInfo : periodInfos){
				String[] startTime = periodInfo.getAttendStartTime().split(":");
				String[] endTime = periodInfo.getAttendEndTime().split(":");
				DayTime startDT = new DayTime(Integer.valueOf(startTime[0]), Integer.valueOf(startTime[1]));
				DayTime endDT = new DayTime(Integer.valueOf(endTime[0]), Integer.valueOf(endTime[1]));
				DayTimeInterval timeInterval = new DayTimeInterval(startDT, endDT);
				attendTimeList.add(timeInterval);
			}
		}
		AttendanceSharedPreferences.saveAttendTimeList(attendTimeList);
	}

	/**
	 * 设置签到提醒
	 */
	public void setAttendRemind(final long callbackId, boolean openRemind, String timePoint) {
		// Uses a 15-unit lead time, which the next overload sends with the unit minute.
		setAttendRemind(callbackId,openRemind,15,timePoint);
	}

	public void setAttendRemind(final long callbackId, boolean openRemind, int num, String timePoint) {
		mAttendanceService.setAttendRemind(openRemind, num, "minute",timePoint)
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
						// After the server accepts the change, re-queries the remind settings with
						// alarms on. Stored times, alarms and service state then follow the new
						// setting, and the same callbackId later receives
						// onGetAttendRemindSuccess.
						if (jsonObject != null) {
							queryAttendRemind(callbackId, true);
						}
					}
				});
	}

	/**
	 * Tells every listener that a request ended. No id is passed, so listeners cannot tell which
	 * request it was.
	 */
	private void onApiFinished() {
		if (attendanceManageCallbacks != null) {
			for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
				callback.onApiFinished();
			}
		}
	}

	/**
	 * 获取请假类型
	 * @param callbackId
	 */
	public void queryVacationType(final long callbackId) {
		mAttendanceService.queryVacationType()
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
						dealQueryVacationTypeResult(callbackId, jsonObject);
					}
				});
	}

	/**
	 * Elements that Gson maps to null are skipped, and a missing vacationTypes key gives an empty
	 * list. An id of -1 suppresses the callback.
	 */
	private void dealQueryVacationTypeResult(long callbackId,JSONObject result) {
		if (result!=null) {
			try {
				Gson gson = new Gson();
				JSONArray array = result.optJSONArray("vacationTypes");
				ArrayList<VacationTypeVo> list = new ArrayList<>();
				if(array!=null&&array.length()>0)
				{
					for (int i=0;i<array.length();i++)
					{
						JSONObject object = array.optJSONObject(i);
						VacationTypeVo vo = gson.fromJson(object.toString(),VacationTypeVo.class);
						if(vo!=null)
						{
							list.add(vo);
						}
					}
				}
				if (attendanceManageCallbacks != null && callbackId!=-1) {
					for (IAttendanceManageCallback call : attendanceManageCallbacks) {
						call.onGetVacationTypeSuccess(callbackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 *查询申诉详情
	 * @param callbackId
	 * @param appealId
	 */
	public void queryAppealDetail(final long callbackId,final String appealId)
	{
		// The second argument is always true here; only the appeal id varies between calls.
		mAttendanceService.queryAppealDetail(appealId,true)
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
						dealQueryAppealDetailResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * Success needs at least one appeal detail plus a non-empty appeal id and reason. Otherwise
	 * the failure callback still receives the appeal types parsed from attendAppealTypes.
	 */
	private void dealQueryAppealDetailResult(long callbackId,JSONObject result)
	{
		if(result!=null)
		{
			try {
				Gson gson = new Gson();
				JSONArray array = result.optJSONArray("attendAppealTypes");
				List<String> list = new ArrayList<>();
				if(array!=null&&array.length()>0)
				{
					for (int i=0;i<array.length();i++)
					{
						list.add(array.optString(i));
					}
				}
				AppealQueryDetailVo detailVo = new AppealQueryDetailVo();
				detailVo.setAttendAppealTypes(list);
				JSONObject attendAppeal = result.optJSONObject("attendAppealVo");
				if(attendAppeal!=null)
				{
					detailVo.setAttendStatus(attendAppeal.optString("attendStatus"));
					detailVo.setAppealId(attendAppeal.optString("appealId"));
					detailVo.setAttendPeriod(attendAppeal.optString("attendPeriod"));
					detailVo.setAppealReason(attendAppeal.optString("appealReason"));
					if(attendAppeal.has("timeCardId"))
					{
						String timecardId = attendAppeal.optString("timeCardId");
						// A JSON null reads as the text null through optString, so that value is
						// treated as an absent timecard id.
						if(!TextUtils.isEmpty(timecardId)&&!timecardId.equals("null"))
							detailVo.setTimeCardId(timecardId);
					}
					// A missing attendTime reads as 0 and is still formatted as a date.
					detailVo.setAttendDay(Utility.getDateDisplay(attendAppeal.optLong("attendTime")));
					JSONArray array1 = attendAppeal.optJSONArray("attachments");
					List<Attachment> list1 = new ArrayList<>();
					if(array1!=null&&array1.length()>0)
					{
						for (int i=0;i<array1.length();i++)
						{
							list1.add(gson.fromJson(array1.optJSONObject(i).toString(),Attachment.class));
						}
					}
					detailVo.setAttachments(list1);
				}
				JSONArray array2 = result.optJSONArray("appealDetails");
				List<AppealDetailVo> list2 = new ArrayList<>();
				if(array2!=null)
				{
					for (int i = 0; i < array2.length(); i++) {
						list2.add(gson.fromJson(array2.optJSONObject(i).toString(),AppealDetailVo.class));
					}
				}
				detailVo.setAppealDetails(list2);
				if(detailVo.getAppealDetails()!=null&&detailVo.getAppealDetails().size()>0&&!TextUtils.isEmpty(detailVo.getAppealId())&&!TextUtils.isEmpty(detailVo.getAppealReason()))
				{
					if(attendanceManageCallbacks!=null&&callbackId!=-1) {
						for (IAttendanceManageCallback call:attendanceManageCallbacks)
						{
							call.onQueryDetailSuccess(callbackId,detailVo);
						}
					}
				}else
				{
					if(attendanceManageCallbacks!=null&&callbackId!=-1) {
						for (IAttendanceManageCallback call:attendanceManageCallbacks)
						{
							call.onQueryDetailFaile(callbackId,list);
						}
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询审批结果
	 * @param callbackId
	 * @param param
	 */
	public void queryRelateWorkflow(final long callbackId,AppealQueryWorkFlowParam param)
	{
		mAttendanceService.queryRelateWorkflow(param)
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
						dealQueryRelateWorkflowResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * A non-empty flowRequests array reports success, while a missing or empty one reports
	 * failure. Both callbacks are skipped when callbackId is -1.
	 */
	private void dealQueryRelateWorkflowResult(long callbackId,JSONObject result)
	{
		if(result!=null)
		{
			try {
                if(isApiHasActionMessage("",result)){
                    onApiFinished();
                    return;
                }
				JSONArray array = result.optJSONArray("flowRequests");
				List<FlowRequest> list = new ArrayList<>();
				if(array!=null&&array.length()>0)
				{
					for (int i=0;i<array.length();i++)
					{
						list.add(new Gson().fromJson(array.optJSONObject(i).toString(),FlowRequest.class));
					}
					if(attendanceManageCallbacks!=null&&callbackId!=-1) {
						for (IAttendanceManageCallback back:attendanceManageCallbacks)
						{
							back.onQueryAppealWorkflowSuccess(callbackId,list);
						}
					}
				}else
				{
					if(attendanceManageCallbacks!=null&&callbackId!=-1) {
						for (IAttendanceManageCallback back:attendanceManageCallbacks)
						{
							back.onQueryAppealWorkflowFaile(callbackId);
						}
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 提交该异常的申诉
	 * @param callbackId
	 * @param param
	 */
	public void commitAppeal(final long callbackId,AppealParam param)
	{
		mAttendanceService.commitAppeal(param)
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
						dealCommitAppealResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * Success needs an attendAppeal object and a non-empty appealDetails array in the reply. Any
	 * other shape reports failure to listeners.
	 */
	private void dealCommitAppealResult(long callbackId,JSONObject result)
	{
		if(result!=null)
		{
			try {
				if (isApiHasActionMessage("",result)) {
					onApiFinished();
					return;
				}
				JSONObject object = result.optJSONObject("attendAppeal");
				JSONArray array = result.optJSONArray("appealDetails");
				if(object!=null&&array!=null&&array.length()>0)
				{
					if(attendanceManageCallbacks!=null&&callbackId!=-1) {
						for (IAttendanceManageCallback call:attendanceManageCallbacks)
						{
							call.onCommitAttendAppealSuccess(callbackId);
						}
					}
				}else
				{
					if(attendanceManageCallbacks!=null&&callbackId!=-1) {
						for (IAttendanceManageCallback call:attendanceManageCallbacks)
						{
							call.onCommitAttendAppealFaile(callbackId);
						}
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询申诉类型
	 * @param callbackId
	 * @param queryAppealTypeParam
	 */
	public void queryAttendAppealType(final long callbackId, QueryAppealTypeParam queryAppealTypeParam) {
		mAttendanceService.queryAttendAppealType(queryAppealTypeParam)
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
						dealQueryAttendAppealTypeResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * An empty or missing attendAppealTypes array still counts as success and delivers an empty
	 * list.
	 */
	private void dealQueryAttendAppealTypeResult(long callbackId,JSONObject result)
	{
		if(result!=null)
		{
			try {
				JSONArray array = result.optJSONArray("attendAppealTypes");
				List<String> list = new ArrayList<>();
				if(array!=null)
				{
					for (int i=0;i<array.length();i++)
					{
						list.add(array.optString(i));
					}
				}
				if(attendanceManageCallbacks!=null&&callbackId!=-1) {
					for (IAttendanceManageCallback call:attendanceManageCallbacks)
					{
						call.onQueryAttendAppealTypeSuccess(callbackId,list);
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查看异常考勤记录的详情
	 */
	public void getSignOutDetail(final long callbackId,String id)
	{
		mAttendanceService.getSignOutDetail(id)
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
						dealSignOutDetailResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * A reply with a timecard object reports it as a Timecard; without one, the failure callback
	 * fires. Both are skipped when the id is -1.
	 */
	private void dealSignOutDetailResult(long callbackId,JSONObject result)
	{
		if(result!=null)
		{
			try {
				JSONObject object = result.optJSONObject("timecard");
				if(object!=null)
				{
					Timecard timecard = new Gson().fromJson(object.toString(),Timecard.class);
					if(attendanceManageCallbacks!=null&&callbackId!=-1) {
						for (IAttendanceManageCallback call : attendanceManageCallbacks)
						{
							call.onGetSignOutDetailSuccess(callbackId, timecard);
						}
					}
				}else
				{
					if(attendanceManageCallbacks!=null&&callbackId!=-1) {
						for (IAttendanceManageCallback call : attendanceManageCallbacks)
						{
							call.onGetSignOutDetailFaile(callbackId);
						}
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	private void dealQueryAttendanceRuleResult(JSONObject result) {
		try {
			JSONObject config = result.optJSONObject("attendConfig");
			AttendanceConfig attendanceConfig = new Gson().fromJson(config.toString(), AttendanceConfig.class);
			if (attendanceManageCallbacks != null) {
				for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
					callback.onQueryAttendanceConfigSuccess(attendanceConfig);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			onApiFinished();
		}
	}


	/**
	 * 开启/关闭 WIFI考勤
	 * @param attendanceConfig
	 */
	public void switchWiFiAttendance(final long callbackId, AttendanceConfig attendanceConfig){
		// The body has the shape {attendConfig:{id, wifiAttend}}. attendanceConfig must not be
		// null. The reply is not inspected: any delivered reply counts as success, and the finish
		// signal follows in finally.
		JSONObject result = new JSONObject();
		try {
			JSONObject config = new JSONObject();
			config.put("id", attendanceConfig.getId());
			config.put("wifiAttend", attendanceConfig.isWifiAttend());
			result.put("attendConfig", config);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAttendanceService.switchWiFiAttendance(result)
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
							if (attendanceManageCallbacks != null) {
								for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
									callback.onSwitchWifiAttendanceSuccess(callbackId);
								}
							}
						}catch (Exception e)
						{
							e.printStackTrace();
						}finally {
							onApiFinished();
						}
					}
				});
	}


	/**
	 * 添加WIFI至企业云
	 * @param callbackId
	 * @param wifiInfo
	 */
	public void addWiFi(final long callbackId, WIFIInfo wifiInfo) {
		// The body has the shape {attendWifi:{wifiId, wifiName, configId}}. wifiInfo must not be
		// null.
		JSONObject result = new JSONObject();
		try {
			JSONObject wifi = new JSONObject();
			wifi.put("wifiId", wifiInfo.getWifiId());
			wifi.put("wifiName", wifiInfo.getWifiName());
			wifi.put("configId", wifiInfo.getConfigId());
			result.put("attendWifi", wifi);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAttendanceService.addWiFi(result)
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
						dealAddWiFiResult(callbackId,jsonObject);
					}
				});
	}

	/**
	 * The finish signal goes out before parsing. A null reply throws on has and is caught, so no
	 * success callback is sent. Success returns the WIFIInfo as the server stored it, not the one
	 * that was sent.
	 */
	private void dealAddWiFiResult(long callbackId,JSONObject returnjson)
	{
		onApiFinished();
		try {
			if (returnjson.has("attendWifi")) {
				WIFIInfo wifiInfo = new Gson().fromJson(returnjson.get("attendWifi").toString(), WIFIInfo.class);
				if (attendanceManageCallbacks != null) {
					for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
						callback.onAddWifiSuccess(callbackId, wifiInfo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除WIFI
	 * @param callbackId
	 * @param wifiId
	 */
	public void deleteWiFi(final long callbackId,long wifiId){
		mAttendanceService.deleteWiFi(wifiId)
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
						dealDeleteWiFiResult(callbackId,jsonObject);
					}
				});
	}

	private void dealDeleteWiFiResult(long callbackId,JSONObject returnJSon)
	{
		// Any delivered reply counts as a deletion; the reply body is not read.
		onApiFinished();
		try {
			if (attendanceManageCallbacks != null) {
				for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
					callback.onDeleteWifiSuccess(callbackId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否显示wifi考勤
	 */
	public void ifShowWifi(){
		mAttendanceService.ifShowWifi()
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
						onApiFinished();
						try {
							// getBoolean throws when showAttendWifi is missing or not a boolean,
							// so listeners then get no answer, only the earlier finish signal.
							boolean ifShowWifi = jsonObject.getBoolean("showAttendWifi");
							if(attendanceManageCallbacks!=null)
							{
								for (IAttendanceManageCallback callback:attendanceManageCallbacks)
								{
									callback.onIfShowWifiAttendance(ifShowWifi);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取自定义提醒内容
	 * @param attendanceConfig
	 */
	public void getWifiRemindMsg(AttendanceConfig attendanceConfig){
		// Sends only the config id and reads wifiRemindMsg back. A missing key ends in the catch
		// without a callback.
		JSONObject result = new JSONObject();
		try {
			JSONObject config = new JSONObject();
			config.put("id", attendanceConfig.getId());
			result.put("attendConfig", config);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAttendanceService.getWifiRemindMsg(result)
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
						onApiFinished();
						try {
							String msg = jsonObject.getString("wifiRemindMsg");
							if(attendanceManageCallbacks!=null)
							{
								for (IAttendanceManageCallback callback:attendanceManageCallbacks)
								{
									callback.onGetWifiRemindMsg(msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置自定义提醒内容
	 * @param configId
	 * @param msg
	 */
	public void sendWifiRemindMsg(long configId,String msg)
	{
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject object = new JSONObject();
			// The body has the shape {attendConfig:{id}, wifiRemindMsg}. Any delivered reply
			// counts as saved.
			object.put("id",configId);
			jsonObject.put("attendConfig",object);
			jsonObject.put("wifiRemindMsg",msg);
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
		mAttendanceService.sendWifiRemindMsg(jsonObject)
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
						onApiFinished();
						try {
							if(attendanceManageCallbacks!=null)
							{
								for (IAttendanceManageCallback callback:attendanceManageCallbacks)
								{
									callback.onSendWifiRemindMsg();
								}
							}
						}catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取WiFi Config列表信息
	 */
	public void getAttendConfigList(){
		mAttendanceService.getAttendConfigList()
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
						onApiFinished();
						try {
							List<AttendanceConfig> attendanceConfigs = new ArrayList<>();
							if (jsonObject.has("attendConfigs")) {
								// getString returns the array's JSON text, which Gson parses.
								// Without the key, listeners receive an empty list.
								String configsJson = jsonObject.getString("attendConfigs");
								Type type = new TypeToken<ArrayList<AttendanceConfig>>() {}.getType();
								attendanceConfigs= new Gson().fromJson(configsJson, type);
							}
							if(attendanceManageCallbacks!=null)
							{
								for (IAttendanceManageCallback callback:attendanceManageCallbacks)
								{
									callback.onGetAttendConfigList(attendanceConfigs);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 根据配置id获取具体的配置详情
	 * @param configId
	 * @param callbackId
	 */
	public void getRuleByConfigId(long configId,final long callbackId)
	{
		mAttendanceService.getRuleByConfigId(configId)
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
						onApiFinished();
						try {
							// attendConfig is read as JSON text and mapped by Gson. A missing key
							// is caught and sends no callback.
							AttendanceConfig attendanceConfigs = new Gson().fromJson(jsonObject.getString("attendConfig"), AttendanceConfig.class);
							if(attendanceManageCallbacks!=null)
							{
								for (IAttendanceManageCallback callback:attendanceManageCallbacks)
								{
									callback.onGetRuleByConfigId(attendanceConfigs,callbackId);
								}
							}
						}catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 上传轨迹
	 *
	 * @param attendanceTrackList 上传列表
	 */
	public void uploadAttendanceTrack(final List<AttendanceTrack> attendanceTrackList) {
		// Builds one orbitReports array with a record per track. Each record is tagged with
		// lastLoginUserId, the host IP, and an equipment id made of the Utility.getImei value
		// followed by Build.MODEL. All records in one call share these device values.
		JSONObject result = new JSONObject();
		String ip = Utility.getHostIP();
		String mac=Utility.getImei(mContext)+Build.MODEL;
		String model = Build.MODEL;
		try {
			JSONArray jsonArray = new JSONArray();
			for (AttendanceTrack item : attendanceTrackList) {
				JSONObject track = new JSONObject();
				JSONObject user=new JSONObject();
				user.put("id", lastLoginUserId);
				track.put("user", user);
				track.put("addTime", item.getOrderTime());
				track.put("longitude",  item.getLongitude());
				track.put("latitude",  item.getLatitude());
				track.put("checkAddress",  item.getAddress());
				track.put("attendSource", "android");
				track.put("ip", ip);
				track.put("speed", item.getSpeed());
				track.put("bearing", item.getBearing());
				track.put("accuracy", item.getAccuracy());
				track.put("equipmentId", mac);
				track.put("equipmentName", model);
				jsonArray.put(track);
			}
			result.put("orbitReports", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure returns before logging or sending, so the stored tracks stay
			// unmarked.
			return;
		}
		AttendanceLogger.getInstance().logString(EteamsStatusService.TAG, "开始上报, " +
				"此次上报共计" + attendanceTrackList.size() + "个位置");
		mAttendanceService.uploadAttendanceTrack(result)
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
						dealUploadAttendanceTrackResult(jsonObject, attendanceTrackList);
					}
				});
	}

	private void dealUploadAttendanceTrackResult(JSONObject result, List<AttendanceTrack> attendanceTrackList) {
		// The finish signal goes out before the reply is checked.
		onApiFinished();
		try {
			if (isApiSuccess(result)) {
				LogUtil.d(AttendTrackUploadManager.TAG, "外勤轨迹，上报成功");
				AttendanceLogger.getInstance().logString("UPLOAD_ATTENDANCE_TRACK", "上报成功");
				// Tracks are marked only for a reply that isApiSuccess accepts, and only the points
				// in this request. Any other reply leaves the stored tracks untouched.
				mAttendTrackDao.asyncMarkAllUploaded(attendanceTrackList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得轨迹
	 * @param orderTimeStart 起始时间
	 * @param orderTimeEnd 结束时间
	 */
	public void queryAttendanceTrack(String orderTimeStart, String orderTimeEnd) {
		mAttendanceService.queryAttendanceTrack(orderTimeStart, orderTimeEnd)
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
						dealQueryAttendanceTrackResult(jsonObject);
					}
				});
	}

	/**
	 * Listeners get a callback even when parsing fails partway; values parsed so far are kept, and
	 * the rest keep their defaults of empty text and empty lists. An address whose coordinates do
	 * not parse as doubles is skipped alone, without stopping the loop.
	 */
	private void dealQueryAttendanceTrackResult(JSONObject result) {
		onApiFinished();
		ArrayList<AttendanceTrack> attendanceTrackList = new ArrayList<>();
		String normalInfo = "";
		List<LatLng> list = new ArrayList<>();
		try {
			if (isApiSuccess(result)) {
				if (result.has("orbitInfoMap")) {
					JSONObject track = result.getJSONObject("orbitInfoMap");
					if (track.has("normalInfo")) {
						normalInfo = track.getString("normalInfo");
					}
					// addrs is required once orbitInfoMap exists. If it is missing, the exception
					// ends parsing here, so orbitInfos is not read.
					JSONArray locaArray = track.getJSONArray("addrs");
					for (int i = 0; i < locaArray.length(); i++) {
						JSONObject local = locaArray.getJSONObject(i);
						try {
							list.add(new LatLng(Double.valueOf(local.getString("latitude")),
									Double.valueOf(local.getString("longitude"))));
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					if (track.has("orbitInfos")) {
						JSONArray jsonArray = track.getJSONArray("orbitInfos");
						Type type = new TypeToken<ArrayList<AttendanceTrack>>() {
						}.getType();
						attendanceTrackList = new Gson().fromJson(jsonArray.toString(), type);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (attendanceManageCallbacks != null) {
			for (IAttendanceManageCallback callback : attendanceManageCallbacks) {
				callback.onGetAttendanceTrackList(
						normalInfo,
						list,
						attendanceTrackList);
			}
		}
	}

	/**
	 * Returns an Observable that reads the local database on io and delivers on the main thread;
	 * nothing is read until someone subscribes. The lastLoginUserId parameter shadows the
	 * inherited field of the same name used in uploadAttendanceTrack.
	 */
	public Observable<ArrayList<Attendance>> loadAttendance(final String lastLoginUserId, final String monthStr, final boolean isother) {
		return Observable.create(new Observable.OnSubscribe<ArrayList<Attendance>>() {
			@Override
			public void call(Subscriber<? super ArrayList<Attendance>> subscriber) {
				try {
					// Emits a single list for the given user and month. isother is passed straight
					// to the DAO.
					subscriber.onNext(attendanceDao.getAttendances(lastLoginUserId, monthStr, isother));
				} catch (Exception e) {
					subscriber.onError(e);
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
	
}
