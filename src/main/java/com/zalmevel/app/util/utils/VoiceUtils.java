package com.zalmevel.app.util.utils;

import android.media.MediaPlayer;

/**
 * The one sound that a screen of the app modules plays at a time; stop() ends and releases it.
 */
public class VoiceUtils {

    private static MediaPlayer mediaPlayer;

    public static synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
