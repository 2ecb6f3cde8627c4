// Stand-in for Play services OnMapReadyCallback: told once a fragment's map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
