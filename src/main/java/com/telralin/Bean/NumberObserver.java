/*
 * Process-wide registry of listeners that are told about changes of a ShoppingCarDataType kind,
 * with delivery moved onto the Android main thread. post walks the registered listeners under the
 * list's lock and sends one Message per listener to a Handler bound to the main Looper, which
 * later calls onRecevice with the type and optional data. Each listener is kept once, in
 * registration order. release drops the shared instance, and the next getDefault call creates a
 * fresh one.
 */
package com.telralin.Bean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public class NumberObserver {
	private List<OnReceviceListener> mObservers = new LinkedList<OnReceviceListener>();
	private MainHandler mMainHandler = new MainHandler();
	
	private static NumberObserver mDispatcher;
	private NumberObserver(){
		
	}
	public static NumberObserver getDefault(){
		// The second null check inside the lock stops two threads that both saw null from each
		// creating an instance.
		if(mDispatcher==null){
			synchronized (NumberObserver.class) {
				if(mDispatcher==null){
					mDispatcher = new NumberObserver();
				}
			}
		}
		return mDispatcher;
	}
	
	public static void release(){
		if(mDispatcher==null){
			return;
		}
		synchronized (NumberObserver.class) {
			mDispatcher.mObservers.clear();
			// getCount checks for the null list that this leaves on an instance obtained before
			// release.
			mDispatcher.mObservers = null;
			mDispatcher = null;
		}
	}
	public void register(OnReceviceListener listener){
		if (listener == null)
			return;
		synchronized (mObservers) {
			if (!mObservers.contains(listener))
				mObservers.add(listener);
		}
	}
	/**
	 * 去掉一些监听器
	 * 
	 * @param listener
	 */
	public void remove(OnReceviceListener listener){
		if (listener == null)
			return;
		synchronized (mObservers) {
			mObservers.remove(listener);
		}
	}
	/**
	 * 去掉所有的监听器
	 */
	public void removeAll() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}
	public void post(ShoppingCarDataType type) {
		post(type, null);
	}
	
	public void post(ShoppingCarDataType type,Object data){
		// This loop runs under the same lock as register and remove.
		synchronized (mObservers) {
			for (OnReceviceListener listener : mObservers) {
				// Delivery is asynchronous: each listener runs later on the main thread, after
				// post has returned.
				Message msg = new Message();
				msg.obj = new Data(listener, type,data);
				mMainHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * 获取监听器的个数
	 * 
	 * @return
	 */
	public int getCount() {
		if (mObservers == null)
			return 0;
		return mObservers.size();
	}
	
	private class MainHandler extends Handler{
		MainHandler(){
			super(Looper.getMainLooper());
		}
		@Override
		public void handleMessage(Message msg) {
			Data data = (Data) msg.obj;
			data.mListener.onRecevice(data.mType,data.mData);
		}
	}
	private class Data{
		private OnReceviceListener mListener;
		private ShoppingCarDataType mType;
		private Object mData;
		Data(OnReceviceListener listener,ShoppingCarDataType type,Object data){
			this.mListener = listener;
			this.mType = type;
			this.mData = data;
		}
	}
}
