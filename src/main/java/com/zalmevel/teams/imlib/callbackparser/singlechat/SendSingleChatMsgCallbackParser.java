package com.zalmevel.teams.imlib.callbackparser.singlechat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to SendSingleMsg (and helper replies): the message as the server stored it, with its server
 * id.
 */
public class SendSingleChatMsgCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<Message> resultCallback = (ResultCallback<Message>) callback;
        if (errorMsg.getErrorCode() == 0 && callbackJson.has("datas")) {
            Message message = GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), Message.class);
            message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
            resultCallback.onSuccess(message);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
