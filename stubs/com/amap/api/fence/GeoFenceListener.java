// Stand-in for the AMap geofence SDK (not served by any registry): only the members the app calls.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
