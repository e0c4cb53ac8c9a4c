package com.melvivan.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;
import com.melvivan.model.ShareBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.config.AppFlags;

/** The share sheet lists the platforms and reports a platform whose app is missing. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {
    private final boolean overseas = AppFlags.overseasBuild;

    @After
    public void restoreFlags() {
        AppFlags.overseasBuild = overseas;
    }

    public static class Host extends AppCompatActivity implements ShareDialogFragment.ShareItemClickListener {
        final List<ShareBean> picked = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onShareItemClick(ShareBean bean) {
            picked.add(bean);
        }
    }

    private RecyclerView open(Host host, ShareDialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "ShareDialogFragment");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.getDialog().findViewById(R.id.dialog_share_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void platformWithoutItsAppShowsNotInstalledAndCancels() {
        AppFlags.overseasBuild = false;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShareDialogFragment dialog = ShareDialogFragment.newTextInstance("My ride today");
        final boolean[] cancelled = {false};
        dialog.setCancelListener(() -> cancelled[0] = true);
        RecyclerView list = open(host, dialog);
        // Wechat, Moments, QQ, Qzone, Sina and the system share; no file, so no save item.
        assertEquals(6, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(cancelled[0]);
        assertTrue(host.picked.isEmpty());
        assertEquals(host.getString(R.string.toast_msg_not_install_wechat), ShadowToast.getTextOfLatestToast());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment"));
    }

    @Test
    public void installedPlatformGoesToTheListenerWithItsKey() {
        AppFlags.overseasBuild = true;
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.facebook.katana";
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Shadows.shadowOf(host.getPackageManager()).installPackage(info);
        RecyclerView list = open(host, ShareDialogFragment.newTextInstance("My ride today"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, host.picked.size());
        assertEquals(ShareAuthPlatformType.Facebook.getKey(), host.picked.get(0).shareType);
        assertEquals("My ride today", host.picked.get(0).shareText);
    }
}
