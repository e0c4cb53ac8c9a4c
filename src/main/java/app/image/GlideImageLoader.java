/*
 * Thin wrappers over Glide that load a URL into an ImageView, either at original size without
 * animation or center-cropped with one drawable used as both placeholder and error image.
 */
package app.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

public class GlideImageLoader  {

    public void loadImage(String url, ImageView imageView, Context context) {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL value, so override asks for the source
        // dimensions.
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .dontTransform()
                .centerCrop()
                .override(Integer.MIN_VALUE)
                .into(imageView);
    }

    public void loadImageWithPlaceholder(String url, ImageView imageView, Context context,
                                         @DrawableRes int placeholderResId) {
        Glide.with(context)
                .load(url)
                .error(placeholderResId)
                .placeholder(placeholderResId)
                .centerCrop()
                .into(imageView);
    }
}
