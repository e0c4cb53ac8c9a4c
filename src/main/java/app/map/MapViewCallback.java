package app.map;

/**
 * Marks a screen or view that hosts one of the map views and asks it for its map
 * (GoogleMapView.requestMap, MapBoxMapView.requestMap).
 */
public interface MapViewCallback {
}
