package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Links an int activityid to a nested ContentsBean, contentInfo, with its own int id and status.
 * All fields are read-only, and contentInfo is null until filled.
 */
public class OrderedRecovery extends BaseBean {
    public static final BeanCreator<OrderedRecovery> CREATOR = new BeanCreator<>(OrderedRecovery.class);
    private int activityid;
    private ContentsBean contentInfo;
    private int id;
    private int status;

    public int getActivityid() {
        return activityid;
    }

    public ContentsBean getContentInfo() {
        return contentInfo;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
