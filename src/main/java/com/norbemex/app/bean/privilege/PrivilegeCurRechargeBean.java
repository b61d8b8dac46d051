/*
 * Describes the member's current recharge tier: its icon, level, validity and end date, the
 * dedicated phone line and mechanic, the labour discount, the money saved so far, and two coupon
 * lists. getValidState turns the raw valid code into a ValidStatus so callers can branch on three
 * cases instead of checking integers.
 */
package com.norbemex.app.bean.privilege;

import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.bean.ExclusiveMechanicBean;

import java.util.List;

/**
 * 当前会员充值实体bean
 */

public class PrivilegeCurRechargeBean extends BaseBean {

    private static final long serialVersionUID = -4731992421849243872L;
    private String cur_icon;// 当前会员的标签
    private int cur_level;// 当前会员的级别
    /**
     * Any int is accepted; values other than 0 and 1 are not rejected but are reported as NO by
     * getValidState. When unset it is 0.
     */
    private int valid;// 是否有效  0失效 1有效
    private String valid_end_time;// 有效期至
    private String exclusive_tel;// 专属电话
    private ExclusiveMechanicBean exclusive_mechanic;// 专属机修工
    private float cur_discount;// 工时折扣
    private float saving_money;// 累计节省
    private List<PrivilegeCouponBean> used_coupons;// 可用优惠券
    /**
     * Held apart from used_coupons; both lists are null until set.
     */
    private List<PrivilegeCouponBean> recommend_coupons;


    /**
     * Derives the state from valid on every call, with nothing cached; for example 2 or -1 both
     * give NO. A fresh object, with valid still 0, reports INVALID.
     */
    public ValidStatus getValidState() {
        if(valid == 1){//1为有效
            return ValidStatus.VALID;
        }else if(valid == 0){
            return ValidStatus.INVALID;
        }
        return ValidStatus.NO;
    }

    public List<PrivilegeCouponBean> getRecommend_coupons() {
        return recommend_coupons;
    }

    public void setRecommend_coupons(List<PrivilegeCouponBean> recommend_coupons) {
        this.recommend_coupons = recommend_coupons;
    }

    public String getCur_icon() {
        return cur_icon;
    }

    public void setCur_icon(String cur_icon) {
        this.cur_icon = cur_icon;
    }

    public int getCur_level() {
        return cur_level;
    }

    public void setCur_level(int cur_level) {
        this.cur_level = cur_level;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public String getValid_end_time() {
        return valid_end_time;
    }

    public void setValid_end_time(String valid_end_time) {
        this.valid_end_time = valid_end_time;
    }

    public String getExclusive_tel() {
        return exclusive_tel;
    }

    public void setExclusive_tel(String exclusive_tel) {
        this.exclusive_tel = exclusive_tel;
    }

    public ExclusiveMechanicBean getExclusive_mechanic() {
        return exclusive_mechanic;
    }

    public void setExclusive_mechanic(ExclusiveMechanicBean exclusive_mechanic) {
        this.exclusive_mechanic = exclusive_mechanic;
    }

    public float getCur_discount() {
        return cur_discount;
    }

    public void setCur_discount(float cur_discount) {
        this.cur_discount = cur_discount;
    }

    public float getSaving_money() {
        return saving_money;
    }

    public void setSaving_money(float saving_money) {
        this.saving_money = saving_money;
    }

    public List<PrivilegeCouponBean> getUsed_coupons() {
        return used_coupons;
    }

    public void setUsed_coupons(List<PrivilegeCouponBean> used_coupons) {
        this.used_coupons = used_coupons;
    }

    /**
     * Ordinals run NO 0, INVALID 1, VALID 2 and do not equal the valid codes, so convert through
     * getValidState rather than ordinal().
     */
    public enum ValidStatus {//当前状态：valid为1对应VALID，为0对应INVALID，其余为NO
        NO, INVALID, VALID
    }
}
