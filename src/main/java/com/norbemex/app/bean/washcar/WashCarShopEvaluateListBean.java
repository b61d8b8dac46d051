/*
 * Read-only holder for one shop review: author name and avatar, creation time as a string, star
 * rating, text, and a list of photos as ImageBean items.
 */
package com.norbemex.app.bean.washcar;

import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.bean.ImageBean;

import java.util.List;

/**
 * A review of a shop: author, time, stars, text and photos.
 */
public class WashCarShopEvaluateListBean extends BaseBean {

    private String username;
    private String avatar;
    private String c_time;
    private float star;
    private String content;
    /**
     * imgs may be null, so callers must check it before they lay out photos.
     */
    private List<ImageBean> imgs;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getC_time() {
        return c_time;
    }

    public float getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }
}
