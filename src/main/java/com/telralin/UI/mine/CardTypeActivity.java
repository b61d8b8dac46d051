/*
 * Lists the car types of one brand and passes the final type-and-model selection back to its
 * caller. onCreate reads the brand_id and brand_value extras and calls getData. getData fetches
 * the list with AQuery and posts either the parsed KeyValueResult (what 1) or a failure (what -1)
 * to handler, which shows the list through initData. Tapping a row opens CarModelActivity; its
 * RESULT_OK comes back through onActivityResult, which repackages the selection for the caller and
 * finishes this screen.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.telralin.Adapter.mine.ChangeCityAdapter;
import com.telralin.Bean.KeyValue;
import com.telralin.Bean.KeyValueResult;
import com.telralin.UI.BaseActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.util.NetUtil;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTypeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {

	private TextView mTitle;
	private ChangeCityAdapter madapter;
	private RelativeLayout rlLoading;
	private XListView listView;
	private String[] values;
	private String brand_id;
	private String brand_value;
	private List<KeyValue> keyValues;

	private AQuery aq;
	/**
	 * Set by progressView(1) and cleared by progressView(2); getData skips a new request while it
	 * is set.
	 */
	private boolean mIsRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_type);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		brand_id = (String) bundle.get("brand_id");
		brand_value = (String) bundle.get("brand_value");// 品牌名称
		mTitle = (TextView) findViewById(R.id.top_title);
		findViewById(R.id.cartype_top_back).setOnClickListener(this);
		listView = (XListView) findViewById(R.id.cardtypeList);
		rlLoading = (RelativeLayout) findViewById(R.id.progress_wait);
		aq = new AQuery(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		keyValues = new ArrayList<KeyValue>();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cartype_top_back:
				this.finish();
				break;

			default:
				break;
		}
	}

	private void progressView(int type) {
		if (type == 1) {
			mIsRunning = true;
			rlLoading.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			mIsRunning = false;
			rlLoading.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Does nothing when offline or when a request is pending, and nothing retries it. brand_id
	 * must parse as an int, or parseInt throws.
	 */
	private void getData() {
		boolean checkNet = NetUtil.checkNet(this);
		if (checkNet && !mIsRunning) {
			progressView(1);
			String url = ApiClient.getcarTypeUrl(Integer.parseInt(brand_id),
					getBaseCode());
			aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Every outcome is sent to handler so the list is updated on the main thread.
					// A null response gives what -1 with no obj.
					Message msg = new Message();
					if (json != null) {
						try {
							msg.what = 1;
							msg.obj = ApiClient.getcarType(json);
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
			});
		}
	}

	/**
	 * Created while the activity is being constructed, so it runs on the main thread's looper.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden first, on success and on failure alike.
			progressView(2);
			if (msg.what == 1) {
				KeyValueResult keyResult = (KeyValueResult) msg.obj;
				if (keyResult != null) {
					initData(keyResult);
				}
			} else {
				UIHelper.ToastMessage(CardTypeActivity.this,
						R.string.socket_exception_error);
			}
		}
	};

	/**
	 * Replaces keyValues with the fetched list and builds values in the same order, so a row
	 * position maps to the same index in both. A null list leaves the screen unchanged.
	 */
	private void initData(KeyValueResult result) {
		List<KeyValue> keys = result.getKeyvalues();
		if (keys != null) {
			keyValues.clear();
			keyValues.addAll(keys);
			// Pull-to-load is turned off once the list is shown; onLoadMore does nothing.
			listView.setPullLoadEnable(false);
			values = new String[keys.size()];

			for (int i = 0; i < keyValues.size(); i++) {
				values[i] = keyValues.get(i).getValue().toString();
			}
			madapter = new ChangeCityAdapter(this, values, "",
					R.layout.spinner_citylist_item);
			listView.setAdapter(madapter);
			madapter.notifyDataSetChanged();
		} else {
			return;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only taps on the type list start the model step.
		switch (parent.getId()) {
			case R.id.cardtypeList:
				Intent intent = new Intent(CardTypeActivity.this,
						CarModelActivity.class);
				// XListView's header takes position 0, so position - 1 indexes keyValues. For
				// example, tapping the first type gives position 1 and index 0.
				// named as CarModelActivity reads them
				intent.putExtra("type", keyValues.get(position - 1).getValue());// 车型
				intent.putExtra("type_id", keyValues.get(position - 1).getId());// 车型ID
				// brand_id goes on as an int here, while the result for the caller carries it as a
				// string.
				intent.putExtra("brand_id", Integer.parseInt(brand_id));// 品牌ID
				intent.putExtra("brand", brand_value);// 品牌名称
				// Request code 0 is not checked in onActivityResult; only the result code matters
				// there.
				startActivityForResult(intent, 0);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked model is forwarded with RESULT_OK and this screen closes, so the selection
		// returns through the chain. CarModelActivity names it type, brand and style, with int
		// ids; the ids are sent on as strings.
		switch (resultCode) {
			case Activity.RESULT_OK:
				// A RESULT_OK reply must carry data with extras, which are read without a null
				// check.
				Bundle extras = data.getExtras();
				String str = extras.getString("type");
				String key = extras.getString("key");
				String brand_id = String.valueOf(extras.getInt("brand_id"));
				String brand_value = extras.getString("brand");
				String id = String.valueOf(extras.getInt("type_id"));
				int model_id = extras.getInt("style_id");
				String model_value = extras.getString("style");
				Intent intent = new Intent(CardTypeActivity.this,
						SelecCarActivity.class);
				intent.putExtra("value", str);
				intent.putExtra("key", key);
				intent.putExtra("id", id);
				intent.putExtra("brand_id", brand_id);
				intent.putExtra("brand_name", brand_value);
				intent.putExtra("model_id", String.valueOf(model_id));
				intent.putExtra("model_value", model_value);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;

			// Any other result keeps this screen open so that another type can be picked.
			default:
				break;
		}
	}
}
