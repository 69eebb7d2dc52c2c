/*
 * Handles a notification that a single chat's top (pinned) status changed. It reads info.user and
 * info.top_status. If the user's cid is "10000", only the status goes to onOtherTeamSessionTop;
 * for any other user, the user and status are wrapped for onSingleChatSessionTop. If info, user or
 * top_status is missing, nothing is reported.
 */
package com.zalmevel.teams.imlib.callbackparser.session;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callback.result.SingleChatSessionTopResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.User;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySingleChatSessionTop extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObj) throws JSONException, RemoteException {
        super.parse(jsonObj);

        if (jsonObj.has("info")) {
            JSONObject dataObject = jsonObj.getJSONObject("info");

            if (dataObject.has("user")) {
                User toUser = GsonUtil.getObject(dataObject.getJSONObject("user").toString(), User.class);
                if (dataObject.has("top_status")) {
                    int status = dataObject.getInt("top_status");

                    // TextUtils.equals accepts a null cid, which simply fails the match and goes
                    // to the single-chat branch.
                    if (TextUtils.equals("10000", toUser.getCid())) {
                        getReceiveMessageListener().onOtherTeamSessionTop(status);
                    } else {
                        getReceiveMessageListener().onSingleChatSessionTop(new SingleChatSessionTopResult(toUser, status));
                    }
                }
            }
        }
    }
}
