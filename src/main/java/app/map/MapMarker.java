/*
 * Handle to an added map marker that can be moved or hidden.
 */
package app.map;

import com.melvivan.map.LatLng;

public interface MapMarker {


	void setPosition(final LatLng position);

	void setVisible(final boolean visible);

}
