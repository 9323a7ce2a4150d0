/*
 * Encrypts and decrypts strings with password-based PBEWithMD5AndDES and hex-encodes the
 * ciphertext. getPBEKey turns a password, either DEFAULT_KEY or a caller-supplied one, into a key.
 * encrypt takes whatever salt the caller passes, but both decrypt overloads always use
 * getStaticSalt(), so only text encrypted with that same static salt can be read back. Every
 * failure is caught, and the method then returns null instead of throwing.
 */
package com.miroro.fresh.frame.utils;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 对称算法加密
 */
public class PasswordUtil {

    /**
     * 加密算法
     */
    public final static String ALGORITHM = "PBEWithMD5AndDES";
    /**
     * 盐的字节数
     */
    private final static int DEFAULT_NUM = 8;
    /**
     * 盐
     */
    public static final String SALT ="<SALT_8>";
    private static final String DEFAULT_KEY = "<DEFAULT_KEY>";
    private static final int MAX_PARAM = 4;
    private static final int END_NUM = 7;
    private static final int HARF = 2;
    /**
     * 定义迭代次数
     */
    private static final int ITERATIONCOUNT = 1000;

    /**
     * 动态取随机数
     * @return
     * @throws Exception
     */
    public static byte[] getSalt() throws Exception {
        // generateSeed(DEFAULT_NUM) returns 8 bytes from the seed source, which is the salt length
        // the PBE cipher uses.
        SecureRandom random = new SecureRandom();
        byte[] salt = random.generateSeed(DEFAULT_NUM);
        return salt;
    }

    /**
     * Builds the salt from at most the first DEFAULT_NUM (8) characters of param. A shorter param
     * is padded with the tail of SALT from index param.length(). For example, "abc" becomes "abc"
     * followed by SALT.substring(3). A null or empty param yields SALT itself.
     */
    public static byte[] getDynamicSalt(String param) {
        StringBuffer buff = new StringBuffer();
        if (null == param || param.equals("")) {
            buff.append(SALT);
        } else {
            if (param.length() >= DEFAULT_NUM) {
                buff.append(param.substring(0, DEFAULT_NUM));
            } else {
                // Throws StringIndexOutOfBoundsException if param is longer than SALT but shorter
                // than 8 characters.
                buff.append(param).append(SALT.substring(param.length()));
            }
        }
        // getBytes uses the platform charset, so non-ASCII characters can make the array longer
        // than 8 bytes.
        byte[] bytes = buff.toString().getBytes();
        return bytes;
    }

    /**
     * 取静态盐
     * @return byte[]
     */
    public static byte[] getStaticSalt() {
        byte[] salt = SALT.getBytes();
        return salt;
    }


    /**
     * 生成秘钥
     * @param key
     * @return
     */
    private static Key getPBEKey(String key) {
        // Stays null if key generation throws. The encrypt and decrypt methods then fail in
        // cipher.init, which is caught, so they return null.
        SecretKey secretKey = null;
        try {
            PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            secretKey = keyFactory.generateSecret(pbeKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretKey;
    }

    /**
     * 加密
     *
     * @param data 待加密的明文
     * @param salt 盐
     * @return string
     */
    public static String encrypt(String data, byte[] salt) {
        // Always uses DEFAULT_KEY. The result can only be decrypted by decrypt(data), and only if
        // salt equals getStaticSalt().
        Key key = getPBEKey(DEFAULT_KEY);
        PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(salt,ITERATIONCOUNT);
        byte[] bytes = null;

        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, pbeParameterSpec);
            // data.getBytes() uses the platform charset. decrypt rebuilds the string with new
            // String(bytes), which uses the same charset.
            bytes = cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gets null from bytesToHexString when encryption failed and bytes is still null.
        return PasswordUtil.bytesToHexString(bytes);
    }

    /**
     * 加密
     *
     * @param data 待加密的明文
     * @param param 加密键
     * @param salt 盐
     * @return string
     */
    public static String encrypt(String data, String param, byte[] salt) {
        // The key comes from param rather than DEFAULT_KEY, so decrypt must be called with the
        // same param.
        Key key = getPBEKey(param);
        PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(salt,ITERATIONCOUNT);
        byte[] bytes = null;

        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, pbeParameterSpec);
            bytes = cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return PasswordUtil.bytesToHexString(bytes);
    }

    /**
     * 解密
     *
     * @param data 待解密的密文
     * @return string
     */
    public static String decrypt(String data) {
        Key key = getPBEKey(DEFAULT_KEY);
        // Salt is always the static one, whatever salt encrypt was given.
        PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(PasswordUtil.getStaticSalt(),ITERATIONCOUNT);
        byte[] bytes = null;

        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, pbeParameterSpec);
            // hexStringToBytes returns null for a null or empty string, so doFinal throws, the
            // exception is caught, and the method returns null.
            bytes = cipher.doFinal(PasswordUtil.hexStringToBytes(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes == null ? null : new String(bytes);
    }

    /**
     * 解密
     *
     * @param data 待解密的密文
     * @param param 加密键
     * @return string
     */
    public static String decrypt(String data, String param) {
        Key key = getPBEKey(param);
        PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(PasswordUtil.getStaticSalt(),ITERATIONCOUNT);
        byte[] bytes = null;

        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, pbeParameterSpec);
            bytes = cipher.doFinal(PasswordUtil.hexStringToBytes(data));
        } catch (Exception e) {
            // Unlike the other methods, a failure here is swallowed silently. A wrong param or
            // malformed input simply yields null.
            bytes=null;
        }

        return bytes == null ? null : new String(bytes);
    }
    /**
     * 将字节数组转换成16进制字符串
     *
     * @return 如果字节数组不为null或0长度，返回字节数组对应的字符串；
     * 否则，返回null
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");

        // Null or empty input gives null rather than "", and callers such as encrypt pass that
        // null on.
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF makes the byte unsigned. Without it, byte -1 would give "ffffffff"
            // instead of "ff".
            int temp = src[i] & 0xFF;
            String hv = Integer.toHexString(temp);
            // MAX_PARAM / 2 is 2. A one-digit value is left-padded with 0, so byte 10 gives "a",
            // which becomes "0a", and every byte maps to exactly two lowercase hex digits.
            if (hv.length() < MAX_PARAM / 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }

        return stringBuilder.toString();
    }

    /**
     * 将16进制字符串转换成它的字节数组形式
     *
     * @return 如果16进制字符串不为null或0长度，返回16进制字符串对应的字节数组；
     * 否则，返回null
     */
    public static byte[] hexStringToBytes(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }

        // Uppercasing lets both the lowercase output of bytesToHexString and uppercase input match
        // the "0123456789ABCDEF" lookup in charToByte.
        hexStr = hexStr.toUpperCase();
        // Integer division, so with an odd length the last character is ignored.
        int length = hexStr.length() / 2;
        char[] hexChar = hexStr.toCharArray();
        byte[] result = new byte[length];

        for (int i = 0; i < length; i++) {
            int home = i * 2;
            // The first char of each pair is the high nibble. For example, "0A" gives (0 << 4) |
            // 10 = 10.
            result[i] = (byte) (charToByte(hexChar[home]) << 4 | charToByte(hexChar[home + 1]));
        }

        return result;
    }

    /**
     * 将16进制字符转换成对应的字节
     *
     * @return 16进制字符对应的字节
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


}
