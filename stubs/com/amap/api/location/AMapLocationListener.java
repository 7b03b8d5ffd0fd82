/*
 * Stand-in for AMap's location listener (com.amap.api.location.AMapLocationListener), which no
 * registry serves here. Called on the main thread.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
