// Stand-in for the app's Aliyun OSS upload wrapper (com.alibaba.oss, not served): the object keys
// files are uploaded under.
package com.alibaba.oss.utils;

import java.io.File;

public final class OssUtil {
    private OssUtil() {
    }

    public static String getImagePathSegment() {
        return "bbs/image/";
    }

    public static String getVideoPathSegment() {
        return "bbs/video/";
    }

    public static String getRidingTrackPathSegment(String userId) {
        return "track/" + userId + "/";
    }

    /** Folder of the app logs that feedback uploads. */
    public static String getLogPathSegment() {
        return "log/app/";
    }

    /** Folder of the scooter firmware-update logs. */
    public static String getOtaLogPathSegment() {
        return "log/ota/";
    }

    /** Name of a firmware-update log, made unique with the upload time: ota_1718000000000.log */
    public static String getOtaLogFileName() {
        return "ota_" + System.currentTimeMillis() + ".log";
    }

    /** The file's name, made unique with the upload time: 1718000000000_photo.jpg */
    public static String getFileName(String filePath) {
        return System.currentTimeMillis() + "_" + new File(filePath).getName();
    }
}
