/*
 * Shows a brand list fetched over HTTP and sorted with PinyinComparator. A letter header appears
 * on the first row of each first-letter group, and the SideBar jumps to the first row for a
 * touched letter. Tapping a row opens MyFragment in fragment_container with that brand's id and
 * name, greys the row and shows a translucent overlay; tapping the overlay or pressing back hides
 * the overlay and whitens the rows again. The title bar's right button opens
 * AddOtherCarTypeActivity, and any RESULT_OK that reaches onActivityResult is repackaged as this
 * activity's own result before it finishes.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.Bean.KeyValue;
import com.telralin.Bean.NewSelectCarInfo;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.PinyinComparator;
import com.telralin.util.StringUtils;
import com.telralin.widget.SideBar;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择车型
 */
public class NewSelectCarFragmentActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Request code for AddOtherCarTypeActivity; onActivityResult uses it to tell that result apart
	 * from every other request.
	 */
	public static int REQUEST_ADD_OTHER_CAR = 0x0040;

	private Context mContext;
	private XListView mXListView;
	private NewSelectCarAdapter mAdapter;
	private AQuery aq;

	private MyFragment mFragment;

	private View sidgerview;
	private SideBar sideBar;

	/**
	 * Sorted brand list that onItemClick indexes; the adapter keeps its own copy, filled through
	 * setdata.
	 */
	private List<KeyValue> carkeylist = new ArrayList<KeyValue>();

	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_selectcar);
		// init must run first because it sets mContext and aq, which the adapter, the request
		// callback and the row logo loads all use.
		init();
		initdata();
		initview();
	}

	// 创建标题栏
	@Override
	protected void onRightPressed() {
		super.onRightPressed();
		// A RESULT_OK from this screen comes back to onActivityResult under REQUEST_ADD_OTHER_CAR.
		Intent intent = new Intent(mContext, AddOtherCarTypeActivity.class);
		startActivityForResult(intent, REQUEST_ADD_OTHER_CAR);
	}

	private void init() {
		getTitleBar().setDisplayHomeAsUp(true);
		getTitleBar().setTitle("选择车型");
		// Shows the right-hand menu text; pressing it calls onRightPressed.
		getTitleBar().setDisplayMenuAsTitle("找不到车型");

		mContext = this;
		aq = new AQuery(mContext);
	}

	private void initview() {
		pinyinComparator = new PinyinComparator();
		sidgerview = findViewById(R.id.fragment_sidr_transparent);
		// The overlay stays hidden until a row is tapped and its fragment is shown.
		sidgerview.setVisibility(View.GONE);
		sidgerview.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.selectcar_list);
		mAdapter = new NewSelectCarAdapter(mContext);
		mXListView.setAdapter(mAdapter);
		mXListView.setOnItemClickListener(this);
		// Pull-down calls onRefresh, which reloads the list. Load-more is off because initdata
		// fetches the whole list in one unpaged request.
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);

		sideBar = (SideBar) this.findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (!StringUtils.isEmpty(s)) {
					// getPositionForSection compares against the uppercased first character, so
					// touching "B" (66) finds the first row whose letter starts with b or B. If it
					// returns -1 the list does not move.
					int position = mAdapter.getPositionForSection(s.charAt(0));
					if (position != -1)
						mXListView.setSelection(position);
				}
			}
		});

	}

	private void initdata() {
		String urlresourc = ApiClient.getCarListUrl(getBaseCode());

		// Each of the four callbacks below starts with the same UIHelper.onLoad call, so every
		// outcome gets the same finishing step.
		showProgress();
		CommonHttpUtils.getInstance().sendHttpGet(this, urlresourc, new CommonHttpUtils.CommonCallback() {

			@Override
			public void onsuess(JSONObject object) {
				UIHelper.onLoad(3, 0, mXListView, mContext);
				if (object != null) {
					try {
						NewSelectCarInfo mInfo = new NewSelectCarInfo(object);
						// A null or empty keyValues list leaves carkeylist and the adapter
						// unchanged, so a refresh that returns nothing keeps the old rows.
						if (mInfo.keyValues != null && mInfo.keyValues.size() > 0) {
							carkeylist.clear();
							carkeylist.addAll(mInfo.keyValues);

							// Sorting must come before setdata. Headers and side-bar jumps use the
							// first row with a given letter, and that groups correctly only when
							// equal letters sit next to each other.
							Collections.sort(carkeylist, pinyinComparator);

							// setdata copies the list, so later changes to carkeylist stay unseen
							// by the adapter until setdata runs again.
							mAdapter.setdata(carkeylist);

						}
					} catch (ForumException e) {
						// A parse failure is only printed; the list keeps its previous contents.
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onrefreshsuess(JSONObject object, CommonHttpUtils.RefreshType type) {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}

			@Override
			public void onfail(int code, String string) {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}

			@Override
			public void onnetworkfail() {
				UIHelper.onLoad(3, 0, mXListView, mContext);
			}
		});

	}

	class NewSelectCarAdapter extends BaseAdapter {

		private List<KeyValue> carlist = new ArrayList<KeyValue>();

		public NewSelectCarAdapter(Context context) {

		}

		public void setdata(List<KeyValue> carlist2) {
			carlist.clear();
			carlist.addAll(carlist2);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return carlist.size() > 0 ? carlist.size() : 0;
		}

		@Override
		public KeyValue getItem(int position) {
			// Returns null when the list is empty.
			return carlist.size() > 0 ? carlist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; onItemClick works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NewSelectCarHolder mHolder = new NewSelectCarHolder();

			// A new row is inflated on every call and convertView is ignored, so rows are never
			// reused.
			convertView = getLayoutInflater().inflate(R.layout.activity_new_select_car_item, parent, false);

			mHolder.caricon = (ImageView) convertView.findViewById(R.id.new_select_car_icon);
			mHolder.carname = (TextView) convertView.findViewById(R.id.new_select_car_name);
			mHolder.tvLetter = (TextView) convertView.findViewById(R.id.new_catalog);
			convertView.setTag(mHolder);

			// 车图标
			KeyValue item = carlist.get(position);
			if (item != null) {
				// A logo is requested only for a positive key; other rows keep the layout's
				// default icon.
				if (item.getKey() > 0)
					aq.id(mHolder.caricon).image("http://www.carlogo.example/auto?logo&id=" + item.getKey(), true,
							true);
				// 车名
				mHolder.carname.setText(item.getValue());
			}

			// 根据position获取首字母的ascii的作为id
			int sc = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
			if (position == getPositionForSection(sc)) {
				// For letters A, A, B, positions 0 and 2 match their section's first position and
				// show a header, while position 1 hides its header.
				mHolder.tvLetter.setVisibility(View.VISIBLE);
				mHolder.tvLetter.setText(carlist.get(position).getLetter());
			} else {
				mHolder.tvLetter.setVisibility(View.GONE);
			}

			return convertView;
		}

		public int getSectionForPosition(int position) {

			// Returns the first character's code as an int; for example, "B" gives 66.
			return carlist.get(position).getLetter().charAt(0);
		}

		public int getPositionForSection(int section) {
			// Scans from the top and returns the first match, or -1 if no row matches.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = carlist.get(i).getLetter();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

	}

	class NewSelectCarHolder {
		ImageView caricon;
		TextView carname;
		TextView tvLetter;
	}

	@Override
	public void onClick(View v) {
		// Tapping the overlay removes the brand fragment, pops the back stack entry added in
		// onItemClick, hides the overlay and clears the highlight.
		if (v.getId() == R.id.fragment_sidr_transparent) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			FragmentManager m = getSupportFragmentManager();
			// 移除
			if (mFragment != null)
				ft.remove(mFragment);
			// 返回上一层
			m.popBackStack();
			sidgerview.setVisibility(View.GONE);
			// Undoes the grey highlight from onItemClick, but only on row views currently attached
			// to the list.
			for (int i = 0; i < mXListView.getChildCount(); i++) {
				mXListView.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
			}
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		// super runs first. Only after that are the overlay and highlight cleared, and only if the
		// overlay was showing.
		super.onBackPressed();
		if (sidgerview.getVisibility() == View.VISIBLE) {
			sidgerview.setVisibility(View.GONE);
			Logger.i("返回--点击项目的位置" + currentitemposition + " " + mXListView.getChildCount() + " "
					+ (currentitemposition % mXListView.getChildCount()));
			for (int i = 0; i < mXListView.getChildCount(); i++) {
				mXListView.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	/**
	 * Last tapped list position; it is used only in log output.
	 */
	private int currentitemposition;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.selectcar_list) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mFragment = new MyFragment();
			ft.replace(R.id.fragment_container, mFragment);
			Bundle bundle = new Bundle();
			// Subtracts one from the list position, which treats position 0 as a header row; for
			// example, tapping position 1 sends carkeylist entry 0.
			bundle.putInt("brand_id", carkeylist.get(position - 1).getKey());
			bundle.putString("brand", carkeylist.get(position - 1).getValue());
			mFragment.setArguments(bundle);
			// The back stack entry lets popBackStack in onClick or a back press remove the
			// fragment.
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			sidgerview.setVisibility(View.VISIBLE);
			// An alpha of 100 out of 255 makes the overlay partly see-through.
			sidgerview.getBackground().setAlpha(100);// 设置背景和透视度
			if (currentitemposition > 0) {
				Logger.i("点击项目的位置" + currentitemposition + " " + mXListView.getChildCount() + " "
						+ (currentitemposition % mXListView.getChildCount()));
			}
			this.currentitemposition = position;
			// The row stays grey until the overlay is dismissed.
			view.setBackgroundColor(getResources().getColor(R.color.common_background_grey));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored and the activity stays open.
		if (resultCode == RESULT_OK) {

			if (requestCode == REQUEST_ADD_OTHER_CAR) {
				// Reports that the user chose manual entry; no car fields are sent.
				Intent intent = new Intent();
				// 不确定车型
				intent.putExtra("isOtherCarType", true);

				this.setResult(RESULT_OK, intent);

			} else {
				// Handles RESULT_OK from any other request code by copying each field one to one
				// from the returned extras into this activity's result.
				Bundle bundle = data.getExtras();

				String type = bundle.getString("type");
				// 车型id
				int type_id = bundle.getInt("type_id");
				// 品牌id
				int brand_id = bundle.getInt("brand_id");
				String brand = bundle.getString("brand");
				// 车辆款式
				int style_id = bundle.getInt("style_id");
				String style = bundle.getString("style");

				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("type_id", type_id);
				intent.putExtra("brand_id", brand_id);
				intent.putExtra("brand", brand);
				intent.putExtra("style_id", style_id);
				intent.putExtra("style", style);
				this.setResult(RESULT_OK, intent);
			}
			// Finishes after either branch, handing the result to the caller.
			this.finish();
		}

	}

	@Override
	public void onRefresh() {
		initdata();
	}

	@Override
	public void onLoadMore() {

	}
}
