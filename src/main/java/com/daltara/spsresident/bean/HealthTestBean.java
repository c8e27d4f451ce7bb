package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one assessment record: assessor name, a description, an int type and two long times,
 * assesstime and time. It also embeds the assessed person as a PupilInfoBean. All fields are
 * read-only.
 */
public class HealthTestBean extends BaseBean {
    public static final BeanCreator<HealthTestBean> CREATOR = new BeanCreator<>(HealthTestBean.class);
    private String assesser;
    private long assesstime;
    private String description;
    /**
     * Null until filled; callers must check it before reading through it.
     */
    private PupilInfoBean pupilinfo;
    private long time;
    private int type;

    public String getAssesser() {
        return assesser;
    }

    public long getAssesstime() {
        return assesstime;
    }

    public String getDescription() {
        return description;
    }

    public PupilInfoBean getPupilinfo() {
        return pupilinfo;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
