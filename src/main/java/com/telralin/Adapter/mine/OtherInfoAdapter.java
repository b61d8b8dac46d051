/*
 * Feeds a list of forum thread summaries into a list view, one row per
 * CarCircleSubThreadDetailInfo. getView inflates the row layout only when no recycled view is
 * offered, and caches its child views in a ThreadsViewHolder stored as the view's tag. bindView
 * then fills the title, author, reply/hit count and date. It shows either the message text or
 * exactly one of four image rows, chosen by the item's image count. Image sizes are computed from
 * the screen width held in the DisplayMetrics, and the images are loaded asynchronously through
 * AQuery.
 */
package com.telralin.Adapter.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.suggest.CarCircleSubThreadDetailInfo;
import com.telralin.common.UIHelper;
import com.telralin.util.DateUtil;
import com.telralin.util.LogTag;

import java.util.List;

public class OtherInfoAdapter extends BaseAdapter {
	/**
	 * Backing data; it may be null, and getCount then reports zero rows.
	 */
	private List<CarCircleSubThreadDetailInfo> list = null;
	private LayoutInflater mInflater;
	private int mResource;
	private int mItemCount;
	private AQuery aq;
	private Bitmap preset;
	private int fallbackId;
	/**
	 * Screen metrics; only widthPixels is read, to size the thumbnails in bindView.
	 */
	private DisplayMetrics mdm;
	/**
	 * Suffixes from the carcircle_main_image_size resource, appended to each image path; index 3
	 * is used for one image, 2 for two, and 1 for three or four.
	 */
	String[] array;
	public OtherInfoAdapter(Context context, List<CarCircleSubThreadDetailInfo> data,
			int resource,DisplayMetrics dm) {
		list = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aq = new AQuery(context);
		preset = UIHelper.getBitmapId(context,R.drawable.image_loading);
		fallbackId = R.drawable.image_loading;
		mdm = dm;
		// The array must hold at least four entries, because bindView reads indices up to 3.
		array = context.getResources().getStringArray(R.array.carcircle_main_image_size);
	}

	@Override
	public int getCount() {
		// The count is recomputed from the list on every call, so a value stored by setCount is
		// replaced the next time getCount runs.
		if (list != null) {
			mItemCount = list.size();
		} else {
			mItemCount = 0;
		}
		return mItemCount;
	}

