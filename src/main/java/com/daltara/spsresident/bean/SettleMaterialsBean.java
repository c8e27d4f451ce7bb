/*
 * Holds the guidance for one apply catalog entry: its code and name, a condition text, a notice
 * text and a list of MaterialsBean items. Each field has a plain getter and setter with no checks,
 * and the list getter returns the stored list, null until set.
 */
package com.daltara.spsresident.bean;

import android.os.Parcelable;

import com.daltara.spsresident.base.BaseBean;

import java.util.List;

/**
 * 预申领证件引导材料bean
 **/

public class SettleMaterialsBean extends BaseBean {

    public static final Parcelable.Creator<SettleMaterialsBean> CREATOR = new BeanCreator<>(SettleMaterialsBean.class);

    private String applyCatelogCode;
    private String applyCatelogName;
    private String condition;
    private String notice;
    /**
     * MaterialsBean is named without a SettleBean qualifier or import, so it resolves to a type
     * named MaterialsBean in this package, not to SettleBean.MaterialsBean.
     */
    private List<MaterialsBean> materials;


    public String getApplyCatelogCode() {
        return applyCatelogCode;
    }

    public void setApplyCatelogCode(String applyCatelogCode) {
        this.applyCatelogCode = applyCatelogCode;
    }

    public String getApplyCatelogName() {
        return applyCatelogName;
    }

    public void setApplyCatelogName(String applyCatelogName) {
        this.applyCatelogName = applyCatelogName;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsBean> materials) {
        this.materials = materials;
    }


}
