/*
 * Delivers the reply to a user robot-list search to a ResultCallback. An error status goes to
 * onError; otherwise the whole reply is deserialized into SearchUserRobotListResult and passed to
 * onSuccess.
 */
package com.zalmevel.app.imlib.callback.parser.userinfo;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SearchUserRobotListResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserRobotListCallbackParser extends CallbackParser {

    @SuppressWarnings("unchecked")
    @Override
    public void parse(JSONObject jsonResult) throws JSONException, RemoteException {
        super.parse(jsonResult);
        // A callback of another type, or none, is only logged, so the caller gets no answer.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        } else {
            ResultCallback<SearchUserRobotListResult> callback = (ResultCallback<SearchUserRobotListResult>) this.callback;
            ErrorMsg errorMsg = getResultMsg(jsonResult);

            if (!errorMsg.isSuccess()) {
                callback.onError(errorMsg);
            } else {
                // The entire reply object is converted, not a nested field, so the result's fields
                // are filled from the reply's top-level keys.
                SearchUserRobotListResult result = GsonUtil.getObject(jsonResult.toString(), SearchUserRobotListResult.class);
                callback.onSuccess(result);
            }
        }
    }
}
