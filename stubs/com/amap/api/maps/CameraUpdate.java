// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A change of camera, applied to the current position and the view size. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current, int width, int height);
}
