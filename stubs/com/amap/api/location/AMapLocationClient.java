/*
 * Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient), which no
 * registry serves here. Only the members the app calls, written from its callers. It hands on to
 * Android's LocationManager: startLocation delivers the last known fix at once when there is one,
 * then listens to the GPS and/or network provider (per the option's mode) and delivers the latest
 * fix every interval, or once and stops when the option says onceLocation. Each fix comes as an
 * AMapLocation with errorCode 0 and the Geocoder's address (when one can be had); failures come
 * as an AMapLocation with a non-zero errorCode and errorInfo:
 *   12  no location permission granted
 *   13  no usable location provider is enabled
 *    4  no fix yet (continuous: at an interval with none so far; once: none within 30 s)
 * The listener is called on the main thread.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@SuppressWarnings("deprecation")
public class AMapLocationClient {
    private static final long ONCE_TIMEOUT_MS = 30000L;
    private static final Executor GEOCODER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "amap-geocoder");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private boolean once;
    private Location latest;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** Continuous mode: hands on the latest fix once per interval. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (latest != null) deliver(latest);
            else deliverError(4, "no location fix yet");
            main.postDelayed(this, option.getInterval());
        }
    };

    private final Runnable onceTimeout = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            stopLocation();
            deliverError(4, "no location fix within " + ONCE_TIMEOUT_MS / 1000 + " s");
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!fine && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deliverError(12, "location permission not granted");
            return;
        }
        List<String> providers = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (fine && mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> enabled = new ArrayList<>();
        for (String provider : providers) {
            try {
                if (locationManager != null && locationManager.isProviderEnabled(provider)) enabled.add(provider);
            } catch (RuntimeException ignored) {
                // Provider unknown on this device.
            }
        }
        if (enabled.isEmpty()) {
            deliverError(13, "no location provider enabled");
            return;
        }
        started = true;
        once = option.isOnceLocation();
        latest = null;
        try {
            for (String provider : enabled) {
                locationManager.requestLocationUpdates(provider, once ? 0L : option.getInterval(), 0f,
                        updates, Looper.getMainLooper());
            }
            for (String provider : enabled) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && isBetter(last)) latest = last;
            }
        } catch (SecurityException e) {
            stopLocation();
            deliverError(12, "location permission not granted: " + e.getMessage());
            return;
        }
        if (latest != null) {
            deliver(latest);
            if (once) {
                stopLocation();
                return;
            }
        }
        if (once) main.postDelayed(onceTimeout, ONCE_TIMEOUT_MS);
        else main.postDelayed(tick, option.getInterval());
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(tick);
        main.removeCallbacks(onceTimeout);
        if (locationManager != null) locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void onFix(Location location) {
        if (!started || location == null) return;
        if (once) {
            stopLocation();
            deliver(location);
            return;
        }
        boolean first = latest == null;
        if (isBetter(location)) latest = location;
        // The first fix is handed on at once; later ones at the next interval.
        if (first) deliver(latest);
    }

    /** Whether location should replace latest: newer by 10 s, or at least as accurate. */
    private boolean isBetter(Location location) {
        return latest == null
                || location.getTime() - latest.getTime() > 10000L
                || (location.getTime() >= latest.getTime() && location.getAccuracy() <= latest.getAccuracy());
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Looks the address up off the main thread, then hands the fix to the listener on it. */
    private void deliver(Location location) {
        final AMapLocation result = new AMapLocation(location);
        result.setErrorCode(0);
        result.setErrorInfo("success");
        GEOCODER.execute(new Runnable() {
            @Override
            public void run() {
                result.setAddress(address(result));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onLocationChanged(result);
                    }
                });
            }
        });
    }

    private void deliverError(int code, String info) {
        final AMapLocation result = new AMapLocation("lbs");
        result.setErrorCode(code);
        result.setErrorInfo(info);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(result);
            }
        });
    }

    private String address(Location location) {
        try {
            if (!Geocoder.isPresent()) return "";
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) return "";
            Address address = found.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (address.getAddressLine(i) != null) text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
