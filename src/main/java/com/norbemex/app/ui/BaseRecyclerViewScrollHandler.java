/*
 * Passes a RecyclerView's scroll state changes on to every listener registered with it. Subclasses
 * supply the layout manager. When scrolling stops, the handler reads the first visible position
 * from the layout manager, which it can do only for a LinearLayoutManager, and counts the attached
 * children. Any other state is passed to the listeners unchanged.
 */
package com.norbemex.app.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes a RecyclerView's scroll state to the added listeners: onScrolling while it moves,
 * onScrollStop with the first visible position and the visible item count once it is idle.
 */
public abstract class BaseRecyclerViewScrollHandler extends RecyclerView.OnScrollListener {

    private final List<BaseRecyclerViewScrollListener> mListeners = new ArrayList<>();

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public void addScrollListener(BaseRecyclerViewScrollListener listener) {
        // contains() uses equals to skip a listener that is already registered, so each listener
        // gets each event only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAllScrollListener() {
        mListeners.clear();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // Stays 0 when the layout manager is not a LinearLayoutManager or is null. With no
            // items shown, findFirstVisibleItemPosition returns RecyclerView.NO_POSITION, which is
            // -1.
            int first = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            // getChildCount counts the views attached right now, not the adapter's items, and a
            // missing layout manager gives 0. For example, three rows shown from position 10 give
            // onScrollStop(10, 3).
            int count = layoutManager == null ? 0 : layoutManager.getChildCount();
            for (BaseRecyclerViewScrollListener listener : mListeners) {
                listener.onScrollStop(first, count);
            }
        } else {
            // Runs for the non-idle states, dragging and settling, and passes the raw state
            // constant on.
            for (BaseRecyclerViewScrollListener listener : mListeners) {
                listener.onScrolling(newState);
            }
        }
    }
}
