/*
 * Start screen that reads the saved tariff settings, stored as one JSON string in private shared
 * preferences, and decodes them into a Setting with Gson. When nothing is stored, it opens
 * SettingsActivity for a first setup. After that screen returns success, it reads the preferences
 * again. The settings button opens the same screen with the same request code, so both routes end
 * in the same onActivityResult check.
 */
package ds.taximetr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;

public class MainActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_SETTINGS = "settings";

    Setting settings;

    public static final int SETTINGS_INTENT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedPreferences = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);

        Gson gson = new Gson();
        String json = sharedPreferences.getString(APP_PREFERENCES_SETTINGS, "");
        // The empty string is the default passed to getString, so it means no settings were ever
        // saved, and the settings screen is requested instead of decoding.
        if (json.equals("")) {
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivityForResult(intent, SETTINGS_INTENT);
        } else {
            settings = gson.fromJson(json, Setting.class);
            Log.e("TAG", settings.getKm() + " " + "\n" + json);
        }
    }

    public void onClickSettings(View view) {
        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
        startActivityForResult(intent, SETTINGS_INTENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for SETTINGS_INTENT triggers a reload. SettingsActivity sets RESULT_OK
        // right after writing the JSON, so this read finds the new data. If the entry is still
        // empty, the settings screen is requested again rather than leaving settings null.
        if (resultCode == RESULT_OK && requestCode == SETTINGS_INTENT) {
            Gson gson = new Gson();
            String json = sharedPreferences.getString(APP_PREFERENCES_SETTINGS, "");
            if (json.equals("")) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivityForResult(intent, SETTINGS_INTENT);
            } else {
                settings = gson.fromJson(json, Setting.class);

                Log.e("TAG", settings.getKm() + "");

            }


        }
    }
}
