/*
 * Fetches reminder lists and marks reminders read through a remote API, stores fetched lists and
 * reports each outcome to every registered listener; it also relays the reminder service calls to
 * a local DAO. Each request method sends a GET through ApiDataClient, and its ApiCallback passes
 * the reply to parsing code, while its recheck hook resends the same request with the same
 * arguments. Fetched lists are written through ApplyDao before listeners are told, whereas the
 * delegating service methods use RemaindDao. One instance is held statically and rebuilt when it
 * reports needing setup.
 */
package com.zalmevel.teams.logic;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.db.ApplyDao;
import com.zalmevel.teams.db.RemaindDao;
import com.zalmevel.teams.db.impl.IRemaindService;
import com.zalmevel.teams.logic.impl.IRemaindManageCallback;
import com.zalmevel.teams.model.Remaind;
import com.zalmevel.teams.net.ApiCallback;
import com.zalmevel.teams.net.ApiDataClient;
import com.zalmevel.teams.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemaindMange extends BaseManage implements IRemaindService {

	private static RemaindMange remaindManage = null;

	/**
	 * Listeners are notified in registration order; the list is never null after construction, and
	 * a listener added twice is notified twice.
	 */
	private ArrayList<IRemaindManageCallback> iRemaindManagecallbacks;

	private ApiDataClient client;

	private IRemaindService remaindDao;

	public RemaindMange(Context context) {
		super(context);
		client = new ApiDataClient(context);

		remaindDao = RemaindDao.getInstance(context);

		iRemaindManagecallbacks = new ArrayList<IRemaindManageCallback>();
	}

	public void regdocumentManageListener(
			IRemaindManageCallback iRemaindManagecallback) {
		iRemaindManagecallbacks.add(iRemaindManagecallback);
	}

	public void unRegdocumentManageListener(
			IRemaindManageCallback iRemaindManagecallback) {
		iRemaindManagecallbacks.remove(iRemaindManagecallback);
	}

	public static RemaindMange getInstance(Context context) {
		// The instance is replaced when missing or when isNeedReSetup reports it stale, so
		// listeners registered on the old instance are not carried over.
		if (remaindManage == null || remaindManage.isNeedReSetup()) {
			synchronized (RemaindMange.class) {
				if (remaindManage == null || remaindManage.isNeedReSetup()) {
					RemaindMange temp = new RemaindMange(context);
					remaindManage = temp;
				}
			}
		}
		return remaindManage;
	}

	/**
	 * 通过用户id，加载提醒列表
	 */
	public void getRemaindList(final String employeeId) {

		String url = "blog-message/unreadMessage.json";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("employeeId", employeeId);
		params.put("messageType", "remind");
		// Asks for a single page of up to 1000 unread reminders, so the result holds every unread
		// reminder only when there are at most 1000.
		params.put("pageSize", "1000");
		params.put("pageNo", "1");
		client.get(url, params, new ApiCallback<JSONObject>(mContext) {
			@Override
			public void callback(String url, JSONObject apidata, AjaxStatus status) {
				super.callback(url, apidata, status);
				RemaindListCallback(apidata);
			}

			@Override
			protected void recheck() {
				super.recheck();
				getRemaindList(employeeId);
			}
		});

	}

	/**
	 * Expects a reply shaped like {"page":{"result":[...]}}; Gson turns the array into Remaind
	 * objects, which are saved and then handed to listeners. A null reply or a missing key reports
	 * onApiFinished instead.
	 */
	private void RemaindListCallback(JSONObject apidata) {
		ArrayList<Remaind> remainds = null;
		if (apidata != null) {
			try {
				JSONObject json = apidata.getJSONObject("page");
				JSONArray remaindlist = json.getJSONArray("result");
				Type listOfTestObject = new TypeToken<ArrayList<Remaind>>() {
				}.getType();
				Gson gson = new Gson();
				remainds = gson.fromJson(remaindlist.toString(),
						listOfTestObject);
				ApplyDao.getInstance(mContext).inserRemainds(remainds);
				if (iRemaindManagecallbacks != null) {
					for (IRemaindManageCallback callback : iRemaindManagecallbacks) {
						callback.OnLoadRemaindListSucccess(remainds);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (iRemaindManagecallbacks != null) {
					for (IRemaindManageCallback callback : iRemaindManagecallbacks) {
						callback.onApiFinished();
					}
				}
			}

		}else{
			if (iRemaindManagecallbacks != null) {
				for (IRemaindManageCallback callback : iRemaindManagecallbacks) {
					callback.onApiFinished();
				}
			}
		}

	}

	public void markAllReaded(String userId) {
		// Passing null ids selects the mark-all endpoint in markReadById.
		markReadById(userId, null);
	}

	/**
	 * 将指定提醒标记为已读，readedIds 为 null 时全部标记为已读
	 */
	public void markReadById(final String userId, final String readedIds) {

		String url = null;
		boolean isall = false;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("employeeId", userId);
		if (readedIds != null) {
			url = "blog-message/markReaded.json";
			isall = false;
			params.put("readedIds", readedIds);
		} else {
			url = "blog-message/markAllRead.json";
			isall = true;
		}

		// The branch result is copied into a final local so the anonymous callback can read it.
		final boolean allFlag = isall;
		client.get(url, params, new ApiCallback<JSONObject>(mContext) {
			@Override
			public void callback(String url, JSONObject apidata, AjaxStatus status) {
				super.callback(url, apidata, status);
				// Listeners hear of success only when a reply arrived; otherwise the call is reported finished.
				if (iRemaindManagecallbacks != null && apidata != null) {
					if (allFlag) {
						for (IRemaindManageCallback callback : iRemaindManagecallbacks) {
							callback.onMarkAllreadedSuccess();
						}
					} else {
						for (IRemaindManageCallback callback : iRemaindManagecallbacks) {
							// Listeners get back the same readedIds string that was sent, so they
							// can tell which reminders the reply covers.
							callback.onMarkreadedByIdSuccess(readedIds);
						}
					}
				} else if (iRemaindManagecallbacks != null) {
					for (IRemaindManageCallback callback : iRemaindManagecallbacks) {
						callback.onApiFinished();
					}
				}
			}

			@Override
			protected void recheck() {
				super.recheck();
				markReadById(userId, readedIds);
			}
		});

	}

	public void getNewuserListByFlag(final boolean flag) {

		String url = "blog-message/newusers.json";
		Map<String, Object> params = new HashMap<String, Object>();
		// readFlag is sent as a boolean, and getNewuserList always asks with true.
		params.put("readFlag", flag);
		client.get(url, params, new ApiCallback<JSONObject>(mContext) {
			@Override
			public void callback(String url, JSONObject apiData, AjaxStatus status) {
				super.callback(url, apiData, status);
				// Reads the array under "blogMessages"; a null reply notifies no listener, while a
				// missing key reports onApiFinished.
				if (apiData != null) {
					ArrayList<Remaind> remainds = null;
					LogUtil.i("Tag_newuser-->", apiData.toString());
					try {
						JSONArray blogMessages = apiData
								.getJSONArray("blogMessages");
						Type listOfTestObject = new TypeToken<ArrayList<Remaind>>() {
						}.getType();
						Gson gson = new Gson();
						remainds = gson.fromJson(blogMessages.toString(),
								listOfTestObject);
						ApplyDao.getInstance(mContext)
								.inserRemainds(remainds);
						if (iRemaindManagecallbacks != null) {
							for (IRemaindManageCallback callback : iRemaindManagecallbacks) {
								callback.ongetNewUserListSuccess(remainds);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (iRemaindManagecallbacks != null) {
							for (IRemaindManageCallback callback : iRemaindManagecallbacks) {
								callback.onApiFinished();
							}
						}
					}
				}
			}

			@Override
			protected void recheck() {
				super.recheck();
				getNewuserListByFlag(flag);
			}
		});

	}

	public void getNewuserList() {
		getNewuserListByFlag(true);
	}

	
	@Override
	public void insertRemaind(Remaind remaind) {
		remaindDao.insertRemaind(remaind);
	}

	@Override
	public void inserRemainds(ArrayList<Remaind> remainds) {
		remaindDao.inserRemainds(remainds);
	}

	@Override
	public void deleteRemaind(String id) {
		remaindDao.deleteRemaind(id);
	}

	@Override
	public void deleteAllRemaind() {
		remaindDao.deleteAllRemaind();
	}

	@Override
	public ArrayList<Remaind> getRemaindsFormDB() {
		return remaindDao.getRemaindsFormDB();
	}

}
