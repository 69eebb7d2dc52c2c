package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.GetPageIndexResult;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to Get*MsgPageIndexByMsgid: the page of local history that holds a message.
 */
public class GetPageIndexCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<GetPageIndexResult> resultCallback = (ResultCallback<GetPageIndexResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            GetPageIndexResult result = new GetPageIndexResult();
            result.setPageIndex(callbackJson.optLong("page_index"));
            result.setTotalPage(callbackJson.optLong("total_page"));
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
