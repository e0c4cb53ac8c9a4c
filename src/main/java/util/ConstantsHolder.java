/*
 * BaseHolder subtype that cannot be subclassed or instantiated from outside.
 */
package util;

public final class ConstantsHolder extends BaseHolder {
    private ConstantsHolder() {
    }
}
