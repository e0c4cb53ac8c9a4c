package app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.MoonEventApi;
import com.melvivan.api.retrofit.request.CyclingMoonRequest;
import com.melvivan.module.community.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.auth.MoonEventPresenter;
import backend.BackendServer;
import backend.EventRoutes;

/**
 * The Cycling Moon state the ride history and Home read (MoonEventManager), as
 * MoonEventPresenter loads it from the backend stand-in: only a registered rider's rides inside
 * the event count, and the event's end is kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class MoonEventManagerTest {
    private BackendServer server;
    private long now;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        now = System.currentTimeMillis() / 1000;
        EventRoutes.of(server).setMoonEvent(now - 86400, now + 86400, now - 86400, now + 3600);
    }

    private void load() throws Exception {
        MoonEventManager.getInstance().clear();
        MoonEventPresenter presenter = new MoonEventPresenter();
        presenter.loadEventInfo(false);
        AppStart.waitFor(() -> MoonEventManager.getInstance().getMoonEventInfo() != null);
    }

    @Test
    public void aRegisteredRidersRidesInsideTheEventCountAndTheEndIsKept() throws Exception {
        AppStart.signIn("token-kim", "1011", "Kim");
        CyclingMoonRequest signUp = new MoonEventApi(CommHttp.getHttpHostV5()).getCyclingMoonRequest()
                .withName("Kim").withEmail("kim@example.com");
        signUp.withToken("token-kim");
        // The sign-up screen signs the request once its fields are set (createSign, protected).
        java.lang.reflect.Method sign = CyclingMoonRequest.class.getDeclaredMethod("createSign");
        sign.setAccessible(true);
        sign.invoke(signUp);
        assertTrue(signUp.signUp().blockingFirst().isSuccessful());
        load();

        MoonEventManager moon = MoonEventManager.getInstance();
        assertTrue(moon.isEventActiveAt(now * 1000));
        assertFalse(moon.isEventActiveAt((now - 2 * 86400) * 1000));
        assertFalse(moon.isEventActiveAt((now + 86400) * 1000));
        // A new process reads the event's end from preferences before any event info arrives.
        java.lang.reflect.Field end = MoonEventManager.class.getDeclaredField("endTime");
        end.setAccessible(true);
        end.setLong(moon, -1);
        moon.clear();
        assertTrue(moon.isMoonEventRunning());
    }

    @Test
    public void anUnregisteredRidersRidesNeverCount() throws Exception {
        AppStart.signIn("token-lu", "1012", "Lu");
        load();

        assertFalse(MoonEventManager.getInstance().isEventActiveAt(now * 1000));
    }
}
