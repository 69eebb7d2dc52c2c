package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.SysMsgSessionTopResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that a system-message session was set on or off top.
 */
public class NotifySysMsgSessionTop extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        SysMsgSessionTopResult result = new SysMsgSessionTopResult();
        result.setGroup(callbackJson.optLong("group"));
        result.setStatus(callbackJson.optInt("status"));
        getReceiveMessageListener().onSysMsgSessionTop(result);
    }
}
