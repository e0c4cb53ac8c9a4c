package app.util3;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;


import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Images through Fresco: starting Fresco, building requests for local paths and URLs, and
 * saving an image (downloaded or from the cache) to a file in the share folder.
 */
public class ImageSaver {

    private static final Executor SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

    /** Told where the saved image is, or why it could not be saved. Called off the main thread. */
    public interface SaveCallback {
        void onSuccess(String saveImagePath);

        void onError(String error);
    }

    /** Starts Fresco once; later calls do nothing. */
    public static void initFresco(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    public static boolean isFrescoInitialized() {
        return Fresco.hasBeenInitialized();
    }

    /** A request for a URL ("http...", "content:...", "file:...") or a bare file path. */
    public static ImageRequest buildRequest(String path) {
        Uri uri;
        if (path == null) {
            uri = Uri.EMPTY;
        } else if (path.startsWith("/")) {
            uri = Uri.fromFile(new File(path));
        } else {
            uri = Uri.parse(path);
        }
        return ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    /**
     * Fetches the image at uri through Fresco's pipeline and writes it to a new file in the share
     * folder (ImageFileUtils.getShareImageFile). Fresco must be initialised.
     */
    public static void saveImage(Uri uri, final Context context, final SaveCallback callback) {
        if (uri == null || !isFrescoInitialized()) {
            callback.onError("image pipeline not ready");
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onError("no image");
                    return;
                }
                File file = ImageFileUtils.getShareImageFile(context);
                if (ImageFileUtils.saveBitmapToPath(bitmap, file.getAbsolutePath())) {
                    callback.onSuccess(file.getAbsolutePath());
                } else {
                    callback.onError("cannot write " + file.getAbsolutePath());
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                Throwable cause = source.getFailureCause();
                callback.onError(cause == null ? "load failed" : String.valueOf(cause.getMessage()));
            }
        }, SAVE_EXECUTOR);
    }
}
