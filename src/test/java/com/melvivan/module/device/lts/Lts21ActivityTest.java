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
import com.melvivan.module.device.DeviceInfoActivity;
import com.melvivan.module.device.HelmetPeer;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device tab › LTS: the screen scans, finds the LTS21 remote, connects over BLE and lists its functions. */
@RunWith(RobolectricTestRunner.class)
public class Lts21ActivityTest {

    private Lts21Activity activity;

    /** Opens the LTS screen from the Device tab with the remote advertising, and plays the remote once it connects. */
    private HelmetPeer connectedRemote(String mac) throws Exception {
        HelmetPeer.freshStack();
        for (String name : new String[] {"scanner", "scanning"}) {
            Field f = ScanManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(ScanManager.getInstance(), name.equals("scanning") ? (Object) false : null);
        }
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
        activity = Robolectric.buildActivity(Lts21Activity.class, intent).setup().visible().get();
        for (int i = 0; i < 100 && shadowOf(remote).getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(shadowOf(remote).getBluetoothGatts().isEmpty());

        HelmetPeer peer = new HelmetPeer("0000a7a0-0000-1000-8000-00805f9b34fb", "0000a7a4-0000-1000-8000-00805f9b34fb",
                "0000a7a3-0000-1000-8000-00805f9b34fb").attach(mac);
        shadowOf(Looper.getMainLooper()).idle();
        return peer;
    }

    /** Taps the function row of the given type on the LTS screen and returns the screen it starts. */
    private Intent tapRow(int type) {
        RecyclerView list = activity.findViewById(R.id.frag_lts_rv);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        int[] types = {1, 2, 3, 4, 5, 6, 7, 14};
        int row = java.util.Arrays.stream(types).boxed().collect(java.util.stream.Collectors.toList()).indexOf(type);
        list.scrollToPosition(row);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void foundRemoteIsConnectedRememberedAndItsFunctionsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HelmetPeer peer = connectedRemote("AA:BB:CC:DD:EE:51");
        RecyclerView list = activity.findViewById(R.id.frag_lts_rv);
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(SharedPrefs.getString(app, "lts_data", "").contains("66:55:44:33:22:11"));
        assertFalse(peer.received.isEmpty());
    }

    @Test
    public void batteryReplyWhileThePageIsOpenShowsInItsHeader() throws Exception {
        HelmetPeer peer = connectedRemote("AA:BB:CC:DD:EE:54");
        // The remote reports its batteries: left 46 (70 %), and after the right mark 52, 52 (82 %).
        peer.send("55AA8E04" + "4C46" + "5252");
        android.view.View header = activity.findViewById(R.id.frag_lts_rv);
        for (int i = 0; i < 50 && !com.melvivan.module.community.AppStart.shows(header, "82%"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(com.melvivan.module.community.AppStart.shows(header, "70%"));
        assertTrue(com.melvivan.module.community.AppStart.shows(header, "82%"));
    }

    @Test
    public void infoRowOpensTheRemoteInfoWhichAsksTheRemoteAndShowsItsVersions() throws Exception {
        HelmetPeer peer = connectedRemote("AA:BB:CC:DD:EE:52");
        // The remote answers the version query sent on connecting: left software "12", right "13".
        peer.send("55AA8A0A" + "00" + "3132" + "3031" + "00" + "3133" + "3032");
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = tapRow(6);
        assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(com.melvivan.module.community.AppStart.shows(info.getWindow().getDecorView(), "L:  V1.2  R:  V1.3"));
        // The remote does not answer the queries queued before it, so each goes after its 1 s wait.
        for (int i = 0; i < 50 && !peer.received.contains("55AA8A000102"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }
        assertTrue(peer.received.toString(), peer.received.contains("55AA8A000102"));
    }

    @Test
    public void findRowOpensTheFindPageWhoseSearchRingsTheRemoteAndStops() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            HelmetPeer peer = connectedRemote("AA:BB:CC:DD:EE:53");
            Intent next = tapRow(7);
            assertEquals(1, next.getIntExtra("page_index", 0));
            Lts21Activity find = Robolectric.buildActivity(Lts21Activity.class, next).setup().get();
            assertTrue(find.getSupportFragmentManager().getFragments().get(0) instanceof FindLTSFragment);

            find.findViewById(R.id.frag_find_lts_find_tv).performClick();
            for (int i = 0; i < 10; i++) {
                clock.advanceTimeBy(1, TimeUnit.SECONDS);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < 200 && !peer.received.contains("55AA9204014C01520102"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            }
            assertTrue(peer.received.toString(), peer.received.contains("55AA9204014C01520102"));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            find.findViewById(R.id.frag_find_lts_find_tv).performClick();
            for (int i = 0; i < 200 && !peer.received.contains("55AA9204014C00520002"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            }
            assertTrue(peer.received.toString(), peer.received.contains("55AA9204014C00520002"));
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
