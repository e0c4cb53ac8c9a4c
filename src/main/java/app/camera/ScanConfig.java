/*
 * Groups the read-only settings a camera barcode scan works from: the capture frame and width,
 * camera choice, zoom, focus and rotation, feedback options, and the ZXing decode hints handed to
 * decoding.
 */
package app.camera;

import android.graphics.Rect;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public class ScanConfig {
    public boolean isInitialized() { throw null; }
    public Rect getFramingRect() { throw null; }
    public int getScanWidth() { throw null; }
    public float getZoomLevel() { throw null; }
    public boolean isAutoFocus() { throw null; }
    public boolean isInverted() { throw null; }
    public boolean isMultiScan() { throw null; }
    public boolean isBeepEnabled() { throw null; }
    public boolean isFrontCamera() { throw null; }
    public int getRotation() { throw null; }
    /**
     * Keys are ZXing DecodeHintType values; the value's type depends on its key, which is why the
     * map holds Object.
     */
    public Map<DecodeHintType, Object> getDecodeHints() { throw null; }
}
