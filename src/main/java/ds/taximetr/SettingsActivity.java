/*
 * Form where the user enters tariff values, picks a tariff type and a meter type, and saves them
 * as Gson JSON under the settings key that MainActivity reads. onCreate binds the views, shows a
 * spotlight hint, sets up the tariff spinner and then fills the form from any saved JSON. The
 * tariff spinner listener shows or hides the distance and time rows and zeroes the fields of the
 * hidden part. Saving checks the form, writes the preferences, sets RESULT_OK and starts
 * SpeedMeterActivity with the language flag. The language button switches the locale and
 * relaunches this screen.
 */
package ds.taximetr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import ds.taximetr.Meter.SpeedMeterActivity;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {
    EditText landing;
    EditText expectation;
    EditText edit_km, edit_free_time;
    EditText edit_free_distance;
    EditText edit_time;

    Spinner spinner;
    Spinner spinner_tarif;
    SharedPreferences sharedPreferences;
    View view;
    int pokazalPosition = 0;
    LinearLayout lineTarif, lineTime;
    LinearLayout lineDistance;
    /**
     * True once the locale has been switched during this settings session. It survives the
     * relaunch through the "bool" intent extra and is passed to SpeedMeterActivity on save.
     */
    boolean languageChanged=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Defaults to false on a normal launch. A relaunch from onClickTranslate puts true into
        // the same intent, so it reads true here.
        languageChanged = getIntent().getBooleanExtra("bool", false);
        sharedPreferences = getSharedPreferences(MainActivity.APP_PREFERENCES, MODE_PRIVATE);
        spinner = findViewById(R.id.spinner);
        spinner_tarif = findViewById(R.id.spinner_tarif);
        view = findViewById(R.id.view);


        lineTarif = findViewById(R.id.linearLayoutTarif);
        lineTime = findViewById(R.id.line_time);
        lineDistance = findViewById(R.id.line_distance);

        expectation = findViewById(R.id.expectation);
        landing = findViewById(R.id.landing);
        edit_km = findViewById(R.id.edit_km);
        edit_free_distance = findViewById(R.id.edit_free_distance);
        edit_free_time = findViewById(R.id.edit_free_time);
        edit_time = findViewById(R.id.edit_time);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Highlights the view found as R.id.view with the spinner title and description before the
        // user starts filling the form.
        focusRoundedRect(view, "ssd");
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("Tag", "" + id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Stops the soft keyboard from opening by itself when this screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Only expectation, landing and edit_km close the keyboard when they lose focus. The free
        // time, free distance and time fields have no such listener.
        expectation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) hideKeyboard(v);

            }
        });
        landing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) hideKeyboard(v);

            }
        });
        edit_km.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) hideKeyboard(v);

            }
        });
        Gson gson = new Gson();
        String json = sharedPreferences.getString(MainActivity.APP_PREFERENCES_SETTINGS, "");

        // Order matters because the position is saved as Setting.rate. Position 0 is a placeholder
        // that cannot be saved, 1 shows both the distance and time rows, 2 shows distance only,
        // and 3 shows time only.
        String[] strings = {getString(R.string.choose_tarif),getString(R.string.svoy_tarif), getString(R.string.po_rastoyaniyu), getString(R.string.po_vremeni)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spiener_item, strings);
        adapter.setDropDownViewResource(R.layout.spiener_dropdown2);
        spinner_tarif.setAdapter(adapter);

        spinner_tarif.setPrompt("Выберите тариф");

        spinner_tarif.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides only the outer tariff block. The distance and time rows keep
                // whatever visibility they had before.
                if (position == 0) {
                    lineTarif.setVisibility(View.GONE);
                } else if (position == 1) {
                    lineDistance.setVisibility(View.VISIBLE);
                    lineTarif.setVisibility(View.VISIBLE);
                    lineTime.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    // Distance only: the time row is hidden and its two fields are set to "0", so
                    // time values typed earlier are not saved with this tariff.
                    lineDistance.setVisibility(View.VISIBLE);
                    lineTarif.setVisibility(View.VISIBLE);
                    lineTime.setVisibility(View.GONE);
                    edit_time.setText("0");
                    edit_free_time.setText("0");
                } else if (position == 3) {
                    // Time only: the reverse of the previous case. The distance row is hidden, and
                    // the per-km and free-distance fields become "0".
                    lineDistance.setVisibility(View.GONE);
                    lineTarif.setVisibility(View.VISIBLE);
                    lineTime.setVisibility(View.VISIBLE);
                    edit_free_distance.setText("0");
                    edit_km.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the form from the saved JSON. Any null text field falls back to "0"; for
        // example, JSON with no free_time key shows "0" in that field.
        if (!json.equals("")) {
            Setting setting = gson.fromJson(json, Setting.class);
            Log.e("TAG", setting.getKm() + "");
            expectation.setText(setting.getExpectation() != null ? setting.getExpectation() : "0");
            landing.setText(setting.getLanding() != null ? setting.getLanding() : "0");
            edit_km.setText(setting.getKm() != null ? setting.getKm() : "0");
            // Spinner positions are restored as stored, so they only match if each adapter keeps
            // the same entry order it had when the settings were saved.
            spinner.setSelection(setting.getType_of_meter());
            // Any exception from selecting the saved rate is printed. The remaining fields are
            // still filled from the saved settings.
            try {
                spinner_tarif.setSelection(setting.getRate());
            } catch (Exception e) {
                e.printStackTrace();
            }

            edit_free_time.setText(setting.getFree_time() != null ? setting.getFree_time() : "0");
            edit_free_distance.setText(setting.getFree_distance() != null ? setting.getFree_distance() : "0");
            edit_time.setText(setting.getTime() != null ? setting.getTime() : "0");
        }
    }

    /**
     * Asks the input method service to hide the keyboard for the window that holds the given view.
     * A flags value of 0 adds no extra conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Save handler. It first writes "0" into blank km, time, free time and free distance fields,
     * so those blanks are saved as "0". Landing and expectation are required, and the tariff must
     * be a real choice, not the placeholder.
     */
    public void onCkickSetting(View view) {
        if (edit_km.getText().toString().length() == 0) {
            edit_km.setText(0 + "");
        }
        boolean fieldsFilled = true;

        if (landing.getText().toString().length() == 0) {
            fieldsFilled = false;
        }
        if (expectation.getText().toString().length() == 0) {
            fieldsFilled = false;
        }
        if (edit_time.getText().toString().length() == 0) {

            edit_time.setText(0 + "");
        }
        if (edit_free_time.getText().toString().length() == 0) {
            edit_free_time.setText(0 + "");
        }
        if (edit_free_distance.getText().toString().length() == 0) {
            edit_free_distance.setText(0 + "");
        }
        // Missing required fields are reported before the tariff check. For example, an empty
        // landing field with the placeholder tariff shows only the fields message.
        if (fieldsFilled) {
            if (spinner_tarif.getSelectedItemPosition() == 0) {
                Toast.makeText(this, "Выберите тариф!", Toast.LENGTH_SHORT).show();
            } else {
                Setting setting = new Setting();
                setting.setExpectation(expectation.getText().toString());
                setting.setLanding(landing.getText().toString());
                setting.setKm(edit_km.getText().toString());
                setting.setTime(edit_time.getText().toString());
                setting.setFree_time(edit_free_time.getText().toString());
                setting.setFree_distance(edit_free_distance.getText().toString());
                setting.setRate(spinner_tarif.getSelectedItemPosition());
                setting.setType_of_meter(spinner.getSelectedItemPosition());
                Gson gson = new Gson();
                String json = gson.toJson(setting);
                // apply writes to disk in the background but updates the in-memory preferences at
                // once. So MainActivity, which uses the same preferences name, already sees the
                // new JSON when it reloads.
                sharedPreferences.edit().putString(MainActivity.APP_PREFERENCES_SETTINGS, json).apply();
                Intent intent = new Intent(SettingsActivity.this, SpeedMeterActivity.class);
                intent.putExtra("bool",languageChanged);
                // The result reaches MainActivity's onActivityResult only when this activity
                // finishes. SpeedMeterActivity is started on top of it either way.
                setResult(RESULT_OK);
                startActivity(intent);
            }


        } else {
            Toast.makeText(this, R.string.fields, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Switches between ru and en based on the stored "language" value. The "dg" default matches
     * neither branch, so the first tap changes no locale and only relaunches the screen.
     */
    public void onClickTranslate(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences(MainActivity.APP_PREFERENCES, MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "dg");
        Log.e("JSON", language);
        // Both branches set the default locale, push it into the base context's resources and
        // store the new code, so the next tap switches back the other way.
        if (language.equals("ru")) {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getBaseContext().getResources().updateConfiguration(configuration, null);
            sharedPreferences.edit().putString("language", "en").apply();
        } else if (language.equals("en")) {
            Locale locale = new Locale("ru");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getBaseContext().getResources().updateConfiguration(configuration, null);
            sharedPreferences.edit().putString("language", "ru").apply();
        }

        // Relaunches with the same intent and no animation, so the layout is inflated again with
        // the new locale.
        // The flag travels in the intent, so the new screen holds it.
        languageChanged=true;
        Intent refresh = getIntent().putExtra("bool", languageChanged);
        finish();
        overridePendingTransition(0, 0);
        startActivity(refresh);
        overridePendingTransition(0, 0);
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    /**
     * Builds and shows a spotlight overlay on the given view, with a heading and description from
     * the spinner strings. The overlay reveals with an animation and can be dismissed by touch or
     * the back button. The click listener does nothing.
     */
    public void focusRoundedRect(View view, String s) {

        Log.e("sadsa", "----------------------------------");
        SpotlightConfig config = new SpotlightConfig();
        config.setLineStroke(10);


        new SpotlightView.Builder(SettingsActivity.this)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .setConfiguration(config)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(22)
                .headingTvText(getString(R.string.spinner_title))
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .maskColor(Color.parseColor("#000000"))
                .subHeadingTvSize(16)
                .subHeadingTvText(getString(R.string.spinner_description))
                .maskColor(Color.argb(200, 0, 0, 128))
                .target(view)
                .lineAnimDuration(400)
                .usageId("sdd")
                .lineAndArcColor(Color.parseColor("#0A25BE"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .setListener(new SpotlightListener() {
                    @Override
                    public void onUserClicked(String s) {

                    }
                })
                .show();

    }
}
