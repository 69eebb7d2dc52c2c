// Stand-in for the QQ open SDK (no served artifact): reads the signed-in user's profile. No QQ
// server is reachable from here, so getUserInfo reports UiError "not available".
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ SDK not available", "QQ user info is not available in this build"));
        }
    }
}
