package com.melvivan.location.androidLocation;

/**
 * Marks a source of mock (test) fixes for the location kit; the kit holds a field of this type but
 * feeds no fixes through it.
 */
class MockLocation {
}
