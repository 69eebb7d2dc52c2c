package com.zalmevel.app.util.task;

import com.zalmevel.app.util.callback.AppCommonCallback;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the work of an AppCommonCallback on an io thread as an Observable or a Single.
 */
public class AppRxTask {

    public static <T> Observable<T> doWork(final AppCommonCallback<T> callback) {
        return Observable.fromCallable(callback::doWork).subscribeOn(Schedulers.io());
    }

    public static <T> Single<T> doWorkSingle(final AppCommonCallback<T> callback) {
        return Single.fromCallable(callback::doWork).subscribeOn(Schedulers.io());
    }
}
