/*
 * Lets the user enter a car's type, plate number and mileage and submits them to the add-car
 * endpoint. onCreate reads the "resourcefrom" source type from the launch extras. It seeds the
 * type label, the plate fields and the static ids (usercarid, id, brand_id, modelid) through one
 * of the initData overloads or straight from extras. Tapping the type row opens
 * NewSelectCarFragmentActivity, and onActivityResult then overwrites the ids with the picked ones.
 * The add button checks the inputs, then addcar sends a GET request, and what happens after
 * success depends on the source type.
 */
package com.telralin.UI.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.home.MaintenanceCarInfo;
import com.telralin.Bean.home.NewHomeAutoInfo;
import com.telralin.Bean.mine.MineCarInfo;
import com.telralin.UI.BaseActivity;
import com.telralin.UI.home.MaintenanceVisitActivity;
import com.telralin.api.ApiClient;
import com.telralin.common.UIHelper;
import com.telralin.httputil.commenthttputil;
import com.telralin.poputil.AnimationLoadingDialog;
import com.telralin.util.LogTag;
import com.telralin.util.StringUtils;
import com.telralin.widget.CustomProgressDialog;
import com.telralin.widget.CustomToastImageView;
import com.telralin.widget.CustomGridviewDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 添加车辆
 */
public class AddCarActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	protected static final String TAG = "AddCarActivity";
	private TextView carType;
	private EditText carNum;
	private EditText carmileageet;
	/**
	 * Request code for the car picker; in its default branch, onActivityResult compares the
	 * request code against this value to decide whether to close the screen.
	 */
	public static int REQUEST_SELECT_CAR_FRAGMENT = 0x90;

	private AQuery aq;
	private CustomProgressDialog customProgressDialog;
	/**
	 * The selection fields are static, so they outlive this activity and are shared by every
	 * instance. onCreate clears them at each launch before the source type seeds them.
	 */
	private static String id;
	private static String usercarid;
	private MineCarInfo minecarinfo;
	private static String brand_id;
	private static String value;
	private static String key;
	private static String brand_value;
	private static String model_value;

	private TextView selectcountrytv;
	private String selectcountryname;
	private Spinner selectcountrysp;

	private String plate_numbers;
	private MaintenanceCarInfo maintenancecarinfo;
	private NewHomeAutoInfo homeautoinfo;

	private Context mContext;
	private int carid = 0;

	private boolean mIsRunning = false;

	// 来源类型，决定初始数据与提交后的跳转
	private int resourcetype = -1;
	/**
	 * Also static, but it is not cleared alongside the others: each launch resets it from the
	 * optional model_id extra, so it becomes null when that extra is absent.
	 */
	private static String modelid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcar);
		findViewById(R.id.addcar_title).setOnClickListener(this);
		findViewById(R.id.addcar_lin_type).setOnClickListener(this);
		findViewById(R.id.addcar_btn_add).setOnClickListener(this);
		carType = (TextView) findViewById(R.id.addcar_tv_type);
		carNum = (EditText) findViewById(R.id.addcar_tv_carnum);
		carmileageet = (EditText) findViewById(R.id.addcar_mileage_et);
		carmileageet.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasfocus) {
				if (hasfocus) {
					carmileageet.setHint("");
				}
			}
		});

		mContext = this;
		aq = new AQuery(this);
		// The watcher is attached before any plate is seeded, so plate text set later in onCreate
		// or initData also passes through afterTextChanged.
		carNum.addTextChangedListener(textWatcher);// 监听事件

		selectcountrytv = (TextView) findViewById(R.id.addcar_select_carnum_tv);
		selectcountrytv.setOnClickListener(this);
		// Holds the region chip's text from the layout until selectcallback replaces it.
		selectcountryname = selectcountrytv.getText().toString();

		Intent intent = getIntent();
		// The launch must carry extras, since getExtras returns null otherwise and getInt would
		// then throw; a missing "resourcefrom" reads as 0, which matches no seeding branch.
		Bundle bundle = intent.getExtras();
		resourcetype = bundle.getInt("resourcefrom");
		modelid = bundle.getString("model_id", null);// 车辆型号ID
		usercarid = null;
		id = null;
		brand_id = null;
		value = null;
		key = null;
		brand_value = null;
		model_value = null;
		TextView addcar_title = (TextView) findViewById(R.id.addcar_title);
		addcar_title.setText("完善车辆信息");
		maintenancecarinfo = (MaintenanceCarInfo) getIntent()
				.getSerializableExtra("maintenance_carinfo");

		// Type 4 seeds only from a MaintenanceCarInfo extra, and only when that extra is present.
		if (resourcetype == 4 && maintenancecarinfo != null) {
			initData(maintenancecarinfo);
		}

		if (resourcetype == 5) {
			minecarinfo = (MineCarInfo) getIntent().getSerializableExtra(
					"minecar_carinfo");
			if (minecarinfo != null) {
				initData(minecarinfo);
			}
		}

		// Type 6 starts with no seeded ids, so saving needs a pick from the type picker first.
		if (resourcetype == 6) {

			usercarid = null;
			brand_id = null;
			id = null;
		}

		// Type 7 seeds from separate string extras. It keeps the brand and type names in
		// brand_value and value so addcar can hand them back to the caller; key stays null unless
		// the picker runs.
		if (resourcetype == 7) {

			usercarid = getIntent().getStringExtra("usercarid");
			plate_numbers = getIntent().getStringExtra("plate_numbers");
			brand_id = getIntent().getStringExtra("visit_brandid");
			String carbrand = getIntent().getStringExtra("visit_brand");
			String cartype = getIntent().getStringExtra("visit_type");
			value = getIntent().getStringExtra("visit_type");
			brand_value = getIntent().getStringExtra("visit_brand");
			carType.setText(carbrand + cartype);

			// The plate is split into a one-character region and the rest, e.g. "闽D12345" gives
			// region "闽" and field text "D12345".
			if (!StringUtils.isEmpty(plate_numbers)
					&& plate_numbers.length() > 0) {

				selectcountrytv.setText(plate_numbers.subSequence(0, 1));
				carNum.setText(plate_numbers.subSequence(1,
						plate_numbers.length()));
			}
		}

		// Type 9 is the only source that seeds all four ids, modelid included.
		if (resourcetype == 9) {

			homeautoinfo = (NewHomeAutoInfo) getIntent().getSerializableExtra(
					"home_autoinfo");
			if (homeautoinfo != null) {
				initData(homeautoinfo);
			}
		}
	}

	/**
	 * Full field text from the latest onTextChanged; afterTextChanged uses its length to cap input
	 * at six characters.
	 */
	String sumcount;

	final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			sumcount = s.toString();
		}

		// Enforces the plate rules on each edit. A first character that is not a Latin letter
		// clears the field. Chinese characters are deleted. Text longer than six characters loses
		// the character before the cursor. The result is upper-cased, e.g. typing "d1" leaves
		// "D1".
		@Override
		public void afterTextChanged(Editable editable) {
			int selStart = carNum.getSelectionStart();// 光标开始位置
			int selEnd = carNum.getSelectionEnd();// 光标结束位置
			Pattern p = Pattern.compile("[a-zA-Z]");
			if (editable.length() > 0) {
				CharSequence firststr = editable.subSequence(0, 1);
				Matcher matcher = p.matcher(firststr);
				if (!matcher.matches()) {
					toast("请输入您的车牌所属地区字符。如闽D");
					editable.clear();
					return;
				} else {

					for (int i = 0; i < editable.length(); i++) {
						if (StringUtils.isChinese(editable.toString()
								.charAt(i))) {
							toast("请输入正确的车牌信息,不能包含文字。如闽D12345");
							carNum.setSelection(carNum.getText().length(), carNum
									.getText().length());
							editable.delete(i, selEnd);
						}
					}

				}

			}

			// With seven characters and the cursor at 7, this deletes index 6 to 7 and keeps six.
			// Those six plus the one-character region give the seven that onClick requires.
			if (sumcount.length() > 6) {
				editable.delete(selStart - 1, selEnd);
			}
			// setText would fire this watcher again from inside itself, so it is detached here and
			// re-attached at the end.
			carNum.removeTextChangedListener(textWatcher);
			String text = editable.toString();
			if (text.length() > 0) {
				String firststr = (String) text.subSequence(0, 1);
				text.replace(firststr, firststr + ".");
				// The upper-cased copy replaces the field's text, and the cursor is moved to its
				// end.
				String upstr = text.toUpperCase();
				carNum.setText(upstr);
				carNum.setSelection(text.length());
			}

			carNum.addTextChangedListener(textWatcher);
		}
	};

	/**
	 * Seeds usercarid, type, brand and model ids from the home-screen car, so this source can save
	 * without opening the picker.
	 */
	private void initData(NewHomeAutoInfo autoinfo) {
		if (autoinfo != null) {

			carType.setText(autoinfo.typename + autoinfo.autoname);
			if (!StringUtils.isEmpty(autoinfo.platednum)
					&& autoinfo.platednum.length() > 0) {
				selectcountrytv.setText(autoinfo.platednum.subSequence(0, 1));// 地区
				carNum.setText(autoinfo.platednum.subSequence(1,
						autoinfo.platednum.length()));
			}
			usercarid = autoinfo.usercarid;
			id = autoinfo.typeid;
			brand_id = autoinfo.brandid;
			modelid = autoinfo.autoid;
			CharSequence text = carNum.getText();
			// Moves the cursor to the end of the seeded plate so that further typing appends to
			// it.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}

		}

	}

	private void initData(MaintenanceCarInfo maintenancecar) {
		// carid must be non-null, and only usercarid is taken from this source. The type, brand
		// and model ids stay empty, so saving relies on the usercarid branch in onClick.
		if (maintenancecar.carid != null) {

			carType.setText(maintenancecar.cartype + maintenancecar.carmodel);
			if (!StringUtils.isEmpty(maintenancecar.carnum)
					&& maintenancecar.carnum.length() > 0) {
				selectcountrytv.setText(maintenancecar.carnum.subSequence(0, 1));// 地区
				carNum.setText(maintenancecar.carnum.subSequence(1,
						maintenancecar.carnum.length()));
			}
			usercarid = maintenancecar.carid;
			CharSequence text = carNum.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
	}

	/**
	 * Runs only for a positive id. It seeds the brand, type and user-car ids and the mileage, but
	 * not modelid, so saving without a model id goes through the usercarid branch in onClick.
	 */
	private void initData(MineCarInfo minecarinfo) {
		if (minecarinfo.id > 0) {

			carType.setText(minecarinfo.brand + minecarinfo.type);
			if (!StringUtils.isEmpty(minecarinfo.platenumbers)
					&& minecarinfo.platenumbers.length() > 0) {
				selectcountrytv.setText(minecarinfo.platenumbers.subSequence(0,
						1));// 地区
				carNum.setText(minecarinfo.platenumbers.subSequence(1,
						minecarinfo.platenumbers.length()));
			}
			brand_id = String.valueOf(minecarinfo.brandid);
			usercarid = minecarinfo.id + "";
			id = String.valueOf(minecarinfo.typeid);
			carmileageet.setText(minecarinfo.mileagenum);
			CharSequence text = carNum.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.addcar_title:
			finish();
			break;
		case R.id.addcar_lin_type:
			Intent intent = new Intent(AddCarActivity.this,
					NewSelectCarFragmentActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_CAR_FRAGMENT);

			break;
		case R.id.addcar_select_carnum_tv:
			showselectcountry();

			break;
		case R.id.addcar_btn_add:
			// Full plate is the region chip text followed by the field text.
			String plate_numbers = selectcountrytv.getText().toString() + carNum.getText().toString();// 拼接的车牌号
			String carTypestr = carType.getText().toString();
			String carmileagenum = carmileageet.getText().toString();
			// Fewer than seven characters is rejected, e.g. "闽" + "D1234" is six and shows the
			// toast, while "闽D12345" passes.
			if (StringUtils.isEmpty(plate_numbers)
					|| plate_numbers.length() < 7) {
				UIHelper.ToastMessage(AddCarActivity.this,
						R.string.car_number_empty);
				return;
			}

			if (StringUtils.isEmpty(carTypestr)) {
				UIHelper.ToastMessage(AddCarActivity.this,
						R.string.car_type_empty);
				return;
			}

			if (StringUtils.isEmpty(carmileagenum)) {
				UIHelper.ToastMessage(AddCarActivity.this, "请更新您的车辆里程数");
				return;
			}

			// When any of the three selection ids is empty, the car can still be saved if it is an
			// existing car (usercarid set); otherwise the user is asked to pick a type.
			if (StringUtils.isEmpty(id) || StringUtils.isEmpty(brand_id)
					|| StringUtils.isEmpty(modelid)) {
				if (!StringUtils.isEmpty(usercarid)) {
					addcar(plate_numbers, carmileagenum);
					return;
				}
				toast("请选择车辆类型");
				return;
			}
			addcar(plate_numbers, carmileagenum);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts the region chosen in the grid dialog into the chip and keeps it in selectcountryname.
	 */
	CustomGridviewDialog.SelectCallBack selectcallback = new CustomGridviewDialog.SelectCallBack() {
		@Override
		public void onSelected(String name) {
			selectcountrytv.setText(name);
			selectcountryname = name;
		}
	};

	/**
	 * Shows the region grid built from the platenum_country array. The window is fetched after
	 * show() and its gravity set to the bottom of the screen.
	 */
	private void showselectcountry() {
		String[] country = getResources().getStringArray(
				R.array.platenum_country);
		CustomGridviewDialog selectdiglog = new CustomGridviewDialog(mContext,
				R.style.CustomSelectcountryDialog, selectcallback, country);
		selectdiglog.show();

		Window mWindow = selectdiglog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// 对话框背景样式
		lp.alpha = 1f; // 透明度
		mWindow.setGravity(Gravity.BOTTOM);

	}

	private void addcar(final String plate_numbers, String carmileagenum) {
		// The loading dialog stays up until one of the callbacks below calls stopdialog.
		AnimationLoadingDialog.createLoadingDialog(mContext, null).show();

		// The request is built from the static ids as they stand when the add button is tapped,
		// whichever source or picker last set them.
		String url = ApiClient.addCarUrl(usercarid, brand_id, id, modelid,
				plate_numbers, carmileagenum, getBaseCode());

		LogTag.log("添加车型请求" + url.toString());
		// On success with status 1, type 7 returns the chosen type, brand and plate to the caller,
		// type 8 opens MaintenanceVisitActivity, and any other type returns RESULT_OK with no
		// data. Any other status shows the server message, and the screen stays open.
		commenthttputil.init(mContext).sendhttpget(url,
				new commenthttputil.CommentCallBack() {
					@Override
					public void onsuess(JSONObject json) {
						AnimationLoadingDialog.stopdialog();
						if (json != null) {
							int status = json.optInt("status");
							String msg = json.optString("msg");
							if (status == 1) {
								CustomToastImageView.createToast(mContext);

								// key is only filled by onActivityResult, so a type-7 save without
								// a new pick returns a null cartypekey.
								if (resourcetype == 7) {
									Intent intent = new Intent();
									intent.putExtra("usercarid", usercarid);
									intent.putExtra("cartypename", value);
									intent.putExtra("cartypekey", key);
									intent.putExtra("brand_id", brand_id);
									intent.putExtra("brand_name", brand_value);
									intent.putExtra("carplatenum",
											plate_numbers);
									setResult(Activity.RESULT_OK, intent);
								} else if (resourcetype == 8) {
									AnimationLoadingDialog.stopdialog();
									Intent intent = new Intent(AddCarActivity.this,
											MaintenanceVisitActivity.class);
									startActivity(intent);
									finish();
								} else {
									AnimationLoadingDialog.stopdialog();
									setResult(Activity.RESULT_OK);
								}

								finish();
							} else {
								toast(msg);
							}
						}
					}

					// On network failure the screen stays open and the user may tap add again.
					@Override
					public void onnetworkfail() {
						AnimationLoadingDialog.stopdialog();
						UIHelper.ToastMessage(AddCarActivity.this,
								R.string.http_exception_error);

					}

					@Override
					public void onrefreshsuess(JSONObject json, int resultcode) {
						AnimationLoadingDialog.stopdialog();

					}

					// Server-side failures show the returned message and leave the inputs as
					// entered.
					@Override
					public void onfail(int errcode, String errmsg) {
						AnimationLoadingDialog.stopdialog();
						toast(errmsg);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The result code is checked first. Backing out of the picker without RESULT_OK keeps this
		// screen open; other results without RESULT_OK close it.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (data != null) {
				Bundle extras = data.getExtras();
				// The ids selected in the picker replace any that were seeded earlier; the picker
				// (NewSelectCarFragmentActivity) names them type, brand and style.
				if (!extras.isEmpty()) {
					value = extras.getString("type");
					key = extras.getString("key");
					id = String.valueOf(extras.getInt("type_id"));
					brand_id = String.valueOf(extras.getInt("brand_id"));
					brand_value = extras.getString("brand");
					modelid = String.valueOf(extras.getInt("style_id"));
					model_value = extras.getString("style");
					carType.setText(brand_value + value);
				}
			}
			break;
		default:
			if (requestCode != REQUEST_SELECT_CAR_FRAGMENT) {
				finish();
			}
			break;
		}
	}

}
