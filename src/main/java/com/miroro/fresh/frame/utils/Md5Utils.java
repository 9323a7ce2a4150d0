/*
 * Hashes strings to lowercase MD5 hex, derives a login password hash from an account and password,
 * and decrypts or encrypts with DES. generalPassword joins the lowercased account, USER_KEY and
 * the MD5 of the password, then hashes the result again. The DES paths either use a key cut or
 * padded to eight characters, or delegate to DESEncryption with DES_USER_KEY.
 */
package com.miroro.fresh.frame.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import android.util.Base64;

public class Md5Utils {
	// 用户与系统登录密码用的密钥
	public static final String USER_KEY = "USER_KEY_PLACEHOLDER";

	public static final String DES_USER_KEY = "DES_KEY_PLACEHOLDER";
	private static final String DES = "DES";
	private static final int NUMBER_EIGHT = 8;

	public static String string2MD5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Each char is cast to a byte, keeping only its low 8 bits, so the result matches
		// md5(String), which hashes UTF-8, only for ASCII text.
		char[] charArray = inStr.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = md5.digest(byteArray);

		StringBuilder hexValue = new StringBuilder();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = (md5Bytes[i]) & 0xff;
			// Pads single-digit bytes, so 0x0a gives 0a and the output is always 32 hex
			// characters.
			if (val < 16){
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	public static String md5(String username, String password) {
		return generalPassword(username, password);
	}

	/**
	 * 解密
	 * 
	 * @param str
	 * @param desKey
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
	public static String decryptionMd5(String str, String desKey) throws IOException, Exception {
		if (str == null)
			return null;
		// The Base64 text is decoded first and then decrypted with the eight-character key; the
		// plaintext bytes become a String in the platform charset.
		desKey = getEncryKey(desKey);
			byte[] bt = decrypt(Base64.decode(str, Base64.DEFAULT), desKey.getBytes());
			return new String(bt);
	}

	/**
	 * Description 根据键值进行解密
	 * 
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		// 生成一个可信任的随机数源
		SecureRandom sr =new SecureRandom();
		// 从原始密匙数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(key);

		// 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
		// DESKeySpec takes the first eight bytes of the key. Cipher.getInstance with a bare DES
		// and no mode or padding uses the provider's default transformation.
		SecretKey securekey = keyFactory.generateSecret(dks);

		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance(DES);

		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

		return cipher.doFinal(data);
	}

	private static String getEncryKey(String desKey) {
		// 判断key 的长度
		int desKeyLength = desKey.length();
		// The key length is forced to eight characters: abcdefghij becomes abcdefgh, and abc
		// becomes abc00000.
		if (desKeyLength > NUMBER_EIGHT) {
			desKey = desKey.substring(0, NUMBER_EIGHT);
		} else {
			int appendIndex = NUMBER_EIGHT - desKeyLength;
			for (int i = 0; i < appendIndex; i++) {
				desKey += "0";
			}
		}
		return desKey;
	}

	/**
	 * 生成登录密码，账号含@时只取@前的部分
	 * 
	 * @param account
	 * @param psw
	 * @return
	 */
	public static String generalPassword(String account, String psw) {
		String aPassword="";
		// Only the part before the first @ is used, lowercased, so Ab@cd and ab give the same hash
		// for one password.
		if(account.indexOf("@")!=-1){
			aPassword = string2MD5(account.substring(0,account.indexOf("@")).toLowerCase() + USER_KEY + string2MD5(psw));
		}else{
		    aPassword = string2MD5(account.toLowerCase() + USER_KEY + string2MD5(psw));
		}
		
		return aPassword;
	}
	
    public static String md5(String text) { 
        //加密后的字符串 
        	StringBuffer str=new StringBuffer(32);
        	MessageDigest md5;
			try {
				md5 = MessageDigest.getInstance("MD5");
				byte[] bs=md5.digest(text.getBytes("utf-8"));
	            for (int i = 0; i < bs.length; i++){
				    // Adding 0x100 guarantees three hex digits and substring(1, 3) keeps the last
				    // two, so 0x0a becomes 10a and then 0a.
				    str.append( Integer.toHexString(0x0100 + (bs[i] & 0x00FF)).substring(1, 3));
				 }
			} catch (Exception e) {
			return null;
			} 

        return str.toString(); 
    }
    
    public static String desEncoder(String pwd) {
		// 使用DES_USER_KEY进行DES加密
    	String pass="";
		 try {
			 pass=DESEncryption.encrypt(pwd,DES_USER_KEY);
		} catch (Exception e) {
			// Any failure yields an empty string rather than an exception; desDecrypt below does
			// the same.
			return "";
		}
		return pass;
	}
    
    public static String desDecrypt(String pwd) {
		// 使用DES_USER_KEY进行DES解密
    	String pass="";
		 try {
			 pass=DESEncryption.decrypt(pwd,DES_USER_KEY);
		} catch (Exception e) {
			return "";
		}
		return pass;
	}
}
