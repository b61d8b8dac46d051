/*
 * Builds popup lists that act like a spinner: each factory inflates spinner_listview into a
 * PopupWindow, shows it under an anchor view, fills its ListView, and on a row tap reports the row
 * index through OnSpinnerItemClickListener, then dismisses. The array-resource overloads only load
 * the strings and delegate to the String[] versions. The city variant also swaps the icon on the
 * anchor's top_right_tv through setTvCityArrow: the arrow icon while open, and the down icon after
 * an item click, a backdrop touch or any dismissal. Every factory calls showAsDropDown before
 * returning, so callers get back a popup that is already on screen.
 */
package com.telralin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Adapter.home.ChangeCityAdapter;

public class SpinnerUtil {

	//实现回调接口
	public interface OnSpinnerItemClickListener{
		/**
		 * position is the ListView row index handed straight from onItemClick, counted from 0; for
		 * the ArrayAdapter list it is also the index into itemsArray.
		 */
		public void onSpinnerItemClick(int position);
	}
	
	/**
	 * 创建类似于SPINNER的列表  带图片自定义
	 * @param context
	 * @param spinButton
	 * @param itemsArrayId
	 * @param listener
	 */
	public static PopupWindow createListSpinner(final Activity context, final View spinButton, 
												int itemsArrayId, final OnSpinnerItemClickListener listener){
		// getStringArray throws Resources.NotFoundException when the id is not a string-array
		// resource.
		String[] itemsArray=context.getResources().getStringArray(itemsArrayId);
		return createListSpinner(context, spinButton, itemsArray, listener);
	}
	
	
	/**
	 * 创建类似于SPINNER的列表  带图片自定义
	 * @param context
	 * @param spinButton
	 * @param itemsArray
	 * @param listener
	 */
	public static PopupWindow createListSpinner(final Activity context, final View spinButton, 
												final String[] itemsArray, final OnSpinnerItemClickListener listener){
		
		LinearLayout parentLayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.spinner_listview, null);
		
		int screenWidth = AppUtil.getScreenWidth(context);
		// The width is a third of the screen width (for example, 1080 px gives 360 px) and the
		// height is DensityUtil.dip2px of 170. The true flag makes the popup focusable, so it
		// receives key events such as back.
		final PopupWindow mPopupWindow = new PopupWindow(parentLayout, screenWidth/3, 
									  DensityUtil.dip2px(context, 170), true);
		// PopupWindow needs a background drawable to dismiss itself on outside touches on older
		// Android releases. A transparent one leaves the layout's own look unchanged.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The negative x offset moves the popup left of the anchor's left edge. The adapter is
		// attached after showing, and the list fills in once it is set.
		mPopupWindow.showAsDropDown(spinButton, DensityUtil.dip2px(context, -25), 0);

		ListView mListView=(ListView)parentLayout.findViewById(R.id.lv_spinner);		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_selectlist_item, 
																R.id.spinner_tv, itemsArray);
		mListView.setAdapter(adapter);
		// The listener runs before dismiss, so it still sees the popup open. With a null listener
		// the tap only closes the popup.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener!=null){
					listener.onSpinnerItemClick(position);
				}
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setFocusable(true);
		return mPopupWindow;
	}
	
	/**
	 * Resolves the string array and delegates, so both overloads build the same popup.
	 */
	public static PopupWindow createCityListSpinner(final Activity context, final String cityName, final View spinButton,
			int itemsArrayId, final OnSpinnerItemClickListener listener) {
		String[] itemsArray = context.getResources().getStringArray(itemsArrayId);
		return createCityListSpinner(context, cityName, spinButton, itemsArray, listener);
	}
	

/**
 * Looks up top_right_tv inside the given view, normally the spin button. true shows the arrow icon
 * and false the down icon. A null Boolean throws NullPointerException when it is unboxed.
 */
