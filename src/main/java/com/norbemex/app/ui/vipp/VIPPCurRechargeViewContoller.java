/*
 * Shows the user's current recharge privilege on a screen. The host fragment first calls
 * findViewById to cache the views and register clicks. It then calls bindData with a recharge bean
 * or null, and forwards activity results so that a newly chosen mechanic is shown. bindData picks
 * the visible block from the bean's valid status and fills in the level icon, expiry, discount,
 * coupon list and, through setMechanic, the mechanic block. The stored bean mRecharge is shared by
 * binding, result handling and the click handlers.
 */
package com.norbemex.app.ui.vipp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.norbemex.app.bean.ExclusiveMechanicBean;
import com.norbemex.app.bean.privilege.PrivilegeCouponBean;
import com.norbemex.app.bean.privilege.PrivilegeCurRechargeBean;
import com.norbemex.app.bean.privilege.PrivilegeCurRechargeBean.ValidStatus;
import com.norbemex.app.ui.car.maintain.ServiceProjectActivity;
import com.norbemex.app.ui.mine.MyCouponsActivity;
import com.norbemex.app.ui.mine.MyExclusiveMechanicActivity;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.utils.UmengEventUtils;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.app.widget.FullHeightListView;
import com.norbemex.library.utils.AppUtils;
import com.norbemex.library.utils.MathUtils;
import com.norbemex.library.utils.TimeUtils;
import com.telralin.common.UserSet;

import java.util.List;

/**
 * Serves as the click listener for the call, assign and reserve buttons and for the mechanic name.
 * findViewById must run before bindData or setMechanic, because until then every view field is
 * null.
 */
public class VIPPCurRechargeViewContoller implements View.OnClickListener {
	private TextView tvInvalid;
	private LinearLayout llContainer;
	private TextView tvPrompt;
	private TextView tvTime;
	private TextView tvFavorable;
	private TextView tvDelayed;
	private ImageView ivAvatar;
	private ImageView ivIcon;
	private FullHeightListView fhlvCoupons;
	private LinearLayout llMechanic;
	private TextView tvMechanicPrompt;
	private TextView tvMechanicName;
	private TextView tvMechanicServiceCount;
	private Button btnMachanic;

	private AQuery mAQuery;

	private Fragment mFragment;

	/**
	 * Holds the last non-null bean passed to bindData. It is changed in place when a mechanic is
	 * picked, and the click handlers read it.
	 */
	private PrivilegeCurRechargeBean mRecharge;

	/**
	 * The fragment is kept to reach its activity for resources and strings, and it is passed as
	 * the caller when the mechanic picker is opened.
	 */
	protected VIPPCurRechargeViewContoller(Fragment fragment,
			AQuery aQuery) {
		mFragment = fragment;
		mAQuery = aQuery;
	}

