package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.Anonymous;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetAnonymous: the anonymous identity for a group.
 */
public class GetAnonymousParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<Anonymous> resultCallback = (ResultCallback<Anonymous>) callback;
        if (errorMsg.getErrorCode() == 0) {
            Anonymous result = callbackJson.has("datas")
                    ? GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), Anonymous.class) : new Anonymous();
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
