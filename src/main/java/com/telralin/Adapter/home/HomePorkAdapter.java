/*
 * Feeds a ViewPager with one page per HomePorketInfo. Each page shows the entry's logo (loaded
 * through AQuery), its title and the first ten characters of its end time. A tap opens
 * MineUsePorketActivity with the entry's orderid as the "Id" extra. The entries are fixed at
 * construction, and pages are added to and removed from the pager directly in instantiateItem and
 * destroyItem.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.home.HomePorketInfo;
import com.telralin.UI.mine.MineUsePorketActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * HomePorkAdapter:首页虎皮pager adapter.
 */
public class HomePorkAdapter extends PagerAdapter {
	private Context ctx;
	private AQuery aq;
	private LayoutInflater minflater;
	private List<HomePorketInfo> porkinfolist;
	private Bitmap bitmapid;

	public HomePorkAdapter(Context aContext, List<HomePorketInfo> datalist, LayoutInflater inflater) {
		ctx = aContext;
		aq = new AQuery(ctx);
		// Copies the caller's entries into a list of its own, so later adds or removes on the
		// caller's list do not change the page count.
		porkinfolist = new ArrayList<HomePorketInfo>();
		porkinfolist.addAll(datalist);
		minflater = inflater;
	}
	
	@Override
	public int getCount() {
		return porkinfolist.size();
	}

	@Override
	public Object instantiateItem(View collection, final int position) {
		View view = minflater.inflate(R.layout.home_porket_item, null);
		ImageView iconiv = (ImageView) view.findViewById(R.id.homeporket_icon);
		TextView title = (TextView) view.findViewById(R.id.homeporket_title);
		TextView content = (TextView) view.findViewById(R.id.homeporket__content);
		if(!porkinfolist.isEmpty() && porkinfolist.size() > 0) {
			final HomePorketInfo porkinfo = porkinfolist.get(position);
			if(porkinfo != null) {
				aq.id(iconiv).image(porkinfo.logo, true, false);
				title.setText(porkinfo.title);
				// endtime must be non-null and at least ten characters long; for a "yyyy-MM-dd
				// HH:mm:ss" value this keeps "yyyy-MM-dd".
				String endtime = porkinfo.endtime.substring(0, 10);
				content.setText("有效日期至："+endtime);
				view.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ctx, MineUsePorketActivity.class);
						// porkinfo is final and local to this call, so each page's listener sends
						// the orderid of the entry bound to that page.
						intent.putExtra("Id", porkinfo.orderid);
						ctx.startActivity(intent);
					}
				});
			}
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
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page whenever notifyDataSetChanged
		// is called.
		return POSITION_NONE;
	}

	@Override
	public void startUpdate(View container) {
		
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
}
