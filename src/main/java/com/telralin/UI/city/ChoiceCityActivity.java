/*
 * Shows a province and city picker and returns the picked city to the caller. Provinces are loaded
 * from CityDBhelper and only code 350000 is kept. The list is given to a CascadingMenuFragment
 * placed in R.id.liner. When a city is chosen, the nested listener sets RESULT_OK with
 * "provincescity" and "cityid" and closes the screen.
 */
package com.telralin.UI.city;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;

import java.util.ArrayList;

public class ChoiceCityActivity extends BaseActivity {
	private CascadingMenuFragment cascadingMenuFragment = null;
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	private Button menuViewFragment;
	private Button menuViewPopWindow;
	ArrayList<Area> provinceList;
	private CityDBhelper dBhelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_city);
		getTitleBar().setTitle("选择地区");
		getTitleBar().setDisplayHomeAsUp(true);
		dBhelper = new CityDBhelper(ChoiceCityActivity.this);

		provinceList = dBhelper.getProvince();
		showFragmentMenu();

	}

	/**
	 * Toggles the menu: when no fragment is held it builds and adds one, and otherwise it removes
	 * the held fragment and forgets it; onCreate calls it once, so the menu is shown.
	 */
	public void showFragmentMenu() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// 判断是否有实例化菜单Fragment
		if (cascadingMenuFragment == null) {

			ArrayList<Area> c = new ArrayList<Area>();
			// 只保留编码为350000的省份
			for (int i = 0; i < provinceList.size(); i++) {
				Area ss = provinceList.get(i);
				if (ss.getCode().equals("350000")) {
					c.add(ss);
				}

			}

			// 将一级数据给Fragment
			cascadingMenuFragment = CascadingMenuFragment.getInstance();
			cascadingMenuFragment.setMenuItems(c);

			// 为它配置点击一级内容中的事件
			cascadingMenuFragment
					.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			fragmentTransaction.replace(R.id.liner, cascadingMenuFragment);
		} else {
			fragmentTransaction.remove(cascadingMenuFragment);
			cascadingMenuFragment = null;
		}
		fragmentTransaction.commit();
	}

	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area s) {
			// 在Fragment中如果完成了选择菜单，返回当前值
			cascadingMenuFragment = null;
			Toast.makeText(getApplicationContext(), "" + s.getName(),
					Toast.LENGTH_SHORT).show();

		}

		@Override
		public void getcityinf(String accountcity, String cityid) {
			Toast.makeText(getApplicationContext(), "" + accountcity,
					Toast.LENGTH_SHORT).show();

			Intent intent = new Intent();
			// Keys the caller reads: the "province-city" label and the city code from the menu.
			intent.putExtra("provincescity", accountcity);
			intent.putExtra("cityid", cityid);
			setResult(RESULT_OK, intent);

			finish();

		}
	}

}
