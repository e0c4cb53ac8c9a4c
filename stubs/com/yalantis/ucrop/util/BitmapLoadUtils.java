// Stand-in for uCrop (not served by any registry): only the members the app calls.
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public final class BitmapLoadUtils {
    private BitmapLoadUtils() {
    }

    /** Halves the sample size until the decoded image fits the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) > reqHeight || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** The screen diagonal in pixels, capped at 4096 (a common GPU texture limit). */
    public static int calculateMaxBitmapSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int diagonal = (int) Math.sqrt((double) dm.widthPixels * dm.widthPixels + (double) dm.heightPixels * dm.heightPixels);
        return Math.min(Math.max(diagonal, 1), 4096);
    }
}
