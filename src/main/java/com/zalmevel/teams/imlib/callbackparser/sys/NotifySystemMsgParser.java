package com.zalmevel.teams.imlib.callbackparser.sys;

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
 * Notice of new system messages.
 */
public class NotifySystemMsgParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!callbackJson.has("datas")) {
            return;
        }
        List<Message> messages = GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), Message.class);
        for (Message message : messages) {
            message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
            getReceiveMessageListener().onSystemMsgReceived(message);
        }
    }
}
