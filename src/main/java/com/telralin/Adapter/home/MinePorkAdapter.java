/*
 * Lists the user's MinePorkInfo entries, building a fresh row on every getView call and filling it
 * in bindView. Each row's background and tap action follow status: 2 opens MineUsePorketActivity
 * with the id, 3 opens EvaluateSendActivity for a result under request code 200, 4 hides the two
 * status labels, and 5 only changes the background. setdata replaces or appends depending on
 * refreshtype, and emptyresultrefreshadapter clears the rows.
 */
package com.telralin.Adapter.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norbemex.R;
import com.telralin.Bean.mine.MinePorkInfo;
import com.telralin.UI.home.EvaluateSendActivity;
import com.telralin.UI.mine.MineUsePorketActivity;
import com.telralin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
* MinePorkAdapter:我的虎皮适配器.
*/
public class MinePorkAdapter extends BaseAdapter {
	private List<MinePorkInfo> mListData = new ArrayList<MinePorkInfo>();
	private LayoutInflater mInflater;
	private Context context;
	private AQuery aq;
	private Bitmap preset;
	private int fallbackId;

	public MinePorkAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		aq = new AQuery(context);
	}

	/**
	 * refreshtype 0 or 1 replaces the rows with a copy of data; any other value appends to the
	 * current rows.
	 */
	public void setdata(List<MinePorkInfo> data, int refreshtype) {
		if (refreshtype == 0 || refreshtype == 1) {
			mListData = new ArrayList<MinePorkInfo>();
			mListData.addAll(data);
		} else {
			mListData.addAll(data);
		}
		this.notifyDataSetChanged();
	}

	/** 清空空结果刷新 */
	public void emptyresultrefreshadapter() {
		mListData.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public MinePorkInfo getItem(int position) {
		// Returns null when the list is empty; a position past the end of a non-empty list still
		// throws.
		return (mListData != null && mListData.size() > 0) ? mListData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is inflated each time, so settings such as the GONE
		// labels of a status-4 entry never carry over to another entry.
		View view = mInflater.inflate(R.layout.activity_mine_porket_item, parent, false);
		MinePorkViewHolder mViewHolder = newViewHolder(view);
		view.setTag(mViewHolder);
		bindView(position, mViewHolder);

		return view;
	}

	private MinePorkViewHolder newViewHolder(View view) {
		MinePorkViewHolder holder = new MinePorkViewHolder();
		holder.itemviewrl = (RelativeLayout) view.findViewById(R.id.mine_pork_item_rl);
		holder.titletv = (TextView) view.findViewById(R.id.mine_pork_plan_title_tv);
		holder.pricetv = (TextView) view.findViewById(R.id.mine_pork_plan_price_tv);
		holder.timetv = (TextView) view.findViewById(R.id.mine_pork_plan_time_tv);
		holder.usetypetv = (TextView) view.findViewById(R.id.mine_pork_plan_type_tv);
		holder.sendbtypetv = (TextView) view.findViewById(R.id.mine_pork_use_type_btn);
		holder.iconiv = (ImageView) view.findViewById(R.id.mine_pork_plan_icon);
		return holder;
	}

	@SuppressLint("DefaultLocale")
	private void bindView(int position, MinePorkViewHolder holder) {
		final MinePorkInfo info = mListData.get(position);

		if (!StringUtils.isEmpty(info.icon)) {
			aq.id(holder.iconiv).image(info.icon, true, false);
		}

		holder.titletv.setText(info.title);
		if (!StringUtils.isEmpty(info.salepaice)) {
			// The sale price is truncated toward zero, so "59.8" shows as ￥59.
			int saleprice = (int) Double.parseDouble(info.salepaice);
			holder.pricetv.setText("￥" + saleprice);
		}

		if (!StringUtils.isEmpty(info.useendtime)) {
			// useendtime is cut at fixed offsets, which needs a "yyyy-MM-dd..." layout of at least
			// ten characters; the text becomes 有效日期至yyyy年MM月dd日, and a shorter value throws.
			String yearstr = info.useendtime.substring(0, 4);
			String monthstr = info.useendtime.substring(5,7);
			String daystr = info.useendtime.substring(8,10);
			holder.timetv.setText("有效日期至"+yearstr+"年"+monthstr+"月"+daystr+"日");
		}

		// Any status outside 2 to 5 leaves the row with the layout's default background and labels
		// and no click action.
		if (info.status == 2) { // 未使用
			holder.itemviewrl.setBackgroundResource(R.drawable.mine_pork_unuser_bg);
			holder.sendbtypetv.setText("使用");
			holder.itemviewrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MineUsePorketActivity.class);
					intent.putExtra("Id", String.valueOf(info.id));
					context.startActivity(intent);
				}
			});
		} else if (info.status == 3) { // 需要评价
			holder.itemviewrl.setBackgroundResource(R.drawable.mine_pork_needevaluate_bg);
			holder.sendbtypetv.setText("点评");
			holder.itemviewrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must be an Activity so the evaluation screen's result comes back
					// to its onActivityResult under request code 200.
					Intent intent = new Intent(context, EvaluateSendActivity.class);
					intent.putExtra("order_id", "" + info.id);
					((Activity) context).startActivityForResult(intent, 200);
				}
			});
		} else if (info.status == 4) { // 失效
			holder.itemviewrl.setBackgroundResource(R.drawable.mine_pork_invaild_bg);
			holder.usetypetv.setVisibility(View.GONE);
			holder.sendbtypetv.setVisibility(View.GONE);
		} else if (info.status == 5) { // 完成
			holder.itemviewrl.setBackgroundResource(R.drawable.mine_pork_completed_bg);
		}
	}

	/**
	 * Holds a row's views; getView creates one per row and stores it as the tag.
	 */
	public final class MinePorkViewHolder {
		public RelativeLayout itemviewrl;
		public TextView titletv, pricetv, timetv, usetypetv, sendbtypetv;
		public ImageView iconiv;
	}

}
