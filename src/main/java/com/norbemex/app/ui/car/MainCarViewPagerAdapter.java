/*
 * Gives a ViewPager one MainCarInfoFragment per list item, built from that item's car; a null list
 * counts as empty.
 */
package com.norbemex.app.ui.car;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.norbemex.app.bean.MainCarItemBean;

import java.util.List;

public class MainCarViewPagerAdapter extends FragmentStatePagerAdapter{

	private FragmentManager fm;
	private ViewPager mViewPager;
	private List<MainCarItemBean> mBeans;
	
	public MainCarViewPagerAdapter(FragmentManager fm, ViewPager mViewPager, List<MainCarItemBean> mBeans) {
		super(fm);
		this.fm = fm;
		this.mViewPager = mViewPager;
		this.mBeans = mBeans;
	}

	@Override
	public Fragment getItem(int position) {
		// Reuses a fragment the manager already holds under the "android:switcher:<pager
		// id>:<position>" tag, and creates one from the item's car only when none is found.
		Fragment fragment = fm.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
		if (null == fragment) {
			fragment = MainCarInfoFragment.newInstance(mBeans.get(position).getAuto());
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return null != mBeans ? mBeans.size() : 0;
	}

}
