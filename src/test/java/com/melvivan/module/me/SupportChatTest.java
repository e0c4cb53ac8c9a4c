package com.melvivan.module.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoto.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.config.AppFlags;
import app.config.ServerConfig;
import backend.BackendServer;
import backend.SupportRoutes;
import zendesk.android.messaging.Messaging;

/** When the server turns it on, the Me tab's support row opens the support chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SupportChatTest {
    private BackendServer server;

    /** The Me page as HomeFragment's pager holds it. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.act_home_container);
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.act_home_container, MeFragment.newInstance(), "me").commitNow();
        }
    }

    @After
    public void tearDown() {
        AppFlags.setVariant(System.getProperty(AppFlags.VARIANT_PROPERTY));
        server.stop();
    }

    @Test
    public void supportRowTurnedOnByTheServerOpensTheChat() throws Exception {
        server = SupportRoutes.register(new BackendServer());
        SupportRoutes.setAiCustomerService(server, true);
        ServerConfig.setBaseUrl(server.start());
        AppFlags.setVariant(AppFlags.MAINLAND);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View row = host.findViewById(R.id.me_ai_customer_service_rl);
        for (int i = 0; i < 100 && row.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, row.getVisibility());

        // A tap of an earlier test in this process must not count as a double tap.
        java.lang.reflect.Field last = app.util3.AndroidUtils.class.getDeclaredField("lastDoubleClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        row.performClick();
        assertEquals(Messaging.UNAVAILABLE, ShadowToast.getTextOfLatestToast());
    }
}
