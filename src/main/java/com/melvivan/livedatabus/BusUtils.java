/*
 * Declares an empty, final class that has no members or behaviour.
 */
package com.melvivan.livedatabus;

public final class BusUtils {
}
