package com.melvivan.module.community.data;

/**
 * The image-processing suffixes appended to a picture URL on the object store, to load a scaled
 * copy: a 300 px square thumbnail, a copy 300 or 600 px wide, or the original. Appending the
 * constant itself to a string appends its suffix.
 */
public enum HttpImageSizeEnum {
    IMAGE_300("?x-oss-process=image/resize,m_fill,w_300,h_300", 300),
    IMAGE_w_300("?x-oss-process=image/resize,w_300", 300),
    IMAGE_w_600("?x-oss-process=image/resize,w_600", 600),
    IMAGE_W_ORIGINAL("", 0);

    private final String rawValue;
    private final int digitalValue;

    HttpImageSizeEnum(String rawValue, int digitalValue) {
        this.rawValue = rawValue;
        this.digitalValue = digitalValue;
    }

    /** The width in pixels the suffix scales to; 0 for the original. */
    public int getDigitalValue() {
        return digitalValue;
    }

    public String getRawValue() {
        return rawValue;
    }

    @Override
    public String toString() {
        return rawValue;
    }
}
