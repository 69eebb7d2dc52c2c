package com.zalmevel.app.util.task;

import android.app.Activity;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a Callable on an io thread and hands its result, or its failure, back on the main thread
 * while the activity is still alive.
 */
public class AppTask {

    public static <T> void doTask(final Activity activity, Callable<T> task, final Callback<T> onSuccess,
                                  final Callback<Exception> onError) {
        Single.fromCallable(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (activity == null || !activity.isFinishing()) {
                        onSuccess.onCallback(value);
                    }
                }, throwable -> {
                    if (onError != null && (activity == null || !activity.isFinishing())) {
                        onError.onCallback(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                });
    }
}
