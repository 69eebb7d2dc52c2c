package com.zalmevel.app.util.speech;

import android.os.Bundle;

/**
 * Handed the events of a speech recognition session: speech begins and ends, text, volume,
 * errors and engine events.
 */
public interface IXunFeiRecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(String result, boolean isLast);

    void onError(int code, String message);

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onVolumeChanged(int volume, byte[] data);
}
