/*
 * Holds read-only fields for an identity check: the name and ID card number, two ID card image
 * values, a reject reason, and identity and user type codes.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class VerifyInfoBean extends BaseBean {
    public static final BeanCreator<VerifyInfoBean> CREATOR = new BeanCreator<>(VerifyInfoBean.class);
    private String idcard;
    private String idcardImg1;
    private String idcardImg2;
    private String name;
    /**
     * Returned as stored; nothing here checks that it is set, so it may be null.
     */
    private String rejectReason;
    private int useridentity;
    private int usertype;

    public String getIdcard() {
        return idcard;
    }

    public String getIdcardImg1() {
        return idcardImg1;
    }

    public String getIdcardImg2() {
        return idcardImg2;
    }

    public String getName() {
        return name;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public int getUseridentity() {
        return useridentity;
    }

    public int getUsertype() {
        return usertype;
    }
}
