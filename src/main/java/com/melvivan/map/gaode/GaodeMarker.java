/*
 * Adapts an AMap Marker to MapMarker, converting the project's LatLng to AMap's on each position
 * update.
 */
package com.melvivan.map.gaode;

import com.amap.api.maps.model.Marker;
import com.melvivan.map.LatLng;

import app.map.MapMarker;

public class GaodeMarker implements MapMarker {
    private final Marker marker;
    GaodeMarker(Marker marker){
        this.marker=marker;
    }

    @Override
    public void setPosition(LatLng position) {
        // A new AMap LatLng is built for every call.
        marker.setPosition(new com.amap.api.maps.model.LatLng(position.latitude,position.longitude));
    }

    @Override
    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }
}
