package com.zalmevel.app.util.autoservice;

import android.content.Context;

import com.zalmevel.app.util.speech.IXunFeiRecognizerListener;

/**
 * Provided by the speech module for the schedule kit's voice input: a recognizer, its parameters
 * (named by getParameterConfig: ASR_PTT, DOMAIN, VAD_BOS, VAD_EOS, ASR_AUDIO_PATH, AUDIO_FORMAT)
 * and listening.
 */
public interface IXunFeiCoopService {
    void createRecognizer(Context context);

    boolean isSpeechRecognizerNull();

    String getParameterConfig(String name);

    void setParameter(String key, String value);

    void startListening(IXunFeiRecognizerListener listener);

    boolean isListening();

    void stopListening();

    void destroy();
}
