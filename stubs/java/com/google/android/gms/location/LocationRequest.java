// Stand-in for Google Play services location: LocationRequest (keeps what its setters are given).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int numUpdates = Integer.MAX_VALUE;
    long interval = 3_600_000;
    long maxWaitTime;
    int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Takes any count here, unlike Play services, which throws IllegalArgumentException for a
     * count of zero or less.
     */
    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public LocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationRequest setMaxWaitTime(long maxWaitTime) {
        this.maxWaitTime = maxWaitTime;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
