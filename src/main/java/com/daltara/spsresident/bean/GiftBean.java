package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Describes one gift with a long id, text fields, an image string and int points and stocks. Every
 * field is read-only here. MyExchangeBean embeds this type through getGift.
 */
public class GiftBean extends BaseBean {
    public static final BeanCreator<GiftBean> CREATOR = new BeanCreator<>(GiftBean.class);
    private String description;
    private long id;
    private String image;
    private String inform;
    private String name;
    /**
     * Stored as an int with no lower bound, so a negative or zero value passes through unchanged.
     */
    private int points;
    private int stocks;

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInform() {
        return inform;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public int getStocks() {
        return stocks;
    }
}
