// Stand-in for the Ainemo video SDK's Meeting: the meeting (room) number to join and its password.
package com.ainemo.sdk.model;

public class Meeting {
    private final String meetingNumber;
    private final String password;

    public Meeting(String meetingNumber, String password) {
        this.meetingNumber = meetingNumber;
        this.password = password;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    @Override
    public String toString() {
        return "Meeting{number=" + meetingNumber + "}";
    }
}
