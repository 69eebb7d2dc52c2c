/*
 * Turns a group-info response into a list of Group objects for a ResultCallback, or passes the
 * error on; the inherited callback and errorMsg are read only after super.parse runs.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群信息回调解析
 * 
 */
public class GetGroupInfoCallbackParser extends CallbackParser {

	@SuppressWarnings({
			"rawtypes",
			"unchecked"
	})
	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		// Any other callback type, null included, is logged and dropped, so the caller is never
		// answered.
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null"
							: callback.toString()));
			return;
		}
		WLog.d(TAG, "---> getGroupInfo -> parse: " + jsonObject.toString());

		ResultCallback<List<Group>> resultCallback = (ResultCallback<List<Group>>) callback;

		// Codes 0, 10003 and 10005 all count as success; 10005, or a missing "datas" array, yields
		// an empty list rather than null.
		if (errorMsg.getErrorCode() == 0
				|| errorMsg.getErrorCode() == 10003
				|| errorMsg.getErrorCode() == 10005) {
			List<Group> groupUsers = new ArrayList<Group>();
			if (jsonObject.has("datas")
					&& (errorMsg.getErrorCode() == 0 || errorMsg
							.getErrorCode() == 10003)) {
				groupUsers = GsonUtil.getObjects(
						jsonObject.getJSONArray("datas")
								.toString(), Group.class);
			}
			resultCallback.onSuccess(groupUsers);
		} else {
			resultCallback.onError(errorMsg);
		}

	}
}
