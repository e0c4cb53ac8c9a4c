// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps;

/** Holds the flags the app sets. */
public class UiSettings {
    public boolean allGestures = true;
    public boolean zoomControls = true;
    public boolean zoomGestures = true;
    public boolean scaleControls;
    public boolean rotateGestures = true;
    public boolean myLocationButton;
    public int logoBottomMargin;

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
        zoomGestures = enabled;
        rotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