	public void setCount(int count) {
		mItemCount = count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow its item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadsViewHolder mViewHolder;
		// Recycling: a new view is inflated and its holder built only the first time; a reused
		// view already carries its holder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			mViewHolder = newViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ThreadsViewHolder) convertView.getTag();
		}
		// Binding runs for both new and reused views, so bindView must reset every view it may
		// have changed earlier.
		this.bindView(position, mViewHolder);
		return convertView;
	}

	/**
	 * 新建一个ViewHolder,省去findview的过程
	 * 
	 * @param convertView
	 * 
	 * @return
	 */
	private ThreadsViewHolder newViewHolder(View convertView) {
		ThreadsViewHolder holder = new ThreadsViewHolder();
		holder.titletv = (TextView) convertView
				.findViewById(R.id.sub_list_item_title);
		holder.contenttv = (TextView) convertView
				.findViewById(R.id.sub_list_item_content);
		holder.imagell1 = (LinearLayout) convertView
				.findViewById(R.id.sub_list_item_image_one_ll);
		holder.imagell2 = (LinearLayout) convertView
				.findViewById(R.id.sub_list_item_image_two_ll);
		holder.imagell3 = (LinearLayout) convertView
				.findViewById(R.id.sub_list_item_image_three_ll);
		holder.imagell4 = (LinearLayout) convertView
				.findViewById(R.id.sub_list_item_image_four_ll);
		holder.nametv = (TextView) convertView
				.findViewById(R.id.sub_list_item_bottom_username);
		holder.datetv = (TextView) convertView
				.findViewById(R.id.sub_list_item_bottom_date);
		holder.numtv = (TextView) convertView
				.findViewById(R.id.sub_list_item_bottom_num);
		convertView.setTag(holder);
		return holder;
	}

	/**
	 * 绑定Holder和Views,给每个数据赋值
	 * 
	 * @param position
	 * @param holder
	 */
	private void bindView(final int position, ThreadsViewHolder holder) {
		// The position comes from the list view and stays within 0..getCount()-1.
		CarCircleSubThreadDetailInfo detailinfo = list.get(position);
		holder.titletv.setText(detailinfo.getSubject());
		holder.nametv.setText(detailinfo.getUsername());
		// Shown as replies over hits, e.g. 5 replies and 120 hits give "5/120".
		holder.numtv.setText(detailinfo.getReplies()+"/"+detailinfo.getHits());
		long date = detailinfo.getCreatetime();
		// createtime is multiplied by 1000 to turn seconds into the milliseconds that
		// DateUtil.formatDate takes, with the current time passed as the reference point.
		String formatdate = DateUtil.formatDate(date * 1000,
				System.currentTimeMillis() );
		holder.datetv.setText(formatdate);
		// With n images there are n+1 gaps of 16 px, one left margin per image plus the last
		// image's right margin. For example, 3 images give 16*4 = 64 px.
		int space = 16*(detailinfo.getImagecount()+1);

		// Message text is shown only when there are no images. Any positive count hides it,
		// including counts above four, which also show no image row.
		if (detailinfo.getImagecount() <= 0) {
			holder.contenttv.setText(detailinfo.getMessage());
			holder.contenttv.setVisibility(View.VISIBLE);
		} else {
			holder.contenttv.setVisibility(View.GONE);
		}
               
		// Each branch sets all four rows, because a recycled view may still show the row from its
		// previous item.
		if (detailinfo.getImagecount() == 1) {
			
			holder.imagell1.setVisibility(View.VISIBLE);
			holder.imagell2.setVisibility(View.GONE);
			holder.imagell3.setVisibility(View.GONE);
			holder.imagell4.setVisibility(View.GONE);
			// Each row container has its own image views under the same ids, so the lookup is
			// scoped to that container.
			ImageView picView = (ImageView) holder.imagell1
					.findViewById(R.id.sub_list_image_one_iv);
			int width = (mdm.widthPixels-space);  //减去缩略图间隙距离,适应手机屏幕
			// On a 1080 px wide screen: space = 32, width = 1048, height = 1048*3/5 = 628 after
			// integer division.
			int height = width*3/5;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			layoutParams.leftMargin=16;
			layoutParams.rightMargin=16;
			picView.setLayoutParams(layoutParams);

			List<String> imagelist = detailinfo.getImagelist();
			 // The image list must hold at least as many paths as the image count says, or get()
			 // throws.
			 String path=imagelist.get(0)+array[3];
			picView.setScaleType(ScaleType.FIT_XY);
			// On a freshly inflated view that has not been laid out, getWidth() is still 0, so the
			// target width passed here comes from the previous layout, if there was one. The image
			// is memory-cached but not file-cached, and pic_default_medium is the fallback.
			aq.id(picView).image(path, true, false, picView.getWidth(),
					R.drawable.pic_default_medium);
			// picView.getHeight() here reports the old layout height, because the new layout
			// parameters take effect only at the next layout pass.
			LogTag.log("1张图"+space+" "+width+" "+height+"  "+picView.getHeight());

		} else if (detailinfo.getImagecount() == 2) {
			
			holder.imagell1.setVisibility(View.GONE);
			holder.imagell2.setVisibility(View.VISIBLE);
			holder.imagell3.setVisibility(View.GONE);
			holder.imagell4.setVisibility(View.GONE);
			ImageView picView1 = (ImageView) holder.imagell2
					.findViewById(R.id.sub_list_image_one_iv);
			ImageView picView2 = (ImageView) holder.imagell2
					.findViewById(R.id.sub_list_image_two_iv);
			// Two square thumbnails share the width left after three 16 px gaps, e.g. (1080-48)/2
			// = 516 px each.
			int width = (mdm.widthPixels-space)/2;
			int height = width; 
			LinearLayout.LayoutParams layoutParams_one = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams layoutParams_two = new LinearLayout.LayoutParams(width, height);
			layoutParams_one.leftMargin=16;
			// Only the last image gets a right margin, which matches the single extra gap counted
			// in space.
			layoutParams_two.leftMargin=16;
			layoutParams_two.rightMargin=16;
			picView1.setLayoutParams(layoutParams_one);	
			picView2.setLayoutParams(layoutParams_two);		
			List<String> imagelist = detailinfo.getImagelist();
            String path1=imagelist.get(0)+array[2];
            String path2=imagelist.get(1)+array[2];
            picView1.setScaleType(ScaleType.FIT_XY);
            picView2.setScaleType(ScaleType.FIT_XY);
			aq.id(picView1).image(path1, true, false, picView1.getWidth(),
					R.drawable.pic_default_medium);
			aq.id(picView2).image(path2, true, false, picView2.getWidth(),
					R.drawable.pic_default_medium);

		} else if (detailinfo.getImagecount() == 3) {
			
			holder.imagell1.setVisibility(View.GONE);
			holder.imagell2.setVisibility(View.GONE);
			holder.imagell3.setVisibility(View.VISIBLE);
			holder.imagell4.setVisibility(View.GONE);
			ImageView picView1 = (ImageView) holder.imagell3
					.findViewById(R.id.sub_list_image_one_iv);
			ImageView picView2 = (ImageView) holder.imagell3
					.findViewById(R.id.sub_list_image_two_iv);
			ImageView picView3 = (ImageView) holder.imagell3
					.findViewById(R.id.sub_list_image_three_iv);
			// For a 1080 px screen: (1080-64)/3 = 338 px squares.
			int width = (mdm.widthPixels-space)/3;
			int height = width;
			LinearLayout.LayoutParams layoutParams_one = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams layoutParams_two = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams layoutParams_three = new LinearLayout.LayoutParams(width, height);
			layoutParams_one.leftMargin=16;
			layoutParams_two.leftMargin=16;
			layoutParams_three.leftMargin=16;
			layoutParams_three.rightMargin=16;
			picView1.setLayoutParams(layoutParams_one);	
			picView2.setLayoutParams(layoutParams_two);	
			picView3.setLayoutParams(layoutParams_three);	
			

			List<String> imagelist = detailinfo.getImagelist();
			 // Three and four images both use the array[1] suffix.
			 String path1=imagelist.get(0)+array[1];
	            String path2=imagelist.get(1)+array[1];
	            String path3=imagelist.get(2)+array[1];
	            picView1.setScaleType(ScaleType.FIT_XY);
	            picView2.setScaleType(ScaleType.FIT_XY);
	            picView3.setScaleType(ScaleType.FIT_XY);
				aq.id(picView1).image(path1, true, false, picView1.getWidth(),
						R.drawable.pic_default_medium);
				aq.id(picView2).image(path2, true, false, picView2.getWidth(),
						R.drawable.pic_default_medium);
				aq.id(picView3).image(path3, true, false, picView3.getWidth(),
						R.drawable.pic_default_medium);
			
		} else if (detailinfo.getImagecount() == 4) {
			holder.imagell1.setVisibility(View.GONE);
			holder.imagell2.setVisibility(View.GONE);
			holder.imagell3.setVisibility(View.GONE);
			holder.imagell4.setVisibility(View.VISIBLE);
			ImageView picView1 = (ImageView) holder.imagell4
					.findViewById(R.id.sub_list_image_one_iv);
			ImageView picView2 = (ImageView) holder.imagell4
					.findViewById(R.id.sub_list_image_two_iv);
			ImageView picView3 = (ImageView) holder.imagell4
					.findViewById(R.id.sub_list_image_three_iv);
			ImageView picView4 = (ImageView) holder.imagell4
					.findViewById(R.id.sub_list_image_four_iv);
			// For a 1080 px screen: (1080-80)/4 = 250 px squares.
			int width = (mdm.widthPixels-space)/4; 
			int height = width;
			LinearLayout.LayoutParams layoutParams_one = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams layoutParams_two = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams layoutParams_three = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams layoutParams_four = new LinearLayout.LayoutParams(width, height);
			layoutParams_one.leftMargin=16;
			layoutParams_two.leftMargin=16;
			layoutParams_three.leftMargin=16;
			layoutParams_four.leftMargin=16;
			layoutParams_four.rightMargin=16;
			picView1.setLayoutParams(layoutParams_one);	
			picView2.setLayoutParams(layoutParams_two);	
			picView3.setLayoutParams(layoutParams_three);	
			picView4.setLayoutParams(layoutParams_four);	
			List<String> imagelist = detailinfo.getImagelist();
			  // All four paths need the list to hold at least four entries.
			  String path1=imagelist.get(0)+array[1];
	            String path2=imagelist.get(1)+array[1];
	            String path3=imagelist.get(2)+array[1];
	            String path4=imagelist.get(3)+array[1];
	            picView1.setScaleType(ScaleType.FIT_XY);
	            picView2.setScaleType(ScaleType.FIT_XY);
	            picView3.setScaleType(ScaleType.FIT_XY);
	            picView4.setScaleType(ScaleType.FIT_XY);
				aq.id(picView1).image(path1, true, false, picView1.getWidth(),
						R.drawable.pic_default_medium);
				aq.id(picView2).image(path2, true, false, picView2.getWidth(),
						R.drawable.pic_default_medium);
				aq.id(picView3).image(path3, true, false, picView3.getWidth(),
						R.drawable.pic_default_medium);
				aq.id(picView4).image(path4, true, false, picView4.getWidth(),
						R.drawable.pic_default_medium);
			
		} else {
			
			// Zero, negative or larger-than-four counts hide every image row.
			holder.imagell1.setVisibility(View.GONE);
			holder.imagell2.setVisibility(View.GONE);
			holder.imagell3.setVisibility(View.GONE);
			holder.imagell4.setVisibility(View.GONE);
		}


	}

	/**
	 * Holds the row's child views, found once per inflated view so that rebinding skips the
	 * findViewById calls.
	 */
	public final class ThreadsViewHolder {
		TextView titletv;
		TextView contenttv;
		/**
		 * Only one of these four image rows is visible at a time, matching an image count of 1 to
		 * 4.
		 */
		LinearLayout imagell1;
		LinearLayout imagell2;
		LinearLayout imagell3;
		LinearLayout imagell4;
		TextView nametv;
		TextView datetv;
		TextView numtv;
	}
}
