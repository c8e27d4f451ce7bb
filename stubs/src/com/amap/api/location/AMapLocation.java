// Stand-in for the AMap location SDK's AMapLocation: one location fix (or a failure, errorCode != 0, with its reason).
package com.amap.api.location;

/**
 * A plain class here, unlike AMap's AMapLocation, which extends android.location.Location, so
 * Location methods are not available on it.
 */
public class AMapLocation {
    static final int LOCATION_TYPE_GPS = 1;

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String address;
    private final int locationType;
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(double latitude, double longitude, float accuracy, String address, int locationType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.address = address;
        this.locationType = locationType;
        this.errorCode = 0;
        this.errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.latitude = 0;
        this.longitude = 0;
        this.accuracy = 0;
        this.address = "";
        this.locationType = 0;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAddress() {
        return address;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return errorCode == 0 ? "AMapLocation{" + latitude + "," + longitude + " " + address + "}"
                : "AMapLocation{errorCode=" + errorCode + ", " + errorInfo + "}";
    }
}
