// Stand-in for Play services LatLngBounds: only the type; callers pass null.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    private LatLngBounds() { }
}
