package com.zalmevel.teams.imlib.callbackparser.login;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.callback.IpcLoginCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.module.User;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to LoginIm and ForceLoginIm: the logged-in user, or the refusal with the forced-logout
 * details.
 */
public class LoginCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (errorMsg.getErrorCode() == 0) {
            User user = callbackJson.has("user")
                    ? GsonUtil.getObject(callbackJson.getJSONObject("user").toString(), User.class) : me;
            if (user != null) {
                CallbackHandler.setLoginUser(user);
            }
            getConnectionStatusListener().onChanged(ConnectionStatus.CONNECTED.getValue());
            if (callback instanceof IpcLoginCallback) {
                ((IpcLoginCallback) callback).onSuccess(user);
            }
        } else if (callback instanceof IpcLoginCallback) {
            IpcLoginCallback loginCallback = (IpcLoginCallback) callback;
            if (callbackJson.has("datas")) {
                loginCallback.onFail(errorMsg, GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(),
                        BeForceLogoutObject.class));
            } else {
                loginCallback.onError(errorMsg);
            }
        }
    }
}
