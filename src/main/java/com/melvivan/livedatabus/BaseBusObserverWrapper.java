package com.melvivan.livedatabus;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * What BusLiveData registers with LiveData in place of the caller's observer. It remembers the
 * channel's version when it was made and passes on only values set after that, so a new observer
 * does not get the last (sticky) value again.
 */
class BaseBusObserverWrapper<T> implements Observer<T> {
    final Observer<? super T> observer;
    final BusLiveData<T> busLiveData;
    private int lastVersion;

    BaseBusObserverWrapper(Observer<? super T> observer, BusLiveData<T> busLiveData) {
        this.observer = observer;
        this.busLiveData = busLiveData;
        this.lastVersion = busLiveData.getVersion();
    }

    @Override
    public void onChanged(@Nullable T t) {
        int version = busLiveData.getVersion();
        if (version > lastVersion) {
            lastVersion = version;
            observer.onChanged(t);
        }
    }

    /** True when this observer is bound to the owner's lifecycle. */
    boolean isAttachedTo(LifecycleOwner owner) {
        return false;
    }
}
