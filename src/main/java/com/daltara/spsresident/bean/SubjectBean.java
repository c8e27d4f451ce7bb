package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds an int id, an image string and a name. All three are read-only and only returned as
 * stored.
 */
public class SubjectBean extends BaseBean {
    public static final BeanCreator<SubjectBean> CREATOR = new BeanCreator<>(SubjectBean.class);
    private int id;
    private String img;
    private String name;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
