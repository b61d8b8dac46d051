package com.norbemex.app.bean;

/**
 * An image, by its local path or URL.
 */
public class ImageBean extends BaseBean {

    /**
     * Holds either a local file path or a URL; nothing here tells which.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
