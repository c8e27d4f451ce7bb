/*
 * One alarm report as read from JSON: what was reported (title, description, pictures, voices,
 * videos, place), who reported it, the handling result with its own media and time, and forwarding
 * records. It extends MapEntity and, like the other beans here, travels between screens as its
 * JSON text through BeanCreator.
 */
package com.daltara.spsresident.bean;

import java.util.List;

public class AlarmInfo extends MapEntity {
    public static final BeanCreator<AlarmInfo> CREATOR = new BeanCreator<>(AlarmInfo.class);
    private String address;
    private int createtime;
    private String description;
    /**
     * Gson leaves a list null when its key is absent from the JSON, so callers should check these
     * lists before iterating.
     */
    private List<ForwardInfoBean> forwardInfo;
    private String forwardstr;
    private int id;
    private List<String> imgs;
    private String location;
    private String reporterImg;
    private String reporterName;
    private String result;
    private List<String> resultimgs;
    private int resulttime;
    private List<VideosBean> resultvideos;
    private List<VoicesBean> resultvoices;
    private int status;
    private String title;
    private int type;
    /**
     * uid is a string here, unlike the numeric uid in AlarmAssigner's user list.
     */
    private String uid;
    private UserInfoBean userinfo;
    private List<VideosBean> videos;
    private List<VoicesBean> voices;

    public String getAddress() {
        return address;
    }

    public int getCreatetime() {
        return createtime;
    }

    public String getDescription() {
        return description;
    }

    public List<ForwardInfoBean> getForwardInfo() {
        return forwardInfo;
    }

    public String getForwardstr() {
        return forwardstr;
    }

    public int getId() {
        return id;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getLocation() {
        return location;
    }

    public String getReporterImg() {
        return reporterImg;
    }

    public String getReporterName() {
        return reporterName;
    }

    public String getResult() {
        return result;
    }

    public List<String> getResultimgs() {
        return resultimgs;
    }

    public int getResulttime() {
        return resulttime;
    }

    public List<VideosBean> getResultvideos() {
        return resultvideos;
    }

    public List<VoicesBean> getResultvoices() {
        return resultvoices;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public List<VoicesBean> getVoices() {
        return voices;
    }

    /**
     * A plain class with no Parcelable code of its own: it is written inside the alarm's JSON
     * text, and only its name key is read.
     */
    public static class ForwardInfoBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
