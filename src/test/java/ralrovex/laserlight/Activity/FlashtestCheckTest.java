/*
 * Robolectric tests for the flash test screen, which reads a blink count and a delay from two seek
 * bars and strobes the camera torch on the main looper. The paused main looper is advanced by
 * hand, so each torch change can be checked at its exact millisecond. The tests also cover a
 * second press during a strobe and a device without a flash, which must show a dialog and leave
 * the camera off.
 */
package ralrovex.laserlight.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import ralrovex.laserlight.R;

@RunWith(RobolectricTestRunner.class)
public class FlashtestCheckTest {

    /**
     * The flash feature must be set before the activity is built, because the screen checks for it
     * in its own code.
     */
    private Flashtest_Check start(boolean hasFlash) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        return Robolectric.buildActivity(Flashtest_Check.class).setup().get();
    }

    private static String flashMode(Camera camera) {
        return camera.getParameters().getFlashMode();
    }

    @Test
    public void strobeBlinksTheChosenCountAtTheChosenDelayThenReleases() {
        Flashtest_Check activity = start(true);
        ((SeekBar) activity.findViewById(R.id.seekBar_numofblinks)).setProgress(1);
        ((SeekBar) activity.findViewById(R.id.seekBar_timeoblink)).setProgress(90);
        activity.findViewById(R.id.btnSubmit).performClick();
        // The camera is read from the activity's private field after the click, so it is the
        // instance the strobe uses.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // idle() runs only the tasks due now, which switches on the first blink.
        looper.idle();
        // Blink progress 1 gives two blinks, and time progress 90 gives a 100 ms delay. Each blink
        // is torch on for 100 ms with preview running, then off for 100 ms with preview stopped.
        for (int blink = 0; blink < 2; blink++) {
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
            assertTrue(shadowOf(camera).isPreviewing());
            // At 99 ms the torch must still be on, and at exactly 100 ms it must be off. This pins
            // the delay to progress plus 100.
            looper.idleFor(Duration.ofMillis(99));
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
            looper.idleFor(Duration.ofMillis(1));
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
            assertFalse(shadowOf(camera).isPreviewing());
            looper.idleFor(Duration.ofMillis(100));
        }
        // The camera is released only after the last off period. The extra second checks that no
        // task left in the queue turns the torch back on.
        assertTrue(shadowOf(camera).isReleased());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));

        AlertSettingsTest.assertUpLeadsToLaserCall(activity);
    }

    @Test
    public void pressingAgainMidStrobeRestartsOneSequence() {
        Flashtest_Check activity = start(true);
        ((SeekBar) activity.findViewById(R.id.seekBar_timeoblink)).setProgress(90);
        activity.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The first press is halfway through its first 100 ms blink when the second press comes.
        looper.idleFor(Duration.ofMillis(50));
        activity.findViewById(R.id.btnSubmit).performClick();
        // The field is read after the second press, in case the restart put a new camera in it.
        Camera camera = ReflectionHelpers.getField(activity, "camera");

        looper.idle();
        // The restarted sequence begins with the torch off and switches it on at exactly 100 ms. A
        // leftover timer from the first press would change the torch state at another point.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
        looper.idleFor(Duration.ofMillis(99));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(camera));
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
    }

    @Test
    public void withoutFlashTheDialogShowsAndNoStrobeRuns() {
        Flashtest_Check activity = start(false);
        activity.findViewById(R.id.btnSubmit).performClick();
        // idle() lets any posted strobe task run, so the assertions below would catch a strobe
        // that was started anyway.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Sorry, your device doesn't support flash light!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        // The camera field is still set without a flash, so its parameters can be read. They must
        // not show torch mode, and preview must not be running.
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(camera));
        assertFalse(shadowOf(camera).isPreviewing());
    }
}
