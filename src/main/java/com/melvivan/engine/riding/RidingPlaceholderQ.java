/*
 * Declares an empty final class with no fields or methods.
 */
package com.melvivan.engine.riding;

public final class RidingPlaceholderQ {
}
