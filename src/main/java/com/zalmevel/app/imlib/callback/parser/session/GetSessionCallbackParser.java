/*
 * Handles the native reply to a session-list request and delivers it to a PageResultCallback of
 * IMSession. After the inherited callback is checked, the reply's error status decides between two
 * paths. One calls onError. The other turns the "datas" array into sessions and passes them to
 * onSuccess with a read flag. Replies to the home-session-list opcode are also logged on arrival.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSessionCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonResult) throws JSONException, RemoteException {
        super.parse(jsonResult);
        // Any other callback type, or none, is logged and dropped, so no result reaches the
        // caller.
        if (!(callback instanceof PageResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        } else {
            if(jsonResult.optLong("opcode") == SdkOpCode.kOPGetHomeSessionList.getCode()) {
                AppLog.d("CONVERSATION", "<------- native callback home session");
            }
            PageResultCallback<IMSession> callback = (PageResultCallback<IMSession>) this.callback;
            ErrorMsg errorMsg = getResultMsg(jsonResult);

            // A failure whose code is 50002, 20000, 10001 or 50005 is not reported as an error. It
            // takes the success branch and delivers whatever sessions the reply holds, which may
            // be an empty list.
            if (!errorMsg.isSuccess() && errorMsg.getErrorCode() != 50002 &&
                    errorMsg.getErrorCode() != 20000 && errorMsg.getErrorCode() != 10001
                    && errorMsg.getErrorCode() != 50005) {
                callback.onError(errorMsg);
            } else {
                List<IMSession> sessions = new ArrayList<>();
                // Without "datas" the list stays empty rather than null, so onSuccess always
                // receives a list.
                if (jsonResult.has("datas")) {
                    sessions.addAll(GsonUtil.getObjects(jsonResult.getJSONArray("datas").toString(), IMSession.class));
                }
                boolean verReadFlag = false;
                if (jsonResult.has("ver_read_flag")) {
                    // The value is compared as text, so only "1" sets the flag, and a missing key
                    // leaves it false.
                    verReadFlag = "1".equals(jsonResult.getString("ver_read_flag"));
                }
                callback.onSuccess(sessions, verReadFlag);
            }
        }
    }
}
