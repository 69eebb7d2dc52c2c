package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.db.DepartmentDao;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.db.EteamsOrgDbHelper;
import com.zalmevel.teams.db.OrgGroupDao;
import com.zalmevel.teams.db.ShareEntryDao;
import com.zalmevel.teams.db.impl.IDepartmentService;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.CommonService;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.net.DownloadListener;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.voice.service.PushLocalContactsService;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmployeeManage extends BaseManage implements IEmployeeService, IShareEntryService, IOrgGroupService {
	private static final String TAG = "EmployeeManage";

	public final static int DATA_TYPE_DEPARTMENT_LIST = 0x01;

	public final static int DATA_TYPE_USER_LIST = 0x02;

	public final static int DATA_TYPE_GROUP_LIST = 0x03;

	public final static int DATA_TYPE_POSITON_LIST = 0x04;

	/** 组织结构管理 */
	@SuppressLint("StaticFieldLeak")
	private static EmployeeManage employeeManage;
	private List<Relevance> mRelevanceList;
	private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();
	private ArrayList<String> mSubDeparmentIds = new ArrayList<>();
	private EmployeeDao employeeService;
	private EmployeeService mEmployeeService;
	private IShareEntryService shareEntryService;
	private IOrgGroupService orgGroupService;
	private int mRequestCount;
	private IDepartmentService departmentService;
	private CommonService mCommonService;
	private long requestTime;

	public EmployeeManage(Context app) {
		super(app.getApplicationContext());
		Context context = app.getApplicationContext();
		this.employeeService = EmployeeDao.getInstance(context);
		this.shareEntryService = ShareEntryDao.getInstance(context);
		this.orgGroupService = OrgGroupDao.newInstance(context);
		this.mEmployeeService = RetrofitHelper.createApi(EmployeeService.class);
		this.mCommonService = RetrofitHelper.getCommonService();
		this.departmentService = DepartmentDao.getInstance(context);
	}

	public static EmployeeManage getInstance(Context app) {
		if (null == employeeManage || employeeManage.isNeedReSetup()) {
			synchronized (EmployeeManage.class) {
				if (null == employeeManage || employeeManage.isNeedReSetup()) {
					employeeManage = new EmployeeManage(app);
				}
			}

		}
		return employeeManage;
	}

	public void regEmployeeManageListener(IEmployeeManageCallback listener) {
		if (listener == null) {
			return;
		}
		employeeManageCallbacks.add(listener);
	}

	public void unRegEmployeeManageListener(IEmployeeManageCallback listener) {
		if (listener == null) {
			return;
		}
		employeeManageCallbacks.remove(listener);
	}

	public void getUserList(long callbackId) {
		getUserList(callbackId, null, true);
	}

	public void getUserList(long callbackId, String username,boolean showDimission){
		getUserList(callbackId, username, showDimission, true);
	}

	public void querySystemPermissionConfig(long callbackId){
		mEmployeeService.querySystemConfig()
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
						if(jsonObject!=null){
							try {
								Map<String,Boolean> mPermissionConfig=new HashMap<>();
								if(jsonObject.has("tenantPermissionMap")){
									JSONObject tenantPermissionMap=jsonObject.optJSONObject("tenantPermissionMap");
									if(tenantPermissionMap.has("crepubtag_permission")){
										mPermissionConfig.put("crepubtag_permission",tenantPermissionMap.optBoolean("crepubtag_permission"));
									}
									if(tenantPermissionMap.has("sysinvite_permission")){
										mPermissionConfig.put("sysinvite_permission",tenantPermissionMap.optBoolean("sysinvite_permission"));
									}
									if(tenantPermissionMap.has("hrinfo_permission")){
										mPermissionConfig.put("hrinfo_permission",tenantPermissionMap.optBoolean("hrinfo_permission"));
									}
									if(tenantPermissionMap.has("dimission_admin")){
										mPermissionConfig.put("dimission_admin",!tenantPermissionMap.optBoolean("dimission_admin"));
										SharedPreferencesUtil.saveData(mContext,"KEY_DIMISSION_ADMIN",tenantPermissionMap.optBoolean("dimission_admin"));
									}
									if(tenantPermissionMap.has("quit_only_admin")){
										boolean dimissionOperation=tenantPermissionMap.optBoolean("quit_only_admin");
										mPermissionConfig.put("quit_only_admin",dimissionOperation);
										SharedPreferencesUtil.saveData(mContext,"EXTRA_QUIT_ONLY_ADMIN"+ SharedPreferencesUtil.getLoginUserId(mContext),
												dimissionOperation);
									}
									if(tenantPermissionMap.has("createteam_permission")){
										mPermissionConfig.put("createteam_permission",tenantPermissionMap.optBoolean("createteam_permission"));
									}
									if(tenantPermissionMap.has("comment_edit")){
										long customEditTime=tenantPermissionMap.optLong("comment_edit");
										SharedPreferencesUtil.saveData(mContext,"EXTRA_COMMNET_EDIT_CUSTOM_TIME"+SharedPreferencesUtil.getLoginUserId(mContext),customEditTime);
									}

								}
								Log.i("mPermissionConfig",jsonObject.toString());
								if (null != employeeManageCallbacks) {
									for (IEmployeeManageCallback callback : employeeManageCallbacks) {
										callback.onReturnTenantPermissionMap(callbackId,mPermissionConfig);
									}
								}
							} catch (Exception je) {
								je.printStackTrace();
							}
						}
					}
				});
	}

	private void getUserList(long callbackId, String username, boolean showDimission,boolean userDb) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("pageSize", 999999);
		params.put("allUser", showDimission);
		long ts = SharedPreferencesUtil.getUserListLastUpdateTs(mContext);
		if (ts != SharedPreferencesUtil.DEFAULT_LONG_VALUE) {
			params.put("updateTime", ts);
		}
		if (!TextUtils.isEmpty(username)) {
			params.put("employee.username", username);
		}
		params.put("employee.extra", true);
		params.put("userDb", userDb);
		requestTime = System.currentTimeMillis();
		mEmployeeService.getUserList(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						if (null != employeeManageCallbacks) {
							for (IEmployeeManageCallback callback : employeeManageCallbacks) {
								callback.onGetUserListError(callbackId, username);
							}
						}
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						dealGetUserListResult(username, showDimission, callbackId, userDb, jsonObject);
					}
				});

	}

	private void dealGetUserListResult(final String username, final boolean showDimission, final long callbackId, final boolean userDb, final JSONObject jsonObject) {
		for (IEmployeeManageCallback callback : employeeManageCallbacks) {
			callback.setMessage(mContext.getString(R.string.init_localdata), callbackId);
		}

		final long time = System.currentTimeMillis();
		Log.d(TAG, "response cost: " + (time - requestTime));
		final List<String> invUserIds = new ArrayList<>();
		long timeStamp = SharedPreferencesUtil.DEFAULT_LONG_VALUE;
		String downloadUrl = "";
		boolean shouldCount = false;

		try {
			if (jsonObject.has("invUserIds")) {
				// 更新离职员工
				JSONArray jsonArray = jsonObject.getJSONArray("invUserIds");
				Type type = new TypeToken<ArrayList<String>>() {
				}.getType();
				List<String> list = new Gson().fromJson(jsonArray.toString(), type);
				if (list != null && !list.isEmpty()) {
					invUserIds.addAll(list);
				}
			}
			shouldCount = jsonObject.has("downloadDb") && jsonObject.getBoolean("downloadDb");
			downloadUrl = jsonObject.has("downloadUrl") ? jsonObject.getString("downloadUrl") : "";
			if (jsonObject.has("updateTime")) {
				timeStamp = jsonObject.getLong("updateTime");
			}
			if (userDb && TextUtils.isEmpty(downloadUrl)) {
				getUserList(callbackId, username, showDimission, false);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		File localDbFile = EteamsOrgDbHelper.getInstance().getInitDatabaseFile();
		if (userDb && !TextUtils.isEmpty(downloadUrl)
				&& (shouldCount || !localDbFile.exists())) {
			localDbFile.delete();
			final long updateTimeStamp = timeStamp;
			FileDownloader
					.getImpl()
					.create(downloadUrl + "/" + SharedPreferencesUtil.getSessionId(mContext) + "/true")
					.setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/eteams", true)
					.setListener(new DownloadListener() {
						@Override

						protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
							for (IEmployeeManageCallback callback : employeeManageCallbacks) {
								callback.setMessage(mContext.getString(R.string.init_download_progress, soFarBytes * 100 / totalBytes), callbackId);
							}
						}

						@Override
						protected void error(BaseDownloadTask task, Throwable e) {
							super.error(task, e);
							WLog.e(TAG, "download user db error: " + e.getMessage());
						}

						@Override
						protected void completed(BaseDownloadTask task) {
							long finishTime = System.currentTimeMillis();
							Log.d(TAG, "download cost: " + (finishTime - time));
							Log.d(TAG, "download file size: " + task.getTotalBytes() / 1000 + "kb");
							SharedPreferencesUtil.saveUserListLastUpdateTs(mContext, updateTimeStamp);
							SharedPreferencesUtil.saveIsBigTeam(mContext, true);
							final SQLiteDatabase database = EteamsOrgDbHelper.getInstance().getResetWritableDatabase();
							//为部门，人员，添加上下级关系表
							String linktableSql = "CREATE TABLE IF NOT EXISTS EMP_LINK( " +
									"'PID'                         NUMBER(20,0), " +
									"'CID'                         NUMBER(20,0), " +
									"'DEPTH'                       NUMBER(10,0), " +
									"'RELATION'                    VARCHAR(10), " +
									"'PATH'                        VARCHAR(600), " +
									" PRIMARY KEY ('PID', 'CID', 'RELATION'))";
							database.execSQL(linktableSql);
							//为部门，人员表，添加新的字段
							try {
								database.execSQL("ALTER TABLE DEPARTMENT ADD ATTACHMENT INT DEFAULT 0");
								database.execSQL("CREATE TABLE IF NOT EXISTS POSITION( 'ID'                          NUMBER(24,0) PRIMARY KEY NOT NULL, 'NAME'                        TEXT, 'PARENTID'                    NUMBER(24,0), 'CODE'                        VARCHAR(500), 'DESCRIPTION'                 VARCHAR(2000), 'DISPORDER'                   INTEGER, 'ATTACHMENT'                  INT DEFAULT 0, 'RANK'                        INT DEFAULT 0)");
								database.execSQL("ALTER TABLE 'EMPLOYEE' ADD PART_TIME_DEPARTMENT  VARCHAR");
							} catch (Exception e) {
							}
							convertGetUserListObservable(Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
								@Override
								public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
									//更新离职员工
									employeeService.hideEmployees(invUserIds);
									employeeService.updateBigTeamAvatar();
									ArrayList<EmployeeInfo> userInfos = employeeService.loadAllUsers(showDimission, username);
									SharedPreferencesUtil.saveData(mContext,
											"KEY_COUNT_USERS"
													+ SharedPreferencesUtil.getLoginUserId(mContext),
											userInfos != null ? userInfos.size() : 0);
									PushLocalContactsService.start(mContext);
									subscriber.onNext(userInfos);
									subscriber.onCompleted();
								}
							}), callbackId, username);
						}
					})
					.setForceReDownload(true)
					.start();
		} else {
			convertGetUserListObservable(Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
				@Override
				public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
					try {
						readGetUserListResult(jsonObject);
						//更新离职员工
						employeeService.hideEmployees(invUserIds);
						ArrayList<EmployeeInfo> userInfos = employeeService.loadAllUsers(showDimission, username);
						SharedPreferencesUtil.saveData(mContext,
								"KEY_COUNT_USERS"
										+ SharedPreferencesUtil.getLoginUserId(mContext),
								userInfos != null ? userInfos.size() : 0);
						PushLocalContactsService.start(mContext);
						subscriber.onNext(userInfos);
						subscriber.onCompleted();
					} catch (JSONException e) {
						e.printStackTrace();
						subscriber.onError(new Throwable());
					}

				}
			}), callbackId, username);
		}
	}
	/**
	 * @param detailId 查看人员名单详情
	 */
	public void operateClickDetail(long callBackId,String detailId){
		mEmployeeService.getOperateDetail(detailId)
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
						if(jsonObject!=null){
							try {
								JSONObject contentDetail=jsonObject.optJSONObject("contentDetail");
								if(contentDetail!=null){
									String detailContent=contentDetail.optString("content");
									if (null != employeeManageCallbacks) {
										for (IEmployeeManageCallback callback : employeeManageCallbacks) {
											callback.onOperateClickDetail(callBackId,detailContent);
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



	/**
	 * 解析获取用户列表
	 */
	private void readGetUserListResult(JSONObject jsonObject) throws JSONException {
		long time = System.currentTimeMillis();
		JSONObject pageObject = jsonObject.getJSONObject("page");
		JSONArray jsonArray = pageObject.getJSONArray("result");
		Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
		}.getType();
		ArrayList<EmployeeInfo> userList = new Gson().fromJson(jsonArray.toString(), type);
		if (null == userList) {
			userList = new ArrayList<EmployeeInfo>();
		}
		long dbStartTime = System.currentTimeMillis();

		LogUtil.d(TAG, "gson costs: " + (System.currentTimeMillis() - time));

		for (EmployeeInfo user : userList) {
			if (EmployeeInfo.EmployeeStatus.invited.name().equals(user.getStatus())) {
				String name = Utility.cutInactiveString(mContext, user.getName());
				user.setName(name);
				user.setUsername(name);
			}
			if (SharedPreferencesUtil.getLoginUserId(mContext).equals(user.getId())) {
				SharedPreferencesUtil.saveData(mContext,
						"KEY_LOGIN_USERNAME_STR",
						user.getUsername());
			}
		}

		insertUser(userList);
		//更新离职员工
		List<String> invUserIds = new ArrayList<>();
		if (jsonObject.has("invUserIds")) {
			JSONArray jsonArray1 = jsonObject.getJSONArray("invUserIds");
			Type type1 = new TypeToken<ArrayList<String>>() {
			}.getType();
			List<String> list = new Gson().fromJson(jsonArray1.toString(), type1);
			if (list != null && !list.isEmpty()) {
				invUserIds.addAll(list);
			}
		}
		employeeService.hideEmployees(invUserIds);
		if (!userList.isEmpty()) {
			mContext.sendBroadcast(new Intent("ACTION_USERINFO_UPDATE"));
		}

		if (!userList.isEmpty()) {
			SharedPreferencesUtil.getUserListLastUpdateTs(mContext);
		}
		LogUtil.d(TAG, "db costs: " + (System.currentTimeMillis() - dbStartTime));
		if (jsonObject.has("updateTime")) {
			long updateTime = jsonObject.getLong("updateTime");
			SharedPreferencesUtil.saveUserListLastUpdateTs(mContext, updateTime);
		}
	}

	private void convertGetUserListObservable(Observable<ArrayList<EmployeeInfo>> objectObservable, final long callBackId, final String username) {
		objectObservable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ArrayList<EmployeeInfo>>() {

					@Override
					public void onCompleted() {
						onApiFinished();
					}

					@Override
					public void onError(Throwable e) {
						if (null != employeeManageCallbacks) {
							for (IEmployeeManageCallback callback : employeeManageCallbacks) {
								callback.onGetUserListError(callBackId, username);
							}
						}
						onApiFinished();
					}

					@Override
					public void onNext(ArrayList<EmployeeInfo> object) {
						if (null != employeeManageCallbacks && null != object) {
							for (IEmployeeManageCallback callback : employeeManageCallbacks) {
								callback.onGetUserListSuccess(callBackId, username, object);
							}
						}
					}
				});
	}

	public Observable<ArrayList<EmployeeInfo>> rxGetUserList(final boolean showDimission) {
		return rxGetUserList("", showDimission);
	}

}
