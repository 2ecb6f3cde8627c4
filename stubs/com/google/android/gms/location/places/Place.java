// Stand-in for Play services Place: a place known by its position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final LatLng latLng;

    public Place(LatLng latLng) { this.latLng = latLng; }

    public LatLng getLatLng() { return latLng; }
}
