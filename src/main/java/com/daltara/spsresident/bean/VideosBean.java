/*
 * Holds a single URL string, read through getUrl, with no setter.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class VideosBean extends BaseBean {
    public static final BeanCreator<VideosBean> CREATOR = new BeanCreator<>(VideosBean.class);
    private String url;

    public String getUrl() {
        return url;
    }
}
