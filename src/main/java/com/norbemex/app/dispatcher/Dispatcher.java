/*
 * Delivers DataType events from any thread to registered listeners on the Android main thread. All
 * listeners are kept in one shared list. post wraps each listener, the type and the payload in a
 * Data object and sends one Message per listener to MainHandler, which later calls onReceive on
 * the main looper. Delivery is therefore asynchronous, and post returns before any listener runs.
 */
package com.norbemex.app.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public final class Dispatcher {

    private static Dispatcher mDispatcher;
    private List<OnReceiveListener> mObservers;
    private MainHandler mMainHandler;

    private Dispatcher() {
        mObservers = new LinkedList<>();
        mMainHandler = new MainHandler();
    }

    public static Dispatcher getDefault() {
        if (mDispatcher == null) {
            synchronized (Dispatcher.class) {
                if (mDispatcher == null) {
                    mDispatcher = new Dispatcher();
                }
            }
        }
        return mDispatcher;
    }

    /**
     * After release, the next getDefault call builds a fresh instance with an empty listener list.
     */
    public static void release() {
        if ((mDispatcher == null)) {
            return;
        }
        synchronized (Dispatcher.class) {
            mDispatcher.mObservers.clear();
            mDispatcher.mObservers = null;
            mDispatcher = null;
        }
    }

    public void register(OnReceiveListener observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            // contains compares with equals, so registering the same listener twice keeps one
            // entry, and that listener gets each post once.
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    public void remove(OnReceiveListener observer) {
        if (observer == null) {
            return;
        }
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void removeAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public void post(DataType type) {
        post(type, null);
    }

    /**
     * The loop holds the same lock as register and remove, so they wait until the messages are
     * queued. Messages are queued in list order, which is the order they were registered.
     */
    public void post(DataType type, Object data) {
        synchronized (mObservers) {
            for (OnReceiveListener observer : mObservers) {
                // Each listener gets its own Message because an Android Message can be queued only
                // once. Every Data shares the same data object, so listeners should not change it.
                Message message = new Message();
                message.obj = new Data(observer, type, data);
                mMainHandler.sendMessage(message);
            }
        }
    }

    public int getCount() {
        // An instance whose list was dropped by release reports 0 here.
        if (mObservers == null) {
            return 0;
        }
        return mObservers.size();
    }

    private static class Data {

        private OnReceiveListener mListener;
        private DataType mType;
        private Object mData;

        Data(OnReceiveListener listener, DataType type, Object data) {
            this.mListener = listener;
            this.mType = type;
            this.mData = data;
        }

    }

    private static class MainHandler extends Handler {

        MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            Data obj = (Data) message.obj;
            // A listener removed after post but before this line runs is still called, because
            // Data holds its own reference to it.
            obj.mListener.onReceive(obj.mType, obj.mData);
        }

    }

}
