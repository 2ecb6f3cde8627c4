// Stand-in for Play services UiSettings: remembers which map controls are switched on.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControls;
    private boolean mapToolbar = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
}
