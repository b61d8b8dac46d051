// Stand-in for the Baidu navigation SDK's string helper: tells null or empty text.
package com.baidu.navisdk.util.common;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
