/*
 * Shows the signed-in user's profile and lets the user edit it: nickname, sex, phone, avatar, real
 * name and driving years. onCreate binds the views, then initData fetches the detail record over
 * HTTP, wraps it in a MyDetailInfo, stores it through UserSet and fills the views in setData.
 * Driving years and real name are edited in an inline text dialog and sent by modifyuserdata. Sex
 * goes through a single-choice dialog and changeData. Avatar and nickname open child screens; an
 * OK result from either triggers a fresh initData and marks the page so that leaving it returns
 * RESULT_OK.
 */
package com.telralin.UI.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norbemex.R;
import com.norbemex.app.ui.BaseActivity;
import com.norbemex.library.utils.logger.Logger;
import com.telralin.Bean.MyDetailInfo;
import com.telralin.Bean.Result;
import com.telralin.common.UIHelper;
import com.telralin.common.UserSet;
import com.telralin.exception.ForumException;
import com.telralin.util.ApiClient;
import com.telralin.util.CommonHttpUtils;
import com.telralin.util.StringUtils;
import com.telralin.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class MineInfoActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "MineInfoActivity";
	// 日期选择
	private static final int DIALOG_EDIT_BIRTHDAY = 1;
	/**
	 * 修改性别
	 */
	private int mSelectedCacheIndex = 0;
	private AQuery aQuery;
	private TextView driveragetv;
	private Context mContext;
	/**
	 * 选择日期
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Null until the first successful fetch. setData is only called right after this is assigned;
	 * onClick checks it for null before reading the avatar.
	 */
	private MyDetailInfo detailinfo;
	private String formats = "yyyy年MM月dd日";
	private CircleImageView iv_mine_verify_icon;
	private Bitmap preset;
	/**
	 * 个人信息控件
	 */
	private TextView mTel, mTvSex, mrealname, mTvBirthday, mTvNick;
	/*
	 * 是否拍摄头像成功
	 */
	private boolean isTakeAvatarOk = false;

	private int setStatus = -1;
	private int fallbackId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
		mContext = this;
		// initView must run first because the fetch callback writes into the views it binds.
		initView();
		initData();
	}

	private void initView() {
		aQuery = new AQuery(this);
		initTopBarView();
		findViewById(R.id.ll_mine_info_birthday).setOnClickListener(this);
		findViewById(R.id.ll_mine_info_sex).setOnClickListener(this);
		findViewById(R.id.ll_mine_info_avatar).setOnClickListener(this);
		findViewById(R.id.rl_mine_info_username).setOnClickListener(this);
		findViewById(R.id.ll_mine_info_driver_age).setOnClickListener(this);
		findViewById(R.id.ll_mine_info_realname).setOnClickListener(this);
		iv_mine_verify_icon = (CircleImageView) findViewById(R.id.iv_mine_verify_icon);
		mrealname = (TextView) findViewById(R.id.tv_mine_info_verify_realname);
		driveragetv = (TextView) findViewById(R.id.tv_mine_info_verify_driver_age);
		mTel = (TextView) findViewById(R.id.tv_mine_info_tel);
		mTvNick = (TextView) findViewById(R.id.tv_mine_info_verify_nick);
		mTvBirthday = (TextView) findViewById(R.id.tv_mine_info_birthday);
		mTvSex = (TextView) findViewById(R.id.tv_mine_info_sex);
		mTvNick.setOnClickListener(this);

	}

	/**
	 * Network failure and error replies only hide the progress indicator, so the views keep
	 * whatever they showed before. A ForumException while parsing is swallowed the same way, and
	 * setData is then skipped.
	 */
	private void initData() {
		String url = ApiClient.getUserDetailInfoUrl(getBaseCode());
		Logger.i("请求用户的详细信息" + url.toString());
		showProgress();
		CommonHttpUtils.getInstance().sendHttpGet(this, url,
				new CommonHttpUtils.CommonCallback() {

					@Override
					public void onsuess(JSONObject obj) {
						hideProgress();
						Logger.i("获取用户详细信息" + obj);
						if (obj != null) {
							try {
								detailinfo = new MyDetailInfo(obj);

								// The parsed record is stored before the views are filled, so the
								// stored config matches what the screen shows.
								UserSet.setUserConfig(0, true, detailinfo,
										applicationCtx, mContext);

								setData();

							} catch (ForumException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onrefreshsuess(JSONObject obj,
							CommonHttpUtils.RefreshType refreshType) {
						hideProgress();
					}

					@Override
					public void onnetworkfail() {
						hideProgress();
					}

					@Override
					public void onfail(int status, String Message) {
						hideProgress();
					}
				});

	}

	private void initTopBarView() {
		getTitleBar().setTitle("个人信息");
		getTitleBar().setDisplayHomeAsUp(true);

	}

	private void setData() {
		mTvNick.setText(detailinfo.username);

		// Any sexuality value other than 0, 1 or 2 leaves the sex label unchanged.
		if (detailinfo.sexuality == 0) {
			mTvSex.setText("保密");
		} else if (detailinfo.sexuality == 1) {
			mTvSex.setText("男");
		} else if (detailinfo.sexuality == 2) {
			mTvSex.setText("女");
		}
		mTel.setText(detailinfo.usermobile);

		String uri = detailinfo.useravatar;
		// In AQuery the two flags mean memory cache on and file cache off, so a changed avatar at
		// the same URL is fetched again after the app restarts.
		preset = null;
		aQuery.id(iv_mine_verify_icon).image(uri, true, false);

		CharSequence etext = mTvNick.getText();
		// Moving the cursor to the end only takes effect when the nickname text is Spannable.
		if (etext instanceof Spannable) {
			Selection.setSelection((Spannable) etext, etext.length());
		}

		// An empty real name or a driving age of zero or less leaves the layout's default text in
		// place.
		if (!StringUtils.isEmpty(detailinfo.realname)) {
			mrealname.setText(detailinfo.realname);
		}
		if (detailinfo.drivage > 0) {

			driveragetv.setText(String.valueOf(detailinfo.drivage));

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mine_info_sex:
			onEvent("mineinfo_sex");
			// The dialog opens on the gender read back from the label, not from detailinfo.
			showSelectGenderDialog(getSelectedGenderIndex());
			break;
		case R.id.ll_mine_info_driver_age:

			showEdittextDialog("驾龄", 1);

			break;
		case R.id.ll_mine_info_avatar:// 点击头像
			onEvent("mineinfo_avatar");
			Intent i = new Intent(this, MineAvatarActivity.class);

			// The avatar extra is added only when a URL is known, so the child screen must handle
			// its absence.
			if (detailinfo != null && !StringUtils.isEmpty(detailinfo.useravatar)) {
				i.putExtra("avatar", detailinfo.useravatar);
			}

			startActivityForResult(i, 0);
			break;
		case R.id.rl_mine_info_username:
		case R.id.tv_mine_info_verify_nick:// 昵称修改
			String defaultname = mTvNick.getText().toString();
			Intent intent = new Intent(this, UpdateNameActivity.class);
			intent.putExtra("defaultname", defaultname);
			// Request code 200 is matched in onActivityResult, which re-fetches the profile when
			// the result is OK.
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_mine_info_realname:
			showEdittextDialog("真实姓名", 2);
			break;
		}

	}

	/**
	 * type 1 edits driving years and type 2 edits the real name; the same number goes on to
	 * modifyuserdata to choose the endpoint. setMaxEms limits the field's width to two ems; it
	 * does not cap how many digits can be typed.
	 */
	private void showEdittextDialog(String str, int type) {
		LayoutInflater inflater = getLayoutInflater();
		View popunwindwow = inflater.inflate(R.layout.location_address_dialog,
				(ViewGroup) findViewById(R.id.location_address_dialog));

		final EditText et = (EditText) popunwindwow
				.findViewById(R.id.location_user_address_et);
		et.setHint(str);
		if (type == 1) {
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
			et.setMaxEms(2);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("您的" + str).setView(popunwindwow)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							String drivage = et.getText().toString();
							if (!StringUtils.isEmpty(drivage)) {
								try {
									// Parsing normalises the label. For example, "07" becomes 7
									// and shows as "7", while modifyuserdata still receives the
									// raw "07".
									int drivage1 = Integer.parseInt(drivage);
									driveragetv.setText("" + drivage1);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						} else if (type == 2) {
							if (!StringUtils.isEmpty(et.getText().toString())) {
								mrealname.setText(et.getText().toString());
							}
						}
						// The raw text is sent even when it is empty. The labels above change only
						// for non-empty input.
						modifyuserdata(et.getText().toString(), type);

						dialog.dismiss();
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog create = builder.create();
		create.show();

	}

	/**
	 * type picks the endpoint: 1 is driving years and 2 is real name. The two URL builders take
	 * the value and the base code in opposite orders. Only a reply with status 1 gives visible
	 * feedback; other statuses and failures just hide the progress indicator.
	 */
	protected void modifyuserdata(String str, int type) {

		String url = null;
		if (type == 1) {
			url = ApiClient.changeuserdriveryearUrl(getBaseCode(), str);
		} else if (type == 2) {
			url = ApiClient.changeRealnameUrl(str, getBaseCode());
		}
		Logger.i("更新个人驾龄或真实姓名" + type + "   " + url.toString());
		showProgress();
		CommonHttpUtils.getInstance().sendHttpGet(this, url,
				new CommonHttpUtils.CommonCallback() {

					@Override
					public void onsuess(JSONObject obj) {
						Logger.i("更新个人信息返回结果 " + obj);
						hideProgress();
						if (obj != null) {
							// Only status 1 is a saved update.
							int errCode = obj.optInt("status");
							if (errCode == 1) {
								toast("提交成功");
							}

						}

					}

					@Override
					public void onrefreshsuess(JSONObject obj,
							CommonHttpUtils.RefreshType refreshType) {
						hideProgress();

					}

					@Override
					public void onnetworkfail() {
						hideProgress();

					}

					@Override
					public void onfail(int status, String Message) {
						hideProgress();

					}
				});

	}

	/**
	 * Matches the label against the string resources. Anything else, including the secret label or
	 * an empty label, maps to index 0.
	 */
	private int getSelectedGenderIndex() {
		String gender = mTvSex.getText().toString();

		if (getString(R.string.info_men).equals(gender)) {
			return 1;
		}

		if (getString(R.string.info_female).equals(gender)) {
			return 2;
		}

		return 0;
	}

	private void showSelectGenderDialog(int checkedItem) {
		// Resetting the index to the preselected item means that confirming without tapping a
		// choice keeps the current gender.
		mSelectedCacheIndex = checkedItem;

		new AlertDialog.Builder(this)
				.setSingleChoiceItems(R.array.select_gender, checkedItem,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int item) {
								mSelectedCacheIndex = item;
							}
						})
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								switch (mSelectedCacheIndex) {
								case 0:
									mTvSex.setText(R.string.info_secret);
									break;
								case 1:
									mTvSex.setText(R.string.info_men);
									break;
								case 2:
									mTvSex.setText(R.string.info_female);
									break;

								}
								// Sends the index as text; for example, female is sent as "2".
								changeData(1, String.valueOf(mSelectedCacheIndex));
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
	}

	/**
	 * @param way
	 *            1 性别 3 昵称
	 * @param value
	 *            性别
	 */
	private void changeData(final int way, String value) {
		String url = ApiClient.changeuserSexUrl(value, getBaseCode());

		aQuery.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject obj, AjaxStatus status) {
				if (obj != null) {
					try {
						Logger.i(TAG, obj.toString(), url);
						com.telralin.Bean.Result res = ApiClient
								.getResult(obj, 4);
						// Only error code 1000 counts as success. Any other code shows the
						// server's message, and a null reply shows nothing.
						if (res.getErrCode() == 1000) {
							if (way == 3) {
								applicationCtx.setUserConfig("username",
										mTvNick.getText().toString());
							}
							UIHelper.ToastMessage(MineInfoActivity.this,
									"修改成功");
						} else {
							UIHelper.ToastMessage(MineInfoActivity.this,
									res.getErrMessage());
						}
					} catch (ForumException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled or failed child screen leaves the page as it is.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 0) {
			isTakeAvatarOk = true;
			initData();
		} else if (requestCode == 200) {
			isTakeAvatarOk = true;
			initData();
		}

	}

	/**
	 * b must not be null. An empty array returns null instead of attempting a decode.
	 */
	private Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		// The caller gets RESULT_OK when an avatar or a nickname came back during this visit.
		if (isTakeAvatarOk) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
