/*
 * AES helpers built on the Java Cipher API. encrypt and decrypt both go through doFinal, which
 * builds a new cipher on each call from the UTF-8 bytes of the key string. isValid lets a caller
 * check first whether the platform allows 256-bit keys.
 */
package dji.sdk.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 of the licence request and of the stored config. The key is used as it stands: it must
 * be 32 characters, so a key of any other length fails to encrypt or decrypt.
 * 
 */
public class AES256Encryption
{
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(byte[] data, String key) throws Exception
    {
        return doFinal(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception
    {
        return doFinal(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * True when this platform allows 256-bit AES keys.
     */
    public static boolean isValid()
    {
        try
        {
            return Cipher.getMaxAllowedKeyLength("AES") >= 256;
        } catch (Exception e)
        {
            return false;
        }
    }

    private static byte[] doFinal(int mode, byte[] data, String key) throws Exception
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // SecretKeySpec uses the bytes as they are, so the byte count, not the character count,
        // sets the key size; a non-ASCII character takes more than one UTF-8 byte.
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }
}
