package com.epson.moverio.btcontrol;

import android.content.Context;
import android.util.Log;

import com.epson.moverio.control.UIControlBase;

/**
 * UIControl class
 * This class is interface for UI control
 */
public class UIControl {
    private static final String TAG = "UIControl";

    /**
     * Every method forwards to this object. No argument is range-checked here, so invalid values
     * are left to UIControlBase.
     */
    private UIControlBase mUIControlBase;

    private static final int SUCCESS_CODE       = 0;
    private static final int NULL_CONTEXT      = -1;
    private static final int NULL_CONTROL     = -2;
    private static final int INVALID_MODE      = -3;

    /**
     * Angles are in degrees, so pass 90, not 1.
     */
    public static final int TRACKPAD_ANGLE_0 = 0;
    public static final int TRACKPAD_ANGLE_90 = 90;
    public static final int TRACKPAD_ANGLE_180 = 180;
    public static final int TRACKPAD_ANGLE_270 = 270;

    public static final int TRACKPAD_RELATIVE_MODE = 0;
    public static final int TRACKPAD_ABSOLUTE_MODE = 1;

    public static final int ESPAD_SENSITIVITY_LOW = 0;
    public static final int ESPAD_SENSITIVITY_MIDDLE = 1;
    public static final int ESPAD_SENSITIVITY_HIGH_1 = 2;
    public static final int ESPAD_SENSITIVITY_HIGH_2 = 3;

    public UIControl(Context c)
    {
        mUIControlBase = new UIControlBase(c);
    }

    /**
     * Set Tackpad Rotation.
     * Tackpad Rotations use static value as followings.
     *   TRACKPAD_ANGLE_0 
     *   TRACKPAD_ANGLE_90 
     *   TRACKPAD_ANGLE_180 
     *   TRACKPAD_ANGLE_270 
     *
     * @param angle Rotation angle of TrackPad
     *
     * @return true: success false:failed
     *                
     */
    public boolean setTrackpadRotation(int angle)
    {
        if (mUIControlBase == null) {
            Log.e(TAG, "Null UIControlBase");
            return false;
        }

        // Values other than the four angle constants are passed through unchanged.
        return mUIControlBase.setTrackpadRotation(angle);
    }

    /**
     * Get Tackpad Rotation.
     * Tackpad rotations are following.
     *   TRACKPAD_ANGLE_0 
     *   TRACKPAD_ANGLE_90
     *   TRACKPAD_ANGLE_180
     *   TRACKPAD_ANGLE_270
     *   if failed return is negative value as follows.
     *              NULL_CONTROL
     *
     * @return Tackpad Rotation
     */
    public int getTrackpadRotation()
    {
        if (mUIControlBase == null) {
            Log.e(TAG, "Null UIControlBase");
            // NULL_CONTROL is -2, and no valid angle is negative, so any negative result means
            // failure.
            return NULL_CONTROL;
        }

        return mUIControlBase.getTrackpadRotation();
    }

    /**
     * set TrackPad Enable/Disable.
     * setting value is following.
     *  true:Enable
     *  false:Disable
     *
     * @param enable TrackPad Enable/Disable
     *
     * @return true: success false:failed
     */
    public boolean setTrackpadEnable(boolean enable) {
        if (mUIControlBase == null) {
            Log.e(TAG, "Null UIControlBase");
            return false;
        }
        return mUIControlBase.setTrackpadEnable(enable);
    }
    
    /**
     * Get Touch Pad Enable.
     * 
     *
     * @return true: Enable false:Disable
     */
    public boolean isTrackpadEnable() {
        if (mUIControlBase == null) {
            Log.e(TAG, "Null UIControlBase");
            // A missing control also returns false, the same as a disabled trackpad.
            return false;
        }
        return mUIControlBase.isTrackpadEnable();
    }
    
    /**
     * Set TrackPad coordinate system.
     * coordinate system are following.
     * TRACKPAD_RELATIVE_MODE
     * TRACKPAD_ABSOLUTE_MODE
     *
     * @param coordinate TrackPad coordinate system
     *
     * @return true: success false:failed
     */
    public boolean setTrackpadCoordinate(int coordinate) {
        if (mUIControlBase == null) {
            Log.e(TAG, "Null UIControlBase");
            return false;
        }
        return mUIControlBase.setTrackpadCoordinate(coordinate);
    }
    
    /**
     * Get Trackpad coordinate mode.
     * coordinate system are following.
     * TRACKPAD_RELATIVE_MODE
     * TRACKPAD_ABSOLUTE_MODE
     * 
     * @return TrackPad coordinate system
     */
    public int getTrackpadCoordinate() {
        if (mUIControlBase == null) {
            Log.e(TAG, "Null UIControlBase");
            // -2 cannot be confused with the two coordinate modes, 0 and 1.
            return NULL_CONTROL;
        }
        return mUIControlBase.getTrackpadCoordinate();
    }

    /**
     * Set ESpad Sensitivity.
     * ESpad Sensitivity use static value as followings.
     *   ESPAD_SENSITIVITY_LOW = 0
     *   ESPAD_SENSITIVITY_MIDDLE = 1
     *   ESPAD_SENSITIVITY_HIGH_1 = 2
     *   ESPAD_SENSITIVITY_HIGH_2 = 3
     *
     * @param sensitivity Sensitivity of ESPad
     *
     * @return true: success false:failed
     *                
     */
    public boolean setESpadSensitivity(int sensitivity)
    {
        if (mUIControlBase == null) {
            Log.e(TAG, "Null UIControlBase");
            return false;
        }

        // Values outside 0 to 3 are passed through unchanged.
        return mUIControlBase.setESpadSensitivity(sensitivity);
    }

    /**
     * Get ESpad Sensitivity.
     *   ESPAD_SENSITIVITY_LOW = 0
     *   ESPAD_SENSITIVITY_MIDDLE = 1
     *   ESPAD_SENSITIVITY_HIGH_1 = 2
     *   ESPAD_SENSITIVITY_HIGH_2 = 3
     *   if failed return is negative value as follows.
     *              NULL_CONTROL
     *
     * @return ESpad Sensitivity
     */
    public int getESpadSensitivity()
    {
        if (mUIControlBase == null) {
            Log.e(TAG, "Null UIControlBase");
            // -2 lies below every sensitivity level, so any negative result means failure.
            return NULL_CONTROL;
        }

        return mUIControlBase.getESpadSensitivity();
    }
}
