/*
 * Groups the data of a signed-in session: user info, the atoken string, the current community, an
 * LBS config, identity verification info and a list of strings named forbidMds. Fields are set and
 * read through plain accessors with no checks, and the no-argument constructor leaves every field
 * null.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

import java.util.List;

public class Session extends BaseBean {

	/**
	 * Typed as BeanCreator rather than Parcelable.Creator; Android's Parcel still finds it only by
	 * the static field name CREATOR.
	 */
	public static final BeanCreator<Session> CREATOR = new BeanCreator<>(Session.class);

	private UserInfoBean userinfo;

	/**
	 * token
	 */
	private String atoken;

	/**
	 * current community
	 */
	private CommunityBean community;

	private LbsConfigBean lbsConfig;

	/**
	 * identity authentication message
	 */
	private VerifyInfoBean verifyInfo;

	private List<String> forbidMds;

	public Session() {
	}

	public UserInfoBean getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfoBean userinfo) {
		this.userinfo = userinfo;
	}

	public String getAtoken() {
		return atoken;
	}

	public void setAtoken(String atoken) {
		this.atoken = atoken;
	}

	public CommunityBean getCommunity() {
		return community;
	}

	public void setCommunity(CommunityBean community) {
		this.community = community;
	}

	public LbsConfigBean getLbsConfig() {
		return lbsConfig;
	}

	public void setLbsConfig(LbsConfigBean lbsConfig) {
		this.lbsConfig = lbsConfig;
	}

	public VerifyInfoBean getVerifyInfo() {
		return verifyInfo;
	}

	public void setVerifyInfo(VerifyInfoBean verifyInfo) {
		this.verifyInfo = verifyInfo;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by this session.
	 */
	public List<String> getForbidMds() {
		return forbidMds;
	}

	public void setForbidMds(List<String> forbidMds) {
		this.forbidMds = forbidMds;
	}
}
