/*
 * Shows a splash layout, picks the UI language and after three seconds opens SpeedMeterActivity.
 * On first launch, when no "language" preference is stored, the device language decides: ru, uz,
 * uk, kk, ky, hy, ba or be select Russian, and anything else selects English. The choice is saved,
 * so later launches skip the device check and apply the stored language directly.
 */
package ds.taximetr.Meter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import ds.taximetr.R;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ImageView imageView = findViewById(R.id.imageView);

        Log.e("LANGU", getCurrentDefaultLocaleStr(this));
        sharedPreferences = getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        // An empty string means that no language has been saved yet.
        String language = sharedPreferences.getString("language", "");
        if (language.equals("")) {
            String lan = getCurrentDefaultLocaleStr(this);
            Log.e("LAN", lan);
            if (lan.equals("ru")) {
                lanRu();
            } else if (lan.equals("uz")) {
                lanRu();
            } else if (lan.equals("uk")) {
                lanRu();
            } else if (lan.equals("kk")) {
                lanRu();
            } else if (lan.equals("ky")) {
                lanRu();
            } else if (lan.equals("hy")) {
                lanRu();
            } else if (lan.equals("ba")) {
                lanRu();
            } else if (lan.equals("be")) {
                lanRu();
            } else {
                lanEn();
            }
        } else {
            Log.e("JSON", language);
            // Only "en" selects English; any other stored value falls back to Russian.
            if (language.equals("en")) {
                lanEn();
            } else {
                lanRu();
            }
        }


        Handler handler = new Handler();
        // After 3000 ms the main screen opens and the splash finishes, so Back does not return to
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, SpeedMeterActivity.class);
                startActivity(i);
                finish();
            }
        }, 3000);

    }

    /**
     * Sets Russian as the JVM default and on this context's resources, then saves "ru"; the change
     * applies to resources loaded after this call.
     */
    private void lanRu() {
        Locale locale = new Locale("ru");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
        sharedPreferences.edit().putString("language", "ru").apply();
    }

    /**
     * Works like lanRu but for English and saves "en".
     */
    private void lanEn() {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
        sharedPreferences.edit().putString("language", "en").apply();
    }

    private String getCurrentDefaultLocaleStr(final Context context) {
        Locale locale;

        if (Build.VERSION.SDK_INT < 24) {
            locale = context.getResources().getConfiguration().locale;
        } else {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }

        // The returned code is the language of Locale.getDefault(), for example "ru".
        locale = Locale.getDefault();


        return locale.getLanguage();
    }
}
