/*
 * Listener wrapper that, for each heart-rate reading, first calls the wrapped listener if there is
 * one and then always sends a system broadcast carrying the three values as int extras.
 */
package ble.heartrate;

import android.content.Context;
import android.content.Intent;

import ble2.BleEventBroadcaster;

public class HeartRateBroadcaster extends BleEventBroadcaster implements HeartRateListener {

    private HeartRateListener listener;

    public HeartRateBroadcaster(HeartRateListener listener, Context context, int broadcastDelay) {
        super(listener, context, broadcastDelay);
        this.listener = listener;
    }

    @Override
    public void onHeartRateData(int hearRate, int breathRate, int hearRateVariety) {
        if (listener != null) {
            listener.onHeartRateData(hearRate, breathRate, hearRateVariety);
        }

        // Receivers must use these exact action and extra key strings to read the values.
        Intent intent = new Intent("com.livallsports.ble.data.EVENT_BLE_AMSU_DATA_INFO");
        intent.putExtra("com.livallsports_HEART_RATE_VALUE_KEY", hearRate);
        intent.putExtra("com.livallsports.ble.data.EVENT_BLE_AMSU_BR", breathRate);
        intent.putExtra("com.livallsports.ble.data.EVENT_BLE_AMSU_HRV", hearRateVariety);
        context.sendBroadcast(intent);
    }
}
