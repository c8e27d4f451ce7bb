/*
 * Holds one user's profile: identity and contact details, community and department ids, role
 * codes, points and a nested RlySubAccountBean. Every field has a getter, but only birthday,
 * cellphone, icon, name, pinyin, points, type and uid have setters, so the other fields cannot be
 * changed through this class's methods.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class UserInfoBean extends BaseBean {
    /**
     * A static creator bound to this class, declared the same way as in the other beans beside it.
     */
    public static final BeanCreator<UserInfoBean> CREATOR = new BeanCreator<>(UserInfoBean.class);
    private String address;
    private String birthday;
    private String cellphone;
    /**
     * The community id is a long, unlike the int department and user ids, so it can hold values
     * beyond the int range.
     */
    private long communityid;
    private int deptid;
    private int gender;
    private String icon;
    private String idcard;
    private String name;
    private String number;
    private String pinyin;
    private int points;
    private String position;
    /**
     * Defaults to null and has no setter here, so getRlySubAccount can return null and callers
     * should check for it.
     */
    private RlySubAccountBean rlySubAccount;
    private int status;
    private int type;
    private int uid;
    private String unitTypeName;
    private String userTypeName;
    private int useridentity;
    private int yuntuid;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCellphone() {
        return cellphone;
    }

    public long getCommunityid() {
        return communityid;
    }

    public int getDeptid() {
        return deptid;
    }

    public int getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getPoints() {
        return points;
    }

    public String getPosition() {
        return position;
    }

    public RlySubAccountBean getRlySubAccount() {
        return rlySubAccount;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }

    public String getUserTypeName() {
        return userTypeName;
    }

    public int getUseridentity() {
        return useridentity;
    }

    public int getYuntuid() {
        return yuntuid;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Takes a boxed Integer but stores a primitive int, so passing null throws
     * NullPointerException on unboxing.
     */
    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
