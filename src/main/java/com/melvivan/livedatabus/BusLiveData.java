/*
 * Channel-bound LiveData that the bus hands out per key and that counts how many values have been
 * set. Every observer passed in is wrapped once in a BaseBusObserverWrapper, and observerMap ties
 * the caller's observer to that wrapper. This lets later removal calls find the registration
 * LiveData actually holds. Lifecycle-bound observers also watch their owner's lifecycle. When the
 * last observer goes inactive and none remain, the instance removes its own entry from
 * LiveDataBus. postValue is routed through the main executor into setValue, so every value bumps
 * the version.
 */
package com.melvivan.livedatabus;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.executor.AppExecutors;

/**
 * 自定义LiveData，解决Sticky事件问题
 * ======================================
 */

public class BusLiveData<T> extends MutableLiveData<T> {
    private String channelKey;
    private int version;
    /**
     * Keyed by the caller's observer. LiveData itself only ever sees the wrapper, so
     * removeObserver and removeObservers must go through this map to reach the real registration.
     */
    private Map<Observer<? super T>, BaseBusObserverWrapper<? super T>> observerMap = new HashMap<>();

    BusLiveData(String channelKey) {
        this.channelKey = channelKey;
        // Starts at -1 so that the first setValue makes the version 0.
        this.version = -1;
    }

    private void setValueInternal(Object newValue) {
        setValue((T) newValue);
    }

    int getVersion() {
        return version;
    }

    @Override
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        //收集同一个Observer所添加的版本和观察者
        BaseBusObserverWrapper<? super T> observerWrapper = observerMap.get(observer);
        // A repeated observe call with the same observer reuses its existing wrapper rather than
        // wrapping it again.
        if (observerWrapper == null) {
            // This wrapper is also added to the owner's lifecycle, so it is notified of lifecycle
            // events as well as value changes.
            BusLifecycleObserver<T> lifecycleObserver = new BusLifecycleObserver<>(observer, this, owner);
            observerWrapper = lifecycleObserver;
            observerMap.put(observer, observerWrapper);
            //监听Activity或者Fragment的生命周期
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
        super.observe(owner, observerWrapper);
    }

    @Override
    @MainThread
    public void observeForever(@NonNull Observer<? super T> observer) {
        BaseBusObserverWrapper<? super T> observerWrapper = observerMap.get(observer);
        if (observerWrapper == null) {
            observerWrapper = new ForeverBusObserver<>(observer, this);
            observerMap.put(observer, observerWrapper);
        }
        super.observeForever(observerWrapper);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // When the channel is dropped from the bus map, the next getLiveData with this key builds
        // a fresh instance with version -1 and no value.
        if (!hasObservers()) {
            LiveDataBus.getInstance().liveDataMap.remove(channelKey);
        }
    }

    @Override
    public void postValue(T value) {
        // Each posted value becomes its own setValue on the main executor. Rapid posts are
        // therefore all dispatched, instead of being merged as LiveData's own postValue does.
        AppExecutors.getInstance().getMainExecutor().execute(() -> setValueInternal(value));
    }

    @Override
    @MainThread
    public void removeObserver(@NonNull Observer<? super T> observer) {
        BaseBusObserverWrapper<? super T> observerWrapper = observerMap.remove(observer);
        if (observerWrapper != null) {
            super.removeObserver(observerWrapper);
        } else {
            // An observer that was never wrapped here, such as a wrapper passed in directly, is
            // handed to LiveData unchanged.
            super.removeObserver(observer);
        }
    }

    @Override
    @MainThread
    public void removeObservers(@NonNull LifecycleOwner owner) {
        BaseBusObserverWrapper<? super T> observerWrapper;
        Iterator<Observer<? super T>> iterator = observerMap.keySet().iterator();
        while (iterator.hasNext()) {
            observerWrapper = observerMap.get(iterator.next());
            // Only map entries whose wrapper is attached to this owner are dropped; entries for
            // other owners and forever observers stay.
            if (observerWrapper != null && observerWrapper.isAttachedTo(owner)) {
                iterator.remove();
            }
        }
        super.removeObservers(owner);
    }

    @Override
    @MainThread
    public void setValue(T value) {
        // The version is raised before dispatch, so wrappers see the new count while onChanged
        // runs.
        ++version;
        super.setValue(value);
    }

}
