/*
 * A community's id and name as read from JSON, parcelled as its JSON text like the other beans.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class CommunityList extends BaseBean {
    public static final BeanCreator<CommunityList> CREATOR = new BeanCreator<>(CommunityList.class);
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
