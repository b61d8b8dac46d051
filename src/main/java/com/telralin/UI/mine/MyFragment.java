/*
 * Loads one brand's car types from the API and lists them under a header that shows the brand
 * name; tapping a type opens CarModelActivity for it. The brand id and name come from the fragment
 * arguments, and the request runs through AQuery. Its callback hands either a parsed result or a
 * failure to a Handler, which fills keyValues and rebuilds the adapter. Both the adapter's labels
 * and the click handler read from keyValues, so rows and entries stay matched by index.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.TitleBar;
import com.telralin.Adapter.mine.ChangeCityAdapter;
import com.telralin.Bean.KeyValue;
import com.telralin.Bean.KeyValueResult;
import com.telralin.common.UIHelper;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "MyFragment";
	private Context mContext;
	private View headview;

	private ListView mXListView;
	private ChangeCityAdapter madapter;
	private AQuery aq;

	private int brand_id;
	private String brand;
	private String[] values;
	private List<KeyValue> keyValues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the mode is already in place while BaseFragment's onCreate
		// runs.
		getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null; a missing brand_id reads as 0 and a missing brand as
		// null.
		brand_id = getArguments().getInt("brand_id");
		brand = getArguments().getString("brand");

		// The activity's base context, not the activity itself, is used for the header view,
		// AQuery and toasts.
		mContext = getActivity().getBaseContext();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initheadview();
		mXListView = (ListView) view.findViewById(R.id.cardtypeList);
		mXListView.setOnItemClickListener(this);

		aq = new AQuery(mContext);

		keyValues = new ArrayList<KeyValue>();
		initdata();
	}

	private void initheadview() {
		// Built in code rather than inflated. Its text is the brand read in onCreate, so onCreate
		// must have run first.
		headview = new TextView(mContext);
		headview.setBackgroundColor(getResources().getColor(R.color.common_grey));
		headview.setPadding(10, 10, 10, 10);
		((TextView) headview).setTextSize(16);
		((TextView) headview).setTextColor(getResources().getColor(R.color.common_black));
		((TextView) headview).setText(brand);
	}
	
	private void initdata() {
		// The host activity must be a BaseActivity, because its getBaseCode() is part of the
		// request URL.
		String url = ApiClient.getcarTypeUrl(brand_id,
				((BaseActivity) getActivity()).getBaseCode());
		showProgress();
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			// Created as a field of the callback while initdata runs on the main thread, so
			// handleMessage runs there and may touch the list.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						KeyValueResult keyValueResult = (KeyValueResult) msg.obj;
						// A success message whose result is null is dropped without a toast.
						if (keyValueResult != null) {
							updata(keyValueResult);
						}
					} else {
						UIHelper.ToastMessage(mContext,
								R.string.socket_exception_error);
					}
				}
			};

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A what of 1 carries the parsed result; -1 covers a null response or a
				// ForumException or JSONException while parsing.
				Message msg = new Message();

				hideProgress();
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

	private void updata(KeyValueResult keyValueResult) {
		List<KeyValue> result = keyValueResult.getKeyvalues();
		if (result != null) {
			keyValues.clear();
			keyValues.addAll(result);
			
			// values holds each entry's getValue() as a string, in the same order as keyValues, so
			// row i of the adapter matches keyValues.get(i).
			values = new String[result.size()];
			for (int i = 0; i < keyValues.size(); i++) {
				values[i] = keyValues.get(i).getValue().toString();
			}
			// A new adapter is created on each load rather than the old one being updated.
			madapter = new ChangeCityAdapter(mContext, values, "", 
                    R.layout.spinner_citylist_item);
			
			madapter.setShowChoiceIcon(false);
			// The header is added on every successful load; onItemClick subtracts however many
			// headers the list holds.
			mXListView.addHeaderView(headview);
			mXListView.setAdapter(madapter);
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtract the header rows (the list's own and the brand); the headers and any
		// out-of-range index are ignored.
		int pos = position - mXListView.getHeaderViewsCount();
		// For example, with one header, position 1 gives pos 0, the first car type.
		if(keyValues.size() <= pos || pos < 0){
			return;
		}
		
		Intent intent = new Intent(mContext,
				CarModelActivity.class);
		// The chosen entry's value and id travel as type and type_id, together with the brand
		// fields this fragment received. The request goes through the activity, so the activity's
		// onActivityResult gets the reply with request code 0.
		intent.putExtra("type", keyValues.get(pos).getValue());
		intent.putExtra("type_id", keyValues.get(pos).getId());
		intent.putExtra("brand_id", brand_id);
		intent.putExtra("brand", brand);
		getActivity().startActivityForResult(intent, 0);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_card_type;
	}

	@Override
	protected void onBackPressed() {
		// After the base handling, the activity's fragment back stack is popped, so this fragment
		// is removed.
		super.onBackPressed();
		this.getActivity().getSupportFragmentManager().popBackStack();
	}
}
