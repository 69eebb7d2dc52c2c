// Stand-in for iFlytek MSC (com.iflytek.cloud, no served artifact): the recognizer. There is no speech engine
// here: set-up reports ERROR_ENGINE_NOT_AVAILABLE to the InitListener, listening reports it to the
// RecognizerListener, and no text is ever made up. Parameters are kept.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechRecognizer(final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.ERROR_ENGINE_NOT_AVAILABLE);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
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

    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_NOT_AVAILABLE,
                            "speech recognition is not available"));
                }
            });
        }
        return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }

    public int updateLexicon(String lexiconName, String lexiconContents, LexiconListener listener) {
        return SpeechError.ERROR_ENGINE_NOT_AVAILABLE;
    }
}
