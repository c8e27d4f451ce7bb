/*
 * Describes one date entry with a morning and an afternoon slot, each given as a time string and a
 * flag string, plus a selected marker held on the object itself. Only plain accessors exist, and
 * no check ties a flag to its time.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class SettleDateBean extends BaseBean{
    public static final BeanCreator<SettleDateBean> CREATOR = new BeanCreator<>(SettleDateBean.class);

    private String date;
    private String amTime;
    private String amFlag;
    private String pmTime;
    private String pmFlag;
    /**
     * Defaults to false; setSelected changes only this object and has no effect on other entries.
     */
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getAmFlag() {
        return amFlag;
    }

    public void setAmFlag(String amFlag) {
        this.amFlag = amFlag;
    }

    public String getAmTime() {
        return amTime;
    }

    public void setAmTime(String amTime) {
        this.amTime = amTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPmFlag() {
        return pmFlag;
    }

    public void setPmFlag(String pmFlag) {
        this.pmFlag = pmFlag;
    }

    public String getPmTime() {
        return pmTime;
    }

    public void setPmTime(String pmTime) {
        this.pmTime = pmTime;
    }
}
