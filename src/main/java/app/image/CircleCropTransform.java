/*
 * Glide bitmap transformation that cuts the centre square out of an image and paints it as a
 * filled circle on a pooled bitmap. All instances count as equal and share one fixed disk cache
 * key, so Glide can reuse cached results across them.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * @描述: 图片转换成圆形
 */
public class CircleCropTransform extends BitmapTransformation {

    private static final byte[] ID_BYTES = "com.melvivan.engine.imageloader.GlideCircleTransform".getBytes(Charset.forName("UTF-8"));

    public CircleCropTransform(Context applicationContext) {
        // empty
    }

    private static Bitmap cropToCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Example: a 200x100 source gives size 100, x 50 and y 0, so the middle 100x100 square is
        // kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Glide's BitmapPool.get returns a cleared bitmap, so everything outside the drawn circle
        // stays transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform,
                                 int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the result is always as wide as the source's shorter
        // side.
        return cropToCircle(pool, toTransform);
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        // Equality by type alone, matched by the constant hashCode, which keeps the memory cache
        // keys of all instances equal.
        return o instanceof CircleCropTransform;
    }

    @Override
    public int hashCode() {
        return 1250407583;
    }
}
