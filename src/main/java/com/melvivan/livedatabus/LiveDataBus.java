/*
 * Process-wide bus that maps string channel keys to BusLiveData instances and creates each one on
 * first request. The map is concurrent because getLiveData may run on any thread. Entries leave
 * the map only when a BusLiveData loses its last observer, so a channel that is asked for again
 * gets a new, empty instance.
 */
package com.melvivan.livedatabus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于LiveData实现的本地消息传递总线
 * ======================================
 */

public class LiveDataBus {
    /**
     * 存放添加的识别消息的key和维护对应的LiveData
     */
    final ConcurrentHashMap<String, BusLiveData<?>> liveDataMap = new ConcurrentHashMap<>(10);

    /**
     * Holder-class idiom: the instance is created when getInstance first touches the holder, and
     * class loading makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final LiveDataBus instance = new LiveDataBus();
    }

    public static LiveDataBus getInstance() {
        return SingletonHolder.instance;
    }

    private LiveDataBus() {
    }

    /**
     * 根据消息识别key获取对应的LiveData，不存在则创建；
     */
    public <T> BusLiveData<T> getLiveData(String channelKey) {
        // The type argument is not checked; callers must use one element type per key.
        BusLiveData<T> liveData = (BusLiveData<T>) liveDataMap.get(channelKey);
        if (liveData == null) {
            liveData = new BusLiveData<>(channelKey);
            // putIfAbsent settles races: if another thread stored an instance first, that one is
            // returned and the local one is discarded.
            BusLiveData<T> existing = (BusLiveData<T>) liveDataMap.putIfAbsent(channelKey, liveData);
            liveData = existing != null ? existing : liveData;
        }
        return liveData;
    }
}
