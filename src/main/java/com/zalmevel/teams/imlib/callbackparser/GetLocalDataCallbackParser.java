package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.SingleChatData;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetLocalSingleMsgByPageIndex: one page of local single-chat history.
 */
public class GetLocalDataCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<GetLocalChatResult> resultCallback = (ResultCallback<GetLocalChatResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            GetLocalChatResult result = new GetLocalChatResult();
            result.setCurrentPage(callbackJson.optLong("current_page"));
            result.setTotalPage(callbackJson.optLong("total_page"));
            List<SingleChatData> chats = callbackJson.has("datas")
                    ? GsonUtil.getObjects(callbackJson.getJSONArray("datas").toString(), SingleChatData.class) : new ArrayList<SingleChatData>();
            for (SingleChatData chat : chats) {
                if (chat.getDatas() != null) {
                    for (Message m : chat.getDatas()) {
                        m.setMsgO(GsonUtil.getObject(m.getMsg(), Msg.class));
                    }
                }
            }
            result.setData(chats);
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
