package com.zalmevel.teams.imlib.callbackparser.remind;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.RemindCfg;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that the remind setting of a system-message group changed.
 */
public class NotifySysMsgCfgChanged extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        RemindCfg remindCfg = callbackJson.has("cfg")
                ? GsonUtil.getObject(callbackJson.getJSONObject("cfg").toString(), RemindCfg.class) : new RemindCfg();
        getReceiveMessageListener().onSysMsgRemindCfgChange(new Group(callbackJson.optString("group_id")),
                callbackJson.optLong("group"), remindCfg);
    }
}
