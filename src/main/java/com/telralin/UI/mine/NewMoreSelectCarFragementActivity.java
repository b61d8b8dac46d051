/*
 * Lets the user pick a car brand from a server list that is sorted with PinyinComparator and
 * filtered as they type. The chosen brand then opens CardTypeActivity, whose answer is passed back
 * to this activity's caller. getData fetches through AQuery, a Handler receives the parsed
 * CarListResult, and initData binds it to a SortAdapter. mListDatas keeps the full sorted list,
 * while mupdateListDatas tracks what the adapter currently shows, so a click reads the row the
 * user actually sees. When CardTypeActivity returns RESULT_OK, its extras are repacked into this
 * activity's result and the activity finishes.
 */
package com.telralin.UI.mine;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.norbemex.R;
import com.telralin.Adapter.mine.SortAdapter;
import com.telralin.Bean.CarListResult;
import com.telralin.Bean.KeyValue;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.util.AppUtil;
import com.telralin.util.CharacterParser;
import com.telralin.util.ClearEditText;
import com.telralin.util.NetUtil;
import com.telralin.util.PinyinComparator;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车辆品牌
 */
public class NewMoreSelectCarFragementActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static int page = 1;

	private CarListResult carListResult;

	private TextView mTitle;

	private LinearLayout layoutButtom;

	/**
	 * True between progressView(1) and progressView(2), so a second getData call while a request
	 * is pending returns at once.
	 */
	private boolean mIsRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_more_selectcar);
		mContext = this;

		initView();

		getData();
	}

	private XListView xListView;
	private RelativeLayout rlLoading;
	private AQuery aq;
	private ImageOptions options;
	private Context mContext;

	private ClearEditText mClearEditText;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		// 得到标题
		mTitle = (TextView) findViewById(R.id.selectcar_title);

		// 返回监听事件
		findViewById(R.id.selectcar_top_back).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.selectcar_list);
		aq = new AQuery(this);
		rlLoading = (RelativeLayout) findViewById(R.id.progress_wait);
		mListDatas = new ArrayList<KeyValue>();
		mupdateListDatas = new ArrayList<KeyValue>();

		xListView.setOnItemClickListener(this);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With no list loaded, typing starts a fetch instead of filtering. getData's own
				// checks drop that fetch when offline or while one is pending.
				if (mListDatas != null && mListDatas.size() > 0) {
					filterData(s.toString());
				}else{
					toast("网络错误，未获取数据");
					getData();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 在屏幕右侧边缘滑动时退回上一层
		xListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// A move past screen width minus 100 pops the fragment back stack: on a
				// 1080-pixel-wide screen, any x over 980. Returning false still passes the event
				// on to the list for normal scrolling.
				float X = ev.getX();
				ev.getY();
				if (ev.getAction() == MotionEvent.ACTION_MOVE) {
					if (X > AppUtil.getScreenWidth(mContext) - 100) {
						FragmentManager fm = getFragmentManager();
						fm.popBackStack();

					}
				}
				return false;
			}
		});

	}

	private List<KeyValue> mListDatas;
	private List<KeyValue> mupdateListDatas;

	/**
	 * 从后台获取车型数据
	 */
	private void getData() {
		// When offline this returns before progressView, so no loading view appears and mIsRunning
		// stays false.
		if (!NetUtil.checkNet(this)) {
			return;
		}
		if (mIsRunning) {
			return;
		}
		progressView(1);

		String mUrl = ApiClient.getCarListUrl(getBaseCode());
		aq.ajax(mUrl, JSONObject.class, new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The callback only builds a Message: what 1 carries the parsed CarListResult, and
				// what -1 covers a null response or a parse failure.
				Message msg = new Message();
				if (json != null) {
					try {
						msg.what = 1;
						msg.obj = ApiClient.getCarList(json);
					} catch (ForumException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
				} else {
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}

			// This field initialiser runs when the callback object is built inside getData, so the
			// no-argument Handler binds to that thread's Looper and handleMessage runs there.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Clears the loading state on every outcome, so getData can run again after an
					// error toast.
					progressView(2);
					if (msg.what == 1) {
						carListResult = (CarListResult) msg.obj;
						if (carListResult != null) {
							initData(carListResult);
						}
					} else {
						UIHelper.ToastMessage(mContext,
								R.string.socket_exception_error);
					}
				}
			};
		});
	}

	/**
	 * 初始化页面内容
	 * 
	 * @param re
	 */
	private void initData(CarListResult re) {
		mListDatas = re.getKeyValues();
		// Both fields point at the same list, so the in-place sort below orders both. Clicks index
		// this list until filterData replaces mupdateListDatas.
		mupdateListDatas=mListDatas;
		if (mListDatas != null) {

			// 根据a-z进行排序源数据
			Collections.sort(mListDatas, pinyinComparator);
			adapter = new SortAdapter(this, mListDatas);
			// Pull refresh and load-more are switched off because the whole list arrives in one
			// request.
			xListView.setPullLoadEnable(false);
			xListView.setPullRefreshEnable(false);
			xListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	private void progressView(int tp) {
		if (tp == 1) {
			mIsRunning = true;
			rlLoading.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
		} else {
			mIsRunning = false;
			rlLoading.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectcar_top_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.selectcar_list:

			// MyFragment only runs in the newer (FragmentActivity) screens; CardTypeActivity is its
			// old-screen form and returns the chosen model to onActivityResult.
			Intent intent = new Intent(this, CardTypeActivity.class);
			// Adapter positions run one ahead of list indexes: position 1 reads entry 0 of the
			// currently shown list, which may be filtered.
			intent.putExtra("brand_id", mupdateListDatas.get(position - 1).getKey()
					+ "");
			intent.putExtra("brand_value",mupdateListDatas.get(position - 1).getValue());
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}

	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<KeyValue> filterDateList = new ArrayList<KeyValue>();

		// Empty input restores the full list object itself, not a copy. Otherwise an entry is kept
		// when its value contains the input or its getSelling form starts with the input.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mListDatas;
		} else {
			filterDateList.clear();
			for (KeyValue sortModel : mListDatas) {
				String name = sortModel.getValue();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);

		adapter.updateListView(filterDateList);
		// Kept in step with the adapter so onItemClick indexes the filtered rows.
		mupdateListDatas=filterDateList;
		
	}

	// 用来加载Framgent的类
	private MyFragment mFragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK is handled, whatever the request code. The returned extras, including
		// brand_name, are copied into a new Intent for AddCarActivity, which becomes this
		// activity's result before it finishes. Other results leave the screen open for another
		// choice.
		switch (resultCode) {

		case RESULT_OK:
			Bundle b = data.getExtras();
			String str = b.getString("value");
			String key = b.getString("key");
			String brand_id = b.getString("brand_id");
			
			String brand_value = b.getString("brand_name");
			String id = b.getString("id");
			String model_id = b.getString("model_id");
			String model_value = b.getString("model_value");

			Intent intent = new Intent(mContext, AddCarActivity.class);
			intent.putExtra("value", str);
			intent.putExtra("key", key);
			intent.putExtra("id", id);
			intent.putExtra("brand_id", brand_id);
			intent.putExtra("brand_name", brand_value);
			intent.putExtra("model_id", model_id);
			intent.putExtra("model_value", model_value);

			setResult(RESULT_OK,intent);
			finish();
			break;
		}

	}

}
