/*
 * Runs one ride from this screen. onResume loads the saved tariff JSON, or opens the settings when
 * there is none, and points the shared Data's listener here; while a ride runs, a one-second tick
 * redraws it and GpsServices runs beside it. Stopping freezes the clock, prices the ride with
 * fare() and hands a Drive to TotalActivity; the point picked with the map button goes on to the
 * route map.
 */
package ds.taximetr.Meter;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import ds.taximetr.MainActivity;
import ds.taximetr.R;
import ds.taximetr.Setting;
import ds.taximetr.SettingsActivity;
import ds.taximetr.data.model.Drive;
import ds.taximetr.history.HistoryActivity;
import ds.taximetr.map.GoogleMapsActivity;
import ds.taximetr.map.GoogleMapsSortdActivity;
import ds.taximetr.utils.Utils;

/**
 * The meter: starts and stops a ride, shows its distance, speed, times and fare by the saved
 * tariff, and opens the summary when the ride stops.
 */
public class SpeedMeterActivity extends AppCompatActivity {
    /**
     * Request code that marks the result of the destination picker.
     */
    public static final int MAP_INTENT = 3;

    // Outlives the screen, so a ride goes on when the meter is made anew.
    private static Data data;

    /**
     * Null until onResume has parsed the saved tariff; fare() and stopRide() read it.
     */
    Setting settings;
    TextView distance, speed, time, waiting, price;
    Button start;
    final Handler handler = new Handler();
    /**
     * Reposts itself every second so the clock moves between fixes; onPause removes it.
     */
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, 1000);
        }
    };

    public static Data getData() {
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_meter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        distance = findViewById(R.id.meter_distance);
        speed = findViewById(R.id.meter_speed);
        time = findViewById(R.id.meter_time);
        waiting = findViewById(R.id.meter_waiting);
        price = findViewById(R.id.meter_price);
        start = findViewById(R.id.btn_start);
        // Only the first meter creates Data; later instances reuse the ride in progress.
        if (data == null) data = new Data();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every return, so a tariff saved meanwhile applies.
        String json = getSharedPreferences(MainActivity.APP_PREFERENCES, MODE_PRIVATE)
                .getString(MainActivity.APP_PREFERENCES_SETTINGS, "");
        if (json.equals("")) {
            startActivity(new Intent(this, SettingsActivity.class));
            // Returning here leaves settings and the listener unset and skips refresh(), whose
            // fare() reads settings.
            return;
        }
        settings = new Gson().fromJson(json, Setting.class);
        // Pointed at this instance on every resume, so updates reach the screen now in front.
        data.setOnUpdateListener(this::refresh);
        start.setText(data.isRunning() ? R.string.stop : R.string.start);
        // The first post runs at once; a stopped ride is drawn once with its last totals.
        if (data.isRunning()) handler.post(tick);
        else refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
    }

    void refresh() {
        distance.setText(Utils.Companion.spanDistance(data.getDistance()));
        speed.setText(String.format("%.1f", data.getCurSpeed()));
        time.setText(Utils.Companion.secondsTime(data.getTime()));
        waiting.setText(Utils.Companion.secondsTime(data.getTimeStopped()));
        price.setText(String.format("%.2f", fare()));
    }

    /**
     * Landing, then the km and minutes past the free ones, then each minute of waiting. The
     * settings screen sets the fields of the tariff not chosen to "0".
     */
    double fare() {
        // With landing 50, 10 per km, 1 free km, 2 per minute, no free minutes and 3 per waiting
        // minute, 2 500 m, 120 s and no waiting give 50 + 15 + 4 + 0 = 69. Math.max keeps a ride
        // inside the free part at the landing price; waiting has no free part.
        double km = data.getDistance() / 1000 - number(settings.getFree_distance());
        double minutes = data.getTime() / 60.0 - number(settings.getFree_time());
        return number(settings.getLanding())
                + number(settings.getKm()) * Math.max(0, km)
                + number(settings.getTime()) * Math.max(0, minutes)
                + number(settings.getExpectation()) * data.getTimeStopped() / 60.0;
    }

    private static double number(String value) {
        // A field absent from the saved JSON comes back null and counts as 0; any other text must
        // parse as a double.
        return value == null ? 0 : Double.parseDouble(value);
    }

    public void onClickStart(View view) {
        if (data.isRunning()) stopRide();
        else startRide();
    }

    void startRide() {
        // Without location permission it asks and returns; onRequestPermissionsResult calls
        // startRide() again once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    Utils.Companion.getGPS_REQUEST());
            return;
        }
        // Each ride gets a fresh Data, so no distance or waiting carries over; getData() returns
        // this one from here on.
        data = new Data();
        data.setOnUpdateListener(this::refresh);
        data.setRunning(true);
        startService(new Intent(this, GpsServices.class));
        start.setText(R.string.stop);
        handler.post(tick);
    }

    void stopRide() {
        // Stopped first, so the times shown, priced and stored are all frozen at the same moment.
        data.setRunning(false);
        stopService(new Intent(this, GpsServices.class));
        handler.removeCallbacks(tick);
        start.setText(R.string.start);
        refresh();
        // Holds wall-clock time, date text, metres, ride and waiting seconds, the fare and the
        // landing price as text.
        Drive drive = new Drive(System.currentTimeMillis(), Utils.Companion.today(), data.getDistance(),
                data.getTime(), data.getTimeStopped(), fare(), settings.getLanding());
        Intent intent = new Intent(this, TotalActivity.class);
        intent.putExtra("drive", drive);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Utils.Companion.getGPS_REQUEST() && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRide();
        }
    }

    public void onClickSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void onClickHistory(View view) {
        startActivity(new Intent(this, HistoryActivity.class));
    }

    public void onClickMap(View view) {
        startActivityForResult(new Intent(this, GoogleMapsSortdActivity.class), MAP_INTENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The picker's MAP_RESULT and MAP_LOCATION are just what the route map reads.
        if (requestCode == MAP_INTENT && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, GoogleMapsActivity.class);
            intent.putExtras(result);
            startActivity(intent);
        }
    }
}
