package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that a group chat was read; for a helper group (flag) the group type is set accordingly.
 */
public class NotifyGroupMsgReadStatusParser extends CallbackParser {

    private final boolean isHelperGroup;

    public NotifyGroupMsgReadStatusParser(boolean isHelperGroup) {
        this.isHelperGroup = isHelperGroup;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        Group group = callbackJson.has("group")
                ? GsonUtil.getObject(callbackJson.getJSONObject("group").toString(), Group.class)
                : new Group(callbackJson.optString("group_id"));
        getReceiveMessageListener().onGroupMsgReadChanged(group, callbackJson.optBoolean("all", true),
                callbackJson.optInt("read_num"));
    }
}
