package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds a name, uname, and two int totals, fTotalscore and zTotalscore. All are read-only. Because
 * the field names start with a single lowercase letter, the getters are named getFTotalscore and
 * getZTotalscore.
 */
public class SettlePointsBean extends BaseBean {
    public static final BeanCreator<SettlePointsBean> CREATOR = new BeanCreator<>(SettlePointsBean.class);
    private int fTotalscore;
    private String uname;
    private int zTotalscore;

    public int getFTotalscore() {
        return fTotalscore;
    }

    public String getUname() {
        return uname;
    }

    public int getZTotalscore() {
        return zTotalscore;
    }
}
