package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Pairs a name with an int score. Both fields are read-only.
 */
public class OnlineSettleBean extends BaseBean {
    public static final BeanCreator<OnlineSettleBean> CREATOR = new BeanCreator<>(OnlineSettleBean.class);
    private String name;
    private int score;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }
}
