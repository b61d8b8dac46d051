package com.norbemex.app.bean;

import java.util.List;

/**
 * A node of the preset car question tree; the last one chosen holds the answer and the
 * suggested service projects.
 */
public class PresetCarQuestionBean extends BaseBean {

    /**
     * No field here points to child nodes, so a node knows nothing of its place in the tree.
     */
    private int id;
    private int type;
    private String title;
    private String icon;
    private String content;
    private List<ServiceProjectItemBean> project;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this node.
     */
    public List<ServiceProjectItemBean> getProject() {
        return project;
    }
}
