/*
 * Shows the member VIP screen: the whole VIP panel is inflated as the header of an expandable
 * list, and the list rows show the recharge levels. loadData fetches the VIP index. bindData then
 * fills the user, discount, car and mechanic panels from the result and keeps it in mVip. The
 * adapter is rebuilt only when the result has a non-empty level list. Click handlers and
 * onActivityResult read mVip, so most of them rely on a load having finished first. Login, a newly
 * added car, pull-to-refresh and some activity results each start a new load.
 */
package com.norbemex.app.ui.vipp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.VippAPI;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.ExclusiveMechanicBean;
import com.norbemex.app.bean.privilege.PrivilegeRechargeLevelBean;
import com.norbemex.app.bean.vip.VipBean;
import com.norbemex.app.ui.BaseFragment;
import com.norbemex.app.ui.TitleBar;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.common.AddEditCarActivity;
import com.norbemex.app.ui.images.ImageManager;
import com.norbemex.app.ui.mine.MyCarsActivity;
import com.norbemex.app.ui.mine.MyExclusiveMechanicActivity;
import com.norbemex.app.utils.CarCertificationJudge;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.widget.VipProgressBar;
import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.app.widget.refresh.MaterialRefreshListener;
import com.norbemex.library.utils.MathUtils;
import com.telralin.UI.LoginActivity;
import com.telralin.UI.WebCommonActivity;
import com.telralin.common.UserSet;

import java.util.List;

public class MainVipV2Fragment extends BaseFragment implements View.OnClickListener {
	private TextView tvPrivilegePrompt;
	private TextView tvUserName;
	private TextView tvDriveAge;
	private TextView tvCashBackPrompt;
	private TextView tvDiscount;
	private TextView tvPrivilege;

	private LinearLayout llCashBack;
	private TextView tvCashBack;
	private TextView tvCashBackCycle;

	private ImageView ivSex;
	private ImageView ivVip;

	private VipProgressBar vpbLevel;
	private Button btnGoOrder;

	private LinearLayout llMec;
	private ImageView ivMecAvatar;
	private TextView tvMecName;
	private TextView tvMecOrder;
	private ImageButton ibtnMecPhone;
	private Button btnMecChange;

	private RelativeLayout rlHasCar;
	private TextView tvPlateNumber;
	private TextView tvCarType;
	private TextView tvCarDetail;
	private ImageView ivCarLogo;
	private TextView tvCarAuth;

	private RelativeLayout rlNoCar;

	private RechargeAdapter mAdapter;
	private ExpandableListView elvRecharge;
	private MaterialRefreshLayout mRefreshLayout;

	/**
	 * The last result passed to bindData; null until the first successful load, and read later by
	 * getNextRecharge, onClick and onActivityResult.
	 */
	private VipBean mVip;

	/**
	 * Opens the recharge screen without waiting for a result, while recharge below opens the same
	 * screen for a result with request code 20.
	 */
	public static final void startActivity(Context mActivity) {
		Intent intent = new Intent(mActivity, VIPPRechargeActivity.class);
		mActivity.startActivity(intent);
	}

	public static final void recharge(Activity mActivity) {
		Intent intent = new Intent(mActivity, VIPPRechargeActivity.class);
		mActivity.startActivityForResult(intent, 20);
	}

