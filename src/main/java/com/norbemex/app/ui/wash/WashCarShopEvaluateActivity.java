/*
 * Shows one car-wash shop's reviews: a header with the shop summary (rank, service count, name,
 * address, stars and tag chips) sits above a paged list of reviews. Page one comes from the detail
 * endpoint, which returns both the header data and the first reviews. Later pages come from the
 * list endpoint, which returns only reviews. The header views are looked up once into
 * HeaderViewHolder. mData keeps the last detail response for bindView and the call button. The
 * base activity drives paging through loadData, loadSuccess and loadFinish.
 */
package com.norbemex.app.ui.wash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.norbemex.R;
import com.norbemex.app.api.ObjectHttpCallback;
import com.norbemex.app.api.ShopAPI;
import com.norbemex.app.bean.ImageBean;
import com.norbemex.app.bean.washcar.WashCarShopEvaluateDetailBean;
import com.norbemex.app.bean.washcar.WashCarShopEvaluateDetailTagBean;
import com.norbemex.app.bean.washcar.WashCarShopEvaluateListBean;
import com.norbemex.app.ui.BaseRecyclerActivity;
import com.norbemex.app.ui.BaseRecyclerAdapter;
import com.norbemex.app.ui.BaseRecyclerViewHolder;
import com.norbemex.app.utils.SystemUtils;
import com.norbemex.app.widget.BaseAdapter;
import com.norbemex.app.widget.PhotoAlbum;
import com.norbemex.library.utils.DeviceUtils;
import com.norbemex.library.utils.TimeUtils;
import com.norbemex.library.view.FlowLayout;

import java.util.List;

/**
 * 洗车店铺评价
 * 
 */
