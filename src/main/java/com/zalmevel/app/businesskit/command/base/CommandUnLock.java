/*
 * Handles "unLock". When an activity is given, it logs and sends two intents through
 * WeaverIM.sendPermissionBroadcast, ACTION_REFRESH_CLIENT_HEADER first and then
 * ACTION_REFRESH_UNLOCK_SUCCESS. It then reports success.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 解锁
 */
public class CommandUnLock implements WebProCommand {


    @Override
    public String name() {
        return "unLock";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsonObject, final CallBackFunction function) throws Exception {
        try{
            // A null activity skips both broadcasts but still reports success.
            if(activity != null){
                AppLog.i("CommandUnLock","CommandUnLock");
                // Both intents carry only a bare action string with no extras.
                WeaverIM.sendPermissionBroadcast(activity,new Intent("ACTION_REFRESH_CLIENT_HEADER"));
                WeaverIM.sendPermissionBroadcast(activity,new Intent("ACTION_REFRESH_UNLOCK_SUCCESS"));
            }
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        }catch (Exception e){
            // If a broadcast throws, the success callback is skipped and the page receives
            // nothing.
            e.printStackTrace();
        }
    }


}
