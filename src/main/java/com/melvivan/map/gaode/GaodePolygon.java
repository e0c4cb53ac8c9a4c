/*
 * Adapts an AMap Polygon to MapOverlay, so callers can recolor, hide or remove it without handling
 * AMap types.
 */
package com.melvivan.map.gaode;

import com.amap.api.maps.model.Polygon;

import app.map.MapOverlay;

public class GaodePolygon implements MapOverlay {
    private final Polygon polygon;
    GaodePolygon(Polygon polygon){
        this.polygon=polygon;
    }

    @Override
    public void setFillColor(int color) {
        polygon.setFillColor(color);
    }

    @Override
    public void remove() {
        polygon.remove();
    }

    @Override
    public void setVisible(boolean visible) {
        polygon.setVisible(visible);
    }
}
