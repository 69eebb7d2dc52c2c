package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;
import com.zalmevel.teams.imlib.module.SearchMsgItem;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to SearchMsg: the messages found.
 */
public class SearchMsgParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<SearchMsgResult> resultCallback = (ResultCallback<SearchMsgResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            SearchMsgResult result = new SearchMsgResult();
            result.setDatas(callbackJson.has("datas")
                    ? GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), SearchMsgItem.class) : new ArrayList<SearchMsgItem>());
            result.setLastPage(callbackJson.optBoolean("is_last_page", true));
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
