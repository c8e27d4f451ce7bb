/*
 * Describes one delivery-type entry with a hint, name, title, type code and required flag. Unlike
 * most beans here, every field has a setter, so a full entry can be built in code as well as read.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class DeliverTypeBean extends BaseBean {
    public static final BeanCreator<DeliverTypeBean> CREATOR = new BeanCreator<>(DeliverTypeBean.class);
    private String hint;
    private String name;
    private String title;
    private int type;
    /**
     * Defaults to false, so an entry counts as optional until setNecessary(true) is called.
     */
    private boolean necessary;

    public String getHint() {
        return hint;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Any int is accepted; no range is checked here.
     */
    public void setType(int type) {
        this.type = type;
    }
}
