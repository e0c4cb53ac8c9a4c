/*
 * Forwards each heart-rate reading to the wrapped listener and then broadcasts it under a
 * heart-rate action. Unlike the base battery handling, repeated values are not filtered. This
 * intent carries no device-type extra.
 */
package ble2;

import android.content.Context;
import android.content.Intent;

import ble.heartrate2.HeartRateListener;

public class HeartRateBroadcaster extends BleEventBroadcaster implements HeartRateListener {

    private HeartRateListener heartRateListener;

    HeartRateBroadcaster(HeartRateListener listener, Context context,int deviceType) {
        super(listener, context, deviceType);
        heartRateListener = listener;
    }

    @Override
    public void onHeartRate(int hr) {

        if(null != heartRateListener){
            heartRateListener.onHeartRate(hr);
        }

        // Sent even when no listener is set; only a null context stops it.
        Intent intent = new Intent("com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO");
        intent.putExtra("com.livallsports_HEART_RATE_VALUE_KEY", hr);
        broadcast(intent);
    }
}
