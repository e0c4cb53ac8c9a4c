package app.util3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts from a string or a string resource. Each name takes the text and the context in
 * either order. A toast asked for off the main thread is posted to it; empty text shows nothing.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(CharSequence text, Context context) {
        showShort(context, text);
    }

    public static void show(int resId, Context context) {
        showShort(context, resId);
    }

    public static void show(Context context, CharSequence text) {
        showShort(context, text);
    }

    public static void show(Context context, int resId) {
        showShort(context, resId);
    }

    public static void showToast(CharSequence text, Context context) {
        showShort(context, text);
    }

    public static void showToast(int resId, Context context) {
        showShort(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        showShort(context, text);
    }

    public static void showToast(Context context, int resId) {
        showShort(context, resId);
    }

    public static void showMessage(CharSequence text, Context context) {
        showShort(context, text);
    }

    public static void showMessage(Context context, int resId) {
        showShort(context, resId);
    }

    public static void showText(CharSequence text, Context context) {
        showShort(context, text);
    }

    public static void showToastText(CharSequence text, Context context) {
        showShort(context, text);
    }

    public static void showRes(int resId, Context context) {
        showShort(context, resId);
    }

    public static void showRes(Context context, int resId) {
        showShort(context, resId);
    }

    public static void showTextRes(int resId, Context context) {
        showShort(context, resId);
    }

    public static void showToastRes(int resId, Context context) {
        showShort(context, resId);
    }

    public static void showResource(Context context, int resId) {
        showShort(context, resId);
    }

    public static void showSuccess(int resId, Context context) {
        showShort(context, resId);
    }

    public static void showError(Context context, int resId) {
        showShort(context, resId);
    }

    public static void toast(int resId, Context context) {
        showShort(context, resId);
    }

    private static void showShort(Context context, int resId) {
        if (context == null || resId == 0) {
            return;
        }
        showShort(context, context.getString(resId));
    }

    private static void showShort(final Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
