// Stand-in for Play services GoogleMap: keeps markers, camera and listeners in memory; no map is drawn, so padding is ignored.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClick;
    private OnMarkerClickListener markerClick;
    private OnMyLocationButtonClickListener myLocationClick;

    public void clear() { markers.clear(); }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    /**
     * Sets the position at once with no animation, unlike Play services, which moves the camera
     * gradually.
     */
    public void animateCamera(CameraUpdate update) { cameraPosition = update.position; }

    public void setPadding(int left, int top, int right, int bottom) { }

    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * No permission check, unlike Play services, which throws SecurityException without location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClick = listener; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClick = listener; }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) { myLocationClick = listener; }

    public List<Marker> getMarkers() { return new ArrayList<>(markers); }

    /**
     * Null until animateCamera is first called, unlike Play services, which always returns a
     * position.
     */
    public CameraPosition getCameraPosition() { return cameraPosition; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** Simulates a user's tap on the map at latLng. */
    public void performMapClick(LatLng latLng) { if (mapClick != null) mapClick.onMapClick(latLng); }

    /** The button exists only while my-location is enabled; returns whether the listener consumed the press. */
    public boolean performMyLocationButtonClick() {
        return myLocationEnabled && myLocationClick != null && myLocationClick.onMyLocationButtonClick();
    }
}
