package com.zalmevel.teams.imlib.callbackparser.remind;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.RemindCfg;
import com.zalmevel.teams.imlib.module.User;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that the remind setting of a single chat changed.
 */
public class NotifySingleChatRemindCfgChanged extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        RemindCfg remindCfg = callbackJson.has("cfg")
                ? GsonUtil.getObject(callbackJson.getJSONObject("cfg").toString(), RemindCfg.class) : new RemindCfg();
        User user = callbackJson.has("user")
                ? GsonUtil.getObject(callbackJson.getJSONObject("user").toString(), User.class) : new User();
        getReceiveMessageListener().onSingleChatRemindCfgChange(user, remindCfg);
    }
}
