/*
 * Drives the meter, the location service and Data together under Robolectric. Each test saves a
 * tariff where the meter reads it, builds SpeedMeterActivity and often GpsServices, then feeds
 * location fixes through the shadow LocationManager, advancing the main looper one second per fix
 * so the meter's tick and clock move with them. Because the ride lives in a static field, setUp
 * stops any ride a previous test left running. Assertions read the resulting Data, the started
 * services and activities, and the foreground notification.
 */
package ds.taximetr.Meter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import ds.taximetr.R;
import ds.taximetr.SettingsActivity;
import ds.taximetr.data.model.Drive;
import ds.taximetr.history.HistoryActivity;
import ds.taximetr.map.GoogleMapsActivity;
import ds.taximetr.map.GoogleMapsSortdActivity;
import ds.taximetr.utils.Utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MeterTest.ShadowGpsStatusLocationManager.class)
public class MeterTest {
    /**
     * Android keeps GpsStatus listeners for apps that target 28, as this one does; Robolectric
     * refuses them on every SDK above 30.
     */
    @Implements(LocationManager.class)
    public static class ShadowGpsStatusLocationManager extends ShadowLocationManager {
        @Implementation
        @Override
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // Accepts the listener without keeping it, so registering a status listener succeeds
            // and nothing is ever reported to it.
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private LocationManager locationManager;

    @Before
    public void setUp() {
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The ride outlives the screens, so one left running by another test is stopped.
        if (SpeedMeterActivity.getData() != null) SpeedMeterActivity.getData().setRunning(false);
    }

    private void saveTariff() {
        // Stored under the file and key the meter reads: landing 50, 10 per km after 1 free km, 2
        // per minute with no free minutes, 3 per waiting minute; commit() writes before the
        // activity is built.
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putString("settings",
                "{\"landing\":\"50\",\"km\":\"10\",\"free_distance\":\"1\",\"time\":\"2\","
                        + "\"free_time\":\"0\",\"expectation\":\"3\",\"rate\":1}").commit();
    }

    private SpeedMeterActivity meter() {
        // setup() runs create, start and resume, so onResume has read the tariff.
        return Robolectric.buildActivity(SpeedMeterActivity.class).setup().get();
    }

    private GpsServices service() {
        // Only onCreate runs; onStartCommand is never called here.
        ServiceController<GpsServices> controller = Robolectric.buildService(GpsServices.class).create();
        return controller.get();
    }

    /**
     * Every fix shares one longitude, so distances run along the meridian; idleFor then moves the
     * clock a second and runs whatever the meter posted.
     */
    private Location fix(double lat, float accuracy, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(74.6);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return location;
    }

    @Test
    public void rideThroughTheMeterGivesADriveByTheTariff() {
        saveTariff();
        SpeedMeterActivity meter = meter();
        meter.findViewById(R.id.btn_start).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GpsServices.class.getName(), started.getComponent().getClassName());
        service();
        // Three collinear fixes a second apart, about 0.56 km and then 1.5 km from the first, so
        // the summed steps equal the straight first-to-last distance.
        Location first = fix(42.80, 5, 10);
        fix(42.805, 5, 10);
        Location last = fix(42.8135, 5, 10);
        // Three seconds of fixes plus 117 make the 120 s asserted below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(117));
        meter.findViewById(R.id.btn_start).performClick();

        Intent total = shadowOf(meter).getNextStartedActivity();
        assertEquals(TotalActivity.class.getName(), total.getComponent().getClassName());
        Drive drive = (Drive) total.getSerializableExtra("drive");
        assertEquals(first.distanceTo(last), drive.getDistance(), 1);
        assertEquals(120, drive.getSecondsDrive());
        // No waiting term: at 10 m/s no stop is expected. About 1.5 km gives roughly 50 + 5 + 4 =
        // 59.
        double fare = 50 + 10 * (drive.getDistance() / 1000 - 1) + 2 * 2.0;
        assertEquals(fare, drive.getPriceTotal(), 0.001);
        assertEquals("50", drive.getLanding());
        assertEquals(Utils.Companion.today(), drive.getDateText());
    }

    @Test
    public void gpsServiceCountsOnlyRunningMovesPastTheAccuracy() {
        saveTariff();
        SpeedMeterActivity meter = meter();
        GpsServices service = service();
        // The Data created by the meter's onCreate, not running, so the fix below must leave it
        // untouched.
        Data idle = SpeedMeterActivity.getData();
        fix(42.80, 5, 10);
        assertEquals(0, idle.getDistance(), 0);
        assertEquals(0, idle.getCurSpeed(), 0);

        meter.findViewById(R.id.btn_start).performClick();
        Data data = SpeedMeterActivity.getData();
        assertTrue(data.isRunning());
        // The first running fix only sets the anchor and clears isFirstTime; with accuracy 20 m,
        // moves shorter than that are ignored.
        Location anchor = fix(42.80, 20, 10);
        assertEquals(0, data.getDistance(), 0);
        assertFalse(data.isFirstTime());
        fix(42.8001, 20, 10); // about 11 m, within the accuracy
        assertEquals(0, data.getDistance(), 0);
        Location counted = fix(42.8002, 20, 10); // about 22 m from the anchor
        // Measured from the anchor, so the ignored 11 m fix did not move it.
        assertEquals(anchor.distanceTo(counted), data.getDistance(), 0.01);
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals(36, data.getCurSpeed(), 0.001);
        // The service keeps a foreground notification whose text follows the distance.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.distance) + " = " + Utils.Companion.spanDistance(data.getDistance()),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void stopsAddUpToTheWaitingTime() {
        Data data = new Data();
        data.setTimeStopped(3);
        // A zero adds nothing: 3 + 0 + 2 = 5.
        data.setTimeStopped(0);
        data.setTimeStopped(2);
        assertEquals(5, data.getTimeStopped());
    }

    @Test
    public void buttonsOpenTheirScreensAndThePickedPointGoesToTheRouteMap() {
        saveTariff();
        SpeedMeterActivity meter = meter();
        meter.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(meter).getNextStartedActivity().getComponent().getClassName());
        meter.findViewById(R.id.btn_history).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(meter).getNextStartedActivity().getComponent().getClassName());
        meter.findViewById(R.id.btn_map).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(meter).getNextStartedActivityForResult();
        assertEquals(GoogleMapsSortdActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Put under the picker's keys and read back under GoogleMapsActivity's, so this holds only
        // while the two classes' key values are equal.
        Intent picked = new Intent().putExtra(GoogleMapsSortdActivity.MAP_RESULT, "Street 1")
                .putExtra(GoogleMapsSortdActivity.MAP_LOCATION, new LatLng(1, 2));
        // Delivers the result to onActivityResult with the request code the picker was started
        // with.
        shadowOf(meter).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        Intent route = shadowOf(meter).getNextStartedActivity();
        assertEquals(GoogleMapsActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("Street 1", route.getStringExtra(GoogleMapsActivity.MAP_RESULT));
        assertEquals(new LatLng(1, 2), route.getParcelableExtra(GoogleMapsActivity.MAP_LOCATION));
    }

    @Test
    public void withoutATariffTheSettingsOpen() {
        // Robolectric gives each test fresh preferences, so no tariff is saved here.
        SpeedMeterActivity meter = meter();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(meter).getNextStartedActivity().getComponent().getClassName());
    }
}
