/*
 * Encrypts and decrypts UTF-8 text with DES and carries the ciphertext as single-line Base64; both
 * directions build their cipher through getCipher from the same key string.
 */
package com.miroro.fresh.frame.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密，密文用Base64表示；密钥取key的前8个字节
 */
public class DESEncryption {
    private static final String DES = "DES";

    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 free of line breaks, and decrypt decodes with the same flag.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
        byte[] bytes = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        // DESKeySpec takes the first 8 bytes of the UTF-8 key and throws InvalidKeyException when
        // there are fewer, so a 7-character ASCII key fails.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance(DES).generateSecret(keySpec);
        // Only the algorithm is named, so mode and padding are the provider's defaults; encrypting
        // and decrypting must use the same provider to match.
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(mode, secretKey);
        return cipher;
    }
}
