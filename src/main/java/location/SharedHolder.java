package location;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import fence.FenceCollection;

/**
 * Process-wide slot for one FenceCollection. Passing null clears it.
 */
public class SharedHolder {

    @SuppressLint("StaticFieldLeak")
    public static FenceCollection sharedInstance;

    public static void setInstance(@Nullable FenceCollection fenceCollection) {
        sharedInstance = fenceCollection;
    }
}
