/*
 * Glide cache key that combines the app version key with the current night-mode bits, so images
 * cached under day and night themes get separate entries. equals and hashCode both use the same
 * two parts.
 */
package app.cache;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.Key;

public final class NightModeSignature implements Key {
    private final int uiMode;
    private final Key delegate;

    private NightModeSignature(int uiMode, Key delegate) {
        this.uiMode = uiMode;
        this.delegate = delegate;
    }

    @NonNull
    public static Key create(@NonNull Context context) {
        Key delegate = AppVersionSignature.getSignature(context);
        int uiMode = context.getResources().getConfiguration().uiMode;
        // The mask drops every other uiMode bit, such as the UI type, so only the night setting
        // affects the key.
        uiMode &= Configuration.UI_MODE_NIGHT_MASK;
        return new NightModeSignature(uiMode, delegate);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        delegate.updateDiskCacheKey(messageDigest);
        // Appended after the delegate's bytes as four big-endian bytes from ByteBuffer.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NightModeSignature) {
            NightModeSignature other = (NightModeSignature) o;
            return uiMode == other.uiMode && delegate.equals(other.delegate);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(delegate, uiMode);
    }
}
