/*
 * Wraps each observer so that a value set through setValue or postValue is delivered only once.
 * Every set raises the flag, and the first wrapper to clear it delivers the value. Other
 * observers, and any observer that subscribes later, skip that value.
 */
package com.zalmevel.app.schedulekit.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 只触发一次
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicBoolean atomicBoolean = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, o -> {
            // compareAndSet lets only one wrapper consume each raised flag. With two observers,
            // the second sees false and is skipped.
            if (atomicBoolean.compareAndSet(true, false)) {
                observer.onChanged(o);
            }
        });
    }

    @MainThread
    @Override
    public void setValue(T t) {
        atomicBoolean.set(true);
        super.setValue(t);
    }

    @Override
    public void postValue(T value) {
        // The flag is raised at once on the calling thread, before the value is dispatched on the
        // main thread.
        atomicBoolean.set(true);
        super.postValue(value);
    }
}
