/*
 * Holds one comment as ContentsBean nests it: its text, creation time as a long, and the
 * commenter's head_img, name and uid. All fields are read-only here.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class DCommentsBean extends BaseBean {
    public static final BeanCreator<DCommentsBean> CREATOR = new BeanCreator<>(DCommentsBean.class);
    private String content;
    private long createtime;
    /**
     * The snake_case name is kept as is, and so is the getter getHead_img.
     */
    private String head_img;
    private int id;
    private String name;
    private int uid;

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }
}
