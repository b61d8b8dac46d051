package com.norbemex.app.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the typed lower-case letters in upper case (the text itself is left as typed).
 */
public class InputLowerToUpper extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * The two arrays pair up by index. Only a to z change on screen, and getText() still returns
     * what was typed.
     */
    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
