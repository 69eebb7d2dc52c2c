package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to SetGroupMsgReadStatus(ByMsgid): the group chat is marked read.
 */
public class SetGroupMsgReadStatusCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (callback instanceof Callback) {
            Callback simpleCallback = (Callback) callback;
            if (errorMsg.getErrorCode() == 0) {
                simpleCallback.onSuccess();
            } else {
                simpleCallback.onError(errorMsg);
            }
        } else if (callback instanceof ResultCallback) {
            ResultCallback<Object> resultCallback = (ResultCallback<Object>) callback;
            if (errorMsg.getErrorCode() == 0) {
                resultCallback.onSuccess(callbackJson.has("datas")
                        ? GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), SetGroupMsgReadResult.class)
                        : new SetGroupMsgReadResult());
            } else {
                resultCallback.onError(errorMsg);
            }
        }
    }
}
