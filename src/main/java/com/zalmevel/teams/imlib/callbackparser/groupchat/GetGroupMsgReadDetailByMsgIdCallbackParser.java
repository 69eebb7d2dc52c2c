package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetGroupMsgReadDetailByMsgid: who has read a group message.
 */
public class GetGroupMsgReadDetailByMsgIdCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<GroupMsgReadDetailResult> resultCallback = (ResultCallback<GroupMsgReadDetailResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            GroupMsgReadDetailResult result = callbackJson.has("datas")
                    ? GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), GroupMsgReadDetailResult.class) : new GroupMsgReadDetailResult();
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
