// Stand-in for iFlytek MSC (com.iflytek.cloud, no served artifact): the recognition dialog. With no speech engine
// here, show() opens nothing and tells the listener ERROR_ENGINE_NOT_AVAILABLE.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        if (initListener != null) {
            initListener.onInit(SpeechError.ERROR_ENGINE_NOT_AVAILABLE);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (listener != null) {
            listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_NOT_AVAILABLE,
                    "speech recognition is not available"));
        }
    }
}
