/*
 * Robolectric tests for the headset control wrappers. Each setting is written through one instance
 * and read back through a fresh one, so the tests pass only if the value is kept outside the
 * instance. Other tests check that bad input is refused and leaves earlier values alone. Camera
 * LED, controller LED and custom-key changes travel as broadcasts to the SettingApplication
 * receiver, so those tests must idle the main looper between setting and reading.
 */
package com.epson.moverio.btcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioSystem;
import android.os.Looper;
import android.view.KeyEvent;

import com.epson.moverio.setting.SettingApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoverioControlTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers the receiver and writes default key bindings and enable flags before every
        // test, so the broadcast-backed classes have something to talk to and reset has defaults
        // to return to.
        SettingApplication.register(context);
    }

    /**
     * Robolectric delivers registered broadcasts only when the paused main looper is run, so
     * anything sent by a set call is handled here and not before.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alcPresetIsSetAndRead() {
        assertTrue(new AudioControl(context).setALCPreset(AudioControl.PRESET_2));
        // The value is read through a new instance, so a check that passed only on per-object
        // state would fail here.
        assertEquals(AudioControl.PRESET_2, new AudioControl(context).getALCPreset());
    }

    @Test
    public void displaySettingsAreSetAndRead() {
        DisplayControl display = new DisplayControl(context);
        assertEquals(0, display.setMode(DisplayControl.DISPLAY_MODE_3D, false));
        assertEquals(0, display.setBacklight(15));
        assertEquals(0, display.setMute(true));
        assertEquals(0, display.setDisplayDistance(4));

        // A second instance must see all four display values written above, which proves they are
        // kept in shared state.
        DisplayControl other = new DisplayControl(context);
        assertEquals(DisplayControl.DISPLAY_MODE_3D, other.getMode());
        assertEquals(15, other.getBacklight());
        assertTrue(other.getMute());
        assertEquals(4, other.getDisplayDistance());
    }

    @Test
    public void trackpadAndESpadAreSetAndRead() {
        UIControl ui = new UIControl(context);
        assertTrue(ui.setTrackpadRotation(UIControl.TRACKPAD_ANGLE_180));
        assertTrue(ui.setTrackpadEnable(false));
        assertTrue(ui.setTrackpadCoordinate(UIControl.TRACKPAD_ABSOLUTE_MODE));
        assertTrue(ui.setESpadSensitivity(UIControl.ESPAD_SENSITIVITY_HIGH_2));

        // Read through a fresh UIControl, for the same reason as the display test.
        UIControl other = new UIControl(context);
        assertEquals(UIControl.TRACKPAD_ANGLE_180, other.getTrackpadRotation());
        assertFalse(other.isTrackpadEnable());
        assertEquals(UIControl.TRACKPAD_ABSOLUTE_MODE, other.getTrackpadCoordinate());
        assertEquals(UIControl.ESPAD_SENSITIVITY_HIGH_2, other.getESpadSensitivity());
    }

    @Test
    public void cameraLedModeIsSetAndRead() {
        assertTrue(new Bt3sCameraLedMode(context).setCameraLedMode(Bt3sCameraLedMode.CAMERA_LED_NORMAL));
        // Without idling, the receiver would not yet have stored the mode when it is read back.
        idle();
        assertEquals(Bt3sCameraLedMode.CAMERA_LED_NORMAL, new Bt3sCameraLedMode(context).getCameraLedMode());
    }

    @Test
    public void controllerLedModeIsSetAndRead() {
        assertTrue(new Bt3sControllerLedMode(context).setControllerLedMode(Bt3sControllerLedMode.LED_MODE_LOW));
        idle();
        assertEquals(Bt3sControllerLedMode.LED_MODE_LOW, new Bt3sControllerLedMode(context).getControllerLedMode());
    }

    @Test
    public void customKeysAreAssignedDisabledAndReset() {
        Bt3sCustomKey keys = new Bt3sCustomKey(context);
        assertTrue(keys.setKeyAssign(Bt3sCustomKey.DPAD_CENTER, KeyEvent.KEYCODE_F1));
        assertTrue(keys.setKeyEnable(Bt3sCustomKey.HOME, false));
        idle();

        Bt3sCustomKey other = new Bt3sCustomKey(context);
        assertEquals(KeyEvent.KEYCODE_F1, other.getKeyAssign(Bt3sCustomKey.DPAD_CENTER));
        assertFalse(other.isKeyEnable(Bt3sCustomKey.HOME));
        // Disabling HOME touches only HOME's entry, so DPAD_CENTER stays enabled.
        assertTrue(other.isKeyEnable(Bt3sCustomKey.DPAD_CENTER));

        // The reset goes through the second instance but is checked through the first, so it must
        // act on shared state and not on one object.
        other.resetToDefault();
        idle();
        // The default binding maps each assignable key to its own key code, so after the reset
        // DPAD_CENTER reads back as itself.
        assertEquals(Bt3sCustomKey.DPAD_CENTER, keys.getKeyAssign(Bt3sCustomKey.DPAD_CENTER));
        assertTrue(keys.isKeyEnable(Bt3sCustomKey.HOME));
    }

    @Test
    public void bt200OutputIsMutedAndUnmuted() {
        // Written with its full name because this package has its own AudioControl class.
        jp.calvanor.moverio.bt200.AudioControl audio = new jp.calvanor.moverio.bt200.AudioControl(context);
        assertEquals(0, audio.setMute(true));
        // The mute must reach the system-wide master mute flag, not just a value held by the
        // wrapper.
        assertTrue(AudioSystem.getMasterMute());
        assertEquals(0, audio.setMute(false));
        assertFalse(AudioSystem.getMasterMute());
    }

    @Test
    public void displayRefusesOutOfRangeBacklightAndUnknownMode() {
        DisplayControl display = new DisplayControl(context);
        assertEquals(0, display.setBacklight(5));
        // 21 and -1 both fall outside the accepted backlight range, while 5 and 15 fall inside it;
        // either refusal returns -1.
        assertEquals(-1, display.setBacklight(21));
        assertEquals(-1, display.setBacklight(-1));
        assertEquals(0, display.setMode(DisplayControl.DISPLAY_MODE_2D, false));
        // Mode 2 is neither the 2D nor the 3D constant, so it is refused.
        assertEquals(-1, display.setMode(2, false));
        // The refused calls left the values set before them in place: backlight 5 and 2D mode.
        assertEquals(5, display.getBacklight());
        assertEquals(DisplayControl.DISPLAY_MODE_2D, display.getMode());
    }

    @Test
    public void unsupportedLedModesAreRefused() {
        // Camera LED mode 2 and controller LED mode 3 are not supported values.
        assertFalse(new Bt3sCameraLedMode(context).setCameraLedMode(2));
        assertFalse(new Bt3sControllerLedMode(context).setControllerLedMode(3));
    }

    @Test
    public void customKeyRefusesInvalidKeyKeyCodeAndDisabledKey() {
        Bt3sCustomKey keys = new Bt3sCustomKey(context);
        // BACK cannot be reassigned, KEYCODE_A is not an allowed target code for DPAD_UP, and 500
        // is not a key, so all three calls return false.
        assertFalse(keys.setKeyAssign(Bt3sCustomKey.BACK, KeyEvent.KEYCODE_F1));
        assertFalse(keys.setKeyAssign(Bt3sCustomKey.DPAD_UP, KeyEvent.KEYCODE_A));
        assertFalse(keys.setKeyEnable(500, false));

        assertTrue(keys.setKeyEnable(Bt3sCustomKey.VOLUME_UP, false));
        idle();
        // A disabled key cannot be reassigned, so VOLUME_UP keeps its default binding to itself.
        assertFalse(keys.setKeyAssign(Bt3sCustomKey.VOLUME_UP, KeyEvent.KEYCODE_F2));
        idle();
        assertEquals(Bt3sCustomKey.VOLUME_UP, keys.getKeyAssign(Bt3sCustomKey.VOLUME_UP));
    }
}
