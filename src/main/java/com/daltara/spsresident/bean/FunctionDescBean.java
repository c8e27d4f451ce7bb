package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds three read-only strings, func, module and remark. This class only gives access to them and
 * never combines or checks them.
 */
public class FunctionDescBean extends BaseBean {
    public static final BeanCreator<FunctionDescBean> CREATOR = new BeanCreator<>(FunctionDescBean.class);
    private String func;
    private String module;
    private String remark;

    public String getFunc() {
        return func;
    }

    public String getModule() {
        return module;
    }

    public String getRemark() {
        return remark;
    }
}
