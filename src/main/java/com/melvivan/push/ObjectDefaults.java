package com.melvivan.push;

import java.util.Objects;

public final class ObjectDefaults {

    public static Object orDefault(Object a, Object defaultObj) {
        if (a != null) {
            return a;
        }
        return Objects.requireNonNull(defaultObj, "defaultObj");
    }
}
