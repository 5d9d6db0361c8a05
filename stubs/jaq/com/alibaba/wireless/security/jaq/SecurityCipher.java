/*
 * Stand-in for the JAQ security SDK: symmetric encryption with the caller's key string. AES in
 * CBC mode with PKCS5 padding, the AES key being the SHA-256 of the key string's UTF-8 bytes
 * and a random IV put before the cipher text. Strings come out as Base64 text.
 */
package com.alibaba.wireless.security.jaq;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCipher {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public SecurityCipher(Context context) {
	}

	public String encryptString(String content, String key) throws JAQException {
		if (content == null) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "no content", null);
		}
		return Base64.encodeToString(encryptBinary(content.getBytes(UTF_8), key), Base64.NO_WRAP);
	}

	public String decryptString(String content, String key) throws JAQException {
		if (content == null) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "no content", null);
		}
		byte[] data;
		try {
			data = Base64.decode(content, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "not Base64 text", e);
		}
		return new String(decryptBinary(data, key), UTF_8);
	}

	public byte[] encryptBinary(byte[] content, String key) throws JAQException {
		if (content == null) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "no content", null);
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(content);
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return result;
		} catch (JAQException e) {
			throw e;
		} catch (Exception e) {
			throw new JAQException(JAQException.ERROR_CRYPTO, "encryption failed", e);
		}
	}

	public byte[] decryptBinary(byte[] content, String key) throws JAQException {
		if (content == null || content.length <= IV_LENGTH) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "no cipher text", null);
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key),
					new IvParameterSpec(Arrays.copyOf(content, IV_LENGTH)));
			return cipher.doFinal(content, IV_LENGTH, content.length - IV_LENGTH);
		} catch (JAQException e) {
			throw e;
		} catch (Exception e) {
			throw new JAQException(JAQException.ERROR_CRYPTO, "decryption failed", e);
		}
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		if (key == null) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "no key", null);
		}
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
		return new SecretKeySpec(hash, "AES");
	}
}