	/**
	 * INVALID shows only the invalid notice, NO hides both views, and VALID shows only the detail
	 * container; any other value changes nothing.
	 */
	protected void onInvalidChanged(ValidStatus status) {
		switch (status) {
		case INVALID:
			llContainer.setVisibility(View.GONE);
			tvInvalid.setVisibility(View.VISIBLE);
			break;
		case NO:
			llContainer.setVisibility(View.GONE);
			tvInvalid.setVisibility(View.GONE);
			break;
		case VALID:
			llContainer.setVisibility(View.VISIBLE);
			tvInvalid.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs once on the inflated content view. The call button gets this controller as its listener
	 * without being stored in a field, while the assign button is kept so that setMechanic can
	 * relabel it.
	 */
	protected void findViewById(View contentView) {
		tvInvalid = (TextView) contentView
				.findViewById(R.id.tv_vipp_cur_recharge_invalid);
		llContainer = (LinearLayout) contentView
				.findViewById(R.id.ll_view_vipp_cur_recharge_container);
		tvPrompt = (TextView) contentView
				.findViewById(R.id.tv_view_vipp_cur_recharge_prompt);
		tvTime = (TextView) contentView
				.findViewById(R.id.tv_view_vipp_cur_recharge_time);
		tvFavorable = (TextView) contentView
				.findViewById(R.id.tv_view_vipp_cur_recharge_cur_favorable);
		tvDelayed = (TextView) contentView
				.findViewById(R.id.tv_view_vipp_cur_recharge_delayed);
		ivAvatar = (ImageView) contentView
				.findViewById(R.id.iv_view_vipp_cur_recharge_avatar);
		ivIcon = (ImageView) contentView
				.findViewById(R.id.iv_view_vipp_cur_recharge_icon);
		fhlvCoupons = (FullHeightListView) contentView
				.findViewById(R.id.fhlv_view_vipp_cur_recharge);
		llMechanic = (LinearLayout) contentView
				.findViewById(R.id.ll_view_vipp_cur_recharge_mechanic);
		tvMechanicPrompt = (TextView) contentView
				.findViewById(R.id.tv_view_vipp_cur_recharge_mechanic_prompt);
		tvMechanicName = (TextView) contentView
				.findViewById(R.id.tv_view_vipp_cur_recharge_mechanic_name);
		tvMechanicName.setOnClickListener(this);
		tvMechanicServiceCount = (TextView) contentView
				.findViewById(R.id.tv_view_vipp_cur_recharge_mechanic_service_count);
		contentView.findViewById(
				R.id.btn_view_vipp_cur_recharge_call_special_line)
				.setOnClickListener(this);
		btnMachanic = (Button) contentView
				.findViewById(R.id.btn_view_vipp_cur_recharge_assign);
		btnMachanic.setOnClickListener(this);
		contentView.findViewById(R.id.btn_view_vipp_cur_recharge_reserve)
				.setOnClickListener(this);
	}

	private Activity getActivity() {
		return mFragment.getActivity();
	}

	/**
	 * A null bean hides the container, the notice and the delayed text, and empties any coupon
	 * adapter already set; mRecharge still holds the previous bean in that case.
	 */
	protected void bindData(PrivilegeCurRechargeBean recharge) {
		if (recharge == null) {
			onInvalidChanged(ValidStatus.NO);
			tvDelayed.setVisibility(View.GONE);

			if (fhlvCoupons != null && fhlvCoupons.getAdapter() != null) {
				((VIPPRechargeCouponAdapter) fhlvCoupons.getAdapter())
						.clearData();
			}
		} else {
			mRecharge = recharge;
			ValidStatus status = mRecharge.getValidState();
			onInvalidChanged(status);
			// Only VALID goes past this point, and onInvalidChanged has already set the visibility
			// for the other two statuses.
			if (status == ValidStatus.INVALID || status == ValidStatus.NO)
				return;

			// The details are filled only for a logged-in user whose level is above zero.
			// Otherwise the container and the delayed text are hidden even though the status is
			// VALID.
			if (UserSet.isLogin() && recharge.getCur_level() > 0) {
				llContainer.setVisibility(View.VISIBLE);
				tvDelayed.setVisibility(View.VISIBLE);

				// The drawable name is built from the level, so level 3 looks up ic_vipp_3.
				// getIdentifier returns 0 when no such drawable exists, and then the prompt keeps
				// its plain text.
				int resId = getActivity().getResources().getIdentifier(
						"ic_vipp_" + recharge.getCur_level(), "drawable",
						AppUtils.getApkPackageName());
				if (resId > 0) {
					tvPrompt.setText(getSpan(tvPrompt, resId));
				}
				// 时间
				tvTime.setText("有效期至"
						+ TimeUtils.timeStamp2Str(
								recharge.getValid_end_time(), "yyyy-MM-dd"));
				// 当前优惠
				tvFavorable
						.setText(Html
								.fromHtml(getActivity()
										.getString(
												R.string.vipp_favorable_format,
												MathUtils
														.getDecimalPlaces(
																recharge.getCur_discount(),
																MathUtils.DecimalPlaces.ONE_DECIMAL_PLACES),
												MathUtils
														.getDecimalPlaces(recharge
																.getSaving_money()))));
				// 图标
				mAQuery.id(ivIcon).image(recharge.getCur_icon());

				// This is set only when an end time is present. The amount is the level times 1000
				// (level 2 gives 2000). The date is the current time in seconds plus 31,536,000
				// seconds, which is 365 days from now.
				if (!TextUtils.isEmpty(recharge.getValid_end_time())) {
					tvDelayed.setText(getActivity().getString(
							R.string.vipp_delayed_format,
							(recharge.getCur_level() * 1000),
							TimeUtils.timeStamp2Str(
									System.currentTimeMillis() / 1000
											+ 31536000L,
									"yyyy-MM-dd")));
				}
				// 优惠券
				List<PrivilegeCouponBean> coupons = recharge.getUsed_coupons();
				// Used coupons take priority, and recommended ones are shown only when no used
				// coupon exists. The flag records which of the two lists the adapter receives.
				boolean hasUsedCoupons = (coupons != null && coupons.size() > 0);
				if (!hasUsedCoupons) {
					coupons = recharge.getRecommend_coupons();
				}
				// When both lists are empty, no adapter is created and the list's current adapter
				// is left unchanged.
				if (coupons != null && coupons.size() > 0) {
					VIPPRechargeCouponAdapter adapter = new VIPPRechargeCouponAdapter(
							getActivity(), mAQuery, hasUsedCoupons);
					fhlvCoupons.setAdapter(adapter);
					adapter.setData(coupons);
				}
				setMechanic();
			} else {
				llContainer.setVisibility(View.GONE);
				tvDelayed.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing until bindData has stored a bean. With a mechanic it shows the name, the
	 * served-order count and the avatar and relabels the button. Without one it shows the prompt,
	 * hides the block and gives the button the other label.
	 */
	private void setMechanic() {
		if (mRecharge != null) {
			ExclusiveMechanicBean excMechanic = mRecharge
					.getExclusive_mechanic();
			if (excMechanic != null) {
				llMechanic.setVisibility(View.VISIBLE);
				tvMechanicPrompt.setVisibility(View.GONE);
				tvMechanicName.setText(excMechanic.getMec_name());
				tvMechanicServiceCount
						.setText(Html
								.fromHtml(getActivity()
										.getString(
												R.string.exclusive_mechanic_service_count_format_blue,
												excMechanic
														.getMec_foryou_order())));
				mAQuery.id(ivAvatar).image(excMechanic.getMec_avatar());
				btnMachanic.setText("更换技师");
			} else {
				tvMechanicPrompt.setVisibility(View.VISIBLE);
				llMechanic.setVisibility(View.GONE);
				btnMachanic.setText("指定技师");
			}
		}
	}

	/**
	 * Request code 3 carries the chosen mechanic as a serializable extra. The mechanic replaces
	 * the bean's current one, the bean's exclusive phone is set to the mechanic's phone so the
	 * call button dials it, and the block is redrawn. Non-OK results and other codes are ignored.
	 */
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3: {
				ExclusiveMechanicBean bean = (ExclusiveMechanicBean) data
						.getSerializableExtra("INTENT_EXTRA_DATA");
				mRecharge.setExclusive_mechanic(bean);
				mRecharge.setExclusive_tel(bean.getMec_tel());
				setMechanic();
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Copies the TextView's current text as a plain string and puts the drawable over the single
	 * character at index 9. The text must be at least 10 characters long, or setSpan throws.
	 */
	private final SpannableString getSpan(TextView tvPrompt, int resId) {
		Drawable drawable = tvPrompt.getContext().getResources()
				.getDrawable(resId);
		// ImageSpan draws the drawable within its bounds, so without setting them to the intrinsic
		// size the icon would have no area.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		SpannableString spannable = new SpannableString(tvPrompt.getText()
				.toString());
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		spannable.setSpan(span, 9, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	@Override
	public void onClick(View v) {
		// Every branch except the mechanic name logs an analytics event first. The call and name
		// branches read mRecharge, so they depend on an earlier bindData.
		switch (v.getId()) {
		case R.id.btn_view_vipp_cur_recharge_call_special_line:
			UmengEventUtils.onEvent(getActivity(), "330_VIP_RECHARGE_CALL");
			SystemUtils.confirmBeforeCall(getActivity(),
					mRecharge.getExclusive_tel());
			break;
		case R.id.btn_view_vipp_cur_recharge_assign:
			UmengEventUtils.onEvent(getActivity(), "330_VIP_RECHARGE_PICK_MECHANIC");
			MyExclusiveMechanicActivity.choiceMechanic(mFragment);
			break;
		case R.id.tv_view_vipp_cur_recharge_mechanic_name:
			if (mRecharge.getExclusive_mechanic() != null) {
				SystemUtils.confirmBeforeCall(getActivity(),
						mRecharge.getExclusive_mechanic().getMec_tel());
			}
			break;
		case R.id.btn_view_vipp_cur_recharge_reserve:
			UmengEventUtils.onEvent(getActivity(), "330_VIP_RECHARGE_PREORDER");
			ServiceProjectActivity.startActivity(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Renders one row per coupon. The flag given at construction decides, for every row, both the
	 * button label and which screen a click opens.
	 */
	private static final class VIPPRechargeCouponAdapter extends
			BaseAdapter<PrivilegeCouponBean> {
		private AQuery mAQuery;
		private boolean hasNotUsedCoupon;

		public VIPPRechargeCouponAdapter(Context context, AQuery aQuery,
				boolean hasNotUsedCoupon) {
			super(context);
			mAQuery = aQuery;
			this.hasNotUsedCoupon = hasNotUsedCoupon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and caches its child views only for a new row; a recycled row gets
			// its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_vipp_recharge_coupon, parent, false);
				// 礼券图片
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.iv_list_item_vipp_recharge_coupon_icon);
				// 礼券名称
				holder.tvGiftCoupon = (TextView) convertView
						.findViewById(R.id.tv_list_item_vipp_recharge_coupon_title);
				// 券金额
				holder.tvOriPrice = (TextView) convertView
						.findViewById(R.id.tv_list_item_vipp_recharge_coupon_ori_price);
				// 支付金额
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_list_item_vipp_recharge_coupon_price);
				// 有效期
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_list_item_vipp_recharge_coupon_time);
				// 使用
				holder.btnUse = (Button) convertView
						.findViewById(R.id.btn_list_item_vipp_recharge_coupon_use);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PrivilegeCouponBean coupon = getItem(position);
			holder.btnUse.setOnClickListener(new OnViewClickListener(position));
			// The original price is shown with a strike-through next to the sale price. setFlags
			// replaces all paint flags, so anti-aliasing is set again together with the strike.
			holder.tvOriPrice
					.setText("￥"
							+ MathUtils.getDecimalPlaces(coupon.getPrice()));
			// 设置贯穿线
			holder.tvOriPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			holder.tvPrice.setText("￥"
					+ coupon.getSale_price());
			// Expiry type 2 shows only an end date, and any other type shows a start-to-end
			// window.
			if (coupon.getExp_type() == 2) {
				holder.tvTime.setText(getContext().getString(
						R.string.coupon_end_time,
						TimeUtils.timeStamp2Str(coupon.getEnd_time(), "yyyy-MM-dd")));
			} else {
				holder.tvTime.setText(getContext().getString(
						R.string.coupon_window_time,
						TimeUtils.timeStamp2Str(coupon.getStart_time(), "yyyy-MM-dd"),
						TimeUtils.timeStamp2Str(coupon.getEnd_time(), "yyyy-MM-dd")));
			}
			mAQuery.id(holder.ivIcon).image(coupon.getImg());
			holder.tvGiftCoupon.setText(coupon.getTitle());
			// The flag is true when the rows are the used coupons taken from the bean.
			if (hasNotUsedCoupon) {
				holder.btnUse.setText("使用");
			} else {
				holder.btnUse.setText("充值");
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView ivIcon;
			TextView tvGiftCoupon;
			TextView tvOriPrice;
			TextView tvPrice;
			TextView tvTime;
			Button btnUse;
		}

		private class OnViewClickListener implements View.OnClickListener {
			private int position;

			OnViewClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Only the use button gets this listener. A true flag opens the coupon list, and
				// false opens the recharge screen.
				switch (v.getId()) {
				case R.id.btn_list_item_vipp_recharge_coupon_use:
					UmengEventUtils.onEvent(getContext(), "330_VIP_RECHARGE_COUPONPACKAGE_RECHARGE");
					if (hasNotUsedCoupon) {
						MyCouponsActivity.startActivity(getContext());
					} else {
						VIPPRechargeActivity.startActivity(getContext());
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
