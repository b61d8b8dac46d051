/*
 * Holds one address of the user: contact name, phone, text address and coordinates, with a type
 * that marks the default. Only type can be changed here, and isDefault is derived from it.
 */
package com.norbemex.app.bean;

/**
 * A contact address of the user; type 1 marks the default address.
 */
public class AddressBean extends BaseBean {

    private int id;
    private String realname;
    private String mobile;
    private String address;
    private int type;
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * True only when type is 1, so setType(1) makes an address the default; 0 or any other value
     * reads as not default.
     */
    public boolean isDefault() {
        return type == 1;
    }
}
