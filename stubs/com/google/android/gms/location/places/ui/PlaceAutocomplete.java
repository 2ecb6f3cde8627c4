// Stand-in for Play services PlaceAutocomplete: no place search screen exists here, so build() always throws.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public final class PlaceAutocomplete {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    /** Never a place, since no search screen can have picked one. */
    public static Place getPlace(Context context, Intent intent) { return null; }

    /**
     * Always an error; the library reads the status from the result intent.
     */
    public static Status getStatus(Context context, Intent intent) {
        return new Status(Status.ERROR, "No place search screen is available");
    }

    public static class IntentBuilder {
        public IntentBuilder(int mode) { }

        public IntentBuilder setFilter(AutocompleteFilter filter) { return this; }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            throw new GooglePlayServicesNotAvailableException();
        }
    }
}
