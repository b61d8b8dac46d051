/*
 * Member-privilege requests: the member home page, certification gift, recharge and certification
 * data, and the exclusive mechanic list and choice. Every method builds a BaseCode with a vipp
 * endpoint name and any parameters and sends it through the inherited get. Parsed beans or status
 * come back through the callback.
 */
package com.norbemex.app.api;

import com.norbemex.app.bean.ExclusiveMechanicPageBean;
import com.norbemex.app.bean.privilege.PrivilegeAuthBean;
import com.norbemex.app.bean.privilege.PrivilegeRechargeBean;
import com.norbemex.app.bean.vip.VipBean;
import com.norbemex.app.bean.vip.VipGiftBean;
import com.telralin.util.BaseCode;

/**
 * VippAPI
 */
public class VippAPI extends BaseAPI {
    private static final String SERVER_URL_PRIX = "vipp.";

    //认证会员礼物
    public static final void getVipGift(ObjectHttpCallback<VipGiftBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("vipp.getCertGift");
        get(baseCode, callback);
    }

    //会员首页
    public static final void getVipIndex(ObjectHttpCallback<VipBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("vipp.index");
        get(baseCode, callback);
    }

    //缴纳费用相关
    public static final void getVIPPRecharge(ObjectHttpCallback<PrivilegeRechargeBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("vipp.recharge");
        get(baseCode, callback);
    }

    //认证相关
    public static final void getVIPPCertification(ObjectHttpCallback<PrivilegeAuthBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("vipp.certification");
        get(baseCode, callback);
    }

    //专属技师列表
    public static final void getExclusiveMechanic(int userContactsId, ObjectHttpCallback<ExclusiveMechanicPageBean> callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("vipp.excluMechanic");
        // userContactsId is sent under the key user_contact_id.
        baseCode.putParam("user_contact_id", userContactsId);
        get(baseCode, callback);
    }

    //选择技师
    public static final void chooseMechanic(int mechanicId, SimpleHttpCallback callback) {
        BaseCode baseCode = getBaseCode();
        baseCode.setCallback("vipp.chooseMechanic");
        // Choosing a mechanic is sent with get, like the reads, with the mechanic's id as id. The
        // result arrives only as a status on a SimpleHttpCallback.
        baseCode.putParam("id", mechanicId);
        get(baseCode, callback);
    }
}
