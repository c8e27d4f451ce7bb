package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one set of sub-account details as five read-only strings. They are dateCreated,
 * subAccountSid, subToken, voipAccount and voipPwd.
 */
public class RlySubAccountBean extends BaseBean {
    public static final BeanCreator<RlySubAccountBean> CREATOR = new BeanCreator<>(RlySubAccountBean.class);
    /**
     * Kept as a String rather than a long, unlike the time fields in the other beans.
     */
    private String dateCreated;
    private String subAccountSid;
    private String subToken;
    private String voipAccount;
    private String voipPwd;

    public String getDateCreated() {
        return dateCreated;
    }

    public String getSubAccountSid() {
        return subAccountSid;
    }

    public String getSubToken() {
        return subToken;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public String getVoipPwd() {
        return voipPwd;
    }
}
