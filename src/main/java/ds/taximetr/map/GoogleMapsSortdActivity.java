/*
 * Lets the user choose a point on a map and returns it, with its street address, to the caller. An
 * optional GeoLatLng arrives in the MAP_LOCATION extra and becomes the first marked point. Map
 * taps and place-autocomplete results then move the single marker through moveMap, which
 * reverse-geocodes each point into the address text and the toolbar title. The pick button hands
 * back the current address and point with RESULT_OK and finishes, and works only once a lookup for
 * the current point has filled the text.
 */
package ds.taximetr.map;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ds.taximetr.R;
import ds.taximetr.data.model.GeoLatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMapsSortdActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener, ActivityCompat.OnRequestPermissionsResultCallback,  GoogleMap.OnMarkerClickListener {
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Request code matched in onActivityResult for the place-autocomplete screen that searchCity
     * starts.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 112;
    private GoogleMap mMap;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Used when no location extra arrives; it always holds the marked point and is the value
     * returned on a pick.
     */
    private LatLng startLocation = new LatLng(42.864390,74.587555);
    public static String MAP_LOCATION = "location";
    public static String MAP_RESULT = "map_result";
    Toolbar toolbar;
    Button pickAddress;
    ProgressBar addressProgressBar;
    TextView addressText,title_toolbar;
    /**
     * Replaced in onCreate by the extra, so it is null when the caller sent none.
     */
    GeoLatLng latLng = new GeoLatLng();
    ConstraintLayout addressWrapper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_maps);
        toolbar = findViewById(R.id.toolbar);
        pickAddress = findViewById(R.id.pickAddress);
        addressText = findViewById(R.id.address);
        addressProgressBar = findViewById(R.id.addressProgressBar);
        title_toolbar = findViewById(R.id.title_toolbar);
        // Cast to GeoLatLng, so callers must put a serializable GeoLatLng here; a LatLng comes
        // back under the same key.
        latLng = (GeoLatLng) getIntent().getSerializableExtra(MAP_LOCATION);
        init();
    }
    private void init() {
        initApiClient();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        initToolbar();
        initMap();
        pickAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickAddressClick();
            }
        });
        // This runs before the map exists, so moveMap here only sets startLocation; onMapReady
        // does the drawing.
        if (latLng!=null  && latLng.getLat()!=null) {
            double lat = latLng.getLat();
            double lng = latLng.getLng();
            startLocation = new LatLng(lat,lng);
            moveMap(startLocation, true);
        }
    }
    public void onPickAddressClick() {
        // getAddress empties the text whenever the point changes, so a pick is refused while a
        // lookup is pending or after it has failed.
        if(!TextUtils.isEmpty(addressText.getText()))
            setPickedAddress(addressText.getText().toString());
        else Toast.makeText(this, "Type your address", Toast.LENGTH_SHORT).show();
    }
    private void setPickedAddress(String address) {
        Intent i = new Intent();
        i.putExtra(MAP_RESULT, address);
        // The point is returned as a LatLng under MAP_LOCATION, with the address string under
        // MAP_RESULT.
        i.putExtra(MAP_LOCATION, startLocation);
        setResult(RESULT_OK, i);
        finish();
    }
    private void searchCity() {
        // Suggestions are limited to cities. If Play Services throws, the exception is caught and
        // no screen is started.
        AutocompleteFilter cityFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_CITIES)
                .build();
        Intent intent = null;
        try {
            intent = new PlaceAutocomplete.IntentBuilder(2)
                    .setFilter(cityFilter)
                    .build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException ignored) {
        } catch (GooglePlayServicesNotAvailableException ignored) {}

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Set a listener for marker click.
        mMap.setOnMarkerClickListener(this);
        mMap.setPadding(0, 0 , 0, getResources().getDimensionPixelSize(R.dimen.zoom_controls_bottom_margin));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // With no extra, the default startLocation is marked and geocoded instead, and the camera
        // animates to it.
        if (latLng!=null  && latLng.getLat()!=null) {
            double lat = latLng.getLat();
            double lng = latLng.getLng();
            startLocation = new LatLng(lat,lng);
            moveMap(startLocation, true);
        }
        moveMap(startLocation, true);
        mMap.setOnMapClickListener(this);
    }
    /**
     * fromSearch true (extra or autocomplete) animates the camera to zoom 12, while false (map
     * taps) keeps the view. Each call with the map ready clears it, draws the single marker and
     * geocodes, so every tap blanks the address until its lookup returns.
     */
    private void moveMap(LatLng newLocation,boolean fromSearch) {
        startLocation = newLocation;
        if (mMap != null) {
            mMap.clear();
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_right))
                    .position(startLocation));
            if(fromSearch)
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                                .target(startLocation)
                                .zoom(12)
                                .build()));
           getAddress(newLocation);
        }
    }
    /**
     * Reverse-geocode in the background, asking for at most one result. The address text is
     * emptied at once, so a pick never pairs an older address with this point. On an IOException,
     * no result or an answer for a point no longer marked, the text stays empty and the title
     * keeps its previous value.
     */
    public void getAddress(LatLng latLng) {
        addressText.setText("");
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... params) {
                Geocoder geocoder;
                List<Address> addresses = new ArrayList<>();
                geocoder = new Geocoder(GoogleMapsSortdActivity.this, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return addresses;
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                // No result (e.g. geocoder unavailable or nothing at this point), or the marker
                // has moved on since
                if (addresses == null || addresses.isEmpty() || !latLng.equals(startLocation)) {
                    return;
                }
                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                Log.e("ADDRESS",city + " " + address);
                addressText.setText(address);
                title_toolbar.setText(city);
            }
        }.execute();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The Places client connects while the activity is visible and disconnects in onStop.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }
    @Override
    protected void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }
    private void initApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
    }
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }
    private void initToolbar() {
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the title_toolbar view, filled with the geocoded city,
        // takes its place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap moves the marker and starts a lookup without moving the camera.
        moveMap(latLng,false);
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only logs; returning true stops the map's default marker behaviour, so tapping the
        // marker changes nothing.
        LatLng latLng = marker.getPosition();
        Log.e("Marker", latLng.latitude + " " + latLng.longitude);
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PLACE_AUTOCOMPLETE_REQUEST_CODE:
                // A chosen place moves the marker with the camera animation; a cancel matches
                // neither branch and leaves the map unchanged.
                if (resultCode == RESULT_OK) {
                    Place place = PlaceAutocomplete.getPlace(this, data);
                    moveMap(place.getLatLng(),true);
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    Status status = PlaceAutocomplete.getStatus(this, data);
                    Log.i("MAP", status.getStatusMessage());
                }
                break;
        }
    }
}
