/*
 * Builds a paged list fragment on top of BaseFragment. The layout id follows the mode, the
 * recycler view is set up in the onCreateView hook, and page 1 starts loading as soon as the view
 * is built. refresh and loadMore set the page before calling the subclass's loadData, which
 * reports back through loadSuccess and then loadFinish.
 */
package com.norbemex.app.ui;

import android.support.annotation.CallSuper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.widget.recyclerview.EndlessRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 1. 子类需实现 onCreateAdapter, loadData 方法.
 * 2. get data from adapter's mData, do not call getItem method in loadData
 * 3. use setLoadingMoreEnabled(false) if no need loadMore function
 */
public abstract class BaseRecyclerFragment extends BaseFragment {
    private EndlessRecyclerView mRecyclerView;
    /**
     * getLayoutId reads this while the view is created, so setMode must come earlier; any mode
     * other than NORMAL or WITH_FOOT_VIEW yields 0, and BaseFragment then uses getLayoutView.
     */
    private RecyclerMode mMode = RecyclerMode.NORMAL;

    protected BaseRecyclerAdapter<?> mAdapter;
    private int mPage = 1;
    /**
     * -1 leaves the margins unchanged; this must be set before the view is created.
     */
    private int mMargin = -1;

    @CallSuper
    @Override
    protected final int getLayoutId() {
        switch (mMode) {
            case NORMAL:
                return R.layout.common_recyclerview;

            case WITH_FOOT_VIEW:
                return R.layout.common_recyclerview_with_footview;

            default:
                return 0;

        }
    }

    /**
     * Runs from BaseFragment.onCreateView once the layout is in place, so the first refresh starts
     * before onViewCreated, with progress unless showProgressWhenInit returns false.
     */
    @CallSuper
    @Override
    protected void onCreateView(View root) {
        super.onCreateView(root);
        mRecyclerView = (EndlessRecyclerView) root.findViewById(R.id.ercv_common);
        if (mMargin >= 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            lp.setMargins(mMargin, mMargin, mMargin, mMargin);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setLoadingListener(new EndlessRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mAdapter = onCreateAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);
        refresh(showProgressWhenInit());
    }

    protected abstract BaseRecyclerAdapter<?> onCreateAdapter(List<?> data);

    private void loadMore() {
        mPage++;
        loadData(mPage);
    }

    protected void refresh(boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        mPage = 1;
        loadData(mPage);
    }

    protected void setRecyclerViewMargin(int margin) {
        mMargin = margin;
    }

    /**
     * Override this method and return false if you don't want to show progress on init;
     * Overriding {@link #showProgress()} to customize your progress UI.
     *
     * @return show or not
     */
    protected boolean showProgressWhenInit() {
        return true;
    }

    protected abstract void loadData(int page);

    /**
     * After passing the event to child fragments, reloads page 1 with progress.
     */
    @CallSuper
    @Override
    protected void onLogin(AutoBean data) {
        super.onLogin(data);
        refresh(true);
    }

    protected void setEmptyView(View emptyView) {
        mRecyclerView.setEmptyView(emptyView);
    }

    /**
     * Unlike the activity version, this does not track decorations, so each call adds another.
     */
    protected void addItemDecoration(RecyclerView.ItemDecoration decor) {
        mRecyclerView.addItemDecoration(decor);
    }

    /**
     * need recall loadFinish after load success or fail
     *
     * @param data List
     */
    protected void loadSuccess(List data) {
        // Example: with mPage 1 the adapter list is cleared and refilled; after two loadMore calls
        // mPage is 3 and the items are appended.
        if (isFinishing()) {
            return;
        }
        if (mPage <= 1) {
            mAdapter.getData().clear();
        }
        mAdapter.getData().addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    protected void loadFinish() {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        // Passes the current page so the endless view can end its loading state.
        mRecyclerView.loadComplete(mPage);
    }

    protected void setLoadingMoreEnabled(boolean enabled) {
        mRecyclerView.setLoadingMoreEnabled(enabled);
    }

    // common
    protected EndlessRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected void setMode(RecyclerMode mode) {
        mMode = mode;
    }

    protected Object getItem(int position) {
        return mAdapter.getItem(position);
    }

}
