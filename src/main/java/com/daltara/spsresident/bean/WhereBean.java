/*
 * Holds a name with a checked flag; the constructor sets only name and check, so id keeps its
 * default of 0 unless something else assigns it.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class WhereBean extends BaseBean {
    public static final BeanCreator<WhereBean> CREATOR = new BeanCreator<>(WhereBean.class);
    private int id;
    private String name;
    private boolean check;

    public WhereBean(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
