package com.zalmevel.teams.imlib.callbackparser.sys;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkUnReadByMsgIdResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that a system message was marked unread.
 */
public class NotifySysMsgMarkUnReadByMsgId extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        SysMsgMarkUnReadByMsgIdResult result = callbackJson.has("datas")
                ? GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), SysMsgMarkUnReadByMsgIdResult.class)
                : new SysMsgMarkUnReadByMsgIdResult();
        getReceiveMessageListener().onSysMsgMarkUnreadByMsgId(result);
    }
}
