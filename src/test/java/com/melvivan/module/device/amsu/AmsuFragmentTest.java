package com.melvivan.module.device.amsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.DeviceActivity;
import com.melvivan.module.device.NorvaRiaVoiceFeedbackManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.headset.DeviceManager;
import ble2.BleManager;
import ble.heartrate.HeartRateBroadcaster;

/**
 * Device tab › heart-rate item with an AMSU strap opens DeviceActivity type 5 (AmsuFragment):
 * the strap's readings draw the page, and the voice feedback chosen from its menu speaks them.
 */
@RunWith(RobolectricTestRunner.class)
public class AmsuFragmentTest {
    private final List<Integer> spoken = new ArrayList<>();
    private final Observer<Integer> voice = spoken::add;

    @Before
    public void newProcess() {
        // A new process has a new manager, not one whose LiveData still waits on an earlier
        // test's main looper.
        ReflectionHelpers.setStaticField(NorvaRiaVoiceFeedbackManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
        // The next test's process has its own Bluetooth adapter, which BleManager looks up once.
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
        NorvaRiaVoiceFeedbackManager.getInstance().setPeriod(0);
        NorvaRiaVoiceFeedbackManager.getInstance().getLiveValue().removeObserver(voice);
    }

    @Test
    public void strapReadingIsDrawnAndSpokenAtTheChosenPeriod() throws Exception {
        DeviceManager.getInstance().releaseReceivers(); // a receiver left on an earlier test's application
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceModel strap = new DeviceModel();
        strap.deviceType = 5;
        strap.deviceName = "AMSU";
        strap.macAddress = "AA:BB:CC:DD:EE:05";
        strap.typeEnum = DeviceTypeEnum.AMSU;
        DeviceManager.getInstance().setConnectedDevice(strap); // the strap paired before
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 5).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // More › Audio feedback › "Every 30 seconds"
        activity.findViewById(R.id.top_bar_right_iv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.audio_feedback_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("BpVoiceFeedbackDialogFragment");
        RecyclerView rows = dialog.getDialog().findViewById(R.id.dialog_bp_rv);
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NorvaRiaVoiceFeedbackManager.getInstance().getLiveValue().observeForever(voice);
        new HeartRateBroadcaster(null, RuntimeEnvironment.getApplication(), 5).onHeartRateData(128, 24, 0);
        TextView heart = activity.findViewById(R.id.heart_tv);
        for (int i = 0; i < 80 && !"128".contentEquals(heart.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("128", heart.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.label_ll).getVisibility());

        for (int i = 0; i < 40 && !spoken.contains(128); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(spoken.toString(), spoken.contains(128));
    }
}
