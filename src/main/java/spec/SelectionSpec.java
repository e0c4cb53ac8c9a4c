package spec;

import capture.CaptureStrategy;

/**
 * The settings of the media picker, shared by its screens (one instance for the app).
 */
public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    /** the original-size switch is offered */
    public boolean originalEnable;
    /** theme of the picker screen */
    public int themeId;
    /** the album of all media starts with a camera cell */
    public boolean captureEnabled;
    /** where a camera picture is saved; required when captureEnabled */
    public CaptureStrategy captureStrategy;
    /** pictures are cropped square */
    public boolean squareMode;
    /** width / height the crop is held to; 0 leaves it free */
    public float cropAspectRatio;
    /** most items that can be picked */
    public int maxSelectable = 9;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
