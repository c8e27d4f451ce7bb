/*
 * Carries one donation news item as a BaseBean: the donatename and revicer strings plus an int
 * score and an int time, with getters, setters and a BeanCreator exposed as CREATOR.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class DonateNewsBean extends BaseBean {
    public static final BeanCreator<DonateNewsBean> CREATOR = new BeanCreator<>(DonateNewsBean.class);
    private String donatename;
    private String revicer;
    private int donatescore;
    /**
     * Stored as an int, so any time value must fit in 32 bits; no unit is fixed here.
     */
    private int donatetime;

    public String getDonatename() {
        return donatename;
    }

    public void setDonatename(String donatename) {
        this.donatename = donatename;
    }

    public String getRevicer() {
        return revicer;
    }

    public void setRevicer(String revicer) {
        this.revicer = revicer;
    }

    public int getDonatescore() {
        return donatescore;
    }

    public void setDonatescore(int donatescore) {
        this.donatescore = donatescore;
    }

    public int getDonatetime() {
        return donatetime;
    }

    public void setDonatetime(int donatetime) {
        this.donatetime = donatetime;
    }
}
