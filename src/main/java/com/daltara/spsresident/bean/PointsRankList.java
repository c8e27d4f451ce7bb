/*
 * Holds three PointsRankBean lists, list, monthList and weekList, as a BaseBean exposed through a
 * Parcelable.Creator.
 */
package com.daltara.spsresident.bean;

import android.os.Parcelable;

import com.daltara.spsresident.base.BaseBean;

import java.util.List;

public class PointsRankList extends BaseBean {
    public static final Parcelable.Creator<PointsRankList> CREATOR = new BeanCreator<PointsRankList>(PointsRankList.class);
    /**
     * Each list is stored and returned by reference and stays null until it is set.
     */
    private List<PointsRankBean> list;
    private List<PointsRankBean> monthList;
    private List<PointsRankBean> weekList;

    public List<PointsRankBean> getList() {
        return list;
    }

    public void setList(List<PointsRankBean> list) {
        this.list = list;
    }

    public List<PointsRankBean> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<PointsRankBean> weekList) {
        this.weekList = weekList;
    }

    public List<PointsRankBean> getMonthList() {
        return monthList;
    }

    public void setMonthList(List<PointsRankBean> monthList) {
        this.monthList = monthList;
    }
}
