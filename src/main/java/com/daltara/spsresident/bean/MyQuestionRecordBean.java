package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one record summary of a long time, an int total and an int type. All three fields are
 * read-only, and the numbers stay 0 until filled.
 */
public class MyQuestionRecordBean extends BaseBean {
    public static final BeanCreator<MyQuestionRecordBean> CREATOR = new BeanCreator<>(MyQuestionRecordBean.class);
    private long time;
    private int total;
    private int type;

    public long getTime() {
        return time;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }
}
