package com.zalmevel.teams.imlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Local callback for a request that answers with one value. The *MainThread variants deliver on the
 * main looper.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread(final T t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(t);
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
