package com.epson.moverio.btcontrol;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/**
 * Bt3sCameraLedMode class
 * This class is interface for camera led mode control, Entity work is done by setting_application
 */
public class Bt3sCameraLedMode {
    public static String TAG = "Bt3sCameraLedMode";

    public static final int CAMERA_LED_OFF     = 0;
    public static final int CAMERA_LED_NORMAL  = 1;

    private static final String CONTROL_CAMERALED_MODE = "LightsService.CameraLEDMode";

    Context mContext;

    public Bt3sCameraLedMode(Context c) {
        mContext = c;
    }

    /**
     * Set camera led Mode.
     * Mode use static value as follows.
     *   CAMERA_LED_OFF 
     *   CAMERA_LED_NORMAL 
     *
     * @param mode The mode of camera led.
     *
     * @return true: success false:failed
     *                
     */
    public boolean setCameraLedMode(int mode) {
        //is the mode valid?
        Log.d(TAG, "setCameraLedMode: camledMode = " + mode);
        // Only the two defined modes are broadcast; any other value returns false and sends
        // nothing.
        if (mode != CAMERA_LED_OFF && mode != CAMERA_LED_NORMAL ) {
            Log.d(TAG, "setCameraLedMode: Don't support Mode =" + mode);
            return false;
        }

        //send broadcast intent to control camera led
        Intent intent = new Intent(CONTROL_CAMERALED_MODE);
        intent.putExtra("camledMode", mode);
        // sendBroadcast returns before any receiver runs, so true means only that the intent was
        // sent, not that the LED mode was applied.
        mContext.sendBroadcast(intent);
        return true;
    }

    /**
     * Get camera led Mode.
     * Return camera led mode as follows.
     *   CAMERA_LED_OFF 
     *   CAMERA_LED_NORMAL 
     *   if the stored mode is not supported, -1 is returned.
     */
    public int getCameraLedMode() {
        Log.d(TAG, "getCameraLedMode");
        //get mode from provider
        int mode = Settings.Secure.getInt(mContext.getContentResolver(), "camera_led_enabled", 0);
        if (mode != CAMERA_LED_OFF && mode != CAMERA_LED_NORMAL  ) {
            Log.d(TAG, "getCameraLedMode: Don't support Mode = " + mode);
            // -1 marks a stored value that is neither of the two modes.
            mode = -1;
        }

        return mode;
    }
}
