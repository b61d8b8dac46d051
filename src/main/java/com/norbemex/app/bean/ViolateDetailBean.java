/*
 * Read-only holder for one traffic violation: time, place, reason, degree, count and handling
 * status.
 */
package com.norbemex.app.bean;

/**
 * One traffic violation: status 0 is not handled yet.
 */
public class ViolateDetailBean extends BaseBean {

    private String time;
    private String location;
    private String reason;
    private String degree;
    /**
     * count is a string like the other detail fields; nothing here turns it into a number.
     */
    private String count;
    /**
     * status is an int code; 0 is the only value given a meaning.
     */
    private int status;

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public String getReason() {
        return reason;
    }

    public String getDegree() {
        return degree;
    }

    public String getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }
}
