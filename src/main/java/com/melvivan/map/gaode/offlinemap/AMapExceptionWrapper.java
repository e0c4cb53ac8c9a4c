package com.melvivan.map.gaode.offlinemap;

import com.amap.api.maps.AMapException;

/**
 * An offline map download the AMap SDK refused (unknown city, no network...), with the SDK's
 * exception as its cause, so callers need not know the SDK type.
 */
public class AMapExceptionWrapper extends Exception {
    public AMapExceptionWrapper(AMapException cause) {
        super(cause);
    }
}
