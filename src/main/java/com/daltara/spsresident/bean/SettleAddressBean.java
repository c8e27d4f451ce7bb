package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one address entry as four read-only strings: address, cellphone, location and name.
 */
public class SettleAddressBean extends BaseBean {
    public static final BeanCreator<SettleAddressBean> CREATOR = new BeanCreator<>(SettleAddressBean.class);
    private String address;
    private String cellphone;
    /**
     * A String, so any coordinates it holds need parsing before use as numbers.
     */
    private String location;
    private String name;

    public String getAddress() {
        return address;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }
}
