/*
 * Sets out the hooks a share map implements. The host creates the view, then initialises the map,
 * then supplies track data and a screenshot listener, and finally resumes and releases it. The
 * start, pause, stop and save-state hooks are empty unless overridden.
 */
package com.melvivan.module.riding.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.melvivan.model.RecordPoint;

import java.util.List;

public abstract class ShareMapBase {

    protected abstract void setTrackData(List<RecordPoint> points, List<Float> speeds);

    protected abstract void setScreenShotListener(ScreenShotListener screenShotListener);

    protected abstract View createView(Context context);

    protected abstract void initMap(Bundle savedInstanceState);

    protected void onStart() {
    }

    protected abstract void resume();

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onSaveState(Bundle outState) {
    }

    protected abstract void release();

    public interface ScreenShotListener {
        /**
         * The bitmap may be null; RidingShareMap passes null when the map has not loaded.
         */
        void onScreenShot(@Nullable Bitmap bitmap);
    }
}
