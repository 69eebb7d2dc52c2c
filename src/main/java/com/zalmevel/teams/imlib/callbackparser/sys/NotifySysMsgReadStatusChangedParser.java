package com.zalmevel.teams.imlib.callbackparser.sys;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that system messages were marked read, by group or all at once.
 */
public class NotifySysMsgReadStatusChangedParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (callbackJson.optBoolean("all")) {
            getReceiveMessageListener().onSysMsgAllMarkRead();
        } else {
            getReceiveMessageListener().onSysMsgMarkReadByGroup(callbackJson.optLong("group"), callbackJson.optInt("type"));
        }
    }
}
