package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

/**
 * Holds one sign record: image strings, a location name, a remark and a long signtime. It also
 * carries an int updatetime, the keeper as a UserInfoBean, the person as a PupilInfoBean and a
 * list of VideosBean entries. All fields are read-only, and the lists and nested beans are null
 * until filled.
 */
public class SignInfoBean extends BaseBean {
    public static final BeanCreator<SignInfoBean> CREATOR = new BeanCreator<>(SignInfoBean.class);
    private List<String> imgs;
    private UserInfoBean keeperinfo;
    private String locName;
    private PupilInfoBean pupilinfo;
    private String remark;
    private long signtime;
    /**
     * An int here, while signtime is a long.
     */
    private int updatetime;
    private List<VideosBean> videos;

    public List<String> getImgs() {
        return imgs;
    }

    public UserInfoBean getKeeperinfo() {
        return keeperinfo;
    }

    public String getLocName() {
        return locName;
    }

    public PupilInfoBean getPupilinfo() {
        return pupilinfo;
    }

    public String getRemark() {
        return remark;
    }

    public long getSigntime() {
        return signtime;
    }

    public int getUpdatetime() {
        return updatetime;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }
}
