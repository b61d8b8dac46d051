package com.norbemex.app.bean;

/**
 * A service project; also stored in the local database (Constant.TABLES) for search,
 * with the type of its group.
 */
public class ServiceProjectItemBean extends BaseBean {

    /**
     * id and the display fields are read-only.
     */
    private int id;
    private String title;
    private String description;
    private String img;
    private String onsite;
    private String url;
    private int type;
    private String type_name;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getOnsite() {
        return onsite;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Set from the owning ServiceProjectBean so the stored row keeps its group; no getter reads
     * them back here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
