/*
 * Fetches the car brand list with an AQuery ajax call and turns the JSON into a CarListResult
 * through ApiClient.getCarList. The outcome goes in a Message to a Handler, which hides the
 * loading view and then either builds a pinyin-sorted SortAdapter or shows an error toast. The
 * mIsRunning flag, set and cleared by progressView, stops a second request while one is pending. A
 * search box filters the list by substring or pinyin prefix, and a side letter bar jumps to a
 * letter. Extras from an OK child result are repackaged into this activity's own result.
 */
package com.telralin.UI.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.telralin.util.CharacterParser;
import com.telralin.util.ClearEditText;
import com.telralin.util.NetUtil;
import com.telralin.util.PinyinComparator;
import com.telralin.util.StringUtils;
import com.telralin.widget.SideBar;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelecCarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ClearEditText mClearEditText;

	private TextView mTitle;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private XListView xListView;

	private SideBar sideBar;
	private SortAdapter adapter;
	private List<KeyValue> mListDatas;
	private LinearLayout layoutButtom;
	private RelativeLayout rlLoading;

	/**
	 * Holds the list currently shown, either the full list or the last filter result.
	 */
	private List<KeyValue> mupdateListDatas;
	private CarListResult carListResult;
	/**
	 * Set by progressView(1) and cleared by any other argument; getData starts nothing while it is
	 * true.
	 */
	private boolean mIsRunning = false;
	private static int page = 1;

	private AQuery aq;
	private ImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcar);
		initView();
		getData();

	}

	private void initView() {

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		mTitle = (TextView) findViewById(R.id.selectcar_title);
		findViewById(R.id.selectcar_top_back).setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.selectcar_list);
		aq = new AQuery(this);
		rlLoading = (RelativeLayout) findViewById(R.id.progress_wait);
		mListDatas = new ArrayList<KeyValue>();
		mupdateListDatas = new ArrayList<KeyValue>();
		xListView.setOnItemClickListener(this);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		
		
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 已有数据则过滤列表，否则提示并重新获取数据
				if(mListDatas!=null && mListDatas.size()>0){
					filterData(s.toString());
				}else {
					toast("网络错误，未获取数据");
					getData();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// adapter stays null until the first successful load, so the side bar does nothing
				// before then.
				if (adapter != null && !StringUtils.isEmpty(s)) {
					//该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if(position != -1){
						xListView.setSelection(position);
					}
				}
			}
		});
	}

	/**
	 * 获取列表数据
	 */
	private void getData() {
		// Offline or with a request pending, nothing happens and no message is shown.
		if (NetUtil.checkNet(this) && mIsRunning != true) {
			progressView(1);
			String url = ApiClient.getCarListUrl(getBaseCode());
			aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
				// A Handler built with no arguments binds to the Looper of the thread creating it,
				// which here is the thread that called getData.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						progressView(2);
						// what 1 carries a CarListResult; -1 stands for a null response or a parse
						// exception.
						if (msg.what == 1) {
							carListResult = (CarListResult) msg.obj;
							if (carListResult != null) {
								initData(carListResult);
							}
						} else {
							UIHelper.ToastMessage(SelecCarActivity.this, R.string.socket_exception_error);
						}
					}
				};

				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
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
						// A null json reaches the same error toast as a parse failure.
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}
			});
		}
	}

	private void initData(CarListResult re) {
		mListDatas = re.getKeyValues();
		// Both fields refer to the same list object, so the sort below applies to both.
		mupdateListDatas = mListDatas;
		if (mListDatas != null) {
			// 根据a-z进行排序源数据
			Collections.sort(mListDatas, pinyinComparator);
			adapter = new SortAdapter(this, mListDatas);
			xListView.setPullLoadEnable(false);
			xListView.setPullRefreshEnable(false);
			xListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 1 shows the loading view and hides the list; any other value does the reverse.
	 */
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.selectcar_list:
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

		// An empty filter shows the full list; otherwise a brand is kept when its name contains
		// the text or its characterParser.getSelling spelling starts with it.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mListDatas;
		} else {
			filterDateList.clear();
			for (KeyValue sortModel : mListDatas) {
				String name = sortModel.getValue();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
		mupdateListDatas = filterDateList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; its extras are read without a null check on data.
		switch(resultCode){
		case RESULT_OK:
			Bundle b = data.getExtras();
			String str = b.getString("value");
			String key = b.getString("key");
			String brand_id = b.getString("brand_id");
			String brand_value = b.getString("brand_name");
			String id = b.getString("id");
			String model_id = b.getString("model_id");
			String model_value = b.getString("model_value");
			
			// The child's extras are repackaged under the same keys and returned as this
			// activity's RESULT_OK before it finishes.
			Intent intent = new Intent(this, AddCarActivity.class);
			intent.putExtra("value", str);
			intent.putExtra("key", key);
			intent.putExtra("id", id);
			intent.putExtra("brand_id", brand_id);
			intent.putExtra("brand_name", brand_value);
			intent.putExtra("model_id", model_id);
			intent.putExtra("model_value", model_value);
			this.setResult(RESULT_OK, intent);
			finish();
			
			break;
		}
	}

}
