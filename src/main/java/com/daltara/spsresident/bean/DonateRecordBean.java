/*
 * Holds one donation record as plain properties on a BaseBean. These are ids for the record,
 * activity, agent and donation, the agent info, names, status, score, price and two times. Every
 * field has a getter and setter, nothing is derived or checked, and a BeanCreator is exposed as
 * CREATOR.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class DonateRecordBean extends BaseBean {
    public static final BeanCreator<DonateRecordBean> CREATOR = new BeanCreator<>(DonateRecordBean.class);

    private int activityid;
    private int agentid;
    private String agentinfo;
    private int donateid;
    private int donatescore;
    /**
     * donatetime is an int while createTime is a long, so the two time fields cannot be swapped
     * without conversion.
     */
    private int donatetime;
    private int id;
    private String name;
    /**
     * Kept as a raw int; this class defines no status values.
     */
    private int status;
    private String donatename;
    private String payName;
    /**
     * An int, so a price with a fractional part cannot be held as is.
     */
    private int price;
    private long createTime;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAgentid() {
        return agentid;
    }

    public void setAgentid(int agentid) {
        this.agentid = agentid;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public int getDonateid() {
        return donateid;
    }

    public void setDonateid(int donateid) {
        this.donateid = donateid;
    }

    public int getDonatetime() {
        return donatetime;
    }

    public void setDonatetime(int donatetime) {
        this.donatetime = donatetime;
    }

    public int getDonatescore() {
        return donatescore;
    }

    public void setDonatescore(int donatescore) {
        this.donatescore = donatescore;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAgentinfo() {
        return agentinfo;
    }

    public void setAgentinfo(String agentinfo) {
        this.agentinfo = agentinfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDonatename() {
        return donatename;
    }

    public void setDonatename(String donatename) {
        this.donatename = donatename;
    }
}
