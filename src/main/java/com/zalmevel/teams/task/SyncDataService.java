/*
 * A bound Android service that replays API requests stored through ApiRequestManage once the
 * network returns or when another component asks by broadcast. On creation it registers a receiver
 * for connectivity, Wi-Fi and app-specific actions, then builds two in-memory queues from the
 * stored requests, oldest first: one FIFO for ordinary requests, and a map of FIFOs keyed by
 * object id for draft requests. Each queue is resent one request at a time: the head is peeked and
 * posted as form parameters or as a JSON body depending on its type. Only after a non-null JSON
 * reply is that request deleted from storage, polled off its queue, and the next head sent.
 * sendRequest instead routes a single request by module and action code to the manager classes.
 */
package com.zalmevel.teams.task;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.logic.ApiRequestManage;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.ApiRequest;
import com.zalmevel.teams.net.ApiCallback;
import com.zalmevel.teams.net.ApiDataClient;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncDataService extends Service {

	private static final String TAG = SyncDataService.class.getSimpleName();

	public static final String ACTION_RELOGIN = "com.zalmevel.teams.relogin";
	public static final String ACTION_RESENT_DRAFT_REQUEST = "com.zalmevel.teams.resent.request";
	public static final String ACTION_RESENT_ALL_REQUEST = "com.zalmevel.teams.resent.all.request";
	/**
	 * Broadcast by this service after a draft request succeeds, with EXTRA_REQUEST_ID holding the
	 * stored id; register() does not add it to this service's own filter.
	 */
	public static final String ACTION_REQUEST_DELETE = "com.zalmevel.teams.delete.request";
	public static final String ACTION_REQUEST_ADD = "com.zalmevel.teams.add.request";
	/**
	 * Carries the stored ApiRequest id for the RESENT_DRAFT, ADD and DELETE broadcasts.
	 */
	public static final String EXTRA_REQUEST_ID = "request.id";

	private TaskManage taskManage;
	private WechatManage wechatManage;
	private EmployeeManage employeeManage;
	private WorkflowManage workflowManage;

	/**
	 * Ordinary (non-draft) requests in time order; its head is the one being resent, and it stays
	 * there until a reply arrives.
	 */
	ApiRequestQueue<ApiRequest> apiRequestQueue;

	/**
	 * Draft requests grouped by getObjId(), each group in time order. Drafts for different objects
	 * are resent independently, while the drafts of one object go strictly one after another.
	 */
	HashMap<String, ApiRequestQueue<ApiRequest>> mDraftQueueMap;

	private ApiRequestManage apiRequestManage;

	/**
	 * Once a login succeeds, asks EmployeeManage for the tenant and then removes itself from the
	 * listeners of the instance returned by LoginManage.getInstance.
	 */
	BaseLoginCallback loginCallback = new BaseLoginCallback() {
		@Override
		public void onLoginSuccess(String sessionId, String userId,
				boolean hadTenant, String account, String langType) {
			EmployeeManage.getInstance(SyncDataService.this).getTenant();
			LoginManage loginManage = LoginManage
					.getInstance(SyncDataService.this);
			loginManage.unRegLoginManageListener(loginCallback);
		}

	};

	/**
	 * Thin FIFO over a LinkedList: peek and poll return null when empty, while element and remove
	 * throw NoSuchElementException.
	 */
	public class ApiRequestQueue<T> {

		private Queue<T> storage;

		public ApiRequestQueue() {
			storage = new LinkedList<T>();
		}

		public void offer(T v) {
			storage.offer(v);
		}

		public T peek() {

			return storage.peek();
		}

		public T element() {

			return storage.element();
		}

		public T poll() {

			return storage.poll();
		}

		public T remove() {

			return storage.remove();
		}

		public boolean empty() {

			return storage.isEmpty();
		}

		public String toString() {

			return storage.toString();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The receiver dereferences both queues, but registerReceiver without a handler delivers
		// on the main thread, so no broadcast is handled before onCreate has built them.
		register();
		initQueue();
		initDraftQueue();
	}

	/**
	 * Replaces the ordinary queue. When storage reports a count of zero, the queue stays empty and
	 * loadApiRequests is not called.
	 */
	public void initQueue() {
		apiRequestQueue = new ApiRequestQueue<ApiRequest>();

		// 保存列表中的请求数据
		if (apiRequestManage == null)
			apiRequestManage = ApiRequestManage.getInstance(getApplicationContext());
		if (apiRequestManage.getCount() > 0) {
			ArrayList<ApiRequest> list = apiRequestManage.loadApiRequests();
			// Sorts ascending by time so the oldest is offered first. For example, times 300, 100,
			// 200 are queued as 100, 200, 300.
			Collections.sort(list, new Comparator<ApiRequest>() {
				@Override
				public int compare(ApiRequest lhs, ApiRequest rhs) {

					// Three-way comparison rather than subtraction. Equal times return 0, and
					// Collections.sort is stable, so ties keep their loaded order.
					return lhs.getTime() > rhs.getTime() ? 1 : (lhs.getTime() < rhs.getTime() ? -1 : 0);
				}
			});
			for (ApiRequest request : list)
				apiRequestQueue.offer(request);
		}

		LogUtil.d(TAG, apiRequestQueue.toString());
	}

	/**
	 * A null result from loadDraftApiRequest leaves the map empty. Sorting before grouping keeps
	 * every per-object queue in time order.
	 */
	public void initDraftQueue(){
		mDraftQueueMap = new HashMap<String,ApiRequestQueue<ApiRequest>>();
		if (apiRequestManage == null)
			apiRequestManage = ApiRequestManage.getInstance(getApplicationContext());
		ArrayList<ApiRequest> list = apiRequestManage.loadDraftApiRequest();
		if(list!=null){
			Collections.sort(list, new Comparator<ApiRequest>() {
				@Override
				public int compare(ApiRequest lhs, ApiRequest rhs) {
					return lhs.getTime() > rhs.getTime() ? 1 : (lhs.getTime() < rhs.getTime() ? -1 : 0);
				}
			});
			for (ApiRequest request : list){
				addRequestToDraftQueueMap(request);
			}
			LogUtil.d(TAG, "DraftQueueMap");
			LogUtil.d(TAG, mDraftQueueMap.toString());
		}
	}

	/**
	 * Creates an object's queue on first use. Example: drafts A(obj x, t1), B(obj y, t2), C(obj x,
	 * t3) give x:[A, C] and y:[B].
	 */
	private void addRequestToDraftQueueMap(ApiRequest request){
		String id = request.getObjId();
		if(mDraftQueueMap.get(id) == null){
			mDraftQueueMap.put(id, new ApiRequestQueue<ApiRequest>());
		}
		mDraftQueueMap.get(id).offer(request);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		unRegister();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but getService() always hands back this same service
		// instance, so clients can call its public methods such as syncRequest.
		return new ServiceBinder();
	}

	public class ServiceBinder extends Binder {
		public SyncDataService getService() {
			return SyncDataService.this;
		}
	}

	private void register() {

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mFilter.addAction(ACTION_RELOGIN);
		mFilter.addAction(ACTION_RESENT_ALL_REQUEST);
		mFilter.addAction(ACTION_RESENT_DRAFT_REQUEST);
		mFilter.addAction(ACTION_REQUEST_ADD);
		registerReceiver(mReceiver, mFilter);
	}

	private void unRegister() {

		if (mReceiver != null)
			unregisterReceiver(mReceiver);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// A Wi-Fi connection restarts only the ordinary queue; draft queues resume only
			// through the RESENT broadcasts.
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

				// ConnectivityManager 是代表Android系统下的连接相关的，WifiManager的就只是wifi相关的管理了。
				// 这里监听的是wifi的连接状态，包括是否正在连接，以及连接上和没连接上的状态
				NetworkInfo info = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info.isConnected()) {

					LogUtil.d(TAG, "无线网络连接成功");
					resendNextRequest(context);
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// 这个是监听网络状态的广播，既可以监听数据流量，也包括wifi
				NetworkInfo info = intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				// A general connectivity change is only logged when the state is DISCONNECTED; it
				// starts nothing.
				if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {

					LogUtil.d("Inetify", "Wifi is disconnected: " + info);
				}
			} else if (ACTION_RELOGIN.equals(action)) {
				LogUtil.d(TAG, "ACTION_RELOGIN ");

				reLogin(context);
			} else if (ACTION_RESENT_DRAFT_REQUEST.equals(action)) {
				LogUtil.d(TAG, "ACTION_RESENT_REQUEST ");
				String id = intent.getStringExtra(EXTRA_REQUEST_ID);
				// The id is used only to find the object id. The request then resent is the head
				// of that object's queue, which may be an earlier draft than the one named.
				ApiRequest request = apiRequestManage.loadApiRequest(id);
				if(request != null && request.getObjId() != null){
					if (mDraftQueueMap.get(request.getObjId())!=null) {
						resendNextDraftRequest(context,request.getObjId());
					} else {
						LogUtil.e(TAG, "ACTION_RESENT_REQUEST error");
					}
				}else{
					LogUtil.e(TAG, "ACTION_RESENT_REQUEST error");
				}
			}
			else if (ACTION_RESENT_ALL_REQUEST.equals(action)) {
				LogUtil.d(TAG, "ACTION_RESENT_ALL_REQUEST ");
				// Starts the head of every draft queue. Empty queues do nothing, and each
				// non-empty one then advances itself through its success callback.
				for(Map.Entry<String, ApiRequestQueue<ApiRequest>> entry : mDraftQueueMap.entrySet()) {
					resendNextDraftRequest(context, entry.getKey());
				}
			} else if (ACTION_REQUEST_ADD.equals(action)) {
				// Enqueuing does not send anything. Drafts join their object's queue, and others
				// join the tail of the ordinary queue, which advances on the next Wi-Fi connection
				// or after its current head succeeds.
				String id = intent.getStringExtra(EXTRA_REQUEST_ID);
				if (apiRequestQueue != null) {
					ApiRequest request = apiRequestManage.loadApiRequest(id);
					if(request != null){
						if(request.isDraft()){
							addRequestToDraftQueueMap(request);
							LogUtil.d(TAG, "DraftQueueMap:   " + mDraftQueueMap.toString());
						}else{
							apiRequestQueue.offer(request);
							LogUtil.d(TAG, apiRequestQueue.toString());
						}
					}
				}
			}
		}
	};

	/**
	 * Logs in again with the user name and password kept in shared preferences; the result arrives
	 * through loginCallback.
	 */
	public void reLogin(Context context) {
		String name = SharedPreferencesUtil.getUserName(context);
		String password = SharedPreferencesUtil.getPsd(context);
		LoginManage loginManage = new LoginManage(context);
		loginManage.regLoginManageListener(loginCallback);
		loginManage.doLogin(name, password);
	}

	/**
	 * Does nothing unless auto-login is on and a user id is stored. It then logs in again and
	 * passes every stored request to sendRequest in load order, unsorted and outside the queues.
	 */
	public void syncRequest(Context context) {
		boolean logined = SharedPreferencesUtil
				.isAutoLoginIn(getApplicationContext());
		String userId = SharedPreferencesUtil
				.getLoginUserId(getApplicationContext());
		if (!logined || TextUtils.isEmpty(userId))
			return;

		reLogin(context);
		// 保存列表中的请求数据
		if (apiRequestManage == null)
			apiRequestManage = ApiRequestManage.getInstance(getApplicationContext());
		LogUtil.d(TAG, "" + apiRequestManage.getCount());
		if (apiRequestManage.getCount() > 0) {
			ArrayList<ApiRequest> list = apiRequestManage.loadApiRequests();
			for (ApiRequest request : list)
				sendRequest(context, request);
		}
	}

	// 发送请求
	public void sendRequest(Context context, ApiRequest request) {
		Gson gson = new Gson();

		// The stored parameter string is read as JSON into a map. With Gson's Object mapping,
		// numbers arrive as Double.
		Map<String, Object> params = gson.fromJson(request.getParam(),
				new TypeToken<Map<String, Object>>() {

				}.getType());

		LogUtil.d(TAG, request.toString());
		String url = request.getUrl();

		// For each recognised module and action code, the stored record is deleted before the
		// manager call is made. Unrecognised codes go to resentRequest, which deletes only after a
		// non-null reply.
		switch (request.getModule()) {
		case task:
			if (taskManage == null) {
				taskManage = TaskManage.getInstance(getApplicationContext());
			}
			if (request.getAction() == 0) {
				apiRequestManage.delete(request.getId());
				taskManage.modifyTaskInfo(params);
			} else if (request.getAction() == 2) {
				apiRequestManage.delete(request.getId());
				taskManage.destroyTaskInfo(url, params);
			} else if (request.getAction() == 1) {
				apiRequestManage.delete(request.getId());
				taskManage.createTaskInfo(params);
			} else {
				resentRequest(context, request);
			}
			break;
		case wechat:
			if (wechatManage == null) {
				wechatManage = WechatManage.getInstance(getApplicationContext());
			}
			if (request.getAction() == 0) {
				apiRequestManage.delete(request.getId());
				wechatManage.modifyChannel(url, params);
			} else if (request.getAction() == 2) {
				// left as stored, not sent
			} else if (request.getAction() == 3) {
				resentRequest(context, request);
			} else if (request.getAction() == 5) {
				apiRequestManage.delete(request.getId());
				wechatManage.sendPushMessage(url, params);
			} else {
				resentRequest(context, request);
			}
			break;
		case feedback:
			resentRequest(context, request);
			break;
		case user:
			if (employeeManage == null) {
				employeeManage = EmployeeManage
						.getInstance(getApplicationContext());
			}
			if (request.getAction() == 10) {
				apiRequestManage.delete(request.getId());
				employeeManage.modifyShareEntry(url, params);
			} else {
				resentRequest(context, request);
			}
			break;
		case workflow:
			// Actions 11, 12, 13 and 15 pass the raw parameter string parsed as a JSONObject; the
			// other workflow actions pass the Gson map.
			try {
				if (workflowManage == null) {
					workflowManage = WorkflowManage
							.getInstance(getApplicationContext());
				}
				if (request.getAction() == 11) {
					apiRequestManage.delete(request.getId());
					workflowManage.addFlowListData(url, new JSONObject(request.getParam()));
				} else if (request.getAction() == 0) {
					apiRequestManage.delete(request.getId());
					workflowManage.modifyWorkflowList(url, params);
				} else if (request.getAction() == 12) {
					apiRequestManage.delete(request.getId());
					workflowManage.requestFlow(new JSONObject(request.getParam()));
				} else if (request.getAction() == 13) {
					apiRequestManage.delete(request.getId());
					workflowManage.submitFlow(new JSONObject(request.getParam()));
				} else if (request.getAction() == 9) {
					apiRequestManage.delete(request.getId());
					workflowManage.approveFlow(0, params);
				} else if (request.getAction() == 14) {
					apiRequestManage.delete(request.getId());
					workflowManage.rejectFlow(params);
				} else if (request.getAction() == 15) {
					apiRequestManage.delete(request.getId());
					workflowManage.addStep(0, new JSONObject(request.getParam()), null, null, null);
				} else if (request.getAction() == 16) {
					apiRequestManage.delete(request.getId());
					workflowManage.deleteFlowListData(params);
				} else {
					resentRequest(context, request);
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		default:
			resentRequest(context, request);
			break;
		}
	}

	/**
	 * Posts the request as form parameters. On a null reply it only logs the status code, so the
	 * record and queue stay as they were until the next trigger resends it.
	 */
	public void resentRequest(Context context, final ApiRequest request) {
		if (request == null)
			return;

		Gson gson = new Gson();

		Map<String, Object> params = gson.fromJson(request.getParam(),
				new TypeToken<Map<String, Object>>() {
				}.getType());
		ApiDataClient client = new ApiDataClient(getApplicationContext());

		client.post(request.getUrl(), params,
				new ApiCallback<JSONObject>(getApplicationContext()) {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {

						super.callback(url, json, status);
						if (json != null) {

							apiRequestManage.delete(request.getId());
							// Listeners of ACTION_REQUEST_DELETE learn that a stored draft has
							// gone.
							if (request.isDraft()) {
								Intent intent = new Intent(
										ACTION_REQUEST_DELETE);
								intent.putExtra(EXTRA_REQUEST_ID,
										request.getId());
								context.sendBroadcast(intent);
							}
							// This is an identity check, so a request sent directly from
							// sendRequest does not pop or advance the ordinary queue; only the
							// object currently at its head does.
							if (apiRequestQueue != null && apiRequestQueue.peek() == request) {
								apiRequestQueue.poll();
								resendNextRequest(context);
							}
						} else {
							LogUtil.i(TAG, String.format("%s : %s", url,
									status.getCode()));
						}
					}
				});

	}

	/**
	 * Form-parameter resend for one object's draft queue. On success it deletes the record, pops
	 * the queue and continues with that object's next draft; on a null reply the head stays for a
	 * later retry.
	 */
	public void resentDraftRequest(Context context, final ApiRequest request) {
		if (request == null)
			return;

		LogUtil.i(TAG, "resentDraftRequest " + request.toString());
		Gson gson = new Gson();

		Map<String, Object> params = gson.fromJson(request.getParam(),
				new TypeToken<Map<String, Object>>() {
				}.getType());
		ApiDataClient client = new ApiDataClient(getApplicationContext());

		client.post(request.getUrl(), params,
				new ApiCallback<JSONObject>(getApplicationContext()) {

					@Override
					public void callback(String url, JSONObject json,
										 AjaxStatus status) {

						super.callback(url, json, status);
						if (json != null) {

							apiRequestManage.delete(request.getId());
							// In the shown calls this is reached only from resendNextDraftRequest,
							// which sent this request from the head of this object's queue, so the
							// poll removes exactly it.
							mDraftQueueMap.get(request.getObjId()).poll();
							LogUtil.d(TAG, "DraftQueueMap");
							LogUtil.d(TAG, mDraftQueueMap.toString());
							if (request.isDraft()) {
								Intent intent = new Intent(
										ACTION_REQUEST_DELETE);
								intent.putExtra(EXTRA_REQUEST_ID,
										request.getId());
								context.sendBroadcast(intent);
							}
							resendNextDraftRequest(context,request.getObjId());
						} else {
							LogUtil.i(TAG, String.format("%s : %s", url,
									status.getCode()));
						}
					}
				});
	}

	/**
	 * Sends the parameters as a JSON body rather than a form map. If the string fails to parse,
	 * nothing is posted and the draft stays at the head of its queue.
	 */
	public void resentDraftJsonRequest(final Context context, final ApiRequest request) {
		if (request == null)
			return;

		LogUtil.i(TAG, "resentDraftJsonRequest " + request.toString());
		try {
			JSONObject jsonParam = new JSONObject(request.getParam());
			ApiDataClient client = new ApiDataClient(getApplicationContext());

			client.post(request.getUrl(), jsonParam,
					new ApiCallback<JSONObject>(getApplicationContext()) {

						@Override
						public void callback(String url, JSONObject json,
											 AjaxStatus status) {

							super.callback(url, json, status);
							if (json != null) {
								apiRequestManage.delete(request.getId());
								mDraftQueueMap.get(request.getObjId()).poll();
								LogUtil.d(TAG, "DraftQueueMap");
								LogUtil.d(TAG, mDraftQueueMap.toString());
								if (request.isDraft()) {
									Intent intent = new Intent(
											ACTION_REQUEST_DELETE);
									intent.putExtra(EXTRA_REQUEST_ID,
											request.getId());
									context.sendBroadcast(intent);
								}
								resendNextDraftRequest(context, request.getObjId());
							} else {
								LogUtil.i(TAG, String.format("%s : %s", url,
										status.getCode()));
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JSON-body counterpart of resentRequest for the ordinary queue. On success it polls without
	 * checking identity, relying on having been started from the queue head by resendNextRequest.
	 */
	public void resentJsonRequest(final Context context, final ApiRequest request) {
		if (request == null)
			return;

		LogUtil.i(TAG, "resentJsonRequest " + request.toString());
		try {
			JSONObject jsonParam = new JSONObject(request.getParam());
			ApiDataClient client = new ApiDataClient(getApplicationContext());

			client.post(request.getUrl(), jsonParam,
					new ApiCallback<JSONObject>(getApplicationContext()) {

						@Override
						public void callback(String url, JSONObject json,
								AjaxStatus status) {

							super.callback(url, json, status);
							if (json != null) {
								apiRequestManage.delete(request.getId());
								apiRequestQueue.poll();
								LogUtil.d(TAG, "apiRequestQueue");
								LogUtil.d(TAG, apiRequestQueue.toString());
								if (request.isDraft()) {
									Intent intent = new Intent(
											ACTION_REQUEST_DELETE);
									intent.putExtra(EXTRA_REQUEST_ID,
											request.getId());
									context.sendBroadcast(intent);
								}
								resendNextRequest(context);
							} else {
								LogUtil.i(TAG, String.format("%s : %s", url,
										status.getCode()));
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the head of one object's draft queue without removing it. A type of "json" selects the
	 * JSON body, and any other type, null included, selects form parameters; the literal-first
	 * equals tolerates a null type.
	 */
	public void resendNextDraftRequest(final Context context, String id) {
		if (mDraftQueueMap.get(id) != null && mDraftQueueMap.get(id).peek() != null) {
			ApiRequest request = mDraftQueueMap.get(id).peek();
			if ("json".equals(request.getType()))
				resentDraftJsonRequest(context, request);
			else
				resentDraftRequest(context, request);
		}
	}

	/**
	 * Same selection for the ordinary queue. An empty or not yet built queue sends nothing.
	 */
	public void resendNextRequest(final Context context) {
		if (apiRequestQueue != null && apiRequestQueue.peek() != null) {
			ApiRequest request = apiRequestQueue.peek();
			if ("json".equals(request.getType()))
				resentJsonRequest(context, request);
			else
				resentRequest(context, request);
		}

	}

	/**
	 * Uses the application context, so the toast does not depend on any activity being shown.
	 */
	protected void showMessage(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

}
