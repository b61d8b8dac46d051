package com.norbemex.app.api;

import com.norbemex.app.bean.AddressBean;
import com.telralin.util.BaseCode;

public class ContactAPI extends BaseAPI {

    private static final String SERVER_URL_PRIX = "contact.";

    /**
     * 获取通讯录
     *
     * @param callback ObjectHttpCallback
     */
    public static final void getContacts(ObjectHttpCallback<AddressBean> callback) {
        final BaseCode code = getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "getlist");
        get(code, callback);
    }

    /**
     * 删除通讯地址
     *
     * @param id       通讯地址ID
     * @param callback SimpleHttpCallback
     */
    public static final void deleteContact(int id, SimpleHttpCallback callback) {
        // The contact to delete is identified only by its id.
        final BaseCode code = getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "delContact");
        code.putParam("id", id);
        get(code, callback);
    }

    /**
     * 添加通讯地址
     *
     * @param addressBean 地址bean
     * @param callback
     */
    public static final void addEditContact(AddressBean addressBean, SimpleHttpCallback callback) {
        // addressBean must be non-null; all its fields are read before any request is made.
        addEditContact(
                addressBean.getId(),
                addressBean.getMobile(),
                addressBean.getRealname(),
                addressBean.getAddress(),
                addressBean.getType(),
                addressBean.getLng(),
                addressBean.getLat(),
                callback);
    }

    /**
     * 添加通讯地址
     *
     * @param id       通讯地址ID 修改必传，如果添加不用传
     * @param mobile   手机号
     * @param realname 姓名
     * @param address  地址
     * @param type     类型
     * @param lng      经度
     * @param lat      纬度
     * @param callback SimpleHttpCallback
     */
    private static final void addEditContact(int id, String mobile, String realname, String address, int type, double lng, double lat, SimpleHttpCallback callback) {
        final BaseCode code = getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "contactEdit");
        // id is always sent; the doc above says an edit needs it and an add leaves it unset.
        code.putParam("id", id);
        code.putParam("mobile", mobile);
        code.putParam("realname", realname);
        code.putParam("address", address);
        code.putParam("type", type);
        code.putParam("lng", lng);
        code.putParam("lat", lat);
        // Uses POST, while the other contact calls in this class use GET.
        post(code, callback);
    }


    /**
     * 设置默认通讯地址
     *
     * @param id       通讯地址ID
     * @param callback SimpleHttpCallback
     */
    public static final void setDefaultContact(int id, SimpleHttpCallback callback) {
        final BaseCode code = getBaseCode();
        code.setCallback(SERVER_URL_PRIX + "setDefault");
        // Marks a single contact, identified by id, as the default.
        code.putParam("id", id);
        get(code, callback);
    }
}
