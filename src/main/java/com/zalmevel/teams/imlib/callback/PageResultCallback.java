package com.zalmevel.teams.imlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.List;

/**
 * Local callback for a paged request: one page of items and whether it is the last one.
 */
public abstract class PageResultCallback<T> {

    public abstract void onSuccess(List<T> data, boolean isLastPage);

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread(final List<T> data, final boolean isLastPage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data, isLastPage);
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
