/*
 * Runs a paged list screen: onCreate sets the content view from the mode returned by
 * initRecyclerMode, finds the refresh layout and the endless recycler view, and loads pages
 * through the subclass's loadData. refresh resets the page to 1 and loadMore increments it. The
 * subclass reports results with loadSuccess, which replaces the list on page 1 and appends
 * otherwise, and then calls loadFinish so progress hides and the view learns the page. Setters
 * such as setRefreshInOnCreate and setRecyclerViewMargin take effect only if called before
 * onCreate reads them, for example in onInitView.
 */
package com.norbemex.app.ui;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.norbemex.R;
import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.widget.recyclerview.EndlessRecyclerView;
import com.norbemex.app.widget.recyclerview.HorizontalDividerItemDecoration;
import com.norbemex.app.widget.refresh.MaterialRefreshLayout;
import com.norbemex.library.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 1. 如需要添加特殊的ItemDecoration, 可以调用 {@link #addItemDecoration}.
 * 2. 如需要有别于顶部和底部的特殊头部, 重写 getPinHeaderResourceId 方法.
 * 3. 如需要使用特殊的attribute, 如 EmptyView, 设置页面Margin等, 直接重写 onInitView 方法以初始化.
 * 4. 页面必须重写{@link #loadData}方法和 {@link #onCreateAdapter(List)}方法.
 * 5. 如需要对 Adapter 和{@link RecyclerView} 设置监听器或者数据, 请重写{@link #onInitView()}方法.
 */
public abstract class BaseRecyclerActivity extends BaseActivity {

    private MaterialRefreshLayout mRefreshLayout;
    private EndlessRecyclerView mRecyclerView;
    private BaseRecyclerViewScrollHandler mHandler;
    private RecyclerMode mMode;

    /**
     * Built by onCreateAdapter over a new empty list; setData and clearData change that list in
     * place.
     */
    protected BaseRecyclerAdapter<?> mAdapter;
    /**
     * One-based page number: refresh sets it to 1 and loadMore increments it before calling
     * loadData.
     */
    protected int mPage = 1;

    private boolean isRefreshInOnCreate = true;
    /**
     * -1 means no margin; any value of 0 or more is applied to all four sides.
     */
    private int mMargin = -1;

    /**
     * Only the decoration added through addItemDecoration is tracked, so adding another replaces
     * it.
     */
    private RecyclerView.ItemDecoration mDecor;

    /**
     * Final, so the order is fixed: choose the layout, find the views, run onInitView, attach the
     * loading listener, create the adapter, install the scroll handler, apply the margin, then
     * optionally refresh with progress. mAdapter is still null while onInitView runs.
     */
    @CallSuper
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMode = initRecyclerMode();

        switch (mMode) {
            case NORMAL:
                // Calls super because this class's own setContentView overloads all throw.
                super.setContentView(R.layout.common_recyclerview);
                break;

            case WITH_PIN_HEADER:
                super.setContentView(R.layout.common_recyclerview_with_pin_header);
                int pinHeaderId = getPinHeaderResourceId();
                // Only a positive id inflates a pin header; the default of 0 leaves the stub
                // empty.
                if (pinHeaderId > 0) {
                    ViewStub viewStub = (ViewStub) generateFindViewById(R.id.vs_common_recylerview);
                    viewStub.setLayoutResource(pinHeaderId);
                    viewStub.inflate();
                }
                break;

            case WITH_FOOT_VIEW:
                super.setContentView(R.layout.common_recyclerview_with_footview);
                break;
        }

        mRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_common);

        mRecyclerView = (EndlessRecyclerView) findViewById(R.id.ercv_common);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        onInitView();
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

        // The handler reads the recycler's current layout manager and holds the listeners
        // registered through addOnScrollListener.
        mHandler = new BaseRecyclerViewScrollHandler() {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return mRecyclerView.getLayoutManager();
            }
        };
        mRecyclerView.addOnScrollListener(mHandler);

        if (mMargin >= 0) {
            // The cast requires the recycler's parent to use FrameLayout parameters; the margins
            // are set on the existing params object.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
            lp.setMargins(mMargin, mMargin, mMargin, mMargin);
        }
        if (isRefreshInOnCreate) {
            refresh(true);
        }
    }

    /**
     * Detaches the scroll listeners from both the view and the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecyclerView != null) {
            mRecyclerView.clearOnScrollListeners();
        }
        if (mHandler != null) {
            mHandler.removeAllScrollListener();
        }
    }

    /**
     * Ignored before onCreate has created the handler.
     */
    protected void addOnScrollListener(BaseRecyclerViewScrollListener listener) {
        if (mHandler != null) {
            mHandler.addScrollListener(listener);
        }
    }

    protected void setRecyclerViewMargin(int margin) {
        mMargin = margin;
    }

    /**
     * set if refresh list data in {@link #onCreate(Bundle)}
     *
     * @param isRefresh true if need refresh, or false if not need refresh
     */
    protected void setRefreshInOnCreate(boolean isRefresh) {
        isRefreshInOnCreate = isRefresh;
    }

    protected void setEmptyView(View emptyView) {
        mRecyclerView.setEmptyView(emptyView);
    }

    /**
     * Logs and returns on null. A decoration added here earlier is removed first, so repeated
     * calls never stack dividers.
     */
    protected void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if (decor == null) {
            Logger.e("Don't add a null ItemDecoration! If you want 2 remove a added ItemDecoration, call removeItemDecoration");
            return;
        }
        if (mDecor != null) {
            mRecyclerView.removeItemDecoration(mDecor);
        }
        mDecor = decor;
        mRecyclerView.addItemDecoration(mDecor);
    }

    /**
     * Adds a gray horizontal divider of size 1 through addItemDecoration, which replaces any
     * earlier one.
     */
    protected void addDefaultItemDecoration() {
        addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.color_e6e6e6_line_gray))
                .size(1)
                .build());
    }

    protected void removeItemDecoration() {
        if (mDecor != null) {
            mRecyclerView.removeItemDecoration(mDecor);
            mDecor = null;
        }
    }

    protected void loadMore() {
        mPage++;
        loadData(mPage);
    }

    /**
     * Passing true shows progress first; the loading listener passes false.
     */
    protected void refresh(boolean loading) {
        if (loading) {
            showProgress();
        }
        mPage = 1;
        loadData(mPage);
    }

    /**
     * After passing the event to child fragments, reloads page 1 with progress.
     */
    @CallSuper
    @Override
    protected void onLogin(AutoBean data) {
        super.onLogin(data);
        refresh(true);
    }

    /**
     * need recall loadFinish after load success or fail
     *
     * @param data List
     */
    protected void loadSuccess(List data) {
        // Ignored once the activity is finishing, so a late result does not touch views.
        if (isFinishing()) {
            return;
        }
        setData(data);
    }

    protected void loadFinish() {
        if (isFinishing()) {
            return;
        }
        hideProgress();
        // Tells the endless view which page has just completed.
        mRecyclerView.loadComplete(mPage);
    }

    protected void clearData() {
        if (mAdapter == null) {
            return;
        }
        List data = mAdapter.getData();
        if (data != null) {
            data.clear();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Example: with mPage 1 the list is cleared and the new items are added; with mPage 3 they are
     * appended. If the adapter list is null the items are skipped, but the adapter is still
     * notified.
     */
    protected void setData(List data) {
        if (mAdapter == null) {
            return;
        }
        List list = mAdapter.getData();
        if (list != null) {
            if (mPage <= 1) {
                list.clear();
            }
            list.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void setLoadingMoreEnabled(boolean enabled) {
        mRecyclerView.setLoadingMoreEnabled(enabled);
    }

    // config direct

    protected RecyclerMode initRecyclerMode() {
        return RecyclerMode.NORMAL;
    }

    // abstract methods
    protected abstract BaseRecyclerAdapter<?> onCreateAdapter(List<?> data);

    protected abstract void loadData(int page);

    // common

    protected MaterialRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    protected EndlessRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    /**
     * All three overloads lead to the throwing one, so calling any of them from a subclass raises
     * a RuntimeException.
     */
    @Override
    public final void setContentView(int layoutResID) {
        setContentView(null);
    }

    @Override
    public final void setContentView(View view) {
        setContentView(null, null);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        throw new RuntimeException("BaseRecyclerActivity had setContentView, this Activity no used to setContentView!");
    }

    protected void onInitView() {

    }

    /**
     * Read only in WITH_PIN_HEADER mode.
     */
    @LayoutRes
    protected int getPinHeaderResourceId() {
        return 0;
    }
}
