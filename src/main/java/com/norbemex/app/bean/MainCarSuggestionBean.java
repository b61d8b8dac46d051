/*
 * Read-only holder for one suggestion: title, content text, image and the link it opens, all
 * strings with no setters.
 */
package com.norbemex.app.bean;

/**
 * A suggestion of the home page suggestion card.
 */
public class MainCarSuggestionBean extends BaseBean {

    private String title;
    private String content;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
