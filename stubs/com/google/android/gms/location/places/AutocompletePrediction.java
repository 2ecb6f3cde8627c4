// Stand-in for Play services AutocompletePrediction: one suggested place, its id and text.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String placeId;
    private final String fullText;

    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() { return placeId; }

    /** The style is not applied. */
    public CharSequence getFullText(CharacterStyle matchStyle) { return fullText; }
}
