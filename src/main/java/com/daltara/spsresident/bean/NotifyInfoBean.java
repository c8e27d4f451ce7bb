package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds one invitation notice: long id and createtime, and the inviter's name, icon and id as
 * strings. It also carries a message, a topic and a room id kept as the string roomidstr. All
 * fields are read-only.
 */
public class NotifyInfoBean extends BaseBean {
    public static final BeanCreator<NotifyInfoBean> CREATOR = new BeanCreator<>(NotifyInfoBean.class);
    private long createtime;
    private long id;
    private String inviter;
    private String invitericon;
    /**
     * Kept as a String, unlike the numeric ids in the other beans, so compare it as text.
     */
    private String inviterid;
    private String message;
    private String roomidstr;
    private String topic;

    public long getCreatetime() {
        return createtime;
    }

    public long getId() {
        return id;
    }

    public String getInviter() {
        return inviter;
    }

    public String getInvitericon() {
        return invitericon;
    }

    public String getInviterid() {
        return inviterid;
    }

    public String getMessage() {
        return message;
    }

    public String getRoomidstr() {
        return roomidstr;
    }

    public String getTopic() {
        return topic;
    }
}
