/*
 * Lets the user mark a point on a map and then opens external navigation to it. The marked point
 * lives in startLocation: onCreate restores it from shared preferences, onMapReady may replace it
 * with a LatLng intent extra, and map taps, marker taps and autocomplete picks move it. Except for
 * marker taps, each of these goes through moveMap, which redraws the single marker, saves the
 * point as JSON and reverse-geocodes it into the address view. Device-location fixes pass through
 * MapsActivityPermissionsDispatcher and set isMyLocation first, so they move only the camera.
 * Nothing is drawn until onMapReady has set mMap.
 */
package ds.taximetr.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import ds.taximetr.R;
import ds.taximetr.data.model.GeoLatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.api.IMapView;
import org.osmdroid.api.IProjection;

public class GoogleMapsActivity extends AppCompatActivity implements OnMapReadyCallback, IMapView, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMapClickListener, ActivityCompat.OnRequestPermissionsResultCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Shared-preferences key under which moveMap stores the marked point as a GeoLatLng JSON
     * string and onCreate reads it back.
     */
    public static final String APP_PREFERENCES_MAP = "map_pref";
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Null until onMapReady; moveMap and onMarkerClick skip all drawing while it is null.
     */
    private GoogleMap mMap;
    private PlaceAutocompleteAdapter mAdapter;
    private FusedLocationProviderClient mFusedLocationClient;
    private GoogleApiClient mGoogleApiClient;
    private boolean mPermissionDenied = false;
    /**
     * Marked point and navigation target; every moveMap call replaces it unless isMyLocation is
     * set.
     */
    private LatLng startLocation = new LatLng(53.342686,-6.267118);
    /**
     * Intent extra keys read in onMapReady: MAP_LOCATION must hold a LatLng, since it is cast
     * directly, and MAP_RESULT is the text put into the search box.
     */
    public static String MAP_LOCATION = "location";
    public static String MAP_RESULT = "map_result";
    public static String STATION_RESULT = "station_result";
    Toolbar toolbar;
    AutoCompleteTextView autocomplete;
    Button pickAddress;
    ProgressBar addressProgressBar;
    TextView address;
    GeoLatLng geoLatLng;
    SharedPreferences sharedPreferences;
    ConstraintLayout addressWrapper;
    ImageButton place_autocomplete_clear_button;
    /**
     * One-shot flag set by moveMapToMyLocation just before moveMap; moveMap clears it once the map
     * exists, so only that single call leaves the marker and startLocation alone.
     */
    boolean isMyLocation = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_google);
        sharedPreferences = getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        autocomplete = findViewById(R.id.place_autocomplete_search_input);
        pickAddress = findViewById(R.id.pickAddress);
        addressProgressBar = findViewById(R.id.addressProgressBar);
        addressWrapper = findViewById(R.id.addressWrapper);
        place_autocomplete_clear_button = findViewById(R.id.place_autocomplete_clear_button);
        address = findViewById(R.id.address);
        pickAddress.setOnClickListener(v -> onPickAddressClick());
        place_autocomplete_clear_button.setOnClickListener(v -> onClickClear());
        // init must follow the view lookups because it wires and shows those views, and it ends by
        // requesting the map asynchronously.
        init();
        Gson gson = new Gson();
        // An empty string means nothing was saved yet. If the map is not ready, this moveMap only
        // sets startLocation; onMapReady then draws and geocodes that point unless an intent extra
        // overrides it.
        String json = sharedPreferences.getString(APP_PREFERENCES_MAP, "");
        if (!json.equals("")) {
            geoLatLng = gson.fromJson(json, GeoLatLng.class);
            moveMap(new LatLng(geoLatLng.getLat(), geoLatLng.getLng()));
        }
    }
    public void onPickAddressClick() {
        // The address view is filled by reverse geocoding, so a pick is refused until a lookup (or
        // earlier text) has put something there.
        if(!TextUtils.isEmpty(address.getText()))
            setPickedAddress(address.getText().toString());
        else Toast.makeText(this, "Type your address", Toast.LENGTH_SHORT).show();
    }
    /**
     * Reverse-geocode in the background, asking for at most one result. It then writes the first
     * address line into the address view. On an IOException or an empty result the view keeps its
     * previous text.
     */
    public void getAddress(LatLng latLng) {
        new AsyncTask<Void, Void, List<Address>>() {
            @Override
            protected List<Address> doInBackground(Void... params) {
                Geocoder geocoder;
                List<Address> addresses = new ArrayList<>();
                geocoder = new Geocoder(GoogleMapsActivity.this, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return addresses;
            }

            @Override
            protected void onPostExecute(List<Address> addresses) {
                // No result (e.g. geocoder unavailable or nothing at this point)
                if (addresses == null || addresses.isEmpty()) {
                    return;
                }

                String address = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                Log.e("ADDRESS",city + " " + address);
                GoogleMapsActivity.this.address.setText(address);
            }
        }.execute();
    }
    public  void onClickClear(){
        autocomplete.setText("");
   }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Set a listener for marker click.
        mMap.setOnMarkerClickListener(this);
        mMap.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.zoom_controls_bottom_margin));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // An incoming location replaces the restored one: with both a saved point and an extra
        // present, the extra wins and is the one saved next.
        if (getIntent().getExtras() != null && getIntent().getExtras().get(MAP_LOCATION) != null) {
            startLocation = (LatLng) getIntent().getExtras().get(MAP_LOCATION);
            autocomplete.setText(getIntent().getStringExtra(MAP_RESULT));
        }
        // Unless isMyLocation is set, this also saves and geocodes the start point.
        moveMap(startLocation);
        mMap.setOnMapClickListener(this);
        mMap.setOnMyLocationButtonClickListener(this);
        // Done last because enableMyLocation uses mMap and runs at once when the permission is
        // already held.
        MapsActivityPermissionsDispatcher.enableMyLocationWithPermissionCheck(this);

    }

    //get user's current location
    @Override
    public boolean onMyLocationButtonClick() {
        //Check for permission
        MapsActivityPermissionsDispatcher.moveMapToMyLocationWithPermissionCheck(this);
        // Returning true consumes the click, so the map's own jump to the device location does not
        // happen; the permission-checked move runs instead.
        return true;
    }

    void moveMapToMyLocation() {
        // getLastLocation yields null when no cached fix exists, which shows the not-found toast
        // instead of moving.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, location -> {
                    if (location != null) {
                        isMyLocation = true;
                        moveMap(new LatLng(location.getLatitude(), location.getLongitude()));
                    } else
                        Toast.makeText(this, R.string.gps_not_found, Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(e -> Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show());
    }
    public void moveMap(LatLng newCoord) {
        moveMap(newCoord, true);
    }

    /**
     * isMove false (map taps) keeps the camera still; true animates to the point at zoom 12.
     * Example: a tap at (10, 20) with isMyLocation false redraws the marker at (10, 20), saves lat
     * 10 and lng 20, starts a geocode and leaves the camera where it was.
     */
    private void moveMap(LatLng newLocation, boolean isMove) {
        // A device-location fix moves only the camera; the marker stays the navigation target.
        if (!isMyLocation) startLocation = newLocation;
        if (mMap != null) {
            if(!isMyLocation) {
                mMap.clear();
                mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                        .position(startLocation));
                GeoLatLng geoLatLng = new GeoLatLng();
                geoLatLng.setLat(newLocation.latitude);
                geoLatLng.setLng(newLocation.longitude);
                Gson gson = new Gson();
                String json = gson.toJson(geoLatLng);
                sharedPreferences.edit().putString(APP_PREFERENCES_MAP, json).apply();
                getAddress(newLocation);
            }
            // Cleared only inside the null check, so a fix that arrives before the map is ready
            // keeps the flag for the next call.
            isMyLocation = false;
            if (isMove)
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(newLocation)
                            .zoom(12)
                            .build()));
        }
    }

    private void setPickedAddress(String address) {
        // The destination is built from startLocation's coordinates: (53.5, -6.25) becomes
        // daddr=53.5,-6.25 in the URI handed to whichever app handles ACTION_VIEW.
        String destination =  startLocation.latitude+ "," +  startLocation.longitude;
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+destination));
        startActivity(navigation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher resume the action whose request code came back, once the
        // grant verifies.
        MapsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    void enableMyLocation() {
        // Permission has already been granted
        mMap.setMyLocationEnabled(true);
        moveMapToMyLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the Places client to the visible
        // lifetime; the autocomplete adapter and getPlaces use it.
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

    @Override
    public void setBackgroundColor(int color) {

    }

    @Override
    public IProjection getProjection() {
        return null;
    }

    @Override
    public int getMaxZoomLevel() {
        return 0;
    }

    @Override
    public int getLongitudeSpan() {
        return 0;
    }

    @Override
    public int getLatitudeSpan() {
        return 0;
    }

    @Override
    public IGeoPoint getMapCenter() {
        return null;
    }

    @Override
    public int getZoomLevel() {
        return 0;
    }

    @Override
    public IMapController getController() {
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Moves the marker, saves and geocodes the tapped point, but leaves the camera still.
        moveMap(latLng, false);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Unlike moveMap, a marker tap only redraws and recentres; it neither saves nor geocodes
        // the point. Returning true suppresses the map's default marker handling.
        startLocation = marker.getPosition();
        if (mMap != null) {
            mMap.clear();
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                    .position(startLocation));
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(startLocation)
                            .zoom(12)
                            .build()));


        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void init() {
        // Order matters: the API client must exist before initAutoComplete passes it to the
        // adapter, and initMap comes last so onMapReady finds the fused client and views set.
        checkIfAddressFieldNeeded();
        initApiClient();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        initToolbar();
        initAutoComplete();
        initMap();
    }

    public void checkIfAddressFieldNeeded(){
        addressWrapper.setVisibility(View.VISIBLE);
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
        // Toolbar navigation closes the activity without setting a result.
        toolbar.setNavigationOnClickListener(v -> finish());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    private void initAutoComplete() {
        // The listener reads mAdapter only when an item is clicked, by which time the lines below
        // have assigned it.
        autocomplete.setOnItemClickListener((parent, view, position, id) -> getPlaces(mAdapter.getItem(position), mGoogleApiClient));

        // Predictions are limited to the country code IE.
        AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                .setCountry("IE")
                .build();
        mAdapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient,
                null, autocompleteFilter);
        autocomplete.setAdapter(mAdapter);
    }

    public void getPlaces(AutocompletePrediction item, GoogleApiClient mGoogleApiClient) {
        // A prediction carries only an ID, so the place is fetched by ID to get its coordinates.
        final String placeId = item.getPlaceId();
        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                .getPlaceById(mGoogleApiClient, placeId);
        placeResult.setResultCallback(places -> {
            // The buffer is released on both paths; on failure the map stays as it was. A success
            // goes through moveMap, so the camera animates and the point is saved and geocoded.
            if (!places.getStatus().isSuccess()) {
                places.release();
                return;
            }
            final Place place = places.get(0);
            moveMap(place.getLatLng());
            places.release();
        });
    }

}
