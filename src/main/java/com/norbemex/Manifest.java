/*
 * Exposes a push permission name string as a constant under Manifest.permission.
 */
package com.norbemex;

public final class Manifest {
    public static final class permission {
        public static final String norbemex = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.norbemex";
    }
}
