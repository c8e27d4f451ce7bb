/*
 * Pairs a numeric drug time with its display text, both set in the constructor and exposed as a
 * BaseBean with a BeanCreator.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class DrugTimeBean extends BaseBean {
    public static final BeanCreator<DrugTimeBean> CREATOR = new BeanCreator<DrugTimeBean>(DrugTimeBean.class);

    private int drugTime;
    private String drugTimeStr;

    /**
     * Both values are stored as given; nothing here ties the text to the number.
     */
    public DrugTimeBean(int drugTime, String drugTimeStr) {
        this.drugTime = drugTime;
        this.drugTimeStr = drugTimeStr;
    }

    public int getDrugTime() {
        return drugTime;
    }

    public void setDrugTime(int drugTime) {
        this.drugTime = drugTime;
    }

    public String getDrugTimeStr() {
        return drugTimeStr;
    }

    public void setDrugTimeStr(String drugTimeStr) {
        this.drugTimeStr = drugTimeStr;
    }
}
