/*
 * Restores push delivery after the device boots. On either of the two boot-completed actions it
 * resumes JPush if push is stopped. When a user is logged in, it then re-registers a tag built
 * from that user's id and the device IMEI.
 */
package com.zalmevel.teams.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.util.JPushUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * 开机完成后恢复推送并设置推送标签的BroadcastReceiver
 *
 */
public class ServiceInstalledReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    System.out.println("android.intent.action.BOOT_COMPLETED---eteams"
      + intent.getAction());
    if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")
      || intent.getAction().equals("android.intent.action.OPPO_BOOT_COMPLETED")) {
      //如果推送已被停止，恢复
      if (JPushInterface.isPushStopped(context.getApplicationContext())) {
        JPushInterface.resumePush(context.getApplicationContext());
      }
      String userId = SharedPreferencesUtil.getLoginUserId(context
        .getApplicationContext());
      if (!TextUtils.isEmpty(userId)) {
        // The tag is "im", then the user id, then the IMEI; for user id 42 it begins "im42".
        JPushUtil.setTag(context.getApplicationContext(), "im" + userId + Utility.getImei(context));
      }
    }
  }
}
