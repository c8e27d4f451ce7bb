// Stand-in for the Ainemo video SDK's Settings: what the SDK is set up with (app key and two switches).
package com.ainemo.sdk.model;

public class Settings {
    private final String appKey;
    private final boolean debug;
    private final boolean privateCloud;

    public Settings(String appKey, boolean debug, boolean privateCloud) {
        this.appKey = appKey;
        this.debug = debug;
        this.privateCloud = privateCloud;
    }

    @Override
    public String toString() {
        return "Settings{appKey=" + appKey + ", debug=" + debug + ", privateCloud=" + privateCloud + "}";
    }
}
