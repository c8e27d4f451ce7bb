/*
 * Describes one entry with demoImages, applyMaterialsName, applyMaterialsCode and luohusubmittype,
 * all plain strings with getters and setters on a BaseBean.
 */
package com.daltara.spsresident.bean;

import android.os.Parcelable;

import com.daltara.spsresident.base.BaseBean;

public class MaterialsBean extends BaseBean {
    /**
     * Typed as Parcelable.Creator rather than BeanCreator, so callers see only the standard
     * creator interface.
     */
    public static final Parcelable.Creator<MaterialsBean> CREATOR = new BeanCreator<>(MaterialsBean.class);
    /**
     * A single string even though the name is plural; this class does not split it.
     */
    private String demoImages;
    private String applyMaterialsName;
    private String applyMaterialsCode;
    private String luohusubmittype;

    public String getLuohusubmittype() {
        return luohusubmittype;
    }

    public void setLuohusubmittype(String luohusubmittype) {
        this.luohusubmittype = luohusubmittype;
    }

    public String getApplyMaterialsCode() {
        return applyMaterialsCode;
    }

    public void setApplyMaterialsCode(String applyMaterialsCode) {
        this.applyMaterialsCode = applyMaterialsCode;
    }

    public String getApplyMaterialsName() {
        return applyMaterialsName;
    }

    public void setApplyMaterialsName(String applyMaterialsName) {
        this.applyMaterialsName = applyMaterialsName;
    }

    public String getDemoImages() {
        return demoImages;
    }

    public void setDemoImages(String demoImages) {
        this.demoImages = demoImages;
    }
}
