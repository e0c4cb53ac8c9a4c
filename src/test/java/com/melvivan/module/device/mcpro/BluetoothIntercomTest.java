package com.melvivan.module.device.mcpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.headset.DeviceManager;
import ble2.BleManager;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.DeviceCommActivity;
import com.melvivan.module.device.HelmetPeer;
import com.melvivan.module.device.mcpro.adapter.DeviceFuncAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MC1 Pro › headset intercom › create: the helmet is told to enter intercom mode, then to search for the other helmet. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothIntercomTest {

    @Test
    public void intercomRowLeadsToCreateWhichSendsTheSearchCommand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HelmetPeer.freshStack();
        String mac = "AA:BB:CC:DD:EE:41";
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        helmet.typeEnum = DeviceTypeEnum.MC1_PRO;
        helmet.macAddress = mac;
        helmet.deviceName = "MC1 Pro";
        DeviceManager.getInstance().setCacheDevice(helmet);
        DeviceManager.getInstance().registerDeviceReceiver();
        BleManager.getInstance().init(app);
        BleManager.getInstance().connectByType(mac, mac, 1, false, false, true, DeviceTypeEnum.MC1_PRO);
        HelmetPeer peer = new HelmetPeer().attach(mac);
        // The helmet's settings report (light, headlight, battery 100 %, ...) fills the model.
        peer.send("55AACF03010264");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(helmet.mMC1AllSettings);

        // Device tab › MC1 helmet: DeviceCommActivity without a page shows MC1ProFragment.
        DeviceCommActivity device = Robolectric.buildActivity(DeviceCommActivity.class,
                new Intent(app, DeviceCommActivity.class).putExtra("scan_data", (java.io.Serializable) null)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = device.findViewById(R.id.f_mc_pro_device_func_rv);
        DeviceFuncAdapter adapter = (DeviceFuncAdapter) list.getAdapter();
        int row = -1;
        for (DeviceFuncItem item : adapter.getItems()) if (item.type == 24) row = adapter.getItems().indexOf(item);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(device).getNextStartedActivity();
        assertEquals(BluetoothIntercomActivity.class.getName(), next.getComponent().getClassName());

        BluetoothIntercomActivity intercom = Robolectric.buildActivity(BluetoothIntercomActivity.class, next).setup().get();
        intercom.findViewById(R.id.tv_create_bluetooth_intercom).performClick();
        next = shadowOf(intercom).getNextStartedActivity();
        assertEquals(CreateBluetoothTalkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("mode", -1));

        CreateBluetoothTalkActivity create = Robolectric.buildActivity(CreateBluetoothTalkActivity.class, next).setup().visible().get();
        create.findViewById(R.id.mc1_create_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(peer.received.toString(), peer.received.contains("55AAEF000102"));
        // The helmet has entered intercom mode: five seconds on, create asks it to search.
        peer.send("55AAEF0100");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // The command is written from the BLE stack's own thread.
        for (int i = 0; i < 40 && !peer.received.contains("55AAF1000102"); i++) {
            Thread.sleep(50);
        }
        assertTrue(peer.received.toString(), peer.received.contains("55AAF1000102"));
    }
}
