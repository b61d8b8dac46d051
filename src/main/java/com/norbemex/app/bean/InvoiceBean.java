package com.norbemex.app.bean;

/**
 * The invoice of an order and how it is delivered.
 */
public class InvoiceBean extends BaseBean {

    /**
     * All fields are read-only strings, and sendtype has no fixed set of values here.
     */
    private String title;
    private String sendtype;
    private String reciver;
    private String address;

    public String getTitle() {
        return title;
    }

    public String getSendtype() {
        return sendtype;
    }

    public String getReciver() {
        return reciver;
    }

    public String getAddress() {
        return address;
    }
}
