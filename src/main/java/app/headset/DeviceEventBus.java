/*
 * Holds one process-wide LiveData of DeviceEvent that observers watch and any thread can publish
 * into. The holder class builds the single instance on first use.
 */
package app.headset;

import androidx.lifecycle.MutableLiveData;

import com.melvivan.rxbus.event.DeviceEvent;

import app.util3.AppUtils;

public class DeviceEventBus {
    private static final class SingletonHolder {
        static final DeviceEventBus instance = new DeviceEventBus();
    }

    public static DeviceEventBus getInstance() {
        return SingletonHolder.instance;
    }

    private final MutableLiveData<DeviceEvent> eventLiveData = new MutableLiveData<>();

    private DeviceEventBus() {
    }

    public MutableLiveData<DeviceEvent> getDeviceEventLiveData() {
        return eventLiveData;
    }

    public void postEvent(DeviceEvent event) {
        eventLiveData.postValue(event);
    }

    /**
     * On the main thread, setValue delivers the event at once. From any other thread, postValue
     * hands it to the main thread, and several posts made before that thread runs collapse to the
     * last one.
     */
    public void dispatchEvent(DeviceEvent event) {
        if (AppUtils.isMainThread()) {
            eventLiveData.setValue(event);
        } else {
            postEvent(event);
        }
    }
}