protected static void setTvCityArrow(Context context, View view,Boolean cityArrow){
	TextView mTvCity=(TextView)view.findViewById(R.id.top_right_tv);
	Drawable drawable = null;
	if(cityArrow)
	{
		drawable = context.getResources().getDrawable(R.drawable.icon_indicate_city_arrow);
		// setCompoundDrawables draws with the drawable's current bounds, so without setBounds the
		// icon would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// If the view has no top_right_tv, the drawable is loaded but nothing on screen changes.
		if (mTvCity != null) {
			mTvCity.setCompoundDrawables(null, null, drawable, null);
		}
	}
	else
	{
		drawable = context.getResources().getDrawable(R.drawable.icon_indicate_city_down);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if (mTvCity != null) {
    		mTvCity.setCompoundDrawables(null, null, drawable, null);
    	}
	}
}	


	/**
	 * 创建类似于SPINNER的列表  带图片自定义
	 * @param context
	 * @param cityName
	 * @param spinButton
	 * @param itemsArray
	 * @param listener
	 */
	public static PopupWindow createCityListSpinner(final Activity context, final String cityName, final View spinButton, 
												final String[] itemsArray, final OnSpinnerItemClickListener listener){
		
		LinearLayout parentLayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.spinner_listview, null);
		
		int screenWidth = AppUtil.getScreenWidth(context);
		int screenHeight = AppUtil.getScreenHeight(context);
		// The popup covers the full screen size, so the transparent part of parentLayout spreads
		// over the screen and catches the backdrop touches handled below.
		final PopupWindow mPopupWindow = new PopupWindow(parentLayout, screenWidth, screenHeight,true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setAnimationStyle(R.style.popwinAnimation);
		// Drops the popup 6 dp below the anchor's bottom edge.
		mPopupWindow.showAsDropDown(spinButton, 0, DensityUtil.dip2px(context, 6));

		ListView mListView=(ListView)parentLayout.findViewById(R.id.lv_spinner);		
		ChangeCityAdapter adapter = new ChangeCityAdapter(context, itemsArray,cityName, R.layout.spinner_citylist_item);
		mListView.setAdapter(adapter);
		//点击ListView之外的地方 和重新拜访页面的时候 消失
		
		mPopupWindow.setFocusable(true);
		// Shows the open-state arrow only after the popup is on screen. Every close path below
		// resets it.
		setTvCityArrow(context,spinButton, true);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener!=null){
					listener.onSpinnerItemClick(position);
				}
				setTvCityArrow(context,spinButton, false);
				mPopupWindow.dismiss();
				
			}
		});
		
		// Rows consume their own touches. Any touch on the empty part of the layout dismisses the
		// popup, and returning true consumes that touch.
		parentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setTvCityArrow(context,spinButton, false);
				mPopupWindow.dismiss();
				return true;
			}
		});
		
		
		
		// The dismiss listener also covers back-key and programmatic dismiss() calls. On the click
		// and backdrop paths the down icon is set twice, which leaves the same result.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setTvCityArrow(context,spinButton, false);
			}
		});
		
		
		return mPopupWindow;
	}



	
	/**
	 * 创建全屏 没有箭头
	 * @param context
	 * @param choiceName
	 * @param anchor
	 * @param itemsArray
	 * @param listener
	 * @return
	 */
	public static PopupWindow createListSpinner(final Activity context, final String choiceName,final View anchor ,final String[] itemsArray, final OnSpinnerItemClickListener listener){
		// This is the same full-screen list as the city variant, but it leaves the anchor's icon
		// alone and closes on outside touches through a touch interceptor instead of a listener on
		// the layout.
		LinearLayout contentView=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.spinner_listview, null);
		int width = AppUtil.getScreenWidth(context);
		int height = AppUtil.getScreenHeight(context);
		final PopupWindow mPopupWindow = new PopupWindow(contentView, width, height,true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setAnimationStyle(R.style.popwinAnimation);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		// setOutsideTouchable makes the window receive ACTION_OUTSIDE for touches beyond its
		// bounds, and the interceptor below depends on that.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				// Returning false passes every other event on to the content, so list taps still
				// work.
				return false;
			}
		});
		
		
		mPopupWindow.showAsDropDown(anchor,0, 0);
		ListView mListView=(ListView)contentView.findViewById(R.id.lv_spinner);		
		ChangeCityAdapter adapter = new ChangeCityAdapter(context, itemsArray,choiceName, R.layout.spinner_citylist_item);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener!=null){
					listener.onSpinnerItemClick(position);
				}
				mPopupWindow.dismiss();
			}
		});
		
		return mPopupWindow;
		
		
	}
	
}
