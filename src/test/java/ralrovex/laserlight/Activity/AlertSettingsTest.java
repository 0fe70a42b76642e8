/*
 * Robolectric tests for the call and SMS alert settings screens. Each screen is opened, driven
 * through its seek bars and switches, then opened again, so the test covers the shared-preference
 * keys written on change and the values read back when the screen starts. The SMS screen uses the
 * same keys with an "s" suffix. The static helpers are also used by the other activity tests.
 */
package ralrovex.laserlight.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralrovex.laserlight.R;

@RunWith(RobolectricTestRunner.class)
public class AlertSettingsTest {

    /**
     * This is the app's default preference store, so the test reads the same keys the activities
     * write. The assertions rely on Robolectric starting each test with a fresh application and
     * empty preferences.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Shared through a static import so every test reads a view's displayed text the same way.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Up is on, and the home item is handled by navigating to LaserCall, the parent in the manifest. */
    static void assertUpLeadsToLaserCall(AppCompatActivity activity) {
        // clickMenuItem returns true only when the activity handles the home item. The parent
        // intent is then resolved from the manifest's parent declaration.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(LaserCall.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    /** Runs a settings screen through its controls, checks the stored keys and the reopened screen. */
    private void settingsAreStoredAndReadBack(Class<? extends AppCompatActivity> screen, String suffix) {
        // setup() runs the activity through create, start and resume, so the labels show the
        // defaults loaded with nothing stored.
        AppCompatActivity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals("300ms", text(activity, R.id.time));
        assertEquals("3 Blinks", text(activity, R.id.num_blinks));

        ((SeekBar) activity.findViewById(R.id.seekBar_timeoblink)).setProgress(400);
        ((SeekBar) activity.findViewById(R.id.seekBar_numofblinks)).setProgress(5);
        // Each switch starts on, so one click turns it off. Reading with a default of true below
        // proves a false value was actually written.
        activity.findViewById(R.id.ringmode).performClick();
        activity.findViewById(R.id.vibratemode).performClick();
        activity.findViewById(R.id.silentemode).performClick();
        // The stored values are offset from the bar positions: time progress 400 is stored as 500,
        // and blink progress 5 is stored as 6.
        assertEquals(500, prefs.getInt("blinktime" + suffix, 0));
        assertEquals(6, prefs.getInt("noofblinks" + suffix, 0));
        assertFalse(prefs.getBoolean("ring" + suffix, true));
        assertFalse(prefs.getBoolean("vibrate" + suffix, true));
        assertFalse(prefs.getBoolean("silent" + suffix, true));

        // A second instance has only the preferences to go on, so this checks the startup read
        // path, not the live listeners.
        AppCompatActivity reopened = Robolectric.buildActivity(screen).setup().get();
        assertEquals("500ms", text(reopened, R.id.time));
        assertEquals("6 Blinks", text(reopened, R.id.num_blinks));
        assertFalse(((Switch) reopened.findViewById(R.id.ringmode)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.vibratemode)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.silentemode)).isChecked());

        assertUpLeadsToLaserCall(reopened);
    }

    @Test
    public void callSettingsAreStoredAndReadBack() {
        settingsAreStoredAndReadBack(CallActvity_Settings.class, "");
    }

    @Test
    public void smsSettingsAreStoredApartFromCallSettings() {
        settingsAreStoredAndReadBack(SmsAct_Settings.class, "s");
        // The SMS run must have written only the suffixed keys. Preferences are fresh per test, so
        // any unsuffixed key here would have come from the SMS screen.
        assertFalse(prefs.contains("blinktime"));
        assertFalse(prefs.contains("noofblinks"));
        assertFalse(prefs.contains("ring"));
        assertFalse(prefs.contains("vibrate"));
        assertFalse(prefs.contains("silent"));
    }
}
