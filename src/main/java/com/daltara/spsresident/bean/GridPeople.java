package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Pairs a display name with a long uid. Both fields are read-only here.
 */
public class GridPeople extends BaseBean {
    public static final BeanCreator<GridPeople> CREATOR = new BeanCreator<>(GridPeople.class);
    private String name;
    private long uid;

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }
}
