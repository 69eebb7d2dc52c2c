package com.zalmevel.app.util.speech;

import android.os.Bundle;

/**
 * The IM voice input's link to the recognizer: the settings it asks for and the events it is
 * handed (speech begins and ends, text, volume, errors).
 */
public interface IXunFeiSpeechRecognizerListener {
    boolean isSupportVoiceSdk();

    int getVoiceBusinessVadEos();

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(StringBuffer data, boolean isLast);

    void onError(int error, String errorDesc);

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onInitError(String errorDesc);

    void onVolumeChanged(int volume, byte[] data);
}