	/**
	 * Expands every group, from the last index down to 0; with 3 groups it expands 2, then 1, then
	 * 0, so each recharge level shows its rows as soon as a new adapter is set.
	 */
	private void expandListView() {
		int groupCount = mAdapter.getGroupCount();
		for (int i = groupCount - 1; i >= 0; i--) {
			elvRecharge.expandGroup(i);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setMode(TitleBar.Mode.NO_TITLE);
		setFinishOnLoginCancel(false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		elvRecharge = (ExpandableListView) view.findViewById(R.id.elv_vipp_recharge);
		// A ColorDrawable with color 0 is fully transparent, so no visible divider is drawn
		// between rows.
		elvRecharge.setDivider(new ColorDrawable(0));

		mRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.mrl_main_vip);
		mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Pull-to-refresh reloads without the progress dialog; the refresh indicator
				// itself is stopped in onFinish.
				loadData(false);
			}
		});

		// The panel is added as a list header so it scrolls together with the recharge levels;
		// every header view below is looked up on convertView, not on the fragment's root view.
		View convertView = View.inflate(getActivity(), R.layout.fragment_main_vip_v2, null);
		elvRecharge.addHeaderView(convertView);

		tvPrivilegePrompt = (TextView) convertView.findViewById(R.id.tv_main_vip_privilege_prompt);
		convertView.findViewById(R.id.ibtn_main_vip_question).setOnClickListener(this);

		tvUserName = (TextView) convertView.findViewById(R.id.tv_main_vip_name);
		tvDriveAge = (TextView) convertView.findViewById(R.id.tv_main_vip_drive_age);
		tvCashBackPrompt = (TextView) convertView.findViewById(R.id.tv_main_vip_cash_back_prompt);
		tvDiscount = (TextView) convertView.findViewById(R.id.tv_main_vip_discount_prompt);
		tvPrivilege = (TextView) convertView.findViewById(R.id.tv_main_vip_recharge_privilege_prompt);

		llCashBack = (LinearLayout) convertView.findViewById(R.id.ll_main_vip_cash_back);
		tvCashBack = (TextView) convertView.findViewById(R.id.tv_main_vip_cash_back);
		tvCashBackCycle = (TextView) convertView.findViewById(R.id.tv_main_vip_cash_back_cycle);

		ivSex = (ImageView) convertView.findViewById(R.id.iv_main_vip_sex);
		ivVip = (ImageView) convertView.findViewById(R.id.iv_main_vip_vip);

		vpbLevel = (VipProgressBar) convertView.findViewById(R.id.vpb_main_vip);
		btnGoOrder = (Button) convertView.findViewById(R.id.btn_main_vip_go_order);
		btnGoOrder.setOnClickListener(this);

		initCarView(convertView);
		initMecView(convertView);

		// The first load after the views are ready shows the progress dialog.
		loadData(true);
	}

	private void initMecView(View convertView) {
		tvMecName = (TextView) convertView.findViewById(R.id.tv_main_vip_mec_top);
		tvMecOrder = (TextView) convertView.findViewById(R.id.tv_main_vip_mec_bottom);
		llMec = (LinearLayout) convertView.findViewById(R.id.ll_main_vip_mec);
		ivMecAvatar = (ImageView) convertView.findViewById(R.id.iv_main_vip_mec_avatar);
		ibtnMecPhone = (ImageButton) convertView.findViewById(R.id.ibtn_main_vip_mec_call);
		ibtnMecPhone.setOnClickListener(this);
		btnMecChange = (Button) convertView.findViewById(R.id.btn_main_vip_mec);
	}

	private void toggleMecView(boolean isLogin) {
		llMec.setVisibility(isLogin ? View.VISIBLE : View.GONE);
	}

	private void initCarView(View convertView) {
		initHasCarView(convertView);
		initNoCarView(convertView);
	}

	private void initHasCarView(View convertView) {
		rlHasCar = (RelativeLayout) convertView.findViewById(R.id.rl_main_vip_has_car);

		ivCarLogo = (ImageView) convertView.findViewById(R.id.iv_main_vip_car_logo);
		tvPlateNumber = (TextView) convertView.findViewById(R.id.tv_main_vip_car_number);
		tvCarType = (TextView) convertView.findViewById(R.id.tv_main_vip_car_type);
		tvCarDetail = (TextView) convertView.findViewById(R.id.tv_main_vip_car_detail);
		tvCarAuth = (TextView) convertView.findViewById(R.id.tv_main_vip_car_auth);
		tvCarAuth.setOnClickListener(this);
	}

	private void initNoCarView(View convertView) {
		rlNoCar = (RelativeLayout) convertView.findViewById(R.id.rl_main_vip_no_car);
		convertView.findViewById(R.id.ibtn_main_vip_no_car_add).setOnClickListener(this);
	}

	/**
	 * Only the initial load and the reloads after login, an added car or result code 3 or 19 pass
	 * true; pull-to-refresh passes false.
	 */
	private void loadData(boolean isNeedShowProgress) {
		if (isNeedShowProgress) {
			showProgress();
		}
		VippAPI.getVipIndex(new ObjectHttpCallback<VipBean>() {
			@Override
			protected void onSuccess(VipBean result) {
				super.onSuccess(result);
				// Stops before touching any views once the host is finishing.
				if (isFinishing()) {
					return;
				}
				// The header is bound before the level check, so it is updated even when the
				// result has no levels; with null or empty levels the previous adapter stays in
				// place.
				bindData(result);
				List<PrivilegeRechargeLevelBean> datas = result.getLevels();
				if (datas == null) {
					return;
				}
				if (datas.size() > 0) {
					mAdapter = new RechargeAdapter(getActivity(), datas);
					elvRecharge.setAdapter(mAdapter);
					expandListView();
				}
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				if (isFinishing()) {
					return;
				}
				hideProgress();
				// onFinish hides the progress and ends the refresh animation after both successful
				// and failed requests.
				mRefreshLayout.finishRefresh();
			}
		});
	}

	private void bindData(VipBean result) {
		if (result == null) {
			return;
		}
		mVip = result;
		// The progress bar receives the current level together with the full level list, so its
		// levels come from the same response.
		vpbLevel.setData(result.getCurrent_vip(), result.getLevels());

		ivSex.setVisibility(View.VISIBLE);
		// A value of 1 shows the male icon and 2 the female icon; any other value hides the icon.
		if (result.getSexuality() == 1) {
			ivSex.setImageResource(R.drawable.ic_sex_man);
		} else if (result.getSexuality() == 2) {
			ivSex.setImageResource(R.drawable.ic_sex_women);
		} else {
			ivSex.setVisibility(View.GONE);
		}

		llCashBack.setVisibility(View.VISIBLE);

		tvCashBackPrompt.setText("充值更优惠哦~");
		if (UserSet.isLogin()) {
			tvUserName.setText(result.getUsername());

			// The driving age is shown only when it is positive; a value of 3 gives the text
			// "车龄3年".
			if (result.getCaryear() > 0) {
				tvDriveAge.setVisibility(View.VISIBLE);
				tvDriveAge.setText("车龄" + result.getCaryear() + "年");
			} else {
				tvDriveAge.setVisibility(View.GONE);
			}

			AutoBean autoInfo = result.getAutoinfo();
			if (autoInfo != null) {
				float all_consume_money = autoInfo.getAll_consume_money();
				// Total consumption and balance are written only when consumption is not negative;
				// otherwise the texts set by an earlier bind stay as they are.
				if (all_consume_money >= 0.0f) {
					tvCashBackCycle.setText("累计消费(元)\n" + MathUtils.getDecimalPlaces(autoInfo.getAll_consume_money()));
					tvCashBack.setText(MathUtils.getDecimalPlaces(result.getBalance()));
				}
				ImageManager.loadBitmap("http://www.autoshop.example/auto/" + autoInfo.getBrand_id(), ivCarLogo);
				tvPlateNumber.setText(autoInfo.getPlate_numbers());
				tvCarType.setText(autoInfo.getBrand());
				// Brand and type are joined when both are present, so brand "A" with type "B"
				// shows "AB". When only one is present, that one is shown. When both are empty,
				// the brand text set just above stays.
				if (!TextUtils.isEmpty(autoInfo.getBrand()) && !TextUtils.isEmpty(autoInfo.getType())) {
					tvCarType.setText(autoInfo.getBrand() + autoInfo.getType());
				} else if (!TextUtils.isEmpty(autoInfo.getBrand())) {
					tvCarType.setText(autoInfo.getBrand());
				} else if (!TextUtils.isEmpty(autoInfo.getType())) {
					tvCarType.setText(autoInfo.getType());
				}
				tvCarDetail.setText(autoInfo.getCarStyleName());
			}

		} else {
			tvUserName.setText("未登录");
		}

		// Level 0 shows the not-opened prompt and the recharge privilege text. A positive level
		// with a positive validity shows the amount needed for the next level, unless the level is
		// at least the level count, which hides the prompt. A positive level without validity
		// shows the expired text.
		if (result.getCurrent_vip() > 0) {
			tvPrivilege.setVisibility(View.GONE);
			ivVip.setVisibility(View.VISIBLE);

			if (result.getCurrent_valid() > 0) {
				if (result.getCurrent_vip() >= result.getLevels().size()) {
					tvDiscount.setVisibility(View.GONE);
				} else {
					tvDiscount.setVisibility(View.VISIBLE);
					tvDiscount.setText("再充值" + getNextRecharge() + "元即可开启下一级优惠");
				}
			} else {
				tvDiscount.setText("订单打折优惠已过期，充值后开启");
			}
		} else {
			tvPrivilege.setVisibility(View.VISIBLE);
			ivVip.setVisibility(View.GONE);
			tvDiscount.setText("您还没有开启订单打折优惠");
		}

		bindHasCarOrNot(result);
		// The mechanic panel exists only for logged-in users, and its button listener is attached
		// only in this branch.
		if (UserSet.isLogin()) {
			toggleMecView(true);

			ExclusiveMechanicBean mec = result.getExclusive_mechanic();

			if (mec == null) {
				tvMecName.setVisibility(View.GONE);
				ibtnMecPhone.setVisibility(View.GONE);
				tvMecOrder.setText("选择一个专业技师\n作为您的汽车管家\n替您解决一切问题");
				btnMecChange.setText("选择技师");
			} else {
				tvMecName.setVisibility(View.VISIBLE);
				ibtnMecPhone.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(mec.getMec_avatar())) {
					ImageManager.loadBitmap(mec.getMec_avatar(), ivMecAvatar);
				}
				tvMecName.setText(mec.getMec_name());
				tvMecOrder.setText("为您服务过 " + mec.getMec_foryou_order() + " 个订单");
				btnMecChange.setText("更换技师");
			}
			btnMecChange.setOnClickListener(this);
		} else {
			toggleMecView(false);
		}
	}

	/**
	 * Looks up the entry whose level equals the current level and returns the count of the entry
	 * after it. With levels 1, 2 and 3 holding counts 500, 1000 and 2000 and current level 2, the
	 * match is at index 1 and 2000 is returned. It returns 0 when nothing is loaded, no entry
	 * matches, or the match is the last entry.
	 */
	private float getNextRecharge() {
		if (mVip == null) {
			return 0;
		}
		int level = mVip.getCurrent_vip();
		List<PrivilegeRechargeLevelBean> infos = mVip.getLevels();
		int index = 0;
		if (infos != null && infos.size() > 0) {
			for (PrivilegeRechargeLevelBean info : infos) {
				if (info.getLevel() == level) {
					if (infos.size() > index + 1) {
						return infos.get(index + 1).getCount();
					}
				}
				index++;
			}
		}
		return 0;
	}

	/**
	 * 绑定是否有无有车
	 *
	 * @param result
	 */
	private void bindHasCarOrNot(VipBean result) {
		if (result == null) {
			return;
		}
		// The has-car panel is shown only to a logged-in user whose result carries car info; every
		// other case shows the add-car panel.
		if (UserSet.isLogin()) {
			AutoBean autoInfo = result.getAutoinfo();
			bindCarAuth(autoInfo);
			if (autoInfo != null) {
				toggleHasCarOrNotView(true);
			} else {
				toggleHasCarOrNotView(false);
			}
		} else {
			toggleHasCarOrNotView(false);
		}
	}

	private void toggleHasCarOrNotView(boolean hasCar) {
		rlNoCar.setVisibility(hasCar ? View.GONE : View.VISIBLE);
		rlHasCar.setVisibility(hasCar ? View.VISIBLE : View.GONE);
	}

	private void bindCarAuth(AutoBean autoInfo) {
		if (autoInfo != null) {
			// Status 1 shows the certified label in gold, and -1, 0 and 2 show the uncertified
			// label in white; any other status leaves the label unchanged.
			switch (CarCertificationJudge.getStatus(autoInfo.getCertification())) {
				case -1:
				case 0:
				case 2:
					tvCarAuth.setText("未认证");
					tvCarAuth.setTextColor(getResources().getColor(R.color.white));
					tvCarAuth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_not_auth_selector, 0, 0);
					break;
				case 1:
					tvCarAuth.setText("已认证");
					tvCarAuth.setTextColor(getResources().getColor(R.color.main_tyrant_gold_aa8e68));
					tvCarAuth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_auth, 0, 0);
					break;
			}
		} else {
			// Switches to the no-car panel when there is no car info, which bindHasCarOrNot then
			// repeats.
			toggleHasCarOrNotView(false);
		}
	}

	@Override
	protected void onLogin(AutoBean autoBean) {
		super.onLogin(autoBean);
		loadData(true);
	}

	@Override
	protected void onAddCarSuccess(AutoBean autoBean) {
		super.onAddCarSuccess(autoBean);
		loadData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_main_vip_car_auth:
				// Tapping the label of an already certified car does nothing; otherwise it opens
				// certification for the car that is currently loaded.
				if (mVip.getAutoinfo() != null) {
					if (CarCertificationJudge.isAuth(mVip.getAutoinfo().getCertification())) {
						return;
					}
					AddEditCarActivity.certification(this, mVip.getAutoinfo());
				}
				break;
			case R.id.btn_main_vip_go_order:
				ServiceProjectActivity.startActivity(getActivity());
				break;
			case R.id.btn_main_vip_mec:
				MyExclusiveMechanicActivity.choiceMechanic(this);
				break;
			case R.id.ibtn_main_vip_mec_call:
				// The phone button is made visible only when a mechanic is present in the loaded
				// result.
				SystemUtils.confirmBeforeCall(getActivity(), mVip.getExclusive_mechanic().getMec_tel());
				break;
			case R.id.ibtn_main_vip_no_car_add:
				// A logged-out user is sent to login for a result instead of adding a car; a
				// logged-in user whose loaded car is already certified gets no action.
				if (!UserSet.isLogin()) {
					LoginActivity.startActivityForResult(this);
					return;
				}
				AutoBean auto = mVip != null ? mVip.getAutoinfo() : null;
				if (auto != null) {
					if (CarCertificationJudge.isAuth(auto.getCertification())) {
						return;
					}
				}
				AddEditCarActivity.addCar(this);
				break;
			case R.id.ibtn_main_vip_question:
				if (mVip != null) {
					WebCommonActivity.openWeb(getActivity(), mVip.getHelp_url());
				}
				break;
			case R.id.btn_main_vip_welfare:
				MyCarsActivity.certificationCar(this);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Code 19 reloads when nothing is loaded yet;
		// otherwise it sets the cached car's status to 0 and rebinds only the certification label,
		// without a request. Code 3 reloads the whole page, and every other code, 20 included, is
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 19:
					if (mVip == null) {
						loadData(true);
					} else {
						AutoBean autoBean = mVip.getAutoinfo();
						autoBean.setCert_status(0);
						bindCarAuth(autoBean);
					}
					break;
				case 3:
					loadData(true);
					break;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		// The fragment's root is the expandable list layout; the VIP panel is added to it as a
		// header in onViewCreated.
		return R.layout.common_expandable_listview;
	}
}
