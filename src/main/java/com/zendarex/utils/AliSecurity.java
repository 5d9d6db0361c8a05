/*
 * Wraps the JAQ security library (SecurityInit, SecurityCipher, SecuritySignature,
 * SecurityStorage) behind one lazily created instance. getInstance creates that instance and runs
 * initialize when it finds none. Callers then sign, encrypt or decrypt with a fixed in-code key,
 * or put, get and remove strings in the library's storage. Each operation builds a fresh library
 * object from the given Context, catches every exception, logs JAQ error codes and returns null, 0
 * or false instead of throwing, so a caller cannot tell a failure from a real empty or zero
 * result. Primitive values are encrypted as their String.valueOf text, which the decryptTo methods
 * parse back.
 */
package com.zendarex.utils;

import android.content.Context;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityCipher;
import com.alibaba.wireless.security.jaq.SecurityInit;
import com.alibaba.wireless.security.jaq.SecuritySignature;
import com.alibaba.wireless.security.jaq.SecurityStorage;

public class AliSecurity {
	public static final String TAG = "AliSecurity";

	private AliSecurity() {
	}
	/**
	 * Declared volatile so that the double-checked null test in getInstance sees a fully built
	 * instance when another thread created it.
	 */
	private static volatile AliSecurity security = null;

	/**
	 * Creates the instance under the class lock after a second null check. initialize runs only in
	 * a call that saw no instance, so later calls skip library setup.
	 */
	public static AliSecurity getInstance(Context context) {
		if (security == null) {
			synchronized (AliSecurity.class) {
				if (security == null) {
					security = new AliSecurity();
				}
			}
			initialize(context);
		}
		return security;
	}

