package app.util3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.melvivan.application.ElnetroApp;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Files for images and downloads: the share folder, writing bitmaps, streams and bytes to files,
 * copying and reading files, and turning a content or file URI into a path. Write methods return
 * false (or null) on failure instead of throwing, and leave no half-written file behind.
 */
public class ImageFileUtils {

    /** Sub-folder of the app's files for images that are shared or uploaded. */
    public static final String SHARE_DIR = "share";

    /** The share folder (external app files when mounted, else internal), created if needed. */
    public static File getShareDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, SHARE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A file named filename in the app's image cache folder ("images" under the cache dir), created if needed. */
    public static File getImagesCacheFile(String filename) {
        File dir = new File(com.melvivan.application.ElnetroApp.appContext.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, filename);
    }

    /** A new file name in the share folder: prefix + "_" + time + ".jpg". */
    public static File createShareImageFile(Context context, String prefix) {
        return new File(getShareDir(context), prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /** A new image file in the share folder. */
    public static File getShareDirFile(Context context) {
        return createShareImageFile(context, "img");
    }

    /** A new image file in the share folder for a share picture. */
    public static File getShareImageFile(Context context) {
        return createShareImageFile(context, "share");
    }

    /** Writes bytes to a new file in the share folder and returns its path, or null on failure. */
    public static String saveBytesToShareDir(Context context, byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        File file = createShareImageFile(context, "img");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        }
    }

    /** Saves the bitmap to path, as PNG when the path ends in ".png", else as JPEG (quality 100). */
    public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            boolean ok = bitmap.compress(format, 100, out);
            if (!ok) {
                file.delete();
            }
            return ok;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /**
     * Saves a camera photo as a JPEG under DCIM/Camera on a background thread, then tells the
     * listener on the main thread: onResult with the file's path when it was written, and
     * onFinished in every case.
     */
    public static void saveBitmapAsync(Bitmap bitmap, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            String path = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            boolean saved = saveBitmapToPath(bitmap, path);
            main.post(() -> {
                if (listener != null) {
                    if (saved) {
                        listener.onResult(path);
                    }
                    listener.onFinished();
                }
            });
        }, "saveBitmapAsync").start();
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache folder and returns its path, or null when it
     * could not be written.
     */
    public static String saveBitmapToCache(Bitmap bitmap) {
        File dir = com.melvivan.application.ElnetroApp.appContext.getCacheDir();
        String path = new File(dir, "img_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return saveBitmapToPath(bitmap, path) ? path : null;
    }

    /** Same as saveBitmapToPath. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmapToPath(bitmap, path);
    }

    /** Saves the bitmap as a new JPEG in the share folder and returns its path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap) {
        File file = getShareImageFile(ElnetroApp.appContext);
        return saveBitmapToPath(bitmap, file.getAbsolutePath()) ? file.getAbsolutePath() : null;
    }

    /** Copies the stream into the file at path and closes the stream. */
    public static boolean writeStreamToFile(InputStream in, String path) {
        if (in == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /** Same as writeStreamToFile. */
    public static boolean saveStreamToPath(InputStream in, String path) {
        return writeStreamToFile(in, path);
    }

    /** Writes everything the source holds into file and closes the source. */
    public static boolean writeSourceToFile(BufferedSource source, File file) {
        if (source == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (BufferedSource in = source; BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(in);
            return true;
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    /** Copies source to target, replacing target. False when source is missing or on failure. */
    public static boolean copyFile(File source, File target) {
        if (source == null || target == null || !source.isFile()) {
            return false;
        }
        try {
            return writeStreamToFile(new FileInputStream(source), target.getAbsolutePath());
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole file as bytes, or null when it cannot be read. */
    public static byte[] readFileBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file path behind a URI: the path itself for file URIs and bare paths, the media
     * store's DATA column for content URIs. A content URI without one is copied into the cache
     * folder and that copy's path returned. Null when nothing can be resolved.
     */
    public static String getUriFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme) || context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (RuntimeException e) {
            // The provider has no DATA column; fall through to copying.
        }
        String name = uri.getLastPathSegment();
        File copy = new File(context.getCacheDir(), "uri_" + Math.abs(uri.toString().hashCode())
                + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in != null && writeStreamToFile(in, copy.getAbsolutePath())) {
                return copy.getAbsolutePath();
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable content.
        }
        return null;
    }

    /**
     * Copies the image file at path into the shared photo collection (DCIM/Camera) through
     * MediaStore, so gallery apps show it. Returns false when the file is missing or the copy
     * failed (a half-written entry is removed).
     */
    public static boolean insertImageToMediaStore(String path) {
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            return false;
        }
        Context context = com.melvivan.application.ElnetroApp.appContext;
        String name = source.getName();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE,
                name.toLowerCase(java.util.Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg");
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no output stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
