package com.zalmevel.teams.util;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Runs work on a background thread and hands its result to an action on the main thread; an
 * error in the work is logged and the action is not called.
 */
public class RxAsyncUtil {

	public static <T> Subscription run(final Func0<T> work, Action1<T> onResult) {
		return Observable.fromCallable(new java.util.concurrent.Callable<T>() {
			@Override
			public T call() {
				return work.call();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(onResult, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtil.e("RxAsyncUtil", "run: " + throwable.getMessage(), throwable);
					}
				});
	}
}
