package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetSigMsgReadStatusResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetSigMsgReadStatusByMsgid: read status of own messages and the received ones still
 * unread.
 */
public class GetMsgReadStatusByMsgIdCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<GetSigMsgReadStatusResult> resultCallback = (ResultCallback<GetSigMsgReadStatusResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            GetSigMsgReadStatusResult result = callbackJson.has("result")
                    ? GsonUtil.getObject(callbackJson.getJSONObject("result").toString(), GetSigMsgReadStatusResult.class) : new GetSigMsgReadStatusResult();
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
