package com.norbemex.app.bean;

import java.util.List;

/**
 * The service project list: the project groups and the search tags.
 */
public class ServiceProjectHomeBean extends BaseBean {

    private List<ServiceProjectBean> projects;
    private List<String> tags;

    public List<ServiceProjectBean> getProjects() {
        return projects;
    }

    /**
     * Tags are plain strings; both getters return the stored lists themselves, not copies.
     */
    public List<String> getTags() {
        return tags;
    }
}
