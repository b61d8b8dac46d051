/*
 * Read-only holder for one gift certificate: title, image, real price as a float, the end of its
 * use period as a string, and a link.
 */
package com.norbemex.app.bean;

/**
 * A gift certificate of the user.
 */
public class GiftCertificateBean extends BaseBean {

    private String title;
    private String image;
    private float real_price;
    private String use_end_time;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public float getReal_price() {
        return real_price;
    }

    public String getUse_end_time() {
        return use_end_time;
    }

    public String getUrl() {
        return url;
    }
}
