package com.zalmevel.teams.imkit.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.zalmevel.teams.imlib.WeaverIMClient;

/**
 * Switches the audio output between the speaker and a plugged headset while a chat or call is
 * open; unregister when it closes.
 */
public class AudioModeManger {

    private final Context context;
    private BroadcastReceiver headsetReceiver;

    public AudioModeManger() {
        context = WeaverIMClient.getContext();
        if (context == null) {
            return;
        }
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null && intent.hasExtra("state")) {
                    audioManager.setSpeakerphoneOn(intent.getIntExtra("state", 0) == 0);
                }
            }
        };
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void unregister() {
        if (context != null && headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }
}
