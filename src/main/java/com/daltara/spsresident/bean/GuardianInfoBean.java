package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one guardian's cellphone, icon, name and uid. All are read-only, and uid is an int here,
 * unlike the long uid in GridPeople.
 */
public class GuardianInfoBean extends BaseBean {
    public static final BeanCreator<GuardianInfoBean> CREATOR = new BeanCreator<>(GuardianInfoBean.class);
    private String cellphone;
    private String icon;
    private String name;
    private int uid;

    public String getCellphone() {
        return cellphone;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }
}
