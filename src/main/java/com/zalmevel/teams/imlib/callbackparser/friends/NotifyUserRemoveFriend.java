/*
 * Handles a push that a friend relation was removed. It ignores the stored callback and forwards
 * the from and to users, deserialized with Gson, to the receive-message listener.
 */
package com.zalmevel.teams.imlib.callbackparser.friends;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUserRemoveFriend extends CallbackParser {
    @Override
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        // Both keys must be present, otherwise the push is silently ignored.
        if(callbackJson.has("from") && callbackJson.has("to")){
            User from = GsonUtil.getObject(callbackJson.getJSONObject("from").toString(),User.class);
            User to = GsonUtil.getObject(callbackJson.getJSONObject("to").toString(),User.class);
            getReceiveMessageListener().onUserRemoveFriend(from, to);
        }
    }
}
