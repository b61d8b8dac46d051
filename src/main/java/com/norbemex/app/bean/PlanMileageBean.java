package com.norbemex.app.bean;

import java.util.List;

/**
 * A maintenance plan step of the handbook: the mileage and its projects. editMode is set by
 * the screen for the row the user edits.
 */
public class PlanMileageBean extends BaseBean {

    private long mileage;
    private List<MainCarCardItemPlanBean> item;
    /**
     * Starts false; only setEditMode turns it on, for the row the user edits.
     */
    private boolean editMode;

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public List<MainCarCardItemPlanBean> getItem() {
        return item;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
