/*
 * Stand-in for AMap's location result (com.amap.api.location.AMapLocation), which no registry
 * serves here. Only the members the app calls, written from its callers: an android.location.
 * Location plus errorCode (0 on a fix), errorInfo and address.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 for a fix; otherwise see AMapLocationClient (12 no permission, 13 no provider, 4 timeout). */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /** The street address of the fix from Android's Geocoder, or "" when none could be had. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
