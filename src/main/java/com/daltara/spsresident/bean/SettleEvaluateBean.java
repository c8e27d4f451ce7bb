/*
 * Pairs an evaluation text with an integer code; the only constructor takes both values, so the
 * class has no no-argument constructor.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * 入住车站评价bean
 **/

public class SettleEvaluateBean extends BaseBean{

    public static final BeanCreator<SettleEvaluateBean> CREATOR = new BeanCreator<>(SettleEvaluateBean.class);

    /**
     * Both fields are declared after this constructor, which Java allows; each is assigned its own
     * argument.
     */
    public SettleEvaluateBean(String evaluateStr, int evaluateCode) {
        this.evaluateStr = evaluateStr;
        this.evaluateCode = evaluateCode;
    }

    private String evaluateStr;
    private int evaluateCode;

    public String getEvaluateStr() {
        return evaluateStr;
    }

    public void setEvaluateStr(String evaluateStr) {
        this.evaluateStr = evaluateStr;
    }

    public int getEvaluateCode() {
        return evaluateCode;
    }

    public void setEvaluateCode(int evaluateCode) {
        this.evaluateCode = evaluateCode;
    }
}
