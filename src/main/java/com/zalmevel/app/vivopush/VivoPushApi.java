/*
 * Implements PushApi for the vivo push SDK. register turns on push and caches the registration id.
 * isSupportVoip checks CallKit availability and, when it is available, registers call callbacks.
 * The answer, reject and disconnect callbacks each report code 7 for the call through
 * VivoPushManager. Answer then brings the app to the front, while reject and disconnect forward
 * the stored call content to the business-kit service and send a refusal. rejectCallHandle reads
 * Constants.voipContent, which PushMessageReceiverImpl fills, and clears it afterwards. If IM is
 * not connected, it defers the notice through a one-shot connection listener kept in a field.
 */
package com.zalmevel.app.vivopush;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.voip.service.CallKitCallBack;
import com.voip.service.CallKitManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.downloadmanager.utils.LogUtils;
import com.zalmevel.app.util.push.PushApi;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.vivopush.autoservice.VivoPushManager;

import org.json.JSONObject;

public class VivoPushApi implements PushApi {
  private static final String TAG = "VivoPushApi";

  @Override public void getToken() {
    
  }

  /**
   * Nothing is set up unless isSupport is true. The registration id is fetched inside the
   * turnOnPush callback whatever state value arrives. A VivoPushException from any of these calls
   * is printed and swallowed.
   */
  @Override public void register(Context context) {
    try {
      boolean des = PushClient.getInstance(context).isSupport();
      if (des) {
        PushConfig pushConfig =
         new PushConfig.Builder().agreePrivacyStatement(true).build();
        PushClient.getInstance(context).initialize(pushConfig);
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
          @Override
          public void onStateChanged(int state) {
            PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
              @Override
              public void onSuccess(String regId) { // regId为唯一设备标识
                // An empty regId is neither cached nor passed to updatePushConfig, so an earlier
                // cached token is kept.
                if (!TextUtils.isEmpty(regId)) {
                  AppCacheUtils.putString("KEY_VIVO_TOKEN", regId);
                  VivoPushManager.getInstance().updatePushConfig(regId);
                }
                Log.e(TAG, "turnOnPush = " + state + ", regId=" + regId);
              }

              @Override
              public void onFail(Integer errState) {

              }
            });
          }
        });
      } else {
        Log.e(TAG, "PushClient.getInstance(application).isSupport() = false");
      }
    } catch (VivoPushException e) {
      e.printStackTrace();
    }

  }
  /**
   * Holds the single listener waiting for IM to connect, so a later reject replaces it instead of
   * adding a second one; null when nothing is waiting.
   */
  ConnectionStatusListener connectionStatusListener=null;
  /**
   * Reached from isSupportVoip after on() has returned 0; on() is called again here and callbacks
   * are registered only if it returns 0 again.
   */
  private void registerVoip(Application application) {
    int i = CallKitManager.getInstance().on(application);
    if (i == 0) {
      CallKitManager.getInstance().register(new CallKitCallBack() {

        @Override public void answerCall(String s) {
          VivoPushManager.getInstance()
              .reportVivoVoip(s, 7);
          startAppToFront(application);
        }

        @Override public void rejectCall(String s) {
          LogUtils.e("android_test", "============rejectCall s:" + s);
          VivoPushManager.getInstance()
              .reportVivoVoip(s, 7);
          rejectCallHandle(s);
          VivoPushManager.getInstance().sendRefuse();

        }

        @Override public void changeCallType(String s, int i) {
          LogUtils.e("android_test",
                  "============changeCallType s:" + s + " ,code:" + i);
        }

        @Override public void disconnectCall(String s) {
          LogUtils.e("android_test", "============disconnectCall s:" + s);
          VivoPushManager.getInstance()
              .reportVivoVoip(s, 7);
          rejectCallHandle(s);
          VivoPushManager.getInstance()
              .sendRefuse();
        }

        @Override public void mute(String s, boolean b) {
          LogUtils.e("android_test",
                  "============mute s:" + s + " ,code:" + b);
        }

        @Override public void changeAudioRoute(String s, int i) {
          LogUtils.e("android_test",
                  "============changeAudioRoute s:" + s + " ,code:" + i);
        }

        @Override public void onCallKitEvent(int i, Bundle bundle) {
          LogUtils.e("android_test",
                  "============onCallKitEvent bundle:" + bundle + " ,code:" + i);
        }

        @Override public void answerCallWithType(String s, int i) {

        }
      });
    }
  }

  /**
   * Sends the content field of the stored notify JSON, with code 7, to voipRemindVideoMeeting. If
   * voipContent is empty or not JSON, the constructor throws, the exception is printed and nothing
   * is sent. Because the reset comes after the try, voipContent is cleared in every case.
   */
  private void rejectCallHandle(String rejectCallid){
  try {
    IGetBusinessKitService mBusinessService = EmobileServiceLoader.load(
            IGetBusinessKitService.class);
    if (null != mBusinessService) {
      JSONObject object=new JSONObject(Constants.voipContent);
      String content=object.optString("content");
      Log.e("android_test", "============rejectCallHandle callid:" + content);
      if (mBusinessService.isImConnectEd()) {
        mBusinessService.voipRemindVideoMeeting(content,7);
      } else {
        // Any previous waiting listener is removed first, so at most one deferred notice is
        // pending.
        if (connectionStatusListener!=null){
          WeaverIMClient.unregisterConnectionStatusListener(connectionStatusListener);
        }
        // IM 未连接时，等连接成功后再通知
        WeaverIMClient.registerConnectionStatusListener(
                connectionStatusListener=new ConnectionStatusListener() {
                  @Override public void onChanged(ConnectionStatus connectionStatus,
                          ConnectionStatus connectionStatus1) {
                    // Acts only when the new status (second argument) is CONNECTED. The listener
                    // then unregisters itself and nulls the field, so the notice is sent once even
                    // if the status changes again.
                    if (ConnectionStatus.CONNECTED == connectionStatus1) {
                      if (connectionStatusListener!=null){
                        WeaverIMClient.unregisterConnectionStatusListener(connectionStatusListener);
                        mBusinessService.voipRemindVideoMeeting(content,7);
                        connectionStatusListener=null;
                      }
                    }
                    Log.e("android_test",
                            "=============rejectCallHandle imConnectStatus:" + connectionStatus1);
                  }
                });
      }
    }
  }catch (Exception e){
    e.printStackTrace();
  }
    Constants.voipContent = "";

  }

  /**
   * If the app is already running, an explicit MainActivity intent with NEW_TASK and
   * RESET_TASK_IF_NEEDED is used; otherwise the package's launch intent gets NEW_TASK, CLEAR_TOP
   * and SINGLE_TOP. NEW_TASK is needed because the context here may not be an activity. Any
   * exception is printed and swallowed.
   */
  public void startAppToFront(Context context) {
    try {
      Intent launchIntent =
              context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      if (Utils.isAppIsRunning){
        launchIntent=new Intent();
        launchIntent.setComponent(new
                ComponentName(AppUtils.getAppPackageName(),"com.zalmevel.app.businesskit.module.main.MainActivity"));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      }else {
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      }
      if (launchIntent == null) {
        return;
      }
      context.startActivity(launchIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A return of 0 from on() counts as support and triggers callback registration; any other value
   * returns false and registers nothing.
   */
  @Override public boolean isSupportVoip(Application application) {
    int i = CallKitManager.getInstance().on(application);
    LogUtils.e("android_test", "============isSupportVoip on:" + i);
    if (i == 0) {
      registerVoip(application);
      return true;
    }
    return false;
  }
}
