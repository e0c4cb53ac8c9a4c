/*
 * Final class with no members; it holds and does nothing.
 */
package com.melvivan.rxbus;

public final class RxUtils {
}
