/*
 * Turns typed text into place suggestions for a list. The filter sends the text, with the bounds
 * and place filter fixed at construction, to the Places API and waits on the filter's background
 * thread. publishResults then replaces the adapter's items on the main thread, and rows and picked
 * results show the prediction's full text.
 */
package ds.taximetr.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/** Place suggestions, looked up on the filter's worker thread; a row shows a prediction's full text. */
public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private final GoogleApiClient client;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;

    public PlaceAutocompleteAdapter(Context context, GoogleApiClient client, LatLngBounds bounds,
                                    AutocompleteFilter placeFilter) {
        // This layout makes every row a TextView, which the cast in getView relies on.
        super(context, android.R.layout.simple_list_item_1);
        this.client = client;
        this.bounds = bounds;
        this.placeFilter = placeFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // A null style returns the text without highlighted matches.
        row.setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() { return filter; }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<AutocompletePrediction> found = new ArrayList<>();
            // A null constraint, or no client, yields an empty result and so clears the list.
            if (constraint != null && client != null) {
                // await() blocks until the answer arrives, which is acceptable here because
                // performFiltering runs off the main thread.
                AutocompletePredictionBuffer buffer = Places.GeoDataApi.getAutocompletePredictions(
                        client, constraint.toString(), bounds, placeFilter).await();
                if (buffer.getStatus().isSuccess()) {
                    for (int i = 0; i < buffer.getCount(); i++) found.add(buffer.get(i));
                }
                // Released whether or not the status was a success.
                buffer.release();
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // One notification after both changes instead of one each; notifyDataSetChanged also
            // turns automatic notifying back on.
            setNotifyOnChange(false);
            clear();
            if (results.values != null) addAll((List<AutocompletePrediction>) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A picked prediction becomes its full text; other values fall back to the default.
            return resultValue instanceof AutocompletePrediction
                    ? ((AutocompletePrediction) resultValue).getFullText(null) : super.convertResultToString(resultValue);
        }
    };
}
