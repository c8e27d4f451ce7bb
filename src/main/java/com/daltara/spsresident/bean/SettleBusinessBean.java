/*
 * Holds one business catalog entry: a code, a name and a list of SubCatelogBean items, each of
 * which carries its own applyCatelog list, forming a nested catalog tree. Access is through plain
 * getters and setters, and the list getter returns the stored list, null until set.
 */
package com.daltara.spsresident.bean;

import android.os.Parcelable;

import com.daltara.spsresident.base.BaseBean;

import java.util.List;

/**
 * 入住车站之业务类Bean
 **/

public class SettleBusinessBean extends BaseBean {

    public static final Parcelable.Creator<SettleBusinessBean> CREATOR = new BeanCreator<>(SettleBusinessBean.class);

    private String catelogCode;
    private String catelogName;
    private List<SubCatelogBean> subCatelog;

    public String getCatelogCode() {
        return catelogCode;
    }

    public void setCatelogCode(String catelogCode) {
        this.catelogCode = catelogCode;
    }

    public String getCatelogName() {
        return catelogName;
    }

    public void setCatelogName(String catelogName) {
        this.catelogName = catelogName;
    }

    public List<SubCatelogBean> getSubCatelog() {
        return subCatelog;
    }

    public void setSubCatelog(List<SubCatelogBean> subCatelog) {
        this.subCatelog = subCatelog;
    }




}
