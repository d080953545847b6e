// Stand-in for Google Play services location: FusedLocationProviderClient. Answers each request with
// the device's last known fix from android.location.LocationManager (GPS first, then network).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, Handler> requests = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Delivers request.numUpdates results on the looper, the first at once and each next one an
     * interval later; while the device has no fix it checks again every interval.
     */
    public Task<Void> requestLocationUpdates(final LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final Handler handler = new Handler(looper);
        requests.put(callback, handler);
        handler.post(new Runnable() {
            private int delivered;

            @Override
            public void run() {
                Location location = lastKnownLocation();
                if (location != null) {
                    delivered++;
                    callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                }
                if (delivered < request.numUpdates && requests.get(callback) == handler) {
                    handler.postDelayed(this, request.interval);
                } else if (requests.get(callback) == handler) {
                    requests.remove(callback);
                }
            }
        });
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Handler handler = requests.remove(callback);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        return Tasks.forResult(null);
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
