/*
 * Holds a coupon: id, main type, title, price and its start and end times. Id, main type and the
 * two times can only be written here, while title and price can be both read and written.
 */
package com.norbemex.app.bean;

/**
 * A coupon: title and price, with its start and end times in seconds.
 */
public class CouponBean extends BaseBean {

    private int id;
    private int main_type;
    private String title;
    /**
     * price is a String kept as given; nothing here parses it into a number.
     */
    private String price;
    private long start_time;
    private long end_time;

    public void setId(int id) {
        this.id = id;
    }

    public void setMain_type(int main_type) {
        this.main_type = main_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
