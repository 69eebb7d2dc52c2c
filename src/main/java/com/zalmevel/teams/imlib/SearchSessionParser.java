package com.zalmevel.teams.imlib;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.teams.imlib.module.SearchSessionItem;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to SearchSession: the sessions found.
 */
public class SearchSessionParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<RawSearchSessionResult> resultCallback = (ResultCallback<RawSearchSessionResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            RawSearchSessionResult result = new RawSearchSessionResult();
            result.setDatas(callbackJson.has("datas")
                    ? GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), SearchSessionItem.class) : new ArrayList<SearchSessionItem>());
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
