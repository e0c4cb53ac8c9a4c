package location;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import com.amap.api.fence.GeoFenceClient;

/**
 * Process-wide slot for one GeoFenceClient. Passing null clears it.
 */
public class SharedHolder {

    @SuppressLint("StaticFieldLeak")
    public static GeoFenceClient sharedInstance;

    public static void setInstance(@Nullable GeoFenceClient fenceCollection) {
        sharedInstance = fenceCollection;
    }
}
