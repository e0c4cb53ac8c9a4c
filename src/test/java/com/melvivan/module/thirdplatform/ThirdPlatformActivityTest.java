package com.melvivan.module.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lorvitia.shareauth.ShareAuthPlatformType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Sharing and third-party login, through the screen the share and login buttons start. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPlatformActivityTest {

    private ActivityController<ThirdPlatformActivity> start(String action, ShareAuthPlatformType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPlatformActivity.class);
        intent.setAction(action);
        intent.putExtra("SHARE_TYPE", type.getKey());
        intent.putExtra("CONTENT_TEXT", "My ride today");
        intent.putExtra("CONTENT_LINK", "http://example.com/ride/1");
        ActivityController<ThirdPlatformActivity> controller =
                Robolectric.buildActivity(ThirdPlatformActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private List<Intent> broadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getBroadcastIntents();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "8.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void shareToWechatWithoutTheAppReportsFailureAndCloses() {
        ActivityController<ThirdPlatformActivity> controller = start("share", ShareAuthPlatformType.Wechat);
        assertEquals("com.livallsports.SHARE_FAILED_ACTION", broadcasts().get(broadcasts().size() - 1).getAction());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void shareToSinaWithTheAppCancelledReportsCancel() {
        install("com.sina.weibo");
        ActivityController<ThirdPlatformActivity> controller = start("share", ShareAuthPlatformType.Sina);
        assertEquals("com.livallsports.SHARE_CANCEL_ACTION", broadcasts().get(broadcasts().size() - 1).getAction());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void loginWithQqCancelledReportsAuthCancel() {
        install("com.tencent.mobileqq");
        ActivityController<ThirdPlatformActivity> controller = start("login_auth", ShareAuthPlatformType.QQ);
        assertEquals("com.livallsports.AUTH_CANCEL_ACTION", broadcasts().get(broadcasts().size() - 1).getAction());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void noActionClosesWithoutBroadcast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPlatformActivity.class);
        ActivityController<ThirdPlatformActivity> controller =
                Robolectric.buildActivity(ThirdPlatformActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        assertFalse(broadcasts().stream().anyMatch(i -> i.getAction() != null && i.getAction().startsWith("com.livallsports.")));
    }
}
