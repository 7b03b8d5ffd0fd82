/*
 * Stand-in for AMap's location options (com.amap.api.location.AMapLocationClientOption), which
 * no registry serves here. Only the members the app calls; getInterval/setInterval are a plain
 * pair so Kotlin can write `interval = ...`.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** Which providers are used: network only, GPS only, or both. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000L;
    private boolean onceLocation;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /** Milliseconds between two results of a continuous location. */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval < 1000L ? 1000L : interval;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /** true: one result per startLocation, then it stops by itself. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
