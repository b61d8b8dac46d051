package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;

/**
 * A tag the user can pick when rating a shop; selected is set by the dialog.
 */
public class WashCarShopEvaluateTagBean extends BaseBean {

    private int id;
    private String title;
    /**
     * Starts false and changes only through setSelected, which the dialog calls.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
