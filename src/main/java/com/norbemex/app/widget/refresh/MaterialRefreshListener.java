/*
 * Subclasses must handle refresh requests; overriding the finish hook is optional.
 */
package com.norbemex.app.widget.refresh;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(final MaterialRefreshLayout materialRefreshLayout);

    public void onFinish() {

    }

}
