package com.norbemex.pulltorefresh.webview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 加载布局
 *
 */
public interface ILoadingLayout {
	
	/**
	 * 下拉刷新
	 * @param pullLabel
	 */
	public void setPullLabel(CharSequence pullLabel);
	/**
	 * 释放刷新
	 * @param releaseLabel
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	/**
	 * 正在刷新
	 * @param refreshingLabel
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	/**
	 * 加载样式
	 * @param d
	 */
	public void setLoadingDrawable(Drawable d);
	
	/**
	 * 最后更新时间
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	/**
	 * 设置字体
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);
}
