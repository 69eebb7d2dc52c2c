/*
 * Runs the shared base parsing, including unregistering the callback and the 10003 disconnect
 * notice. It then logs an error when the callback found under the sequence id is null or not a
 * ResultCallback.
 */
package com.zalmevel.teams.imlib.callbackparser.friends;

import android.os.RemoteException;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplyFriendParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
        }
    }
}
