// Stand-in for uCrop (not served by any registry): only the members the app calls.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.InputStream;

/** An ImageView that loads its image from a URI and tells a listener. */
public class TransformImageView extends ImageView {
    protected TransformImageListener mTransformImageListener;
    protected Bitmap mBitmap;
    protected Uri mImageInputUri, mImageOutputUri;
    private float currentScale = 1f;

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        mImageInputUri = imageUri;
        mImageOutputUri = outputUri;
        int max = BitmapLoadUtils.calculateMaxBitmapSize(getContext());
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, max, max);
            options.inJustDecodeBounds = false;
            try (InputStream in2 = getContext().getContentResolver().openInputStream(imageUri)) {
                mBitmap = BitmapFactory.decodeStream(in2, null, options);
            }
        } catch (Exception e) {
            mBitmap = null;
            if (mTransformImageListener != null) {
                mTransformImageListener.onLoadFailure(e);
            }
            return;
        }
        setImageBitmap(mBitmap);
        if (mTransformImageListener != null) {
            if (mBitmap == null) {
                mTransformImageListener.onLoadFailure(new IllegalArgumentException("cannot decode " + imageUri));
            } else {
                mTransformImageListener.onLoadComplete();
            }
        }
    }
}
