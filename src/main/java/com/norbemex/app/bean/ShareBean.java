/*
 * Carries the text, link and icon used to share content, with a separate title for each share
 * target and content text for most of them. Only plain accessors are present and no field is
 * filled from another, so a target whose title is not set stays null rather than falling back to a
 * shared value.
 */
package com.norbemex.app.bean;

/**
 * 分享实体bean
 */
public class ShareBean extends BaseBean {

    private static final long serialVersionUID = -4850189677541920161L;

    /**
     * Platform code as an int; it reads 0 when not set.
     */
    private int platform;

    private String wx_title;

    private String wx_content;

    /**
     * Unlike the other targets, py has a title but no content field.
     */
    private String py_title;

    private String qq_title;

    private String qq_content;

    private String qzone_title;

    private String qzone_content;

    private String share_url;

    private String share_icon;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getWx_title() {
        return wx_title;
    }

    public void setWx_title(String wx_title) {
        this.wx_title = wx_title;
    }

    public String getWx_content() {
        return wx_content;
    }

    public void setWx_content(String wx_content) {
        this.wx_content = wx_content;
    }

    public String getPy_title() {
        return py_title;
    }

    public void setPy_title(String py_title) {
        this.py_title = py_title;
    }

    /**
     * Reads qq_title; the method name differs from the field name, so callers must use this
     * spelling.
     */
    public String getQq_titile() {
        return qq_title;
    }

    public void setQq_titile(String qq_title) {
        this.qq_title = qq_title;
    }

    public String getQq_content() {
        return qq_content;
    }

    public void setQq_content(String qq_content) {
        this.qq_content = qq_content;
    }

    public String getQzone_title() {
        return qzone_title;
    }

    public void setQzone_titile(String qzone_title) {
        this.qzone_title = qzone_title;
    }

    public String getQzone_content() {
        return qzone_content;
    }

    /**
     * Writes qzone_content; this setter's name differs from both the field and getQzone_content.
     */
    public void setQzong_content(String qzone_content) {
        this.qzone_content = qzone_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }
}
