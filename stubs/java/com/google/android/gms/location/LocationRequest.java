/* Stand-in for Google Play services Location: how often location updates are wanted. */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    // Only the interval is handed to LocationManager, which has no notion of a fastest rate.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    // Updates come from both the GPS and network providers, whatever the priority.
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
