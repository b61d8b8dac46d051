/*
 * Holds a member's certification status for one car: its id and plate number, the spending and
 * rebate needed to meet the standard, this month's spending, and running totals of spending and
 * rebate. It only stores values; nothing here compares spending with the targets or adds this
 * month's amount into the totals.
 */
package com.norbemex.app.bean.privilege;

import com.norbemex.app.bean.BaseBean;

/**
 * 特权中认证实体bine
 */

public class PrivilegeCertificationBean extends BaseBean {

    private static final long serialVersionUID = 4592462742057293645L;
    /**
     * When unset, the car id reads 0 and every amount 0.0f, the same as a real zero.
     */
    private int cer_auto_id;// 爱车id
    private String cer_auto_plate_number;// 车牌号
    /**
     * Money is held as float, which keeps about seven significant digits; a whole value such as
     * 16777217 cannot be stored exactly, so do exact money arithmetic in a wider type.
     */
    private float meet_consume_money;// 达标需--消费
    private float meet_return_money;// 达标需--返利
    private float consume_money;// 本月已消费
    private float all_consume_money;// 累计消费
    private float all_return_money;// 累计返利
    public int getCer_auto_id() {
        return cer_auto_id;
    }

    public void setCer_auto_id(int cer_auto_id) {
        this.cer_auto_id = cer_auto_id;
    }

    public String getCer_auto_plate_number() {
        return cer_auto_plate_number;
    }

    public void setCer_auto_plate_number(String cer_auto_plate_number) {
        this.cer_auto_plate_number = cer_auto_plate_number;
    }

    public float getMeet_consume_money() {
        return meet_consume_money;
    }

    public void setMeet_consume_money(float meet_consume_money) {
        this.meet_consume_money = meet_consume_money;
    }

    public float getMeet_return_money() {
        return meet_return_money;
    }

    public void setMeet_return_money(float meet_return_money) {
        this.meet_return_money = meet_return_money;
    }

    public float getConsume_money() {
        return consume_money;
    }

    public void setConsume_money(float consume_money) {
        this.consume_money = consume_money;
    }

    public float getAll_consume_money() {
        return all_consume_money;
    }

    public void setAll_consume_money(float all_consume_money) {
        this.all_consume_money = all_consume_money;
    }

    public float getAll_return_money() {
        return all_return_money;
    }

    public void setAll_return_money(float all_return_money) {
        this.all_return_money = all_return_money;
    }
}
