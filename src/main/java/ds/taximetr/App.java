/*
 * Keeps handles to the whole process in static fields, all set in onCreate: the application
 * context, this instance and a Room database. They stay null until onCreate has run, so code that
 * reads them must run after the application starts.
 */
package ds.taximetr;

import android.app.Activity;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import ds.taximetr.data.room.AppDatabase;

public class App extends Application {
    public static volatile Context context;
    public static volatile Context applicationContext;
    public static volatile Activity activity;

    public static App instance;

    public AppDatabase appDatabase;

    @Override
    public void onCreate() {
        super.onCreate();


        applicationContext = getApplicationContext();
        context = this;
        instance = this;
        // The database file is named taxi_meter_db. Queries are allowed on the main thread, so a
        // caller's query can block the UI while it runs.
        appDatabase = Room.databaseBuilder(this, AppDatabase.class,
                "taxi_meter_db")
                .allowMainThreadQueries().build();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

}
