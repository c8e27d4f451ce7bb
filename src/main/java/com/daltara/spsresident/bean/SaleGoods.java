package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

/**
 * Describes one goods entry through two sets of fields. The first set can be written through
 * setters: name, description, images, number, remark, score and type. The second set is read-only:
 * applyTime, applyid, auditRemark, id, status, supplyid and the supplier as a nested UserInfoBean.
 * A new instance can therefore be filled with its own details in code, while ids, status and audit
 * data stay at their defaults unless filled from outside.
 */
public class SaleGoods extends BaseBean {
    public static final BeanCreator<SaleGoods> CREATOR = new BeanCreator<>(SaleGoods.class);
    private long applyTime;
    private long applyid;
    private String auditRemark;
    private String description;
    private long id;
    /**
     * Null until set; setImages stores the caller's list by reference, so later edits to that list
     * change the bean.
     */
    private List<String> images;
    private String name;
    private int number;
    private String remark;
    private int score;
    private int status;
    private long supplyid;
    private UserInfoBean supplyinfo;
    /**
     * Plain int code; setType accepts any value.
     */
    private int type;

    public long getApplyTime() {
        return applyTime;
    }

    public long getApplyid() {
        return applyid;
    }

    public String getAuditRemark() {
        return auditRemark;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public String getRemark() {
        return remark;
    }

    public int getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public long getSupplyid() {
        return supplyid;
    }

    public UserInfoBean getSupplyinfo() {
        return supplyinfo;
    }

    public int getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Takes an Integer but stores it in an int field, so passing null throws a
     * NullPointerException when it is unboxed. For example, setScore(5) stores 5.
     */
    public void setScore(Integer score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }
}
