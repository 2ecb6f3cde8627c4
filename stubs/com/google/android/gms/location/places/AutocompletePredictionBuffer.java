// Stand-in for Play services AutocompletePredictionBuffer: the predictions found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public final class AutocompletePredictionBuffer extends AbstractDataBuffer<AutocompletePrediction> {
    /**
     * The library's buffer wraps a DataHolder, not a list.
     */
    public AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> items) { super(status, items); }
}
