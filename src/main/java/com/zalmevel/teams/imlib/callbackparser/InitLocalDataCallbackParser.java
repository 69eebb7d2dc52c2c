package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to InitLocal*MsgData: how many pages of local history there are.
 */
public class InitLocalDataCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<InitLocalDataResult> resultCallback = (ResultCallback<InitLocalDataResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            InitLocalDataResult result = new InitLocalDataResult();
            result.setTotalPage(callbackJson.optLong("total_page"));
            result.setCurrentPage(callbackJson.optLong("current_page"));
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
