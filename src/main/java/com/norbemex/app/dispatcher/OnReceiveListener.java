/*
 * Callback that Dispatcher calls on the main thread for each post.
 */
package com.norbemex.app.dispatcher;

public interface OnReceiveListener {

    void onReceive(DataType type, Object data);

}
