/*
 * Holds one public, non-final String field, tag, that any code can read or reassign.
 */
package app.ble2;

public class ProtocolConstants {

    public static String tag = "JLOTA";

}
