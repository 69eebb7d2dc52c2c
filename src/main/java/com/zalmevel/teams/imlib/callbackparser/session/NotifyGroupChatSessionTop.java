package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.GroupChatSessionTopResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that a group chat session was set on or off top.
 */
public class NotifyGroupChatSessionTop extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        GroupChatSessionTopResult result = new GroupChatSessionTopResult();
        result.setGroup_id(callbackJson.optString("group_id"));
        result.setStatus(callbackJson.optInt("status"));
        getReceiveMessageListener().onGroupChatSessionTop(result);
    }
}
