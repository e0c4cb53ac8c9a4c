/*
 * LiveData that hands each value to at most one observer. Every observer is wrapped, and all
 * wrappers share the pending flag. setValue clears the flag, and the first active wrapper to flip
 * it passes the value on while the others skip it. The wrappers map lets removeObserver find the
 * wrapper registered for a caller's observer.
 */
package com.melvivan.livedatabus;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveData<T> extends MutableLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    private final Map<Observer<? super T>, Observer<T>> wrappers = new HashMap<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // Example: with observers A and B, setValue(x) clears pending; A's wrapper flips
                // it to true and delivers x, then B's sees true and skips. An observer that
                // becomes active later is not given x either, since pending stays true until the
                // next setValue.
                if (pending.compareAndSet(false, true)) {//有多个页面监听这个，则只执行第一个的监听；
                    observer.onChanged(t);
                }
            }
        };
        wrappers.put(observer, wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Observer<T> wrapper = wrappers.remove(observer);
        if (wrapper != null) {
            observer = wrapper;
        } else {
            // Handles a wrapper being passed in directly by deleting it from the map's values
            // before it is removed from LiveData.
            wrappers.values().remove(observer);
        }
        super.removeObserver(observer);
    }

    @Override
    public void postValue(T value) {//子线程通知
        // On the main thread the value is set at once through setValue; from other threads
        // LiveData's own posting delivers it later on the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            setValue(value);
        } else {
            super.postValue(value);
        }
    }

    @Override
    public void setValue(T value) {//主线程通知
        // Clearing the flag first lets the new value reach one observer even if the previous value
        // was already taken.
        pending.set(false);
        super.setValue(value);
    }
}
