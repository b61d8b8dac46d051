/*
 * Callback contract that hands received data to implementers, tagged with its DataType.
 */
package com.norbemex.app.dispatcher;

/**
 * 业务层定义接口：如何实现由子类定义
 *
 */
public interface OnReceviceListener {
    void onRecevice(DataType dateType, Object object);
}
