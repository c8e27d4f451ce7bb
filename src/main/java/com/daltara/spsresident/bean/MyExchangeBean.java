package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one exchange record: an int code, a long createtime, the points spent, a status and the
 * exchanged gift as a nested GiftBean. All fields are read-only here.
 */
public class MyExchangeBean extends BaseBean {
    public static final BeanCreator<MyExchangeBean> CREATOR = new BeanCreator<>(MyExchangeBean.class);
    private int code;
    private long createtime;
    private GiftBean gift;
    private int points;
    private int status;

    public int getCode() {
        return code;
    }

    public long getCreatetime() {
        return createtime;
    }

    public GiftBean getGift() {
        return gift;
    }

    public int getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }
}
