/*
 * Loads a native library by name, possibly failing with UnsatisfiedLinkError or SecurityException.
 */
package ota.callback;

public interface NativeLibraryLoader {
    void loadLibrary(String s) throws UnsatisfiedLinkError, SecurityException;
}
