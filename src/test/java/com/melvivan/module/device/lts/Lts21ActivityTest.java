package com.melvivan.module.device.lts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.codec.HexUtils;
import app.pref.SharedPrefs;
import app.scan.ScanManager;
import com.elnoto.R;
import com.melvivan.module.device.DeviceActivity;
import com.melvivan.module.device.HelmetPeer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16: Device tab › LTS: the screen scans, finds the LTS21 remote, connects over BLE and lists its functions. */
@RunWith(RobolectricTestRunner.class)
public class Lts21ActivityTest {

    @Test
    public void foundRemoteIsConnectedRememberedAndItsFunctionsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HelmetPeer.freshStack();
        for (String name : new String[] {"scanner", "scanning"}) {
            Field f = ScanManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(ScanManager.getInstance(), name.equals("scanning") ? (Object) false : null);
        }
        String mac = "AA:BB:CC:DD:EE:51";
        // The remote's advertisement: service a7a0, vendor data with flag 81, its SPP address, name "LTS21"
        // and software 05.
        byte[] record = HexUtils.hexToBytes("0303A0A7" + "10FF000081112233445566" + "4C54533231" + "05");
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(remote, ScanRecord.parseFromBytes(record), -50, 0L));

        // The Device tab's LTS item, from Home.
        androidx.fragment.app.FragmentActivity home = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        DeviceActivity.startLtsActivity(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Lts21Activity activity = Robolectric.buildActivity(Lts21Activity.class, intent).setup().get();
        for (int i = 0; i < 100 && shadowOf(remote).getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(shadowOf(remote).getBluetoothGatts().isEmpty());

        HelmetPeer peer = new HelmetPeer("0000a7a0-0000-1000-8000-00805f9b34fb", "0000a7a4-0000-1000-8000-00805f9b34fb",
                "0000a7a3-0000-1000-8000-00805f9b34fb").attach(mac);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.frag_lts_rv);
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(SharedPrefs.getString3(app, "lts_data", "").contains("66:55:44:33:22:11"));
        assertFalse(peer.received.isEmpty());
    }
}
