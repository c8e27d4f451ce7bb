/*
 * Holds one sub catalog: a name, a code, an image string and a list of ApplyCatelogBean entries.
 * It is the element type of SettleBusinessBean's subCatelog list.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

import java.util.List;

/**
 * 子业务集合bean
 **/

public class SubCatelogBean extends BaseBean {

    public static final BeanCreator<SubCatelogBean> CREATOR = new BeanCreator<>(SubCatelogBean.class);

    private String subCatelogName;

    private String subCatelogCode;

    /**
     * subCatelogImg has a getter but no setter, so callers can read it but not assign it through
     * this class.
     */
    private String subCatelogImg;

    private List<ApplyCatelogBean> applyCatelog;

    public String getSubCatelogName() {
        return subCatelogName;
    }

    public void setSubCatelogName(String subCatelogName) {
        this.subCatelogName = subCatelogName;
    }

    public String getSubCatelogCode() {
        return subCatelogCode;
    }

    public void setSubCatelogCode(String subCatelogCode) {
        this.subCatelogCode = subCatelogCode;
    }

    public String getSubCatelogImg() {
        return subCatelogImg;
    }

    public List<ApplyCatelogBean> getApplyCatelog() {
        return applyCatelog;
    }

    public void setApplyCatelog(List<ApplyCatelogBean> applyCatelog) {
        this.applyCatelog = applyCatelog;
    }



}
