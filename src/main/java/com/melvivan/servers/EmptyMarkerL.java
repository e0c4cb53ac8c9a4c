/*
 * Declares an empty final class that cannot be subclassed and has no members.
 */
package com.melvivan.servers;

public final class EmptyMarkerL { }
