/*
 * Declares an empty package-private interface with no members.
 */
package com.melvivan.application.process;

interface ProcessMarker {
}
