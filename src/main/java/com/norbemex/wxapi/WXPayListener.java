/*
 * Payment callback base whose hooks are all empty; subclasses override only what they need.
 */
package com.norbemex.wxapi;

public class WXPayListener {
    public void onFinish(){

    }

    public void onSuccess() {

    }

    public void onCancel() {

    }

    public void onFailure() {
    }

}
