/*
 * Encrypts a string with AES under a string key and returns Base64 text; any failure, such as a
 * bad key length, comes back as IllegalArgumentException.
 */
package com.mirovex.mreportapi;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringUtil {

	/**
	 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes (16 bytes: AES-128); the result is Base64.
	 */
	public static String AESEncrypt(String plain, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return new String(Base64.encodeBase64(cipher.doFinal(plain.getBytes("UTF-8"))), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
