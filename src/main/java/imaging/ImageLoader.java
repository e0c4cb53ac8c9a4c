package imaging;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Loads the pictures of the media picker (thumbnails, GIFs, full images) into image views.
 */
public interface ImageLoader {

    /** Loads uri as an animated GIF at width x height. */
    void loadSized(Context ctx, int width, int height, ImageView imageview, Uri uri);

    /** Loads a square thumbnail of size pixels, showing errorImage until it is ready. */
    void loadWithPlaceholder(Context ctx, int size, Drawable errorImage, ImageView imageview, Uri uri);

    /** Loads the full picture, fitted into width x height. */
    void loadThumbnail(Context ctx, int width, int height, ImageView imageview, Uri uri);

    /** Loads the first frame of a GIF as a square thumbnail of size pixels. */
    void loadGifWithPlaceholder(Context ctx, int size, Drawable errorImage, ImageView imageview, Uri uri);
}
