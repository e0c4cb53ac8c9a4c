package app.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import app.common.AppImageRequests;

public class GlideImageLoader  {

    /**
     * Unlike the placeholder variant, this chain sets no resource id.
     */
    public void loadImage(String url, ImageView imageView, Context context) {
        AppImageRequests.with(context)
                .u(url)
                .g()
                .h()
                .c()
                .j1(Integer.MIN_VALUE)
                .B0(imageView);
    }

    public void loadImageWithPlaceholder(String url, ImageView imageView, Context context,
                                         @DrawableRes int placeholderResId) {
        // The same resource id is passed to both j and X.
        AppImageRequests.with(context)
                .u(url)
                .j(placeholderResId)
                .X(placeholderResId)
                .c()
                .B0(imageView);
    }
}
