package host;

import com.melvivan.module.device.pikalite.manager.Pika2CCodeLibManager;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the Pika scooters' native code library (not in the tree), which
 * Pika2CCodeLibManager loads when it is made: the version feature table and the MAC encoding
 * sent at activation. A Robolectric shadow (test scope, registered for every test and the start
 * command in robolectric.properties): making the manager loads nothing, the feature table says
 * every feature is present, and the version-convert encode and decode hand the bytes on unchanged.
 */
@Implements(value = Pika2CCodeLibManager.class, isInAndroidSdk = false)
public class ShadowPika2CCodeLibManager {

    /** Entries the callers read: Pika2Config reads flags 2, 3, 4 and 7. */
    private static final int FEATURES = 8;

    @Implementation
    protected void __constructor__() {
    }

    /** One digit character per feature, as the native table gives it; '1' is present. */
    @Implementation
    protected byte[] getVersionTypeFunctionsNative(int versionType) {
        byte[] table = new byte[FEATURES];
        Arrays.fill(table, (byte) '1');
        return table;
    }

    @Implementation
    protected byte[] encodeVersionConvertCommand(byte[] bytes, int versionType) {
        return bytes;
    }

    @Implementation
    protected byte[] decodeVersionConvertCommand(byte[] bytes) {
        return bytes;
    }
}
