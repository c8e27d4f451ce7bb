/*
 * Holds one user type of a community: its code, display colour, department, name and role, all
 * read through getters.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class UserType extends BaseBean {
    public static final BeanCreator<UserType> CREATOR = new BeanCreator<>(UserType.class);
    private int code;
    private int color;
    private long communityid;
    private int dept;
    private String name;
    private int role;

    public int getCode() {
        return code;
    }

    public int getColor() {
        return color;
    }

    public long getCommunityid() {
        return communityid;
    }

    public int getDept() {
        return dept;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    /**
     * The only setter, so the colour is the one field callers can change once the object is
     * filled.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
