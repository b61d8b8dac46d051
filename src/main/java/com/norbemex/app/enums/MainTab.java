package com.norbemex.app.enums;

import java.io.Serializable;

/**
 * 主页面切换项.
 */
public enum MainTab implements Serializable {

    CAR("CAR"),
    ORDER("ORDER"),
    VIP("VIP"),
    MY("MY");
    private String tag;

    MainTab(String tag){
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * Index is matched against ordinal(), so reordering the constants changes which tab an index
     * opens. Out-of-range indexes give null.
     */
    public static final MainTab getPage(int index) {
        for (MainTab mType : MainTab.values()) {
            if (mType.ordinal() == index) {
                return mType;
            }
        }
        return null;
    }
}
