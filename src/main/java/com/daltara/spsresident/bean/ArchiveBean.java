/*
 * A person's record as read from JSON: contact and identity fields, head image and picture list,
 * numeric gender and type codes, and the community it belongs to. It has getters only, so it is
 * read-only once Gson fills it, and it travels as its JSON text.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

public class ArchiveBean extends BaseBean {
    public static final BeanCreator<ArchiveBean> CREATOR = new BeanCreator<>(ArchiveBean.class);
    private String addr;
    private int age;
    private String cellphone;
    /**
     * The nested community is written inside this bean's own JSON, so it is rebuilt with this
     * record rather than through CommunityBean's creator.
     */
    private CommunityBean cominfo;
    private int gender;
    private String headImg;
    private int id;
    private String idcard;
    private List<String> imgs;
    private String name;
    private List<String> nums;
    private int type;

    public String getAddr() {
        return addr;
    }

    public int getAge() {
        return age;
    }

    public String getCellphone() {
        return cellphone;
    }

    public CommunityBean getCominfo() {
        return cominfo;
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

    public int getType() {
        return type;
    }
}
