/*
 * Wraps whatever adapter is set in a WrapAdapter, which places header, empty, footer and load-more
 * rows around the inner items and turns every inner change into a full notifyDataSetChanged.
 * Paging depends on three fields. isLoadingMore is set by the idle-scroll trigger and cleared by
 * loadComplete; isNoMore is set by an empty later page and cleared by loadComplete(1).
 * mCountBeforeLoadMore holds the inner count when loading began, for loadComplete to compare
 * against. The refresh side works only when the direct parent is a MaterialRefreshLayout, since
 * setLoadingListener, loadComplete and onScrollStateChanged all reach it through getParent.
 */
package com.norbemex.app.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.app.widget.refresh.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and foot views, an empty view shown as the list's only row when the
 * adapter is empty, and paging: when the last row comes into view at rest, the
 * {@link EndlessRecyclerFootView} shows loading and onLoadMore is called. A pull on the
 * MaterialRefreshLayout holding this list calls onRefresh. loadComplete(page) ends either state;
 * a later page that adds nothing shows "no more" until the next refresh.
 */
public class EndlessRecyclerView extends RecyclerView {

    /**
     * View-type bases for the extra rows. A header or foot view's type is its base plus its index,
     * and onCreateViewHolder decodes types by these ranges, so the inner adapter's own types have
     * to stay outside them.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private static final int TYPE_LOAD_MORE = 300000;
    private static final int TYPE_EMPTY = 300001;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private View mEmptyView;
    /**
     * Created once in the constructor; every load-more row wraps this same view.
     */
    private EndlessRecyclerFootView mLoadMoreView;

    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;

