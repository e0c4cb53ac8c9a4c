package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads an image cropped to a circle and hands the result to a callback. The image view shows the
 * placeholder while loading and after a failure; the caller decides where the result goes.
 */
public class CircleImageLoader {

    public void load(String url, Context context, ImageView imageView, @DrawableRes int placeholder,
                     ImageLoader.ImageLoadCallback callback) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CircleCropTransform(context.getApplicationContext()))
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable drawable) {
                        if (imageView != null && drawable != null) {
                            imageView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (imageView != null && errorDrawable != null) {
                            imageView.setImageDrawable(errorDrawable);
                        }
                        if (callback != null) {
                            callback.onFailure(new Exception("image load failed: " + url));
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                    }
                });
    }
}
