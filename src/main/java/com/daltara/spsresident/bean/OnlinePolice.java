package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds five read-only strings: img, type, userid, _name and _updatetime. The leading underscore
 * is part of the field names and of the getters get_name and get_updatetime.
 */
public class OnlinePolice extends BaseBean {
    public static final BeanCreator<OnlinePolice> CREATOR = new BeanCreator<>(OnlinePolice.class);
    private String img;
    private String type;
    private String userid;
    private String _name;
    /**
     * A String, not a long, so it cannot be compared as a number without parsing.
     */
    private String _updatetime;

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public String get_name() {
        return _name;
    }

    public String get_updatetime() {
        return _updatetime;
    }
}
