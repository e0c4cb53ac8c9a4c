package com.melvivan.module.device.scooter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.module.device.DeviceActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The scooter page's screens on a connected scooter of the older line (ScooterPeer): the
 * function screen's throttle and brake check, fault detection, the about screen, and the lights
 * (mode read, mode write, color picker).
 */
@RunWith(RobolectricTestRunner.class)
public class ScooterScreensTest {

    private static final String SERIAL_AND_VERSION = "0807060504030201" + "00".repeat(16) + "05000102";

    private ScooterPeer peer;

    @Before
    public void connectScooter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The scooter's device info (0x86 bytes: serial, version, ...) and its lights mode 1.
        String info = SERIAL_AND_VERSION + "00".repeat(0x86 - SERIAL_AND_VERSION.length() / 2);
        peer = new ScooterPeer()
                .answer("1401550F", ScooterPeer.frame("1401550F", "86000000" + "00000000", 4, 1, info))
                .answer("050B550F", ScooterPeer.frame("050B550F", "0100000000000000", 4, 0, ""))
                .answer("090B550F", ScooterPeer.frame("090B550F", "07000000" + "00000000", 4, 1, "02FF000000FF00"))
                .connect("C0:FF:EE:00:00:61", "LS-01");
        idleUntil(() -> ScManager.getInstance().isConnected()
                && ScManager.getInstance().getScooter().softwareVersion != null);
    }

    @After
    public void tearDown() {
        ScManager.getInstance().reset();
        ScManager.getInstance().clearStateData();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " started", intent);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // The screens drop a second tap within the double-tap window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    /** The scooter page, as the Device tab opens it, with the given row tapped. */
    private DeviceActivity tapOnScooterPage(int row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class).putExtra("key_page", true);
        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(row).performClick();
        return page;
    }

    @Test
    public void functionScreenChecksThrottleAndBrakeOnTheScooter() throws Exception {
        peer.answer("1901550F", ScooterPeer.frame("19015500", "0100000000000000", 4, 0, ""));
        ScooterFuncActivity screen = next(tapOnScooterPage(R.id.scooter_lights_func_rl), ScooterFuncActivity.class);

        screen.findViewById(R.id.throttle_brake_rl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(peer.received.toString(), peer.awaitFrame("AAAA1901A5550F3254769800000000080000001A5555"));
        String done = screen.getString(R.string.check_success);
        idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReducedFunctionScreenOpensWithNoScooterHeld() {
        // The scooter is unbound, then the LQ function screen is opened again (e.g. recreated).
        ScManager.getInstance().reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScooterFuncActivity.class).putExtra("isLq", true);
        ScooterFuncActivity screen = Robolectric.buildActivity(ScooterFuncActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.max_speed_tab_ll).getVisibility());
    }

    @Test
    public void faultDetectionAndAboutShowWhatTheScooterReports() throws Exception {
        // Fault byte 0x20: only the motor bit is set.
        peer.answer("2601550F", ScooterPeer.frame("2601550F", "2000000000000000", 4, 0, ""));
        ScooterFuncActivity functions = next(tapOnScooterPage(R.id.scooter_lights_func_rl), ScooterFuncActivity.class);

        functions.findViewById(R.id.fault_detection_ll).performClick();
        FaultDetectionActivity check = next(functions, FaultDetectionActivity.class);
        peer.received.clear();
        check.findViewById(R.id.start_check_tv).performClick();
        assertTrue(peer.received.toString(), peer.awaitFrame("AAAA2601A5550F0000000000000000000000018C5555"));
        ImageView motor = check.findViewById(R.id.m_state_iv);
        ImageView drive = check.findViewById(R.id.drive_state_iv);
        idleUntil(() -> check.findViewById(R.id.start_check_tv).isEnabled());
        assertEquals(R.drawable.sc_check_error, shadowOf(motor.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sc_check_normal, shadowOf(drive.getDrawable()).getCreatedFromResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        functions.findViewById(R.id.about_ll).performClick();
        ScooterAboutActivity about = next(functions, ScooterAboutActivity.class);
        assertEquals("0102030405060708", ((TextView) about.findViewById(R.id.scooter_serial_val_tv)).getText().toString());
        assertEquals("2.1.5", ((TextView) about.findViewById(R.id.scooter_software_version_tv)).getText().toString());
    }

    @Test
    public void lightsShowTheScooterModeAndANewModeOpensTheColorPicker() throws Exception {
        LampEffectActivity lamp = next(tapOnScooterPage(R.id.scooter_lights_setting_rl), LampEffectActivity.class);
        String[] modes = lamp.getResources().getStringArray(R.array.scooter_lights_val);
        TextView mode = lamp.findViewById(R.id.current_mode_val_tv);
        idleUntil(() -> modes[1].contentEquals(mode.getText()));
        assertEquals(modes[1], mode.getText().toString());

        lamp.findViewById(R.id.lamp_mode_rl).performClick();
        LightsModeActivity lightsMode = next(lamp, LightsModeActivity.class);
        RecyclerView list = findRecycler(lightsMode.getWindow().getDecorView());
        // The row the list shows at position 4, bound by the screen's own adapter.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(4));
        adapter.bindViewHolder(row, 4);
        row.itemView.performClick();

        // Mode 4 is written (checksum 7C + 4), then its colors are read, then the picker opens.
        assertTrue(peer.received.toString(), peer.awaitFrame("AAAA050BA5550F040000000000000008000000805555"));
        idleUntil(() -> shadowOf(lightsMode).peekNextStartedActivity() != null);
        ColorPickerActivity picker = next(lightsMode, ColorPickerActivity.class);
        assertEquals(modes[4], ((TextView) picker.findViewById(R.id.act_color_picker_lights_mode_tv)).getText().toString());
    }

    @Test
    public void aColorTappedInAMultiColorModeIsNotTakenForTheNextModesColor() throws Exception {
        // The scooter's lights run mode 7 (colourful flow), which takes no picked colour.
        peer.answer("050B550F", ScooterPeer.frame("050B550F", "0700000000000000", 4, 0, ""));
        LampEffectActivity lamp = next(tapOnScooterPage(R.id.scooter_lights_setting_rl), LampEffectActivity.class);
        String[] modes = lamp.getResources().getStringArray(R.array.scooter_lights_val);
        TextView mode = lamp.findViewById(R.id.current_mode_val_tv);
        idleUntil(() -> modes[7].contentEquals(mode.getText()));
        lamp.findViewById(R.id.sc_color_picker_3_iv).performClick();
        assertEquals(lamp.getString(R.string.color_switch_hint), ShadowToast.getTextOfLatestToast());

        // Then mode 4 is chosen; the scooter accepts it and reports its colours red and green.
        peer.answer("050B550F", ScooterPeer.frame("050B550F", "0100000000000000", 4, 0, ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lamp.findViewById(R.id.lamp_mode_rl).performClick();
        LightsModeActivity lightsMode = next(lamp, LightsModeActivity.class);
        RecyclerView list = findRecycler(lightsMode.getWindow().getDecorView());
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(4));
        adapter.bindViewHolder(row, 4);
        row.itemView.performClick();
        idleUntil(() -> shadowOf(lightsMode).peekNextStartedActivity() != null);
        next(lightsMode, ColorPickerActivity.class);

        // The yellow tapped in mode 7 was never sent: mode 4 keeps the scooter's colours.
        assertArrayEquals(new String[]{"FF0000", "00FF00"}, ScManager.getInstance().getScooter().two_breath);
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
