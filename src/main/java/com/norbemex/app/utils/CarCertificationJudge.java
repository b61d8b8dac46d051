package com.norbemex.app.utils;

/**
 * Certification status of a car: -1 rejected, 0 under review, 1 certified, 2 not certified (no
 * licence photo sent yet).
 */
public class CarCertificationJudge {

    private static final int NOT_PASS = -1;
    private static final int AUTHING = 0;
    private static final int AUTH = 1;
    private static final int NOT_AUTH = 2;

    /**
     * The status to show; a value the app does not know counts as not certified.
     */
    public static int getStatus(int status) {
        // A known status passes through unchanged; any other value, such as 3, becomes 2.
        switch (status) {
            case NOT_PASS:
            case AUTHING:
            case AUTH:
                return status;
            default:
                return NOT_AUTH;
        }
    }

    /**
     * Only 1 counts as certified. Both a raw value and a getStatus result work here.
     */
    public static boolean isAuth(int status) {
        return status == AUTH;
    }
}
