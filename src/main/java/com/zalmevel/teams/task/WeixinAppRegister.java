/*
 * Registers the app with the WeChat SDK each time a broadcast arrives, creating an IWXAPI from the
 * receiver's context.
 */
package com.zalmevel.teams.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinAppRegister extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
