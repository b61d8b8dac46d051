/*
 * Holds one account's data in private fields with public get and set pairs, and does no checks or
 * conversion of its own. Number fields start at 0 and object and list fields start at null until a
 * setter runs, so readers must allow for null. It extends BaseBean, so its inherited members come
 * along with these.
 */
package com.norbemex.app.bean.vip;

import com.norbemex.app.bean.AutoBean;
import com.norbemex.app.bean.BaseBean;
import com.norbemex.app.bean.ExclusiveMechanicBean;
import com.norbemex.app.bean.privilege.PrivilegeCouponBean;
import com.norbemex.app.bean.privilege.PrivilegeRechargeLevelBean;

import java.util.List;

public class VipBean extends BaseBean {

    /**
     * balance, meet_consume_money and meet_return_money are float, so a value such as 0.1 is held
     * only approximately and sums of such values can drift in the last digits.
     */
    private float balance;
    private int caryear;
    private String username;
    /**
     * sexuality, drivage, certification, current_vip and current_valid are plain int codes; no
     * setter limits their range, so any int, negatives included, is kept as given.
     */
    private int sexuality;
    private int drivage;
    private int certification;
    private float meet_consume_money;
    private float meet_return_money;
    /**
     * help_url is kept as a raw String; nothing here checks that it is non-empty or well formed.
     */
    private String help_url;
    private ExclusiveMechanicBean exclusive_mechanic;
    private AutoBean autoinfo;
    private int current_vip;
    private int current_valid;
    private List<PrivilegeRechargeLevelBean> levels;
    private List<PrivilegeCouponBean> cert_gift;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getCaryear() {
        return caryear;
    }

    public void setCaryear(int caryear) {
        this.caryear = caryear;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSexuality() {
        return sexuality;
    }

    public void setSexuality(int sexuality) {
        this.sexuality = sexuality;
    }

    public int getDrivage() {
        return drivage;
    }

    public void setDrivage(int drivage) {
        this.drivage = drivage;
    }

    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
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

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public ExclusiveMechanicBean getExclusive_mechanic() {
        return exclusive_mechanic;
    }

    public void setExclusive_mechanic(ExclusiveMechanicBean exclusive_mechanic) {
        this.exclusive_mechanic = exclusive_mechanic;
    }

    public AutoBean getAutoinfo() {
        return autoinfo;
    }

    public void setAutoinfo(AutoBean autoinfo) {
        this.autoinfo = autoinfo;
    }

    public int getCurrent_vip() {
        return current_vip;
    }

    public void setCurrent_vip(int current_vip) {
        this.current_vip = current_vip;
    }

    public int getCurrent_valid() {
        return current_valid;
    }

    public void setCurrent_valid(int current_valid) {
        this.current_valid = current_valid;
    }

    public List<PrivilegeRechargeLevelBean> getLevels() {
        return levels;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list, or to the one
     * getLevels returns, show up in this bean too.
     */
    public void setLevels(List<PrivilegeRechargeLevelBean> levels) {
        this.levels = levels;
    }

    public List<PrivilegeCouponBean> getCert_gift() {
        return cert_gift;
    }

    /**
     * Like setLevels, this keeps the given list reference; passing null makes getCert_gift return
     * null.
     */
    public void setCert_gift(List<PrivilegeCouponBean> cert_gift) {
        this.cert_gift = cert_gift;
    }

}
