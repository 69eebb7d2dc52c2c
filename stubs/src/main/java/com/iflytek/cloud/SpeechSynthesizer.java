// Stand-in for iFlytek MSC (com.iflytek.cloud, no served artifact): the text-to-speech engine. There is no
// speech engine here: set-up reports ERROR_ENGINE_NOT_AVAILABLE to the InitListener and speaking ends at
// once with that error in SynthesizerListener.onCompleted. Parameters are kept.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer(final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.ERROR_ENGINE_NOT_AVAILABLE);
                }
            });
        }
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(listener);
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(SpeechError.ERROR_ENGINE_NOT_AVAILABLE,
                            "speech synthesis is not available"));
                }
            });
        }
        return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
    }

    public void stopSpeaking() {
    }

    public boolean isSpeaking() {
        return false;
    }
}
