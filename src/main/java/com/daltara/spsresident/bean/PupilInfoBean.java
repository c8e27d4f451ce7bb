/*
 * Holds one person's profile: address, age, gender code, head image, id, idcard, name,
 * registeraddr, type and typeName. Two string lists, imgs and nums, hold further values.
 * HealthTestBean, NetWorkBean, SelfRegisterBean and SignInfoBean each embed it. The check flag is
 * the only field with a setter, so code can mark a profile without changing its data.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

public class PupilInfoBean extends BaseBean {
    public static final BeanCreator<PupilInfoBean> CREATOR = new BeanCreator<>(PupilInfoBean.class);
    private String addr;
    private int age;
    /**
     * An int code; no mapping to names exists in this class.
     */
    private int gender;
    private String headImg;
    private int id;
    private String idcard;
    /**
     * Null until filled; the getter returns this same list, so a caller that edits it changes the
     * bean.
     */
    private List<String> imgs;
    private String name;
    private List<String> nums;
    private String registeraddr;
    private int type;
    private String typeName;
    /**
     * Defaults to false on every new instance and changes only through setCheck.
     */
    private boolean check;

    public String getAddr() {
        return addr;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public int getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getName() {
        return name;
    }

    public List<String> getNums() {
        return nums;
    }

    public String getRegisteraddr() {
        return registeraddr;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
