package com.zalmevel.teams.imlib.callbackparser.login;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that this device was signed out because the account signed in elsewhere.
 */
public class BeForceLogoutParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        BeForceLogoutObject info = callbackJson.has("datas")
                ? GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), BeForceLogoutObject.class)
                : new BeForceLogoutObject();
        getConnectionStatusListener().onKicked(info);
    }
}
