package com.zalmevel.teams.imlib.callbackparser.sys;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.SysMsgTypeResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetSysMsgTypeInfoListByGroup: the types of a system-message group.
 */
public class GetSysMsgTypeInfoListByGroupCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<SysMsgTypeResult> resultCallback = (ResultCallback<SysMsgTypeResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            SysMsgTypeResult result = callbackJson.has("datas")
                    ? GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), SysMsgTypeResult.class) : new SysMsgTypeResult(null, new ArrayList<Long>());
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
