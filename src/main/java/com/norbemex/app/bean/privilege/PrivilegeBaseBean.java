package com.norbemex.app.bean.privilege;

import com.norbemex.app.bean.BaseBean;

/**
 * The parts shared by the privilege responses: the user, the banner and the certification.
 */
public class PrivilegeBaseBean extends BaseBean {

    private String username;
    private String avatar;
    /**
     * Both nested beans start null and have no setters, so callers must handle them being absent.
     */
    private PrivilegeBannerBean banner;
    private PrivilegeCertificationBean certification;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public PrivilegeBannerBean getBanner() {
        return banner;
    }

    public PrivilegeCertificationBean getCertification() {
        return certification;
    }
}
