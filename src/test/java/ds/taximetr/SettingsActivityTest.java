/*
 * Checks the tariff settings screen under Robolectric through its views and the preferences file
 * "mysettings". Helpers open the screen fully set up, read and type text in fields, and pick a
 * tariff in the spinner, idling the main looper so the selection handler has run; spotlight()
 * finds the intro overlay among the window's top-level views. Tests cover restoring a saved
 * tariff, which fields each tariff shows and zeroes, save validation and storing, the language
 * switch and the one-time intro overlay.
 */
package ds.taximetr;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ds.taximetr.Meter.SpeedMeterActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests write and read the tariff JSON here under the key "settings" and the language
     * under "language".
     */
    private final SharedPreferences preferences = app.getSharedPreferences("mysettings", Context.MODE_PRIVATE);

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void selectTariff(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner_tarif)).setSelection(position);
        // The spinner reports its selection through a posted callback, so idling runs it before
        // the assertions.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Looks only at direct children of the decor view and returns null when no overlay is
     * attached.
     */
    private static SpotlightView spotlight(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpotlightView) return (SpotlightView) decor.getChildAt(i);
        }
        return null;
    }

    @Test
    public void restoresTheSavedTariff() {
        // For this JSON the spinner is expected at position 1 and each price field shows its
        // string as stored.
        preferences.edit().putString("settings", "{\"expectation\":\"3\",\"landing\":\"50\",\"km\":\"10\","
                + "\"free_time\":\"5\",\"free_distance\":\"1\",\"time\":\"2\",\"type_of_meter\":0,\"rate\":1}").commit();
        SettingsActivity settings = open();
        // Lets any posted work, such as the spinner's selection callback, finish before the fields
        // are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spinner_tarif)).getSelectedItemPosition());
        assertEquals("50", text(settings, R.id.landing));
        assertEquals("3", text(settings, R.id.expectation));
        assertEquals("10", text(settings, R.id.edit_km));
        assertEquals("1", text(settings, R.id.edit_free_distance));
        assertEquals("2", text(settings, R.id.edit_time));
        assertEquals("5", text(settings, R.id.edit_free_time));
    }

    @Test
    public void tariffShowsItsFieldsAndZeroesTheHiddenOnes() {
        SettingsActivity settings = open();
        type(settings, R.id.edit_time, "2");
        type(settings, R.id.edit_km, "10");
        // Tariff 2 hides the time line and sets its two fields to "0" but keeps the km typed;
        // tariff 3 does the opposite, and position 0 hides the whole tariff block.
        selectTariff(settings, 2);
        assertEquals(View.GONE, settings.findViewById(R.id.line_time).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.line_distance).getVisibility());
        assertEquals("0", text(settings, R.id.edit_time));
        assertEquals("0", text(settings, R.id.edit_free_time));
        assertEquals("10", text(settings, R.id.edit_km));
        selectTariff(settings, 3);
        assertEquals(View.GONE, settings.findViewById(R.id.line_distance).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.line_time).getVisibility());
        assertEquals("0", text(settings, R.id.edit_km));
        assertEquals("0", text(settings, R.id.edit_free_distance));
        selectTariff(settings, 0);
        assertEquals(View.GONE, settings.findViewById(R.id.linearLayoutTarif).getVisibility());
    }

    @Test
    public void saveRefusesEmptyPricesAndThePlaceholderTariff() {
        SettingsActivity settings = open();
        // Landing is still empty, so the first save shows the fields message.
        type(settings, R.id.expectation, "3");
        settings.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.fields), ShadowToast.getTextOfLatestToast());
        type(settings, R.id.landing, "50");
        settings.findViewById(R.id.btn_save).performClick();
        // With prices filled but the spinner left at position 0, save shows this literal text,
        // writes nothing and opens no screen.
        assertEquals("Выберите тариф!", ShadowToast.getTextOfLatestToast());
        assertEquals("", preferences.getString("settings", ""));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void saveStoresTheTariffAndOpensTheMeter() {
        SettingsActivity settings = open();
        selectTariff(settings, 1);
        type(settings, R.id.landing, "50");
        type(settings, R.id.expectation, "3");
        type(settings, R.id.edit_time, "2");
        // The emptied km field and the untouched free distance are both saved as "0"; position 1
        // is saved as rate 1.
        type(settings, R.id.edit_km, "");
        settings.findViewById(R.id.btn_save).performClick();

        Setting saved = new Gson().fromJson(preferences.getString("settings", ""), Setting.class);
        assertEquals("50", saved.getLanding());
        assertEquals("3", saved.getExpectation());
        assertEquals("2", saved.getTime());
        assertEquals("0", saved.getKm());
        assertEquals("0", saved.getFree_distance());
        assertEquals(1, saved.getRate());
        // On success the screen sets RESULT_OK and also opens the meter.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(SpeedMeterActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void translateRestartsTheScreenInTheOtherLanguage() {
        preferences.edit().putString("language", "en").commit();
        SettingsActivity settings = open();
        assertEquals("Save", ((Button) settings.findViewById(R.id.btn_save)).getText().toString());
        // Switching from "en" stores "ru", finishes the screen and starts it again; a new instance
        // built from that intent shows the Russian label.
        settings.findViewById(R.id.btn_translate).performClick();
        assertEquals("ru", preferences.getString("language", ""));
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        SettingsActivity russian = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("Сохранить", ((Button) russian.findViewById(R.id.btn_save)).getText().toString());
    }

    @Test
    public void introOverlayIsShownOnceAndATouchDismissesIt() {
        SettingsActivity settings = open();
        // The first open shows the overlay with the spinner title as the first view of its first
        // child.
        SpotlightView overlay = spotlight(settings);
        assertEquals(app.getString(R.string.spinner_title),
                ((TextView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0)).getText().toString());
        overlay.performClick();
        assertNull(spotlight(settings));
        // Once dismissed it stays dismissed: a second screen shows none.
        assertNull(spotlight(open()));
    }
}
