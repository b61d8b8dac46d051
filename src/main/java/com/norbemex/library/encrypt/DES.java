package com.norbemex.library.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding) with the app's fixed key, for the local caches: encrypt gives the
 * cipher text as Base64 so it can be stored as text, decrypt takes that text back to the original.
 */
public final class DES {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    /**
     * These 8 bytes are the DES key length and the CBC IV length, since the same array serves as
     * both.
     */
    private static final byte[] KEY = {'n', 'o', 'r', 'b', 'e', 'm', 'e', 'x'};

    private DES() {
    }

    public static String encrypt(String plain) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
            // NO_WRAP keeps the text on one line. decrypt must decode with the same flag.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws IllegalArgumentException when the text is no cipher text of this key. */
    public static String decrypt(String encrypted) {
        try {
            // Base64.decode throws IllegalArgumentException itself on text that is not Base64.
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        } catch (GeneralSecurityException e) {
            // A wrong key or bad padding ends up here, so such a text is reported as a bad
            // argument.
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        // A new Cipher is made per call because a Cipher keeps state between init and doFinal and
        // cannot be shared across threads.
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(KEY)), new IvParameterSpec(KEY));
        return cipher;
    }
}
