/*
 * Builds content URIs for files through the androidx FileProvider. The authority is the app's
 * package name plus a fixed suffix, so the provider declared in the manifest must use that same
 * authority. getFileUri, getUriForFile and buildFileUri all produce the same URI.
 */
package files.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    public static String getAuthoritySuffix() {
        return ".android7.fileprovider";
    }

    public static Uri getFileUri(Context context, File file) {
            return buildFileUri(context, file);
    }

    /** Same as getFileUri. */
    public static Uri getUriForFile(Context context, File file) {
        return buildFileUri(context, file);
    }

    public static Uri buildFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + getAuthoritySuffix(), file);
    }

    /**
     * Sets the URI and MIME type on the intent and always grants read access, adding write access
     * only when requested.
     */
    public static void setFileUriOnIntent(Context context, Intent intent, String type, File file, boolean writePermission) {
        intent.setDataAndType(getFileUri(context, file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writePermission) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
