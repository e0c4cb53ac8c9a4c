package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Decoding images at a reduced size and drawing views into bitmaps. Decoding returns null for
 * a missing or unreadable image.
 */
public class BitmapUtils {

    /** Longest side, in pixels, of an image decoded by decodeScaledFile. */
    public static final int MAX_DECODE_SIZE = 1080;

    /**
     * The largest power of two that, as sample size, keeps both sides at or above the requested
     * size (options must hold the bounds from an inJustDecodeBounds decode).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeResource(int resId, Context context) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    private static Bitmap decodeFileMax(String path, int maxSize, Bitmap.Config config) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longest = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return decodeFile(path, options);
    }

    private static Bitmap decodeResourceMax(int resId, Context context, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, maxSize, maxSize);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The image at path, sampled down so that it is not much larger than MAX_DECODE_SIZE. */
    public static Bitmap decodeScaledFile(String path) {
        return decodeFileMax(path, MAX_DECODE_SIZE, Bitmap.Config.ARGB_8888);
    }

    /**
     * Like decodeScaledFile; with fullColor false the pixels are held as RGB_565 (half the
     * memory, no alpha), which suits opaque backgrounds.
     */
    public static Bitmap decodeScaledFileFlagged(String path, boolean fullColor) {
        return decodeFileMax(path, MAX_DECODE_SIZE, fullColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
    }

    /** A drawable resource sampled down to about the screen's width. */
    public static Bitmap decodeScaledResource(int resId, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return decodeResourceMax(resId, context, Math.max(metrics.widthPixels, 1));
    }

    /** A drawable resource sampled down to about 500 pixels. */
    public static Bitmap decodeScaledResourceMax500(int resId, Context context) {
        return decodeResourceMax(resId, context, 500);
    }

    /** Width (x) and height (y) of the image at path without decoding it; 0,0 when unreadable. */
    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (path != null) {
            BitmapFactory.decodeFile(path, options);
        }
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** Width divided by height of the image at path; 1 when unreadable. */
    public static float getImageAspectRatio(String path) {
        Point size = getImageSize(path);
        if (size.x <= 0 || size.y <= 0) {
            return 1f;
        }
        return size.x / (float) size.y;
    }

    /**
     * The size at which the image at path fills the screen's width with its own aspect ratio.
     * An image whose size cannot be read gets the screen's size.
     */
    public static Point getFitScreenSize(String path, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        Point size = getImageSize(path);
        if (size.x <= 0 || size.y <= 0) {
            return new Point(screenWidth, metrics.heightPixels);
        }
        int height = (int) ((long) screenWidth * size.y / size.x);
        return new Point(screenWidth, Math.max(height, 1));
    }

    /** Draws a view that is already laid out into a new bitmap of its size; null if it has none. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Measures and lays out a view that has no parent (such as one just inflated) at its own
     * wanted size, then draws it into a new bitmap.
     */
    public static Bitmap getViewBitmap(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(view.getMeasuredWidth(), 1);
        int height = Math.max(view.getMeasuredHeight(), 1);
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
