/*
 * One community as read from JSON: ids, name, address, area, location and description, with
 * setters so code can fill or edit one before it is parcelled as JSON text.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class CommunityBean extends BaseBean {
    public static final BeanCreator<CommunityBean> CREATOR = new BeanCreator<>(CommunityBean.class);
    private String addr;
    private String area;
    /**
     * communityid has a getter but no setter, so it only ever comes from JSON.
     */
    private long communityid;
    private String description;
    private long id;
    private String location;
    private String name;

    public String getAddr() {
        return addr;
    }

    public String getArea() {
        return area;
    }

    public long getCommunityid() {
        return communityid;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The Integer is unboxed and widened into the long id, so passing null throws
     * NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }
}
