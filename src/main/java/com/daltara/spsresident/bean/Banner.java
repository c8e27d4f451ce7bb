/*
 * One banner: a title, an image address, a local image resource and a link, set through the
 * constructor and read back only through the two image getters.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class Banner extends BaseBean {
    public static final BeanCreator<Banner> CREATOR = new BeanCreator<>(Banner.class);
    private int imgRes;
    private String imgs;
    private String title;
    private String url;

    public Banner(String title, String imgs, int imgRes, String url) {
        this.title = title;
        this.imgs = imgs;
        this.imgRes = imgRes;
        this.url = url;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getImgs() {
        return imgs;
    }
}
