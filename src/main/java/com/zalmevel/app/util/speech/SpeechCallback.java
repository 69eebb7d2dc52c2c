package com.zalmevel.app.util.speech;

/**
 * Handed what speech recognition hears: the text (isEnd on the last part), the volume, or an error.
 */
public interface SpeechCallback {
    void onResult(String result, boolean isEnd);

    void onVolumeChanged(int volume, byte[] data);

    void onError(String error);
}
