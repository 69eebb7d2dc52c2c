package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that the unread counts of the sessions changed.
 */
public class SessionUnreadCountChangedParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        getReceiveMessageListener().onSessionUnreadCountChange(callbackJson.optInt("notice"),
                callbackJson.optInt("group_priority"), callbackJson.optInt("group_normal"));
    }
}
