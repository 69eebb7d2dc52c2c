package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.Group;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetNoReadGroupMsg: groups with their unread counts.
 */
public class GetNoReadGroupMsgCountCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<List<Group>> resultCallback = (ResultCallback<List<Group>>) callback;
        if (errorMsg.getErrorCode() == 0) {
            List<Group> list = new ArrayList<>();
            if (callbackJson.has("datas")) {
                list = GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), Group.class);
            }
            resultCallback.onSuccess(new ArrayList<>(list));
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
