/*
 * One application category as read from JSON: a code, a display name, an open flag and a process
 * type kept as ints, and an address; it is parcelled as JSON text through BaseBean and
 * BeanCreator.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class ApplyCatelogBean extends BaseBean {
    public static final BeanCreator<ApplyCatelogBean> CREATOR = new BeanCreator<>(ApplyCatelogBean.class);
    private String applyCatelogCode;
    private String applyCatelogName;
    private int isOpen;
    private int processType;
    private String url;

    public String getApplyCatelogCode() {
        return applyCatelogCode;
    }

    public String getApplyCatelogName() {
        return applyCatelogName;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public int getProcessType() {
        return processType;
    }

    public String getUrl() {
        return url;
    }
}
