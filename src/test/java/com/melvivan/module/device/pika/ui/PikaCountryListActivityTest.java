package com.melvivan.module.device.pika.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.module.device.pika.utils.PikaUtils;
import com.melvivan.module.device.pikalite.PikaLitePeer;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;

import java.io.File;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.ScooterRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Country speed limits: the list the backend publishes is kept on the phone, shown on the next
 * open, and the chosen country's limit is written to the Pika Lite.
 */
@RunWith(RobolectricTestRunner.class)
public class PikaCountryListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        ScooterRoutes routes = ScooterRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
        routes.publishSpeedLimit("+49", "德国", "Germany", 20, false);
        routes.publishSpeedLimit("+33", "法国", "France", 25, false);
    }

    @After
    public void tearDown() {
        PikaLiteManager.getInstance().resetAll();
        server.stop();
    }

    private PikaCountryListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PikaCountryListActivity.class)
                .putExtra("deviceType", DeviceTypeEnum.PIKA_LITE);
        PikaCountryListActivity screen = Robolectric.buildActivity(PikaCountryListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void publishedLimitIsKeptShownAndSentToTheScooter() throws Exception {
        File saved = RuntimeEnvironment.getApplication().getFileStreamPath(PikaUtils.Companion.getSpeedLimitFileName());
        open();
        for (int i = 0; i < 100 && !saved.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(saved.exists());

        PikaCountryListActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_country);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < 100 && adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Letter headings stand between the countries; the row showing Germany is tapped.
        View germany = null;
        for (int row = 0; row < adapter.getItemCount() && germany == null; row++) {
            list.scrollToPosition(row);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            if ("Germany".contentEquals(((TextView) item.findViewById(R.id.tv_country)).getText())) germany = item;
        }
        // The scooter connects while the list shows (its version table is in a native library that
        // can't be had here, which the list reads when it loads with a scooter connected).
        PikaLitePeer peer = new PikaLitePeer().connect("C0:FF:EE:00:00:35", "PikaLite");
        germany.performClick();
        DialogFragment disclaimer = null;
        for (int i = 0; i < 100 && disclaimer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            disclaimer = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("pika_disclaimer");
        }
        disclaimer.getDialog().findViewById(R.id.positive_tv).performClick();

        // Germany is the server list's first entry (area 00), 20 km/h (14), cruise allowed (00).
        assertTrue(peer.awaitFrame("55AA5603010014" + "0002", 1));
    }
}
