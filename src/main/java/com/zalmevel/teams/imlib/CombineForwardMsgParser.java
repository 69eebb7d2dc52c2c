/*
 * Turns a JSON callback payload into a CombineForwardMsgResult and reports it to the stored
 * ResultCallback. After super.parse runs, the whole object is mapped with GsonUtil. A missing Ret
 * or a ret of 0 goes to onSuccess; any other ret sends the inherited errorMsg to onError.
 */
package com.zalmevel.teams.imlib;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.CombineForwardMsgResult;
import com.zalmevel.teams.imlib.callback.result.Ret;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CombineForwardMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);
        ResultCallback<CombineForwardMsgResult> callback = (ResultCallback<CombineForwardMsgResult>)this.callback;
        CombineForwardMsgResult result = GsonUtil.getObject(obj.toString(), CombineForwardMsgResult.class);
        Ret ret = result.getRet();
        if (null == ret || 0 == ret.getRet()) {
            callback.onSuccess(result);
        } else {
            callback.onError(this.errorMsg);
        }
    }
}
