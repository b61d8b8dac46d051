/*
 * Feeds a list view with balance records, one row per record showing its title, count, balance and
 * time. Callers hand pages of records to setdata, which either starts a fresh list or appends,
 * then asks the list to redraw. getView then reuses recycled rows through a tag-held holder, so
 * the four text views are looked up only once per row view.
 */
package com.telralin.Adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.mine.MineBalanceRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class MineBalanceAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Always a fresh list owned by the adapter; setdata never keeps the caller's list, it copies
	 * its items in.
	 */
	private List<MineBalanceRecordInfo> datalist=new ArrayList<MineBalanceRecordInfo>();
	public MineBalanceAdapter(Context context)
	{
		mContext=context;
	}
	
	/**
	 * Pages 0 and 1 both count as the first page; for example, page 1 with 10 records gives 10
	 * rows, and a following page 2 with 10 more gives 20.
	 */
	public void setdata(List<MineBalanceRecordInfo> list,int page)
	{
		if(page==0||page==1)
		{
			datalist=new ArrayList<MineBalanceRecordInfo>();
			datalist.addAll(list);
		}else
		{
			// Later pages append, so a repeated page number adds its records twice.
			datalist.addAll(list);
		}
		// Without this call the list would keep showing the old row count until something else
		// refreshes it.
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return datalist !=null?datalist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return datalist !=null?datalist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so nothing can tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		BalanceRecodeHolder holder;
		// A null convertview means no recycled row is available, so a new row and holder are
		// built; otherwise the holder stored in the tag is reused.
		if(convertview==null)
		{
			holder=new BalanceRecodeHolder();
			convertview=LayoutInflater.from(mContext).inflate(R.layout.activity_mine_balance_item, null);
			holder.itemtitle=(TextView) convertview.findViewById(R.id.mine_balance_item_type_tv);
			holder.itemcount=(TextView) convertview.findViewById(R.id.mine_balance_item_retrun_num_tv);
			holder.itembalance=(TextView) convertview.findViewById(R.id.mine_balance_item_num_tv);
			holder.itemtime=(TextView)convertview.findViewById(R.id.mine_balance_item_time_tv);
			convertview.setTag(holder);
		}else
		{
			holder=(BalanceRecodeHolder) convertview.getTag();
		}
		// All four fields are rewritten on every call, so a recycled row never keeps text from the
		// record it showed before.
		MineBalanceRecordInfo recordinfo=datalist.get(position);
		holder.itemtitle.setText(recordinfo.title);
		holder.itemcount.setText(recordinfo.count);
		holder.itembalance.setText(recordinfo.itembalance);
		holder.itemtime.setText(recordinfo.ctime);
		return convertview;
	}
	
	/**
	 * Caches the four text views of one row so rebinding skips findViewById.
	 */
	class BalanceRecodeHolder
	{
		public TextView itemtitle;
		public TextView itemcount;
		public TextView itembalance;
		public TextView itemtime;
	}

}
