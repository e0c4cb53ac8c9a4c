package helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.melvivan.application.ElnetroApp;

/**
 * Asks the user to turn Bluetooth on (the system's enable-Bluetooth prompt).
 */
public final class BluetoothEnabler {

    private BluetoothEnabler() {
    }

    public static void request() {
        Context context = ElnetroApp.appContext;
        if (context == null) return;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.isEnabled()) return;
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
