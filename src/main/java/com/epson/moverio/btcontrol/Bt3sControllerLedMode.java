package com.epson.moverio.btcontrol;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/**
 * Bt3sControllerLedMode class
 * This class is interface for bt3sController led mode control, Entity work is done by setting_application
 */
public class Bt3sControllerLedMode {
    public static String TAG = "Bt3sControllerLedMode";

    public static final int LED_MODE_OFF     = 0;
    public static final int LED_MODE_NORMAL  = 1;
    public static final int LED_MODE_LOW     = 2;

    private static final String CONTROL_LED_MODE = "LightsService.ControlLedMode";

    Context mContext;

    public Bt3sControllerLedMode(Context c) {
        mContext = c;
    }

    /**
     * Set Bt3sControllerMode Mode.
     * Mode use static value as follows.
     *   LED_MODE_OFF 
     *   LED_MODE_NORMAL 
     *   LED_MODE_LOW 
     *
     * @param mode The mode of bt3sController led.
     *
     * @return true: success false:failed
     *                
     */
    public boolean setControllerLedMode(int mode) {
        //is the mode valid?
        Log.d(TAG, "setControllerLedMode: ledMode= " + mode);
        // Only the three defined modes are broadcast; any other value returns false and sends
        // nothing.
        if (mode != LED_MODE_OFF && mode != LED_MODE_NORMAL && mode != LED_MODE_LOW ) {
            Log.d(TAG, "setControllerLedMode: Don't support Mode=" + mode);
            return false;
        }

        //send broadcast intent to control bt3s controller led
        Intent intent = new Intent(CONTROL_LED_MODE);
        intent.putExtra("ledMode", mode);
        // sendBroadcast returns before any receiver runs, so true means only that the intent was
        // sent, not that the LED mode was applied.
        mContext.sendBroadcast(intent);
        return true;
    }

    /**
     * Get bt3sController Mode.
     * Return bt3sController led mode as follows.
     *   LED_MODE_OFF 
     *   LED_MODE_NORMAL 
     *   LED_MODE_LOW 
     *   if the stored mode is not supported, -1 is returned.
     */
    public int getControllerLedMode() {
        Log.d(TAG, "getControllerLedMode");
        //get mode from provider
        int mode = Settings.Secure.getInt(mContext.getContentResolver(), "enable_control_led_mode_enabled", 0);
        if (mode != LED_MODE_OFF && mode != LED_MODE_NORMAL && mode != LED_MODE_LOW ) {
            Log.d(TAG, "getControllerLedMode: Don't support Mode=" + mode);
            // -1 marks a stored value that is none of the three modes.
            mode = -1;
        }

        return mode;
    }
}
