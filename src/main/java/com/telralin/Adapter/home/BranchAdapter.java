/*
 * Lists maintenance shops with name, address and distance, and dials a shop's phone through
 * UrlParse when its phone area is tapped. setdata copies the given shops into a new list and
 * refreshes the view. getView reuses rows through a holder kept in the view tag, and bindView
 * fills them. The more-type and item-count fields are only stored and returned for callers.
 * getItemViewType uses the more type only for a position equal to the shop count.
 */
package com.telralin.Adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.home.MaintenanceShopInfo;
import com.telralin.util.StringUtils;
import com.telralin.util.UrlParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 保养列表adapter
 * 
 */
public class BranchAdapter extends BaseAdapter {

	// 正常显示Item
	public static final int ITEM_TYPE_NORMAL = 0;
	// 加载更多的item
	public static final int ITEM_TYPE_MORE = 1;
	public static final int ITEM_TYPE_MORELOAD = 2;
	public static final int ITEM_TYPE_LETTERREPLY = 3;

	// Item的种类总数；
	public static final int ITEM_TYPE_COUNT = 4;

	private int mItemCount;
	private int mMoreType = ITEM_TYPE_MORE;
	private View mListView;
	private LayoutInflater mInflater;
	private Context mcontext;
	private List<MaintenanceShopInfo> mListData;
	private String[] bizlist;

	public BranchAdapter(Context context) {
		mcontext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * data must not be null; a fresh list is built on each call, so a list returned earlier by
	 * getData no longer follows the adapter.
	 */
	public void setdata(List<MaintenanceShopInfo> data) {
		mListData = new ArrayList<MaintenanceShopInfo>();
		mListData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, which is null before the first setdata call.
	 */
	public List<MaintenanceShopInfo> getData() {
		return mListData;
	}

	public void setMoreType(int aType) {
		mMoreType = aType;
	}

	public int getMoreType() {
		return mMoreType;
	}

	public void setItemCount(int count) {
		mItemCount = count;
	}

	public int getItemCount() {
		return mItemCount;
	}

	@Override
	public int getCount() {
		// Zero until setdata runs, so the list can be drawn before any data arrives.
		return mListData != null ? mListData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mListData != null ? mListData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BranchViewHolder viewHolder = null;
		// viewHolder存在Tag中。
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.halfcard_branch_listitem, parent, false);
			viewHolder = newViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BranchViewHolder) convertView.getTag();
		}

		bindView(position, viewHolder);
		return convertView;
	}

	public final class BranchViewHolder {
		public TextView banch_bizname;
		public TextView banch_bizaddress;
		public TextView branch_shopdist;
		public RelativeLayout branch_shopphone_rl;
	}

	private BranchViewHolder newViewHolder(View convertView) {
		BranchViewHolder holder = new BranchViewHolder();
		holder.banch_bizname = (TextView) convertView
				.findViewById(R.id.branch_list_content_shopname);
		holder.banch_bizaddress = (TextView) convertView
				.findViewById(R.id.branch_list_content_shop_address);
		holder.branch_shopdist = (TextView) convertView
				.findViewById(R.id.branch_list_content_shopname_distance);
		holder.branch_shopphone_rl = (RelativeLayout) convertView
				.findViewById(R.id.branch_list_content_shop_tel_rl);
		return holder;
	}

	private void bindView(final int position, BranchViewHolder holder) {
		final MaintenanceShopInfo info = mListData.get(position);
		((TextView) holder.banch_bizname).setText(info.shopname);
		((TextView) holder.banch_bizaddress).setText(info.shopaddress);
		// An empty or missing distance shows 未知距离 instead; the text is set on every bind, so a
		// recycled row never keeps a stale distance.
		if (!StringUtils.isEmpty(info.shopdist)) {
			((TextView) holder.branch_shopdist).setText(info.shopdist);
		} else {
			((TextView) holder.branch_shopdist).setText("未知距离");
		}

		/**
		 * 拨打分店电话
		 */
		holder.branch_shopphone_rl.setOnClickListener(new View.OnClickListener() {

			// A new listener is attached on each bind, so a recycled row dials the shop it
			// currently shows.
			@Override
			public void onClick(View arg0) {
				UrlParse.dotel(info.shopphone, mcontext);
			}
		});
	}

	/**
	 * setdata must have run first, since this reads the list size.
	 */
	public int getItemViewType(int position) {
		int type = ITEM_TYPE_NORMAL;
		int size = mListData.size();
		if (position == size) {
			type = mMoreType;
		} else {
			MaintenanceShopInfo info = mListData.get(position);
			// Both operands are evaluated with |, and position < size always holds in this branch;
			// so with 5 shops, positions 0 to 4 are normal and position 5 gets mMoreType.
			if (info != null | position < size) {
				type = ITEM_TYPE_NORMAL;
			}
		}
		return type;
	}

	// Item的种类总数
	@Override
	public int getViewTypeCount() {
		// Four types are declared, though getView inflates one layout for all rows.
		return ITEM_TYPE_COUNT;
	}

}
