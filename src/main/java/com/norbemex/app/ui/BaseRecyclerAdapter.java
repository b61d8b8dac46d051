/*
 * Serves as a list-backed RecyclerView adapter base. The item count and lookups come from the list
 * given to the constructor, and row views come from a layout id or a fallback view. Binding is
 * forwarded with the holder cast to the subclass's holder type H. The list is held by reference,
 * so anyone changing getData() must notify the adapter.
 */
package com.norbemex.app.ui;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<H extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private List<?> mData;

    protected BaseRecyclerAdapter(List<?> data) {
        mData = data;
    }

    public List<?> getData() {
        return mData;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    protected Object getItem(int position) {
        if (mData != null && position < mData.size()) {
            return mData.get(position);
        }
        // Returns null for positions at or past the end.
        return null;
    }

    @Override
    public final BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = onCreateLayoutResId(parent, viewType);
        View root;
        // A positive id is inflated without attaching to the parent; otherwise onCreateLayout is
        // used, and its default is an empty View.
        if (layoutResId > 0) {
            root = LayoutInflater.from(parent.getContext())
                    .inflate(layoutResId, parent, false);
        } else {
            root = onCreateLayout(parent, viewType);
        }
        return onCreateChildViewHolder(root, viewType);
    }

    @Override
    public final void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // Unchecked cast: onCreateChildViewHolder must return holders of type H.
        onBindChildViewHolder((H) holder, position);
    }

    @LayoutRes
    protected abstract int onCreateLayoutResId(ViewGroup parent, int viewType);

    protected View onCreateLayout(ViewGroup parent, int viewType) {
        return new View(parent.getContext());
    }

    protected abstract BaseRecyclerViewHolder onCreateChildViewHolder(View root, int viewType);

    protected abstract void onBindChildViewHolder(H holder, int position);
}
