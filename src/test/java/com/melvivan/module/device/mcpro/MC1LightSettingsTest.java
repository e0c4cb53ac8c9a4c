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

/** MC1 Pro › lights: the headlight row switches the helmet's headlight. */
@RunWith(RobolectricTestRunner.class)
public class MC1LightSettingsTest {

    @Test
    public void headlightRowSwitchesTheHeadlightOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HelmetPeer.freshStack();
        String mac = "AA:BB:CC:DD:EE:42";
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        helmet.typeEnum = DeviceTypeEnum.MC1_PRO;
        helmet.macAddress = mac;
        DeviceManager.getInstance().setCacheDevice(helmet);
        DeviceManager.getInstance().registerDeviceReceiver();
        BleManager.getInstance().init(app);
        BleManager.getInstance().connectByType(mac, mac, 1, false, false, true, DeviceTypeEnum.MC1_PRO);
        HelmetPeer peer = new HelmetPeer().attach(mac);
        // The settings report: light mode 01, headlight mode 02 (on), battery 100 %.
        peer.send("55AACF03010264");
        shadowOf(Looper.getMainLooper()).idle();

        DeviceCommActivity device = Robolectric.buildActivity(DeviceCommActivity.class,
                new Intent(app, DeviceCommActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = device.findViewById(R.id.f_mc_pro_device_func_rv);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(device).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("page", 0));

        DeviceCommActivity lights = Robolectric.buildActivity(DeviceCommActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = lights.findViewById(R.id.recycler_view);
        assertEquals(17, ((DeviceFuncAdapter) rows.getAdapter()).getItems().get(1).type);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        for (int i = 0; i < 50 && !peer.received.contains("55AACC04010030303002"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(peer.received.toString(), peer.received.contains("55AACC04010030303002"));
    }
}
