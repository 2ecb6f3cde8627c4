/*
 * Checks the splash and main screens under Robolectric. splashLanguage() sets the device locale,
 * runs the splash and returns the language it left in preferences; the tests then pin down the
 * mapping from device language to "ru" or "en", the three-second hand-off to the meter, and how
 * the main screen waits for a tariff from the settings.
 */
package ds.taximetr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Locale;

import ds.taximetr.Meter.SpeedMeterActivity;
import ds.taximetr.Meter.SplashActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("mysettings", Context.MODE_PRIVATE);

    private String splashLanguage(String deviceLanguage) {
        // Set before the splash is built so it reads this as the device language.
        Locale.setDefault(new Locale(deviceLanguage));
        Robolectric.buildActivity(SplashActivity.class).setup();
        return preferences.getString("language", "");
    }

    @Test
    public void splashSavesTheLanguageAndOpensTheMeterAfterThreeSeconds() {
        Locale.setDefault(new Locale("kk"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Device language "kk" is saved as "ru" as soon as the splash is created.
        assertEquals("ru", preferences.getString("language", ""));
        // At 2 900 ms nothing has started; the extra 100 ms reaches 3 s, when the meter opens and
        // the splash finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SpeedMeterActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGivesEnglishToOtherLanguagesAndKeepsASavedChoice() {
        // Other device languages get "en", but a saved choice wins over the device.
        assertEquals("en", splashLanguage("de"));
        preferences.edit().putString("language", "ru").commit();
        assertEquals("ru", splashLanguage("en"));
    }

    @Test
    public void mainScreenOpensTheSettingsUntilATariffIsSaved() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no tariff saved, the main screen asks the settings for a result under
        // SETTINGS_INTENT and leaves settings null.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(MainActivity.SETTINGS_INTENT, forResult.requestCode);
        assertNull(main.settings);

        preferences.edit().putString("settings", "{\"km\":\"7\",\"rate\":1}").commit();
        // Delivering RESULT_OK makes the main screen read the tariff saved meanwhile.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals("7", main.settings.getKm());

        main.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void mainScreenReadsASavedTariff() {
        preferences.edit().putString("settings", "{\"km\":\"9\",\"rate\":2}").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a saved tariff, no screen is started and the tariff is read at creation.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("9", main.settings.getKm());
    }
}
