package com.zalmevel.teams.imlib.callbackparser.singlechat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.User;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that a single chat was read (on another device, or by the peer).
 */
public class NotifySingleChatMarkReadParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        User user = callbackJson.has("user")
                ? GsonUtil.getObject(callbackJson.getJSONObject("user").toString(), User.class) : new User();
        getReceiveMessageListener().onSingleChatMarkRead(user, callbackJson.optBoolean("all", true));
    }
}
