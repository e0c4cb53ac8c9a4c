/*
 * Plain mutable snapshot of a map camera's target, zoom, tilt, bearing and follow-user flag.
 */
package app.map;

import com.melvivan.map.LatLng;

public class CameraPosition2 {
	public LatLng target;
	public float zoom;
	public float tilt;
	public float bearing;
	public boolean followUser;
}
