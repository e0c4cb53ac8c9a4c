package com.melvivan.module.community.data;

/**
 * The image-processing suffixes appended to a picture URL on the object store, to load a scaled
 * copy: a 300 px square thumbnail, a copy 300 or 600 px wide, or the original. Appending the
 * constant itself to a string appends its suffix.
 */
public enum HttpImageSizeEnum {
    IMAGE_300("?x-oss-process=image/resize,m_fill,w_300,h_300"),
    IMAGE_w_300("?x-oss-process=image/resize,w_300"),
    IMAGE_w_600("?x-oss-process=image/resize,w_600"),
    IMAGE_W_ORIGINAL("");

    private final String rawValue;

    HttpImageSizeEnum(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }

    @Override
    public String toString() {
        return rawValue;
    }
}
