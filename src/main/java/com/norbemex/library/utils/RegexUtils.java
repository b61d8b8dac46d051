package com.norbemex.library.utils;

import java.util.regex.Pattern;

/**
 * Checks of typed or received number texts.
 */
public class RegexUtils {

    /**
     * matches() needs the whole text to fit, and \d is [0-9] only.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    /**
     * "12.", ".5" and "-3" do not match.
     */
    private static final Pattern INT_OR_FLOAT = Pattern.compile("\\d+(\\.\\d+)?");

    /** Digits only, e.g. "120"; null, "", "-1" and "1.5" are not. */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /** Digits with an optional decimal part, e.g. "12" or "12.5". */
    public static boolean isIntOrFloat(String text) {
        return text != null && INT_OR_FLOAT.matcher(text).matches();
    }
}
