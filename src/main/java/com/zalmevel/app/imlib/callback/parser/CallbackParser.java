package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.CallbackMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers of the engine's answers and notices in the app version. parse takes the
 * callback registered under the answer's "reqid" out of CallbackMap; the subclass then reads the
 * result and calls it.
 */
public class CallbackParser {

    private static User sLoginUser;

    protected Object callback;
    protected long reqId;

    public void parse(JSONObject jsonResult) throws JSONException, RemoteException {
        reqId = jsonResult == null ? 0 : jsonResult.optLong("reqid");
        callback = CallbackMap.getCallback(reqId);
    }

    /**
     * The result code and text of an answer: {"ret":{"ret":code,"ret_msg":text}}; no "ret" means
     * success.
     */
    protected static ErrorMsg getResultMsg(JSONObject jsonResult) {
        JSONObject ret = jsonResult == null ? null : jsonResult.optJSONObject("ret");
        if (ret == null) {
            return new ErrorMsg(0, "");
        }
        return new ErrorMsg(ret.optInt("ret"), ret.optString("ret_msg"));
    }

    public static void setLoginUser(User user) {
        sLoginUser = user;
    }
}
