package com.norbemex.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for BaseRecyclerAdapter rows: subclasses look up their views in findViewByItem, and a tap
 * on the row reaches onItemClick with the row's adapter position (headers of an
 * EndlessRecyclerView included).
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView, int viewType) {
        super(itemView);
        // Runs from the base constructor, before any subclass field initialisers, so
        // findViewByItem must not rely on fields the subclass sets in its own constructor.
        findViewByItem(itemView, viewType);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION while the row is being removed or has not been laid out yet; such
                // taps are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(v, position);
                }
            }
        });
    }

    protected abstract void findViewByItem(View itemView, int viewType);

    /**
     * Does nothing by default; override it to handle taps.
     */
    protected void onItemClick(View itemView, int position) {

    }
}
