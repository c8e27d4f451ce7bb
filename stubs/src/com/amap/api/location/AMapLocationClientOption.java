// Stand-in for the AMap location SDK's AMapLocationClientOption: how often to locate (interval in ms, default 2000)
// and whether to look up the address of each fix (default yes).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private boolean needAddress = true;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    AMapLocationClientOption copy() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.interval = interval;
        option.needAddress = needAddress;
        option.locationMode = locationMode;
        return option;
    }
}
