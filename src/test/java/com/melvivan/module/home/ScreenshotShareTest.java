package com.melvivan.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.config.AppFlags;
import app.util3.ImageFileUtils;

/** A screenshot gets the share banner, and a tap shares it to the platform picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotShareTest {
    private final boolean overseas = AppFlags.overseasBuild;

    @After
    public void restoreFlags() {
        AppFlags.overseasBuild = overseas;
    }

    private static String screenshot() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static View itemNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> found = new ArrayList<>();
            item.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return item;
            }
        }
        throw new AssertionError("no share item " + name);
    }

    @Test
    public void tappedScreenshotIsSharedToThePickedPlatform() throws Exception {
        AppFlags.overseasBuild = true;
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenshotActivity.class)
                .putExtra("screenshot_path", screenshot());
        ActivityController<ScreenshotActivity> controller = Robolectric.buildActivity(ScreenshotActivity.class, intent).setup();
        ScreenshotActivity screen = controller.get();

        File composed = ImageFileUtils.getShareImageFile(RuntimeEnvironment.getApplication());
        composed.delete();
        for (int i = 0; i < 100 && !composed.isFile(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.act_screenshot_fl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment");
        RecyclerView list = dialog.getDialog().findViewById(R.id.dialog_share_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        itemNamed(list, screen.getString(R.string.face_book)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThirdPlatformActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("share", share.getAction());
        assertEquals(ShareAuthPlatformType.Facebook.getKey(), share.getIntExtra("SHARE_TYPE", -1));
        assertTrue(new File(share.getStringExtra("CONTENT_IMG_LOCAL_URL")).isFile());
    }
}
