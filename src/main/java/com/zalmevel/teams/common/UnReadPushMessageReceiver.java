/*
 * Listens for the API error broadcast and shows a result dialog on the activity given at
 * construction. register must be called with a context before any broadcast can arrive. onReceive
 * then reads the message extra, falls back to a localized default when it is empty, and passes it
 * with the alert title to Utility.showResultDialog.
 */
package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.zalmevel.teams.R;

/**
 * 接收接口错误广播并弹出提示对话框
 */
public class UnReadPushMessageReceiver extends BroadcastReceiver {

	/**
	 * Activity that the dialog is shown on; it is held for as long as the receiver lives.
	 */
	private Activity activity;
	
	public void register(Context context){
		//注册BroadcastReceiver接收接口错误广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalmevel.teams.apierror");
        // From Android 13 (TIRAMISU) on, the receiver is registered as not exported, so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
	}
	
	public UnReadPushMessageReceiver(Activity activity){
		this.activity=activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();		
		if("com.zalmevel.teams.apierror".equals(action)){
			// An absent or empty message extra falls back to the service_level_up_please_try_again
			// string.
			String msg = TextUtils.isEmpty(intent.getStringExtra("message"))? context.getResources().getString(R.string.service_level_up_please_try_again) : intent.getStringExtra("message");
			Utility.showResultDialog(activity,msg, context.getResources().getString(R.string.alertTitle),false);
		}
	}

}
