/*
 * Stand-in for the JAQ security SDK: signs a text with the caller's key string, as the
 * HMAC-SHA256 of its UTF-8 bytes in lower-case hex.
 */
package com.alibaba.wireless.security.jaq;

import android.content.Context;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecuritySignature {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String ALGORITHM = "HmacSHA256";

	public SecuritySignature(Context context) {
	}

	public String sign(String source, String key) throws JAQException {
		if (source == null || key == null || key.isEmpty()) {
			throw new JAQException(JAQException.ERROR_INVALID_PARAMETER, "no text or key", null);
		}
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			mac.init(new SecretKeySpec(key.getBytes(UTF_8), ALGORITHM));
			byte[] digest = mac.doFinal(source.getBytes(UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new JAQException(JAQException.ERROR_CRYPTO, "signing failed", e);
		}
	}
}
