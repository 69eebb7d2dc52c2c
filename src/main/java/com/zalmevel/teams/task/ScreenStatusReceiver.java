package com.zalmevel.teams.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps whether the screen is off, for the lock-screen message popup. Screen on/off broadcasts
 * reach only receivers registered at run time (IntentFilter ACTION_SCREEN_ON, ACTION_SCREEN_OFF).
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    public static boolean isScreenOff = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            isScreenOff = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            isScreenOff = false;
        }
    }
}
