// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.model;

public class Polygon {
    private final com.amap.api.maps.AMap map;
    private final PolygonOptions options;
    private boolean visible = true;

    public Polygon(com.amap.api.maps.AMap map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setFillColor(int color) {
        options.fillColor = color;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        map.polygons.remove(this);
    }
}
