package com.norbemex.app.bean;

/**
 * A banner of the home page: its image and the link it opens.
 */
public class MainCarBannerBean extends BaseBean {

    /**
     * Read-only: nothing outside the class can change the image or the link.
     */
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
