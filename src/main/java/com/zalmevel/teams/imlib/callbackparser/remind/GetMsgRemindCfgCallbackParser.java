package com.zalmevel.teams.imlib.callbackparser.remind;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.DisturbSession;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetMsgRemindCfg: the do-not-disturb settings.
 */
public class GetMsgRemindCfgCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<List<DisturbSession>> resultCallback = (ResultCallback<List<DisturbSession>>) callback;
        if (errorMsg.getErrorCode() == 0) {
            List<DisturbSession> list = new ArrayList<>();
            if (callbackJson.has("datas")) {
                list = GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), DisturbSession.class);
            }
            resultCallback.onSuccess(new ArrayList<>(list));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
