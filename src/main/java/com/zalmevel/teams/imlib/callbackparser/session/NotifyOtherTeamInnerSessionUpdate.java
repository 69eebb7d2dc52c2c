package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.OtherTeamInnerSession;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice that the sessions of another team of the user changed.
 */
public class NotifyOtherTeamInnerSessionUpdate extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (callbackJson.has("datas")) {
            OtherTeamInnerSession session = GsonUtil.getObject(callbackJson.getJSONObject("datas").toString(),
                    OtherTeamInnerSession.class);
            getReceiveMessageListener().onOtherTeamInnerSessionUpdate(session);
        }
    }
}
