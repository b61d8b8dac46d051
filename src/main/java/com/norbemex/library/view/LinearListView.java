/*
 * Lays out every row of a ListAdapter as a plain child view, with no recycling or scrolling of its
 * own. setAdapter moves a single DataSetObserver from the old adapter to the new one. Both
 * onChanged and onInvalidated lead to populate, which removes all children and asks the adapter
 * for each row again. A click on a row reaches whatever listener is set at click time, with its
 * position and the adapter's current id for it.
 */
package com.norbemex.library.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every item of a ListAdapter as a child (for lists inside a scroll
 * view) and rebuilds them when the adapter's data changes. Clicking a child reports its position.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Kept in one field so that the same instance can be unregistered from the adapter it was
     * registered with.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public LinearListView(Context context) {
        super(context);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The old adapter is unregistered first, so its later changes no longer rebuild this view; a
     * null adapter just empties it.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void populate() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null here, so the adapter inflates a fresh view for every row
            // on every rebuild.
            View child = mAdapter.getView(i, null, this);
            final int position = i;
            // The position is captured for each row; the listener and the item id are read only
            // when the click happens.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
                    }
                }
            });
            addView(child);
        }
    }
}
