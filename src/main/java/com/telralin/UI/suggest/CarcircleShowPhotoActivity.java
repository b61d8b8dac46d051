/*
 * Shows the photos whose URLs arrive in the "photo" intent extra as swipeable pages, with one dot
 * per photo marking the current page. initviewpage builds the dots, then attaches PhotoPageAdapter
 * and fills it. MyPageChangeListener repaints the dots whenever the page changes. The dot array
 * and the adapter's list are both built from the same list, so each dot index matches its page
 * index.
 */
package com.telralin.UI.suggest;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.UI.BaseActivity;
import com.telralin.common.UIHelper;
import com.telralin.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class CarcircleShowPhotoActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView toptitle;
	private ImageView topback;

	private MyViewPager mViewPager;

	private ImageView[] imageViews = null;
	private ImageView mimageview = null;
	private PhotoPageAdapter mpageAdapter;
	private List<String> photopaths;
	private LinearLayout mdotview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carcircle_show_photo_main);
		mContext = this;
		initdata();
	}

	private void initdata() {
		photopaths = new ArrayList<String>(); // 初始化图片
		// The caller must pass the "photo" list, because it replaces the empty list above and its
		// size is read without a null check.
		photopaths = getIntent().getStringArrayListExtra("photo");
		initview();
	}

	private void initview() {
		inittopbar();
		mViewPager = (MyViewPager) findViewById(R.id.show_photo_img_pager);
		mdotview = (LinearLayout) findViewById(R.id.show_photo_header_viewGroup);
		initviewpage(photopaths);
	}

	private void inittopbar() {
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("图片");
		topback = (ImageView) findViewById(R.id.top_back);
		topback.setOnClickListener(this);
	}

	private void initviewpage(List<String> piclist) {
		mdotview.removeAllViews();
		mdotview.setFocusable(false);
		// One dot per photo; the first starts as the selected dot because the pager is set to item
		// 0 below.
		imageViews = new ImageView[piclist.size()];
		for (int i = 0; i < piclist.size(); i++) {
			mimageview = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins and padding are given in pixels.
			layoutParams.setMargins(7, 7, 7, 7);
			mimageview.setLayoutParams(layoutParams);

			mimageview.setPadding(5, 5, 5, 5);
			imageViews[i] = mimageview;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.header_dot);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.header_undoted);
			}

			mdotview.addView(imageViews[i]);

		}
		mpageAdapter = new PhotoPageAdapter(mContext);
		// The adapter is attached while still empty. setdata then supplies the photos and creates
		// the AQuery instance that instantiateItem needs.
		mViewPager.setAdapter(mpageAdapter);
		mpageAdapter.setdata(piclist);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mViewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			this.finish();
			return;
		}
	}

	@SuppressWarnings("deprecation")
	class PhotoPageAdapter extends PagerAdapter {

		private List<String> data = new ArrayList<String>();
		private Context ctx;
		private AQuery aq;
		private Bitmap bitmapid;
		String[] array;

		public PhotoPageAdapter(Context aContext) {
			ctx = aContext;
			// The placeholder bitmap is decoded once and shown as the preset image on every page
			// while its URL loads.
			bitmapid = UIHelper.getBitmapId(ctx, R.drawable.pic_default_medium);
		}

		public void setdata(List<String> piclist) {
			// aq is created here, so setdata must run before any page is instantiated.
			aq = new AQuery(ctx);
			data.clear();
			data.addAll(piclist);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			ImageView view = new ImageView(ctx);
			if (data.size() > 0) {
				// Loads the URL at this position with memory and file caching and no target width.
				aq.id(view).image(data.get(position), true, true, 0, 0, bitmapid, 0, 0);
			}
			((ViewPager) collection).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page after
			// notifyDataSetChanged, so a new list from setdata is always shown.
			return POSITION_NONE;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			// Marks only the dot whose index equals the new page and clears all the others.
			for (int i = 0; i < imageViews.length; i++) {
				if (i == position) {
					imageViews[i].setBackgroundResource(R.drawable.header_dot);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.header_undoted);
				}
			}
		}

	}

}
