/*
 * Pairs the member's current recharge state with the list of all recharge levels, on top of the
 * fields from PrivilegeBaseBean.
 */
package com.norbemex.app.bean.privilege;

import java.util.List;

/**
 * 充值相关接口的实体bean
 */

public class PrivilegeRechargeBean extends PrivilegeBaseBean {

    private static final long serialVersionUID = 3393764318554211018L;
    /**
     * Null until set, so check it before calling methods on it such as getValidState.
     */
    private PrivilegeCurRechargeBean cur_recharge;// 当前会员
    private List<PrivilegeRechargeLevelBean> all_recharges;// 全部会员列表

    public List<PrivilegeRechargeLevelBean> getAll_recharges() {
        return all_recharges;
    }

    public void setAll_recharges(List<PrivilegeRechargeLevelBean> all_recharges) {
        this.all_recharges = all_recharges;
    }

    public PrivilegeCurRechargeBean getCur_recharge() {
        return cur_recharge;
    }

    public void setCur_recharge(PrivilegeCurRechargeBean cur_recharge) {
        this.cur_recharge = cur_recharge;
    }
}
