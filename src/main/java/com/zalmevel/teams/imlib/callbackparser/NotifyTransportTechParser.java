package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.User;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pass-through data (e.g. call signalling) from a user or within a group.
 */
public class NotifyTransportTechParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        User sender = callbackJson.has("user")
                ? GsonUtil.getObject(callbackJson.getJSONObject("user").toString(), User.class) : new User();
        String data = callbackJson.optString("data");
        String groupId = callbackJson.optString("group_id");
        if (groupId.isEmpty()) {
            getReceiveMessageListener().onUserTransportReceived(sender, data);
        } else {
            getReceiveMessageListener().onGroupTransportReceived(sender, groupId, data);
        }
    }
}
