package com.norbemex.app.ui;

/**
 * Told by BaseRecyclerViewScrollHandler when a list starts moving and when it comes to rest.
 */
public interface BaseRecyclerViewScrollListener {

    /**
     * @param scrollState RecyclerView.SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING
     */
    void onScrolling(int scrollState);

    /**
     * Called when the list comes to rest, with the position of the first visible item and the item
     * count.
     */
    void onScrollStop(int firstVisibleItemPosition, int itemCount);
}
