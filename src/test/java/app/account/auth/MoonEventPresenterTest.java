package app.account.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvivan.module.community.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.EventRoutes;

/** The Cycling Moon flags the Me tab reads, from the event's dates. */
@RunWith(RobolectricTestRunner.class)
public class MoonEventPresenterTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        AppStart.signIn("token-ann", "1001", "Ann");
    }

    @Test
    public void signUpStaysOpenUntilTheEventEndsButTheEventIsNotYetActive() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Sign-up began a day ago and closed an hour ago; the ride itself starts tomorrow.
        EventRoutes.of(server).setMoonEvent(now + 86400, now + 30 * 86400, now - 86400, now - 3600);
        MoonEventPresenter presenter = new MoonEventPresenter();
        presenter.loadEventInfo(false);

        AppStart.waitFor(presenter::isSignUpOpen);
        assertTrue(presenter.isSignUpOpen());
        assertFalse(presenter.isEventActive());
        assertFalse(presenter.isRegistered());
    }
}
