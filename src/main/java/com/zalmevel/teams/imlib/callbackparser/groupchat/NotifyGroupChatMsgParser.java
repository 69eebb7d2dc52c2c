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
 * Notice of new group messages; each goes to the receive listener with its group.
 */
public class NotifyGroupChatMsgParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        Group defaultGroup = callbackJson.has("group")
                ? GsonUtil.getObject(callbackJson.getJSONObject("group").toString(), Group.class)
                : new Group(callbackJson.optString("group_id"));
        if (!callbackJson.has("datas")) {
            return;
        }
        List<Message> messages = GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), Message.class);
        for (Message message : messages) {
            message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
            Group group = defaultGroup;
            if (message.getGroup_id() != null && !message.getGroup_id().equals(group.getGroup_id())) {
                group = new Group(message.getGroup_id());
            } else if (message.getGroup_id() == null) {
                message.setGroup_id(group.getGroup_id());
            }
            getReceiveMessageListener().onGroupMsgReceived(group, message);
        }
    }
}
