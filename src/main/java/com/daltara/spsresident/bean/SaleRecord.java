/*
 * Holds one purchase record: ids for the record, goods, buyer and supplier, a purchase time kept
 * both as a long and as a string, quantity, score, type, address, status, remark, and nested
 * buyer, applicant and goods objects. Every field is private and reached through a plain getter
 * and setter pair with no checks, so nulls and zeros pass through unchanged.
 */
package com.daltara.spsresident.bean;

import android.os.Parcelable;

import com.daltara.spsresident.base.BaseBean;

public class SaleRecord extends BaseBean {
	/**
	 * Android's Parcel looks up a public static field named CREATOR to rebuild instances, so its
	 * name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<SaleRecord> CREATOR = new BeanCreator<>(SaleRecord.class);

	private long id;

	private long goodsid;

	private long buyid;

	private long supplyid;

	/**
	 * buytime and buyTime differ only in letter case; they are separate fields, a long and a
	 * String, with separate accessors, and nothing here keeps them in step.
	 */
	private long buytime;

	private String buyTime;

	private int buynum;

	private int buyscore;

	private int type;

	private String addr;

	private int status;

	private String remark;

	/**
	 * buyer info
	 */
	private UserInfoBean buyInfo;

	/**
	 * applyInfo has the same UserInfoBean type as buyInfo but is a separate reference, so setting
	 * one never changes the other.
	 */
	private UserInfoBean applyInfo;

	/**
	 * specific good info
	 */
	private SaleGoods goodsInfo;


	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(long goodsid) {
		this.goodsid = goodsid;
	}

	public long getBuyid() {
		return buyid;
	}

	public void setBuyid(long buyid) {
		this.buyid = buyid;
	}

	public long getSupplyid() {
		return supplyid;
	}

	public void setSupplyid(long supplyid) {
		this.supplyid = supplyid;
	}

	public long getBuytime() {
		return buytime;
	}

	public void setBuytime(long buytime) {
		this.buytime = buytime;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public int getBuynum() {
		return buynum;
	}

	public void setBuynum(int buynum) {
		this.buynum = buynum;
	}

	public int getBuyscore() {
		return buyscore;
	}

	public void setBuyscore(int buyscore) {
		this.buyscore = buyscore;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public UserInfoBean getBuyInfo() {
		return buyInfo;
	}

	public void setBuyInfo(UserInfoBean buyInfo) {
		this.buyInfo = buyInfo;
	}

	public UserInfoBean getApplyInfo() {
		return applyInfo;
	}

	public void setApplyInfo(UserInfoBean applyInfo) {
		this.applyInfo = applyInfo;
	}

	public SaleGoods getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(SaleGoods goodsInfo) {
		this.goodsInfo = goodsInfo;
	}
}
