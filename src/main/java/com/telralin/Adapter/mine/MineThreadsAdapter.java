/*
 * Lists the user's threads with subject and post date. The list comes from the constructor or
 * setmListData, and addListData appends more pages to it in place before asking for a redraw.
 * getView reuses recycled rows through a tag-held holder and bindView fills each one.
 */
package com.telralin.Adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.mine.Threads;
import com.telralin.util.StringUtils;

import java.util.List;

public class MineThreadsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int mResource;
	private int mItemCount;
	/**
	 * Shared with whoever passed it in, since neither the constructor nor setmListData copies it.
	 */
	private List<Threads> mListData = null;

	public MineThreadsAdapter(Context context, List<Threads> data, int resource) {
		mListData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list without notifying, so the caller must refresh the list view itself.
	 */
	public void setmListData(List<Threads> mListData) {
		this.mListData = mListData;
	}

	/**
	 * Appends into the current list, so that list must be non-null and support addAll; because it
	 * is the caller's own list, the caller sees the new items too. For example, 20 threads plus a
	 * page of 10 gives 30 rows.
	 */
	public void addListData(List<Threads> mListData) {
		this.mListData.addAll(mListData);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		if (mListData != null) {
			mItemCount = mListData.size();
		} else {
			mItemCount = 0;
		}
		return mItemCount;
	}

	/**
	 * getCount overwrites this on its next call.
	 */
	public void setCount(int count) {
		mItemCount = count;
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThreadsViewHolder threadsViewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			threadsViewHolder = newViewHolder(convertView);
			convertView.setTag(threadsViewHolder);
		} else {
			threadsViewHolder = (ThreadsViewHolder) convertView.getTag();
		}
		bindView(position, threadsViewHolder);
		return convertView;
	}

	/**
	 * The row layout must hold subject and postdate ids.
	 */
	private ThreadsViewHolder newViewHolder(View view) {
		ThreadsViewHolder holder = new ThreadsViewHolder();
		holder.subject = (TextView) view.findViewById(R.id.subject);
		holder.postdate = (TextView) view.findViewById(R.id.postdate);
		return holder;
	}

	private void bindView(int position, ThreadsViewHolder holder) {
		Threads threads = mListData.get(position);
		holder.subject.setText(threads.getSubject());
		// The post date is formatted with a year, month and day pattern using Chinese unit
		// characters after each part.
		holder.postdate.setText(StringUtils.TimeStampDate(threads.getPostdate(), "yyyy年MM月dd日"));
	}

	public final class ThreadsViewHolder {

		public TextView subject;
		public TextView postdate;
	}
}
