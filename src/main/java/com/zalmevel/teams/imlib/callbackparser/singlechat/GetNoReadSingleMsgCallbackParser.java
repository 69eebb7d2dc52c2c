package com.zalmevel.teams.imlib.callbackparser.singlechat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.SingleChatUnreadCount;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetNoReadSigMsg: unread counts of the single chats.
 */
public class GetNoReadSingleMsgCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<List<SingleChatUnreadCount>> resultCallback = (ResultCallback<List<SingleChatUnreadCount>>) callback;
        if (errorMsg.getErrorCode() == 0) {
            List<SingleChatUnreadCount> list = new ArrayList<>();
            if (callbackJson.has("datas")) {
                list = GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), SingleChatUnreadCount.class);
            }
            resultCallback.onSuccess(new ArrayList<>(list));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
