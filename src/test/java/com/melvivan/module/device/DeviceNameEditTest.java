package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.db.RidingDatabaseManager;
import app.headset.DeviceManager;
import app.util3.AndroidUtils;
import com.elnoto.R;
import com.melvivan.entities.DeviceBean;
import com.melvivan.model.DeviceModel;
import com.melvivan.widget.dialog.CommAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The device page's name row opens the name editor; the new name is stored and shown on the page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceNameEditTest {

    @Before
    @After
    public void reset() {
        DeviceManager.getInstance().release();
        DeviceManager.getInstance().releaseReceivers();
        // The double-tap guard keeps the last tap's uptime across tests, whose clocks start over.
        ReflectionHelpers.setStaticField(AndroidUtils.class, "lastDoubleClickTime", 0L);
    }

    @Test
    public void renamedSensorIsStoredAndShownOnItsPage() {
        // A connected cadence sensor, stored as the presenter stores a device once it is connected.
        DeviceModel sensor = new DeviceModel();
        sensor.deviceType = 4;
        sensor.deviceName = "CSC-1";
        sensor.macAddress = "AA:BB:CC:DD:EE:04";
        sensor.isConn = true;
        DeviceManager.getInstance().setCacheDevice(sensor);
        RidingDatabaseManager.getInstance().insertDevice(new DeviceBean("CSC-1", sensor.macAddress, "00000", "4"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 4).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.item_device_name_rl).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DeviceNameEditActivity.class.getName(), edit.intent.getComponent().getClassName());

        DeviceNameEditActivity editor = Robolectric.buildActivity(DeviceNameEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.activity_device_edit_name_edit)).setText("Left crank");
        editor.findViewById(R.id.top_bar_right_iv).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Left crank", RidingDatabaseManager.getInstance().getDevices("00000").get(0).getName());

        shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Left crank", ((TextView) page.findViewById(R.id.item_device_name_helmet_tv)).getText().toString());
        assertEquals("Left crank", DeviceManager.getInstance().getCadenceDevice().deviceName);
    }

    private static DeviceNameEditActivity editorFor(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceNameEditActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 4).putExtra("DEVICE_NAME_KEY", name)
                .putExtra("DEVICE_MAC_KEY", "AA:BB:CC:DD:EE:04").putExtra("DEVICE_SPP_KEY", false);
        return Robolectric.buildActivity(DeviceNameEditActivity.class, intent).setup().get();
    }

    @Test
    public void nameIsCutToTwentyBytesAndAnEmptyNameIsRefused() {
        // Eight three-byte characters (24 bytes): the name keeps the six whole ones that fit in 20.
        DeviceNameEditActivity editor = editorFor("CSC-1");
        ((EditText) editor.findViewById(R.id.activity_device_edit_name_edit)).setText("骑行踏频骑行踏频");
        editor.findViewById(R.id.top_bar_right_iv).performClick();
        assertEquals("骑行踏频骑行", shadowOf(editor).getResultIntent().getStringExtra("DEVICE_NAME_KEY"));

        DeviceNameEditActivity empty = editorFor("CSC-1");
        ((EditText) empty.findViewById(R.id.activity_device_edit_name_edit)).setText("   ");
        empty.findViewById(R.id.top_bar_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.isFinishing());
        assertEquals(empty.getString(R.string.name_cannot_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithAnUnsavedNameAsksFirst() {
        DeviceNameEditActivity editor = editorFor("CSC-1");
        ((EditText) editor.findViewById(R.id.activity_device_edit_name_edit)).setText("Left crank");
        editor.findViewById(R.id.top_bar_left_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
        CommAlertDialog ask = (CommAlertDialog) editor.getSupportFragmentManager().findFragmentByTag("CommAlertDialog");
        ask.getView().findViewById(R.id.positive_tv).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("Left crank", shadowOf(editor).getResultIntent().getStringExtra("DEVICE_NAME_KEY"));
    }

    @Test
    public void leavingANameTypedForADeviceWithoutOneAsksFirst() {
        DeviceNameEditActivity editor = editorFor(null);
        ((EditText) editor.findViewById(R.id.activity_device_edit_name_edit)).setText("Left crank");
        editor.findViewById(R.id.top_bar_left_iv).performClick();
        assertFalse(editor.isFinishing());
    }
}
