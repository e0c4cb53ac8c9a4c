/*
 * Captures device and app facts once into a lazily created, process-wide singleton built from the
 * application context: build manufacturer, model and product, app version, package name and screen
 * size. Orientation and density are read live from the resources on each call. The other values
 * are fixed at construction, except screenSize, which is public and can be reassigned. Once the
 * instance exists, getInstance ignores the Context it is given.
 */
package analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import logging.Logger;

/** Storage for the values of the device environment. */
public class DeviceEnvironment {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    public static volatile DeviceEnvironment instance;

    /**
     * The first call builds the instance under the class lock; later calls return it without
     * locking, whatever Context they pass.
     */
    public static DeviceEnvironment getInstance(Context context) {

        if (instance == null) {
            synchronized (DeviceEnvironment.class) {
                if (instance == null) {
                    instance = new DeviceEnvironment(context);
                }
            }
        }
        return instance;
    }

    public final Context context;
    public final String appVersion;
    public final String packageName;
    public final String manufacturer;
    public final String model;
    public final String product;
    public String screenSize;

    public DeviceEnvironment(Context context) {
        // Keeping the application context instead of the caller's stops the static instance from
        // holding an Activity alive.
        this.context = context.getApplicationContext();
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.product = Build.PRODUCT;
        // These reads use this.context, so they must come after it is assigned.
        this.appVersion = readAppVersion(this.context);
        this.packageName = readPackageName(this.context);
        this.screenSize = readScreenSize(this.context);
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Read on every call, so it follows the current display metrics rather than those at
     * construction.
     */
    public float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getProduct() {
        return product;
    }

    public String getOrientation() {
        // Maps the configuration orientation to one letter: portrait p, landscape l, square s,
        // anything else u.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "p";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "l";
            case Configuration.ORIENTATION_SQUARE:
                return "s";
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                return "u";
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public static String readPackageName(Context context) {

        return context.getPackageName();
    }

    public static String readScreenSize(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Width comes first, so 1080 by 1920 pixels gives "1080x1920".
        return width + "x" + height;
    }

    /**
     * Returns the versionName of this app's own package. If the package manager cannot find the
     * package, it logs and returns null; versionName itself may also be null.
     */
    public static String readAppVersion(Context ctx) {
        String packageName = ctx.getPackageName();
        try {
            PackageInfo packageInfo =
                    ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log("getAppVersionFromContext NameNotFoundException:" + e.getMessage());
        }
        return null;
    }
}
