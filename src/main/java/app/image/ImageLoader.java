/*
 * Process-wide entry point for image loading: plain and placeholder loads go to GlideImageLoader,
 * while circular loads go to CircleImageLoader together with an ImageLoadCallback.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public class ImageLoader {
    private static ImageLoader instance;
    private GlideImageLoader glideLoader;
    private  CircleImageLoader transformLoader;

    private ImageLoader() {
        glideLoader = new GlideImageLoader();
        transformLoader = new CircleImageLoader();
    }

    /**
     * Created lazily on the first call; both delegates are built once in the private constructor
     * and shared by every caller.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    // 常规加载
    public void loadImage(String url, ImageView imageView, Context context) {
        glideLoader.loadImage(url, imageView, context);
    }

    // 带占位图加载
    public void loadImageWithPlaceholder(String url, ImageView imageView,
                                         Context context, @DrawableRes int resId) {
        glideLoader.loadImageWithPlaceholder(url, imageView, context, resId);
    }

    /**
     * Argument order differs from the other two methods: here the context comes before the
     * ImageView.
     */
    public void loadCircleImage(String url, Context context, ImageView imageView,
                                @DrawableRes int placeholder, ImageLoadCallback callback) {
        transformLoader.load(url, context, imageView, placeholder, callback);
    }

    public interface ImageLoadCallback {
        void onSuccess(Drawable drawable);
        void onFailure(Exception e);
    }
}
