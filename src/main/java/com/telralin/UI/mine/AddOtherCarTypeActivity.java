/*
 * Collects six text fields describing a car plus a plate-region prefix, checks them in a fixed
 * order, and sends them to the server in one GET request. The region prefix comes from a grid
 * dialog whose callback writes the picked value into the region label, and submit later reads that
 * label. A TextWatcher keeps the plate field to an upper-cased string of at most six characters
 * that starts with an ASCII letter. On a non-null success response it posts DataType.ADD_CAR
 * through the default Dispatcher, returns RESULT_OK and closes.
 */
package com.telralin.UI.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.dispatcher.DataType;
import com.norbemex.app.dispatcher.Dispatcher;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.RegexUtils;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.StringUtils;
import com.telralin.util.ToastUtil;
import com.telralin.widget.CustomGridviewDialog;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddOtherCarTypeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout requestviewll;
	private RelativeLayout resultviewll;
	private EditText addcartypeet;
	private EditText addcarbrandet;
	private EditText addcarsweptet;
	private EditText addcarvincodeet;
	private EditText addcarNum;
	private EditText addcarmileageet;
	private TextView selectcountrytv;
	private TextView msubmittv;

	private Context mContext;
	/**
	 * Mirrors the region label text: it is seeded from the label's initial layout text in initview
	 * and overwritten on each dialog selection, while the submit path reads the label itself.
	 */
	private String selectcountryname;
	private Spinner selectcountrysp;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_add_other_car);
		mContext = this;
		initview();
	}

	private void initview() {
		getTitleBar().setTitle("添加车辆");
		getTitleBar().setDisplayHomeAsUp(true);
		requestviewll = (LinearLayout) findViewById(R.id.addother_car_info_ll);
		resultviewll = (RelativeLayout) findViewById(R.id.addother_car_result_ll);

		addcartypeet = (EditText) findViewById(R.id.addother_car_type_et);
		addcarbrandet = (EditText) findViewById(R.id.addother_car_brand_et);
		addcarsweptet = (EditText) findViewById(R.id.addother_car_model_et);
		addcarvincodeet = (EditText) findViewById(R.id.addother_car_vincode_et);
		addcarNum = (EditText) findViewById(R.id.addothercar_tv_carnum);
		addcarmileageet = (EditText) findViewById(R.id.addothercar_mileage_et);

		// The hint is cleared once the mileage field gains focus and is not put back when focus
		// leaves.
		addcarmileageet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					addcarmileageet.setHint("");
				}
			}
		});

		addcarNum.addTextChangedListener(textWatcher);

		selectcountrytv = (TextView) findViewById(R.id.addothercar_select_carnum_tv);
		selectcountryname = selectcountrytv.getText().toString();
		msubmittv = (TextView) findViewById(R.id.addother_car_submit_tv);
		msubmittv.setOnClickListener(this);
		findViewById(R.id.addothercar_selct_carnum_ll).setOnClickListener(this);
	}

	private void showselectcountry() {
		String[] cityresource = getResources().getStringArray(
				R.array.platenum_country);
		// The dialog lists the region strings from R.array.platenum_country and reports the tapped
		// one through selectcallback.
		CustomGridviewDialog dialog = new CustomGridviewDialog(mContext,
				R.style.CustomSelectcountryDialog, selectcallback, cityresource);
		dialog.show();
		// The window is read only after show(); gravity BOTTOM anchors the dialog at the bottom of
		// the screen.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = 1.0f;
		window.setGravity(Gravity.BOTTOM);
	}

	CustomGridviewDialog.SelectCallBack selectcallback = new CustomGridviewDialog.SelectCallBack() {
		@Override
		public void onSelected(String value) {
			selectcountrytv.setText(value);
			selectcountryname = value;
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addothercar_selct_carnum_ll) {
			showselectcountry();
		} else if (v.getId() == R.id.addother_car_submit_tv) {
			submitcarinfo();
		}
	}

	/**
	 * Fields are checked in order (brand, type, the model field, VIN, plate number, mileage), and
	 * the first empty one stops submission with its own toast, so only one problem is reported per
	 * tap; mileage must also pass RegexUtils.isNumber.
	 */
	private void submitcarinfo() {
		String typestr = addcartypeet.getText().toString();
		String brandstr = addcarbrandet.getText().toString();
		String carsweptstr = addcarsweptet.getText().toString();
		String carvincodestr = addcarvincodeet.getText().toString();
		String carNumberStr = addcarNum.getText().toString();
		String carmilestr = addcarmileageet.getText().toString();
		if (StringUtils.isEmpty(brandstr)) {
			toast(R.string.car_brand_empty);
			return;
		}

		if (StringUtils.isEmpty(typestr)) {
			toast(R.string.car_type_empty);
			return;
		}

		if (StringUtils.isEmpty(carsweptstr)) {
			toast(R.string.car_pailiang_empty);
			return;
		}

		if (StringUtils.isEmpty(carvincodestr)) {
			toast(R.string.car_chejiahao_empty);
			return;
		}

		if (StringUtils.isEmpty(carNumberStr)) {
			toast(R.string.car_number_empty);
			return;
		}

		if (StringUtils.isEmpty(carmilestr)) {
			toast(R.string.car_mileage_empty);
			return;
		} else {
			if (!RegexUtils.isNumber(carmilestr)) {
				toast(R.string.car_mileage_bad_form);
				return;
			}
		}
		// The plate sent is the region label followed by the typed part, e.g. label 闽 and typed
		// D12345 give 闽D12345.
		carNumberStr = selectcountrytv.getText().toString() + carNumberStr;
		String requesturl = ApiClient.getAddOtherCarUrl(getBaseCode(), brandstr,
				typestr, null, carsweptstr, carvincodestr, carNumberStr,
				carmilestr);
		Logger.i("添加其他车型url " + requesturl);
		showProgress();
		CommonHttpUtils.getInstance().sendHttpGet(this, requesturl,
				new CommonHttpUtils.CommonCallback() {
					@Override
					public void onsuess(JSONObject result) {
						Logger.i("添加其他车型数据" + result);
						// A null result leaves the screen open and shows nothing.
						if (result != null) {
							ToastUtil.showToast("车辆添加成功！");
							Dispatcher.getDefault().post(
									DataType.ADD_CAR);
							result.optInt("auto_id");
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public void onnetworkfail() {
					}

					@Override
					public void onfail(int errorcode, String msg) {
						// Server-side failures show the server's message; the network-failure
						// callback above shows nothing.
						ToastUtil.showToast(msg);
					}
				});
	}

	/**
	 * Holds the full text from the latest onTextChanged, which runs before afterTextChanged, so
	 * the length check below sees the text after the edit.
	 */
	String sumcount;
	final TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			sumcount = s.toString();
		}

		// Runs after every edit: clears the field if its first character is not an ASCII letter,
		// removes Chinese characters, caps the length at six, then upper-cases the text.
		public void afterTextChanged(Editable editable) {
			int start = addcarNum.getSelectionStart();
			int end = addcarNum.getSelectionEnd();

			// Only the first character is tested against this single-letter pattern.
			Pattern pattern = Pattern.compile("[a-zA-Z]");
			if (editable.length() > 0) {
				if (!pattern.matcher(editable.subSequence(0, 1)).matches()) {
					// The field is emptied and the method returns before the length and case steps
					// run.
					toast("请输入您的车牌所属地区字符。如闽D");
					editable.clear();
					return;
				} else {
					for (int j = 0; j < editable.length(); j++) {
						if (StringUtils.isChinese(editable.toString().charAt(j))) {
							toast("请输入正确的车牌信息,不能包含文字。如闽D12345");
							// Deletion spans from the Chinese character's index to the selection
							// end captured before the loop.
							editable.delete(j, end);
						}
					}
				}
			}

			// Past six characters the character just before the cursor is removed: typing 6 after
			// A12345 makes sumcount A123456 (length 7), cursor 7, so delete(6, 7) drops the 6.
			if (sumcount.length() > 6) {
				editable.delete(start - 1, end);
			}
			// Detach while rewriting the text so this watcher is not re-entered
			addcarNum.removeTextChangedListener(textWatcher);
			String text = editable.toString();
			if (text.length() > 0) {
				String upperText = text.toUpperCase();
				addcarNum.setText(upperText);
				// setText moves the cursor, so it is put back at the end of the text.
				addcarNum.setSelection(text.length());
			}
			addcarNum.addTextChangedListener(textWatcher);
		}
	};
}
