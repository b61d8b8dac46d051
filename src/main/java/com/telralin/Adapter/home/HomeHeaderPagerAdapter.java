/*
 * Supplies an endlessly scrolling image banner: the page count is Integer.MAX_VALUE and each
 * position maps onto the image list by modulo. AQuery loads each image while a loading bitmap is
 * shown. viewlist tracks the pages currently attached. ViewDetailInfo logs a banner click to umeng
 * and hands the url at that position to UrlParse.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.UI.PPApplication;
import com.telralin.common.UIHelper;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderPagerAdapter extends PagerAdapter {

	private List<String> data;
	private List<String> urls;
	private AQuery aq;
	private Bitmap bitmapid;
	private Context ctx;
	private PPApplication mFishApplication;
	private List<View> viewlist;

	public HomeHeaderPagerAdapter(Context ctx, PPApplication applicationCtx,
			List<String> data) {
		this.ctx = ctx;
		this.data = data;
		this.mFishApplication = applicationCtx;
		this.aq = new AQuery(ctx);
		this.bitmapid = UIHelper.getBitmapId(ctx, R.drawable.image_loading);
		this.viewlist = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		// With 3 images, position 7 shows image 7 % 3 = 1, the second one, so the banner cycles
		// through the list.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// 取页面
		ImageView view = new ImageView(ctx);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// With an empty list the page stays a blank ImageView, and the modulo by zero is never
		// reached.
		if (data.size() > 0) {
			aq.id(view).image(data.get(position % data.size()), false, false,
					0, 0, bitmapid, 0, 0.0F);
		}

		// Views are added here and removed again in destroyItem.
		viewlist.add(view);

		((ViewPager) collection).addView(view);

		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		// Removes the destroyed page's view from the pager and from viewlist.
		((ViewPager) collection).removeView((View) view);
		viewlist.remove(view);
	}

	/**
	 * 点击跳转URL的方法
	 */
	private void ViewDetailInfo(final int position) {
		// The event label is topbanner followed by the position, for example topbanner2.
		MobclickAgent
				.onEvent(
						ctx,
						"homepage_topbanner",
						StringUtils.umengEvent(mFishApplication, false,
								"homepage_topbanner", "topbanner"
										+ position));
		UrlParse.parseUrl(urls.get(position), ctx);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

}
