// Stand-in for Play services FusedLocationProviderClient: answers from LocationManager's last GPS fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Context context;

    public FusedLocationProviderClient(Context context) { this.context = context; }

    /** Succeeds with null when no fix is cached; fails without location permission. */
    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Reads only the GPS provider; the library fuses all its sources.
            return new Task<>(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER), null);
        } catch (SecurityException | IllegalArgumentException e) {
            return new Task<>(null, e);
        }
    }
}
