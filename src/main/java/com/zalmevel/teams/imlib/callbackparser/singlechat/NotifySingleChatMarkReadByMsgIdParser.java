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
 * Notice that messages of a single chat were read.
 */
public class NotifySingleChatMarkReadByMsgIdParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        User user = callbackJson.has("user")
                ? GsonUtil.getObject(callbackJson.getJSONObject("user").toString(), User.class) : new User();
        List<String> msgIds = new ArrayList<>();
        JSONArray ids = callbackJson.optJSONArray("msgids");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                msgIds.add(ids.getString(i));
            }
        }
        getReceiveMessageListener().onSingleChatMarkReadByMsgId(user, msgIds);
    }
}
