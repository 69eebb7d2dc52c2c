package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.callback.SimpleCallback;
import com.zalmevel.app.util.speech.SpeechCallback;

/**
 * Provided by the speech module for web pages: speech to text (listening, with the recorded audio
 * kept at getmVoicePath) and text to speech.
 */
public interface IXunFeiWebService {
    void createSpeechUtil(Activity activity);

    void setNeedAudio(boolean needAudio);

    /** Silence (ms) before speech after which listening stops. */
    void setVad_bos(String vadBos);

    /** Silence (ms) after speech after which listening stops. */
    void setVad_eos(String vadEos);

    /** Whether punctuation is added ("1") or not ("0"). */
    void setAsr_ptt(String asrPtt);

    void startListening(SpeechCallback callback);

    String getmVoicePath();

    void stop(Activity activity);

    void playVoice(String text, String speed, Activity activity, SimpleCallback callback);

    void stopVoice();
}
