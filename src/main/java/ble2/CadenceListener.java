/*
 * Relays cadence readings from the cadence device to an optional app callback, then broadcasts
 * each value as an intent through the BleEventBroadcaster base.
 */
package ble2;

import android.content.Context;
import android.content.Intent;

public class CadenceListener extends BleEventBroadcaster implements app.cadence.CadenceListener {
    private app.cadence.CadenceListener parentCallback;

    CadenceListener(app.cadence.CadenceListener cadenceListener, Context context, int deviceType) {
        super(cadenceListener,context,deviceType);
        this.parentCallback = cadenceListener;
    }

    /**
     * The callback runs before the broadcast, and the broadcast is sent even when no callback was
     * given.
     */
    @Override
    public void onCadenceChanged(int cadence) {
        if(parentCallback!=null){
            parentCallback.onCadenceChanged(cadence);
        }
        Intent intent = new Intent("com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO");
        intent.putExtra("com.livallsports_CADENCE_VALUE_KEY", cadence);
        broadcast(intent);
    }
}
