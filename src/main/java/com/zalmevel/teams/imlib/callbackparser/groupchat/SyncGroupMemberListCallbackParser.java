package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to SyncGroupMemberList: the group and its members.
 */
public class SyncGroupMemberListCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<GroupMemberListResult> resultCallback = (ResultCallback<GroupMemberListResult>) callback;
        if (errorMsg.getErrorCode() == 0 || errorMsg.getErrorCode() == 10003) {
            GroupMemberListResult result = callbackJson.has("datas")
                    ? GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(), GroupMemberListResult.class) : new GroupMemberListResult();
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
