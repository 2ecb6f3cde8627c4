/*
 * Tests the two map screens under Robolectric: GoogleMapsSortdActivity, which puts a marker at a
 * start point or a tap and returns its address, and GoogleMapsActivity, which keeps a saved
 * target, searches places, follows the device location and opens navigation. Geocoder is replaced
 * by ShadowHostGeocoder, and every AsyncTask is held in a list, so a test sees the screen before
 * the lookups and again after geocode() runs them. The map comes from the activity's mMap field,
 * and the saved target is read back as JSON from the preferences the screen writes.
 */
package ds.taximetr.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ds.taximetr.R;
import ds.taximetr.data.model.GeoLatLng;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsTest.ShadowHostGeocoder.class)
public class MapsTest {
    /**
     * The host's geocoder: a street for each point up to 80 degrees north, none beyond; a name is
     * found once in Ireland and once in Kyrgyzstan.
     */
    @Implements(Geocoder.class)
    public static class ShadowHostGeocoder {
        /**
         * max is ignored; 43.0, 75.0 gives line "Street 43.0" and locality "Town 75.0", which the
         * picker shows as address and title, while 85.0 gives an empty list.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            if (lat < 80) found.add(address(lat, lng, "Street " + lat, "Town " + lng, "KG"));
            return found;
        }

        /**
         * The query only prefixes the line, and both cities always come back, Bishkek first; the
         * route test expects one suggestion, at 53.35, -6.26, so its search keeps only the IE
         * entry.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> found = new ArrayList<>();
            found.add(address(42.87, 74.59, name + ", Bishkek", "Bishkek", "KG"));
            found.add(address(53.35, -6.26, name + ", Dublin", "Dublin", "IE"));
            return found;
        }

        private static Address address(double lat, double lng, String line, String city, String country) {
            Address address = new Address(Locale.ENGLISH);
            address.setLatitude(lat);
            address.setLongitude(lng);
            address.setAddressLine(0, line);
            address.setLocality(city);
            address.setCountryCode(country);
            return address;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file the screens keep their target in; saved() reads its "map_pref" key.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
    /** Background work, held until geocode() runs it, so a test sees what the screen shows first. */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void holdBackgroundWork() {
        // Runs before every test, so no AsyncTask on these screens executes until geocode() drains
        // the list.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /**
     * Taking tasks from the front also runs, in order, any task queued while another runs; idling
     * the main looper then delivers what they post back to the views.
     */
    private void geocode() {
        while (!background.isEmpty()) background.remove(0).run();
        shadowOf(getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume; the first lookups then run so
        // assertions see their text.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        geocode();
        return activity;
    }

    private static GoogleMap map(Activity activity) {
        // Reads the private mMap field by name, so renaming that field breaks every test here.
        return ReflectionHelpers.getField(activity, "mMap");
    }

    private static LatLng marker(Activity activity) {
        // Exactly one marker: a tap or a search must move the marker, not add a second.
        assertEquals(1, map(activity).getMarkers().size());
        return map(activity).getMarkers().get(0).getPosition();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private GeoLatLng saved() {
        return new com.google.gson.Gson().fromJson(preferences.getString("map_pref", ""), GeoLatLng.class);
    }

    private GoogleMapsSortdActivity openPicker(double lat, double lng) {
        GeoLatLng start = new GeoLatLng();
        start.setLat(lat);
        start.setLng(lng);
        return open(GoogleMapsSortdActivity.class,
                new Intent(app, GoogleMapsSortdActivity.class).putExtra(GoogleMapsSortdActivity.MAP_LOCATION, start));
    }

    @Test
    public void pickerMovesTheMarkerByTapAndReturnsTheAddress() {
        GoogleMapsSortdActivity picker = openPicker(42.0, 74.0);
        assertEquals(new LatLng(42.0, 74.0), marker(picker));
        assertEquals(new LatLng(42.0, 74.0), map(picker).getCameraPosition().target);
        assertEquals("Street 42.0", text(picker, R.id.address));

        map(picker).performMapClick(new LatLng(43.0, 75.0));
        // The marker moves at once, before the held lookup runs.
        assertEquals(new LatLng(43.0, 75.0), marker(picker));
        assertEquals("", text(picker, R.id.address)); // the lookup has not blocked the tap
        geocode();
        assertEquals("Street 43.0", text(picker, R.id.address));
        assertEquals("Town 75.0", text(picker, R.id.title_toolbar));
        picker.findViewById(R.id.pickAddress).performClick();
        // The OK result carries the address line under MAP_RESULT and the tapped LatLng under
        // MAP_LOCATION.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Street 43.0", result.getStringExtra(GoogleMapsSortdActivity.MAP_RESULT));
        assertEquals(new LatLng(43.0, 75.0), result.getParcelableExtra(GoogleMapsSortdActivity.MAP_LOCATION));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerRefusesAnEmptyAddress() {
        // 85 is past the geocoder's 80 limit, so no address is found and the pick button only
        // toasts.
        GoogleMapsSortdActivity picker = openPicker(85.0, 0.0);
        picker.findViewById(R.id.pickAddress).performClick();
        assertEquals("Type your address", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void routeMapShowsThePickedPointSearchesAndOpensNavigation() throws Exception {
        // The same extras the picker returns, so the route screen opens on a picked point.
        Intent picked = new Intent(app, GoogleMapsActivity.class)
                .putExtra(GoogleMapsActivity.MAP_LOCATION, new LatLng(43.0, 75.0))
                .putExtra(GoogleMapsActivity.MAP_RESULT, "Street 43.0");
        GoogleMapsActivity route = open(GoogleMapsActivity.class, picked);
        assertEquals(new LatLng(43.0, 75.0), marker(route));
        // Opening with a point saves it at once.
        assertEquals(43.0, saved().getLat(), 0);
        assertEquals("Street 43.0", text(route, R.id.place_autocomplete_search_input));

        map(route).performMapClick(new LatLng(44.0, 76.0));
        geocode();
        assertEquals(new LatLng(44.0, 76.0), marker(route));
        assertEquals(76.0, saved().getLng(), 0);
        assertEquals("Street 44.0", text(route, R.id.address));

        AutoCompleteTextView search = route.findViewById(R.id.place_autocomplete_search_input);
        ListAdapter suggestions = search.getAdapter();
        ((Filterable) suggestions).getFilter().filter("Main");
        for (int i = 0; i < 500 && suggestions.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, suggestions.getCount());
        // Position 0 is the only suggestion, with id "53.35,-6.26"; the idle delivers the
        // main-looper callbacks before the marker is checked.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(new LatLng(53.35, -6.26), marker(route));
        assertEquals(new LatLng(53.35, -6.26), map(route).getCameraPosition().target);

        // Clearing the text keeps the target: navigation still goes to the searched point.
        route.findViewById(R.id.place_autocomplete_clear_button).performClick();
        assertEquals("", text(route, R.id.place_autocomplete_search_input));
        route.findViewById(R.id.pickAddress).performClick();
        Intent navigation = shadowOf(route).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("http://maps.google.com/maps?daddr=53.35,-6.26", navigation.getDataString());
    }

    @Test
    public void myLocationMovesTheCameraAndKeepsTheSavedPoint() {
        // commit() writes at once, so the screen reads this saved target on create.
        preferences.edit().putString("map_pref", "{\"lat\":10.0,\"lng\":20.0}").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.5);
        here.setLongitude(74.5);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The location client reads this cached GPS fix.
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        GoogleMapsActivity route = open(GoogleMapsActivity.class, new Intent(app, GoogleMapsActivity.class));
        assertTrue(map(route).isMyLocationEnabled());
        // The camera follows the device while the marker stays on the saved target.
        assertEquals(new LatLng(42.5, 74.5), map(route).getCameraPosition().target);
        assertEquals(new LatLng(10.0, 20.0), marker(route));

        here.setLatitude(42.6);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // After the posted work runs, the camera moves to the new fix at 42.6.
        assertTrue(map(route).performMyLocationButtonClick());
        shadowOf(getMainLooper()).idle();
        assertEquals(new LatLng(42.6, 74.5), map(route).getCameraPosition().target);
        assertEquals(new LatLng(10.0, 20.0), marker(route));
        assertEquals(10.0, saved().getLat(), 0);
        route.findViewById(R.id.pickAddress).performClick();
        // Navigation uses the saved target, not the device location.
        assertEquals("http://maps.google.com/maps?daddr=10.0,20.0", shadowOf(route).getNextStartedActivity().getDataString());
    }

    @Test
    public void myLocationAsksForThePermissionAndADenialDoesNothing() {
        // No permission was granted, so opening the screen asks for it.
        GoogleMapsActivity route = open(GoogleMapsActivity.class, new Intent(app, GoogleMapsActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(route).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        LatLng before = map(route).getCameraPosition().target;
        // A denial must leave my-location off, the camera where it was and no toast.
        route.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertFalse(map(route).isMyLocationEnabled());
        assertEquals(before, map(route).getCameraPosition().target);
        assertNull(ShadowToast.getLatestToast());
    }
}
