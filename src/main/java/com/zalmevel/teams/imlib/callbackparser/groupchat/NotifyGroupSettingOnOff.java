/*
 * Parses a group-setting on/off notification only through super.parse; it reads no fields of its
 * own and answers no callback.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群设置开关通知回调解析
 * 
 */
public class NotifyGroupSettingOnOff extends CallbackParser {

	public NotifyGroupSettingOnOff() {
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);

	}
}
