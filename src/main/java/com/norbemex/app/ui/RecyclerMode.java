package com.norbemex.app.ui;

/**
 * Layout of a BaseRecyclerActivity / BaseRecyclerFragment list: plain, with the common foot view,
 * or with a pinned header above the list.
 */
public enum RecyclerMode {
    NORMAL,
    WITH_FOOT_VIEW,
    /**
     * The header stays above the list instead of scrolling with it.
     */
    WITH_PIN_HEADER
}
