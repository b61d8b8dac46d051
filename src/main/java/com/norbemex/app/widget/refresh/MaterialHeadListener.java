/*
 * Callbacks for a refresh header, each given the layout involved; onPull and onRelease also carry
 * a drag fraction.
 */
package com.norbemex.app.widget.refresh;

public interface MaterialHeadListener {

    void onBegin(MaterialRefreshLayout materialRefreshLayout);

    void onRefreshing(MaterialRefreshLayout materialRefreshLayout);

    void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction);

    void onComlete(MaterialRefreshLayout materialRefreshLayout);

}
