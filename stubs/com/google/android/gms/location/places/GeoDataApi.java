// Stand-in for Play services GeoDataApi: no place server here, so text is looked up with android.location.Geocoder and a place id is "lat,lng".
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoDataApi {
    /** Blocks while the Geocoder answers, so call it off the main thread. Bounds are ignored. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<AutocompletePrediction> found = new ArrayList<>();
        Status status = new Status(Status.SUCCESS, null);
        String country = filter == null ? null : filter.getCountry();
        try {
            for (Address a : lookUp(client.getContext(), query)) {
                // Drops addresses without coordinates, since the id is built from them; the
                // library's predictions come from the Places server with ids of its own.
                if (!a.hasLatitude() || !a.hasLongitude()
                        || (country != null && !country.equalsIgnoreCase(a.getCountryCode()))) continue;
                String placeId = a.getLatitude() + "," + a.getLongitude();
                String text = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName();
                found.add(new AutocompletePrediction(placeId, text != null ? text : placeId));
            }
        } catch (IOException e) {
            status = new Status(Status.ERROR, e.getMessage());
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(status, found));
    }

    @SuppressWarnings("deprecation")
    private static List<Address> lookUp(Context context, String query) throws IOException {
        List<Address> found = new Geocoder(context).getFromLocationName(query, 5);
        return found != null ? found : new ArrayList<Address>();
    }

    /** One Place for a "lat,lng" id; a failed, empty buffer for anything else. */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
        List<Place> places = new ArrayList<>();
        String[] parts = placeId == null ? new String[0] : placeId.split(",");
        try {
            if (parts.length == 2) places.add(new Place(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))));
        } catch (NumberFormatException ignored) {
        }
        Status status = places.isEmpty() ? new Status(Status.ERROR, "Unknown place id: " + placeId) : new Status(Status.SUCCESS, null);
        return new PendingResult<>(new PlaceBuffer(status, places));
    }
}
