/*
 * Lets the caller hide, refill or remove one added polygon.
 */
package app.map;

import androidx.annotation.ColorInt;

/**
 * Handle returned by addPolygonOverlay.
 */
public interface MapOverlay {

	void setVisible(boolean visible);

	void setFillColor(@ColorInt int color);

	void remove();
}
