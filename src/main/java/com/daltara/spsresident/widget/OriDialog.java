/*
 * Dialog subclass that stores title, content, confirm and cancel strings and hands them to
 * BaseDialog through the overridden text getters. Null becomes an empty string, except for cancel,
 * which falls back to the superclass text.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.text.TextUtils;

public class OriDialog extends BaseDialog {

	private String mTitle = "";
	private String mContent;
	private String mConfirm;
	private String mCancel = "";
	/**
	 * isPhoneBackCanDismiss reports false until setBackDismiss(true) is called.
	 */
	private boolean mIsBackDismiss = false;

	public OriDialog(Context mContext, String title, String content, String confirm, String cancel) {
		super(mContext);
		setContent(content);
		setConfirm(confirm);
		setTitle(title);
		setCancel(cancel);

		// Title visibility is decided only here, so a later setTitle does not call hideTitle.
		if (TextUtils.isEmpty(title)) {
			hideTitle();
		}
	}


	public void setContent(String content) {
		mContent = content;
	}

	public void setConfirm(String confirm) {
		mConfirm = confirm;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	
	public void setCancel(String cancel){
		mCancel = cancel;
	}

	@Override
	protected String getTitleText() {
		return mTitle==null?"":mTitle;
	}

	@Override
	protected String getContentText() {
		return mContent==null?"":mContent;
	}

	@Override
	protected String getEnterActionText() {
		return mConfirm==null?"":mConfirm;
	}

	@Override
	protected String getCancelActionText() {
		// Only null falls back to the superclass; an empty cancel string is returned as it is.
		return mCancel!=null?mCancel:super.getCancelActionText();
	}

	@Override
	protected boolean isPhoneBackCanDismiss() {
		return mIsBackDismiss;
	}
	
	public void setBackDismiss(boolean isBackDismiss) {
		mIsBackDismiss = isBackDismiss;
	}

}
