package com.zalmevel.app.util.rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.ScopeProvider;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Ends a subscription (AutoDispose) when a lifecycle owner reaches an event: ON_DESTROY unless
 * another is named.
 */
public class RxLifecycleUtils {

    public static <T> AutoDisposeConverter<T> autoBindLifecycle(LifecycleOwner owner) {
        return untilBindLifecycle(owner, Lifecycle.Event.ON_DESTROY);
    }

    public static <T> AutoDisposeConverter<T> untilBindLifecycle(final LifecycleOwner owner, final Lifecycle.Event untilEvent) {
        ScopeProvider scope = () -> Completable.create(emitter -> {
            final Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                emitter.onComplete();
                return;
            }
            final LifecycleEventObserver observer = (source, event) -> {
                if (event == untilEvent || event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onComplete();
                }
            };
            lifecycle.addObserver(observer);
            emitter.setCancellable(() -> AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.removeObserver(observer)));
        }).subscribeOn(AndroidSchedulers.mainThread());
        return AutoDispose.autoDisposable(scope);
    }
}
