/*
 * Holds a URL and an int duration, both read-only; this class does not fix the duration's unit.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class VoicesBean extends BaseBean {
    public static final BeanCreator<VoicesBean> CREATOR = new BeanCreator<>(VoicesBean.class);
    private int duration;
    private String url;

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