public class WashCarShopEvaluateActivity extends BaseRecyclerActivity implements
		View.OnClickListener {

	/**
	 * Header views are found once in onInitView so bindView can fill them on every reload without
	 * looking them up again.
	 */
	private HeaderViewHolder mHeader;
	/**
	 * Read from the launching intent; it is 0 when the extra is absent.
	 */
	private int mShopId;
	/**
	 * Null until the first page-one response arrives, so the call button does nothing before then.
	 */
	private WashCarShopEvaluateDetailBean mData;
	private TagsAdapter mTagsAdapter;
	private AQuery mAQuery;

	/**
	 * The extra key must match the one onInitView reads.
	 */
	public static final void startAction(Context context, int shopId) {
		Intent intent = new Intent(context, WashCarShopEvaluateActivity.class);
		intent.putExtra("INTENT_EXTRA_ID", shopId);
		context.startActivity(intent);
	}

	@Override
	protected void onInitView() {
		super.onInitView();
		getTitleBar().setTitle("店铺评价");
		getTitleBar().setDisplayHomeAsUp(true);
		setRecyclerViewMargin(0);
		addDefaultItemDecoration();

		mShopId = getIntent().getIntExtra("INTENT_EXTRA_ID", 0);

		mHeader = new HeaderViewHolder();

		// Inflated without a parent and then added as a recycler header, so it scrolls with the
		// reviews.
		View headerView = View.inflate(this,
				R.layout.view_wash_car_evaluate_shop_and_tag, null);
		headerView.findViewById(R.id.ibtn_wash_car_evaluate_shop_tag_call)
				.setOnClickListener(this);
		mHeader.flTags = (FlowLayout) headerView
				.findViewById(R.id.fl_wash_car_evaluate_tags);
		mHeader.rbStar = (RatingBar) headerView
				.findViewById(R.id.start_wash_car_evaluate);
		mHeader.tvAddress = (TextView) headerView
				.findViewById(R.id.tv_wash_car_evaluate_shop_tag_address);
		mHeader.tvName = (TextView) headerView
				.findViewById(R.id.tv_wash_car_evaluate_shop_tag_name);
		mHeader.tvServiceCount = (TextView) headerView
				.findViewById(R.id.tv_wash_car_evaluate_shop_tag_service_count);
		mHeader.tvSort = (TextView) headerView
				.findViewById(R.id.tv_wash_car_evaluate_shop_tag_sort);
		mHeader.tvTagsTitle = (TextView) headerView
				.findViewById(R.id.tv_wash_car_evaluate_tags_title);
		mHeader.tvEvaluateTitle = (TextView) headerView
				.findViewById(R.id.tv_wash_car_evaluate_title);

		getRecyclerView().addHeaderView(headerView);
		getRefreshLayout().setBackgroundColor(Color.WHITE);

		// Bound to this activity and used by EvaluateAdapter to load avatars.
		mAQuery = new AQuery(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_wash_car_evaluate_shop_tag_call:
			if (mData != null) {
				// The phone number comes from the detail response, and the user confirms before
				// the call is placed.
				SystemUtils.confirmBeforeCall(this, mData.getTel());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected BaseRecyclerAdapter<?> onCreateAdapter(List<?> list) {
		return new EvaluateAdapter(list);
	}

	@Override
	protected void loadData(int pageNo) {
		// Page one or lower uses the detail endpoint, which also feeds the header; later pages
		// only append reviews.
		if (pageNo <= 1) {
			ShopAPI.getShopEvaluate(mShopId, pageNo,
					new ObjectHttpCallback<WashCarShopEvaluateDetailBean>() {
						@Override
						protected void onSuccess(WashCarShopEvaluateDetailBean data) {
							super.onSuccess(data);
							// A response that arrives after finish is dropped so a closing
							// activity's views are not touched; loadFinish still runs from
							// onFinish.
							if (isFinishing()) {
								return;
							}
							// Null data leaves the previous header and list as they were.
							if (data == null) {
								return;
							}
							mData = data;
							List<WashCarShopEvaluateListBean> ping = mData.getPing();
							// An empty first page switches the title to its "none yet" wording.
							if (ping == null || ping.size() == 0) {
								mHeader.tvEvaluateTitle.setText("评价（暂无）");
							} else {
								mHeader.tvEvaluateTitle.setText("评价");
							}
							// ping is passed on as it is, even when it is null or empty.
							loadSuccess(ping);

							bindView();
						}

						@Override
						protected void onFinish() {
							super.onFinish();
							// This sits in the finish hook rather than onSuccess, so the base
							// class's loading state ends even when onSuccess returns early.
							loadFinish();
						}
					});
		} else {
			ShopAPI.getShopEvaluateList(mShopId, pageNo,
					new ObjectHttpCallback<WashCarShopEvaluateListBean>("ping") {
						@Override
						protected void onSuccess(List<WashCarShopEvaluateListBean> data) {
							super.onSuccess(data);
							if (data == null) {
								return;
							}
							loadSuccess(data);
						}

						@Override
						protected void onFinish() {
							super.onFinish();
							loadFinish();
						}
					});
		}

	}

	/**
	 * Guarded because header data exists only after a page-one load.
	 */
	private void bindView() {
		if (mData == null) {
			return;
		}
		// A line break puts each label above its number.
		mHeader.tvSort.setText("店铺排名\n" + mData.getRank());
		mHeader.tvServiceCount.setText("服务次数\n" + mData.getService_num());
		mHeader.tvName.setText(mData.getShop_name());
		mHeader.tvAddress.setText(mData.getAddress());
		mHeader.rbStar.setRating(mData.getStar());
		List<WashCarShopEvaluateDetailTagBean> tags = mData.getTags();
		if (tags == null || tags.size() == 0) {
			mHeader.tvTagsTitle.setText("评价标签（暂无）");
		} else {
			mHeader.tvTagsTitle.setText("评价标签");
		}
		// An empty tag list returns early inside setTagsAdapter, so chips added by an earlier load
		// stay on screen.
		setTagsAdapter(mData.getTags());
	}

	/**
	 * The adapter serves only as a chip factory here; it is never attached to a list view.
	 */
	private void setTagsAdapter(List<WashCarShopEvaluateDetailTagBean> tags) {
		if (tags == null || tags.size() == 0) {
			return;
		}
		mTagsAdapter = new TagsAdapter(this);
		mTagsAdapter.setData(tags);

		// Clears the chips from the previous refresh so a reload does not add them twice.
		mHeader.flTags.removeAllViews();
		int count = mTagsAdapter.getCount();

		// One LayoutParams instance is shared by every chip; the 10dp right and bottom margins
		// space them apart.
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = params.bottomMargin = (int) DeviceUtils
				.dipToPx(10);
		params.gravity = Gravity.CENTER;

		// Passing a null convertView makes every chip a new TextView.
		for (int i = 0; i < count; i++) {
			mHeader.flTags.addView(mTagsAdapter.getView(i, null, mHeader.flTags),
					params);
		}
	}

	private class HeaderViewHolder {
		TextView tvSort;
		TextView tvServiceCount;
		TextView tvName;
		TextView tvAddress;
		RatingBar rbStar;
		TextView tvTagsTitle;
		FlowLayout flTags;
		TextView tvEvaluateTitle;
	}

	/**
	 * Read-only chips showing each tag with its count.
	 */
	private class TagsAdapter extends BaseAdapter<WashCarShopEvaluateDetailTagBean> {

		/**
		 * Converted to pixels once per adapter instance.
		 */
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
				convertView = tag_view;
			} else {
				tag_view = (TextView) convertView;
			}

			WashCarShopEvaluateDetailTagBean tag = getItem(position);
			// The count threshold picks the background: a count of 5 gets the solid orange shape,
			// and a count of 4 gets the outlined light one. The text colour is the same either
			// way.
			if (tag.getCount() >= 5) {
				tag_view.setBackgroundResource(R.drawable.btn_common_orange_solid_ff9900_big_corners_normal);
				tag_view.setTextColor(getResources().getColor(R.color.title_000000));
			} else {
				tag_view.setBackgroundResource(R.drawable.btn_common_orange_stroke_ff9900_light_red_solid_fff1db_big_corners_normal);
				tag_view.setTextColor(getResources().getColor(R.color.title_000000));
			}
			tag_view.setPadding(mLeftPadding, mTopPadding,
					mLeftPadding, mTopPadding);
			// For example, a tag "Fast" with a count of 7 reads "Fast 7".
			tag_view.setText(tag.getTag() + " " + tag.getCount());

			return convertView;
		}

	}

	private class EvaluateAdapter extends
			BaseRecyclerAdapter<EvaluateAdapter.EvaluateViewHolder> {

		/**
		 * 36dp in pixels, given to AQuery as the target width for the avatar.
		 */
		private int mTargetImageWidth = (int) DeviceUtils.dipToPx(36);

		public EvaluateAdapter(List<?> data) {
			super(data);
		}

		/**
		 * The view type equals the review's image count, so rows are recycled only among rows with
		 * the same number of images; a row with 3 images gets type 3 and a row with none gets 0.
		 */
		@Override
		public int getItemViewType(int position) {
			List<ImageBean> imgs = ((WashCarShopEvaluateListBean) getItem(position))
					.getImgs();
			if (imgs == null || imgs.size() == 0) {
				return 0;
			} else {
				return imgs.size();
			}
		}

		@Override
		protected void onBindChildViewHolder(EvaluateViewHolder holder,
				int position) {
			WashCarShopEvaluateListBean data = (WashCarShopEvaluateListBean) getItem(position);

			holder.tvContent.setText(data.getContent());

			// The arguments turn on memory and file caching, set the target width and give the
			// placeholder shown when no image loads.
			mAQuery.id(holder.ivAvatar).image(data.getAvatar(), true, true,
					mTargetImageWidth, R.drawable.ic_user_avatar,
					new BitmapAjaxCallback() {
						@Override
						protected void callback(String url, ImageView iv,
								Bitmap bm, AjaxStatus status) {
							// super places the plain bitmap; when one arrived, it is then replaced
							// with a circular drawable. A null bitmap leaves the fallback avatar.
							super.callback(url, iv, bm, status);
							if (bm == null) {
								return;
							}
							RoundedBitmapDrawable bmpDrawable = RoundedBitmapDrawableFactory
									.create(getResources(), bm);
							iv.setImageDrawable(bmpDrawable);
							bmpDrawable.setCircular(true);
						}
					});

			holder.tvTime.setText(TimeUtils.timeStamp2Str(data.getC_time(),
					"yyyy-MM-dd"));
			holder.tvName.setText(data.getUsername());
			holder.rbStar.setRating(data.getStar());

			List<ImageBean> imgs = data.getImgs();
			// Visibility is set in both branches because holders are recycled, and a row without
			// images must hide an album a previous row showed.
			if (imgs != null && imgs.size() > 0) {
				holder.photoAlbum.setVisibility(View.VISIBLE);
			} else {
				holder.photoAlbum.setVisibility(View.GONE);
			}
			holder.photoAlbum.setImages(imgs);

		}

		@Override
		protected BaseRecyclerViewHolder onCreateChildViewHolder(View rootView,
				int viewType) {
			// The view type, which is the image count, passes through to the holder.
			return new EvaluateViewHolder(rootView, viewType);
		}

		@Override
		protected int onCreateLayoutResId(ViewGroup parent, int viewType) {
			// Every view type shares this layout; only the holder's viewType differs.
			return R.layout.list_item_wash_car_evaluate;
		}

		final class EvaluateViewHolder extends BaseRecyclerViewHolder {

			TextView tvName;
			TextView tvTime;
			TextView tvContent;
			ImageView ivAvatar;
			RatingBar rbStar;
			PhotoAlbum photoAlbum;

			public EvaluateViewHolder(View rootView, int viewType) {
				super(rootView, viewType);
			}

			/**
			 * Child views are looked up once per holder, not on every bind.
			 */
			@Override
			protected void findViewByItem(View rootView, int viewType) {

				tvName = (TextView) rootView
						.findViewById(R.id.tv_list_item_wash_car_evaluate_name);
				tvTime = (TextView) rootView
						.findViewById(R.id.tv_list_item_wash_car_evaluate_time);
				tvContent = (TextView) rootView
						.findViewById(R.id.tv_list_item_wash_car_evaluate_content);
				ivAvatar = (ImageView) rootView
						.findViewById(R.id.iv_list_item_wash_car_evaluate_avatar);
				rbStar = (RatingBar) rootView
						.findViewById(R.id.start_list_item_wash_car_evaluate);
				photoAlbum = (PhotoAlbum) rootView
						.findViewById(R.id.pab_list_item_wash_car_evaluate);
				addOnScrollListener(photoAlbum);

			}

		}

	}

}
