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

    /** The file's name, made unique with the upload time: 1718000000000_photo.jpg */
    public static String getFileName(String filePath) {
        return System.currentTimeMillis() + "_" + new File(filePath).getName();
    }
}
