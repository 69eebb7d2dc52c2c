package com.zalmevel.teams.imlib.callbackparser.sys;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the system-message syncs and local history: the messages of a system group.
 */
public class SyncSysMsgCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<SyncSysMsgResult> resultCallback = (ResultCallback<SyncSysMsgResult>) callback;
        if (errorMsg.getErrorCode() != 0 && errorMsg.getErrorCode() != 10003) {
            resultCallback.onError(errorMsg);
            return;
        }
        SyncSysMsgResult result = new SyncSysMsgResult();
        result.setGroup(callbackJson.optLong("group"));
        result.setLastPage(callbackJson.optBoolean("is_last_page", true));
        List<Message> messages = callbackJson.has("datas")
                ? GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), Message.class) : new ArrayList<Message>();
        for (Message message : messages) {
            message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
        }
        result.setMessageList(messages);
        resultCallback.onSuccess(result);
    }
}
