// Stand-in for Play services PlaceBuffer: the places found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public final class PlaceBuffer extends AbstractDataBuffer<Place> {
    public PlaceBuffer(Status status, List<Place> items) { super(status, items); }
}
