/*
 * Runs as a foreground service that listens for GPS fixes and feeds them into the shared Data
 * object held by SpeedMeterActivity. onCreate posts a notification with a dash for the distance,
 * then registers for fixes if fine location is granted. While Data reports running, each fix adds
 * travelled distance, sets the current speed in km/h and re-posts the notification with the
 * distance. A zero-speed fix starts a background task that counts seconds until the speed changes
 * and then stores that count as stopped time. onDestroy unregisters the listeners and removes the
 * foreground notification.
 */
package ds.taximetr.Meter;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import ds.taximetr.R;
import ds.taximetr.utils.Utils;

public class GpsServices extends Service implements LocationListener, GpsStatus.Listener {
    /**
     * Reused holder for the last accepted position; only its latitude and longitude are set before
     * the distance to a new fix is measured.
     */
    Location lastlocation = new Location("last");
    /**
     * lastLat and lastLon form the anchor that distance is measured from; the anchor moves only
     * when a step is counted.
     */
    double currentLon = 0.0, currentLat = 0.0, lastLon = 0.0, lastLat = 0.0;
    /**
     * Fetched again from SpeedMeterActivity on every fix; isStillStopped and
     * updateNotification(true) read it, so they need a fix to have arrived first.
     */
    Data data;
    private LocationManager mLocationManager;
    PendingIntent contentIntent;

    @Override
    public void onCreate() {
        Log.e("SERVICE", "CREATE");
        Intent intent = new Intent(this, SpeedMeterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification brings SpeedMeterActivity forward and reuses an existing
        // instance instead of stacking a new one on top.
        contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // Posted before any fix so the service is in the foreground from the start; false avoids
        // reading data, which is still null here.
        updateNotification(false);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without the permission the service keeps its notification but never receives fixes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationManager.addGpsStatusListener(this);
        // Asks for a fix at most every 500 ms with no minimum distance, so updates keep arriving
        // even while standing still.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);

    }

    @Override
    public void onGpsStatusChanged(int event) {

    }

    @Override
    public void onLocationChanged(Location location) {
        data = SpeedMeterActivity.getData();
        if (data.isRunning()) {
            currentLat = location.getLatitude();
            currentLon = location.getLongitude();
            // On the first fix of a trip the anchor is set to this fix, which makes the first
            // measured step zero.
            if (data.isFirstTime()) {
                lastLat = currentLat;
                lastLon = currentLon;
                data.setFirstTime(false);
            }
            lastlocation.setLatitude(lastLat);
            lastlocation.setLongitude(lastLon);
            // Example: an anchor 12 m from the new fix with accuracy 8 m adds 12 and moves the
            // anchor; at 5 m nothing is added and the anchor stays, so jitter inside the accuracy
            // circle is dropped while slow movement still counts once it exceeds it.
            double v = lastlocation.distanceTo(location);

            // Only count movement larger than the reported accuracy
            if (location.getAccuracy() < v) {
                data.addDistance(v);
                lastLat = currentLat;
                lastLon = currentLon;
            }

            if (location.hasSpeed()) {
                // getSpeed is in metres per second, and multiplying by 3.6 gives km/h, so 10 m/s
                // is shown as 36.
                data.setCurSpeed(location.getSpeed() * 3.6);
                if (location.getSpeed() == 0) {
                    // Starts a background count of the seconds during which the stored speed stays
                    // at 0.
                    new isStillStopped().execute();
                }
            }
            data.update();
            updateNotification(true);

        }
    }

    /**
     * Polls data's current speed once a second on a background thread while it is exactly 0.0,
     * then stores the count on the main thread as time stopped; if the speed is already non-zero
     * when it starts, the stored value is 0.
     */
    class isStillStopped extends AsyncTask<Void, Integer, String> {
        int timer = 0;


        @Override
        protected String doInBackground(Void... params) {
            try {

                while (data.getCurSpeed() == 0.0) {
                    Thread.sleep(1000);
                    timer++;
                }

            } catch (InterruptedException e) {
                return "The sleep operation failed";
            }
            return "return object when task is finished";
        }

        @Override
        protected void onPostExecute(String message) {

            data.setTimeStopped(timer);
        }
    }

    /**
     * showDistance true shows the current distance from data, so it must only be true once data
     * has been set by a fix.
     */
    public void updateNotification(boolean showDistance) {

        // Builds the notification and posts it in the foreground; because startForeground gets the
        // same id on every call, each call replaces the previous notification instead of adding
        // another one.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder notification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel; creating a channel whose id already
            // exists does not add a second one.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_HIGH);

            // Vibration is turned off on the channel, so the frequent re-posts do not buzz.
            notificationChannel.setVibrationPattern(new long[]{0L});

            notificationChannel.enableVibration(false);

            notificationChannel.setDescription("channel description");
            notificationManager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(getBaseContext(), "channel_id")
                    .setContentTitle(getString(R.string.running))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(contentIntent);

        } else {
            notification = new Notification.Builder(getBaseContext())
                    .setContentTitle(getString(R.string.running))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(contentIntent);
        }

        if (showDistance) {
            notification.setContentText(getResources()
                    .getText(R.string.distance) + " = " + Utils.Companion.spanDistance(data.getDistance()));
        } else {
            notification.setContentText(getResources()
                    .getText(R.string.distance) + " = -");
        }
        startForeground(R.string.noti_id, notification.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed to free memory.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stops delivery of fixes; without this call the manager would keep calling back into this
        // destroyed service.
        mLocationManager.removeUpdates(this);
        mLocationManager.removeGpsStatusListener(this);
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
