package com.norbemex.app.api;

/**
 * HTTP状态码。包括HTTP返回状态码及异常状态码
 * <p/>
 */
public class HttpCode {

    /**
     * HTTP 返回成功状态码
     */
    public static final int REQUEST_SUCCESS = 1000;

    /**
     * 未定义异常
     */
    public static final int EXCEPTION_HTTP = -1000;
    /**
     * 连接超时(SocketTimeoutException)
     */
    public static final int EXCEPTION_SOCKET = -1002;
    /**
     * 连接超时
     */
    public static final int EXCEPTION_TIMEOUT = -1001;

    /**
     * JSON解析错误
     */
    public static final int EXCEPTION_JSON = -1004;
    /**
     * Gson解析错误
     */
    public static final int EXCEPTION_GSON = -1003;
    /**
     * 对象使用错误
     */
    public static final int EXCEPTION_UNKONW = -1005;
    /**
     * DNS解析超时
     */
    public static final int EXCEPTION_UNKNOWHOST = -1006;

    /**
     * HTTP Not Found:url地址错误
     */
    public static final int EXCEPTION_NOT_FOUND = -1007;

    /**
     * Http响应异常
     */
    public static final int EXCEPTION_RESPONSE_ERROR = -1008;

    /**
     * 网络不可用
     */
    public static final int EXCEPTION_NET_DISCONNECT = -1009;

    /**
     * 重新登陆
     */
    public static final int ERROR_RELOGIN = 1005;
}
