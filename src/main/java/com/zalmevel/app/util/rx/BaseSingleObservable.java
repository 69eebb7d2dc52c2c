package com.zalmevel.app.util.rx;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

/**
 * A SingleObserver that hands the value to onSuccessful and an error to onFail.
 */
public abstract class BaseSingleObservable<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T t) {
        onSuccessful(t);
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    public abstract void onSuccessful(T t);

    public abstract void onFail(Throwable e);
}
