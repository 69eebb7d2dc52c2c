/*
 * Turns a JSON result into a typed reply for a ResultCallback. After the base parse, the whole
 * JSON object is deserialized with GsonUtil into the class given at construction, and the result
 * message from the same JSON decides between onSuccess and onError. Other callback types and a
 * null result get nothing further here.
 */
package com.zalmevel.app.schedulelib.sdk.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用于协同模块的result解析器
 */
public class CooperateResultParser<T> extends CallbackParser {

    private final Class<T> clazz;

    public CooperateResultParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void parse(JSONObject result) throws JSONException, RemoteException {
        super.parse(result);
        if (callback instanceof ResultCallback) {
            ResultCallback<T> cb = (ResultCallback<T>) callback;
            if (result != null) {
                // 整个result直接反序列化为结果类型
                T respReturn = GsonUtil.getObject(result.toString(), clazz);
                ErrorMsg resultMsg = getResultMsg(result);
                if (resultMsg != null && resultMsg.isSuccess()) {
                    cb.onSuccess(respReturn);
                } else {
                    // This branch runs both when the message reports failure and when getResultMsg
                    // returns null, so onError may receive null.
                    cb.onError(resultMsg);
                }
            }
        }
    }
}
