// Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/** Collects what to share; share() reports "not installed" or cancel, as no platform SDK is here. */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private Object media;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        final UMShareListener l = callback;
        if (l == null) {
            return;
        }
        final boolean installed = UMShareAPI.isClientInstalled(activity, platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onStart(platform);
            if (installed) {
                l.onCancel(platform);
            } else {
                l.onError(platform, new Throwable("2008: " + platform + " client not installed"));
            }
        });
    }
}
