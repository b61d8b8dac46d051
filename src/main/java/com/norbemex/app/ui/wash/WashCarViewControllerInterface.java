/*
 * Shared contract through which the QR parent controller drives its children: initView before
 * bindData, then updates for order status, login state and wash-record count.
 */
package com.norbemex.app.ui.wash;

import android.view.View;

import com.norbemex.app.bean.washcar.WashCarShopDetailBean;

/**
 * 控制器接口
 * 统一View和Data控制器接口
 */
public interface WashCarViewControllerInterface {
    public void initView(View view);

    public void bindData(WashCarShopDetailBean detail);

    public void onOrderStatusChanged(WashCarShopDetailBean detail);

    public void onLoginStateChanged();

    void onLoadWashRecord(int historyCount);

    //如果是基类二维码页,则replaceWithView()方法才有作用
    public void replaceWithView(int layoutResourceId);

}
