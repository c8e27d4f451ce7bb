// Stand-in for the Ainemo video SDK's User: how the local user appears in a meeting.
package com.ainemo.sdk.model;

public class User {
    private String displayName;
    private String externalUserId;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExternalUserId(String externalUserId) {
        this.externalUserId = externalUserId;
    }

    @Override
    public String toString() {
        return "User{displayName=" + displayName + ", externalUserId=" + externalUserId + "}";
    }
}
