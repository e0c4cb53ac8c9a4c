// Stand-in for uCrop (not served by any registry): only the members the app calls.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.OutputStream;

/** Crops the loaded image to the target aspect ratio, centred, and writes it to the output URI. */
public class CropImageView extends TransformImageView {
    private float targetAspectRatio;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 keeps the image's own ratio. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            if (mBitmap == null || mImageOutputUri == null) {
                throw new IllegalStateException("no image or no output uri");
            }
            int w = mBitmap.getWidth(), h = mBitmap.getHeight();
            float ratio = targetAspectRatio > 0 ? targetAspectRatio : (float) w / h;
            int cw = w, ch = Math.round(w / ratio);
            if (ch > h) {
                ch = h;
                cw = Math.round(h * ratio);
            }
            int x = (w - cw) / 2, y = (h - ch) / 2;
            Bitmap cropped = Bitmap.createBitmap(mBitmap, x, y, cw, ch);
            try (OutputStream out = getContext().getContentResolver().openOutputStream(mImageOutputUri)) {
                cropped.compress(format, quality, out);
            }
            callback.onBitmapCropped(mImageOutputUri, x, y, cw, ch);
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }
}
