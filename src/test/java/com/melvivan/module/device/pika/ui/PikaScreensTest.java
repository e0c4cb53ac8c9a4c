package com.melvivan.module.device.pika.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.elnoto.R;
import com.melvivan.module.device.pika.PikaManager;
import com.melvivan.module.device.pika.viewmodel.PikaUpgradeViewModel;
import com.melvivan.module.device.pika.viewmodel.PikaUpgradeViewModel.UpgradeState;
import com.melvivan.module.device.pikalite.PikaLitePeer;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;
import com.melvivan.module.device.pikalite.ui.PikaLiteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pika screens reached from the Pika item: the saved Boost's own screen, the factory reset. */
@RunWith(RobolectricTestRunner.class)
public class PikaScreensTest {

    @After
    public void tearDown() {
        PikaLiteManager.getInstance().resetAll();
        PikaManager.getInstance().clearSavedDevice();
    }

    @Test
    public void savedBoostOpensItsScreenWithItsOwnToolbar() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        PikaManager.getInstance().saveDeviceInfo("C0:FF:EE:00:00:42", "PikaBoost");

        PikaLiteActivity pika = Robolectric.buildActivity(PikaLiteActivity.class).setup().get();
        Intent next = shadowOf(pika).getNextStartedActivity();
        assertEquals(PikaScooterActivity.class.getName(), next.getComponent().getClassName());

        PikaScooterActivity screen = Robolectric.buildActivity(PikaScooterActivity.class, next).setup().get();
        assertNotNull(screen.getSupportActionBar());
        assertEquals("PikaBoost", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void factoryResetBeforeThePasswordIsKnownResetsTheScooter() throws Exception {
        PikaLitePeer peer = new PikaLitePeer().connect("C0:FF:EE:00:00:43", "PikaLite");

        PikaFactoryResetActivity screen = Robolectric.buildActivity(PikaFactoryResetActivity.class).setup().get();
        screen.findViewById(R.id.reset_btn).performClick();

        assertTrue(peer.awaitFrame("55AAAE07010355AA4200010202", 1));
        assertTrue(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void upgradeEndReplyInsideAFrameEndsTheUpgrade() {
        PikaUpgradeViewModel upgrade = new PikaUpgradeViewModel();
        upgrade.onMessage("A507CA6102015A");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpgradeState.COMPLETED, upgrade.getState().getValue());
    }
}
