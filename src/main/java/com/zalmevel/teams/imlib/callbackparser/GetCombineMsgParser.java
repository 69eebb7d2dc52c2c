/*
 * Handles a paged combined-message result. The whole callback JSON is deserialized into
 * GetCombineMsgResult with Gson. A non-zero deserialized ret reports the base errorMsg. Otherwise
 * each message's raw msg string is decoded into a Msg and attached, and the list goes to the
 * PageResultCallback with a paging flag.
 */
package com.zalmevel.teams.imlib.callbackparser;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetCombineMsgResult;
import com.zalmevel.teams.imlib.callback.result.Ret;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCombineMsgParser extends CallbackParser {
    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        PageResultCallback pageResultCallback = (PageResultCallback) callback;
        GetCombineMsgResult getCombineMsgResult = GsonUtil.getObject(callbackJson.toString(), GetCombineMsgResult.class);
        Ret ret = getCombineMsgResult.getRet();
        // A missing ret object is treated as success, not as an error.
        if (ret != null && ret.getRet() != 0) {
            pageResultCallback.onError(errorMsg);
        } else {
            List<Message> msgs = getCombineMsgResult.getDatas();
            // Missing datas is replaced with an empty list, so onSuccess never gets null.
            if(msgs == null) {
                msgs = new ArrayList<>();
            }
            // convert the raw msg json into its Msg object
            for (Message msg : msgs) {
                Msg msgO = GsonUtil.getObject(msg.getMsg(), Msg.class);
                msg.setMsgO(msgO);
            }
            // The flag is true exactly when end_flag equals 0.
            pageResultCallback.onSuccess(msgs, getCombineMsgResult.getEnd_flag() == 0);
        }
    }
}