	// 初始化AliSecurity
	public static int initialize(Context context) {
		// The value 1 is returned unchanged when SecurityInit.Initialize throws. Otherwise the
		// library's own return code is passed back.
		int ret = 1;

		try {
			ret = SecurityInit.Initialize(context.getApplicationContext());
			MLog.i("初始化ret=" + ret);
		} catch (final JAQException e) {
			MLog.e("初始化错误:errorCode=" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	// 签名
	public String signature(Context context, String source) {
		// Signs source with the key. A null source skips signing and returns null, and so does any
		// exception, whose JAQ error code is logged.
		String secretKey = "<SECRET_KEY>";
		SecuritySignature mSignature = new SecuritySignature(context);
		String signature = null;
		try {
			if (source != null) {
				signature = mSignature.sign(source, secretKey);
			}
		} catch (final JAQException e) {
			MLog.e("签名ErrorCode :" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signature;
	}

	// 对称加密
	public String encrypt(Context context, String content) {
		// Returns the ciphertext string, or null when content is null or encryption throws.
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String encryptContent = null;
		try {
			if (content != null) {
				encryptContent = securityCipher.encryptString(content, secretKey);
				MLog.i(content + "加密后:" + encryptContent);
			}
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptContent;
	}

	// 对称加密
	public String encrypt(Context context, float content) {
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String encryptContent = null;
		// The float travels as its decimal text, so 1.5f becomes "1.5", which decryptToFloat
		// parses back with Float.valueOf.
		String temp = String.valueOf(content);
		try {
			if (temp != null) {
				encryptContent = securityCipher.encryptString(temp, secretKey);
				MLog.i(content + "加密后:" + encryptContent);
			}
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptContent;
	}

	// 对称加密
	public String encrypt(Context context, int content) {
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String encryptContent = null;
		// Encrypted as text, so 42 becomes "42", the form decryptToInt expects.
		String temp = String.valueOf(content);
		try {
			if (temp != null) {
				encryptContent = securityCipher.encryptString(temp, secretKey);
				MLog.i(content + "加密后:" + encryptContent);
			}
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptContent;
	}

	// 对称加密
	public String encrypt(Context context, long content) {
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String encryptContent = null;
		// Encrypted as text, so 1234567890123L becomes "1234567890123", which decryptToLong reads
		// back.
		String temp = String.valueOf(content);
		try {
			if (temp != null) {
				encryptContent = securityCipher.encryptString(temp, secretKey);
				MLog.i(content + "加密后:" + encryptContent);
			}
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptContent;
	}

	// 对称加密
	public String encrypt(Context context, boolean content) {
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String encryptContent = null;
		// Encrypted as "true" or "false", which decryptToBoolean turns back into a boolean.
		String temp = String.valueOf(content);
		try {
			if (temp != null) {
				encryptContent = securityCipher.encryptString(temp, secretKey);
				MLog.i(content + "加密后:" + encryptContent);
			}
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptContent;
	}

	// 对称加密
	public byte[] encrypt(Context context, byte[] content) {
		// Binary counterpart of the string encrypt. It returns the encrypted bytes, or null on
		// null input or any exception.
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		byte[] encryptContent = null;
		try {
			if (content != null) {
				encryptContent = securityCipher.encryptBinary(content, secretKey);
			}
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptContent;
	}

	// 对称解密
	public String decrypt(Context context, String content) {
		// Returns the plaintext string, or null when content is null or decryption throws.
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String decryptContent = null;
		try {

			if (content != null) {
				decryptContent = securityCipher.decryptString(content, secretKey);
				MLog.i(content + "解密后:" + decryptContent);
			}
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptContent;
	}

	// 对称解密
	public int decryptToInt(Context context, String content) {
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String decryptContent = null;
		// Returns 0 for null content, an empty plaintext, a decryption error, or text that
		// Integer.valueOf rejects, because the NumberFormatException lands in the generic catch.
		// So 0 doubles as the failure value: "42" yields 42, while "abc" yields 0.
		int value = 0;
		try {
			if (content != null) {
				decryptContent = securityCipher.decryptString(content, secretKey);
			}

			if (decryptContent != null && !decryptContent.equals("")) {
				value = Integer.valueOf(decryptContent);
			}

		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// 对称解密
	public float decryptToFloat(Context context, String content) {
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String decryptContent = null;
		// Uses the same fallback as decryptToInt: 0 for null, empty, undecryptable or unparsable
		// input. For example, "1.5" yields 1.5f.
		float value = 0;
		try {
			if (content != null) {
				decryptContent = securityCipher.decryptString(content, secretKey);
			}
			if (decryptContent != null && !decryptContent.equals("")) {
				value = Float.valueOf(decryptContent);
			}
			MLog.i(content + "解密后:" + decryptContent);
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// 对称解密
	public long decryptToLong(Context context, String content) {
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String decryptContent = null;
		// Falls back to 0 like the other numeric decoders. Long.valueOf reads the text written by
		// encrypt(Context, long).
		long value = 0;
		try {
			if (content != null) {
				decryptContent = securityCipher.decryptString(content, secretKey);
			}
			if (decryptContent != null && !decryptContent.equals("")) {
				value = Long.valueOf(decryptContent);
			}

			MLog.i(content + "解密后:" + decryptContent);
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	// 对称解密
	public boolean decryptToBoolean(Context context, String content) {
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		String decryptContent = null;
		// Boolean.valueOf gives true only for "true" in any letter case, so any other plaintext
		// yields false, just as a failure does.
		boolean value = false;
		try {
			if (content != null) {
				decryptContent = securityCipher.decryptString(content, secretKey);
			}
			if (decryptContent != null && !decryptContent.equals("")) {
				value = Boolean.valueOf(decryptContent);
			}

			MLog.i(content + "解密后:" + decryptContent);
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// 对称解密
	public byte[] decrypt(Context context, byte[] content) {
		// Returns the decrypted bytes, or null on null input or any exception.
		String secretKey = "<SECRET_KEY>";
		SecurityCipher securityCipher = new SecurityCipher(context);
		byte[] decryptContent = null;
		try {

			if (content != null) {
				decryptContent = securityCipher.decryptBinary(content, secretKey);
			}
		} catch (final JAQException e) {
			e.printStackTrace();
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptContent;
	}

	// 本地存储
	public void putString(Context context, String key, String content) {

		// Each storage call builds a SecurityStorage on the application context. JAQ errors are
		// logged and swallowed, so callers get no signal that a write failed.
		SecurityStorage securityStorage = new SecurityStorage(context.getApplicationContext());
		try {
			securityStorage.putString(key, content);
			MLog.i("存储成功");
		} catch (final JAQException e) {
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 本地读取
	public String getString(Context context, String key) {
		// Returns the stored value, or null when the read throws.
		SecurityStorage securityStorage = new SecurityStorage(context.getApplicationContext());
		String result = null;
		try {
			result = securityStorage.getString(key);
			MLog.i("获取成功" + result);
		} catch (final JAQException e) {
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 本地删除存储域中对应的key-value对
	public void removeString(Context context, String key) {
		// A JAQ failure is only logged, so the key may still be present after this method returns.
		SecurityStorage securityStorage = new SecurityStorage(context.getApplicationContext());
		try {
			securityStorage.removeString(key);
			MLog.i("删除成功");
		} catch (final JAQException e) {
			MLog.e("错误代码" + e.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
