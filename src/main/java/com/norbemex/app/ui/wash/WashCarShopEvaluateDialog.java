/*
 * Runs a two-step review dialog for one wash order. The first step is a star rating with tag chips
 * that depend on the star count; the second is text and photos. Tag lists arrive in the
 * constructor and are stored by star value in mData before onCreate reads them. Changing the
 * rating rebuilds the chips from that star's list. Tapping a chip toggles the selected flag on its
 * bean, and getTags reads those flags when Done sends the review. Teardown clears the picker, the
 * view fields and mData once the dialog is dismissed.
 */
package com.norbemex.app.ui.wash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norbemex.R;
import com.norbemex.app.api.ShopAPI;
import com.norbemex.app.api.SimpleHttpCallback;
import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.bean.washcar.WashCarShopEvaluateBean;
import com.norbemex.app.bean.washcar.WashCarShopEvaluateTagBean;
import com.norbemex.app.ui.wash.WashCarShopActivity;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.app.widget.ImagePickerManager;
import com.norbemex.app.widget.ImagePickerWindow;
import com.norbemex.app.widget.PhotoAlbum;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.KeyboardUtils;
import com.norbemex.library.view.FlowLayout;
import com.telralin.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class WashCarShopEvaluateDialog extends Dialog implements View.OnClickListener {

	private WashCarShopActivity mActivity;
	private FlowLayout flTags;
	private RatingBar rbStar;
	private PhotoAlbum photoAlbum;

	private ViewFlipper viewFlipper;
	private ImageView ivIcon;
	private EditText etContent;

	private ImagePickerWindow mWindow;
	/**
	 * Holds each star value's tag list; it is read by the rating listener, by onCreate and by
	 * getTags.
	 */
	private SparseArray<List<WashCarShopEvaluateTagBean>> mData;

	private TagsAdapter mAdapter;
	/**
	 * Starts at 0 and lets the listener skip rebuilds when it reports an unchanged rating.
	 */
	private float mLastRating;
	private int mOrderId;

	public WashCarShopEvaluateDialog(WashCarShopActivity activity, int orderId,
			List<WashCarShopEvaluateBean> tags) {
		super(activity, R.style.Dialog_Evaluate);
		mActivity = activity;
		setData(orderId, tags);
	}

	/**
	 * An empty or null list returns early, leaving mData empty.
	 */
	private void setData(int orderId, List<WashCarShopEvaluateBean> tags) {
		mOrderId = orderId;
		if (tags == null || tags.size() == 0) {
			mData = new SparseArray<List<WashCarShopEvaluateTagBean>>();
			return;
		}

		// A later entry with the same star value replaces the earlier one when put is called.
		if (mData == null) {
			mData = new SparseArray<List<WashCarShopEvaluateTagBean>>();
		} else {
			mData.clear();
		}

		for (WashCarShopEvaluateBean bean : tags) {
			if (bean == null) {
				continue;
			}
			mData.put(bean.getStar(), bean.getTag());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wash_car_shop_evaluate);

		Drawable bgDrawable = mActivity.getResources().getDrawable(
				R.drawable.bg_wash_evaluate);
		int bgWidth = bgDrawable.getIntrinsicWidth();
		int bgHeight = bgDrawable.getIntrinsicHeight();

		// Window height covers the background plus the close button above it
		Drawable closeDrawable = mActivity.getResources().getDrawable(
				R.drawable.btn_close_orange);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, a 600x800 background with an 80-pixel-high close button gives a 600x880
		// window.
		params.width = bgWidth;
		params.height = bgHeight + closeDrawable.getIntrinsicHeight();

		findViewById(R.id.btn_dialog_wash_car_evaluate_next).setOnClickListener(
				this);
		findViewById(R.id.ibtn_dialog_wash_car_evaluate).setOnClickListener(this);
		findViewById(R.id.btn_dialog_wash_car_evaluate_done).setOnClickListener(
				this);
		flTags = (FlowLayout) findViewById(R.id.fl_dialog_wash_car_evaluate);
		rbStar = (RatingBar) findViewById(R.id.start_dialog_wash_car_evaluate);
		rbStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is cast down, so 3.5 looks up the 3-star list. A star with no entry
				// gives null to setAdapter.
				if (mLastRating != rating) {
					setAdapter(mData.get((int) rating));
				}
				mLastRating = rating;
			}
		});
		photoAlbum = (PhotoAlbum) findViewById(R.id.pab_dialog_wash_car_evaluate);
		photoAlbum
				.setOnAlbumItemClickListener(new PhotoAlbum.OnAlbumItemClickListener() {
					@Override
					public void onPhotoChanged(int count) {
					}

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						KeyboardUtils.hideKeyboard(etContent);
					}

					@Override
					public void onAddPhoto() {
						// A new picker is made for each add. It is kept in mWindow so
						// onActivityResult and onDestroy can reach it.
						mWindow = new ImagePickerWindow(mActivity);
						mWindow.setOnImagePickerListener(new ImagePickerManager.OnImagePickerListener() {
							@Override
							public void onPickerComplete(String photoPath) {
								photoAlbum.addImage(photoPath);
							}
						});
						mWindow.show(photoAlbum);
					}
				});

		viewFlipper = (ViewFlipper) findViewById(R.id.vf_dialog_wash_car_evaluate);
		ivIcon = (ImageView) findViewById(R.id.iv_dialog_wash_car_evaluate);
		etContent = (EditText) findViewById(R.id.et_dialog_wash_car_shop_evaluate);

		// The chips start from the 5-star list, before any rating change.
		setAdapter(mData.get(5));
	}

	/**
	 * Replaces mAdapter as well as the chips, so update always works on the list currently shown.
	 */
	private void setAdapter(List<WashCarShopEvaluateTagBean> tags) {
		mAdapter = new TagsAdapter(mActivity);
		mAdapter.setData(tags);

		flTags.removeAllViews();
		int count = mAdapter.getCount();

		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = params.bottomMargin = (int) DeviceUtils
				.dipToPx(10);

		params.gravity = Gravity.CENTER;

		for (int i = 0; i < count; i++) {
			// Each chip is a new view whose id is its position, which update depends on.
			flTags.addView(mAdapter.getView(i, null, flTags), params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_wash_car_evaluate_next:
			viewFlipper.showNext();
			ivIcon.setImageResource(R.drawable.ic_wash_evaluate_step_2);

			break;
		case R.id.ibtn_dialog_wash_car_evaluate:
			setDismiss();
			break;
		case R.id.btn_dialog_wash_car_evaluate_done:
			// The progress indicator shown here is hidden in the callback's onFinish.
			mActivity.showProgress();

			// The rating is truncated the same way the chip lookup does it, so 4.5 sends the
			// 4-star tags.
			int star = (int) rbStar.getRating();
			String tagsStr = getTags(star);
			String content = etContent.getText().toString();
			List<ImageBean> imgs = photoAlbum.getImages();
			ShopAPI.evaluateShop(mOrderId, star, tagsStr, content, imgs, new SimpleHttpCallback() {
				@Override
				protected void onSuccess(JSONObject response) {
					super.onSuccess(response);
					// Skips the toast and the dismiss when the activity is already finishing.
					if (mActivity.isFinishing()) {
						return;
					}
					ToastUtil.showToast("评价成功！");
					// Lets the activity refresh its state for this order.
					mActivity.updateAfterEvaluateSuccess(mOrderId);
					setDismiss();
				}

				@Override
				protected void onFinish() {
					super.onFinish();
					if (mActivity != null) {
						mActivity.hideProgress();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only while the dialog is showing, so a second call does not repeat dismiss and
	 * teardown.
	 */
	private void setDismiss() {
		if (isShowing()) {
			dismiss();
			onDestroy();
		}
	}

	/**
	 * Joins the ids of the selected tags for one star value with commas; if ids 3 and 7 are
	 * selected the result is "3,7". It returns an empty string when that star has no list or
	 * nothing is selected.
	 */
	private String getTags(int position) {
		if (mData == null || mData.size() == 0) {
			return "";
		}
		List<WashCarShopEvaluateTagBean> star = mData.get(position);
		if (star == null || star.size() == 0) {
			return "";
		}
		StringBuilder builder = new StringBuilder();

		// Set once the first id is written, so commas go only between ids.
		boolean flag = false;
		for (WashCarShopEvaluateTagBean tag : star) {
			if (tag == null) {
				continue;
			}
			if (tag.isSelected()) {
				if (flag) {
					builder.append(",");
				}
				builder.append(tag.getId());
				flag = true;
			}
		}

		if (!flag) {
			return "";
		}

		return builder.toString();
	}

	/**
	 * After this, the view fields and mData are null.
	 */
	public void onDestroy() {
		if (mWindow != null) {
			mWindow.destroy();
			mWindow = null;
		}
		flTags = null;
		rbStar = null;
		photoAlbum = null;
		viewFlipper = null;
		ivIcon = null;
		etContent = null;
		mAdapter = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
	}

	/**
	 * Forwards only successful results, and only when a picker window has been opened.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != android.app.Activity.RESULT_OK || mWindow == null) {
			return;
		}
		mWindow.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Selectable chips; the selection state lives on each tag bean rather than on the view.
	 */
	private class TagsAdapter extends BaseAdapter<WashCarShopEvaluateTagBean> {

		private int mLeftPadding = (int) DeviceUtils.dipToPx(10);
		private int mTopPadding = (int) DeviceUtils.dipToPx(2);

		public TagsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tag_view;
			if (convertView == null) {
				tag_view = new TextView(getContext());
				tag_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				tag_view.setGravity(Gravity.CENTER);
				// The id is the position so update can find the chip with findViewById; it is set
				// only on creation, which here is every call.
				tag_view.setId(position);
				// setTagStyle applies the padding again after changing the background, since a new
				// background can replace the view's padding.
				tag_view.setPadding(mLeftPadding, mTopPadding, mLeftPadding, mTopPadding);
				convertView = tag_view;
			} else {
				tag_view = (TextView) convertView;
			}

			WashCarShopEvaluateTagBean tag = getItem(position);

			setTagStyle(tag_view, tag.isSelected());

			tag_view.setText(tag.getTitle());
			// A new listener is made for each bind and captures this chip's position.
			tag_view.setOnClickListener(new OnTagClickListener(
					position));

			return convertView;
		}

		void setTagStyle(TextView v, boolean isSelected) {
			if (isSelected) {
				v.setTextColor(getContext().getResources().getColor(
						R.color.title_000000));
				v.setBackgroundResource(R.drawable.btn_common_orange_solid_ff9900_big_corners_normal);
			} else {
				v.setTextColor(getContext().getResources().getColor(
						R.color.color_999999_text_gray));
				v.setBackgroundResource(R.drawable.btn_common_gray_stroke_999999_tran_solid_big_corners_selector);
			}
			v.setPadding(mLeftPadding, mTopPadding, mLeftPadding, mTopPadding);
		}

		private class OnTagClickListener implements View.OnClickListener {
			private int position;

			OnTagClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				WashCarShopEvaluateTagBean itemBean = getItem(position);
				// The toggle is stored on the bean, so getTags sees it at submit time.
				itemBean.setSelected(!itemBean.isSelected());

				update(position);
			}
		}
	}

	/**
	 * Restyles only the tapped chip instead of rebuilding them all; this relies on the child order
	 * and ids matching the adapter positions.
	 */
	private void update(int position) {
		View childAt = flTags.getChildAt(position);
		TextView textView = (TextView) childAt.findViewById(position);
		WashCarShopEvaluateTagBean item = mAdapter.getItem(position);
		mAdapter.setTagStyle(textView, item.isSelected());
	}

}
