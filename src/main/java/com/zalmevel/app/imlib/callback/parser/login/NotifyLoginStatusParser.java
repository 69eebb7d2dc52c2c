/*
 * Turns a native login-status notice into a call on the notice handler from LibHandlerStub,
 * choosing the call by the integer "type" field. Types 1 and 2 report that an automatic login is
 * running or has succeeded. Types 3 and 4 carry a numeric code, which is logged as a readable
 * reason through LoginFailedReason or DisconnectReason and then passed to onAutoLoginFailed. Any
 * other type only logs an error.
 */
package com.zalmevel.app.imlib.callback.parser.login;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.constant.DisconnectReason;
import com.zalmevel.app.imlib.constant.LoginFailedReason;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.utils.LogUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyLoginStatusParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonResult) throws JSONException, RemoteException {
        // type 1: 执行自动登录
        // type 2: 自动登录成功
        // type 3: 自动登录失败
        // type 4: 断开连接
        int type = jsonResult.optInt("type");
        if (type == 1) {
            LogUtils.i("IM_SDK", "连接登陆执行中");
            LibHandlerStub.getInstance().getNoticeHandler().onProcessAutoLogin();
        } else if (type == 2) {
            LogUtils.i("IM_SDK", "自动登录成功");
            LibHandlerStub.getInstance().getNoticeHandler().onAutoLoginSuccess();
        } else if (type == 3) {
            int failed_code = jsonResult.optInt("failed_code");
            LogUtils.e("IM_SDK", String.format(Locale.getDefault(), "自动连接登陆失败! 原因: %s", getFailedReason(failed_code)));
            LibHandlerStub.getInstance().getNoticeHandler().onAutoLoginFailed(failed_code);
        } else if (type == 4) {
            int disconnect_code = jsonResult.optInt("disconnect_code");
            LogUtils.e("IM_SDK", String.format(Locale.getDefault(), "连接断开！原因: %s", getDisconnectedReason(disconnect_code)));
            // A disconnect is reported through the same onAutoLoginFailed callback as type 3, so
            // the handler receives the disconnect code where it would otherwise get a failure
            // code.
            LibHandlerStub.getInstance().getNoticeHandler().onAutoLoginFailed(disconnect_code);
        } else {
            LogUtils.e("IM_SDK", "NotifyLoginStatusParser 异常状态！");
        }
    }

    /**
     * Logs the enum constant's name, while getFailedReason logs the enum's message field instead.
     */
    private String getDisconnectedReason(int detail) {
        return DisconnectReason.fromCode(detail).name();
    }

    private String getFailedReason(int detail) {
        return LoginFailedReason.fromCode(detail).message;
    }
}
