/*
 * Holds the running totals of one ride: metres driven, the latest speed, seconds spent waiting,
 * and the clock stamps that give its length. Code that changes it calls update() afterwards, which
 * passes on to the one registered listener, if any, so the screen can redraw.
 */
package ds.taximetr.Meter;

import android.os.SystemClock;

/**
 * The state of one ride. GpsServices fills it from the fixes and SpeedMeterActivity shows it.
 */
public class Data {
    public interface OnUpdateListener {
        void update();
    }

    private boolean isRunning;
    private boolean isFirstTime = true;
    // Metres driven, current speed in km/h and seconds spent waiting.
    private double distance, curSpeed;
    private int timeStopped;
    // SystemClock.elapsedRealtime() at the start and the end of the ride.
    private long start, end;
    private OnUpdateListener onUpdateListener;

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        // Every call stamps end and only a start copies it into start, so a fresh ride reads 0 s;
        // a start at 10 000 ms and a stop at 130 000 ms give getTime() 120.
        end = SystemClock.elapsedRealtime();
        if (running) start = end;
        isRunning = running;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean firstTime) {
        isFirstTime = firstTime;
    }

    public void addDistance(double distance) {
        this.distance += distance;
    }

    public double getDistance() {
        return distance;
    }

    public void setCurSpeed(double curSpeed) {
        this.curSpeed = curSpeed;
    }

    public double getCurSpeed() {
        return curSpeed;
    }

    /**
     * Adds the seconds of one stop. Stops queued behind a counting one hand in 0.
     */
    public void setTimeStopped(int seconds) {
        timeStopped += seconds;
    }

    public int getTimeStopped() {
        return timeStopped;
    }

    /**
     * Seconds since the start, up to now while running and up to the stop after it.
     */
    public int getTime() {
        // Integer division drops part seconds: 119 999 ms gives 119.
        return (int) (((isRunning ? SystemClock.elapsedRealtime() : end) - start) / 1000);
    }

    public void update() {
        if (onUpdateListener != null) onUpdateListener.update();
    }
}
