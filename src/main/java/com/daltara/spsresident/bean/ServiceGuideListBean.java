package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Declares only its CREATOR and adds no fields or accessors beyond what it inherits.
 */
public class ServiceGuideListBean extends BaseBean {
    public static final BeanCreator<ServiceGuideListBean> CREATOR = new BeanCreator<>(ServiceGuideListBean.class);
}
