/*
 * Backs a list of threads. setdata fills the item list, replacing it or appending to it, and
 * getView binds each row through a cached view holder. Each row shows the subject, the poster's
 * name, a "replies/hits" count and a relative date. It also shows a row of one to four images
 * whose sizes come from the screen width passed to the constructor. Image URLs get a suffix from a
 * string-array resource that depends on the image count, and images load through AQuery with a
 * count-specific placeholder.
 */
package com.telralin.Adapter.suggest;

import android.content.Context;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.suggest.CarCircleSubThreadDetailInfo;
import com.telralin.util.DateUtil;
import com.telralin.util.LogTag;

import java.util.ArrayList;
import java.util.List;

public class CarcircleSubAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarCircleSubThreadDetailInfo> list = new ArrayList<>();
	/**
	 * Type of the list currently shown; setdata clears the list whenever a different subtype
	 * arrives.
	 */
	private int cursubtype = -1;
	private String savePath = null;
	private AQuery aq;
	String[] array;
	List<Spanned> spanneds;
    Spanned spanned;
    int spannedindex;
	private DisplayMetrics mdm;
	public CarcircleSubAdapter(Context aContext,  DisplayMetrics dm) {
		mContext = aContext;
		aq = new AQuery(mContext);
		mdm = dm;
		// Suffixes appended to image URLs: index 3 for one image, 2 for two, and 1 for three or
		// four.
		array = mContext.getResources().getStringArray(R.array.carcircle_main_image_size);
		spanneds = new ArrayList<>();
		spannedindex = 0;
	}

	/**
	 * A new subtype always clears, and so does any refreshtype other than 2. So subtype 5 with
	 * refreshtype 2 after subtype 4 still starts from an empty list, while a repeat subtype with
	 * refreshtype 2 appends.
	 */
	public void setdata(List<CarCircleSubThreadDetailInfo> alist, int subtype, int refreshtype) {
		if (cursubtype != subtype) {
			list.clear();
			cursubtype = subtype;
		}
		
		// 2 = load more: append instead of replacing
		if(refreshtype != 2){
			list.clear();
		}

		list.addAll(alist);
		aq = new AQuery(mContext);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Equivalent to list.size(), since a size is never negative.
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public CarCircleSubThreadDetailInfo getItem(int position) {
		// Returns null only when the list is empty; otherwise an out-of-range position throws from
		// List.get.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
    class subItemHolder {
    	TextView titletv, contenttv, nametv, numtv, datetv;
    	LinearLayout imagell1, imagell2, imagell3, imagell4;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused by the list, so each branch below must set every visibility and size it
		// depends on rather than rely on inflation defaults.
		subItemHolder holder = null;
		if (convertView == null) {
			holder = new subItemHolder();
			convertView = View.inflate(mContext,
					R.layout.activity_carcirle_sub_item, null);
			
			holder.titletv = (TextView) convertView.findViewById(R.id.sub_list_item_title);
			holder.contenttv = (TextView) convertView.findViewById(R.id.sub_list_item_content);
			holder.imagell1 = (LinearLayout) convertView.findViewById(R.id.sub_list_item_image_one_ll);
			holder.imagell2 = (LinearLayout) convertView.findViewById(R.id.sub_list_item_image_two_ll);
			holder.imagell3 = (LinearLayout) convertView.findViewById(R.id.sub_list_item_image_three_ll);
			holder.imagell4 = (LinearLayout) convertView.findViewById(R.id.sub_list_item_image_four_ll);
			holder.nametv = (TextView) convertView.findViewById(R.id.sub_list_item_bottom_username);
			holder.datetv = (TextView) convertView.findViewById(R.id.sub_list_item_bottom_date);
			holder.numtv = (TextView) convertView.findViewById(R.id.sub_list_item_bottom_num);
			
			convertView.setTag(holder);
		} else {
			holder = (subItemHolder) convertView.getTag();
		}

		CarCircleSubThreadDetailInfo detailinfo = list.get(position);
		
		holder.nametv.setText(detailinfo.getUsername());
		
		// Rendered as "replies/hits", e.g. 12 replies and 340 hits gives "12/340".
		holder.numtv.setText(new StringBuilder().append(detailinfo.getReplies()).append("/").append(detailinfo.getHits()).toString());
		
		long date = detailinfo.getCreatetime();
		// createtime is in seconds, so it is scaled to milliseconds before being compared with the
		// current time.
		String formatdate = DateUtil.formatDate(date * 1000, System.currentTimeMillis());
		
		holder.datetv.setText(formatdate);
		
		// Each image has a 16 px left margin and the last one also has a 16 px right margin, so n
		// images use (n + 1) * 16 px of margin.
		int space = (detailinfo.getImagecount() + 1) * 16;
		// In both cases the title shows the subject and the content view is hidden.
		if(detailinfo.getImagecount() <= 0){
			holder.contenttv.setVisibility(View.GONE);
			holder.titletv.setVisibility(View.VISIBLE);
			holder.titletv.setText(detailinfo.getSubject());
		}else{
			holder.titletv.setText(detailinfo.getSubject());
			holder.titletv.setVisibility(View.VISIBLE);
			holder.contenttv.setVisibility(View.GONE);
		}
		// All four image containers are set on every call so that a recycled row never keeps the
		// previous row's layout. The image list must hold at least getImagecount() entries or get
		// throws.
		if(detailinfo.getImagecount() == 1){
			holder.imagell1.setVisibility(View.VISIBLE);
			holder.imagell2.setVisibility(View.GONE);
			holder.imagell3.setVisibility(View.GONE);
			holder.imagell4.setVisibility(View.GONE);
			ImageView picView = (ImageView) holder.imagell1.findViewById(R.id.sub_list_image_one_iv);
			
			// On a 1080 px wide screen: space = 32, width = 1048, height = 1048 * 3 / 5 = 628.
			int width = mdm.widthPixels - space;
			
			int height = width * 3 / 5;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			params.leftMargin = 16;
			params.rightMargin = 16;
			picView.setLayoutParams(params);
			
			List<String> imagelist = detailinfo.getImagelist();
			String path = imagelist.get(0) + array[3];
			picView.setScaleType(ImageView.ScaleType.FIT_XY);
			AQuery tempaq = aq.id(picView);
			// AQuery's image(url, memCache, fileCache, targetWidth, fallbackId): memory cache on,
			// file cache off, and the placeholder is shown until the load completes.
			tempaq.image(path, true, false, picView.getWidth(), R.drawable.mainhelp_default_1icon);
			LogTag.log("1张图" + space + " " + width + " " + height + "  " + picView.getHeight());
		}else if(detailinfo.getImagecount() == 2){
			holder.imagell1.setVisibility(View.GONE);
			holder.imagell2.setVisibility(View.VISIBLE);
			holder.imagell3.setVisibility(View.GONE);
			holder.imagell4.setVisibility(View.GONE);
			ImageView picView1 = (ImageView) holder.imagell2.findViewById(R.id.sub_list_image_one_iv);
			ImageView picView2 = (ImageView) holder.imagell2.findViewById(R.id.sub_list_image_two_iv);
			
			// Two square tiles: on a 1080 px screen, space = 48 and each side is (1080 - 48) / 2 =
			// 516.
			int width = (mdm.widthPixels - space) / 2;
			int height = width;
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
			params1.leftMargin = 16;
			params2.leftMargin = 16;
			params2.rightMargin = 16;
			picView1.setLayoutParams(params1);
			picView2.setLayoutParams(params2);
			List<String> imagelist = detailinfo.getImagelist();
			String path1 = imagelist.get(0) + array[2];
			String path2 = imagelist.get(1) + array[2];
			
			picView1.setScaleType(ImageView.ScaleType.FIT_XY);
			picView2.setScaleType(ImageView.ScaleType.FIT_XY);
			
			AQuery tempaq = aq.id(picView1);
			tempaq.image(path1, true, false, picView1.getWidth(), R.drawable.mainhelp_default_2icon);
			tempaq = aq.id(picView2);
			tempaq.image(path2, true, false, picView2.getWidth(), R.drawable.mainhelp_default_2icon);
		}else if(detailinfo.getImagecount() == 3){
			holder.imagell1.setVisibility(View.GONE);
			holder.imagell2.setVisibility(View.GONE);
			holder.imagell3.setVisibility(View.VISIBLE);
			holder.imagell4.setVisibility(View.GONE);
			ImageView picView1 = (ImageView) holder.imagell3.findViewById(R.id.sub_list_image_one_iv);
			ImageView picView2 = (ImageView) holder.imagell3.findViewById(R.id.sub_list_image_two_iv);
			ImageView picView3 = (ImageView) holder.imagell3.findViewById(R.id.sub_list_image_three_iv);
			
			// Three square tiles: on a 1080 px screen, space = 64 and each side is 1016 / 3 = 338,
			// with integer division dropping the remainder.
			int width = (mdm.widthPixels - space) / 3;
			int height = width;
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, height);
			params1.leftMargin = 16;
			params2.leftMargin = 16;
			params3.leftMargin = 16;
			params3.rightMargin = 16;
			picView1.setLayoutParams(params1);
			picView2.setLayoutParams(params2);
			picView3.setLayoutParams(params3);
			List<String> imagelist = detailinfo.getImagelist();
			String path1 = imagelist.get(0) + array[1];
			String path2 = imagelist.get(1) + array[1];
			String path3 = imagelist.get(2) + array[1];
			
			picView1.setScaleType(ImageView.ScaleType.FIT_XY);
			picView2.setScaleType(ImageView.ScaleType.FIT_XY);
			picView3.setScaleType(ImageView.ScaleType.FIT_XY);
			
			AQuery tempaq = aq.id(picView1);
			tempaq.image(path1, true, false, picView1.getWidth(), R.drawable.mainhelp_default_3icon);
			tempaq = aq.id(picView2);
			tempaq.image(path2, true, false, picView2.getWidth(), R.drawable.mainhelp_default_3icon);
			tempaq = aq.id(picView3);
			tempaq.image(path3, true, false, picView3.getWidth(), R.drawable.mainhelp_default_3icon);
		}else if(detailinfo.getImagecount() == 4){
			holder.imagell1.setVisibility(View.GONE);
			holder.imagell2.setVisibility(View.GONE);
			holder.imagell3.setVisibility(View.GONE);
			holder.imagell4.setVisibility(View.VISIBLE);
			ImageView picView1 = (ImageView) holder.imagell4.findViewById(R.id.sub_list_image_one_iv);
			ImageView picView2 = (ImageView) holder.imagell4.findViewById(R.id.sub_list_image_two_iv);
			ImageView picView3 = (ImageView) holder.imagell4.findViewById(R.id.sub_list_image_three_iv);
			ImageView picView4 = (ImageView) holder.imagell4.findViewById(R.id.sub_list_image_four_iv);
			
			// Four square tiles: on a 1080 px screen, space = 80 and each side is 1000 / 4 = 250.
			int width = (mdm.widthPixels - space) / 4;
			int height = width;
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, height);
			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(width, height);
			params1.leftMargin = 16;
			params2.leftMargin = 16;
			params3.leftMargin = 16;
			params4.leftMargin = 16;
			params4.rightMargin = 16;
			picView1.setLayoutParams(params1);
			picView2.setLayoutParams(params2);
			picView3.setLayoutParams(params3);
			picView4.setLayoutParams(params4);
			List<String> imagelist = detailinfo.getImagelist();
			String path1 = imagelist.get(0) + array[1];
			String path2 = imagelist.get(1) + array[1];
			String path3 = imagelist.get(2) + array[1];
			String path4 = imagelist.get(3) + array[1];
			
			picView1.setScaleType(ImageView.ScaleType.FIT_XY);
			picView2.setScaleType(ImageView.ScaleType.FIT_XY);
			picView3.setScaleType(ImageView.ScaleType.FIT_XY);
			picView4.setScaleType(ImageView.ScaleType.FIT_XY);
			
			AQuery tempaq = aq.id(picView1);
			tempaq.image(path1, true, false, picView1.getWidth(), R.drawable.mainhelp_default_4icon);
			tempaq = aq.id(picView2);
			tempaq.image(path2, true, false, picView2.getWidth(), R.drawable.mainhelp_default_4icon);
			tempaq = aq.id(picView3);
			tempaq.image(path3, true, false, picView3.getWidth(), R.drawable.mainhelp_default_4icon);
			tempaq = aq.id(picView4);
			tempaq.image(path4, true, false, picView4.getWidth(), R.drawable.mainhelp_default_4icon);
		}else{
			// A count of zero, a negative count, or a count above four hides every image
			// container.
			holder.imagell1.setVisibility(View.GONE);
			holder.imagell2.setVisibility(View.GONE);
			holder.imagell3.setVisibility(View.GONE);
			holder.imagell4.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	
}
