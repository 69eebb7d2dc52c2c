package com.zalmevel.teams.imlib.callbackparser.singlechat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to SetSigMsgReadStatus: the single chat is marked read.
 */
public class SetSigMsgReadStatusCallbackParser extends CallbackParser {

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
                resultCallback.onSuccess(null);
            } else {
                resultCallback.onError(errorMsg);
            }
        }
    }
}
