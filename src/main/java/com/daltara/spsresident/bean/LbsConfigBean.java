/*
 * Holds a key and a tableid string as a BaseBean with getters and setters; neither value is
 * checked or derived here.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class LbsConfigBean extends BaseBean {
    public static final BeanCreator<LbsConfigBean> CREATOR = new BeanCreator<>(LbsConfigBean.class);
    private String key;
    private String tableid;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTableid() {
        return tableid;
    }

    public void setTableid(String tableid) {
        this.tableid = tableid;
    }
}
