// Stand-in for the Baidu map SDK's navigation launcher (a host app): no Baidu Map app that can
// navigate is installed.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
