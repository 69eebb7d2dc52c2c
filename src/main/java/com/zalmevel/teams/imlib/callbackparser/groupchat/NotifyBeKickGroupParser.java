package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that users were removed from a group.
 */
public class NotifyBeKickGroupParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        Group group = callbackJson.has("group")
                ? GsonUtil.getObject(callbackJson.getJSONObject("group").toString(), Group.class)
                : new Group(callbackJson.optString("group_id"));
        User operator = callbackJson.has("operator") ? GsonUtil.getObject(callbackJson.getJSONObject("operator").toString(), User.class) : null;
        List<User> users = callbackJson.has("users")
                ? GsonUtil.getObjects(callbackJson.getJSONArray("users").toString(), User.class) : new ArrayList<User>();
        getReceiveMessageListener().onPeopleBeKickGroup(group, operator, users);
    }
}
