package com.epson.moverio.btcontrol;

import android.content.Context;
import android.util.Log;

import com.epson.moverio.control.DisplayControlBase;

/**
 * DisplayControl class
 * This class is interface for LCD Control
 */
public class DisplayControl {
    private static final String TAG = "DisplayControl";

    private DisplayControlBase mDisplayControlBase;

    private static final int MIN_BACKLIGHT    = 0;
    private static final int MAX_BACKLIGHT    = 20;
    
    //waiting time for change backlight or mode
    private static final int WAIT_TIME_MSEC = 50; 

    private static final int DISPLAY_CONTROL_ERROR = -1;
    private static final int DISPLAY_CONTROL_SUCCESS = 0;

    public static final int DISPLAY_MODE_2D = 0;
    public static final int DISPLAY_MODE_3D = 1;

    public DisplayControl(Context context) {
        mDisplayControlBase = new DisplayControlBase(context);
    }

    /**
     * Get Display Mode.
     * Display Mode use static value as followings.
     *   DISPLAY_MODE_2D 
     *   DISPLAY_MODE_3D 
     *
     * @return Display Mode
     */
    public int getMode() {
        if (mDisplayControlBase == null) {
            Log.e(TAG, "Null DisplayControl");
            // Failure reads as 2D, so callers cannot tell an error from a 2D display.
            return DISPLAY_MODE_2D;
        }
        int mode = mDisplayControlBase.getMode(); 
        // Any value other than 3D from DisplayControlBase is reported as 2D.
        return (mode == DISPLAY_MODE_3D) ? DISPLAY_MODE_3D : DISPLAY_MODE_2D;
    }

    /**
     * Set Display Mode.
     * Display mode can set as following static value.
     *   DISPLAY_MODE_2D 
     *   DISPLAY_MODE_3D 
     * other value is not permitted.
     *
     * @param mode Display Mode
     * @param persistence persistence flag passed to DisplayControlBase
     *
     * @return under 0: Error
     *               0: Success
     */
    public int setMode(int mode, boolean persistence) {
        if (mDisplayControlBase == null) {
            Log.e(TAG, "Null DisplayControl");
            return DISPLAY_CONTROL_ERROR;
        }

        int rc;
        if (mode == DISPLAY_MODE_3D) {
            rc = mDisplayControlBase.setMode(DISPLAY_MODE_3D, persistence);
        }
        else if (mode == DISPLAY_MODE_2D) {
            rc = mDisplayControlBase.setMode(DISPLAY_MODE_2D, persistence);
        }
        else {
            Log.e(TAG,"Invalid displayMode");
            return DISPLAY_CONTROL_ERROR;
        }

        if( rc == DISPLAY_CONTROL_SUCCESS) {
            try{
                // After a successful change the caller blocks for WAIT_TIME_MSEC (50 ms). An
                // interrupt ends the wait early and still reports success.
                Thread.sleep(WAIT_TIME_MSEC);
            }catch(InterruptedException e){
                e.printStackTrace();
            } 
            return DISPLAY_CONTROL_SUCCESS;
        }
        else {
            return DISPLAY_CONTROL_ERROR;
        }
    }

    /**
     * Get LCD back light value.
     * LCD back light value are following.
     *   0 ~ 20
     * 
     * @return LCD back light value : 0 ~ 20
     */
    public int getBacklight() {
        if (mDisplayControlBase == null) {
            Log.e(TAG, "Null DisplayControl");
            // 0 is both a valid backlight level and the failure value.
            return 0;
        }

        int backlight = mDisplayControlBase.getBacklight();
        if (backlight < MIN_BACKLIGHT || backlight > MAX_BACKLIGHT) {
            Log.e(TAG, "backlight value is outlier");
            // Readings outside 0 to 20 are reported as 0, not as an error.
            backlight = 0;
        }

        return backlight;
    }

    /**
     * Set LCD back light value.
     * LCD back light value are following.
     *   0 ~ 20
     * 
     * @param backlight LCD back light value : 0 ~ 20
     *
     * @return under 0: Error
     *               0: Success
     */
    public int setBacklight(int backlight) {
        if (mDisplayControlBase == null) {
            Log.e(TAG, "Null DisplayControl");
            return DISPLAY_CONTROL_ERROR;
        }

        // The range is inclusive: 0 and 20 are accepted, 21 is rejected.
        if (backlight < MIN_BACKLIGHT || backlight > MAX_BACKLIGHT) {
            Log.e(TAG, "Invalid backlight");
            return DISPLAY_CONTROL_ERROR;
        }

        int rc = mDisplayControlBase.setBacklight(backlight);
        if (rc == DISPLAY_CONTROL_SUCCESS) {
            try{
                Thread.sleep(WAIT_TIME_MSEC);
            }catch(InterruptedException e){
                e.printStackTrace();
            } 
            return DISPLAY_CONTROL_SUCCESS;                    
        } else {
            return DISPLAY_CONTROL_ERROR;
        }
    }

    /**
     * Get LCD mute
     *   true if LCD is muted.
     *   false if LCD isn't muted.
     * 
     * @return LCD mute
     */
    public boolean getMute() {
        if (mDisplayControlBase == null) {
            Log.e(TAG, "Null DisplayControl");
            return false;
        }        

        return mDisplayControlBase.getMute();
    }

    /**
     * Set LCD mute
     *   true if LCD is muted.
     *   false if LCD isn't muted.
     * 
     * @param mute LCD mute
     *
     * @return under 0: Error
     *               0: Success
     */
    public int setMute(boolean mute) {
        if (mDisplayControlBase == null) {
            Log.e(TAG, "Null DisplayControl");
            return DISPLAY_CONTROL_ERROR;
        }        
        
        // The base result is returned unmapped, unlike setMode and setBacklight, which turn every
        // failure into -1.
        return mDisplayControlBase.setMute(mute);
    }

    /**
     * Set display distance.
     * 
     * @param distance display distance
     *
     * @return under 0: Error
     *               0: Success
     */
    public int setDisplayDistance(int distance) {
        if (mDisplayControlBase == null) {
            Log.e(TAG, "Null DisplayControl");
            return DISPLAY_CONTROL_ERROR;
        }        
        
        // Any non-zero base result becomes DISPLAY_CONTROL_ERROR.
        if (mDisplayControlBase.setDisplayDistance(distance) == DISPLAY_CONTROL_SUCCESS ) {
            return DISPLAY_CONTROL_SUCCESS;
        } else {
            return DISPLAY_CONTROL_ERROR;
        }
    }

    /**
     * Get display distance
     * 
     * @return distance
     */
    public int getDisplayDistance() {
        if (mDisplayControlBase == null) {
            Log.e(TAG, "Null DisplayControl");
            return DISPLAY_CONTROL_ERROR;
        }
        // The base value is returned unchecked; only the missing-control case maps to -1.
        return mDisplayControlBase.getDisplayDistance();
    }
}
