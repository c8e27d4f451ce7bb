package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one ranking row of a name, an int rank and an int score. All are read-only, and rank is
 * stored as given, not worked out from score.
 */
public class PointsRankBean extends BaseBean {
    public static final BeanCreator<PointsRankBean> CREATOR = new BeanCreator<>(PointsRankBean.class);
    private String name;
    private int rank;
    private int score;

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }
}
