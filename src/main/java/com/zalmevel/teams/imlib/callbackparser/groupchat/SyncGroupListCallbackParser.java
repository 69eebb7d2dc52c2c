/*
 * Turns a group query response into a list of Group objects for a ResultCallback.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据条件查询群回调解析
 * 
 */
public class SyncGroupListCallbackParser extends CallbackParser {

	@SuppressWarnings({
			"rawtypes",
			"unchecked"
	})
	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		// Any other callback type, null included, is logged and the call returns without
		// answering.
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null"
							: callback.toString()));
			return;
		}
		ResultCallback resultCallback = (ResultCallback) callback;
		// Success depends only on a "datas" array being present; errorMsg's code is not checked,
		// so a response with "datas" and a nonzero code still succeeds, and one without it goes to
		// onError even on code 0.
		if (jsonObject.has("datas")) {
			JSONArray array = jsonObject.getJSONArray("datas");
			List<Group> groups = GsonUtil.getObjects(array.toString(),
					Group.class);
			resultCallback.onSuccess(groups);
		} else {
			resultCallback.onError(errorMsg);
		}
	}
}
