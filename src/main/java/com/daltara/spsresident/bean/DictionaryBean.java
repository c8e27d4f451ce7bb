/*
 * Holds one dictionary entry as an image string and a name string. Both are read-only and null
 * until the instance is filled from outside.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class DictionaryBean extends BaseBean {
    public static final BeanCreator<DictionaryBean> CREATOR = new BeanCreator<>(DictionaryBean.class);
    private String dictionaryImg;
    private String dictionaryName;

    public String getDictionaryImg() {
        return dictionaryImg;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }
}
