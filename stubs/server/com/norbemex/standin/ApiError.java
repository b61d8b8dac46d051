// Part of the stand-in for the app's API server (which can't be had): ApiError.
package com.norbemex.standin;

/**
 * A failed call: answered as {"errCode":code,"errMessage":message}. 1005 asks the app to log in.
 */
public class ApiError extends RuntimeException {

    public static final int BAD_PARAM = 1001;
    public static final int WRONG_CODE = 1002;
    public static final int UNKNOWN_CALL = 1004;
    public static final int NEED_LOGIN = 1005;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
