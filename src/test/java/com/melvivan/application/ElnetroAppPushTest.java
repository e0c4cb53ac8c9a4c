package com.melvivan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnetro.aliyunpush.AliPushHandle;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.LoginStatusEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import app.config.AppFlags;
import app.pref.SafetySettings;
import app.pref.SharedPrefs;

/**
 * Push is set up at the privacy agreement, and again at every later start once the
 * agreement is stored, so a login then binds the account to push.
 */
@RunWith(RobolectricTestRunner.class)
public class ElnetroAppPushTest {
    @Before
    public void mainlandBuildInAFreshProcess() {
        // Push is set up in the mainland build only.
        AppFlags.setVariant(AppFlags.MAINLAND);
        // A new process: the push wrapper is not set up yet.
        AliPushHandle.getInstance().preInit(null, false, null);
        // The bus subscribes on the io scheduler; run it in place so the login is not missed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void restoreTheBuild() {
        AppFlags.setVariant(System.getProperty(AppFlags.VARIANT_PROPERTY));
        RxJavaPlugins.reset();
    }

    private long loginAndReadTheBindTime(ElnetroApp app) {
        SharedPrefs.putString(app, "app_user_id", "u42");
        LoginStatusEvent login = new LoginStatusEvent();
        login.code = 1;
        RxBus.getInstance().postObj(login);
        shadowOf(Looper.getMainLooper()).idle();
        return SharedPrefs.getLong(app, "ali_cloud_bind_expire", 0L);
    }

    @Test
    public void aStartAfterTheAgreementSetsUpPushSoALoginBindsIt() {
        ElnetroApp app = (ElnetroApp) RuntimeEnvironment.getApplication();
        SafetySettings.getInstance().setPrivacyAgreementEnabled(false);
        app.onCreate();
        assertTrue(loginAndReadTheBindTime(app) > 0);
    }

    @Test
    public void aStartBeforeTheAgreementLeavesPushAlone() {
        ElnetroApp app = (ElnetroApp) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertEquals(0L, loginAndReadTheBindTime(app));
    }
}
