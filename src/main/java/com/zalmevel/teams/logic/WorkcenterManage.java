/*
 * Fetches home-page counts for a user and passes the result to registered listeners. getInstance
 * hands out a shared instance and rebuilds it when isNeedReSetup reports true. Listeners join
 * through regTaskManageListener and are held in one list. getSubDomainCount sends a GET through
 * ApiDataClient, copies the parsed counts into a MessageCount and tells each listener it
 * succeeded. Once a response arrives, it broadcasts GET_NEWS_COUNT and calls onApiFinished on
 * every listener, even when the body was null or a key was missing.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.content.Intent;

import com.androidquery.callback.AjaxStatus;
import com.zalmevel.teams.logic.impl.IworkcenterManagCallback;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.net.ApiCallback;
import com.zalmevel.teams.net.ApiDataClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkcenterManage extends BaseManage {

	private List<IworkcenterManagCallback> iWorkcenterManageCallbacks = new ArrayList<IworkcenterManagCallback>();

	private static WorkcenterManage workcenterManage = null;

	private ApiDataClient client;

	public WorkcenterManage(Context context) {
		super(context);
		client = new ApiDataClient(context);
	}

	/*
	 * 单例模式
	 */

	public static WorkcenterManage getInstance(Context context) {

		// The check repeats inside the lock so that two threads which both saw a missing or stale
		// instance build only one. A stale instance is replaced, not reset, so listeners
		// registered on it are not carried over to the new one.
		if (null == workcenterManage || workcenterManage.isNeedReSetup()) {
			synchronized (WorkcenterManage.class) {
				if (null == workcenterManage || workcenterManage.isNeedReSetup()) {
					WorkcenterManage temp = new WorkcenterManage(context);
					workcenterManage = temp;
				}
			}
		}
		return workcenterManage;
	}

	/*
	 * 注册回调接口
	 */
	public void regTaskManageListener(IworkcenterManagCallback callback) {
		synchronized (iWorkcenterManageCallbacks) {
			// The contains check keeps a listener from being added twice, so each registered
			// listener hears each event once.
			if (!iWorkcenterManageCallbacks.contains(callback)) {
				iWorkcenterManageCallbacks.add(callback);
			}
		}
	}

	/*
	 * 注销回调接口
	 */
	public void unRegTaskManageListener(IworkcenterManagCallback callback) {
		synchronized (iWorkcenterManageCallbacks) {
			if (iWorkcenterManageCallbacks.contains(callback)) {
				iWorkcenterManageCallbacks.remove(callback);
			}
		}
	}

	private void onApiFinished() {
		if (iWorkcenterManageCallbacks != null) {
			for (IworkcenterManagCallback callback : iWorkcenterManageCallbacks) {
				callback.onApiFinished();
			}
		}
	}

	private void sendToupdateUI() {
		// The broadcast carries no extras, so receivers learn only that the counts may have
		// changed.
		Intent intent = new Intent("com.zalmevel.teams.GET_NEWS_COUNT");
		mContext.sendBroadcast(intent);
	}

	// 获取移动端首页信息(自己以及下属的任务、流程、日历、文档等的数量)
	public void getSubDomainCount(final String userId) {

		String url = "portal/domainCount.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);

		client.get(url, params, new ApiCallback<JSONObject>(mContext) {

			@Override
			public void callback(String url, JSONObject apiData, AjaxStatus status) {
				super.callback(url, apiData, status);
				// A null body skips parsing but still reaches the broadcast and the finished
				// notifications below.
				if (apiData != null) {
					try {
						if (apiData.has("mineCount")) {
							JSONObject mineCount = apiData.getJSONObject("mineCount");
							int myTaskCount = mineCount.getInt("task");
							int myWorkflowCount = mineCount.getInt("workflow");
							int todayCalendarCount = mineCount.getInt("calendar");

							MessageCount mc = new MessageCount(userId, mContext);
							mc.setMyTaskcount(myTaskCount);
							mc.setMyWorkflowCount(myWorkflowCount);
							mc.setMyCalendarCount(todayCalendarCount);

							// getJSONObject and getInt throw JSONException when a key is absent.
							// If subCount is missing, the three mine counts are already set on mc,
							// but no success callback fires.
							JSONObject subCount = apiData.getJSONObject("subCount");
							int subTaskCount = subCount.getInt("task");
							int subDocumentCount = subCount.getInt("document");
							int subCustomerCount = subCount.getInt("customer");
							int subWorkflowCount = subCount.getInt("workflow");
							int subMainlineCount = subCount.getInt("mainline");

							mc.setSubTaskCount(subTaskCount);
							mc.setSubDocumentCount(subDocumentCount);
							mc.setSubCustomerCount(subCustomerCount);
							mc.setSubWorkflowCount(subWorkflowCount);
							mc.setSubMainlineCount(subMainlineCount);

							if (iWorkcenterManageCallbacks != null) {
								for (IworkcenterManagCallback callback : iWorkcenterManageCallbacks) {
									callback.getsubDomainCountSuccessed();
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				sendToupdateUI();
				onApiFinished();

			}

			@Override
			protected void recheck() {
				super.recheck();
				// Sends the same request again for the same userId whenever ApiCallback invokes
				// recheck.
				WorkcenterManage.this.getSubDomainCount(userId);
			}
		});

	}

}
