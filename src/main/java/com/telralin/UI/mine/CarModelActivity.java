/*
 * Lists the car models for a type chosen on an earlier screen and hands the picked model back to
 * the caller. onCreate reads type, type_id, brand and brand_id from the intent extras, then
 * getData fetches the model list for type_id through AQuery. The Ajax callback converts the JSON
 * with ApiClient.getcarType and forwards the outcome as a Message to a Handler, which fills
 * keyValues and the adapter through initData or shows a network error toast. A row tap returns the
 * received extras plus the chosen model's id and value with RESULT_OK.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.telralin.Adapter.mine.ChangeCityAdapter;
import com.telralin.Bean.KeyValue;
import com.telralin.Bean.KeyValueResult;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;
import com.telralin.util.NetUtils;
import com.telralin.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarModelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Context mContext;
	private XListView listView;
	private String[] values;
	private boolean mIsRunning = false;

	private int type_id;
	private int brand_id;
	private String brand;
	private String type;
	private List<KeyValue> keyValues;
	private AQuery aq;
	private ChangeCityAdapter madapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_car_model);
		getTitleBar().setTitle("选择车款");
		getTitleBar().setDisplayHomeAsUp(true);
		mContext = this;
		// getExtras() must be non-null here; getInt yields 0 for a missing type_id or brand_id.
		Bundle b = getIntent().getExtras();
		type = b.getString("type");
		type_id = b.getInt("type_id");
		brand_id = b.getInt("brand_id");
		brand = b.getString("brand");
		listView = (XListView) findViewById(R.id.carmodelList);
		aq = new AQuery(this);

		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		keyValues = new ArrayList<KeyValue>();

		getData();
	}

	private void getData() {
		// With no network connection nothing is requested.
		if (NetUtils.checkNet(this)) {
			if (mIsRunning) {
				return;
			}
			showProgress();
			String url = ApiClient.getCarModelUrl(getBaseCode(), type_id);
			aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
				// The Handler is built when this callback object is created inside getData, so it
				// binds to that thread's Looper and handleMessage runs there.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							KeyValueResult mKeyValueresult = (KeyValueResult) msg.obj;
							if (mKeyValueresult != null) {
								initData(mKeyValueresult);
							}
						} else {
							UIHelper.ToastMessage(CarModelActivity.this,
									R.string.socket_exception_error);
						}
					}
				};

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Progress is hidden first, so it disappears for success, parse failure and
					// null JSON alike.
					hideProgress();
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
						// Null JSON is reported as what -1, the same as a parse exception, and
						// leads to the socket error toast.
						msg.what = -1;
					}
					handler.sendMessage(msg);
				}
			});
		}
	}

	private void initData(KeyValueResult mKeyValueresult) {
		// A null list keeps the previous rows; a non-null one replaces keyValues completely.
		List<KeyValue> mList = mKeyValueresult.getKeyvalues();
		if (mList != null) {
			keyValues.clear();
			keyValues.addAll(mList);
			// The whole list arrives in one response, so pull-to-load is switched off once data is
			// shown.
			listView.setPullLoadEnable(false);

			// values is rebuilt in step with keyValues, so adapter row i and keyValues index i
			// describe the same model.
			values = new String[mList.size()];
			for (int i = 0; i < keyValues.size(); i++) {
				values[i] = keyValues.get(i).getValue().toString();
			}

			madapter = new ChangeCityAdapter(this, values, "",
					R.layout.spinner_citylist_item);
			madapter.setShowChoiceIcon(false);
			listView.setAdapter(madapter);
			madapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg0.getId() == R.id.carmodelList) {
			Intent i = new Intent();
			i.putExtra("type", type);
			i.putExtra("type_id", type_id);
			i.putExtra("brand_id", brand_id);
			i.putExtra("brand", brand);
			// The list has a header row, so positions are offset by one
			i.putExtra("style_id", keyValues.get(arg2 - 1).getId());
			i.putExtra("style", keyValues.get(arg2 - 1).getValue());
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
