package com.zendarex.manager.Alipay;

import android.util.Base64;

import com.zendarex.utils.MLog;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signatures of the city-service requests: SHA1withRSA over the UTF-8 text, with a private key
 * given as Base64 of its PKCS#8 form; the signature comes back as Base64. No key ships with the
 * app, so with its placeholder key no signature can be made: sign then gives "", a request that
 * the gateway refuses.
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";

	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			MLog.e("SignUtils: no signature made: " + e);
			return "";
		}
	}
}
