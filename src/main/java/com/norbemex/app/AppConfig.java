/*
 * Compile-time switches for debug behaviour and log printing, both turned off.
 */
package com.norbemex.app;

public class AppConfig {

    public static final boolean DEBUG = false;

    public static final boolean PRINT_LOG = false;// 是否需要打印log

}
