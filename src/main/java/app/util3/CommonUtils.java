package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

import io.reactivex.disposables.Disposable;

/**
 * Screen size, camera picture decoding, click throttling and disposing.
 */
public class CommonUtils {

    /** Longest side, in pixels, of a decoded camera picture. */
    public static final int MAX_PICTURE_SIZE = 1920;

    public static int getScreenWidth(Context context) {
        return AndroidUtils.getScreenWidth(context);
    }

    public static Point getScreenSize(Context context) {
        return AndroidUtils.getScreenSize(context);
    }

    /** Same as AndroidUtils.isFastDoubleClick. */
    public static boolean isFastDoubleClick() {
        return AndroidUtils.isFastDoubleClick();
    }

    /** Same as AndroidUtils.dispose. */
    public static void dispose(Disposable disposable) {
        AndroidUtils.dispose(disposable);
    }

    /**
     * Decodes a camera JPEG sampled down to about MAX_PICTURE_SIZE and turns it by rotation
     * degrees (0, 90, 180 or 270). Null when the data is not an image.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int rotation) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, MAX_PICTURE_SIZE, MAX_PICTURE_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
