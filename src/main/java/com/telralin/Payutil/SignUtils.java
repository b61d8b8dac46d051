/*
 * Has a single static method with no fields; each call builds its own key, KeyFactory and
 * Signature, so nothing is shared between calls.
 */
package com.telralin.Payutil;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs order text for Alipay: SHA1withRSA with a PKCS#8 private key given in base64, result in
 * base64.
 */
public class SignUtils {

	public static String sign(String content, String privateKey) {
		try {
			// The key text is decoded with Base64.DEFAULT, which also accepts line breaks inside
			// it.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// The text is signed as its UTF-8 bytes, so the receiver must check it over the same
			// bytes.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
			// A bad key or failed signing becomes an unchecked IllegalArgumentException, keeping
			// the cause.
			throw new IllegalArgumentException("sign failed: " + e.getMessage(), e);
		}
	}
}
