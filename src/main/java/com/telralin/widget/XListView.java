/*
 * Adds a header row that grows as the top of the list is pulled down, and a load-more footer that
 * setAdapter adds once. Moves at the top stretch the header by the drag divided by 1.8; releasing
 * past the 60dp content height shows the loading text, holds the header at that height and calls
 * onRefresh, while a shorter pull collapses it. Lifting after dragging up more than 60dp with the
 * last row shown, or tapping the footer, calls onLoadMore when enabled. The flags stay set until
 * stopRefresh or stopLoadMore, or until the feature is disabled.
 */
package com.telralin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (always list position 0) and a load-more footer,
 * both built in code. Pulling the header past its height, pulling up at the end of the list or
 * tapping the footer calls the listener; stopRefresh/stopLoadMore end the state.
 */
public class XListView extends ListView {

	/**
	 * Pull resistance: a 90 px finger move grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * -1 marks no tracked finger; the first move then measures from its own position, so it adds
	 * no distance.
	 */
	private float mLastY = -1;
	private float mPullUpDistance = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderContentHeight = (int) (60 * density);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setText("下拉刷新");
		mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// The header starts at height 0, so it stays hidden until a pull sets its height.
		mHeaderView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mFooterView = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setText("查看更多");
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Only the hint is hidden; the footer row stays in the list and can be tapped, but
		// startLoadMore does nothing until pull load is enabled.
		mFooterHint.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footers the caller added.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterHint.setText("查看更多");
			mFooterHint.setVisibility(View.VISIBLE);
		} else {
			mPullLoading = false;
			mFooterHint.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ListView.LayoutParams lp = (ListView.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights, as from an upward drag on a partly pulled header, stop at 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在加载...");
		setHeaderHeight(mHeaderContentHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second request while one is loading, and any load while the feature is
		// disabled.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the header row at the top while it grows.
				setSelection(0);
				// Returns before the list handles the move, so the list does not scroll during the
				// pull.
				return true;
			}
			if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative here, so the pulled-up distance grows by its size.
				mPullUpDistance -= deltaY;
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mHeaderContentHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUpDistance > mHeaderContentHeight) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
