/*
 * Groups a list of MyQuestionRecordBean under one questionType string. Unlike the other beans
 * here, it does not extend BaseBean and has no CREATOR.
 */
package com.daltara.spsresident.bean;

import java.util.List;

public class MyQuestionRecord{

	private String questionType;
	private List<MyQuestionRecordBean> myQuestionRecords;

	/**
	 * The list is stored by reference, so later changes the caller makes to it show through.
	 */
	public MyQuestionRecord(String questionType, List<MyQuestionRecordBean> myQuestionRecords){
		this.questionType=questionType;
		this.myQuestionRecords=myQuestionRecords;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public List<MyQuestionRecordBean> getMyQuestionRecords() {
		return myQuestionRecords;
	}

	public void setMyQuestionRecords(List<MyQuestionRecordBean> myQuestionRecords) {
		this.myQuestionRecords = myQuestionRecords;
	}
}
