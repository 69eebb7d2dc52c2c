/*
 * Adds or removes subordinate ids under a parent user on the server and passes each response to
 * every registered ISetOrdinateCallBack listener. Callers get the shared instance from
 * getInstance, register listeners on it, then call setOrdinate or deleteOrdinates, which post
 * parentId and sids through ApiDataClient. Each request's ApiCallback re-sends the same call from
 * recheck and notifies all listeners of success or failure in registration order.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.zalmevel.teams.logic.impl.ISetOrdinateCallBack;
import com.zalmevel.teams.model.OrdinateVo;
import com.zalmevel.teams.net.ApiCallback;
import com.zalmevel.teams.net.ApiDataClient;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetOrdinateManage extends BaseManage {
	private static SetOrdinateManage mSetOrdinateManage = null;
	private ApiDataClient client;

	public SetOrdinateManage(Context context) {
		super(context);
		client = new ApiDataClient(context);
		mISetOrdinateCallBack = new ArrayList<ISetOrdinateCallBack>();
	}

	/** 单例模式 */
	public static SetOrdinateManage getInstance(Context context) {
		// The outer test skips locking once an instance exists; the inner test repeats it under
		// the lock so two threads cannot both build a replacement.
		if (mSetOrdinateManage == null || mSetOrdinateManage.isNeedReSetup()) {
			synchronized (DocumentManage.class) {
				if (mSetOrdinateManage == null
						|| mSetOrdinateManage.isNeedReSetup()) {
					// A replacement starts with an empty listener list, so listeners registered on
					// the previous instance are no longer notified.
					SetOrdinateManage temp = new SetOrdinateManage(context);

					mSetOrdinateManage = temp;
				}
			}
		}
		return mSetOrdinateManage;
	}

	/**
	 * add does not check for duplicates, so a listener registered twice is notified twice, and one
	 * unregister call removes only its first occurrence.
	 */
	private ArrayList<ISetOrdinateCallBack> mISetOrdinateCallBack;

	/** 注册 */
	public void regSetOrdinateManageListener(ISetOrdinateCallBack callback) {
		mISetOrdinateCallBack.add(callback);
	}

	/** 注销 */
	public void unRegSetOrdinateManageListener(ISetOrdinateCallBack callback) {
		mISetOrdinateCallBack.remove(callback);
	}

	/**
	 * callbackId is not sent to the server; it is handed back unchanged to onSetOrdinateSuccess so
	 * a caller can match the response to its request.
	 */
	public void setOrdinate(final long callbackId, String userid, String sids) {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "base/employee/appSaveLower.json";
		params.put("parentId", userid);
		params.put("sids", sids);
		client.post(url, params, new ApiCallback<JSONObject>(mContext) {
			@Override
			protected void recheck() {
				super.recheck();
				// Re-sends the identical request with the captured arguments.
				setOrdinate(callbackId, userid, sids);
			}

			public void callback(String url, final JSONObject apiData,
					AjaxStatus status) {
				super.callback(url, apiData, status);
				// Any non-null body counts as success and is parsed into an OrdinateVo; a null
				// body notifies failure.
				if (apiData != null) {
					LogUtil.i("ordinate", "" + apiData);
					OrdinateVo ordinateVo = new OrdinateVo(apiData);
					if (mISetOrdinateCallBack != null) {
						// Listeners must not register or unregister inside these callbacks, since
						// changing the ArrayList during the for-each throws
						// ConcurrentModificationException.
						for (ISetOrdinateCallBack callback : mISetOrdinateCallBack) {
							callback.onSetOrdinateSuccess(ordinateVo, callbackId);
						}
					}
				} else {
					if (mISetOrdinateCallBack != null) {
						for (ISetOrdinateCallBack callback : mISetOrdinateCallBack) {
							callback.onSetOrdinateFaile();
						}
					}
				}
			}
		});
	}

	public void deleteOrdinates(long callBackId, String userid, String sids){
		Map<String, Object> params = new HashMap<String, Object>();
		String url = "base/employee/deleteLower.json";
		params.put("parentId", userid);
		params.put("sids", sids);
		client.post(url, params, new ApiCallback<JSONObject>(mContext) {
			@Override
			protected void recheck() {
				super.recheck();
				deleteOrdinates(callBackId, userid, sids);
			}

			public void callback(String url, final JSONObject apiData,
					AjaxStatus status) {
				super.callback(url, apiData, status);
				if (apiData != null) {
					// A non-empty "sids" value means success and an empty one means failure; if
					// the key is absent, no listener is notified.
					if(apiData.has("sids")){
						if(!TextUtils.isEmpty(apiData.optString("sids"))){
							if (mISetOrdinateCallBack != null) {
								for (ISetOrdinateCallBack callback : mISetOrdinateCallBack) {
									callback.onDeleteOrdinateSuccess();
								}
							}
						}else{
							if (mISetOrdinateCallBack != null) {
								for (ISetOrdinateCallBack callback : mISetOrdinateCallBack) {
									callback.onDeleteOrdinateFaile();
								}
							}
						}
						
					}
				} else {
					if (mISetOrdinateCallBack != null) {
						for (ISetOrdinateCallBack callback : mISetOrdinateCallBack) {
							callback.onDeleteOrdinateFaile();
						}
					}
				}
			}
		});
	}
}
