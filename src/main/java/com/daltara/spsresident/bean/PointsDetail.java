package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one points entry of a long createtime, an int points amount and an int type. All are
 * read-only, and any sign of points passes through unchanged.
 */
public class PointsDetail extends BaseBean {
    public static final BeanCreator<PointsDetail> CREATOR = new BeanCreator<>(PointsDetail.class);
    private long createtime;
    private int points;
    private int type;

    public long getCreatetime() {
        return createtime;
    }

    public int getPoints() {
        return points;
    }

    public int getType() {
        return type;
    }
}
