/*
 * Robolectric tests for LaserCall, the launcher screen. They check the battery-level display, the
 * battery threshold seek bar, the call and SMS alert switches, and the buttons that open the
 * settings and flash test screens. They also check that runtime permissions are requested in a
 * single request only while any are missing. Each test builds fresh instances through setup(), so
 * the values a later instance shows come only from shared preferences.
 */
package ralrovex.laserlight.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralrovex.laserlight.Activity.AlertSettingsTest.text;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ralrovex.laserlight.R;

@RunWith(RobolectricTestRunner.class)
public class LaserCallTest {

    /**
     * The order must match the activity's request exactly, because assertArrayEquals compares
     * element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.CAMERA};

    private final Application app = RuntimeEnvironment.getApplication();

    private LaserCall start() {
        return Robolectric.buildActivity(LaserCall.class).setup().get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void launcherIntentStartsLaserCallUnderAppCompatTheme() {
        // The launch intent comes from the manifest's launcher entry, so this checks the manifest
        // as well as the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("ralrovex.laserlight");
        assertEquals(LaserCall.class.getName(), launch.getComponent().getClassName());

        LaserCall activity = Robolectric.buildActivity(LaserCall.class, launch).setup().get();
        // A non-null support action bar shows the activity runs under an AppCompat theme that
        // includes an action bar.
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void batteryBroadcastShowsAndStoresLevel() {
        LaserCall activity = start();
        // The percentage is level times 100 over scale: 37 × 100 / 50 = 74. It is both shown and
        // stored under battery_slevel.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("74%", text(activity, R.id.tv_percentage));
        assertEquals(74, prefs().getInt("battery_slevel", 0));

        LaserCall noExtras = start();
        // With no extras, the test expects -1 to reach both the label and the stored key.
        noExtras.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-1%", text(noExtras, R.id.tv_percentage));
        assertEquals(-1, prefs().getInt("battery_slevel", 0));
    }

    @Test
    public void batteryThresholdIsStoredAndReadBack() {
        LaserCall activity = start();
        // 15% is the value shown when no threshold has been stored.
        assertEquals("15%", text(activity, R.id.set_battery));

        ((SeekBar) activity.findViewById(R.id.seekBar_battery)).setProgress(40);
        assertEquals("40%", text(activity, R.id.set_battery));
        // Unlike the blink settings, the threshold is stored as the raw bar position with no
        // offset.
        assertEquals(40, prefs().getInt("battery", 0));

        LaserCall next = start();
        assertEquals(40, ((SeekBar) next.findViewById(R.id.seekBar_battery)).getProgress());
        assertEquals("40%", text(next, R.id.set_battery));
    }

    @Test
    public void alertSwitchesAreStoredAndReadBack() {
        LaserCall activity = start();
        // Both switches start checked, so one click stores false under call and sms.
        activity.findViewById(R.id.simpleSwitch1).performClick();
        activity.findViewById(R.id.simpleSwitch2).performClick();
        assertFalse(prefs().getBoolean("call", true));
        assertFalse(prefs().getBoolean("sms", true));

        LaserCall next = start();
        assertFalse(((Switch) next.findViewById(R.id.simpleSwitch1)).isChecked());
        assertFalse(((Switch) next.findViewById(R.id.simpleSwitch2)).isChecked());
    }

    @Test
    public void buttonsOpenTheirScreensAndBackCloses() {
        LaserCall activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.callalert).performClick();
        // getNextStartedActivity takes the started intents in launch order, so each assertion must
        // follow its own click.
        assertEquals(CallActvity_Settings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.smsalert).performClick();
        assertEquals(SmsAct_Settings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.flashtest).performClick();
        assertEquals(Flashtest_Check.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.back_btn).performClick();
        // The back button finishes LaserCall itself instead of navigating to another screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsAreRequestedTogetherOnlyWhenMissing() {
        // With nothing granted, all five permissions go in one request with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(start()).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertEquals(1, request.requestCode);

        shadowOf(app).grantPermissions(PERMISSIONS);
        // After every permission is granted, a new instance makes no request at all, so its last
        // request is null.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}
