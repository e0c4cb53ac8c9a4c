package com.melvivan.model;

/**
 * Video settings a camera helmet reports, each as the raw hex value the helmet sends.
 */
public class DeviceVideoInfo {
    /** "01" 1080P, "02" 720P, "03" 480P. */
    public String videoResolution;

    /** The resolution to show for a raw value; an unknown value is shown as it is, null as "". */
    public static String getVideoResolutionVal(String raw) {
        if (raw == null) {
            return "";
        }
        switch (raw) {
            case "01":
                return "1080P";
            case "02":
                return "720P";
            case "03":
                return "480P";
            default:
                return raw;
        }
    }
}
