package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.constant.ConnectionStatus;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice from the engine that its connection changed to the status this parser stands for.
 */
public class NotifySdkConnectStatusChange extends CallbackParser {

    private final ConnectionStatus status;

    public NotifySdkConnectStatusChange(ConnectionStatus status) {
        this.status = status;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        getConnectionStatusListener().onChanged(status.getValue());
    }
}
