package com.norbemex.library.bean;

import java.io.Serializable;

/**
 * Root of the response beans: the "auth" flag that the server sends with certified data (1 when
 * certified).
 */
public class BaseBeanEx implements Serializable {

    private static final long serialVersionUID = 1L;

    private int auth;

    public boolean isAuth() {
        // Any value other than 1, including the default 0, reads as not certified.
        return auth == 1;
    }
}
