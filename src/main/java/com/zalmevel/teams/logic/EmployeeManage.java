/*
 * Keeps the app's local copy of users, departments, positions, org groups and share entries in
 * step with the server, and runs the employee, attendance, invite, tenant, captcha and geocoding
 * requests. Most public methods build a parameter map or JSON body, run an EmployeeService or
 * CommonService call on the io scheduler, and hand the reply on the main thread to a private
 * deal*Result method. That method parses the JSON with Gson, writes to the DAOs fetched in the
 * constructor, and then calls every IEmployeeManageCallback in employeeManageCallbacks. Most of
 * these handlers end with onApiFinished. The rx* methods instead return Observables over local DAO
 * reads or mapped replies, and the interface overrides near the end pass straight through to the
 * DAOs. One shared instance comes from getInstance, and a listener hears a result only if it was
 * registered with regEmployeeManageListener before that reply arrived.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import com.zalmevel.teams.db.impl.IChatService;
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
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.LoadRelevanceVo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.net.APIConst;
import java.util.Collection;
import rx.functions.Func1;
import android.widget.Toast;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.event.RefreshEmployeeInfoEvent;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import org.greenrobot.eventbus.EventBus;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.db.AttendanceDao;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.model.WIFIInfo;
import com.zalmevel.teams.task.EteamsStatusService;
import com.zalmevel.teams.util.AttendanceLogger;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import com.zalmevel.teams.common.ContactsRetrieve;
import com.zalmevel.teams.model.InviteEntity;
import rx.Subscription;
import com.zalmevel.teams.model.DepartmentTree;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.SelectedUserListItem;
import com.zalmevel.teams.util.RxAsyncUtil;
import java.util.Collections;
import retrofit2.Response;
import rx.functions.Action1;
import rx.functions.Func0;
import com.zalmevel.teams.db.ChannelDao;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.PersonCountVo;
import android.content.SharedPreferences;
import android.support.annotation.WorkerThread;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.model.NominatimReGeoResult;
import com.zalmevel.teams.model.VisitCard;
import java.io.IOException;
import java.util.Comparator;
import retrofit2.Call;
import com.zalmevel.teams.model.OrdinateVo;
import com.zalmevel.teams.model.SelectPositionVo;
import com.zalmevel.teams.util.PinyinUtils;
import java.util.HashSet;

/**
 * Fetches users, shares and relevances from the server, stores them locally, and reports results
 * to every registered callback.
 *
 * Employee, attendance and tenant requests. Each public call subscribes on io and handles results
 * on the main thread. Results are persisted locally, then fanned out to every registered
 * IEmployeeManageCallback.
 *
 * Employee requests. Each public call runs its request on the io scheduler and hands the JSON to a
 * deal*Result method on the main thread. That method notifies every registered
 * IEmployeeManageCallback; most callbacks carry the caller's callBackId so a listener can tell
 * which request answered.
 *
 * 人员管理类
 *
 * Fetches department, position, role and group data from EmployeeService. Department results are
 * cached through departmentService, and results are passed to every registered callback.
 *
 * Joins the org group and subordinate network calls with the local employee, share entry and org
 * group tables. Network replies are handled on the main thread, and every registered callback is
 * told the result.
 */
public class EmployeeManage extends BaseManage implements IEmployeeService, IShareEntryService, IOrgGroupService {
	/**
	 * Log tag for the user-list timing messages, the download error and the geocoding log lines
	 * written through AttendanceLogger.
	 */
	private static final String TAG = "EmployeeManage";

	/**
	 * The values 1 to 4 line up with the literal type codes that rxLoadDataByType switches on: 1
	 * departments, 2 users, 3 org groups and 4 positions. That method compares against the
	 * literals, not these constants.
	 */
	public final static int DATA_TYPE_DEPARTMENT_LIST = 0x01;

	public final static int DATA_TYPE_USER_LIST = 0x02;

	public final static int DATA_TYPE_GROUP_LIST = 0x03;

	public final static int DATA_TYPE_POSITON_LIST = 0x04;

	/** 组织结构管理 */
	@SuppressLint("StaticFieldLeak")
	private static EmployeeManage employeeManage;
	/** The chat service that keeps the system service's conversations (WechatManage hands itself in). */
	private IChatService mSystemServiceChat;
	/**
	 * Shared state for one relevance query spread across several per-module requests. Overlapping
	 * queries use the same fields.
	 */
	private List<Relevance> mRelevanceList;
	/**
	 * Every registered callback receives every result. The callbackId passed back lets each caller
	 * pick out its own request.
	 *
	 * Iterated only from result handlers, which run on the main thread through observeOn. Every
	 * listener in the list gets every result, and callback ids let listeners pick their own.
	 *
	 * Listeners are notified in list order, always on the main thread, because every subscription
	 * observes on AndroidSchedulers.mainThread().
	 *
	 * Every result handler loops over all of these callbacks and passes the callBackId through, so
	 * each listener can filter by id.
	 *
	 * Every entry is notified in turn for each handled reply.
	 */
	private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();
	/**
	 * Scratch list shared by loadSubDeparmentIdsById and the recursive getSubDeparmentIds. The
	 * recursion appends to it, so its contents hold only until the next call clears it.
	 */
	private ArrayList<String> mSubDeparmentIds = new ArrayList<>();
	/**
	 * Holds the local employee table. The reads and writes below delegate to it unchanged, while
	 * mEmployeeService makes the network calls.
	 */
	private EmployeeDao employeeService;
	/**
	 * Retrofit interface behind the employee, attendance, tenant, invite, captcha and org group
	 * requests. Local storage goes through the DAO fields instead.
	 */
	private EmployeeService mEmployeeService;
	/**
	 * Share entry table. Every IShareEntryService override below forwards here unchanged.
	 */
	private IShareEntryService shareEntryService;
	/**
	 * Org group and group-member ref table, behind the IOrgGroupService overrides and the org
	 * group result handlers.
	 */
	private IOrgGroupService orgGroupService;
	/**
	 * Number of convertLoadRelevanceIds replies still awaited for the current relevance query.
	 * dealWithLoadRelevance sets it before sending, each reply takes one off, and the reply that
	 * brings it to 0 reports the merged list.
	 */
	private int mRequestCount;
	/**
	 * Department and position table. The department and position result handlers write to it, and
	 * the load* helpers read it.
	 */
	private IDepartmentService departmentService;
	/**
	 * Generic post service for the relevance, share, batch-share and share-edit URLs, which are
	 * built from APIConst hosts or passed in whole.
	 */
	private CommonService mCommonService;
	/**
	 * Start time of the latest getUserList request, used only for the response-cost log. A second
	 * request started before the first answers overwrites it.
	 */
	private long requestTime;

	/**
	 * Every collaborator is taken from the application context, so the shared instance never holds
	 * on to an Activity. The DAOs and the Retrofit services are fetched once here and reused by
	 * every request.
	 */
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

	/** Takes the chat service that keeps the system service's conversations, before the chats are fetched. */
	public void initSystemServiceChat(IChatService chatService) {
		mSystemServiceChat = chatService;
	}

	/**
	 * Double-checked creation: the first test skips the lock in the common case, and the second
	 * test inside the lock stops two threads that both saw null from each building an instance.
	 * isNeedReSetup, from BaseManage, can also force a new instance, which starts with an empty
	 * listener list.
	 */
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

	/**
	 * Null is ignored. The list accepts duplicates, so a listener added twice receives every
	 * result twice.
	 */
	public void regEmployeeManageListener(IEmployeeManageCallback listener) {
		if (listener == null) {
			return;
		}
		employeeManageCallbacks.add(listener);
	}

	/**
	 * ArrayList.remove drops only the first matching entry, so a listener added twice has to be
	 * removed twice.
	 */
	public void unRegEmployeeManageListener(IEmployeeManageCallback listener) {
		if (listener == null) {
			return;
		}
		employeeManageCallbacks.remove(listener);
	}

	public void getUserList(long callbackId) {
		// Whole list, resigned users included, with no name filter. The private overload starts it
		// on the database-download path.
		getUserList(callbackId, null, true);
	}

	public void getUserList(long callbackId, String username,boolean showDimission){
		// Sets userDb to true, so the server may answer with a downloadable database file instead
		// of JSON rows.
		getUserList(callbackId, username, showDimission, true);
	}

	public void querySystemPermissionConfig(long callbackId){
		// Reads the tenant's permission flags, keeps some of them in shared preferences, and hands
		// the collected map to onReturnTenantPermissionMap. Request errors are only printed, and
		// this method never calls onApiFinished.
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
								// Keys absent from tenantPermissionMap are left out of the map
								// rather than set to false, so a listener has to treat a missing
								// key separately from false.
								if(jsonObject.has("tenantPermissionMap")){
									JSONObject tenantPermissionMap=jsonObject.optJSONObject("tenantPermissionMap");
									// optJSONObject gives null for a value that is not an object.
									// The has call then throws, and the catch below skips the
									// callbacks.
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
										// The map receives the negation of dimission_admin, while
										// KEY_DIMISSION_ADMIN keeps the value as the server sent
										// it. For example, a server value of true puts false in
										// the map and saves true.
										mPermissionConfig.put("dimission_admin",!tenantPermissionMap.optBoolean("dimission_admin"));
										SharedPreferencesUtil.saveData(mContext,"KEY_DIMISSION_ADMIN",tenantPermissionMap.optBoolean("dimission_admin"));
									}
									if(tenantPermissionMap.has("quit_only_admin")){
										// The quit setting is saved under a key that ends with the
										// login user id, so each account on the device keeps its
										// own value.
										boolean dimissionOperation=tenantPermissionMap.optBoolean("quit_only_admin");
										mPermissionConfig.put("quit_only_admin",dimissionOperation);
										SharedPreferencesUtil.saveData(mContext,"EXTRA_QUIT_ONLY_ADMIN"+ SharedPreferencesUtil.getLoginUserId(mContext),
												dimissionOperation);
									}
									if(tenantPermissionMap.has("createteam_permission")){
										mPermissionConfig.put("createteam_permission",tenantPermissionMap.optBoolean("createteam_permission"));
									}
									if(tenantPermissionMap.has("comment_edit")){
										// comment_edit is saved as a long for the login user and
										// is never put into the map passed to listeners.
										long customEditTime=tenantPermissionMap.optLong("comment_edit");
										SharedPreferencesUtil.saveData(mContext,"EXTRA_COMMNET_EDIT_CUSTOM_TIME"+SharedPreferencesUtil.getLoginUserId(mContext),customEditTime);
									}

								}
								Log.i("mPermissionConfig",jsonObject.toString());
								// Callbacks run even when tenantPermissionMap is absent, and then
								// receive an empty map.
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

