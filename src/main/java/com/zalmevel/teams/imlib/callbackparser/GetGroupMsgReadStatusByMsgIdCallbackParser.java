package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetGroupMsgReadStatusByMsgid: read status of group messages.
 */
public class GetGroupMsgReadStatusByMsgIdCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<GetGroupMsgReadStatusResult> resultCallback = (ResultCallback<GetGroupMsgReadStatusResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            GetGroupMsgReadStatusResult result = callbackJson.has("result")
                    ? GsonUtil.getObject(callbackJson.getJSONObject("result").toString(), GetGroupMsgReadStatusResult.class) : new GetGroupMsgReadStatusResult();
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
