package app.map;

import androidx.annotation.ColorInt;

/**
 * Handle returned by addPolylineOverlay.
 */
public interface MapOverlay {

	void setVisible(boolean visible);

	void setFillColor(@ColorInt int color);

	void remove();
}
