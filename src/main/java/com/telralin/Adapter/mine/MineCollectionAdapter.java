/*
 * Lists collected threads with their subject, author and creation date. The list comes in through
 * the constructor or setmListData and is read directly by getCount and bindView. getView reuses
 * recycled rows through a tag-held holder.
 */
package com.telralin.Adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbemex.R;
import com.telralin.Bean.mine.ThreadsDetail;
import com.telralin.util.StringUtils;

import java.util.List;

public class MineCollectionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int mResource;
	/**
	 * Rewritten by each getCount, so setCount's value does not last past the next getCount.
	 */
	private int mItemCount;
	private List<ThreadsDetail> mListData = null;

	public MineCollectionAdapter(Context context, List<ThreadsDetail> data,
			int resource) {
		mListData = data;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swaps the list reference without calling notifyDataSetChanged, so the caller must trigger a
	 * redraw to show the new list.
	 */
	public void setmListData(List<ThreadsDetail> mListData) {
		this.mListData = mListData;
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
			// Inflated against parent but not attached, keeping the layout's size parameters.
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
	 * The row layout must hold subject, author and postdate ids.
	 */
	private ThreadsViewHolder newViewHolder(View view) {
		ThreadsViewHolder holder = new ThreadsViewHolder();
		holder.subject = (TextView) view.findViewById(R.id.subject);
		holder.author = (TextView) view.findViewById(R.id.author);
		holder.postdate = (TextView) view.findViewById(R.id.postdate);
		return holder;
	}

	private void bindView(int position, ThreadsViewHolder holder) {
		ThreadsDetail threads = mListData.get(position);
		holder.subject.setText(threads.getSubject());
		holder.author.setText(threads.getAuthor());
		// The creation time is formatted with a year, month and day pattern using Chinese unit
		// characters after each part.
		holder.postdate.setText(StringUtils.TimeStampDate(threads.getCreate_time(), "yyyy年MM月dd日"));
	}

	public final class ThreadsViewHolder {

		public TextView subject;
		public TextView author;
		public TextView postdate;
	}
}
