/*
 * Wrapper used by BusLiveData.observeForever; it adds nothing and only passes the observer and its
 * LiveData to BaseBusObserverWrapper.
 */
package com.melvivan.livedatabus;

import androidx.lifecycle.Observer;

/**
 * 只应用于BusLiveData的observerForever方法
 * ======================================
 */

class ForeverBusObserver<T> extends BaseBusObserverWrapper<T> {

    ForeverBusObserver(Observer<? super T> observer, BusLiveData<T> busLiveData) {
        super(observer, busLiveData);
    }
}
