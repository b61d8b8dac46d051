package com.norbemex.app.bean;

/**
 * An entry of the home page menu: status 0 shows msg instead of opening url; red is
 * the badge count.
 */
public class MainCarEntryItemBean extends BaseBean {

    private String title;
    private String img;
    private String tag;
    private String url;
    /**
     * With status 0, msg is shown instead of opening url.
     */
    private int status;
    private String msg;
    private int red;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getRed() {
        return red;
    }

    /**
     * red is the only field with a setter, so the badge count is the one value callers can change.
     */
    public void setRed(int red) {
        this.red = red;
    }
}
