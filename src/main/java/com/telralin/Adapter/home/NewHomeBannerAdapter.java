/*
 * Pages home banner images in a ViewPager. setdata replaces the NewHomeBannerInfo list, and each
 * page is an ImageView created in instantiateItem that loads the entry's img through AQuery with a
 * loading placeholder. A tap on a page is passed, with the page's position, to the listener set by
 * setmListener. getItemPosition returns POSITION_NONE, so each setdata makes the pager rebuild all
 * pages.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.home.NewHomeBannerInfo;
import com.telralin.UI.PPApplication;
import com.telralin.common.UIHelper;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * NewHomeBannerAdapter:新版首页ViewpagerAdapter.
 */
public class NewHomeBannerAdapter extends PagerAdapter {
	private Context ctx;
	private AQuery aq;
	private AdapterView.OnItemClickListener mListener;
	private Bitmap bitmapid;
	private List<View> viewlist;
	private List<NewHomeBannerInfo> data;
	private List<String> urls;
	private PPApplication mFishApplication;

	public NewHomeBannerAdapter(Context context) {
		this.ctx = context;
		aq = new AQuery(ctx);
		// The placeholder bitmap is loaded once here and shown on every page while its image
		// downloads.
		bitmapid = UIHelper.getBitmapId(ctx, R.drawable.image_loading);
		viewlist = new ArrayList<View>();
		data = new ArrayList<NewHomeBannerInfo>();

	}

	public void setdata(List<NewHomeBannerInfo> list) {
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}

	public NewHomeBannerInfo getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException.
		return (data == null) ? null : data.get(position);
	}

	@Override
	public int getCount() {
		return data.size() > 0 ? data.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public Object instantiateItem(View collection, final int position) {
		final ImageView view = new ImageView(ctx);
		view.setScaleType(ImageView.ScaleType.FIT_XY);

		if (data.size() > 0) {
			// The position is reduced modulo the list size, so page 4 of a 3-entry list would show
			// entry 1; since getCount equals the size, positions already stay in range.
			aq.id(view).image(data.get(position % data.size()).img, false, false, 0, 0, bitmapid, 0, 0);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so setmListener may be called after pages
				// exist; it receives a null parent, the page view and the page position.
				if (mListener != null) {
					mListener.onItemClick(null, view, position, view.getId());
				}
			}
		});

		// Every created page is appended to viewlist and taken out again when it is destroyed.
		viewlist.add(view);
		((ViewPager) collection).addView(view);

		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		// With an empty viewlist the call does nothing, and the page stays in the pager.
		if (viewlist.size() > 0) {
			// The page removed is the object passed in, the one instantiateItem made for it.
			viewlist.remove(view);
			((ViewPager) collection).removeView((View) view);
		}
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	/**
	 * 友盟点击广告事件代码
	 */
	private void ViewDetailInfo(int position) {
		MobclickAgent.onEvent(ctx, "homepage_topbanner", StringUtils.umengEvent(mFishApplication, false,
				"homepage_topbanner", "topbanner" + position));
		UrlParse.parseUrl(urls.get(position), ctx);
	}

	public void setmListener(AdapterView.OnItemClickListener mListener) {
		this.mListener = mListener;
	}

}
