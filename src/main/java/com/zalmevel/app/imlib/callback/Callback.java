package com.zalmevel.app.imlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.app.imlib.model.ErrorMsg;

/**
 * Local callback for a request that answers only with success or an error. The *MainThread
 * variants deliver on the main looper.
 */
public abstract class Callback {

    public abstract void onSuccess();

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
            }
        });
    }

    public void onErrorMainThread(final ErrorMsg errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(errorMsg);
            }
        });
    }
}
