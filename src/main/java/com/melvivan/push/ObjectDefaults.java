/*
 * Returns value when it is non-null, otherwise defaultObj, which must be non-null or a
 * NullPointerException is thrown.
 */
package com.melvivan.push;

import java.util.Objects;

public final class ObjectDefaults {

    public static Object orDefault(Object value, Object defaultObj) {
        if (value != null) {
            return value;
        }
        return Objects.requireNonNull(defaultObj, "defaultObj");
    }
}
