/*
 * Holds one consultation question as plain data: the asker's car, city, subject, answer text,
 * images, linked service projects and a list of replies. It extends ReplyQuestionBean and also
 * keeps a List<ReplyQuestionBean>, so a question carries the reply fields itself plus the replies
 * nested below it. Each accessor only reads or writes its own field, with no checks or copying, so
 * callers share the list objects they pass in or get back.
 */
package com.norbemex.app.bean;

import java.util.List;

/**
 * 新版问诊数据bean
 */
public class QuestionBean extends ReplyQuestionBean {
    /**
     * Keep this value unchanged: Java serialization compares it when reading stored instances
     * back, and a mismatch makes them unreadable.
     */
    private static final long serialVersionUID = -3967823406390514433L;
    /**
     * The int ids default to 0 when never set, so an id of 0 cannot be told apart from a missing
     * id here.
     */
    private int auto_id;
    private int api_id;
    private int thread_id;
    private int sub_thread_id;
    private int city_id;
    private int status;
    /**
     * Counts such as hits and replies, and flags such as istop and issign, are kept as strings
     * exactly as set; parse them before doing arithmetic or comparisons.
     */
    private String hits;
    private String answer;
    private String subject;
    private String ip_addr;
    private String lastpost;
    private String replies;
    private String istop;
    private String issign;
    private AutoBean auto;
    /**
     * project_list and project are independent: setting one never updates the other, so keep them
     * in step if both are used.
     */
    private String project_list;
    private int order_id;
    private List<ImageBean> img;
    private List<ServiceProjectItemBean> project;
    /**
     * Replies attached to this question; null until set, so check before iterating.
     */
    private List<ReplyQuestionBean> replys;

    public List<ServiceProjectItemBean> getProject() {
        return project;
    }

    public void setProject(List<ServiceProjectItemBean> project) {
        this.project = project;
    }

    public List<ImageBean> getImg() {
        return img;
    }

    public void setImg(List<ImageBean> img) {
        this.img = img;
    }

    public List<ReplyQuestionBean> getReplys() {
        return replys;
    }

    public void setReplys(List<ReplyQuestionBean> replys) {
        this.replys = replys;
    }

    public int getAuto_id() {
        return auto_id;
    }

    public void setAuto_id(int auto_id) {
        this.auto_id = auto_id;
    }

    public int getApi_id() {
        return api_id;
    }

    public void setApi_id(int api_id) {
        this.api_id = api_id;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public int getSub_thread_id() {
        return sub_thread_id;
    }

    public void setSub_thread_id(int sub_thread_id) {
        this.sub_thread_id = sub_thread_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIssign() {
        return issign;
    }

    public void setIssign(String issign) {
        this.issign = issign;
    }

    public AutoBean getAuto() {
        return auto;
    }

    public void setAuto(AutoBean auto) {
        this.auto = auto;
    }

    public String getProject_list() {
        return project_list;
    }

    public void setProject_list(String project_list) {
        this.project_list = project_list;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }
}
