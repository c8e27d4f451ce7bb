package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Describes a room with a name, password, roomId, int type and int color. Color is the only field
 * with a setter, so code can change how a room is shown but not what it refers to.
 */
public class MeetingRoom extends BaseBean {
    public static final BeanCreator<MeetingRoom> CREATOR = new BeanCreator<>(MeetingRoom.class);
    private int color;
    private String name;
    private String password;
    private String roomId;
    private int type;

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored without a check.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
