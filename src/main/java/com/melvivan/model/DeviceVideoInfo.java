package com.melvivan.model;

/**
 * Video settings a camera helmet reported, each as the hex value of its reply: resolution
 * ("01" 1080P 30Hz, "02" 720P 30Hz), the video mark switch, clip length, loop recording and auto
 * exposure.
 */
public class DeviceVideoInfo {

    public String videoResolution;
    public String videoSign;
    public String videoDuration;
    public String videoCycleStore;
    public String autoExposure;

    /**
     * @return the text of a resolution value, "" for an unknown one
     */
    public static String getVideoResolutionVal(String videoResolution) {
        if ("01".equalsIgnoreCase(videoResolution)) {
            return "1080P 30Hz";
        } else if ("02".equalsIgnoreCase(videoResolution)) {
            return "720P 30Hz";
        }
        return "";
    }
}