	/**
	 * Requests the whole user list, or only the changes since the saved update time. With userDb
	 * true the server may offer a prebuilt database file; dealGetUserListResult repeats the
	 * request with userDb false when no file is offered.
	 */
	private void getUserList(long callbackId, String username, boolean showDimission,boolean userDb) {
		Map<String, Object> params = new HashMap<String, Object>();

		// One page large enough to bring back every user in a single reply.
		params.put("pageSize", 999999);
		params.put("allUser", showDimission);
		// With a saved timestamp the request becomes incremental and asks only for users changed
		// after it. With none, the full list is requested.
		long ts = SharedPreferencesUtil.getUserListLastUpdateTs(mContext);
		if (ts != SharedPreferencesUtil.DEFAULT_LONG_VALUE) {
			params.put("updateTime", ts);
		}
		if (!TextUtils.isEmpty(username)) {
			params.put("employee.username", username);
		}
		params.put("employee.extra", true);
		params.put("userDb", userDb);
		// Recorded for the response-cost log written when the reply reaches dealGetUserListResult.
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
						// A request failure reaches onGetUserListError together with the name
						// filter. onApiFinished is not called on this path.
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

	/**
	 * Chooses one of three paths: repeating the request without userDb when no download URL came
	 * back, downloading a full database file, or writing the JSON rows of this reply. The last two
	 * end in convertGetUserListObservable, which reports to the listeners.
	 */
	private void dealGetUserListResult(final String username, final boolean showDimission, final long callbackId, final boolean userDb, final JSONObject jsonObject) {
		for (IEmployeeManageCallback callback : employeeManageCallbacks) {
			// Listeners first receive the text for initialising local data, tagged with
			// callbackId, before any parsing.
			callback.setMessage(mContext.getString(R.string.init_localdata), callbackId);
		}

		final long time = System.currentTimeMillis();
		Log.d(TAG, "response cost: " + (time - requestTime));
		// Ids of users to hide. They are read here so that both the download path and the JSON
		// path can apply them.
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
			// downloadDb true forces a new download even when a local database file already
			// exists.
			shouldCount = jsonObject.has("downloadDb") && jsonObject.getBoolean("downloadDb");
			downloadUrl = jsonObject.has("downloadUrl") ? jsonObject.getString("downloadUrl") : "";
			if (jsonObject.has("updateTime")) {
				timeStamp = jsonObject.getLong("updateTime");
			}
			// No download URL on a userDb request: the same request goes out again with userDb
			// false to get JSON rows. The return skips the rest, and the second reply comes back
			// here with userDb false, so this branch cannot repeat.
			if (userDb && TextUtils.isEmpty(downloadUrl)) {
				getUserList(callbackId, username, showDimission, false);
				return;
			}
		} catch (Exception e) {
			// A malformed field leaves downloadUrl as "", so the JSON path below is taken for this
			// reply.
			e.printStackTrace();
		}
		// Path of the organisation database file. The download below replaces it, and its parent
		// folder is the download target.
		File localDbFile = EteamsOrgDbHelper.getInstance().getInitDatabaseFile();
		// Downloads when the server offers a file and either asks for a fresh one or no file is
		// stored yet. In every other case the else branch parses JSON rows from this reply.
		if (userDb && !TextUtils.isEmpty(downloadUrl)
				&& (shouldCount || !localDbFile.exists())) {
			// The old file is removed before the download starts.
			localDbFile.delete();
			final long updateTimeStamp = timeStamp;
			FileDownloader
					.getImpl()
					.create(downloadUrl + "/" + SharedPreferencesUtil.getSessionId(mContext) + "/true")
					.setPath(localDbFile.getParent(), true)
					.setListener(new DownloadListener() {
						@Override

						protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
							for (IEmployeeManageCallback callback : employeeManageCallbacks) {
								// Percentage from bytes so far, in integer arithmetic: 250 of 1000
								// bytes gives 25.
								callback.setMessage(mContext.getString(R.string.init_download_progress, soFarBytes * 100 / totalBytes), callbackId);
							}
						}

						@Override
						protected void error(BaseDownloadTask task, Throwable e) {
							// A failed download is only logged. Listeners are not called from this
							// path.
							super.error(task, e);
							WLog.e(TAG, "download user db error: " + e.getMessage());
						}

						@Override
						protected void completed(BaseDownloadTask task) {
							long finishTime = System.currentTimeMillis();
							Log.d(TAG, "download cost: " + (finishTime - time));
							Log.d(TAG, "download file size: " + task.getTotalBytes() / 1000 + "kb");
							// The update time and the big-team flag are saved only once the file
							// is complete, so a failed download leaves the saved timestamp
							// unchanged.
							SharedPreferencesUtil.saveUserListLastUpdateTs(mContext, updateTimeStamp);
							SharedPreferencesUtil.saveIsBigTeam(mContext, true);
							// A writable handle on the downloaded file, which the schema steps
							// below alter before any user is read.
							final SQLiteDatabase database = EteamsOrgDbHelper.getInstance().getResetWritableDatabase();
							//为部门，人员，添加上下级关系表
							String linktableSql = "CREATE TABLE IF NOT EXISTS EMP_LINK( " +
									"'PID'                         NUMBER(20,0), " +
									"'CID'                         NUMBER(20,0), " +
									"'DEPTH'                       NUMBER(10,0), " +
									"'RELATION'                    VARCHAR(10), " +
									"'PATH'                        VARCHAR(600), " +
									" PRIMARY KEY ('PID', 'CID', 'RELATION'))";
							// EMP_LINK holds parent and child links with depth, relation and path,
							// keyed by PID, CID and RELATION. IF NOT EXISTS lets the statement run
							// on every download without error.
							database.execSQL(linktableSql);
							//为部门，人员表，添加新的字段
							try {
								// SQLite rejects adding a column that already exists, so these
								// statements sit in a catch that ignores the error. A throw on the
								// first statement skips the two after it.
								database.execSQL("ALTER TABLE DEPARTMENT ADD ATTACHMENT INT DEFAULT 0");
								database.execSQL("CREATE TABLE IF NOT EXISTS POSITION( 'ID'                          NUMBER(24,0) PRIMARY KEY NOT NULL, 'NAME'                        TEXT, 'PARENTID'                    NUMBER(24,0), 'CODE'                        VARCHAR(500), 'DESCRIPTION'                 VARCHAR(2000), 'DISPORDER'                   INTEGER, 'ATTACHMENT'                  INT DEFAULT 0, 'RANK'                        INT DEFAULT 0)");
								database.execSQL("ALTER TABLE 'EMPLOYEE' ADD PART_TIME_DEPARTMENT  VARCHAR");
							} catch (Exception e) {
							}
							// The hide, avatar update and user read run inside this observable,
							// which convertGetUserListObservable subscribes on the io scheduler.
							convertGetUserListObservable(Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
								@Override
								public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
									//更新离职员工
									employeeService.hideEmployees(invUserIds);
									// updateBigTeamAvatar runs only on this download path, never
									// on the JSON path below.
									employeeService.updateBigTeamAvatar();
									ArrayList<EmployeeInfo> userInfos = employeeService.loadAllUsers(showDimission, username);
									SharedPreferencesUtil.saveData(mContext,
											"KEY_COUNT_USERS"
													+ SharedPreferencesUtil.getLoginUserId(mContext),
											userInfos != null ? userInfos.size() : 0);
									// The local contacts push starts only after the user table is
									// filled.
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
			// JSON path: readGetUserListResult writes the rows of this reply on an io thread, then
			// the stored list is read back with the same filters.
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
						// A parse failure becomes a bare Throwable, and the listeners then receive
						// onGetUserListError.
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
		// Fetches one detail record and passes its content string to onOperateClickDetail. A reply
		// without contentDetail fires nothing, request errors are only printed, and onApiFinished
		// is never called.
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
		// Parses page.result, trims the names of invited users, stores the rows, hides resigned
		// ids and saves the reply's update time. Both user-list paths call it on an io thread.
		long time = System.currentTimeMillis();
		// page and result are required. A missing key throws JSONException to the caller.
		JSONObject pageObject = jsonObject.getJSONObject("page");
		JSONArray jsonArray = pageObject.getJSONArray("result");
		Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
		}.getType();
		ArrayList<EmployeeInfo> userList = new Gson().fromJson(jsonArray.toString(), type);
		// Gson gives null for a JSON null array, so an empty list takes its place and the steps
		// below still run.
		if (null == userList) {
			userList = new ArrayList<EmployeeInfo>();
		}
		long dbStartTime = System.currentTimeMillis();

		LogUtil.d(TAG, "gson costs: " + (System.currentTimeMillis() - time));

		for (EmployeeInfo user : userList) {
			// Invited users get their name trimmed by cutInactiveString, and the username is
			// overwritten with the same trimmed value.
			if (EmployeeInfo.EmployeeStatus.invited.name().equals(user.getStatus())) {
				String name = Utility.cutInactiveString(mContext, user.getName());
				user.setName(name);
				user.setUsername(name);
			}
			// The login user id is compared on the left, so a user with a null id does not throw
			// here.
			if (SharedPreferencesUtil.getLoginUserId(mContext).equals(user.getId())) {
				SharedPreferencesUtil.saveData(mContext,
						"KEY_LOGIN_USERNAME_STR",
						user.getUsername());
			}
		}

		// Rows are inserted before the hide step, so a user both returned in the page and listed
		// in invUserIds ends up hidden.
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
		// The broadcast goes out only when at least one row came back, so an empty incremental
		// reply stays silent.
		if (!userList.isEmpty()) {
			mContext.sendBroadcast(new Intent("ACTION_USERINFO_UPDATE"));
		}

		if (!userList.isEmpty()) {
			SharedPreferencesUtil.getUserListLastUpdateTs(mContext);
		}
		LogUtil.d(TAG, "db costs: " + (System.currentTimeMillis() - dbStartTime));
		// Saving the server's timestamp makes the next request incremental from this point.
		if (jsonObject.has("updateTime")) {
			long updateTime = jsonObject.getLong("updateTime");
			SharedPreferencesUtil.saveUserListLastUpdateTs(mContext, updateTime);
		}
	}

	/**
	 * Runs the given database work on io and reports on the main thread. onNext gives
	 * onGetUserListSuccess, onError gives onGetUserListError, and both completion and error end
	 * with onApiFinished.
	 */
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
						// A null list is not reported, but onCompleted still sends onApiFinished.
						if (null != employeeManageCallbacks && null != object) {
							for (IEmployeeManageCallback callback : employeeManageCallbacks) {
								callback.onGetUserListSuccess(callBackId, username, object);
							}
						}
					}
				});
	}

	public Observable<ArrayList<EmployeeInfo>> rxGetUserList(final boolean showDimission) {
		// An empty keyword means no name filter, both online and offline.
		return rxGetUserList("", showDimission);
	}

    /**
     * Loads users from the server into the local store, then returns them from the store. With no
     * network, it answers from the local store only.
     */
    public Observable<ArrayList<EmployeeInfo>> rxGetUserList(String keyword, boolean isContainResigned) {
        // Checked once at call time, so a connection lost after this point still goes to the
        // server and surfaces as an error.
        boolean netany = Utility.isNetworkConnected(mContext);
        if (!netany) {
            return rxLoadUserList(keyword, isContainResigned);
        }

        Map<String, Object> params = new HashMap<>();

        // One very large page, so the whole user list comes back in a single response.
        int pageSize = 999999;
        params.put("pageSize", pageSize);
        params.put("allUser", isContainResigned);

        // The update time is sent only when one was saved before. With no saved value the full
        // list is requested.
        long ts = SharedPreferencesUtil.getUserListLastUpdateTs(mContext);
        if (ts != SharedPreferencesUtil.DEFAULT_LONG_VALUE) {
            params.put("updateTime", ts);
        }

        if (!TextUtils.isEmpty(keyword)) {
            params.put("employee.username", keyword);
        }
        params.put("employee.extra", true);

        // Taken before subscription, so the logged cost also covers the time waiting for the io
        // scheduler.
        final long requestTime = System.currentTimeMillis();
        Observable<JSONObject> rxObservable = mEmployeeService.getUserList(params);
        // subscribeOn applies to the whole chain, so the parsing and database reads in map run on
        // an io thread. Only the result is delivered on the main thread.
        return rxObservable.subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, ArrayList<EmployeeInfo>>() {
                    @Override
                    public ArrayList<EmployeeInfo> call(JSONObject response) {
                        long time = System.currentTimeMillis();
                        LogUtil.d(TAG, "response costs: " + (time - requestTime));
                        // A malformed response is only logged. The list below is still read from
                        // the local store, so callers get whatever is cached.
                        try {
                            readGetUserListResult(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The same keyword and resigned filter are applied to the local query, so
                        // offline and online calls return the same shape of result.
                        ArrayList<EmployeeInfo> employeeInfos = employeeService.loadAllUsers(isContainResigned, keyword);
                        // Stored per login user, so switching accounts does not mix counts.
                        SharedPreferencesUtil.saveData(mContext, "KEY_COUNT_USERS" + SharedPreferencesUtil.getLoginUserId(mContext), employeeInfos.size());
                        LogUtil.d(TAG, "resolve all costs: " + (System.currentTimeMillis() - time));
                        return employeeInfos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<EmployeeInfo>> rxLoadUserList(final boolean isContainResigned) {
        // An empty keyword loads every stored user that passes the resigned filter.
        return rxLoadUserList("", isContainResigned);
    }

    /**
     * Reads only the local store. The query runs on io and the list arrives on the main thread,
     * with a query exception sent to onError.
     */
    public Observable<ArrayList<EmployeeInfo>> rxLoadUserList(final String keyword, final boolean isContainResigned) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
                // onCompleted is called after onError as well as after onNext.
                try {
                    subscriber.onNext(employeeService.loadAllUsers(isContainResigned, keyword));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads stored users whose ids are in ids. There is no network call, and onCompleted follows
     * onError as in rxLoadUserList.
     */
    public Observable<ArrayList<EmployeeInfo>> rxLoadUserByIds(final Collection<String> ids) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadUserByIds(ids));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads users through loadUsersByPartDeparment for one department id, from the local store
     * only.
     */
    public Observable<ArrayList<EmployeeInfo>> rxLoadUserByPartDeparent(final String deparmentId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadUsersByPartDeparment(deparmentId));
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches one page of a department's members, stores them and their departments, and reports
     * the page through onGetUserListByDepartmentSuccess with the keyword.
     */
    public void getUserListByDepartment(
            final long callbackId,final String departmentId, boolean containsSub, int pageno, int
            pagesize, boolean allUser, final String keyword) {
        // With no department id, no request is made and no callback fires. Only onApiFinished
        // runs.
        if(TextUtils.isEmpty(departmentId)){
            onApiFinished();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Paging values are sent as strings here, unlike the integer page size in rxGetUserList.
        params.put("pageSize", String.valueOf(pagesize));
        params.put("pageNo", String.valueOf(pageno));
        params.put("isContainsSub", containsSub);/*是否包含编制子组织下的人员*/
        params.put("isContainsOtherDept", true);/*是否包含组织关系分配到其他部门的人员*/
        params.put("employee.department", departmentId);
        params.put("isAll", allUser);
        if (!TextUtils.isEmpty(keyword)) {
            params.put("employee.username", keyword);
        }
        mEmployeeService.getUserListByDepartment(params).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers .mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            // A network error is only printed. No callback and no onApiFinished run on this path.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetUserListByDepartmentResult(keyword, callbackId, jsonObject);
            }
        });
    }

    private void dealGetUserListByDepartmentResult(String keyword, long callbackId, JSONObject obj){
        if (obj != null) {
            try {
                // Returning here skips both the callbacks and the onApiFinished call at the end.
                if (isApiHasActionMessage("", obj)) {
                    return;
                }

                ArrayList<EmployeeInfo> list = null;
                // page.result must be present. A missing key throws, the catch skips the
                // callbacks, and onApiFinished still runs.
                JSONArray array = obj.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                }.getType();
                list = new Gson().fromJson(array.toString(), type);
                for (EmployeeInfo employeeInfo : list) {
                    // Invited users get their name trimmed by cutInactiveString, and the username
                    // is overwritten with the same trimmed value.
                    if (EmployeeInfo.EmployeeStatus.invited.name().equals(employeeInfo.getStatus())) {
                        String name = employeeInfo.getName();
                        name = Utility.cutInactiveString(mContext, name);
                        employeeInfo.setName(name);
                        employeeInfo.setUsername(name);
                    }
                }
                // Users are stored before their departments. Departments come only from employees
                // that carry one.
                insertUser(list);

                ArrayList<Department> mNewDepartments = new ArrayList<Department>();

                for (EmployeeInfo employee : list) {
                    if (employee.getDepartment() != null) {
                        mNewDepartments.add(employee.getDepartment());
                    }
                    // When the login user appears in the page, their username is cached.
                    if (SharedPreferencesUtil.getLoginUserId(mContext).equals(employee.getId())) {
                        SharedPreferencesUtil.saveData(mContext, "KEY_LOGIN_USERNAME_STR", employee.getUsername());
                    }
                }

                // Each employee's embedded department is written to the department table in one
                // call, after the users.
                departmentService.insertDepartment(mNewDepartments);

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetUserListByDepartmentSuccess(callbackId, list, keyword);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * Org-group counterpart of getUserListByDepartment: one page of the group's members, stored
     * together with member refs and reported through onGetUserListByOrgGroupSuccess.
     */
    public void getUserListByOrgGroup(final long callbackId, final String groupId, boolean
            containsSub,
                                           int pageno, int
            pagesize, boolean allUser, final String keyword) {
        if (TextUtils.isEmpty(groupId)) {
            onApiFinished();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", String.valueOf(pagesize));
        params.put("pageNo", String.valueOf(pageno));
        params.put("isContainsSub", containsSub);
        // Without allUser, only members with status "normal" are requested.
        if (!allUser) {
            params.put("employee.status", "normal");
        }
        // The keyword is never sent for org groups. It is only passed back to the callbacks.
        params.put("groupId", groupId);

        mEmployeeService.getUserListByOrgGroup(params).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetUserListByOrgGroupResult(groupId, keyword, callbackId, jsonObject);
            }
        });
    }

    /**
     * Refs are rebuilt from each reply, so when a group is read in several pages the stored refs
     * match the last page handled.
     */
    private void dealGetUserListByOrgGroupResult(String groupId, String keyword, long callbackId, JSONObject obj){
        if (obj != null) {
            try {
                if (isApiHasActionMessage("", obj)) {
                    return;
                }

                ArrayList<EmployeeInfo> list = null;
                JSONArray array = obj.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                }.getType();
                list = new Gson().fromJson(array.toString(), type);
                for (EmployeeInfo employeeInfo : list) {
                    if (EmployeeInfo.EmployeeStatus.invited.name().equals(employeeInfo.getStatus())) {
                        String name = employeeInfo.getName();
                        name = Utility.cutInactiveString(mContext, name);
                        employeeInfo.setName(name);
                        employeeInfo.setUsername(name);
                    }
                }
                // The group's old member refs are removed before this response's members are
                // inserted, so the stored refs for groupId match this response.
                deleteOrgGroupRefs(groupId);
                insertUser(list);
                for (int i = 0; i < list.size(); i++) {
                    // One ref per member, made of the group id, the user id and the username.
                    insertOrgGroupRef(groupId, list.get(i).getId(), list.get(i).getUsername());
                }

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetUserListByOrgGroupSuccess(callbackId, list, keyword);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public EmployeeInfo getLoginUser()
    {
        // Local lookup only; no request is made.
        return loadUser(getLoginUserId());
    }

    /**
     * Returns false without any request when neither all nor any id list is given. Each id list is
     * sent comma-joined, for example "a,b,c".
     */
    public Observable<Boolean> addShareEntry(final com.zalmevel.teams.model.Module module, String entityIds, List<String> sids, List<String> gids, List<String> dids,
                                  boolean all) {
        BatchShareParam param = new BatchShareParam();
        // This overload always sends the sharer type.
        param.setShareType(ShareEntry.ShareType.sharer.name());
        // BatchShareParam goes through Gson below, so its field names become the JSON keys of the
        // request.
        param.setModule(module.getName());
        param.setEntityIds(entityIds);
        boolean hasShare = false;
        if (all) {
            hasShare = true;
            // Choosing all only sets the entry type. Id lists given alongside it are still sent.
            param.setEntryType(com.zalmevel.teams.model.Module.all.getName());
        }
        if (sids != null && !sids.isEmpty()) {
            hasShare = true;
            param.setSids(TextUtils.join(",", sids));
        }
        if (gids != null && !gids.isEmpty()) {
            hasShare = true;
            param.setGroupIds(TextUtils.join(",", gids));
        }
        if (dids != null && !dids.isEmpty()) {
            hasShare = true;
            param.setDepartmentIds(TextUtils.join(",", dids));
        }

        if (!hasShare) {
            return Observable.just(false);
        }

        JSONObject params;
        try {
            // The parameter object goes through Gson into a JSONObject. If that conversion fails,
            // false is returned without a request.
            params = new JSONObject(GsonUtil.toJson(param));
        } catch (JSONException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
        // Any reply maps to true. Only a transport error reaches the subscriber, through onError.
        return mCommonService.post(APIConst.getBatchShareUrl(module), params)
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shares one entity with users given as a comma-joined sid list. The result arrives through
     * the callbacks, not a return value.
     */
    public void addShareEntry(String mEntityId, com.zalmevel.teams.model.Module module,
                              ArrayList<String> addUserIdArray, ShareEntry.ShareType shareType) {
        // Ids are comma-joined, so ["a","b"] becomes "a,b" and an empty list becomes "".
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sids", TextUtils.join(",", addUserIdArray));
        data.put("entityIds", mEntityId);
        data.put("module", module.name());
        data.put("shareType", shareType.name());

        String url = null;
        // Customer shares go to the crmapp path. Every other module uses the app path.
        if (module == com.zalmevel.teams.model.Module.customer) {
            url = "crmapp" + "/" + "share/addUser.json";
        } else {
            url = "app" + "/" + "share/addUser.json";
        }
        addShareEntry(url, data);
    }

    private void addShareEntry(String url, Map<String, Object> data) {
        // The cleaned map is posted to the relative URL chosen by the caller. Request errors are
        // only printed, and onApiFinished is not called for them.
        filterNullValue(data);

        mEmployeeService.addShareEntry(url, data).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers
                        .mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealAddShareEntryResult(jsonObject);
            }
        });
    }

    /**
     * Success means the server returned at least one share entry. An empty list, or a null
     * response, reports failure.
     */
    private void dealAddShareEntryResult(JSONObject response){
        if (response != null) {
            try {
                // A missing shareEntrys key throws. The catch then skips both callbacks and the
                // insert, and onApiFinished still runs.
                JSONArray array = response.getJSONArray("shareEntrys");
                Type type = new TypeToken<ArrayList<ShareEntry>>() {
                }.getType();
                ArrayList<ShareEntry> results = new Gson().fromJson(array.toString(), type);
                if (results != null && results.size() > 0) {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onShareSuccess();
                        }
                    }
                } else {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onShareFaile();
                        }
                    }
                }
                // Runs on both the success and the failure branch, so an empty result list is also
                // passed to insertShareEntry.
                insertShareEntry(results);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            if (employeeManageCallbacks != null) {
                for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                    callback.onShareFaile();
                }
            }
        }
        // Runs on every path, including a parse failure.
        onApiFinished();
    }

    public void queryRelateMainlines(final long callBackId, String objectId, com.zalmevel.teams
            .model.Module module) {
        // Asks which mainlines the object is linked to and reports them through
        // onQueryRelateMainlinesNewSuccess. Request errors are only printed and onApiFinished is
        // never called.
        JSONObject body = new JSONObject();
        try {
            body.put("objectId", objectId);
            // The enum itself is put into the body, and org.json writes it as a string when the
            // body is serialised.
            body.put("module",module);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Always posted to the mainline host, whatever module the object belongs to.
        mCommonService.post(APIConst.getCommonHost(com.zalmevel.teams.model.Module.mainline) +
                "common/relevance/app/loadMainlineRelevances.common", body).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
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
                    // Without "data" no callback fires. Absent or empty mainlines give callbacks
                    // an empty list, not null.
                    if (null != response && response.has("data")) {
                        Gson gson = new Gson();
                        JSONObject dataObj = response.optJSONObject("data");
                        // dataObj is used without a null check. A data value that is not an object
                        // throws, and the catch drops the reply with no callback.
                        JSONArray arrayObj = dataObj.optJSONArray("mainlines");
                        ArrayList<Mainline> mainlines = new ArrayList<>();
                        if (null != arrayObj && arrayObj.length() > 0) {
                            Type type = new TypeToken<ArrayList<Mainline>>() {
                            }.getType();
                            mainlines = gson.fromJson(arrayObj.toString(), type);
                        }
                        if (employeeManageCallbacks != null) {
                            for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                                callback.onQueryRelateMainlinesNewSuccess(callBackId, mainlines);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void queryRelevance(final long callbackId, String entityId, com.zalmevel.teams.model
            .Module module) {

        // First of two steps. loadModuleRelevances lists the linked objects, then
        // dealWithLoadRelevance asks each module's convert endpoint to turn them into Relevance
        // rows.
        JSONObject body = new JSONObject();
        try {
            body.put("objectId", entityId);
            body.put("module",module);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Unlike the mainline query, the host comes from the module of the queried object.
        mCommonService.post(APIConst.getCommonHost(module) +
                "common/relevance/app/loadModuleRelevances.common", body).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject response) {
                dealWithLoadRelevance(callbackId, response);
            }
        });
    }

    /**
     * Groups the linked objects by target module, counts the non-empty groups into mRequestCount,
     * then sends one convert request per group. The reply that brings the count to 0 reports the
     * merged mRelevanceList.
     */
    private void dealWithLoadRelevance(long callbackId, JSONObject obj) {
        if (obj != null) {
            try {
                // An action message, or a response with no "data" key, ends processing with no
                // callback. This method never calls onApiFinished.
                if(isApiHasActionMessage("", obj))
                {
                    return;
                }
                if (obj.has("data")) {
                    JSONObject dataObj = obj.optJSONObject("data");
                    if (dataObj != null && dataObj.has("relevances")) {
                        JSONArray arrayObj = dataObj.optJSONArray("relevances");
                        Type type = new TypeToken<ArrayList<LoadRelevanceVo>>() {
                        }.getType();
                        ArrayList<LoadRelevanceVo> relevances = new Gson().fromJson(arrayObj.toString()
                                , type);
                        // An empty relevances array fires no callback at all. The empty-list
                        // callback below runs only when data is null or has no "relevances" key.
                        if (relevances != null && relevances.size() > 0) {
                            // Eight buckets, each later sent to its own module host.
                            ArrayList<LoadRelevanceVo> crmRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> hrRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> taskRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> docRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> workflowRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> workreportRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> emailRelevances = new ArrayList<>();
                            ArrayList<LoadRelevanceVo> formRelevances = new ArrayList<>();
                            // The first matching predicate wins, so the order of these checks
                            // decides the group of a module that matches more than one. Any
                            // non-null target module that matches none of them falls into the work
                            // report group.
                            for (int i = 0; i < relevances.size(); i++) {
                                LoadRelevanceVo vo = relevances.get(i);
                                // Entries with no target module are dropped silently and take no
                                // part in the count.
                                if (vo == null || vo.getTargetModule()==null) {
                                    continue;
                                }
                                if (Utility.isCrmModule(vo.getTargetModule())) {
                                    crmRelevances.add(vo);
                                } else if (Utility.isDocModule(vo.getTargetModule())) {
                                    docRelevances.add(vo);
                                } else if (Utility.isFlowModule(vo.getTargetModule())) {
                                    workflowRelevances.add(vo);
                                } else if (Utility.isHrModule(vo.getTargetModule())) {
                                    hrRelevances.add(vo);
                                } else if (Utility.isProjectModule(vo.getTargetModule())) {
                                    taskRelevances.add(vo);
                                } else if (Utility.isSms(vo.getTargetModule())) {
                                    emailRelevances.add(vo);
                                } else if(Utility.isFormsModule(vo.getTargetModule())){
                                    formRelevances.add(vo);
                                }
                                else {
                                    workreportRelevances.add(vo);
                                }
                            }
                            // mRelevanceList and mRequestCount are instance fields, so every
                            // relevance response resets them here. The count is fully set before
                            // the first convertLoadRelevanceIds call below, so it always equals
                            // the number of non-empty groups, from 0 to 8.
                            mRelevanceList = new ArrayList<>();
                            mRequestCount = 0;
                            if (crmRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (hrRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (emailRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (workreportRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (workflowRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (docRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (taskRelevances.size() > 0) {
                                mRequestCount += 1;
                            }
                            if (formRelevances.size() > 0) {
                                mRequestCount += 1;
                            }

                            // The calls run in a different order from the counting above, but both
                            // cover the same eight groups. A group is requested only if it was
                            // counted. For example, 2 CRM and 1 doc entries give a count of 2 and
                            // two calls.
                            if (crmRelevances.size() > 0) {
                                // CRM entries are sent to the customer module's host.
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.customer,
                                        crmRelevances, callbackId);
                            }
                            if (hrRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.hr,
                                        hrRelevances, callbackId);
                            }
                            if (taskRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.task,
                                        taskRelevances, callbackId);
                            }
                            if (docRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.document,
                                        docRelevances, callbackId);
                            }
                            if (workflowRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.workflow,
                                        workflowRelevances, callbackId);
                            }
                            if (workreportRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.workreport,
                                        workreportRelevances, callbackId);
                            }
                            if (emailRelevances.size() > 0) {
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.email,
                                        emailRelevances, callbackId);
                            }
                            if (formRelevances.size() > 0) {
                                // Form entries are sent to the biaoge module's host.
                                convertLoadRelevanceIds(com.zalmevel.teams.model.Module.biaoge, formRelevances, callbackId);
                            }
                        }
                    } else {
                        if (employeeManageCallbacks != null) {
                            for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                                callback.onQueryRelevanceNewSuccess(callbackId, new
                                        ArrayList<Relevance>());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 将关联对象转换为Relevance，结果追加到mRelevanceList
     *
     * @param module    模块，用于获取请求地址
     */
    private void convertLoadRelevanceIds(final Module module, ArrayList<LoadRelevanceVo> refIdList, final long callBackId) {
        // An empty list returns before the count is taken down. dealWithLoadRelevance calls this
        // only for groups it counted as non-empty, so the count and the replies stay matched.
        if (refIdList == null || refIdList.size() == 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            Gson gson = new Gson();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < refIdList.size(); i++) {
                LoadRelevanceVo Vo = refIdList.get(i);
                // Each VO goes through Gson into a JSONObject, so the server receives its
                // serialised fields.
                JSONObject vodata = new JSONObject(gson.toJson(Vo));
                jsonArray.put(vodata);
            }
            data.put("relevances", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCommonService.post(APIConst.getCommonHost(module)
                        + "common/relevance/app/convertRelevances.common", data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request counts as one that answered nothing, so the last one
                        // still ends the wait below.
                        onNext(null);
                    }

                    @Override
                    public void onNext(final JSONObject jsresult) {
                        // Every reply is handled on the main thread, so the decrement and the list
                        // append of different replies never run at the same time.
                        mRequestCount = mRequestCount - 1;
                        try {
                            // No answer or an action message adds nothing, but still counts.
                            if (jsresult != null && !isApiHasActionMessage("", jsresult)
                                    && jsresult.has("data")) {
                                JSONArray jsonArray = jsresult.optJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    Type type = new TypeToken<ArrayList<Relevance>>() {
                                    }
                                            .getType();
                                    Gson gson = new Gson();
                                    ArrayList<Relevance> _result = gson.fromJson(
                                            jsonArray.toString(), type);
                                    if (_result != null && _result.size() > 0) {
                                        // 将请求后的Relevance集合 添加到原集合
                                        mRelevanceList.addAll(_result);
                                    }
                                }
                            }

                            // 所有接口都请求结束后回调
                            if (mRequestCount == 0 && employeeManageCallbacks != null) {
                                for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                                    // The shared list itself is passed, not a copy. A later query
                                    // replaces the field with a new list, so this reference stays
                                    // as handed out.
                                    employeeManageCallback.onQueryRelevanceNewSuccess(callBackId, mRelevanceList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void queryShareAndPart(final long id, String targetId,
                                  Module targetModule, String objectId, Module objectModule) {
        // Loads who an object is shared with or who takes part in it. An empty or missing data
        // array fires no callback, request errors are only printed, and onApiFinished is never
        // called.
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("id", targetId);
            requestData.put("module", targetModule);
            // objectId and objectModule are added only when given.
            if (!TextUtils.isEmpty(objectId)) {
                requestData.put("objectId", objectId);
            }
            if (objectModule != null) {
                requestData.put("objectModule", objectModule);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mCommonService.post(APIConst.getCommonHost(targetModule)
                + "common/share/app/show.common", requestData)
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
                        dealQuerySharePartResult(id, jsonObject);

                    }
                });
    }

    private void dealQuerySharePartResult(final long id, JSONObject jsonObject) {
        ArrayList<ShareEntry> shareAndPartList = null;
        try {
            if (null != jsonObject && jsonObject.has("data")) {
                Log.i("QuerySharePart", jsonObject.toString());
                JSONArray jsonArray = jsonObject.optJSONArray("data");

                if (jsonArray != null && jsonArray.length() > 0) {
                    Type type = new TypeToken<ArrayList<ShareEntry>>() {
                    }.getType();
                    Gson gson = new Gson();
                    shareAndPartList = gson.fromJson(jsonArray.toString(), type);

                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                            employeeManageCallback.onQueryShareAndPartSuccess(id, shareAndPartList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a share change stored for later (SyncDataService) again, to its own url with its
     * own parameters.
     */
    public void modifyShareEntry(String url, final Map<String, Object> params) {
        mCommonService.post(url, params)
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
                    public void onNext(JSONObject jsresult) {
                        // entityIds is read back from params for the callback, and a missing key
                        // gives the string "null".
                        dealModifyShareEntryResult(jsresult, String.valueOf(params.get("entityIds")));
                    }
                });
    }

    public void modifyShareEntry(String id, final Module targetModule, ArrayList<String> sidList,
                                 ShareEntry.ShareType shareType) {
        // commit data
        JSONObject jsCommit = new JSONObject();
        // Replaces the user list for one entity and share type. A null or empty sidList sends sids
        // as "".
        try {
            if (sidList != null && sidList.size() > 0) {
                jsCommit.put("sids", TextUtils.join(",", sidList));
            } else {
                jsCommit.put("sids", "");
            }
            jsCommit.put("entityIds", id);
            jsCommit.put("module", targetModule.name());
            jsCommit.put("shareType", shareType.name());
        } catch (Exception e) {
            e.printStackTrace();
            // A failed body build ends the call at once with onApiFinished and sends nothing.
            onApiFinished();
            return;
        }
        mCommonService.post(APIConst.getCommonHost(targetModule) + "common/share/app/editUser.common", jsCommit)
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
                    public void onNext(JSONObject jsresult) {
                        dealModifyShareEntryResult(jsresult, id);
                    }
                });
    }

    public void modifyShareEntries(String id, final Module targetModule, List<ShareEntry> list, ShareType shareType) {
        // Passes callBackId 0, so dealModifyShareEntriesResult stores the reply but sends no
        // onShareSuccess.
        modifyShareEntries(0, id, targetModule, list, shareType);
    }


    public void modifyShareEntries(final long callBackId, final String id, final Module targetModule, List<ShareEntry> list, final ShareType shareType) {

        // Sends the full set of entries for this share type, each as its entryType name and sid.
        JSONObject jsCommit = new JSONObject();

        try {
            List<JSONObject> shareList = new ArrayList<JSONObject>();
            if (list != null) {
                for (ShareEntry shareEntry : list) {
                    JSONObject jsonObject = new JSONObject();
                    // getEntryType must be non-null for every entry.
                    jsonObject.put("entryType", shareEntry.getEntryType().getName());
                    jsonObject.put("sid", shareEntry.getSid());
                    shareList.add(jsonObject);
                }
            }
            jsCommit.put("shareEntrys", new JSONArray(shareList));
            jsCommit.put("entityIds", id);
            jsCommit.put("module", targetModule.name());
            jsCommit.put("shareType", shareType.name());
        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }

        mCommonService.post(APIConst.getCommonHost(targetModule) + "common/share/app/editUser.common", jsCommit)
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
                    public void onNext(JSONObject jsresult) {
                        dealModifyShareEntriesResult(callBackId, id, shareType, jsresult);
                    }
                });
    }

    /**
     * On a reply with shareEntrys, local rows of this entity and share type are deleted and
     * replaced by the server's list. A reply without that key changes nothing and fires no
     * callback.
     */
    private void dealModifyShareEntriesResult(final long callBackId, String id, ShareType shareType,
                                              JSONObject jsresult) {
        try {
            if (jsresult != null) {
                // An action message returns before onApiFinished.
                if (isApiHasActionMessage(id, jsresult)) {
                    return;
                }
                if (jsresult.has("shareEntrys")) {
                    JSONArray jsonArray = jsresult.getJSONArray("shareEntrys");
                    Type type = new TypeToken<ArrayList<ShareEntry>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<ShareEntry> _result = gson.fromJson(jsonArray.toString(), type);
                    // Delete first, then insert, so the table mirrors the server's list for this
                    // share type.
                    deleteShareEntryByTargetIdAndType(id, shareType);
                    insertShareEntry(_result);

                    if (callBackId != 0) {
                        try {
                            if (employeeManageCallbacks != null) {
                                for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                                    employeeManageCallback.onShareSuccess(callBackId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }


    public void resetShareEntity(String id, final Module targetModule, ArrayList<String> list, ShareEntry.ShareType shareType) {
        // Local-only rewrite: removes this entity's rows of the share type and inserts one user
        // entry per id, each with a generated id. No request is sent.
        deleteShareEntryByTargetIdAndType(id, shareType);
        ArrayList<ShareEntry> shareList = new ArrayList<ShareEntry>();
        for (String shareEntry : list) {
            ShareEntry data = new ShareEntry();
            data.setEntityId(id);
            data.setId(String.valueOf(generateID()));
            data.setSid(shareEntry);
            data.setEntryType(Module.user);
            data.setModule(targetModule);
            data.setShareType(shareType);
            shareList.add(data);
        }
        insertShareEntry(shareList);
    }


    public void resetShareEntries(String id, ArrayList<ShareEntry> list, ShareEntry.ShareType shareType) {
        // Local-only: clears rows of the share type, then inserts only the given entries with a
        // matching share type; the rest of the list is dropped.
        deleteShareEntryByTargetIdAndType(id, shareType);
        ArrayList<ShareEntry> shareList = new ArrayList<ShareEntry>();
        for (ShareEntry shareEntry : list) {
            if (shareEntry.getShareType() == shareType) {
                shareList.add(shareEntry);
            }
        }
        insertShareEntry(shareList);
    }

    public void insertShareEntity(String id, final Module targetModule, ArrayList<String> list, ShareEntry.ShareType shareType) {
        // Like resetShareEntity but adds rows without deleting the existing ones.
        ArrayList<ShareEntry> shareList = new ArrayList<ShareEntry>();
        for (String shareEntry : list) {
            ShareEntry data = new ShareEntry();
            data.setEntityId(id);
            data.setId(String.valueOf(generateID()));
            data.setSid(shareEntry);
            data.setEntryType(Module.user);
            data.setModule(targetModule);
            data.setShareType(shareType);
            shareList.add(data);
        }
        insertShareEntry(shareList);
    }

    /**
     * Any non-null reply without an action message counts as success; the body is not read
     * further.
     */
    private void dealModifyShareEntryResult(JSONObject jsresult, String id) {
        try {
            if (jsresult != null) {
                if (isApiHasActionMessage(id, jsresult)) {
                    return;
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                        employeeManageCallback.onModifyShareSuccess(id);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void shareApply(final String targetId, final Module targetModule) {
        // Asks for access to an object. Success shows a toast and calls onShareApplySuccess with
        // the same target.
        mEmployeeService.shareApply(targetId, targetModule.name())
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
                        dealShareApplyResult(targetId, targetModule, response);
                    }
                });
    }

    private void dealShareApplyResult(String targetId, Module targetModule, JSONObject response) {
        try {
            // Any non-null reply counts as applied; its content is not checked.
            if (null != response) {
                if (null != mContext) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.share_apply_success),
                            Toast.LENGTH_SHORT).show();
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                        employeeManageCallback.onShareApplySuccess(targetId, targetModule);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }



    /**
     * Tells every listener that a request has ended. No id is passed, so a listener cannot tell
     * which request this was.
     */
    private void onApiFinished() {
        if (employeeManageCallbacks != null) {
            for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                employeeManageCallback.onApiFinished();
            }
        }
    }

    /**
     * 获取人员的名片信息
     */
    public void getCarInfo(String id) {
        // Loads an employee's card: profile, assistants, share and open-access lists, part-time
        // departments and positions, and activity counts. The reply is parsed in a background
        // task.
        mEmployeeService.getCarInfo(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject result) {
                dealGetCarInfoResult(result);

            }
        });
    }

    private void dealGetCarInfoResult(JSONObject response) {
        if (response == null) {
            onApiFinished();
            return;
        }
        // doInBackground parses and stores the card, and onPostExecute reports it on the main
        // thread.
        AsyncTask<Object, Void, EmployeeInfo> task = new AsyncTask<Object, Void, EmployeeInfo>() {

            @Override
            protected EmployeeInfo doInBackground(Object... params) {
                JSONObject data = (JSONObject) params[0];
                EmployeeInfo u = null;
                try {
                    Gson gson = new Gson();
                    // user, assistantEntrys, shareEntrys, openAccess and profileCounts are
                    // required. If any is missing, the throw leaves u null and listeners receive
                    // onGetCardinfoSuccess(null).
                    JSONObject jUser = data.getJSONObject("user");
                    JSONArray jassAry = data.getJSONArray("assistantEntrys");
                    JSONArray jshareAry = data.getJSONArray("shareEntrys");
                    JSONArray jopenAry = data.getJSONArray("openAccess");
                    JSONObject profileCounts = data.getJSONObject("profileCounts");
                    JSONArray otherDepartments = data.optJSONArray("otherDepartments"); //兼职部门
                    JSONArray otherPositions = data.optJSONArray("otherPositions"); //兼岗位
                    Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                    }.getType();
                    ArrayList<EmployeeInfo> ass = gson.fromJson(jassAry.toString(), type);
                    ArrayList<EmployeeInfo> share = gson.fromJson(jshareAry.toString(), type);
                    ArrayList<EmployeeInfo> open = gson.fromJson(jopenAry.toString(), type);
                    ArrayList<Department> otherDeparmentList = new ArrayList<Department>();
                    ArrayList<Department> otherPositionList = new ArrayList<Department>();

                    if (otherDepartments != null && otherDepartments.length() > 0) {
                        for (int i = 0; i < otherDepartments.length(); i++) {
                            // Part-time departments and part-time positions are both parsed as
                            // Department objects, in array order.
                            Department department = gson.fromJson(otherDepartments.optJSONObject(i).toString(), Department.class);
                            otherDeparmentList.add(department);
                        }
                    }
                    if (otherPositions != null && otherPositions.length() > 0) {
                        for (int i = 0; i < otherPositions.length(); i++) {
                            Department department = gson.fromJson(otherPositions.optJSONObject(i).toString(), Department.class);
                            otherPositionList.add(department);
                        }
                    }

                    u = gson.fromJson(jUser.toString(), EmployeeInfo.class);
                    u.setAssistantEntrys(ass);
                    u.setShareEntrys(share);
                    u.setOpenAccess(open);
                    u.setPartTimeDeparmentList(otherDeparmentList);
                    u.setOtherPostion(otherPositionList);
                    boolean mBoolean = data.optBoolean("checkAttend");
                    u.setCheckAttend(mBoolean);
                    // Each count is set only when present, so absent keys keep EmployeeInfo's
                    // default value.
                    if (profileCounts.has("taskCount")) {
                        u.setTaskCount(profileCounts.getInt("taskCount"));
                    }
                    if (profileCounts.has("customerCount")) {
                        u.setCustomerCount(profileCounts.getInt("customerCount"));
                    }
                    if (profileCounts.has("documentCount")) {
                        u.setDocumentCount(profileCounts.getInt("documentCount"));
                    }
                    if (profileCounts.has("subordinateCount")) {
                        u.setSubordinateCount(profileCounts.getInt("subordinateCount"));
                    }
                    if (profileCounts.has("mainlineCount")) {
                        u.setMainlineCount(profileCounts.getInt("mainlineCount"));
                    }

                    if (profileCounts.has("flowCount")) {
                        u.setFlowCount(profileCounts.getInt("flowCount"));
                    }
                    if (profileCounts.has("followCount")) {
                        u.setFollowCount(profileCounts.getInt("followCount"));
                    }
                    if (profileCounts.has("fansCount")) {
                        u.setFansCount(profileCounts.getInt("fansCount"));
                    }
                    if (profileCounts.has("blogCount")) {
                        u.setBlogCount(profileCounts.getInt("blogCount"));
                    }
                    if (profileCounts.has("reportCount")) {
                        u.setReportCount(profileCounts.getInt("reportCount"));
                    }
                    if (profileCounts.has("saleChanceCount")) {
                        u.setSaleChanceCount(profileCounts.getInt("saleChanceCount"));
                    }
                    if (profileCounts.has("contractCount")) {
                        u.setContractCount(profileCounts.getInt("contractCount"));
                    }
                    if (profileCounts.has("productionCount")) {
                        u.setProductionCount(profileCounts.getInt("productionCount"));
                    }
                    if (profileCounts.has("competitorCount")) {
                        u.setCompetitorCount(profileCounts.getInt("competitorCount"));
                    }

                    // getId must be non-null here, because equals is called on it.
                    String loginId = u.getId();
                    String loginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
                    if (loginId.equals(loginUserId)) {// 更新界面登录信息
                        // A sticky event lets a screen that registers later still receive the
                        // refreshed login user.
                        EventBus.getDefault().postSticky(new RefreshEmployeeInfoEvent(u));
                    }
                    // The employee is stored before the saved-accounts string is updated.
                    insertUser(u);
                    try {
                        String newStr = null;
                        // 更新切换账户状态
                        String all_login_user = SharedPreferencesUtil.getString(mContext, "KEY_ALL_LOGIN_SUCCESS_USER");
                        String lastLoginName = SharedPreferencesUtil.getString(mContext, "EXTRA_LOGIN_USERNAME");
                        String lastLoginPwd = SharedPreferencesUtil.getString(mContext, "EXTRA_LOGIN_PASSWORD");
                        if (!TextUtils.isEmpty(lastLoginName) && !TextUtils.isEmpty(lastLoginPwd)) {
                            if (u != null && u.getAvatar() != null) {
                                // noAvatar fills the avatar field when the user has none, so every
                                // record keeps five fields.
                                newStr = lastLoginName + "," + lastLoginPwd + "," + u.getAvatar().getP2() + "," + u.getId() + "," + u.getUsername();
                            } else {
                                newStr = lastLoginName + "," + lastLoginPwd + "," + "noAvatar" + "," + u.getId() + "," + u.getUsername();
                            }
                        }
                        if (!TextUtils.isEmpty(newStr)) {
                            if (TextUtils.isEmpty(all_login_user)) {// 尚无已保存的账户
                                Log.i("cardinfo", "first:" + u.getId());
                                SharedPreferencesUtil.saveData(mContext, "KEY_ALL_LOGIN_SUCCESS_USER", newStr + ";");
                            } else {
                                // When the login name already appears in the string, the records
                                // are rebuilt; otherwise the new record is appended.
                                if (all_login_user.contains(lastLoginName)) {
                                    List<String> userInfoTemp = new ArrayList<String>();
                                    String[] all_userInfo = all_login_user.split(";");// 保存所有登录成功的账户信息
                                    if (all_userInfo != null && all_userInfo.length > 0) {
                                        for (int i = 0; i < all_userInfo.length; i++) {
                                            String singleUserInfo = all_userInfo[i];
                                            String[] infos = singleUserInfo.split(",");
                                            // Only records with exactly five non-empty fields are
                                            // kept, so a malformed record is dropped on this
                                            // rewrite.
                                            if (infos != null && infos.length > 0 && infos.length == 5) {
                                                if (TextUtils.isEmpty(infos[0]) || TextUtils.isEmpty(infos[1]) || TextUtils.isEmpty(infos[2]) || TextUtils.isEmpty(infos[3]) || TextUtils.isEmpty(infos[4])) {

                                                } else {
                                                    userInfoTemp.add(singleUserInfo);
                                                }
                                            }
                                        }
                                        for (int i = 0; i < userInfoTemp.size(); i++) {
                                            String userInfo = userInfoTemp.get(i);
                                            String[] infos = userInfo.split(",");
                                            if (infos != null && infos.length > 0 && infos.length == 5) {
                                                String loginNameTemp = infos[0];
                                                String loginUserPwd = infos[1];
                                                // The first record whose login name equals the last
                                                // one used is replaced with the current avatar, id
                                                // and username, and the loop stops there.
                                                if (!TextUtils.isEmpty(loginNameTemp) && loginNameTemp.equals(lastLoginName)) {// 是母账户的账号，修改，，
                                                    if (u.getAvatar() != null) {
                                                        newStr = lastLoginName + "," + lastLoginPwd + "," + u.getAvatar().getP2() + "," + u.getId() + "," + u.getUsername();
                                                    } else {
                                                        newStr = lastLoginName + "," + lastLoginPwd + "," + "noAvatar" + "," + u.getId() + "," + u.getUsername();
                                                    }
                                                    Log.i("cardinfo", "newStr:" + u.getId());
                                                    userInfoTemp.set(i, newStr);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Rejoined with ";" and no trailing separator, while the first
                                    // save above ends with ";".
                                    String resultStr = TextUtils.join(";", userInfoTemp);
                                    SharedPreferencesUtil.saveData(mContext, "KEY_ALL_LOGIN_SUCCESS_USER", resultStr);
                                } else {
                                    // The new record is appended after ";" to the existing string.
                                    newStr = all_login_user + ";" + newStr;
                                    SharedPreferencesUtil.saveData(mContext, "KEY_ALL_LOGIN_SUCCESS_USER", newStr);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return u;
            }

            // Runs even when parsing failed, passing null, and always ends with onApiFinished.
            protected void onPostExecute(EmployeeInfo result) {
                super.onPostExecute(result);
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback employeeManageCallback : employeeManageCallbacks) {
                        employeeManageCallback.onGetCardinfoSuccess(result);
                    }
                }
                onApiFinished();
            }

        };
        task.execute(response);
    }

    public void changeUserPhoto(String empId, File file, final long callBackId) {
        // The whole file is sent as one multipart part named data.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileBody = Utility.formatUploadFileBody("data", file, requestBody);
        mEmployeeService.changeUserPhoto(empId, fileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network errors are only printed. No callback fires and onApiFinished is
                        // not called for them.
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealChangeUserPhotoResult(callBackId, jsonObject);
                    }
                });
    }

    private void dealChangeUserPhotoResult(long callBackId, JSONObject response) {
        if (response != null) {
            try {
                // user is required. A missing key throws, nothing is stored, and this method never
                // calls onApiFinished.
                JSONObject jo = response
                        .getJSONObject("user");
                EmployeeInfo info = new Gson().fromJson(jo.toString(),
                        EmployeeInfo.class);
                // Callbacks fire only for a non-zero callBackId. The two-argument overload passes
                // 0, so it only updates the stored user.
                if (callBackId != 0 && employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onChangeIconSuccess(callBackId, info);
                    }
                }
                // The user is stored after the callbacks, so callbacks that read the database at
                // this point still see the old record.
                EmployeeDao.getInstance(mContext).insertUser(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void changeUserPhoto(String empId, File file) {
        // 0 means no caller is waiting, so no onChangeIconSuccess is sent.
        changeUserPhoto(empId, file, 0);
    }

    public void changeUserpassword_new(String empId, String origin,
            String newpassword) {
        // Changes the password given the old one. Request errors are only printed and do not reach
        // onApiFinished.
        mEmployeeService.changeUserPasswordNew(empId, origin,
                newpassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealChangeUserPasswordNewResult(jsonObject);
                    }
                });
    }

    private void dealChangeUserPasswordNewResult(JSONObject response) {
        if (response != null) {
            // A "message" key marks failure. Its text is shown, or "" if unreadable. Its absence
            // counts as success.
            if (response
                    .has("message")) {
                String errorMsg = "";
                try {
                    errorMsg = response
                            .getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showMessage(errorMsg);
            } else {
                if(employeeManageCallbacks!=null){
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onChangepasswordSuccess();
                    }
                }
            }
        }
        // Reached on every path, including a null response.
        onApiFinished();
    }

    public void resetUserpassword_new(String userID, String newpassword) {
        // Sets a new password for userID without the old one. The reply follows the same
        // message-means-failure rule as the change path.
        mEmployeeService.resetUserPasswordNew(userID, newpassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealResetUserPasswordNewResult(jsonObject);
                    }
                });
    }

    /**
     * Same contract as dealChangeUserPasswordNewResult: "message" means failure, and finished is
     * always signalled.
     */
    private void dealResetUserPasswordNewResult(JSONObject response) {
        if (response != null) {
            if (response
                    .has("message")) {
                String errorMsg = "";
                try {
                    errorMsg = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showMessage(errorMsg);
            } else {
                if(employeeManageCallbacks!=null){
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onResetpasswordSuccess();
                    }
                }
            }
        }
        onApiFinished();
    }

    public void getEmployeeChecks(String empId, String date, final long callbackid) {
        // Loads one employee's time cards for a date, stores them in AttendanceDao and reports
        // them with callbackid.
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty empId omits employeeId. Only "date" is sent then.
            if(!TextUtils.isEmpty(empId)){
                jsonObject.put("employeeId", empId);
            }
            jsonObject.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEmployeeService.getEmployeeChecks(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealGetEmployeeChecksResult(callbackid, jsonObject);
                    }
                });
    }

    private void dealGetEmployeeChecksResult(long callbackid,
            JSONObject response) {
        if (response != null) {
            try {
                // A response carrying an action message ends here after signalling finished. No
                // callback fires and nothing is stored.
                if (isApiHasActionMessage("", response)) {
                    onApiFinished();
                    return;
                }
                // Starts empty so callbacks get an empty list, not null, when the response has no
                // "timecards".
                ArrayList<Attendance> lst = new ArrayList<>();
                if (response.has("timecards")) {
                    JSONArray ja = response.getJSONArray("timecards");
                    Type typeList = new TypeToken<ArrayList<Attendance>>() {
                    }.getType();
                    lst = new Gson().fromJson(ja.toString(), typeList);
                    // This handler writes through a new AttendanceDao, while
                    // dealGetOthersChecksResult uses AttendanceDao.getInstance.
                    new AttendanceDao(mContext).insertAttendance(lst);
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetAttendanceSuccess(lst, callbackid);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getOthersAttendUserList() {
        // Loads the users whose attendance the login user may view and passes them to
        // onQueryAccessibleOthersList. Nothing is stored locally.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", 1);
            // A single request for page 1 with 1000 entries. Users beyond that count are not
            // fetched.
            jsonObject.put("pageSize", 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEmployeeService.getOthersAttendUserList(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealGetOthersAttendUserListResult(jsonObject);
                    }
                });
    }

    private void dealGetOthersAttendUserListResult(JSONObject response) {
        // Finished is signalled before parsing. A null response throws inside the try and is
        // caught by the generic catch, so no callback fires.
        onApiFinished();
        try {
            if (response.has("page")) {
                JSONObject pageObj = response.getJSONObject("page");
                if (pageObj.has("result")) {
                    JSONArray resultArr = pageObj.getJSONArray("result");
                    Type typeList = new TypeToken<ArrayList<EmployeeInfo>>() {
                    }.getType();
                    // Gson gives null for a JSON null array, and the callbacks then receive null.
                    ArrayList<EmployeeInfo> lst = new Gson().fromJson(
                            resultArr.toString(), typeList);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onQueryAccessibleOthersList(lst);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getOthersChecks(final long callbackId, List<Long> id,
             boolean directSub, boolean othersUnderMyGroup, String date, int pageNo, int pageSize) {
        // Pages through other users' time cards for one date, filtered by employee ids and the two
        // subordinate flags. The reply is handled by dealGetOthersChecksResult.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", date);
            JSONObject filterObj = new JSONObject();
            filterObj.put("queryDirectSub", directSub);
            filterObj.put("queryOtherSub", othersUnderMyGroup);
            // empIds is sent only for a non-empty list. A null or empty list leaves the filter to
            // the two boolean flags.
            if (id != null && !id.isEmpty()) {
                // new JSONArray(Collection) puts each Long in as a number.
                filterObj.put("empIds", new JSONArray(id));
            }
            jsonObject.put("filter", filterObj);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEmployeeService.getOthersChecks(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealGetOthersChecksResult(callbackId, jsonObject);
                    }
                });
    }

    private void dealGetOthersChecksResult(final long callbackId,
            JSONObject response) {
        if (response != null) {
            ArrayList<Attendance> lst = new ArrayList<>();
            try {
                if (isApiHasActionMessage("", response)) {
                    onApiFinished();
                    return;
                }
                if (response.has("timecards")) {
                    JSONArray ja = response.getJSONArray("timecards");
                    Type typeList = new TypeToken<ArrayList<Attendance>>() {
                    }.getType();
                    List<Attendance> tempLst = new Gson().fromJson(ja.toString(),
                            typeList);
                    // Only a non-empty page is written to the database. Callbacks still receive
                    // the (possibly empty) list.
                    if (tempLst != null && !tempLst.isEmpty()) {
                        lst.addAll(tempLst);
                        AttendanceDao.getInstance(mContext).insertAttendance(lst);
                    }
                }
                // Defaults to true when the server omits "hasNext". Paging stops only on an
                // explicit false.
                boolean hasNext = true;
                if (response.has("hasNext")) {
                    hasNext = response.getBoolean("hasNext");
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetOtherChecksSuccess(lst, hasNext,
                                callbackId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void Addcheck(final Attendance attendance, final long callbackId) {
        // Sends a check built by convertCheckParams. The reply decides the callbacks and the
        // auto-attend schedule in dealAddcheckResult.
        mEmployeeService.Addcheck(convertCheckParams(attendance))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request never reaches dealAddcheckResult, so auto-attend is
                        // neither rescheduled nor stopped.
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealAddcheckResult(attendance, jsonObject, callbackId);
                    }
                });
    }

    /**
     * Builds the check request. Only the four check types fill type and coordinates. Any other
     * type sends only the WiFi and visit fields.
     */
    private Map<String, Object> convertCheckParams(Attendance attendance) {
        Map<String, Object> params = new HashMap<String, Object>();
        if ("CHECKIN"
                .equals(attendance.getType())
                || "CHECKOUT"
                .equals(attendance.getType())) {
            // CHECKIN and CHECKOUT send userId, so attendance.getUser() must be non-null for these
            // types.
            params.put("userId", attendance.getUser().getId());
            params.put("type", attendance.getType());
            params.put("longitude", attendance.getLongitude());
            params.put("latitude", attendance.getLatitude());
            params.put("checkAddress", attendance.getCheckAddress());
        } else if ("OCHECKOUT"
                .equals(attendance.getType())
                || "OCHECKIN"
                .equals(attendance.getType())) {
            // field check: optional content, customer and sale chance details
            params.put("type", attendance.getType());
            if(!TextUtils.isEmpty(attendance.getContent()))
                params.put("content", attendance.getContent());
            // hasCustomer tells the server whether a customer is attached. When one is, mark is
            // set to noComment alongside it.
            if(TextUtils.isEmpty(attendance.getCustomer())){
                params.put("hasCustomer", false);
            }else{
                params.put("hasCustomer", true);
                params.put("customer", attendance.getCustomer());
                params.put("mark", "noComment");
                if(!TextUtils.isEmpty(attendance.getCustomerName())){
                    params.put("customerName", attendance.getCustomerName());
                }
            }
            if(!TextUtils.isEmpty(attendance.getModule())){
                params.put("module", attendance.getModule());
                // A saleChance module overrides any customer set above with the sale chance
                // customer id. It forces hasCustomer to true even when getCustomer() was empty.
                if(attendance.getModule().equals("saleChance")){
                    params.put("customer", attendance.getSaleChange_customer_Id());
                    params.put("hasCustomer", true);
                    params.put("mark", "noComment");
                    if(!TextUtils.isEmpty(attendance.getCustomerName())){
                        params.put("customerName", attendance.getCustomerName());
                    }
                }
            }
            if(!TextUtils.isEmpty(attendance.getTargetId())){
                params.put("targetId", attendance.getTargetId());
            }
            if(!TextUtils.isEmpty(attendance.getContact())){
                params.put("contact", attendance.getContact());
            }
            params.put("longitude", attendance.getLongitude());
            params.put("latitude", attendance.getLatitude());
            params.put("checkAddress", attendance.getCheckAddress());
            if(!TextUtils.isEmpty(attendance.getAttachments())){
                params.put("attachments", attendance.getAttachments());
            }
        }
        // WiFi id and name are added for every type whenever a current WiFi is known.
        WIFIInfo wifiInfo = Utility.getCurrentWiFiInfo(mContext);
        if (wifiInfo != null) {
            params.put("wifiId", wifiInfo.getWifiId());
            params.put("wifiName", wifiInfo.getWifiName());
        }
        if (!TextUtils.isEmpty(attendance.getVisitType())) {
            params.put("visitType", attendance.getVisitType());
        }

        if (!TextUtils.isEmpty(attendance.getVisitTypeName())) {
            params.put("visitTypeName", attendance.getVisitTypeName());
        }
        // The log entry is written before filterNullValue, so it reflects the attendance and WiFi
        // as given. The sent map is not logged.
        AttendanceLogger.getInstance().logAttendance(SharedPreferencesUtil.getTenantName(mContext), attendance, wifiInfo);
        // Called last so that it sees every key added above.
        filterNullValue(params);
        return params;
    }

    private void dealAddcheckResult(Attendance attendance, JSONObject response,
            long callbackId) {
        // Called before any parsing, so the pending request is marked finished even when the
        // response is null or unreadable.
        onApiFinished();
        // The raw reply, or null, is written to the attendance log before any parsing.
        AttendanceLogger.getInstance().logCheckResult(response == null ? null : response.toString());
        boolean success = false;
        String newAttendId = "";
        if (response != null) {
            try {
                if (response
                        .has("actionMsg")) {
                    Gson gson = new Gson();
                    // getString also returns an object value as its JSON text, so Gson can parse
                    // actionMsg either way.
                    ActionMessage msg = gson.fromJson(response.getString("actionMsg"), ActionMessage.class);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onAddCheckFailed(msg, callbackId);
                        }
                    }
                    // A server actionMsg means the check was refused. Only onAddCheckFailed fires,
                    // and the success callbacks and stopAutoAttend below are skipped.
                    return;
                }
                // A missing "id" throws here, so success stays false, newAttendId stays "" and the
                // reschedule is skipped. Callers still get onAddcheckSuccess, with success false.
                newAttendId = response.getString("id");
                success = true;
                EteamsStatusService.rescheduleAutoAttend(mContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (employeeManageCallbacks != null) {
            for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                callback.onAddcheckSuccess(success, newAttendId,
                        attendance.getType(), callbackId);
            }
        }
        // Runs for a null response, a JSON error and a success alike. Only the actionMsg branch
        // returns before it. On success it runs after rescheduleAutoAttend.
        EteamsStatusService.stopAutoAttend(mContext);
    }

    public Observable<ActionMessage> rxAddCheck(final Attendance attendance) {
        // convertCheckParams runs when this method is called, on the caller's thread. Only the
        // HTTP call is moved to io, so the WiFi lookup and the attendance log happen before
        // subscription.
        return mEmployeeService.Addcheck(convertCheckParams(attendance))
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, ActionMessage>() {
                    @Override
                    public ActionMessage call(JSONObject jsonObject) {
                        // Emits null when the reply is null, carries no actionMsg or fails to
                        // parse; otherwise the parsed ActionMessage.
                        AttendanceLogger.getInstance().logCheckResult(jsonObject == null ? null : jsonObject.toString());
                        if (jsonObject != null) {
                            Gson gson;
                            try {
                                if (jsonObject
                                        .has("actionMsg")) {
                                    gson = new Gson();
                                    String msgStr = jsonObject.getString("actionMsg");
                                    ActionMessage msg = gson.fromJson(msgStr, ActionMessage.class);
                                    // Only a CHECKIN result has its code replaced from
                                    // checkMap.resultBean.message. Other types keep the code
                                    // parsed from actionMsg.
                                    if(jsonObject.has("checkMap") && "CHECKIN".equals(attendance.getType())){
                                        JSONObject checkMap = jsonObject.getJSONObject("checkMap");
                                        if(checkMap.has("resultBean")){
                                            JSONObject resultBean = checkMap.getJSONObject("resultBean");
                                            if(resultBean.has("message")){
                                                String message = resultBean.getString("message");
                                                try{
                                                    // the result code is the part before the first '&'
                                                    String temp = message.split("&")[0];
                                                    // For example "12&text" gives code 12. A non-numeric
                                                    // prefix throws, the exception is caught, and the
                                                    // actionMsg code is kept.
                                                    msg.setCode(Integer.valueOf(temp));
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    return msg;

                                } else {
                                    return null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> rxGetAttendStatus() {
        return rxGetAttendStatus("");
    }

    /**
     * Reads the current time-card status. The mapping runs on io and the result arrives on the
     * main thread.
     */
    public Observable<String> rxGetAttendStatus(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty id leaves the request body empty. The no-argument overload relies on this
            // by passing "".
            if(!TextUtils.isEmpty(userId))
                jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEmployeeService.getAttendStatus(jsonObject)
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, String>() {
                    @Override
                    public String call(JSONObject jsonObject) {
                        // The status defaults to "CHECKIN" when the key is absent or unreadable.
                        // Callers never get null from this path.
                        if (jsonObject.has("timecardStatus")) {
                            try {
                                return jsonObject.getString("timecardStatus");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return "CHECKIN";
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks for the user's time card of today and tells the listeners whether it has a check-in.
     */
    public void getCheckTime(final String userId, final boolean isCheck) {
        rxGetCheckStatus(userId).subscribe(new Subscriber<Timecard>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Timecard timecard) {
                boolean checkIn = timecard != null && !TextUtils.isEmpty(timecard.getCheckIn());
                // Iterates over a copy, so a listener that registers or unregisters during the
                // call does not disturb the loop.
                for (IEmployeeManageCallback callback : new ArrayList<>(employeeManageCallbacks)) {
                    callback.onGetcheckTimeSuccess(checkIn, userId, isCheck);
                }
            }
        });
    }

    public Observable<Timecard> rxGetCheckStatus() {
        return rxGetCheckStatus("");
    }

    public Observable<Timecard> rxGetCheckStatus(String userId) {
        // Builds a Timecard from the reply: the nested timecard object if present, then top-level
        // timecardStatus, checkIn and checkOut overwrite its fields.
        JSONObject jsonObject = new JSONObject();
        try {
            if(!TextUtils.isEmpty(userId))
                jsonObject.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mEmployeeService.getCheckTime(jsonObject)
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, Timecard>() {

                    @Override
                    public Timecard call(JSONObject jsonObject) {
                        Timecard timecard = null;
                        try {
                            if (jsonObject.has("timecard")) {
                                timecard = new Gson()
                                        .fromJson(jsonObject
                                                .getJSONObject("timecard")
                                                .toString(), Timecard.class);
                            }
                            // Ensures a non-null result when the response has no "timecard". If
                            // Gson throws before this point, the method returns null instead.
                            if(timecard == null){
                                timecard = new Timecard();
                            }
                            if (jsonObject.has("timecardStatus")) {
                                timecard.setTimecardStatus(jsonObject.getString("timecardStatus"));
                            }
                            if (jsonObject.has("checkIn")) {
                                timecard.setCheckIn(jsonObject.getString("checkIn"));
                            }
                            if (jsonObject.has("checkOut")) {
                                timecard.setCheckOut(jsonObject.getString("checkOut"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return timecard;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void getTenant() {
        // The tenant key comes from shared preferences. Whatever is stored there is sent as is.
        String tenantKey = SharedPreferencesUtil.getTenanKeyStr(mContext);
        // Loads tenant info, caches it, sets it on the application and stores the tenant name.
        // Request errors are only printed.
        mEmployeeService.getTenant(tenantKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealGetTenantResult(jsonObject);
                    }
                });
    }

    private void dealGetTenantResult(JSONObject response) {
        if (response != null) {
            try {
                if(isApiHasActionMessage("", response)) {
                    onApiFinished();
                    return;
                }
                // A missing "tenant" throws before anything is saved. onApiFinished below still
                // runs.
                JSONObject jo = response.getJSONObject("tenant");
                TenantInfo info = new Gson().fromJson(jo.toString(),
                        TenantInfo.class);
                // The raw tenant JSON is cached under KEY_TENANT, besides being set on the
                // application and stored as the tenant name.
                SharedPreferencesUtil.saveData(mContext,
                        "KEY_TENANT", jo.toString());
                // The cast requires the application class to be ETeamsApplication.
                ETeamsApplication application = (ETeamsApplication) mContext
                        .getApplicationContext();
                application.setTenantInfo(info);
                // The switch toast is shown once. The flag is cleared right after, so later
                // refreshes stay silent.
                if (application.isNeedToastTenantInfo) {
                    showMessage(mContext.getResources().getString(
                            com.zalmevel.teams.R.string.already_switch_to)
                            + info.getTenantName());
                    application
                            .setNeedToastTenantInfo(false);
                }
                SharedPreferencesUtil.saveTenantName(mContext,info.getTenantName());
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetTenantInfoSuccess(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getTenantModuleStatus() {
        // Caches the tenant's module list as raw JSON under KEY_TENANT_MODULE_STATUS. Request
        // errors are only printed.
        mEmployeeService.getTenantModuleStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealGetTenantModuleStatusResult(jsonObject);
                    }
                });
    }

    private void dealGetTenantModuleStatusResult(JSONObject response) {
        try {
            // The module list is cached only on success with "tenantModules" present. Otherwise
            // the previous cached value stays. This handler never calls onApiFinished.
            if (isApiSuccess(response)) {
                if (response
                        .has("tenantModules")) {
                    JSONArray jsonArray = response
                            .getJSONArray("tenantModules");
                    SharedPreferencesUtil.saveData(mContext,
                            "KEY_TENANT_MODULE_STATUS",
                            jsonArray.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void Invitepersonnel(final long callBackId, InviteEntity entity) {


        // Invites one person by name and contact. The reply is handled by
        // dealInvitepersonnelResult.
        Map<String, Object> params = new HashMap<>();
        // The request is sent only when both invitee and contact are non-empty.
        if (entity != null && !TextUtils.isEmpty(entity.getInvitee()) && !TextUtils.isEmpty(entity.getContact())) {

            params.put("inviteInfo.invitee", entity.getInvitee());

            String strContact = "";
            // Only when Utility.isMobilePhone86 accepts the contact is it trimmed by length. At 13
            // characters the first two and the last one are dropped, and at 14 the first three and
            // the last one. Both leave 10 characters, e.g. length 13 gives substring(2, 12). Any
            // other length, or a contact that fails the check, is sent unchanged.
            if (Utility.isMobilePhone86(entity.getContact())) {

                if (entity.getContact().length() == 13) {
                    strContact = entity.getContact().substring(2, entity.getContact().length() - 1);
                } else if (entity.getContact().length() == 14) {
                    strContact = entity.getContact().substring(3, entity.getContact().length() - 1);
                } else {
                    strContact = entity.getContact();
                }
            } else {
                strContact = entity.getContact();
            }
            params.put("inviteInfo.contact", strContact);

            filterNullValue(params);
            mEmployeeService
                    .Invitepersonnel(params)

                    .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(JSONObject result) {
                            dealInvitepersonnelResult(callBackId, result);
                        }
                    });
        } else {
            // Missing invitee or contact: the call just finishes, and no callback is notified.
            onApiFinished();
        }
    }

    /**
     * Reports the invite the server created through onNewInvitePersonSuccess.
     */
    private void dealInvitepersonnelResult(long callBackId, JSONObject result) {
        try {
            if (result != null && result.has("inviteInfo")) {
                Gson gson = new Gson();
                // Parses only the "inviteInfo" object. A response without it finishes without
                // notifying callbacks.
                InviteEntity inviteEntity = gson.fromJson(result.getJSONObject("inviteInfo").toString(), InviteEntity.class);
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onNewInvitePersonSuccess(callBackId, inviteEntity);
                    }
                }
            }
        } catch (JSONException e) {
            onApiFinished();
            e.printStackTrace();
        }

        onApiFinished();
    }


    public void InvitePersons(final long callBackId, ArrayList<InviteEntity> invitePersons) {
        // A null or empty list shows the no_select_invite_people prompt and finishes without a
        // request.
        if (invitePersons != null && invitePersons.size() >= 1) {
            try {
                JSONObject param = new JSONObject();
                JSONArray array = new JSONArray();
                // inviteNo and invitee are copied from each entity as given.
                for (InviteEntity invite : invitePersons) {
                    JSONObject obj = new JSONObject();
                    obj.put("inviteNo", invite.getInviteNo());
                    obj.put("invitee", invite.getInvitee());
                    String strContact = "";

                    // Same trimming rule as in Invitepersonnel, so a contact reaches the server in
                    // the same form from either path; change both together.
                    if (Utility.isMobilePhone86(invite.getContact())) {

                        if (invite.getContact().length() == 13) {
                            strContact = invite.getContact().substring(2, invite.getContact().length() - 1);
                        } else if (invite.getContact().length() == 14) {
                            strContact = invite.getContact().substring(3, invite.getContact().length() - 1);
                        } else {
                            strContact = invite.getContact();
                        }
                    } else {
                        strContact = invite.getContact();
                    }

                    obj.put("contact", strContact);
                    array.put(obj);
                }
                // Payload shape: {"inviteInfos":[{"inviteNo":…,"invitee":…,"contact":…}, …]}, one
                // object per entry, in list order.
                param.putOpt("inviteInfos", array);
                mEmployeeService
                        .InvitePersons(param)

                        .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                        .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(JSONObject result) {
                                dealInvitePersonsResult(callBackId, result);
                            }
                        });
            } catch (Exception e) {
                // A failure while building the payload finishes the call without sending anything.
                e.printStackTrace();
                onApiFinished();
            }

        } else {
            showMessage(com.zalmevel.teams.R.string.no_select_invite_people);
            onApiFinished();
        }
    }

    private void dealInvitePersonsResult(long callBackId, JSONObject result) {
        try {
            // A response without "inviteInfos" finishes without notifying callbacks.
            if (result != null && result.has("inviteInfos")) {
                Gson gson = new Gson();
                // inviteInfos must be an array here; any other value throws and the callbacks are
                // skipped.
                JSONArray array = result.getJSONArray("inviteInfos");
                Type type = new TypeToken<ArrayList<InviteEntity>>() {
                }.getType();
                ArrayList<InviteEntity> invitees = gson.fromJson(array.toString(), type);

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onInvitePersonsSuccess(callBackId, invitees);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
        }

        onApiFinished();
    }

    public void getInvitedList(final long callBackId) {
        // Requests page 1 with a page size of 1000, so only the first 1000 invites take part in
        // the merge.
        mEmployeeService
                .getInvitedList(1, 1000, "")

                .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealGetInvitedListResult(callBackId, result);
                    }
                });
    }

    /**
     * Merges the server's invite list with the local colleagues from loadAllUsers. A colleague
     * contact that exactly matches an invite's contact marks that invite accepted. A contact with
     * no match is appended as a new accepted entry named after the colleague. Colleagues with
     * neither email nor mobile are skipped. Every callback receives the merged list.
     */
    private void dealGetInvitedListResult(final long callBackId, JSONObject result) {
        try {
            if (result != null) {

                // A missing "page" or "result" throws JSONException. The catch then skips the
                // callbacks, but onApiFinished still runs.
                JSONArray array = result.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<InviteEntity>>() {
                }.getType();
                ArrayList<InviteEntity> invitees = new Gson().fromJson(array.toString(), type);
                // colleagues come from the local table, so the merge reflects the last synced user
                // list.
                ArrayList<EmployeeInfo> colleagues = loadAllUsers();
                if (colleagues != null && colleagues.size() > 0) {
                    for (EmployeeInfo colleague : colleagues) {
                        // contact 为空的时候，不需要处理
                        if (!(TextUtils.isEmpty(colleague.getEmail()) && TextUtils.isEmpty(colleague.getMobile()))) {
                            // 邮箱为空时，判断电话
                            if (TextUtils.isEmpty(colleague.getEmail()) && !TextUtils.isEmpty(colleague.getMobile())) {
                                // Gson yields null for a JSON null array. Start an empty list so
                                // the colleague entries can still be added.
                                if (invitees == null) {
                                    invitees = new ArrayList<InviteEntity>();
                                }
                                // With an empty list no match is possible, so this does the same
                                // as the not-found branch below.
                                if (invitees.size() < 1) {
                                    InviteEntity mobileinvite = new InviteEntity();
                                    mobileinvite.setContact(colleague.getMobile());
                                    mobileinvite.setInvitee(colleague.getUsername());
                                    mobileinvite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                    invitees.add(mobileinvite);
                                } else {
                                    boolean isContains = false;
                                    int pos = 0;
                                    // Exact, case-sensitive comparison that stops at the first
                                    // hit. Only that invite is marked accepted; later duplicates
                                    // of the same contact keep their status.
                                    for (int i = 0; i < invitees.size(); i++) {
                                        if (colleague.getMobile().equals(invitees.get(i).getContact())) {
                                            isContains = true;
                                            pos = i;
                                            break;
                                        }
                                    }
                                    if (isContains) {
                                        InviteEntity invite = invitees.get(pos);
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.set(pos, invite);
                                    } else {
                                        InviteEntity mobileinvite = new InviteEntity();
                                        mobileinvite.setContact(colleague.getMobile());
                                        mobileinvite.setInvitee(colleague.getUsername());
                                        mobileinvite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.add(mobileinvite);
                                    }
                                }

                            } else if (!TextUtils.isEmpty(colleague.getEmail()) && TextUtils.isEmpty(colleague.getMobile())) {
                                if (invitees == null) {
                                    invitees = new ArrayList<InviteEntity>();
                                }
                                if (invitees.size() < 1) {
                                    InviteEntity invite = new InviteEntity();
                                    invite.setContact(colleague.getEmail());
                                    invite.setInvitee(colleague.getUsername());
                                    invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                    invitees.add(invite);
                                } else {
                                    boolean isContains = false;
                                    int pos = 0;
                                    for (int i = 0; i < invitees.size(); i++) {
                                        // Same exact, first-match rule as for mobile numbers.
                                        if (colleague.getEmail().equals(invitees.get(i).getContact())) {
                                            isContains = true;
                                            pos = i;
                                            break;
                                        }
                                    }
                                    if (isContains) {
                                        InviteEntity invite = invitees.get(pos);
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.set(pos, invite);
                                    } else {
                                        InviteEntity invite = new InviteEntity();
                                        invite.setContact(colleague.getEmail());
                                        invite.setInvitee(colleague.getUsername());
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.add(invite);
                                    }
                                }
                            } else {
                                //邮箱和电话都有的時候，电话和邮箱分别标记为已接受
                                if (invitees == null) {
                                    // Mobile and email are handled independently. Each either
                                    // marks its matching invite or is appended, so a colleague
                                    // with both can add two entries.
                                    invitees = new ArrayList<InviteEntity>();
                                }
                                if (invitees.size() < 1) {
                                    InviteEntity invite = new InviteEntity();
                                    invite.setContact(colleague.getMobile());
                                    invite.setInvitee(colleague.getUsername());
                                    invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                    invitees.add(invite);

                                    InviteEntity emailinvite = new InviteEntity();
                                    emailinvite.setContact(colleague.getEmail());
                                    emailinvite.setInvitee(colleague.getUsername());
                                    emailinvite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                    invitees.add(emailinvite);
                                } else {
                                    boolean isContainsPhone = false;
                                    boolean isContainsEmail = false;
                                    int phonePos = 0;
                                    int emailPos = 0;
                                    for (int i = 0; i < invitees.size(); i++) {
                                        if (colleague.getMobile().equals(invitees.get(i).getContact())) {
                                            isContainsPhone = true;
                                            phonePos = i;
                                            break;
                                        }
                                    }
                                    if (isContainsPhone) {
                                        InviteEntity invite = invitees.get(phonePos);
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.set(phonePos, invite);
                                    } else {
                                        InviteEntity invite = new InviteEntity();
                                        invite.setContact(colleague.getMobile());
                                        invite.setInvitee(colleague.getUsername());
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.add(invite);
                                    }

                                    // This scan runs after the mobile step, so it also sees an
                                    // entry just appended for the mobile.
                                    for (int i = 0; i < invitees.size(); i++) {
                                        if (colleague.getEmail().equals(invitees.get(i).getContact())) {
                                            isContainsEmail = true;
                                            emailPos = i;
                                            break;
                                        }
                                    }
                                    if (isContainsEmail) {
                                        InviteEntity invite = invitees.get(emailPos);
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.set(emailPos, invite);
                                    } else {
                                        InviteEntity invite = new InviteEntity();
                                        invite.setContact(colleague.getEmail());
                                        invite.setInvitee(colleague.getUsername());
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.add(invite);
                                    }
                                }
                            }
                        }
                    }
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetInvitedList(callBackId, invitees);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void getCarInfoEdit(String employeeId) {
        // Loads an employee's card for editing. Unlike getCarInfo, parsing runs on the main
        // thread, and the binding email and mobile come from userImpl.
        mEmployeeService
                .getCarInfoEdit(employeeId)

                .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealGetCarInfoEditResult(result);
                    }
                });
    }

    private void dealGetCarInfoEditResult(JSONObject result) {
        try {
            if (result != null) {
                Gson gson = new Gson();
                // "employee", "assistantEntrys", "shareEntrys" and "openAccess" are required; if
                // any is absent, getJSONObject or getJSONArray throws and the callbacks are
                // skipped. "userImpl", "otherDepartments" and "otherPositions" are optional and
                // default to none or to empty lists.
                JSONObject employee = result.getJSONObject("employee");
                JSONArray assistants = result.getJSONArray("assistantEntrys");
                JSONArray shares = result.getJSONArray("shareEntrys");
                JSONArray visiblilitys = result.getJSONArray("openAccess");
                JSONObject userObj = null;
                if (result.has("userImpl")) {
                    userObj = result.getJSONObject("userImpl");
                }
                JSONArray departments = result.optJSONArray("otherDepartments");
                JSONArray postions = result.optJSONArray("otherPositions");
                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                }.getType();
                ArrayList<EmployeeInfo> assistantList = gson.fromJson(assistants.toString(), type);
                ArrayList<EmployeeInfo> shareUser = gson.fromJson(shares.toString(), type);
                ArrayList<EmployeeInfo> open = gson.fromJson(visiblilitys.toString(), type);
                ArrayList<Department> partDepartment = new ArrayList<>();
                ArrayList<Department> otherPostions = new ArrayList<>();
                if (departments != null && departments.length() > 0) {

                    for (int i = 0; i < departments.length(); i++) {
                        Department department = gson.fromJson(departments.optJSONObject(i).toString(), Department.class);
                        partDepartment.add(department);
                    }
                }

                if (postions != null && postions.length() > 0) {
                    for (int i = 0; i < postions.length(); i++) {
                        Department department = gson.fromJson(postions.optJSONObject(i).toString(), Department.class);
                        otherPostions.add(department);
                    }
                }
                // Department and position entries are parsed one by one into Department, in array
                // order.
                EmployeeInfo emp = gson.fromJson(employee.toString(), EmployeeInfo.class);

                // The binding email and mobile are taken from userImpl, not from the employee
                // object.
                if (userObj != null && userObj.has("email")) {
                    emp.setBindingEmail(userObj.getString("email"));
                }

                if (userObj != null && userObj.has("mobile")) {
                    emp.setBindingMobile(userObj.getString("mobile"));
                }

                emp.setAssistantEntrys(assistantList);
                emp.setShareEntrys(shareUser);
                emp.setOpenAccess(open);
                emp.setPartTimeDeparmentList(partDepartment);
                emp.setOtherPostion(otherPostions);
                // A sticky post is made only for the logged-in user's own card, so a subscriber
                // that registers later still gets the refreshed info. It is posted before
                // insertUser stores the record.
                if (emp.getId().equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
                    EventBus.getDefault().postSticky(new RefreshEmployeeInfoEvent(emp));
                }
                insertUser(emp);

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetCardinfoSuccess(emp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 保存部门信息
     */
    public void saveDeaprment(final long callbackId, String departmentId, String departmentName, String departmentValue) {
        // Posts a department id, name and value. dealSaveDeaprmentResult reports the message and
        // pos through setDeparment.
        mEmployeeService.saveDeaprment(departmentId, departmentName, departmentValue).subscribeOn(Schedulers.io())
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
                dealSaveDeaprmentResult(callbackId, jsonObject);
            }

        });
    }

    private void dealSaveDeaprmentResult(long callBackId, JSONObject data) {
        try {
            if (data != null) {
                // When isApiHasActionMessage returns true this method returns at once, without
                // notifying callbacks.
                if (isApiHasActionMessage("", data)) {
                    return;
                }
                // pos is 0 when the response carries a non-empty otherDepartments array, otherwise
                // -1. Callbacks receive it together with the server message.
                JSONArray array = data.optJSONArray("otherDepartments");
                String message = data.optString("message");
                int pos = -1;
                if (array != null && array.length() > 0) {
                    pos = 0;
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.setDeparment(message, pos);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 保存岗位信息
     */
    public Subscription saveOtherPosition(final long callBackId, String positionId, String positionName, String positionValue) {
        // Returns the Subscription so the caller can unsubscribe. The other requests in this class
        // do not expose theirs.
        return mEmployeeService.saveOtherPosition(positionId, positionName, positionValue).subscribeOn(Schedulers.io())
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
                        dealSaveOtherPositionResult(callBackId, jsonObject);
                    }

                });
    }

    private void dealSaveOtherPositionResult(long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (isApiHasActionMessage("", jsonObject)) {
                    return;
                }
                // Reads the "otherDepartments" key; pos is 0 when that array is non-empty and -1
                // otherwise.
                JSONArray array = jsonObject.optJSONArray("otherDepartments");
                String message = jsonObject.optString("message");
                int pos = -1;
                if (array != null && array.length() > 0) {
                    pos = 0;
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.setPosition(message, pos);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * @param callBackId         回调id
     * @param employeeRecordId   记录id
     * @param employeeId         用户id
     * @param propertyValue      属性值
     * @param spropertyType      类型
     */
    public void savePosition(final long callBackId, String employeeRecordId, String employeeId, String propertyValue, String spropertyType) {
        Map<String, Object> params = new HashMap<>();
        params.put("employeeId", employeeId);
        // The record id goes in "employee.id", separate from the "employeeId" parameter.
        params.put("employee.id", employeeRecordId);
        params.put("propertyName", spropertyType);
        // The property name is part of the form key: spropertyType "email" sends "employee.email"
        // = propertyValue. propertyName tells the server which field the value belongs to.
        params.put("employee." + spropertyType, propertyValue);
        filterNullValue(params);
        mEmployeeService
                .savePosition(params)

                .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealSavePositionResult(callBackId, result);
                    }
                });
    }

    private void dealSavePositionResult(long callBackId, JSONObject result) {
        try {
            if (result != null) {

                String sProperty = "";
                if (result.has("propertyName")) {
                    // The reply's propertyName, or "" when absent, tells listeners which field was
                    // saved.
                    sProperty = result.getString("propertyName");
                }
                Gson gson = new Gson();
                // "employee" is required. If it is absent, JSONException skips the callbacks, but
                // onApiFinished still runs.
                EmployeeInfo info = gson.fromJson(result.getJSONObject("employee").toString(), EmployeeInfo.class);
                // The server message travels on the EmployeeInfo. onSaveProperty runs whether or
                // not a message is present.
                if (result.has("message")) {
                    info.setMessage(result.optString("message"));
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onSaveProperty(callBackId, sProperty, info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 通用更新信息接口
     */
    public void saveProperty(final long callBackId, String employeeId, String propertyValue, String spropertyType) {
        // Updates one employee field: propertyName names it and employee.<name> carries the value,
        // so mobile sends employee.mobile.
        Map<String, Object> params = new HashMap<>();

        params.put("employee.id", employeeId);
        params.put("propertyName", spropertyType);
        params.put("employee." + spropertyType, propertyValue);
        filterNullValue(params);
        mEmployeeService
                .saveProperty(params)

                .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealSavePropertyResult(callBackId, result);
                    }
                });
    }

    private void dealSavePropertyResult(long callBackId, JSONObject result) {
        try {
            if (result != null) {

                String sProperty = "";
                if (result.has("propertyName")) {
                    sProperty = result.getString("propertyName");
                }
                Gson gson = new Gson();
                // employee is required here too. A missing key skips the callbacks, and
                // onApiFinished still runs.
                EmployeeInfo info = gson.fromJson(result.getJSONObject("employee").toString(), EmployeeInfo.class);
                String message = null;
                if (result.has("message")) {
                    message = result.optString("message");
                }
                // An absent or empty message means success. Any non-empty message goes to
                // onSavePropertyFaile instead of onSaveProperty.
                if (TextUtils.isEmpty(message)) {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onSaveProperty(callBackId, sProperty, info);
                        }
                    }
                } else {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onSavePropertyFaile(callBackId, message);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 离职
     *
     * @param userId
     */
    public void resignation(final long callBackId, String userId) {
        // Marks a user as resigned. The result is handled by dealResignationResult.
        mEmployeeService.resignation(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealResignationResult(callBackId, jsonObject);
            }

        });
    }

    private void dealResignationResult(long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                // A "message" key is shown to the user and no callback runs. Otherwise the
                // returned employee is reported as a save of the "status" property.
                if (jsonObject.has("message")) {
                    showMessage(jsonObject.getString("message"));
                } else {
                    Gson gson = new Gson();
                    // employee is required when there is no message; a missing key throws and no
                    // callback fires.
                    EmployeeInfo info = gson.fromJson(jsonObject.getJSONObject("employee").toString(), EmployeeInfo.class);

                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            // "status" is passed as the property name, so listeners handle a
                            // resignation like any other property save.
                            callback.onSaveProperty(callBackId, "status", info);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 复职
     *
     * @param userId
     */
    public void rehire(final long callBackId, String userId) {
        // Reverses a resignation. The result is handled like resignation, reporting "status".
        mEmployeeService.rehire(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealRehireResult(callBackId, jsonObject);
            }

        });
    }

	/**
	 * Same contract as dealResignationResult: a message is shown; otherwise the returned employee
	 * is reported as a save of "status".
	 */
	private void dealRehireResult(final long callerId, JSONObject jSONObject) {

		if (jSONObject != null) {
			try {
				if (jSONObject.has("message")) {
					this.showMessage(jSONObject.getString("message"));
				} else {
					EmployeeInfo rehire_item = new Gson().fromJson(jSONObject
							.getJSONObject("employee").toString(),
							EmployeeInfo.class);
					if (employeeManageCallbacks != null) {
						for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
							oneCallBack.onSaveProperty(callerId,
									"status", rehire_item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.onApiFinished();
	}

	public void saveSuperior(final long callerId, final String employeeId,
                             final String superiorId, final String propertyName ) {

		// Sets one superior-type field: propertyName names it and employee.<propertyName> carries
		// superiorId.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("employee.id",employeeId);
		params.put("propertyName",propertyName);
		params.put("employee."+propertyName, superiorId);
		params.put("undefined", "");
		filterNullValue(params);

		mEmployeeService.saveSuperior(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override public void onCompleted() {}

					@Override public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override public void onNext(JSONObject dataJson) {
						dealSaveSuperiorResult(callerId,dataJson);
					}
				});

	}

	/**
	 * Reports the saved employee with the reply's propertyName, or "" when absent. A missing
	 * employee skips the callbacks.
	 */
	private void dealSaveSuperiorResult(final long callerId,
                                        JSONObject jSONObject) {

		String propertyName = "";
		EmployeeInfo ei = null;
		if (jSONObject != null) {
			try {
				if (jSONObject.has("propertyName")) {
					propertyName = jSONObject.getString("propertyName");
				}
				ei = new Gson().fromJson(jSONObject
						.getJSONObject("employee").toString(),
						EmployeeInfo.class);
				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void clearSuperior(final long callerId, final String employeeId,
			final String superiorId ) {
		// Removes a superior. The reply is handled the same way as saveSuperior's.
		mEmployeeService.clearSuperior(employeeId, superiorId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override public void onCompleted() {}

					@Override public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override public void onNext(JSONObject dataJson) {
						dealClearSuperiorResult(callerId,dataJson);
					}
				});
	}

	private void dealClearSuperiorResult(final long callerId,
                                         JSONObject jSONObject) {
		String propertyName = "";
		EmployeeInfo ei = null;
		if (jSONObject != null) {
			try {
				if (jSONObject.has("propertyName")) {
					propertyName = jSONObject.getString("propertyName");
				}
				ei = new Gson().fromJson(jSONObject
						.getJSONObject("employee").toString(),
						EmployeeInfo.class);
				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void saveAssistant(final long callerId, final String uid,
                              final String assistantId, String propertyName ) {
		// Adds assistantId as an assistant of uid. dealSaveAssistantResult checks that the reply
		// names the same pair.
		mEmployeeService.saveAssistant(uid, assistantId)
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
					public void onNext(JSONObject dataJson) {
						dealSaveAssistantResult(uid,assistantId,callerId, dataJson );
					}
				});

	}

	/**
	 * Reports "assistant" with the new assistant list when the response matches the request,
	 * the server message if there is one, otherwise an empty property name.
	 */
	private void dealSaveAssistantResult(final String uid,final String assistantId,final  long callerId,
										 JSONObject jSONObject) {

		String propertyName = "";
		EmployeeInfo ei = null;

		if (jSONObject != null) {
			try {
				if (jSONObject.has("assistantId") && jSONObject.has("sids")) {
					if(!jSONObject.has("message")) {
						// The reply's sids must equal uid and its assistantId must match, so a
						// reply for another pair leaves propertyName "" and ei null.
						if (jSONObject.getString("sids").equals(uid) && jSONObject.getString("assistantId").equals(assistantId)) {
							propertyName = "assistant";
							Gson gson = new Gson();
							org.json.JSONArray jSONArray = jSONObject.getJSONArray("assistantEntrys");
							java.lang.reflect.Type listType = new TypeToken<ArrayList<EmployeeInfo>>() {
							}.getType();

							// ei carries only the new assistant list, not a full employee record.
							ArrayList<EmployeeInfo> assistantEntrys = gson.fromJson(jSONArray.toString(), listType);
							ei = new EmployeeInfo();
							ei.setAssistantEntrys(assistantEntrys);
						}
					} else
						propertyName = jSONObject.getString("message");
				} else
					if(jSONObject.has("message")){
					propertyName = jSONObject.getString("message");
				}

				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void clearAssistant(final long callerId,final String uid, final String assistantId,
							   final String propertyName) {

		mEmployeeService.clearAssistant(uid, assistantId)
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
					public void onNext(JSONObject dataJson) {
						dealClearAssistantResult(uid,assistantId,callerId, dataJson);
					}
				});

	}

	/**
	 * Reports "assistant" with a null employee only when the reply names the same uid and
	 * assistant. Otherwise only onApiFinished runs.
	 */
	private void dealClearAssistantResult(final String uid,final String assistantId,final long callerId,
                                          JSONObject jSONObject){

		EmployeeInfo ei = null;
			try {
				if (jSONObject != null && jSONObject.has("sids")
						&& jSONObject.has("assistantId")) {
					if (jSONObject.getString("sids").equals(uid) && jSONObject.getString("assistantId").equals(assistantId)) {
						if (employeeManageCallbacks != null) {
							for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
								oneCallBack.onSaveProperty(callerId, "assistant" , ei);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		this.onApiFinished();
	}

	public void saveOtherSenior(final long callerId, final String uid,
                              final String assistantId, final String propertyName ) {
		// Adds another superior for uid. The reply pairs uid with subordinateUserId and
		// assistantId with sids, the reverse of saveAssistant's key roles.
		mEmployeeService.saveOtherSenior(uid, assistantId)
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
					public void onNext(JSONObject dataJson) {
						dealSaveOtherSeniorResult(uid,assistantId, callerId, dataJson);
					}
				});

	}

	/**
	 * Reports "othersenior" with the new shareEntrys on a matching reply, the server message on
	 * refusal, and "" otherwise.
	 */
	private void dealSaveOtherSeniorResult(final String uid,final String assistantId,final  long callerId,
                                           JSONObject jSONObject) {

		String propertyName = "";
		EmployeeInfo ei = null;

		if (jSONObject != null) {
			try {
				if (jSONObject.has("subordinateUserId") && jSONObject.has("sids")) {
					if(!jSONObject.has("message")) {
						if (jSONObject.getString("subordinateUserId").equals(uid) && jSONObject.getString("sids").equals(assistantId)) {
							propertyName = "othersenior";
							Gson gson = new Gson();
							org.json.JSONArray jSONArray = jSONObject.getJSONArray("shareEntrys");
							java.lang.reflect.Type listType = new TypeToken<ArrayList<EmployeeInfo>>() {
							}.getType();

							// ei carries only the returned shareEntrys list.
							ArrayList<EmployeeInfo> shareEntrys = gson.fromJson(jSONArray.toString(), listType);
							ei = new EmployeeInfo();
							ei.setShareEntrys(shareEntrys);
						}
					} else
						propertyName = jSONObject.getString("message");
				} else
					if(jSONObject.has("message")){
					propertyName = jSONObject.getString("message");
				}

				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void clearOtherSenior(final long callerId,final String uid, final String assistantId,
							   final String propertyName) {

		mEmployeeService.clearOtherSenior(uid, assistantId)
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
					public void onNext(JSONObject dataJson) {
						dealClearOtherSeniorResult(uid,assistantId,callerId, dataJson);
					}
				});

	}

	/**
	 * Reports "othersenior" with a null employee only when the reply names the same pair.
	 * Otherwise only onApiFinished runs.
	 */
	private void dealClearOtherSeniorResult(final String uid,final String assistantId,final long callerId,
                                            JSONObject jSONObject){

		EmployeeInfo ei = null;
		try {
			if (jSONObject != null && jSONObject.has("sids")
					&& jSONObject.has("subordinateUserId")) {
				if (jSONObject.getString("subordinateUserId").equals(uid) && jSONObject.getString("sids").equals(assistantId)) {
					if (employeeManageCallbacks != null) {
						for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
							oneCallBack.onSaveProperty(callerId, "othersenior" , ei);
						}
					}
				}
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		this.onApiFinished();
	}

	public void saveOpenAccess(final long callerId, final String uid,
			final String assistantId, final String propertyName ) {
		// Grants open access. The reply must echo openAccessId as uid and sids as assistantId.
		mEmployeeService.saveOpenAccess(uid, assistantId)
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
					public void onNext(JSONObject dataJson) {
						dealSaveOpenAccessResult(uid,assistantId, callerId, dataJson);
					}
				});

	}

	/**
	 * Unlike the assistant handlers, a message in the reply is not passed on; a mismatch reports
	 * "" with null.
	 */
	private void dealSaveOpenAccessResult(final String uid,final String assistantId,final  long callerId,
										 JSONObject jSONObject) {

		String propertyName = "";
		EmployeeInfo ei = null;

		if (jSONObject != null) {
			try {
				if (jSONObject.has("openAccessId") && jSONObject.has("sids")) {
					if (jSONObject.getString("openAccessId").equals(uid) && jSONObject.getString("sids").equals(assistantId)) {
						propertyName = "openaccess";
						Gson gson = new Gson();
						org.json.JSONArray jSONArray = jSONObject.getJSONArray("openAccess");
						java.lang.reflect.Type listType = new TypeToken<ArrayList<EmployeeInfo>>() {
						}.getType();

						ArrayList<EmployeeInfo> openAccessEntrys = gson.fromJson(jSONArray.toString(), listType);
						ei = new EmployeeInfo();
						ei.setOpenAccess(openAccessEntrys);
					}
				}

				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void clearOpenAccess(final long callerId,final String uid, final String assistantId,
							   final String propertyName) {

		mEmployeeService.clearOpenAccess(uid, assistantId)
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
					public void onNext(JSONObject dataJson) {
						dealClearOpenAccessResult(uid,assistantId, callerId, dataJson);
					}
				});

	}

	/**
	 * Reports "openaccess" with a null employee only for a matching reply. Otherwise only
	 * onApiFinished runs.
	 */
	private void dealClearOpenAccessResult(final String uid,final String assistantId,final long callerId,
										  JSONObject jSONObject){

		EmployeeInfo ei = null;
		try {
			if (jSONObject != null && jSONObject.has("sids")
					&& jSONObject.has("openAccessId")) {
				if (jSONObject.getString("openAccessId").equals(uid) && jSONObject.getString("sids").equals(assistantId)) {
					if (employeeManageCallbacks != null) {
						for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
							oneCallBack.onSaveProperty(callerId, "openaccess" , ei);
						}
					}
				}
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		this.onApiFinished();
	}

	/**
	 * Local reads only; none of these three touches the network.
	 */
	public ArrayList<Department> loadAllDepartment() {
		return departmentService.loadAllDepartment();
	}

	public Department loadDepartment(String departmentId) {
		return departmentService.loadDepartment(departmentId);
	}

	public List<Department> loadDepartmentsByIds(List<String> ids) {
		return departmentService.loadDepartmentsByIds(ids);
	}

	/**
	 * Sends a captcha for binding, re-binding or removing the e-mail address or mobile number.
	 */
	public void sendCaptcha(final long callerId,
                            final  String userId,
                            String emial,
                            boolean isEmail,
			                boolean isBinding,
			                boolean isadd) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("employee.id",userId);
		// propertyName takes one of six values: isadd chooses again-binding, otherwise isBinding
		// chooses binding or removal, for mobile or email. For example isEmail false, isadd false
		// and isBinding true give bindingMobile.
		if(!isEmail){
			if(isadd){
				params.put("propertyName", "againBindingMobile");
			}else{
				if(isBinding){
					params.put("propertyName", "bindingMobile");
				}else {
					params.put("propertyName", "removeMobile");
				}
			}
		}else{
			if(isadd){
				params.put("propertyName", "againBindingEmail");
			}else{
				if(isBinding){
					params.put("propertyName", "bindingEmail");
				}else {
					params.put("propertyName", "removeEmail");
				}
			}
		}
		// The one contact value is sent under both the email and the mobile key.
		params.put("employee.email", emial);
		params.put("employee.mobile", emial);
		filterNullValue(params);
		mEmployeeService.sendCaptcha(params)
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
						boolean status = false;
						String message = "";

						// Without propertyName in the reply, only a non-empty message is toasted
						// and no callback fires.
						if(jsonObject != null && jsonObject.has("propertyName")) {
							try {
								// Starts as the send-success text. A server message replaces it
								// and leaves status false.
								message = mContext.getResources().getString(R.string.send_success_please_check);
								String propertyName = jsonObject.getString("propertyName");
								if (jsonObject.has("message")) {
									message = jsonObject.getString("message");
								} else
									status = true;
								if (employeeManageCallbacks != null) {
									for (final IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
										oneCallBack.onSendResult(callerId, status, message, propertyName, "sendcaptcha");
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if(jsonObject != null && jsonObject.has("message")){
								String msg = jsonObject.optString("message");
								if(!TextUtils.isEmpty(msg)){
									Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
								}
							}
						}
						// onApiFinished runs for every reply, including null.
						onApiFinished();
					}
				});
	}

	/**
	 * Binds or removes the e-mail address or mobile number with the given captcha.
	 */
	public void updateBinding(final long callerId,
			final String userId,
			    String emial,
				String captcha,
			boolean isEmail,
			boolean isBinding) {

		// Same propertyName choice as sendCaptcha without the again-binding case, plus the
		// captcha.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("employee.id",userId);
		if(!isEmail){
			if(isBinding){
				params.put("propertyName", "bindingMobile");
			}else {
				params.put("propertyName", "removeMobile");
			}
		}else{
			if(isBinding){
				params.put("propertyName", "bindingEmail");
			}else {
				params.put("propertyName", "removeEmail");
			}
		}
		params.put("employee.email", emial);
		params.put("employee.mobile", emial);
		params.put("captcha", captcha);
		filterNullValue(params);
		mEmployeeService.updateBinding(params)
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
				boolean status = false;
				String message = "";

				// A reply without propertyName fires no callback.
				if(jsonObject != null && jsonObject.has("propertyName")) {
					try {
						String propertyName = jsonObject.getString("propertyName");
						if (jsonObject.has("message")) {
							status = false;
							message = jsonObject.getString("message");
						} else
							status = true;
						if (employeeManageCallbacks != null) {
							for (final IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
								oneCallBack.onSendResult(callerId, status, message, propertyName, "updatebinding");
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
	 * Checks the captcha with the server and reports whether it matches the entered one.
	 */
	public void detectCaptcha(final long callerId,
							   String uid,
                               String emial,
							   String captcha) {

		// The contact value fills the first two parameters of the request.
		mEmployeeService.detectCaptcha(emial, emial, captcha)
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
				boolean status = false;
				String message = "";
				String propertyName = "detectCaptcha";

				if (jsonObject != null){
					try {
						if (jsonObject.has("message")) {
							status = false;
							message = jsonObject.getString("message");
						} else {
							status = true;

							// captcha is required when there is no message. A missing key throws
							// and no callback fires.
							String cap = jsonObject.getString("captcha");
							message = cap;
							// status stays true only when the server's captcha equals the one
							// entered; for example 1234 against 1243 gives identify_code_no_same.
							if(!cap.equals(captcha)){
								message = mContext.getString(R.string.identify_code_no_same);
								status = false;
							}
						}
						if (employeeManageCallbacks != null) {
							for (final IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
								oneCallBack.onSendResult(callerId, status, message, "", propertyName);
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

	public void quitCompany(final long callerId) {
				// Leaves the current company. The result is reported as a property save named
				// quitCompany.
				mEmployeeService.quitCompany()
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
				String propertyName = "quitCompany";
				EmployeeInfo ei = null;

				if (jsonObject != null){
					try {
						// A message replaces the property name, so listeners get the message text
						// in that slot and a null employee.
						if (jsonObject.has("message")) {
							propertyName = jsonObject.getString("message");
						} else if (jsonObject.has("employee"))
							ei = new Gson().fromJson(jsonObject
									.get("employee").toString(),
									EmployeeInfo.class);
						if (employeeManageCallbacks != null) {
							for (final IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
								oneCallBack.onSaveProperty(callerId,propertyName, ei);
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
	 * 断定是否是上级相关事项
	 */
	public boolean isInDirectSuperior(Context context, EmployeeInfo item) {
		// True when item's superior is not the login user but someone higher in the chain is. For
		// example A reports to B and B to the login user: isInDirectSuperior(A) is true and
		// isInDirectSuperior(B) is false.
		boolean result = false;
		if (item != null && item.getSuperior() != null
				&& !TextUtils.isEmpty(item.getSuperior().getId())) {
			if (SharedPreferencesUtil.getLoginUserId(context).equals(
					item.getSuperior().getId())) {
				result = false;
			} else {
				// The stored record is preferred because it carries the superior's own superior.
				// The embedded object is the fallback.
				EmployeeInfo temp = loadUser(item.getSuperior().getId());
				if (temp != null) {
					result = isSuperior(context, temp);
				} else {
					result = isSuperior(context, item.getSuperior());
				}
			}
		}
		return result;
	}

	/**
	 * 断定是否是上级相关事项
	 */
	public boolean isSuperior(Context context, EmployeeInfo item) {
		// Walks up the superior chain from item and returns true when the login user appears
		// anywhere in it. The walk stops at an employee with no superior; the chain must not form
		// a cycle, or the recursion never ends.
		boolean result = false;
		if (item != null && item.getSuperior() != null
				&& !TextUtils.isEmpty(item.getSuperior().getId())) {
			if (SharedPreferencesUtil.getLoginUserId(context).equals(
					item.getSuperior().getId())) {
				result = true;
			} else {
				EmployeeInfo temp = loadUser(item.getSuperior().getId());
				if (temp != null) {
					result = isSuperior(context, temp);
				} else {
					result = isSuperior(context, item.getSuperior());
				}
			}
		}
		return result;
	}

	/**
	 * 获得某用户下属
	 *
	 * @param userId
	 * @return
	 */
	public ArrayList<EmployeeInfo> getWatcherAndAllSuperiors(String userId) {
		// Collects normal users who pass watchingManage.isFollowedByUserForapproved for userId or
		// report up to the login user, without duplicates, sorted by pinyin.
		final ArrayList<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
		WatchingManage watchingManage = WatchingManage
				.getInstance(mContext);
		// Each employee costs one WatchingManage check and a recursive superior walk that reads
		// the table at every step.
		final ArrayList<EmployeeInfo> employees = this.loadAllNormalUsers();
		if (employees != null && employees.size() > 0) {
			for (int i = 0; i < employees.size(); i++) {
				if (watchingManage.isFollowedByUserForapproved(userId,
						employees.get(i).getId(), Module.user)
						|| this.isSuperior(mContext, employees.get(i))) {
					// contains relies on EmployeeInfo equality.
					if (!result.contains(employees.get(i))) {
						result.add(employees.get(i));
					}
				}
			}
		}
		return sort(result);
	}

    /**
     * 得到部门列表(包含子列表)
     */
    public void getDepartments(final long callBackId) {
        mEmployeeService.getDepartments()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are only logged. Callbacks are not told and onApiFinished is not
                    // called on this path.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject obj) {
                        dealGetDepartmentsResult(callBackId, obj);
                    }

                });
    }

    private void dealGetDepartmentsResult(final long callbackId,
                                          JSONObject obj) {
        // Parsed on the main thread. The database replace happens inside RxAsyncUtil.run.
        final ArrayList<Department> departments = convertJsonObject2Department(obj);
        RxAsyncUtil.run(new Func0<List<Department>>() {
            @Override
            public List<Department> call() {
                // The cached department table is wiped and fully replaced by the server list.
                // hideDepartments then runs against the rows just inserted.
                departmentService.deleteAllDepartment();
                departmentService.insertDepartment(departments);
                DepartmentDao.getInstance(mContext).hideDepartments(departments);
                return departments;
            }
        }, new Action1<List<Department>>() {
            @Override
            public void call(List<Department> list) {
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        // Passes the same list that was written to the cache.
                        callback.onGetDepartmentsSuccess(callbackId,
                                departments);
                    }
                }
            }
        });
        // onApiFinished runs as soon as the database work is handed to RxAsyncUtil.run. It does
        // not wait for that work or the callbacks below to finish.
        onApiFinished();
    }

    /**
     * Never returns null. A null object, or a missing or malformed "nodes" array, gives an empty
     * list.
     */
    private ArrayList<Department> convertJsonObject2Department(JSONObject obj) {
        ArrayList<Department> departments = new ArrayList<Department>();
        if (obj != null) {
            try {
                JSONArray nodesArray = obj.getJSONArray("nodes");
                Type listType = new TypeToken<ArrayList<DepartmentTree>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<DepartmentTree> nodes = gson.fromJson(
                        nodesArray.toString(), listType);
                if (nodes != null && nodes.size() > 0) {
                    for (DepartmentTree node : nodes) {
                        // The visibility flag and attachment live on the tree node. They are
                        // copied onto the department so they reach the cache and hideDepartments.
                        Department department = node.getNodeObj();
                        department.setInvisible(node.isInvisible());
                        department.setAttachment(node.getAttachment());
                        departments.add(department);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return departments;
    }

    public Observable<ArrayList<Department>> rxDepartmentList() {
        // When online, the server list replaces the local cache inside map, which runs on the io
        // scheduler. When offline, departments are read from the local store on the subscriber's
        // thread.
        if (Utility.isNetworkConnected(mContext)) {
            return mEmployeeService
                    .getDepartments()
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<JSONObject, ArrayList<Department>>() {
                        @Override
                        public ArrayList<Department> call(JSONObject jsonObject) {
                            ArrayList<Department> departments = convertJsonObject2Department(jsonObject);
                            departmentService.deleteAllDepartment();
                            departmentService.insertDepartment(departments);
                            DepartmentDao.getInstance(mContext).hideDepartments(departments);
                            return departments;
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
        }
        // Offline fallback. It makes no network call and does not write to the cache.
        return Observable.create(new Observable.OnSubscribe<ArrayList<Department>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Department>> subscriber) {
                try {
                    ArrayList<Department> departments = loadDepartments();
                    subscriber.onNext(departments);
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<List<SelectedUserListItem>> rxGetSelectedUserListItemDetail(
            final boolean hasAll,
            final ArrayList<String> deptIds,
            final ArrayList<String> groupIds,
            final ArrayList<String> userIds) {
        return Observable.create(new Observable.OnSubscribe<List<SelectedUserListItem>>() {
            @Override
            public void call(Subscriber<? super List<SelectedUserListItem>> subscriber) {
                try {
                    // Users and departments stay null when no ids are given. Groups start as an
                    // empty list.
                    List<EmployeeInfo> users = null;
                    List<Department> depts = null;
                    List<OrgGroup> groups = new ArrayList<OrgGroup>();
                    List<SelectedUserListItem> result = new ArrayList<SelectedUserListItem>();
                    // The "all" entry is added only when requested.
                    if (hasAll) {
                        result.add(SelectedUserListItem.getAllItem());
                    }
                    if (userIds != null && !userIds.isEmpty()) {
                        // User and department details come from the local tables; only groups
                        // involve a request.
                        users = loadUserByIds(userIds);
                    }
                    if (deptIds != null && !deptIds.isEmpty()) {
                        depts = loadDepartmentsByIds(deptIds);
                    }
                    if (groupIds != null && !groupIds.isEmpty()) {
                        // A blocking network call on the io thread. A failed group sync gives no
                        // groups instead of failing the whole result.
                        groups.addAll(syncGroupByIds(groupIds));
                    }
                    if (depts != null && !depts.isEmpty()) {
                        for (Department dept : depts) {
                            result.add(SelectedUserListItem.getDepartmentItem(
                                    dept.getId(), dept.getName()));
                        }
                    }
                    if (!groups.isEmpty()) {
                        for (OrgGroup group : groups) {
                            // A group without a head image gets "" instead of a photo URL.
                            String head_img = TextUtils.isEmpty(group.getHeadImg()) ? ""
                                    : APIConst.getPhotoUrl(mContext,
                                    group.getHeadImg());
                            result.add(SelectedUserListItem.getGroupItem(
                                    group.getId(), group.getName(), head_img));
                        }
                    }

                    if (users != null && !users.isEmpty()) {
                        for (EmployeeInfo user : users) {
                            // The P3 avatar is used. A missing avatar or path gives "" instead of
                            // a URL.
                            String avatar = user.getAvatar() == null ? ""
                                    : user.getAvatar().getP3();
                            String avatar_path = TextUtils.isEmpty(avatar) ? ""
                                    : APIConst.getPhotoUrl(mContext, avatar);
                            Department dept = user.getDepartment();
                            String assignChar = EmployeeInfo
                                    .getPinyinIndex(user.getPinyin());
                            result.add(SelectedUserListItem.getUserItem(
                                    user.getId(), user.getName(), avatar_path,
                                    dept == null ? "" : dept.getName(),
                                    assignChar));
                        }
                    }
                    // The order in which items were added (all, departments, groups, users) is not
                    // kept. The final order comes from SelectedUserListItem's comparison.
                    Collections.sort(result);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while loading local users or departments is sent to onError
                    // instead of a partial list.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses execute(), so it blocks and must stay off the main thread. Any exception or non-2xx
     * response yields an empty list, never null. Empty or null ids still send an empty channelIds
     * array.
     */
    private List<OrgGroup> syncGroupByIds(List<String> groupIds) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            if (groupIds != null && !groupIds.isEmpty()) {
                for (String groupId : groupIds) {
                    ja.put(groupId);
                }
            }
            jo.put("channelIds", ja);
            Response<JSONObject> response = mEmployeeService.syncChannelByIds(jo).execute();
            if (response.isSuccessful()) {
                return resolveGroupByIds(response.body());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<OrgGroup>();
    }

    /**
     * Returns an empty list unless isApiSuccess holds and a "data" array is present.
     */
    private List<OrgGroup> resolveGroupByIds(JSONObject jo) {
        try {
            if (isApiSuccess(jo) && jo.has("data")) {
                JSONArray ja = jo.getJSONArray("data");
                Type listType = new TypeToken<ArrayList<OrgGroup>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<OrgGroup> groups = gson.fromJson(ja.toString(),
                        listType);
                return groups;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<OrgGroup>();
    }

    /**
     * Asynchronous variant of syncGroupByIds. If building the body fails, the error is only logged
     * and the request is still sent.
     */
    private Observable<List<OrgGroup>> getGroupByIds(List<String> groupIds) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray ja = new JSONArray();
            if (groupIds != null && !groupIds.isEmpty()) {
                for (String groupId : groupIds) {
                    ja.put(groupId);
                }
            }
            jo.put("channelIds", ja);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEmployeeService.asyncChannelByIds(jo).map(new Func1<JSONObject, List<OrgGroup>>() {

            @Override
            public List<OrgGroup> call(JSONObject jo) {
                return resolveGroupByIds(jo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread());
    }

    /**
     * 得到职位列表
     */
    public void getPositionList(final long callBackId, String id) {
        // Loads the position list for id, stores it and reports it through onGetPositionsSuccess.
        // Request errors are only printed.
        mEmployeeService.getPositionList(id).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetPositionListResult(callBackId, jsonObject);
            }
        });
    }

    /**
     * Positions use the same "nodes" / DepartmentTree shape as departments. Only nodeObj is kept
     * here, without the visibility or attachment copy.
     */
    private void dealGetPositionListResult(final long callBackId,
                                           JSONObject obj) {
        if (obj != null) {
            try {
                JSONArray positionlistArray = obj.getJSONArray("nodes");
                Type listType = new TypeToken<ArrayList<DepartmentTree>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<DepartmentTree> nodes = gson.fromJson(
                        positionlistArray.toString(), listType);
                ArrayList<Department> positionlist = new ArrayList<Department>();
                if (nodes != null && nodes.size() > 0) {
                    for (DepartmentTree node : nodes) {
                        positionlist.add(node.getNodeObj());
                    }
                }
                // Saved before callbacks run. onApiFinished is still called when the object is
                // null or parsing fails.
                departmentService.insertPositionList(positionlist);
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetPositionsSuccess(callBackId, positionlist);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 创建部门
     */
    public void createDepartment(final long callBackId, final Department dept) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A department is only sent when it has a non-empty id. Otherwise only onApiFinished runs,
        // with no message.
        if (dept != null && !TextUtils.isEmpty(dept.getId())) {
            params.put("department.id", dept.getId());
            // Each validation failure shows its own message and still calls onApiFinished, so the
            // caller's pending state ends.
            if (TextUtils.isEmpty(dept.getName())) {
                showMessage(com.zalmevel.teams.R.string.message_departement_name_error);
                onApiFinished();
                return;
            }
            params.put("department.name", dept.getName());
            if (dept.getParent() == null) {
                showMessage(com.zalmevel.teams.R.string.chief_department_can_not_empty);
                onApiFinished();
                return;
            }
            params.put("department.parent", dept.getParent().getId());
            // Code and description are sent only when non-null. Disporder is always sent.
            if (dept.getCode() != null) {
                params.put("department.code", dept.getCode());
            }
            if (dept.getDescription() != null) {
                params.put("department.description", dept.getDescription());
            }
            // disporder goes out even when unset.
            params.put("department.disporder", dept.getDisporder());
            filterNullValue(params);

            mEmployeeService.createDepartment(params)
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
                            dealCreateDepartmentResult(dept, callBackId,
                                    jsonObject);
                        }
                    });


        } else {
            onApiFinished();
        }
    }

    private void dealCreateDepartmentResult(final Department dept,
                                            final long callBackId, JSONObject obj) {
        if (obj != null) {
            try {
                // An action message ends handling here. The return skips the cache update, the
                // callbacks and the onApiFinished call at the end.
                if (isApiHasActionMessage(dept.getId(), obj))
                    return;
                Department deptInfo = new Gson().fromJson(
                        obj.getJSONObject("department").toString(),
                        Department.class);
                if (deptInfo != null) {
                    // Only a department parsed from the response is inserted into the cache.
                    departmentService.insertDepartment(deptInfo);
                }
                // Callbacks fire even when the "department" object parsed to null, and then they
                // receive null.
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetDepartmentAddSuccess(callBackId,
                                deptInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 修改部门
     *
     * @param callBackId 回调ID
     * @param dept       部门
     */
    public void modifyDepartment(final long callBackId,
                                 Department.DepartmentProperty property, final Department dept) {
        if (dept != null && !TextUtils.isEmpty(dept.getId())) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("department.id", dept.getId());
            // Exactly one property is changed per request. propertyName tells the server which
            // one. property must not be null, because a switch on a null enum throws
            // NullPointerException.
            switch (property) {
                case code:
                    params.put("propertyName",
                            Department.DepartmentProperty.code.name());
                    // Null is sent as an empty string, so the field is cleared rather than left
                    // out.
                    params.put("department.code",
                            dept.getCode() != null ? dept.getCode() : "");
                    break;
                case description:
                    params.put("propertyName",
                            Department.DepartmentProperty.description.name());
                    params.put("department.description",
                            dept.getDescription() != null ? dept.getDescription()
                                    : "");
                    break;
                case disporder:
                    params.put("propertyName",
                            Department.DepartmentProperty.disporder.name());
                    params.put("department.disporder", dept.getDisporder());
                    break;
                case name:
                    // With an empty name, no propertyName is added. The request still goes out
                    // carrying only the id.
                    if (!TextUtils.isEmpty(dept.getName())) {
                        params.put("propertyName",
                                Department.DepartmentProperty.name.name());
                        params.put("department.name", dept.getName());
                    }
                    break;
                case parent:
                    if (dept.getParent() != null) {
                        // The key here is "department.parent.id". createDepartment uses
                        // "department.parent".
                        params.put("propertyName", "parent.id");
                        params.put("department.parent.id",
                                dept.getParent().getId());
                    }

                    break;

                default:
                    break;
            }

            filterNullValue(params);

            mEmployeeService.modifyDepartment(params)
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
                            dealModifyDepartmentResult(dept, callBackId, jsonObject);
                        }
                    });
        } else {
            onApiFinished();
        }
    }

    private void dealModifyDepartmentResult(final Department dept,
                                            final long callBackId, JSONObject obj) {
        if (obj != null) {
            try {
                // An action message returns here. The cache update, the callbacks and the
                // onApiFinished call below are all skipped.
                if (isApiHasActionMessage(dept.getId(), obj))
                    return;
                Department deptInfo = new Gson().fromJson(
                        obj.getJSONObject("department").toString(),
                        Department.class);
                if (deptInfo != null) {
                    // The cache is updated from the server's copy, not from the dept that was
                    // passed in.
                    departmentService.updateDepartment(deptInfo);
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetDepartmentUpdateSuccess(callBackId,
                                deptInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 删除部门
     *
     * @param callBackId 回调ID
     * @param dept       部门
     */
    public void destroyDepartment(final long callBackId, final Department dept) {
        // Deleting requires a parent, because the parent id is sent with the request.
        if (dept != null && !TextUtils.isEmpty(dept.getId()) && dept.getParent() != null) {
            mEmployeeService.destroyDepartment(dept.getId(), dept.getParent().getId())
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
                            dealDestroyDepartmentResult(dept, callBackId, jsonObject);
                        }
                    });
        } else {
            onApiFinished();
        }
    }

    private void dealDestroyDepartmentResult(Department dept,
                                             final long callBackId, JSONObject obj) {
        if (obj != null) {
            try {
                // An action message returns here. The local delete, the callbacks and the
                // onApiFinished call below are all skipped.
                if (isApiHasActionMessage(dept.getId(), obj))
                    return;
                Department deptInfo = new Gson().fromJson(
                        obj.getJSONObject("department").toString(),
                        Department.class);
                if (deptInfo != null) {
                    // The local row is removed by the id the server returned.
                    departmentService.deleteDepartment(deptInfo.getId());
                }

                // Defaults to an empty string when the response carries no message.
                String message = "";
                if (obj.has("message")) {
                    message = obj.getString("message");
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetDepartmentDeleteSuccess(callBackId,
                                message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * dept and its parent must be non-null, or this throws before any request is made. It emits
     * true only when there is no action message, and false on a JSON error. The local cache is not
     * touched.
     */
    public Observable<Boolean> rxDestroyDepartment(final Department dept) {
        return mEmployeeService.destroyDepartment(dept.getId(), dept.getParent().getId())
                .subscribeOn(Schedulers.io())
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jo) {
                        try {
                            if (!isApiHasActionMessage(dept.getId(), jo)) {
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改角色
     *
     * @param callBackId 回调ID
     * @param employeeId 员工ID
     * @param isAdmin    是否是管理员
     */
    public void updateUserRole(final long callBackId, final String employeeId,
                               final boolean isAdmin) {
        // Admin rights are toggled by adding or removing the ROLE_ADMIN role.
        mEmployeeService
                .updateUserRole(
                        employeeId,
                        "ROLE_ADMIN",
                        isAdmin ? "add"
                                : "remove")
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
                        dealUpdateUserRoleResult(isAdmin, callBackId, jsonObject);
                    }
                });
    }

    private void dealUpdateUserRoleResult(final boolean isAdmin,
                                          final long callBackId, JSONObject obj) {
        // Stays false for a null response or any parse error.
        boolean success = false;
        if (obj != null) {
            try {
                // Success requires id, type and role at the top level, plus roleKey and admin
                // inside role.
                if (obj.has("id") && obj.has("type") && obj.has("role")) {

                    JSONObject info = obj.getJSONObject("role");
                    if (info.has("roleKey") && info.has("admin")) {
                        success = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A message is shown only for a non-null response. A null response gives no message
            // and no callback.
            showMessage(success ? com.zalmevel.teams.R.string.modify_success
                    : com.zalmevel.teams.R.string.modify_fail);
        }
        if (success) {
            if (employeeManageCallbacks != null) {
                for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                    // The third argument is always null here.
                    callback.onUpdateUserRole(callBackId, isAdmin, null);
                }
            }
        }
        onApiFinished();
    }

    /**
     * 获取该用户所在的部落
     */
    public void getOrganizationGroups(final long callbackId, String employeeId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty employeeId sends no employeeId parameter at all.
        if (!TextUtils.isEmpty(employeeId)) {
            params.put("employeeId", employeeId);
        }
        filterNullValue(params);

        mEmployeeService.ugetOrganizationGroups(params).subscribeOn(Schedulers.io())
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
                        dealGetOrganizationGroupsResult(callbackId, jsonObject);
                    }
                });

    }

    /**
     * Parses the org group list on an io thread, then rewrites local groups, member refs, channel
     * users and channels. Callbacks run on the main thread.
     */
    private void dealGetOrganizationGroupsResult(final long callBackId, final JSONObject dataObj) {
        Observable.create(new Observable.OnSubscribe<ArrayList<OrgGroup>>() {
            @Override
            public void call(Subscriber<? super ArrayList<OrgGroup>> subscriber) {

                try {
                    if (dataObj != null && dataObj.has("groups")) {
                        JSONArray objs = dataObj.getJSONArray("groups");
                        Type type = new TypeToken<ArrayList<OrgGroup>>() {
                        }.getType();
                        Gson gson = new Gson();
                        ArrayList<OrgGroup> orgGroups = gson.fromJson(objs.toString(), type);
                        // Subscribers get the parsed groups and completion before any local table
                        // is rewritten. A callback that reads the database right then can still
                        // see the previous groups and channels.
                        subscriber.onNext(orgGroups);
                        subscriber.onCompleted();
                        // Once a "groups" key is present, the local group table is always cleared.
                        // An empty array therefore leaves no groups stored, and the channel table
                        // is emptied further down as well.
                        deleteAllOrgGroups();
                        if (orgGroups != null && orgGroups.size() > 0) {
                            insertOrgGroups(orgGroups);
                        }

                        ArrayList<Channel> groupds = new ArrayList<Channel>();
                        if (orgGroups != null && orgGroups.size() > 0) {
                            for (OrgGroup orgGrop : orgGroups) {
                                // Each group's member refs are dropped before its members are
                                // inserted again. A member removed on the server then vanishes
                                // locally, and repeated syncs do not pile up duplicate refs.
                                deleteOrgGroupRefs(orgGrop.getId());
                                if (orgGrop.getMember() != null
                                        && orgGrop.getMember().size() > 0) {
                                    for (EmployeeInfo employeeInfo : orgGrop
                                            .getMember()) {
                                        String employeeId = employeeInfo.getId();
                                        String employeeName = employeeInfo
                                                .getUsername();
                                        insertOrgGroupRef(orgGrop.getId(),
                                                employeeId, employeeName);
                                    }

                                    // update group member
                                    ChannelDao.getInstance(mContext)
                                            .addChannelUser(orgGrop.getId(),
                                                    orgGrop.getMember());
                                }
                                Channel group = new Channel();
                                group.setId(orgGrop.getId());
                                group.setCreateTime(orgGrop.getCreateTime());
                                group.setCreator(orgGrop.getCreator());
                                group.setMember(orgGrop.getMember());
                                group.setName(orgGrop.getName());
                                group.setUserCount(orgGrop.getCount());
                                groupds.add(group);
                            }
                        }
                        // Channels are replaced as one set: every stored channel is removed and
                        // only those built from this response are inserted.
                        ChannelDao.getInstance(mContext).deleteAllChannel();
                        ChannelDao.getInstance(mContext).insertChannel(groupds);
                    } else {
                        // Without a "groups" key nothing is emitted and no local data changes. The
                        // observer only sees completion.
                        subscriber.onCompleted();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSONException reaches the observer as a bare Throwable that carries no
                    // cause. onError still ends the call through onApiFinished.
                    subscriber.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<OrgGroup>>() {
                    @Override
                    public void onCompleted() {
                        onApiFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onApiFinished();
                    }

                    @Override
                    public void onNext(ArrayList<OrgGroup> orgGroups) {
                        if (employeeManageCallbacks != null)
                            for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                                callback.onGetOrgGroupsSuccess(callBackId,
                                        orgGroups);
                            }
                    }
                });
    }

    /**
     * @param orgGroup orgGroup.id,orgGroup.name,employeeId
     */
    public void createOrgGroup(final long callBackId, final OrgGroup orgGroup,
                               String employeeId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Without a group id nothing is sent and no callback fires. Only onApiFinished marks the
        // end.
        if (orgGroup == null || TextUtils.isEmpty(orgGroup.getId())) {
            onApiFinished();
            return;
        }
        params.put("group.id", orgGroup.getId());
        // An empty name shows a message to the user and stops before any request.
        if (TextUtils.isEmpty(orgGroup.getName())) {
            showMessage(com.zalmevel.teams.R.string.message_group_name_error);
            onApiFinished();
            return;
        }
        params.put("group.name", orgGroup.getName());
        // employeeId is optional and is left out of the request when empty.
        if (!TextUtils.isEmpty(employeeId))
            params.put("employeeId", employeeId);
        filterNullValue(params);
        mEmployeeService.createOrgGroup(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealCreateOrgGroupResult(orgGroup, callBackId, jsonObject);
            }
        });
    }

    /**
     * Stores the group that was sent, not the one parsed from the reply, and only when the reply
     * parsed to a non-null group. The channel row is also built from the sent group, while
     * callbacks receive the parsed one. onApiFinished runs on every path, even after an exception.
     */
    private void dealCreateOrgGroupResult(OrgGroup orgGroup, long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                Gson gson = new Gson();
                if (jsonObject.has("group")) {
                    OrgGroup group = gson.fromJson(jsonObject.getJSONObject("group").toString(), OrgGroup.class);
                    // add group to local database
                    // insert Group
                    if (group != null)
                        insertOrgGroup(orgGroup);
                    // This channel is inserted even when the parsed group came back null.
                    Channel channel = new Channel();
                    channel.setId(orgGroup.getId());
                    channel.setCreateTime(orgGroup.getCreateTime());
                    channel.setCreator(orgGroup.getCreator());
                    channel.setMember(orgGroup.getMember());
                    channel.setName(orgGroup.getName());
                    channel.setUserCount(orgGroup.getCount());
                    ChannelDao.getInstance(mContext).insertChannel(channel);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onCreateOrgGroupSuccess(callBackId, group);
                        }
                    }
                } else {
                    // A reply without "group" counts as failure, and any local row with the sent
                    // id is deleted.
                    deleteOrgGroup(orgGroup.getId());
                    if (employeeManageCallbacks != null)
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onCreateOrgGroupFailed(callBackId, orgGroup);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * Renames a group. The reply's group is written to the local table.
     */
    public void modifyOrgGroup(final long callBackId, final OrgGroup orgGroup) {
        if (orgGroup == null || TextUtils.isEmpty(orgGroup.getId())) {
            onApiFinished();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("group.id", orgGroup.getId());
        // Only the name can be changed here. With an empty name the request carries just the group
        // id.
        if (!TextUtils.isEmpty(orgGroup.getName())) {
            params.put("propertyName", "name");
            params.put("group.name", orgGroup.getName());
        }
        filterNullValue(params);
        mEmployeeService.modifyOrgGroup(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealModifyOrgGroupResult(orgGroup, callBackId, jsonObject);
            }
        });
    }

    /**
     * Unlike creation, the parsed reply group is stored, and the channel table is not touched.
     */
    private void dealModifyOrgGroupResult(OrgGroup orgGroup, long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                Gson gson = new Gson();
                if (jsonObject.has("group")) {
                    OrgGroup group = gson.fromJson(jsonObject.getJSONObject("group").toString(), OrgGroup.class);
                    // add group to local database
                    if (group != null)
                        updateOrgGroup(group);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onUpdateOrgGroupSuccess(callBackId,
                                    group);
                        }
                    }
                } else {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onUpdateOrgGroupFailed(callBackId, orgGroup);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void destroyOrgGroup(final long callBackId, final OrgGroup orgGroup) {
        if (orgGroup == null || TextUtils.isEmpty(orgGroup.getId())) {
            onApiFinished();
            return;
        }
        mEmployeeService.destroyOrgGroup(orgGroup.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A null reply skips both branches and goes straight to onApiFinished.
                if (jsonObject != null)
                    try {
                        // Any "actionMsg" in the reply is read as a refusal: failure callbacks
                        // fire and the local group is kept.
                        if (jsonObject.has("actionMsg")) {
                            if (employeeManageCallbacks != null) {
                                for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                                    callback.onDeleteOrgGroupFailed(callBackId,
                                            orgGroup);
                                }
                            }
                            return;
                        } else {
                            // The local group is removed only after a reply without "actionMsg".
                            // No success callback fires in either case.
                            deleteOrgGroup(orgGroup.getId());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                onApiFinished();
            }
        });
    }


    public void addUserForOrgGroup(String groupId, String employeeId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(employeeId)) {
            onApiFinished();
            return;
        }
        mEmployeeService.addUserForOrgGroup(groupId, employeeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The reply body is not read, and local group membership is not changed by this
                // call.
                onApiFinished();
            }
        });
    }

    public void destroyUserForOrgGroup(String groupId, String employeeId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(employeeId)) {
            onApiFinished();
            return;
        }
        mEmployeeService.destroyUserForOrgGroup(groupId, employeeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The reply body is not read, and local group membership is not changed by this
                // call.
                onApiFinished();
            }
        });
    }

    /**
     * Straight delegate to the employee DAO, like the other interface overrides in this block.
     */
    @Override
    public void insertUser(ArrayList<EmployeeInfo> employee) {
        employeeService.insertUser(employee);
    }

    @Override
    public ArrayList<EmployeeInfo> loadUserByIds(Collection<String> ids) {
        return employeeService.loadUserByIds(ids);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers() {
        return employeeService.loadAllUsers();
    }

    /**
     * No schedulers are applied, so the query runs on whichever thread subscribes. A failing query
     * reaches onError.
     */
    public Observable<List<EmployeeInfo>> rxAllUsers() {
        return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadAllUsers());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public EmployeeInfo loadUser(String id) {
        return employeeService.loadUser(id);
    }

    /**
     * The stored employee with this user name or name (as @-mentions write it); null if none.
     */
    public EmployeeInfo loadEmployeeByName(String name) {
        // Linear scan of all stored users. The first match in load order wins, so of two users
        // with the same name only one is returned.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (EmployeeInfo employee : loadAllUsers()) {
            if (name.equals(employee.getUsername()) || name.equals(employee.getName())) {
                return employee;
            }
        }
        return null;
    }

    /**
     * Unlike rxAllUsers, this sets io and main-thread schedulers itself. Whatever loadUser returns
     * is passed to onNext unchanged.
     */
    public Observable<EmployeeInfo> rxLoadUser(final String id) {
        return Observable.create(new Observable.OnSubscribe<EmployeeInfo>() {
            @Override
            public void call(Subscriber<? super EmployeeInfo> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadUser(id));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<EmployeeInfo>> rxLoadUserByDepartmentId(String departmentId, boolean includeResign) {
        // Wraps the one id in a single-element list and shares the department query path.
        return rxLoadUserByDepartmentIds(Collections.singletonList(departmentId), includeResign);
    }

    /**
     * Runs on an io thread and delivers on the main thread. Query exceptions reach onError.
     */
    public Observable<ArrayList<EmployeeInfo>> rxLoadUserByDepartmentIds(final List<String> ids,
                                                                         final boolean includeResign) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {

            @Override
            public void call(Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadUsersByDepartmentIds(ids,
                            includeResign));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public EmployeeInfo loadAvatarById(String employeeId) {
        return employeeService.loadAvatarById(employeeId);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAvatarByIds(List<String> ids) {
        return employeeService.loadAvatarByIds(ids);
    }

    /**
     * The share entry methods pass straight through to shareEntryService.
     */
    @Override
    public void insertShareEntry(ArrayList<ShareEntry> sharedEntries) {
        shareEntryService.insertShareEntry(sharedEntries);
    }

    @Override
    public long insertShareEntry(ShareEntry shareEntry) {
        return shareEntryService.insertShareEntry(shareEntry);
    }

    @Override
    public int updateShareEntry(ShareEntry shareEntry) {
        return shareEntryService.updateShareEntry(shareEntry);
    }

    @Override
    public int deleteShareEntry(String shareEntryId) {
        return shareEntryService.deleteShareEntry(shareEntryId);
    }

    @Override
    public boolean existShareEntry(String shareEntryId) {
        return shareEntryService.existShareEntry(shareEntryId);
    }

    @Override
    public ArrayList<ShareEntry> loadAllShareEntry() {
        return shareEntryService.loadAllShareEntry();
    }

    @Override
    public ShareEntry loadShareEntry(String shareEntryId) {
        return shareEntryService.loadShareEntry(shareEntryId);
    }

    @Override
    public ArrayList<ShareEntry> loadShareEntryByIds(String userId) {
        return shareEntryService.loadShareEntryByIds(userId);
    }

    @Override
    public ArrayList<ShareEntry> loadShareEntryByIds(
            ArrayList<String> shareEntryIds) {
        return shareEntryService.loadShareEntryByIds(shareEntryIds);
    }

    @Override
    public int deleteShareEntryByTargetId(String targetId) {
        return shareEntryService.deleteShareEntryByTargetId(targetId);
    }

    @Override
    public int deleteShareEntryByOwnerIdAndType(String ownerId,
                                                com.zalmevel.teams.model.Module targetType) {
        return shareEntryService.deleteShareEntryByOwnerIdAndType(ownerId,
                targetType);
    }

    @Override
    public int deleteShareEntryByTargetIdAndType(String targetId,
                                                 ShareEntry.ShareType shareType) {
        return shareEntryService.deleteShareEntryByTargetIdAndType(targetId,
                shareType);
    }

    @Override
    public ArrayList<ShareEntry> loadShareEntriesByTargetId(String targetId) {
        return shareEntryService.loadShareEntriesByTargetId(targetId);
    }

    /**
     * Returns an empty string, never null, when no user with this id is stored.
     */
    public String getUserName(String id) {
        EmployeeInfo user = loadUser(id);
        return user != null ? user.getUsername() : "";
    }

    @Override
    public ArrayList<EmployeeInfo> loadSubordinate(String userId) {
        return employeeService.loadSubordinate(userId);
    }

    @Override
    public ArrayList<EmployeeInfo> loadSubordinate(String userId,
                                                   boolean includeResign) {
        return employeeService.loadSubordinate(userId, includeResign);
    }

    /**
     * Like rxAllUsers, no schedulers are applied here.
     */
    public Observable<List<EmployeeInfo>> rxSubordinates(final String userId) {
        return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {

            @Override
            public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
                try {
                    subscriber.onNext(employeeService.loadSubordinate(userId));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

        });
    }

    /**
     * Keeps only the entries for which isSuperior(mContext, info) holds, in their original order.
     */
    @Override
    public ArrayList<EmployeeInfo> loadOtherSubordinate(String userId) {
        ArrayList<EmployeeInfo> emps = employeeService.loadOtherSubordinate(
                userId);
        ArrayList<EmployeeInfo> infos = new ArrayList<EmployeeInfo>();
        for (EmployeeInfo info : emps) {
            if (isSuperior(mContext, info)) {
                infos.add(info);
            }
        }
        return infos;
    }

    public void getSubordinate(long callbackId, String employeeId) {
        // An empty includeLeader makes the result also get cached as the subordinate id list.
        getSubordinate(callbackId, employeeId, "");
    }

    /**
     * Loads unfinished and watched counts. The reply is handled by
     * dealGetUnfinishWatchCountResult.
     */
    public void getUnfinishWatchCount(final long callBackId) {
        mEmployeeService.getUnfinishWatchCount("yes").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetUnfinishWatchCountResult(callBackId, jsonObject);
            }
        });
    }

    /**
     * Either count is null when its key is missing. If a key holds something other than a JSON
     * object, optJSONObject returns null and toString throws. The catch then skips the callbacks,
     * but onApiFinished still runs.
     */
    private void dealGetUnfinishWatchCountResult(long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                Gson gson = new Gson();
                PersonCountVo unfinishCount = null, watchedCount = null;
                if (jsonObject.has("unfinishCount")) {
                    unfinishCount = gson.fromJson(jsonObject.optJSONObject("unfinishCount").toString(), PersonCountVo.class);
                }
                if (jsonObject.has("watchedCount")) {
                    watchedCount = gson.fromJson(jsonObject.optJSONObject("watchedCount").toString(), PersonCountVo.class);
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onReturnUnFinishWatchCount(
                                callBackId, unfinishCount, watchedCount);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * includeLeader is passed to the server and also decides, in the result handler, whether ids
     * are cached.
     */
    public void getSubordinate(final long callbackId, final String employeeId, final String includeLeader) {
        mEmployeeService.getSubordinate(employeeId, includeLeader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetSubordinateResult(employeeId, includeLeader, callbackId, jsonObject);
            }
        });
    }

    /**
     * Replies whose "userId" differs from the requested employeeId are dropped without a callback.
     * This keeps a late reply for another employee from reaching listeners, and onApiFinished
     * still runs.
     */
    private void dealGetSubordinateResult(String employeeId, String includeLeader, long callbackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.has("subordinates") && jsonObject.has("userId") && jsonObject.getString("userId").equals(employeeId)) {
                JSONArray obj = jsonObject.getJSONArray("subordinates");
                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<EmployeeInfo> employeeInfos = gson.fromJson(obj.toString(), type);
                // Invited employees are renamed and ids cached only for an empty includeLeader.
                // Otherwise the list goes to callbacks exactly as parsed.
                if (TextUtils.isEmpty(includeLeader)) {
                    // save subordinate
                    ArrayList<String> ids = new ArrayList<>();

                    for (EmployeeInfo emp : employeeInfos) {
                        ids.add(emp.getId());
                        // 下级列表处理未激活的人员
                        if (EmployeeInfo.EmployeeStatus.invited.name().equals(emp.getStatus())) {
                            String name = emp.getName();
                            name = Utility.cutInactiveString(mContext, name);
                            emp.setName(name);
                            // Name and username get the same value from Utility.cutInactiveString,
                            // so both display fields match.
                            emp.setUsername(name);
                        }
                    }
                    // Saves the ids comma-joined under employeeId plus "Subordinate". For employee
                    // "u1" with subordinates "a" and "b", the key is "u1Subordinate" and the value
                    // is "a,b".
                    SharedPreferencesUtil.saveData(mContext,
                            employeeId + "Subordinate",
                            TextUtils.join(",", ids));
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetSubordinatesSuccess(callbackId,
                                employeeInfos);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }




    public void getIsExistSubOrdinate(final long callbackId, final String userId,
                                      final String subordinateType) {
        mEmployeeService.getIsExistSubOrdinate(userId, subordinateType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only printed, so callbacks never hear about them.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        try {
                            // The flag is saved under the logged-in user's key, not under the
                            // userId argument. When there is no "existSubordinates" field, nothing
                            // is saved and no callback fires.
                            if (jsonObject != null && jsonObject.has("existSubordinates")) {
                                boolean existSubordinates = jsonObject.getBoolean("existSubordinates");
                                //单独存储是否有下属
                                SharedPreferencesUtil.saveData(mContext,
                                        SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_IS_HAS_SUBORDINATE",
                                        existSubordinates);
                                if (employeeManageCallbacks != null) {
                                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {

                                        callback.onIsExistSubOrdinate(callbackId, existSubordinates);

                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 判断是否有下属
     */
    public Observable<Boolean> hasSubOrdinate(final String userId) {
        // A null type is sent. The map runs on the main thread and yields false for a missing
        // field, a false value or a parse failure.
        return mEmployeeService.getIsExistSubOrdinate(userId, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        boolean isSubordinates = false;

                            if (jsonObject != null) {
                                try{
                                    if(jsonObject.has("existSubordinates") && jsonObject.getBoolean("existSubordinates"))
                                        isSubordinates = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        return isSubordinates;
                    }
                });


    }



    /**
     * Loads five pending-item counts for a user's subordinates and caches them in the subDomain
     * preferences, where loadSubDomainCount reads them back.
     */
    public void getSubDomainCount(final long callbackId, final String userId, final String subordinateType) {
        mEmployeeService.getSubDomainCount(userId, subordinateType)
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
                        dealGetSubDomainCountResult(userId, subordinateType, callbackId, jsonObject);
                    }
                });
    }

    private void dealGetSubDomainCountResult(String userId, String subordinateType,
                                             long callbackId, JSONObject jsonObject) {
        // A missing "subCount" sends no callback, but onApiFinished is still called below.
        try {
            if (jsonObject != null && jsonObject.has("subCount")) {
                    JSONObject subCountObject=jsonObject.getJSONObject("subCount");

                  // getInt throws if any of the five counts is missing or not a number. Then
                  // nothing is stored and no callback fires, but onApiFinished still runs.
                  int taskCount=subCountObject.getInt("task");
                  int documentCount=subCountObject.getInt("document");
                  int customerCount=subCountObject.getInt("customer");
                  int workflowCount=subCountObject.getInt("workflow");
                  int mainlineCount=subCountObject.getInt("mainline");

                HashMap<String, Integer> result = new HashMap<>();
                result.put("task", taskCount);
                result.put("document", documentCount);
                result.put("customer", customerCount);
                result.put("workflow", workflowCount);
                result.put("mainline", mainlineCount);
                //存储下属待办个数
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("subDomain",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ID", userId);
                // Count keys are prefixed with subordinateType. A null type concatenates as
                // "null", so it reads and writes the same keys as the literal string "null".
                editor.putInt(subordinateType+"SUB_KEY_TASK", taskCount);
                editor.putInt(subordinateType+"SUB_KEY_DOC", documentCount);
                editor.putInt(subordinateType+"SUB_KEY_CUSTOMER", customerCount);
                editor.putInt(subordinateType+"SUB_KEY_WORKFLOW", workflowCount);
                editor.putInt(subordinateType+"SUB_KEY_MAINLINE", mainlineCount);
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // loadSubDomainCount in this process sees the new counts right away.
                editor.apply();
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetSubDomainCount(callbackId, result);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * Blocks on execute(), so it must not run on the main thread. It returns "" on I/O failure, on
     * a non-2xx response or when display_name is absent.
     */
    @WorkerThread
    public String syncOverseaAddress(double lat, double lng) {
        String currentLang = currentLangType();
        // Calls the Nominatim reverse-geocoding service in the app language, blocking on this
        // thread.
        Call<NominatimReGeoResult> nominatimResultCall =
                mEmployeeService.syncNominatimReGeo(lat, lng,
                        "json", currentLang, 18);
        String address = "";
        try {
            Response<NominatimReGeoResult> nominatimResultResponse = nominatimResultCall.execute();
            if (nominatimResultResponse.isSuccessful()) {
                NominatimReGeoResult result = nominatimResultResponse.body();
                if (result != null && result.display_name != null) {
                    address = result.display_name;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Chinese display puts the largest unit first, so the comma-separated parts are reversed
        // and joined with no separator: "Road, District, City" becomes "CityDistrictRoad". An
        // empty address splits to one empty part and stays "". Only zh_TW and the zh_CN fallback
        // start with "zh_".
        if (!TextUtils.isEmpty(currentLang) && currentLang.startsWith("zh_")) {
            // 中文地址按从大到小的顺序拼接
            String [] details = address.split(", ");
            // Swaps ends toward the middle: for [a, b, c], i runs once and gives [c, b, a].
            for (int i = 0;i < details.length / 2; i++) {
                String tmp = details[i];
                details[i] = details[details.length - i - 1];
                details[details.length - i - 1] = tmp;
            }
            address = TextUtils.join("", details);
        }
        return address;
    }

    private String currentLangType() {
        // The display name of the chosen app language, compared below by exact text.
        String language=Constants.currentLanguage(mContext);

        // Each known display name maps to a locale code. Any other value, including null, falls
        // through to "zh_CN", so an unrecognised language gets Chinese addresses and the
        // reordering in syncOverseaAddress.
        return TextUtils.equals("English", language) ?
                "en_US" :
                TextUtils.equals("\u7e41\u9ad4\u4e2d\u6587", language) ?
                        "zh_TW" :
                        TextUtils.equals("El espa\u00f1ol", language) ?
                                "es_ES" :
                                TextUtils.equals("Fran\u00e7ais", language) ?
                                        "fr_FR" :
                                        TextUtils.equals("Portugu\u00eas", language) ?
                                                "pt_PT" :
                                                TextUtils.equals("\u0639\u0631\u0628\u064a", language) ?
                                                        "ar_AE" :
                                                        TextUtils.equals("\u0440\u0443\u0441\u0441\u043a\u0438\u0439", language) ?
                                                                "ru_RU" :
                                                                TextUtils.equals("\u65e5\u672c\u8a9e", language) ?
                                                                        "ja_JP" :
                                                                        TextUtils.equals("Deutsch", language) ?
                                                                                "de_DE" :
                                                                                TextUtils.equals("\ud55c\uad6d\uc5b4", language) ?
                                                                                        "ko_KR" :
                                                                                        TextUtils.equals("\u0e20\u0e32\u0e29\u0e32\u0e44\u0e17\u0e22", language)?
                                                                                        "th_TH" :
                                                                                            "zh_CN";

    }

    public void getAddressBylocation(final long callbackId, final double lat, final double lng) {
            // Latitude and longitude are sent as one "lat,lng" string, in the current app
            // language.
            mEmployeeService.getAddressByLocation(lat + "," + lng, true, currentLangType(), "YOUR_GEOCODING_API_KEY")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Failures still go through regGeoCodeSuccess with a coordinate text such as
                    // "lat/lng:(31.2,121.5)", so callers always receive a non-empty address.
                    String address = "lat/lng:(" + lat + "," + lng + ")";
                    e.printStackTrace();
                    AttendanceLogger.getInstance().logString(TAG,"境外反地理解码 error!");
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.regGeoCodeSuccess(address, callbackId);
                        }
                    }
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    String address = dealGetAddressBylocationResult(jsonObject);
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            // This fallback applies the same coordinate text when the response
                            // gives no usable address. With no registered callbacks nothing is
                            // delivered.
                            if (TextUtils.isEmpty(address))
                                address = "lat/lng:(" + lat + "," + lng + ")";
                            callback.regGeoCodeSuccess(address, callbackId);
                        }
                    }
                }
            });
    }

    private String dealGetAddressBylocationResult(JSONObject jsonObject) {
        String address = "";

        // Only a status of exactly "OK" is read. The first result with a non-empty
        // formatted_address wins, and later results are ignored. The argument must not be null,
        // because has() is called on it directly.
        if (jsonObject.has("status") && jsonObject.has("results")) {
            try {
                if (jsonObject.getString("status").equals("OK")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).has("formatted_address")) {
                            address = jsonArray.getJSONObject(i).getString("formatted_address");
                        } else {
                            address = "";
                        }

                        if (!TextUtils.isEmpty(address))
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AttendanceLogger.getInstance().logString(TAG,"境外反地理解码 address: " + address);

        return address;
    }

    /**
     * Reads back what dealGetSubDomainCountResult stored for the same userId and subordinateType.
     * For type "t" the task count comes from tSUB_KEY_TASK, 0 if never written.
     */
    public HashMap<String, Integer> loadSubDomainCount(String userId, String subordinateType) {
        HashMap<String, Integer> result = new HashMap<>();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("subDomain",
                Context.MODE_PRIVATE);
        //筛选用户ID, 防止ID不符显示错乱
        String userID = sharedPreferences.getString("ID", "");
        // The "ID" entry is shared by every subordinateType and is overwritten by the last write.
        // On a mismatch the map comes back empty, not filled with zeros, so callers must handle
        // missing keys.
        if (!userID.equals(userId)) {
            return result;
        }

        result.put("task", sharedPreferences.getInt(subordinateType+"SUB_KEY_TASK", 0));
        result.put("document", sharedPreferences.getInt(subordinateType+"SUB_KEY_DOC", 0));
        result.put("customer", sharedPreferences.getInt(subordinateType+"SUB_KEY_CUSTOMER", 0));
        result.put("workflow", sharedPreferences.getInt(subordinateType+"SUB_KEY_WORKFLOW", 0));
        result.put("mainline", sharedPreferences.getInt(subordinateType+"SUB_KEY_MAINLINE", 0));

        return result;
    }

    /**
     * Loads the user's authority list and stores it comma-joined under KEY_AUTHORITYS plus userId.
     */
    public void QueryAuthoritys(final String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // An empty userId leaves the parameter out of the request, while the storage key still
        // uses the value as given.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        mEmployeeService.QueryAuthoritys(params).subscribeOn(Schedulers.io())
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
                        dealQueryAuthoritysResult(userId, jsonObject);
                    }
                });
    }

    private void dealQueryAuthoritysResult(final String userId, final JSONObject apiData) {

        if (apiData != null) {
            try {
                // An action message in the response ends processing before any authority is parsed
                // or stored.
                if (isApiHasActionMessage("", apiData)) {
                    onApiFinished();
                    return;
                }

                RxAsyncUtil.run(new Func0<ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call() {
                        ArrayList<String> authoritys = new ArrayList<String>();
                        if (apiData.has("authoritys")) {
                            try{
                                // optJSONArray gives null for a value that is not an array. The
                                // loop then throws, the exception is caught, and an empty list
                                // results.
                                JSONArray jAuthoritys = apiData.optJSONArray("authoritys");
                                for(int i = 0; i < jAuthoritys.length(); i++) {
                                    String authority = jAuthoritys.get(i).toString();
                                    authoritys.add(authority);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return authoritys;
                    }
                }, new Action1<ArrayList<String>>() {
                    @Override
                    public void call(ArrayList<String> strings) {
                        // Authorities are stored comma-joined, ["a","b"] as "a,b". An empty result
                        // writes "", which clears any list stored earlier for this user. A null
                        // userId gives the key "KEY_AUTHORITYSnull".
                        if (strings.size() > 0) {
                            SharedPreferencesUtil.saveData(mContext,
                                    "KEY_AUTHORITYS" + userId, TextUtils.join(",", strings));
                        } else {
                            SharedPreferencesUtil.saveData(mContext,
                                    "KEY_AUTHORITYS" + userId, "");
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * Loads a visit card, sending userId only when it is non-empty.
     */
    public void getWeiCard(final long callbackId, String userId) {
        Map<String, Object> params = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        filterNullValue(params);
        mEmployeeService.getWeiCard(params)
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
                        dealGetWeiCardResult(callbackId, jsonObject);
                    }
                });
    }

    /**
     * This handler never calls onApiFinished.
     */
    private void dealGetWeiCardResult(long callbackId, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                VisitCard visitCard = null;
                Gson gson = new Gson();
                // "visitCard" takes priority over "employee". When neither is present, the
                // callbacks receive a null card.
                if (jsonObject.has("visitCard")) {
                    visitCard = gson.fromJson(jsonObject.getJSONObject("visitCard").toString(), VisitCard.class);

                } else if (jsonObject.has("employee")) {
                    visitCard = gson.fromJson(jsonObject.getJSONObject("employee").toString(), VisitCard.class);
                }

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetWeiCardSuccess(callbackId, visitCard);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void modifyWeiCardData(VisitCard visitCard) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject visitCardObj = new JSONObject();
            if (visitCard != null) {

                JSONObject userObj = new JSONObject();
                // With a user and a non-empty card id, the card id goes on the card and the user's
                // own id on "user". Otherwise the card id is sent as the user id.
                if(visitCard.getUser() != null && !TextUtils.isEmpty(visitCard.getId())){

                    visitCardObj.put("id",visitCard.getId());
                    userObj.put("id",visitCard.getUser().getId());
                }else{
                    userObj.put("id",visitCard.getId());
                }
                // Empty text fields are left out rather than sent as blanks, so this request
                // cannot clear a field.
                if (!TextUtils.isEmpty(visitCard.getUsername())) {
                    visitCardObj.put("username", visitCard.getUsername());
                }
                if (!TextUtils.isEmpty(visitCard.getEmail())) {
                    visitCardObj.put("email", visitCard.getEmail());
                }
                if (!TextUtils.isEmpty(visitCard.getMobile())) {
                    visitCardObj.put("mobile", visitCard.getMobile());
                }

                if (!TextUtils.isEmpty(visitCard.getSignature())) {
                    visitCardObj.put("signature", visitCard.getSignature());
                }
                if (!TextUtils.isEmpty(visitCard.getAddress())) {
                    visitCardObj.put("address", visitCard.getAddress());
                }
                if (!TextUtils.isEmpty(visitCard.getCompany())) {
                    visitCardObj.put("company", visitCard.getCompany());
                }
                if (!TextUtils.isEmpty(visitCard.getSex())) {
                    visitCardObj.put("sex", visitCard.getSex());
                }

                if (!TextUtils.isEmpty(visitCard.getBgimg())) {
                    visitCardObj.put("bgimg", visitCard.getBgimg());
                }

                // Position, department and avatar are sent as {"id": ...} only when present on the
                // card.
                JSONObject positionObj = new JSONObject();
                if (visitCard.getPosition() != null) {
                    positionObj.put("id", visitCard.getPosition().getId());
                    visitCardObj.put("position", positionObj);
                }

                JSONObject departmentObj = new JSONObject();
                if (visitCard.getDepartment() != null) {
                    departmentObj.put("id", visitCard.getDepartment().getId());
                    visitCardObj.put("department", departmentObj);
                }

                JSONObject avatarObj = new JSONObject();
                if (visitCard.getAvatar() != null) {
                    avatarObj.put("id", visitCard.getAvatar().getId());
                    visitCardObj.put("avatar", avatarObj);
                }

                visitCardObj.put("user",userObj);
            }


            // A null card sends {"visitCard":{}}. The request is still sent after a JSONException,
            // with whatever had been built.
            jsonObject.put("visitCard", visitCardObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mEmployeeService.modifyWeiCardData(jsonObject)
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
                        dealModifyWeiCardDataResult(jsonObject);
                    }
                });
    }

    private void dealModifyWeiCardDataResult(JSONObject result) {
        // The success message appears only when the response echoes "visitCard". Other replies and
        // errors are silent.
        if (result != null && result.has("visitCard")) {
            showMessage(com.zalmevel.teams.R.string.message_update_success);
        }
    }

    @Override
    protected boolean isApiHasActionMessage(String url, JSONObject result) throws JSONException {
        // actionMsg must be an object here; a string value throws JSONException to the caller.
        if (result.has("actionMsg")) {
            JSONObject msgInfo = result.getJSONObject("actionMsg");
            Gson gson = new Gson();
            ActionMessage message = gson.fromJson(msgInfo.toString(), ActionMessage.class);
            // Callbacks are notified only for a non-zero code. Whether processing stops is still
            // decided by the base class.
            if (employeeManageCallbacks != null && message.getCode() != 0) {
                for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                    callback.onApiPermissionError(url, message);
                }
                onApiFinished();
            }
        }
        return super.isApiHasActionMessage(url, result);
    }



    @Override
    public ArrayList<EmployeeInfo> loadAlWatcherAndSuperiors(String uid) {
        return employeeService.loadAlWatcherAndSuperiors(uid);
    }

    public Observable<List<EmployeeInfo>> rxAllWatchedAndSubee(final String uid) {
        // The DAO query runs on the io scheduler and the list is delivered on the main thread.
        // Exceptions reach onError instead of being thrown.
        return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
                try{
                    List<EmployeeInfo> employeeList = employeeService.loadAlWatcherAndSuperiors(uid);
                    subscriber.onNext(employeeList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<EmployeeInfo>> rxOtherAttendUserList(final String uid) {
        // Same threading and error path as rxAllWatchedAndSubee, using the other-attendee query.
        return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {
            @Override
            public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
                try{
                    List<EmployeeInfo> employeeList = employeeService.loadOtherAttendUserList(uid);
                    subscriber.onNext(employeeList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public ArrayList<EmployeeInfo> loadOtherAttendUserList(String uid) {
        return employeeService.loadOtherAttendUserList(uid);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllNormalUsers() {
        return employeeService.loadAllNormalUsers();
    }

    /**
     * Sorts in place by pinyin and returns the same list. Null or empty lists come back unchanged,
     * and a null pinyin throws.
     */
    private ArrayList<EmployeeInfo> sort(ArrayList<EmployeeInfo> result){
        if (result != null && !result.isEmpty()) {
            Collections.sort(result, new Comparator<EmployeeInfo>() {

                @Override
                public int compare(EmployeeInfo lhs, EmployeeInfo rhs) {
                    return lhs.getPinyin().compareTo(rhs.getPinyin());
                }
            });
        }
        return result;
    }

    @Override
    public void insertUser(EmployeeInfo user) {
        employeeService.insertUser(user);
    }

    @Override
    public int getSharedCountByModule(String entryId) {
        return shareEntryService.getSharedCountByModule(entryId);
    }

    @Override
    public int getParticipantsCountByModule(String entryId) {
        return shareEntryService.getParticipantsCountByModule(entryId);
    }

    /**
     * Same query as loadAllDepartment.
     */
    public ArrayList<Department> loadDepartments() {
        return departmentService.loadAllDepartment();
    }

    /**
     * Positions are read through the department service as well.
     */
    public ArrayList<Department> loadPositions() {
        return departmentService.loadAllPosition();
    }

    /**
     * Local update only; returns the DAO's count.
     */
    public int updateDepartment(Department department){
        return departmentService.updateDepartment(department);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers(boolean includeMySelf) {

        // The boolean goes to the DAO as is. Other methods here pass the resigned flag in this
        // position.
        return employeeService.loadAllUsers(includeMySelf);
    }

    @Override
    public ArrayList<EmployeeInfo> loadAllUsers(boolean includeMySelf, String key) {

        return employeeService.loadAllUsers(includeMySelf, key);
    }

    @Override
    public ArrayList<EmployeeInfo> loadUsersByDepartmentIds(List<String> departmentIds,
                                                            boolean isLeader) {
        return employeeService.loadUsersByDepartmentIds(departmentIds, isLeader);
    }

    /**
     * The returned list is the shared mSubDeparmentIds field. It is cleared and refilled on every
     * call, so copy it before calling again, and do not call this from two threads at once.
     */
    public ArrayList<String> loadSubDeparmentIdsById(final String departmentId,ArrayList<Department> departments){

        mSubDeparmentIds.clear();
        getSubDeparmentIds(departmentId, departments);
        // The starting department is appended last unless getSubDeparmentIds already added it, so
        // it appears exactly once.
        if(mSubDeparmentIds.contains(departmentId)  == false)
            mSubDeparmentIds.add(departmentId);

        return mSubDeparmentIds;
    }

	/**
	 * Appends to mSubDeparmentIds the ids of every descendant of id, depth first, without id
	 * itself. It never clears the list, so results from earlier calls stay in it. Parent links
	 * must not form a cycle, or the recursion never ends.
	 */
	public void getSubDeparmentIds(String id, ArrayList<Department> departments) {
		if (departments != null && departments.size() > 0) {
			for (int i = 0; i < departments.size(); i++) {
				Department department = departments.get(i);
				if (department != null
						&& !TextUtils.isEmpty(id)
						&& department.getParent() != null
						&& id.equals(department.getParent().getId())) {
					mSubDeparmentIds.add(department.getId());
					getSubDeparmentIds(department.getId(), departments);
				}
			}
		}
	}

	/**
	 * Returns users of the given departments and their sub-departments. A null or empty id list
	 * gives an empty list without touching the database.
	 */
	public ArrayList<EmployeeInfo> loadAllUsersByDeparmentIds(
			ArrayList<String> deparmentIds) {
		ArrayList<EmployeeInfo> temp = new ArrayList<EmployeeInfo>();
		if (deparmentIds == null || deparmentIds.size() == 0)
			return temp;
		ArrayList<String> subDeparmentIds = new ArrayList<String>();
		// All departments are loaded once and reused for every id, rather than queried once per
		// id.
		ArrayList<Department> departments = loadAllDepartment();
		// loadSubDeparmentIdsById returns the shared field, so its ids are copied into
		// subDeparmentIds before the next call clears it.
		for (int i = 0; i < deparmentIds.size(); i++) {
			ArrayList<String> departmentIds = loadSubDeparmentIdsById(
					deparmentIds.get(i), departments);
			if (departmentIds != null && departmentIds.size() > 0) {
				subDeparmentIds.addAll(departmentIds);
			}
		}
		// Sub-trees of nested input ids overlap, so ids are made unique before querying. The
		// HashSet does not keep their order.
		HashSet<String> deparmentSet = new HashSet<String>(subDeparmentIds);
		subDeparmentIds.clear();
		subDeparmentIds.addAll(deparmentSet);
		ArrayList<EmployeeInfo> users = employeeService.loadUsersByDepartmentIds(
				subDeparmentIds, false);
		if (users != null && users.size() > 0) {
			temp.addAll(users);
		}
		// Also adds users returned by loadUsersByPartDeparment, with one query per department id.
		for (int i = 0; i < subDeparmentIds.size(); i++) {
			ArrayList<EmployeeInfo> departmentUsers = employeeService
					.loadUsersByPartDeparment(subDeparmentIds.get(i));
			if (departmentUsers != null && departmentUsers.size() > 0) {
				temp.addAll(departmentUsers);
			}
		}

		// Users found by both queries appear twice until here. This step relies on EmployeeInfo
		// equality, and the final order is not stable.
		HashSet<EmployeeInfo> hashSet = new HashSet<EmployeeInfo>(temp);
		temp.clear();
		temp.addAll(hashSet);
		return temp;
	}

	/**
	 * 加载指标部门下的用户
	 * 
	 * @param departmentIds
	 * @param isAll
	 */
	public Observable<List<EmployeeInfo>> rxUsersByDepartmentIds(
			final ArrayList<String> departmentIds, final boolean isAll) {
		// No scheduler is set, so the query runs on the thread that subscribes.
		return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {
			@Override
			public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
				try {
					subscriber.onNext(employeeService.loadUsersByDepartmentIds(
							departmentIds, isAll));
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}

			}
		});
	}

	/**
	 * Local deletes and inserts only; nothing is sent to the server.
	 */
	public int deleteDepartmentsByIds(ArrayList<String> ids) {
		return departmentService.deleteDepartmentsByIds(ids);
	}

	public void insertDepartment(Department department) {
		departmentService.insertDepartment(department);
	}

	@Override
	public long insertOrgGroup(OrgGroup group) {

		return orgGroupService.insertOrgGroup(group);
	}

	@Override
	public void insertOrgGroups(ArrayList<OrgGroup> orgGroups) {
		orgGroupService.insertOrgGroups(orgGroups);

	}

	@Override
	public int deleteOrgGroup(String groupId) {

		return orgGroupService.deleteOrgGroup(groupId);
	}

	@Override
	public int deleteAllOrgGroups() {

		return orgGroupService.deleteAllOrgGroups();
	}

	@Override
	public int updateOrgGroup(OrgGroup group) {

		return orgGroupService.updateOrgGroup(group);
	}

	@Override
	public OrgGroup loadOrgGroup(String orgId) {

		return orgGroupService.loadOrgGroup(orgId);
	}

	@Override
	public List<OrgGroup> loadOrgGroupByIds(List<String> orgIds) {

		return orgGroupService.loadOrgGroupByIds(orgIds);
	}

	@Override
	public ArrayList<OrgGroup> loadAllOrgGroups() {
		return orgGroupService.loadAllOrgGroups();
	}

	@Override
	public long insertOrgGroupRef(String orgRefId, String userId,
			String orgGroupId) {

		// Arguments are forwarded in order. Callers in this class pass the group id, the user id
		// and the username.
		return orgGroupService.insertOrgGroupRef(orgRefId, userId, orgGroupId);
	}

	@Override
	public int deleteOrgGroupRefs(String orgRefId) {
		return orgGroupService.deleteOrgGroupRefs(orgRefId);
	}

	@Override
	public ArrayList<EmployeeInfo> loadUsersByOrgGroupId(String orgRefId,
			boolean isAll) {
		return employeeService.loadUsersByOrgGroupId(orgRefId, isAll);
	}

	@Override
	public ArrayList<EmployeeInfo> loadUsersByPartDeparment(
			String departmentId) {
		return employeeService.loadUsersByPartDeparment(departmentId);
	}

	public Observable<List<EmployeeInfo>> rxUsersByOrgGroupId(
			final String orgGroupId, final boolean isAll) {
		// No scheduler is set, so the query runs on the thread that subscribes.
		return Observable.create(new Observable.OnSubscribe<List<EmployeeInfo>>() {

			@Override
			public void call(Subscriber<? super List<EmployeeInfo>> subscriber) {
				try {
					subscriber.onNext(employeeService.loadUsersByOrgGroupId(
							orgGroupId, isAll));
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}

			}
		});
	}

	@Override
	public int getNormalUserCount() {

		return employeeService.getNormalUserCount();
	}

	@Override
	public int deleteOrgGroupRefs(String orgId, String userId) {
		return orgGroupService.deleteOrgGroupRefs(orgId, userId);
	}

	/**
	 * Loads on the io scheduler and delivers on the Android main thread.
	 */
	public Observable<ArrayList<EmployeeInfo>> rxLoadMemberList(
			final ArrayList<String> selectedIds, final boolean isAll,
			final boolean isFromDepartment, final ArrayList<String> deparmentIds,
			final boolean isFromOrgGroup, final OrgGroup orgGroup) {
		return Observable.create(
				new Observable.OnSubscribe<ArrayList<EmployeeInfo>>() {
					@Override
					public void call(
							Subscriber<? super ArrayList<EmployeeInfo>> subscriber) {
						try {
							ArrayList<EmployeeInfo> result;
							// Explicit ids win over every flag. After them the department flag is
							// checked before the org-group flag, and with neither set all users
							// are loaded.
							if (selectedIds != null && selectedIds.size() > 0) {
								result = loadUserByIds(selectedIds);
							} else {
								if (isFromDepartment) {
									result = loadUsersByDepartmentIds(
											deparmentIds, isAll);
								} else if (isFromOrgGroup) {
									// A null orgGroup still runs the query, with an empty id.
									String orgId = "";
									if (orgGroup != null) {
										orgId = orgGroup.getId();
									}
									result = loadUsersByOrgGroupId(orgId, isAll);
								} else {
									result = loadAllUsers(isAll);
								}
							}
							subscriber.onNext(result);
							subscriber.onCompleted();
						} catch (Exception e) {
							subscriber.onError(e);
						}
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * 加载组织架构数据,部门/职位/标签/联系人
	 *
	 * @param type 1 部门, 4 职位, 3 标签, 2 联系人
	 * @param folderId
	 */
	public Observable<ArrayList<Object>> rxLoadDataByType(final int type,
			final String folderId) {
		return Observable.create(
				new Observable.OnSubscribe<ArrayList<Object>>() {
					@Override
					public void call(Subscriber<? super ArrayList<Object>> subscriber) {
						try {
							ArrayList<Object> result = new ArrayList<Object>();
							// Type codes: 1 departments, 4 positions, 3 org groups, 2 users. Any
							// other value emits an empty list.
							if (type == 1) {
								ArrayList<Department> originData = loadDepartments();
								if (originData != null && originData.size() > 0) {
									result.addAll(originData);
								}
							} else if (type == 4) {
								ArrayList<Department> originData = loadPositions();
								if (originData != null && originData.size() > 0) {
									result.addAll(originData);
								}
							} else if (type == 3) {
								ArrayList<OrgGroup> originData = loadAllOrgGroups();
								if (originData != null && originData.size() > 0) {
									result.addAll(originData);
								}
							} else if (type == 2) {
								ArrayList<EmployeeInfo> originData = null;
								// An empty folderId means all users, loaded with isAll false.
								// Otherwise only that channel's users are loaded.
								if (TextUtils.isEmpty(folderId)) {
									originData = loadAllUsers(false);
								} else {
									originData = 	ChannelDao.getInstance(mContext).loadChannelUsers(folderId);
								}
								if (originData != null && originData.size() > 0) {
									result.addAll(originData);
								}
							}
							subscriber.onNext(result);
						} catch (Exception e) {
							subscriber.onError(e);
						}
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

	}

	public void getGradeList() {
		// Errors are only printed, so callbacks hear nothing when the request itself fails.
		mEmployeeService.getGradeList(getLoginUserId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						// SelectPositionVo parses the reply in its own constructor.
						SelectPositionVo vo = new SelectPositionVo(jsonObject);
						// Callbacks are told only when at least one is registered, and
						// onApiFinished runs only in that case.
						if (employeeManageCallbacks != null
								&& !employeeManageCallbacks.isEmpty()) {
							// A response whose list is null or empty counts as failure.
							if (vo.getList() == null || vo.getList().size() == 0) {
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.OnGetGradeFailed();
								}
							} else {
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.OnGetGradeSuccess(vo);
								}
							}
							onApiFinished();
						}
					}
				});
	}

	/**
	 * callBackType is passed back unchanged to onSetOrdinateSuccess, so callers can tell which
	 * request answered.
	 */
	public void setOrdinate(final long callBackType,String token,String accessories_id){
		mEmployeeService.setOrdinate(token, accessories_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						// A null response is reported as failure. Any non-null one is parsed into
						// an OrdinateVo and reported as success.
						if (jsonObject != null){
							LogUtil.i("ordinate",jsonObject + "");
							// OrdinateVo parses the reply in its own constructor.
							OrdinateVo ordinateVo = new OrdinateVo(jsonObject);
							if (employeeManageCallbacks != null ){
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.onSetOrdinateSuccess(ordinateVo,callBackType);
								}
							}
						}else {
							if (employeeManageCallbacks != null ){
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.onSetOrdinateFaile();
								}
							}
						}
					}
				});
	}

	public void deleteOrdinates(String token,String ordinate_id){
		// Deletes an ordinate by id with the given token. Request errors are only printed and no
		// callback fires for them.
		mEmployeeService.deleteOrdinates(token,ordinate_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						throwable.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						if (jsonObject != null){
							// Success requires a non-empty "sids" value. A response with no "sids"
							// key notifies no callback at all.
							if (jsonObject.has("sids")){
								String sid = jsonObject.optString("sids");
								if (!TextUtils.isEmpty(sid)){
									if (employeeManageCallbacks != null){
										for (IEmployeeManageCallback callback : employeeManageCallbacks) {
											callback.onDeleteOrdinateSuccess();
										}
									}

								}else {
									if (employeeManageCallbacks != null){
										for (IEmployeeManageCallback callback : employeeManageCallbacks) {
											callback.onDeleteOrdinateFaile();
										}
									}
								}
							}
						}else {
							if (employeeManageCallbacks != null){
								for (IEmployeeManageCallback callback : employeeManageCallbacks) {
									callback.onDeleteOrdinateFaile();
								}
							}
						}
					}
				});
	}

	public Observable<ArrayList<ContactsRetrieve.ContactEntity>> rxLoadSystemContacts() {

		// Reads the device contacts, gives each one a pinyin group letter, and sorts them by that
		// letter on io.
		return Observable.create(new Observable.OnSubscribe<ArrayList<ContactsRetrieve.ContactEntity>>() {

			@Override
			public void call(Subscriber<? super ArrayList<ContactsRetrieve.ContactEntity>> subscriber) {
				try {
					List<ContactsRetrieve.ContactEntity> contactEntityList = ContactsRetrieve.getAllSystemContacts(mContext,false);
					ArrayList<ContactsRetrieve.ContactEntity> contactEntities = new ArrayList<>();

					if (contactEntityList != null){
						for (ContactsRetrieve.ContactEntity entity : contactEntityList){
							// Contacts with an empty name are dropped before sorting.
							if (!TextUtils.isEmpty(entity.getUserName())){
								String pinYin = PinyinUtils.getPingYin(entity.getUserName());
								// The group letter is the upper-cased first letter of the name's
								// pinyin. Anything outside A–Z, such as a leading digit, goes
								// under "#". An empty pinyin makes substring throw, and the whole
								// load then ends in onError.
								String sortString = pinYin.substring(0, 1).toUpperCase();
								if (sortString.matches("[A-Z]")) {
									entity.setSortLetters(sortString);
								} else {
									entity.setSortLetters("#");
								}
								contactEntities.add(entity);
							}
						}
					}
					// Overload resolution picks the ContactEntity sort below, not the EmployeeInfo
					// pinyin sort.
					sort(contactEntities);
					subscriber.onNext(contactEntities);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}


	/**
	 * Sorts by group letter: "@" first, "#" last, other letters alphabetically. Each contact must
	 * already have sort letters set.
	 */
	private void sort(List<ContactsRetrieve.ContactEntity> list) {
		Collections.sort(list, new Comparator<ContactsRetrieve.ContactEntity>() {

			@Override
			public int compare(ContactsRetrieve.ContactEntity lhs, ContactsRetrieve.ContactEntity rhs) {
				// Equal letters compare as 0, and Collections.sort is stable, so contacts keep
				// their original order within a letter.
				if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
					return 0;
				} else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
					return -1;
				} else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
					return 1;
				} else {
					return lhs.getSortLetters().compareTo(rhs.getSortLetters());
				}
			}

		});
	}

}
