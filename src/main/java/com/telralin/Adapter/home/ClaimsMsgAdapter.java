/*
 * Feeds a ViewPager with one page per owner message. Each page shows the mobile number with its
 * middle masked, the message text, and a good or bad icon chosen by the star value. The list is
 * copied in the constructor. Every page is inflated fresh in instantiateItem and removed in
 * destroyItem, and POSITION_NONE makes a data-set change rebuild all pages.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.home.ClaimsMainDefaultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主报服务的顶部得评论。
 * 
 */
public class ClaimsMsgAdapter extends PagerAdapter {
	private List<ClaimsMainDefaultInfo> mlist = new ArrayList<ClaimsMainDefaultInfo>();
	private Context mContext;
	private LayoutInflater minflater;

	public ClaimsMsgAdapter(Context aContext,
			List<ClaimsMainDefaultInfo> datalist, LayoutInflater inflater) {
		mContext = aContext;
		// A copy, so later changes to the caller's list do not reach the pages.
		mlist = new ArrayList<ClaimsMainDefaultInfo>();
		mlist.addAll(datalist);
		minflater = inflater;
	}

	@Override
	public int getCount() {
		return mlist.size() > 0 ? mlist.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		View view = minflater.inflate(R.layout.claims_head_item, null);
		TextView title = (TextView) view.findViewById(R.id.evaluate_user_name);
		TextView content = (TextView) view
				.findViewById(R.id.evaluate_user_content);
		if (!mlist.isEmpty() && mlist.size() > 0) {
			ClaimsMainDefaultInfo defaultinfo = mlist.get(position);
			if (defaultinfo != null) {
				String phonestr = defaultinfo.mobile;
				// The mobile must have at least 8 characters or substring throws; characters 3 to
				// 7 are replaced by five asterisks, so an 11-character number keeps its first
				// three and last three characters.
				String str = phonestr.substring(0, 3);
				String mtr = phonestr.substring(3, 8);
				String etr = phonestr.substring(8, phonestr.length());
				mtr = "*****";
				String entryphone = new StringBuilder(String.valueOf(str))
						.append(mtr).append(etr).toString();
				title.setText(entryphone);

				content.setText(defaultinfo.message);

				// star must not be null; only the string 1 gives the thumbs-up icon, and any other
				// value gives the bad icon.
				if (defaultinfo.star.equals("1")) {
					Drawable dw = mContext.getResources().getDrawable(
							R.drawable.icon_zan);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its minimum size first.
					dw.setBounds(0, 0, dw.getMinimumWidth(),
							dw.getMinimumHeight());
					title.setCompoundDrawables(dw, null, null, null);

				} else {
					Drawable dw = mContext.getResources().getDrawable(
							R.drawable.icon_bad);
					dw.setBounds(0, 0, dw.getMinimumWidth(),
							dw.getMinimumHeight());
					title.setCompoundDrawables(dw, null, null, null);

				}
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
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no page state, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public void startUpdate(View view) {
	}

	@Override
	public void finishUpdate(View view) {
	}

}
