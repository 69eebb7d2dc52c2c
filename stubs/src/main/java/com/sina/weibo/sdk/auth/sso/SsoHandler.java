// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): single sign-on. Sign-in needs the Weibo app or
// web flow and its SDK, which this build lacks: both paths report a WeiboException "not available".
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public boolean isWeiboAppInstalled() {
        return weiboInstalled(activity);
    }

    public void authorizeClientSso(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo sign-in is not available in this build"));
    }

    public void authorizeWeb(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo sign-in is not available in this build"));
    }

    public void authorize(WeiboAuthListener listener) {
        authorizeWeb(listener);
    }

    /** No sign-in activity is started, so no result belongs to this handler. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
    private static boolean weiboInstalled(android.content.Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
