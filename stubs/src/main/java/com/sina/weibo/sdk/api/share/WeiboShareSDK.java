// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): creates the share API. The Weibo app is looked
// up by package name; it supports no share API level here (the SDK bridge is absent) and requests are not sent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;


public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return weiboInstalled(context);
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                return false;
            }
        };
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
