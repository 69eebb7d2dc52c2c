/*
 * Delivers the login user's friend relations to a ResultCallback. After the base parse, a zero
 * error code deserializes the "datas" array into UserRelationData objects and calls onSuccess. Any
 * other code passes the base errorMsg to onError.
 */
package com.zalmevel.teams.imlib.callbackparser.friends;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.UserRelationData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class GetUserFriendsParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        // A null callback or one of another type is logged and dropped, and no result is
        // delivered.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback<List<UserRelationData>> resultCallback = (ResultCallback<List<UserRelationData>>) callback;
        // Only 0 succeeds here, so 10003 reaches onError as well as the disconnect notice.
        if (errorMsg.getErrorCode() == 0) {
            List<UserRelationData> userRelationDatas;
            // A success without "datas" hands over an empty list rather than null.
            if (callbackJson.has("datas")) {
                JSONArray dataArr = callbackJson.getJSONArray("datas");
                userRelationDatas = GsonUtil.getObjects(dataArr.toString(), UserRelationData.class);
            } else {
                userRelationDatas = new ArrayList<>();
            }
            resultCallback.onSuccess(userRelationDatas);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
