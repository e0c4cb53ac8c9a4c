package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ServerConfig;
import app.headset.DeviceManager;
import backend.BackendServer;
import backend.DeviceRoutes;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.mcpro.adapter.DeviceFuncAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Device › device info asks the firmware server for a newer version and marks the firmware row. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoFragmentTest {
    private final BackendServer server = DeviceRoutes.register(new BackendServer());

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void newerFirmwareOnTheServerMarksTheFirmwareRow() throws Exception {
        ServerConfig.setBaseUrl(server.start());
        DeviceRoutes.publishFirmware(server, "MC1_PRO", "1.0", "2.0.0", "fixes", "FW");
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        helmet.typeEnum = DeviceTypeEnum.MC1_PRO;
        helmet.softwareV = "1.0.0";
        helmet.hardwareV = "1.0";
        DeviceManager.getInstance().setCacheDevice(helmet);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceCommActivity.class)
                .putExtra("page", 3).putExtra("device_type_enum", DeviceTypeEnum.MC1_PRO);
        DeviceCommActivity activity = Robolectric.buildActivity(DeviceCommActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.f_device_info_rv);
        DeviceFuncAdapter adapter = (DeviceFuncAdapter) list.getAdapter();
        DeviceFuncItem firmware = null;
        for (DeviceFuncItem item : adapter.getItems()) if (item.type == 21) firmware = item;
        for (int i = 0; i < 100 && !firmware.showRedDot; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(firmware.showRedDot);

        // Without a connected headset the firmware row only says so.
        list.getChildAt(adapter.getItems().indexOf(firmware)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.device_not_connected), ShadowToast.getTextOfLatestToast());
    }
}
