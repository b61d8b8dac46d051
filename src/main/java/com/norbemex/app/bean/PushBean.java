package com.norbemex.app.bean;

/**
 * A push message; pkg_content is the scheme it opens.
 */
public class PushBean extends BaseBean {

    private String title;
    private String description;
    /**
     * Holds the scheme to open as a raw string; it is not checked here.
     */
    private String pkg_content;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPkg_content() {
        return pkg_content;
    }
}
