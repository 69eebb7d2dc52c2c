package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that a group message was blocked by the server.
 */
public class NotifyGroupMsgBlockedParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        Group group = callbackJson.has("group")
                ? GsonUtil.getObject(callbackJson.getJSONObject("group").toString(), Group.class)
                : new Group(callbackJson.optString("group_id"));
        if (callbackJson.has("datas")) {
            Message message = GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), Message.class);
            message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
            getReceiveMessageListener().onGroupMsgBlocked(group, message);
        }
    }
}
