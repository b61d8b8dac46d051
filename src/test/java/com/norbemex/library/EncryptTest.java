/*
 * Checks MD5.getHashString against a known digest, and that DES.encrypt output differs from its
 * input while DES.decrypt returns that input unchanged.
 */
package com.norbemex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.norbemex.library.encrypt.DES;
import com.norbemex.library.encrypt.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApplication.class)
public class EncryptTest {

    @Test
    public void md5OfAKnownText() {
        // The expected value is the well-known MD5 of abc as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getHashString("abc"));
    }

    @Test
    public void desGivesTextThatDecryptsToTheOriginal() {
        // The non-ASCII characters check that multi-byte text survives the round trip.
        String plain = "{\"city\":\"北京\"}";
        String sealed = DES.encrypt(plain);
        assertNotEquals(plain, sealed);
        assertEquals(plain, DES.decrypt(sealed));
    }
}
