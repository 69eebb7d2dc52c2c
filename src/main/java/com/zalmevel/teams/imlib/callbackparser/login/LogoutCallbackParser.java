package com.zalmevel.teams.imlib.callbackparser.login;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.constant.ConnectionStatus;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to LogoutIm: the connection is now closed.
 */
public class LogoutCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        WLog.d(TAG, "LogoutIm: " + errorMsg.getErrorCode());
        if (errorMsg.getErrorCode() == 0) {
            getConnectionStatusListener().onChanged(ConnectionStatus.DISCONNECTED.getValue());
        }
    }
}
