/*
 * Encrypts strings or bytes with single DES in CBC mode with PKCS5 padding, taking both the key
 * and the IV from the same key string.
 */
package analytics;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {

    /**
     * The string is encoded with the platform default charset before encryption.
     */
    public static byte[] encryptString(String key, String data) throws Exception
    {
        return encryptBytes(key, data.getBytes());
    }

    public static byte[] encryptBytes(String key, byte[] data) throws Exception
    {
        try
        {
            final DESKeySpec dks = new DESKeySpec(key.getBytes());
            final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
            final SecretKey desKey = skf.generateSecret(dks);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The DES CBC IV must be 8 bytes and DESKeySpec needs at least 8, so the key string
            // must encode to exactly 8 bytes or init fails.
            final IvParameterSpec iv = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
            return cipher.doFinal(data);
        } catch (Exception e)
        {
            // Any failure, including a bad key length, is rethrown wrapped in a plain Exception.
            throw new Exception(e);
        }
    }
}