    private boolean isLoadingMoreEnabled = true;
    private boolean isLoadingMore;
    private boolean isNoMore;
    /**
     * Inner item count when the current load more started. If a later page leaves the count at or
     * below it, there are no more items.
     */
    private int mCountBeforeLoadMore;

    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLoadMoreView = new EndlessRecyclerFootView(context);
        // Starts complete and hidden, so the load-more row is blank until the first trigger.
        mLoadMoreView.setLoadMoreComplete();
        mLoadMoreView.hide();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Rebuilds all rows because a new header shifts every position. Does nothing before an
        // adapter is set.
        notifyWrapper();
    }

    public void addFootView(View view) {
        mFootViews.add(view);
        notifyWrapper();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * The view is shown as a row below the headers while the adapter has no item, so it must not
     * have a parent yet.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyWrapper();
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        isLoadingMoreEnabled = enabled;
        // Turning paging off removes the load-more row from the count and stops
        // onScrollStateChanged from calling onLoadMore.
        notifyWrapper();
    }

    /**
     * Also takes over the refresh listener of a MaterialRefreshLayout parent, so its pull calls
     * onRefresh.
     */
    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
        // Only a direct MaterialRefreshLayout parent is wired, and only at the time of this call,
        // so the view must already be inside it. The refresh callback reads mLoadingListener when
        // the pull happens, so a later listener still receives it.
        if (getParent() instanceof MaterialRefreshLayout) {
            ((MaterialRefreshLayout) getParent()).setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    if (mLoadingListener != null) {
                        mLoadingListener.onRefresh();
                    }
                }
            });
        }
    }

    /**
     * @param page the page just loaded; 1 ends a refresh, a later page ends a load more
     */
    public void loadComplete(int page) {
        // Page 1 or below (a refresh) clears isNoMore, finishes the parent's refresh and hides the
        // footer, whatever the loading state.
        if (page <= 1) {
            isNoMore = false;
            if (getParent() instanceof MaterialRefreshLayout) {
                ((MaterialRefreshLayout) getParent()).finishRefresh();
            }
            mLoadMoreView.setLoadMoreComplete();
            mLoadMoreView.hide();
        } else if (isLoadingMore) {
            if (getInnerCount() <= mCountBeforeLoadMore) {
                isNoMore = true;
                mLoadMoreView.setNoMore();
                mLoadMoreView.show();
            } else {
                mLoadMoreView.setLoadMoreComplete();
                mLoadMoreView.hide();
            }
        }
        // Cleared for every page, so a further scroll to the end can trigger again.
        isLoadingMore = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // Unhooks the old wrapper's observer, so the previous adapter no longer drives this
            // list.
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Fires only when scrolling comes to rest, with a listener set, paging on, no load
        // pending, items not used up, and at least one real item, so an empty list never pages.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !isLoadingMoreEnabled
                || isLoadingMore || isNoMore || getInnerCount() == 0) {
            return;
        }
        // No load more while a pull-to-refresh runs, so the two loads do not overlap.
        if (getParent() instanceof MaterialRefreshLayout
                && ((MaterialRefreshLayout) getParent()).isRefreshing()) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Needs a LinearLayoutManager. The trigger is seeing the last wrapper row. Example: 2
        // headers, 10 items and the load-more row give 13 rows, so a last visible position of 12
        // starts loading.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 1) {
            isLoadingMore = true;
            // Snapshot that loadComplete uses to tell whether the new page added items.
            mCountBeforeLoadMore = getInnerCount();
            mLoadMoreView.setLoading();
            mLoadMoreView.show();
            mLoadingListener.onLoadMore();
        }
    }

    private int getInnerCount() {
        // Counts only the inner adapter's items, not headers, the empty view or footers.
        return mWrapAdapter == null ? 0 : mWrapAdapter.mAdapter.getItemCount();
    }

    private void notifyWrapper() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * Rows: headers, then the adapter's items (or the empty view), then foot views, then the
     * load-more footer.
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        /**
         * Every inner change, even to one item, is passed on as a full data-set change, because
         * wrapper positions are offset by the headers and the empty row can appear or vanish.
         */
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }

        private boolean isShowingEmpty() {
            // The empty view takes a row only when one is set and the inner adapter has no items.
            return mEmptyView != null && mAdapter.getItemCount() == 0;
        }

        private int getBodyCount() {
            return isShowingEmpty() ? 1 : mAdapter.getItemCount();
        }

        private boolean hasLoadMoreRow() {
            // No load-more row while the inner list is empty, so the empty view is the last body
            // row.
            return isLoadingMoreEnabled && mAdapter.getItemCount() > 0;
        }

        @Override
        public int getItemCount() {
            // Example: 2 headers, an empty view, no items and 1 foot view give 2 + 1 + 1 + 0 = 4
            // rows.
            return mHeaderViews.size() + getBodyCount() + mFootViews.size() + (hasLoadMoreRow() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int headers = mHeaderViews.size();
            if (position < headers) {
                // Each header gets its own type, so onCreateViewHolder can map the type back to
                // that view.
                return TYPE_HEADER + position;
            }
            position -= headers;
            int body = getBodyCount();
            if (position < body) {
                // Inner types pass through unchanged, looked up by the position within the inner
                // adapter.
                return isShowingEmpty() ? TYPE_EMPTY : mAdapter.getItemViewType(position);
            }
            position -= body;
            if (position < mFootViews.size()) {
                return TYPE_FOOTER + position;
            }
            // The only position left is the load-more row, which is always last.
            return TYPE_LOAD_MORE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Decodes a header or footer type back to its list index by subtracting the base.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFootViews.size()) {
                return new SimpleViewHolder(mFootViews.get(viewType - TYPE_FOOTER));
            }
            if (viewType == TYPE_LOAD_MORE) {
                return new SimpleViewHolder(mLoadMoreView);
            }
            if (viewType == TYPE_EMPTY) {
                return new SimpleViewHolder(mEmptyView);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header, footer, empty and load-more views are fixed views, so there is nothing to
            // bind.
            if (holder instanceof SimpleViewHolder) {
                return;
            }
            // Subtracting the headers turns the wrapper position into the inner adapter's
            // position.
            mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }

    private static class SimpleViewHolder extends ViewHolder {

        SimpleViewHolder(View itemView) {
            super(itemView);
            // Gives a bare view RecyclerView layout params, full width and its own height; a view
            // that already has params keeps them.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
