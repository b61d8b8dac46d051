/*
 * Overlays a ScrollView (second child) on a ViewGroup (first child). Touches that fall above the
 * first child's bottom edge, shifted up by the scroll offset, are taken away from the ScrollView.
 * onTouchEvent forwards them to the first child and ends each such gesture with a click on this
 * layout. onMeasure caches both children, and two flags carry state from DOWN to UP.
 */
package com.norbemex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 说明: 根据需要拦截触摸事件，如果是点击非滚动区域，则触发performClick
 * 
 */
public class InterceptTouchFrameLayout extends FrameLayout {
	private ViewGroup mTargetChild;
	private ScrollView mScrollView;
	private boolean mDownTouch = false;
	private boolean mHandleFlag = false;

	public InterceptTouchFrameLayout(Context context) {
		super(context);
	}

	public InterceptTouchFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptTouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//取得第一个子布局对象和第二个子布局中的ScrollView
		int childCount = getChildCount();
		// The children are looked up again on every measure; a child of the wrong type leaves the
		// previous field unchanged.
		if (childCount > 0) {
			View view = getChildAt(0);
			if (view instanceof ViewGroup)
				mTargetChild = (ViewGroup) view;
		}
		if (childCount > 1) {
			View view = getChildAt(1);
			if (view instanceof ScrollView)
				mScrollView = (ScrollView) view;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 根据点击的位置判断是不是在ScrollView的范围以内
		// 1、如果是，则继续执行ScrollView的OnTouchEvent
		// 2、如果不是，则由InterceptTouchFrameLayout进行处理，交由performClick处理
		if (mTargetChild != null && mScrollView != null) {
			// Example: with a first child 300px tall and the ScrollView scrolled by 100px, touches
			// at y ≤ 200 are intercepted and touches below go on to the ScrollView.
			if (ev.getY() <= mTargetChild.getHeight() - mScrollView.getScrollY()) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// 拦截到的事件转给第一个子布局处理
		if (mTargetChild != null && (mHandleFlag || (mScrollView != null && ev.getY() <= mTargetChild.getHeight() - mScrollView.getScrollY()))) {
			mTargetChild.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandleFlag = true;
			mDownTouch = true;
			// Returning true on DOWN makes the rest of the gesture arrive here.
			return true;

		case MotionEvent.ACTION_UP:
		// UP or CANCEL ends the gesture and, when a DOWN was recorded, fires performClick exactly
		// once.
		case MotionEvent.ACTION_CANCEL:
			mHandleFlag = false;
			if (mDownTouch) {
				mDownTouch = false;
				performClick();
				return true;
			} 
			break;
		}

		return false;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		// Reports the click as handled whatever the superclass returned.
		return true;
	}
}
