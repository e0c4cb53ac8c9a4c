/*
 * Implements ImageLoader with Glide. Each method builds one request from the context, applies the
 * shared RequestOptionsHolder.DEFAULT options, sets a target size and loads the URI into the given
 * ImageView. The methods differ in decode type (GIF, bitmap or Glide's default), in scaling
 * (center crop or fit center), and in whether they set a placeholder or high priority.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import imageoptions.RequestOptionsHolder;
import imaging.ImageLoader;

public class GlideImageLoader implements ImageLoader {

  @Override
  public void loadSized(Context ctx, int width, int height, ImageView imageview, Uri uri) {
    // Decodes as an animated GIF at width by height with high priority; override and priority
    // follow the shared options, so they take precedence over them.
    Glide.with(ctx)
        .asGif()
        .apply(RequestOptionsHolder.DEFAULT)
        .load(uri)
        .override(width, height)
        .priority(Priority.HIGH)
        .into(imageview);
  }

  @Override
  public void loadWithPlaceholder(Context ctx, int size, Drawable errorImage, ImageView imageview,
      Uri uri) {
    // Targets a size-by-size square. errorImage shows as the placeholder while loading, and center
    // crop fills the square.
    Glide.with(ctx)
        .asBitmap()
        .load(uri)
        .apply(RequestOptionsHolder.DEFAULT)
        .placeholder(errorImage)
        .override(size, size)
        .centerCrop()
        .into(imageview);
  }

  @Override
  public void loadThumbnail(Context ctx, int width, int height, ImageView imageview, Uri uri) {
    // Keeps Glide's default decode type and fits the whole image inside width by height.
    Glide.with(ctx)
        .load(uri)
        .apply(RequestOptionsHolder.DEFAULT)
        .override(width, height)
        .priority(Priority.HIGH)
        .fitCenter()
        .into(imageview);
  }

  @Override
  public void loadGifWithPlaceholder(Context ctx, int size, Drawable errorImage, ImageView imageview,
      Uri uri) {
    // Uses the same request chain as loadWithPlaceholder and decodes to a bitmap.
    Glide.with(ctx)
        .asBitmap()
        .load(uri)
        .apply(RequestOptionsHolder.DEFAULT)
        .placeholder(errorImage)
        .override(size, size)
        .centerCrop()
        .into(imageview);
  }
}
