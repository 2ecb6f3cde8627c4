// Stand-in for Play services UiSettings: no map controls are drawn, so the switches are accepted and ignored.
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) { }

    public void setMapToolbarEnabled(boolean enabled) { }
}
