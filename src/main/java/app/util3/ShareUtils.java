package app.util3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

import files.share.FileUriUtils;

/**
 * Sharing through the system share sheet, or straight to one app when its package is given.
 */
public class ShareUtils {

    /**
     * Shares the image file with text (and the link after it, if any). With packageName the
     * share goes to that app; without one the system chooser opens.
     */
    public static void shareImage(Context context, String filePath, String text, String linkUrl, String packageName) {
        if (context == null || TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getFileUri(context, new File(filePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String body = joinText(text, linkUrl);
        if (!TextUtils.isEmpty(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        start(context, intent, packageName);
    }

    /** Shares plain text, to packageName when given, else through the system chooser. */
    public static void shareText(Context context, String text, String packageName) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent, packageName);
    }

    private static String joinText(String text, String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return text;
        }
        if (TextUtils.isEmpty(text)) {
            return linkUrl;
        }
        return text + " " + linkUrl;
    }

    private static void start(Context context, Intent intent, String packageName) {
        Intent toStart;
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
            toStart = intent;
        } else {
            toStart = Intent.createChooser(intent, null);
        }
        toStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(toStart);
        } catch (ActivityNotFoundException e) {
            // The target app is not installed.
            e.printStackTrace();
        }
    }
}
