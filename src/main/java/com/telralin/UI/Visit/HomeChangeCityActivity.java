/*
 * Lets the user pick a city from the list passed in by the caller. The intent supplies the located
 * city, the city list and the current city. A header row shows the located city and list rows show
 * each city, with a marker on the current one. Tapping the header or a row stores the city id and
 * name in applicationCtx, returns them as "cityid" and "cityname" with RESULT_OK, and finishes.
 */
package com.telralin.UI.Visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.bean.CityBean;
import com.norbemex.app.ui.BaseActivity;
import com.telralin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeChangeCityActivity extends BaseActivity {

	private Context mContext;
	/**
	 * locationcity is the city the device was located in; selectcurrentcityname is the city
	 * currently chosen.
	 */
	private String locationcity, selectcurrentcityname;
	/**
	 * Replaced in onCreate by the "citylist" extra, which is null if that extra is missing.
	 */
	private List<CityBean> cityinfolist = new ArrayList<CityBean>();
	private View headview;
	private ListView mXListView;
	/**
	 * True only when the current city equals the located city, which shows the header's marker.
	 */
	private boolean isselect = false;
	private int currentitemposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Intent intent = this.getIntent();
		locationcity = intent.getStringExtra("locationcity");
		cityinfolist = (ArrayList<CityBean>) intent.getSerializableExtra("citylist");
		selectcurrentcityname = intent.getStringExtra("currentcity");
		if (!StringUtils.isEmpty(selectcurrentcityname) && !StringUtils.isEmpty(locationcity)
				&& selectcurrentcityname.equals(locationcity)) {
			isselect = true;
		}
		// The layout is set after the extras are read so that initview and the header already see
		// isselect.
		setContentView(R.layout.activity_home_change_city);
		initview();
	}

	private void initview() {
		this.getTitleBar().setDisplayHomeAsUp(true);
		this.getTitleBar().setTitle("选择城市");
		initheadview();
		mXListView = (ListView) this.findViewById(R.id.home_change_city_xl);
		// The header is added before the adapter is set, as older ListView versions require.
		mXListView.addHeaderView(headview);
		mXListView.setAdapter(new ChangecityAdapter(mContext, cityinfolist));
	}

	class ChangeCityViewHolder {
		TextView opencitynametv;
		TextView opencitystatustv;
	}

	private void initheadview() {
		headview = getLayoutInflater().inflate(R.layout.activity_home_chage_city_head_view, null);
		TextView locationcitytv = (TextView) headview.findViewById(R.id.home_change_city_head_name_tv);
		final TextView citystatustv = (TextView) headview.findViewById(R.id.home_change_city_head_status_tv);
		RelativeLayout locationtv = (RelativeLayout)headview.findViewById(R.id.home_change_city_head_rl);
		// "未知城市" is shown only when the located city is not selected and none is known, because a
		// non-empty locationcity overwrites it just below.
		if (isselect) {
			citystatustv.setVisibility(View.VISIBLE);
		} else {
			citystatustv.setVisibility(View.GONE);
			locationcitytv.setText("未知城市");
		}
		if (!StringUtils.isEmpty(locationcity)) {
			locationcitytv.setText(locationcity);
		}
		locationtv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header picks a city only when the located city's name exactly matches a list
				// entry; otherwise the tap does nothing.
				if (cityinfolist != null & cityinfolist.size() > 0 && !StringUtils.isEmpty(locationcity)) {
					for (int i = 0; i < cityinfolist.size(); i++) {
						if (locationcity.equals(cityinfolist.get(i).getName())) {
							citystatustv.setVisibility(View.VISIBLE);
							applicationCtx.setCityid(cityinfolist.get(i).getCity_id());
							applicationCtx.setCityname(cityinfolist.get(i).getName());
							
							Intent intent = new Intent();
							intent.putExtra("cityid", cityinfolist.get(i).getCity_id());
							intent.putExtra("cityname", cityinfolist.get(i).getName());
							HomeChangeCityActivity.this.setResult(RESULT_OK, intent);
							finish();
							
							
						}
					}
				}
			}
		});
	}

	/**
	 * Copies the given list, so later changes to cityinfolist do not reach the rows shown.
	 */
	private class ChangecityAdapter extends BaseAdapter {
		Context ctx;
		List<CityBean> datalist;

		public ChangecityAdapter(Context ctx, List<CityBean> cityinfolist) {
			super();
			this.ctx = ctx;
			this.datalist = new ArrayList<CityBean>();
			this.datalist.addAll(cityinfolist);
		}

		@Override
		public int getCount() {

			return datalist.size() > 0 ? datalist.size() : 0;
		}

		@Override
		public CityBean getItem(int position) {
			// Returns null for an empty list instead of indexing into it.
			return datalist.size() > 0 ? datalist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CityBean info = datalist.get(position);
			final ChangeCityViewHolder holder;
			// A recycled row reuses its holder from the tag, so the views are looked up only once
			// per inflated row.
			if (convertView == null) {
				convertView = HomeChangeCityActivity.this.getLayoutInflater().inflate(
						R.layout.activity_home_change_city_item, parent, false);
				holder = new ChangeCityViewHolder();
				holder.opencitynametv = (TextView) convertView.findViewById(R.id.home_change_city_item_name_tv);
				holder.opencitystatustv = (TextView) convertView.findViewById(R.id.home_change_city_item_status_tv);
				convertView.setTag(holder);
			} else {
				holder = (ChangeCityViewHolder) convertView.getTag();
			}
			if (info != null) {
				holder.opencitynametv.setText(info.getName());
				// selectcurrentcityname comes from the intent. If that extra is missing, no row is
				// marked as current.
				if (selectcurrentcityname != null && selectcurrentcityname.equals(info.getName())) {
					holder.opencitystatustv.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the marker's space, so rows stay the same
					// size.
					holder.opencitystatustv.setVisibility(View.INVISIBLE);
				}
			}

			// The listener is bound again on every getView call, so a recycled row picks up its
			// new city and holder.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.opencitystatustv.setVisibility(View.VISIBLE);
					applicationCtx.setCityid(info.getCity_id());
					applicationCtx.setCityname(info.getName());
					Intent intent = new Intent();
					intent.putExtra("cityname", info.getName());
					intent.putExtra("cityid", info.getCity_id());
					HomeChangeCityActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

	}

}
