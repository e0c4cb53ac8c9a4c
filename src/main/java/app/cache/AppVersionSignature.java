/*
 * Provides one Glide cache key per package that follows the app's version code. getSignature looks
 * in a static concurrent map by package name and, on a miss, builds an ObjectKey from the version
 * read through PackageManager.
 */
package app.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

/**
 * 用来作为缓存键的应用版本号
 */
public final class AppVersionSignature {
    /**
     * Entries are only ever added, so each package keeps its first key until the process ends.
     */
    private static final ConcurrentMap<String, Key> signatures = new ConcurrentHashMap<>();

    @Nullable
    private static PackageInfo getPackageInfo(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /* flags */);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for"
                    + context.getPackageName(), e);
        }
        return null;
    }

    @NonNull
    private static String getVersionString(@Nullable PackageInfo packageInfo) {
        String versionCode;
        // The version code becomes decimal text, e.g. 42 gives "42"; with no package info a random
        // UUID is used, and the map keeps it fixed for this process only.
        if (packageInfo != null) {
            versionCode = String.valueOf(packageInfo.versionCode);
        } else {
            // No package info: fall back to a random key.
            versionCode = UUID.randomUUID().toString();
        }
        return versionCode;
    }

    @NonNull
    public static Key getSignature(@NonNull Context context) {
        String packageName = context.getPackageName();
        Key result = signatures.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // putIfAbsent settles a race: if another thread stored a key first, that key is
            // returned and the one just built is dropped.
            Key alreadyInserted = signatures.putIfAbsent(packageName, result);
            if (alreadyInserted != null) {
                result = alreadyInserted;
            }
        }
        return result;
    }

    @NonNull
    private static Key createSignature(@NonNull Context context) {
        PackageInfo info = getPackageInfo(context);
        String version = getVersionString(info);
        return new ObjectKey(version);
    }

}
