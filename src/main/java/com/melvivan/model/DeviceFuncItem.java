package com.melvivan.model;

/**
 * One row of a device settings list; type says which function the row is.
 */
public class DeviceFuncItem {

    public final int type;
    /** The row shows a red dot (e.g. a firmware update is available). */
    public boolean showRedDot;

    public DeviceFuncItem(int type) {
        this.type = type;
    }
}
