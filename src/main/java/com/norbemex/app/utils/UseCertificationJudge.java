package com.norbemex.app.utils;

/**
 * Whether the user is a VIP, i.e. has a certified car (certification 1).
 */
public class UseCertificationJudge {

    public static boolean isVip(int certification) {
        // Any other value, including 0, counts as not certified.
        return certification == 1;
    }
}
