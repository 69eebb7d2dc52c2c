/*
 * Filters every AQuery response before subclass code runs. A JSON body with an actionMsg object is
 * parsed with Gson, and its code decides whether it is ignored, shown as a toast, or handled by
 * the relogin path. That path sends a relogin broadcast and registers a Handler that can call
 * recheck(). JSON responses are then logged, String responses with status -101 show the status
 * message, and anything else is logged as an error.
 */
package com.zalmevel.teams.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("hiding")
public class ApiCallback<T> extends AjaxCallback<T> {

	private static final String TAG = ApiDataClient.TAG;

	/**
	 * Context used for the toasts and for sending the relogin broadcast.
	 */
	private Context mContext;

	public ApiCallback(Context context) {
		mContext = context;
	}

	@Override
	public void callback(String url, T object, AjaxStatus status) {
		super.callback(url, object, status);
		if (object != null && object instanceof JSONObject) {
			if (((JSONObject) object).has("actionMsg")) {
				try {
					com.google.gson.Gson gson = new Gson();
					JSONObject actionMsgObject = ((JSONObject) object)
							.getJSONObject("actionMsg");
					if (actionMsgObject != null) {
						ActionMessage actionMsg = gson.fromJson(
								actionMsgObject.toString(), ActionMessage.class);
						// Codes 102, 900 and 0 pass silently. Code -1 starts the relogin path, and
						// any other code shows the server's message as a short toast.
						if (actionMsg.getCode() != 102
								&& actionMsg.getCode() != 900
								&& actionMsg.getCode() != 0) {
							if (actionMsg.getCode() == -1) {
								try {
									// This application-wide flag lets only the first -1 response
									// send the broadcast. The flag stays false until something
									// else sets it back to true.
									if (ETeamsApplication.getInstance().isReloginSuccess) {
										ETeamsApplication.getInstance().isReloginSuccess = false;
										sendMessageRelogin(mContext, url);
									}
									// Each -1 response registers a Handler, not only the first. A
									// message with what == 1 runs recheck() on this callback, and
									// other values are ignored.
									Handler handler = new Handler() {
										@Override
										public void handleMessage(
												android.os.Message msg) {
											super.handleMessage(msg);
											switch (msg.what) {
											case 1:
												recheck();
												break;

											default:
												break;
											}
										}
									};
									ETeamsApplication.getInstance().handlers
											.add(handler);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(mContext,
										actionMsg.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Both branches log the full response at warn level. URLs containing a ? or /base also
			// get a separate info line with the URL alone.
			if (url.indexOf("?") == -1 && url.indexOf("/base") == -1) {
				LogUtil.w(
						TAG,
						String.format("%s \nResponse: %s", url,
								object.toString()));
			} else {
				LogUtil.w(
						TAG,
						String.format("%s \nResponse: %s", url,
								object.toString()));
				LogUtil.i(TAG, String.format("%s ", url));
			}
		} else if (object != null && object instanceof String) {
			if (status.getCode() == -101) {
				Toast.makeText(mContext, status.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			LogUtil.e(
					TAG,
					String.format("APICallback %s %s", url, status.getCode()
							+ " " + status.getMessage()));
		}
	}

	/**
	 * Broadcasts the relogin action with the failed request's URL as the url extra.
	 */
	private void sendMessageRelogin(Context context, String url) {
		LogUtil.i(TAG, "reLogin");
		Intent intent = new Intent("com.zalmevel.teams.relogin");
		intent.putExtra("url", url);
		context.sendBroadcast(intent);
	}

	/**
	 * Empty hook that subclasses override to react when the relogin Handler receives message 1.
	 */
	protected void recheck() {

	}

}
