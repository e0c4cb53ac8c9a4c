package com.melvivan.module.device.scooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.ScooterAuthApi;
import com.melvivan.api.retrofit.request.ScooterRequest;
import com.melvivan.model.ScooterData;

import java.lang.reflect.Field;

import app.config.ServerConfig;
import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import app.user.UserProfile;
import backend.BackendServer;
import backend.ScooterRoutes;
import start.HostNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The scooter's authorisation screen binds the connected scooter to the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class ScooterAuthActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        ScooterRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
        HostNetwork.connectWifi();
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.putString(context, "app_user_id", "5151");
        SharedPrefs.putString(context, "app_net_token", "tok-owner");
        com.melvivan.entities.UserBean bean = new com.melvivan.entities.UserBean();
        bean.setUserId("5151");
        bean.setNickname("Ann");
        bean.setAccount("ann@example.com");
        bean.setLoginType(3);
        RidingDatabaseManager.getInstance().insertAccount(bean);
        Field instance = UserProfile.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserProfile.getInstance().initUserInfoFromDb();
        ScooterData scooter = new ScooterData();
        scooter.serialNum = "A1B2C3";
        scooter.deviceName = "LS-01";
        ScManager.getInstance().setScooterData(scooter);
        ScManager.getInstance().getAuthInfoList().clear();
    }

    @After
    public void tearDown() {
        ScManager.getInstance().setScooterData(null);
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    private ScooterAuthActivity submit(String sn) {
        ScooterAuthActivity screen = Robolectric.buildActivity(ScooterAuthActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.act_scooter_sn_edt)).setText(sn);
        screen.findViewById(R.id.act_scooter_submit_tv).performClick();
        return screen;
    }

    private static void idleWhile(java.util.function.BooleanSupplier waiting) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end && waiting.getAsBoolean(); ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown dialog with a message (a dialog a finished screen shows late may come after it). */
    private static Dialog messageDialog() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(android.R.id.message) != null) {
                return shown;
            }
        }
        return null;
    }

    @Test
    public void typedSerialOfTheConnectedScooterIsBoundAndListed() throws Exception {
        ScooterAuthActivity screen = submit("a1b2c3");
        RecyclerView list = screen.findViewById(R.id.act_scooter_auth_rv);
        idleWhile(() -> list.getAdapter().getItemCount() == 0);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, list.getChildCount());
        ScooterAuthApi api = new ScooterAuthApi(CommHttp.getHttpHostV5());
        ScooterRequest owner = api.getScooterRequest();
        owner.withToken("tok-owner");
        assertEquals("A1B2C3", owner.getScooterAuthList().blockingFirst().data.get(0).device_sn);
    }

    @Test
    public void scooterBoundToAnotherAccountGetsTheBindFailMessage() throws Exception {
        ScooterAuthApi api = new ScooterAuthApi(CommHttp.getHttpHostV5());
        ScooterRequest other = api.getScooterRequest();
        other.withToken("tok-other");
        assertEquals(0, other.withDeviceName("LS-01").withSn("A1B2C3").bind().blockingFirst().code);

        submit("A1B2C3");
        idleWhile(() -> messageDialog() == null);

        Dialog dialog = messageDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scooter_bind_fail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
