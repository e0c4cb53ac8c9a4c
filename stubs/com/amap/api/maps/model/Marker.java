// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final com.amap.api.maps.AMap map;
    private LatLng position;
    private boolean visible;
    private Animation animation;
    private boolean removed;

    public Marker(com.amap.api.maps.AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.visible = options.visible;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the animation's listener on the main thread after its duration. */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        animation.run();
        return true;
    }

    public void remove() {
        removed = true;
        map.markers.remove(this);
    }
}
