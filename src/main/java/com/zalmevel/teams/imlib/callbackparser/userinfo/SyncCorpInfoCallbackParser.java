package com.zalmevel.teams.imlib.callbackparser.userinfo;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.CorpInfo;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to SyncCorpInfo: details of the teams asked about.
 */
public class SyncCorpInfoCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<List<CorpInfo>> resultCallback = (ResultCallback<List<CorpInfo>>) callback;
        if (errorMsg.getErrorCode() == 0) {
            List<CorpInfo> list = new ArrayList<>();
            if (callbackJson.has("datas")) {
                list = GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), CorpInfo.class);
            }
            resultCallback.onSuccess(new ArrayList<>(list));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
