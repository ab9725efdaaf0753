package com.epson.moverio.btcontrol;

import android.content.Context;
import android.util.Log;

import com.epson.moverio.control.AudioControlBase;

/**
 * AudioControl class
 * This class is interface for audio control
 */
public class AudioControl {
    private static final String TAG = "AudioControl";

    private AudioControlBase mAudioControlBase;

    private static final int SUCCESS_CODE      = 0;
    private static final int NULL_CONTEXT      = -1;
    private static final int NULL_CONTROL      = -2;
    private static final int INVALID_MODE      = -3;

    public static final int PRESET_0 = 0;
    public static final int PRESET_1 = 1;
    public static final int PRESET_2 = 2;
    public static final int PRESET_3 = 3;

    /**
     * Every call forwards to the AudioControlBase built from this context; this class adds only
     * the null guard and the error codes.
     */
    public AudioControl(Context c)
    {
        mAudioControlBase = new AudioControlBase(c);
    }

    /**
     * Set ALC Preset.
     * parameter mode can be set as followings
     *   AudioControl.PRESET_0
     *   AudioControl.PRESET_1
     *   AudioControl.PRESET_2
     *   AudioControl.PRESET_3
     * other value is not permitted.
     *
     * @param mode ALC Preset mode
     *
     * @return true:success false:failed
     */
    public boolean setALCPreset(int mode)
    {
        if (mAudioControlBase == null) {
            Log.e(TAG, "Null AudioControlBase");
            return false;
        }
        // The mode is passed through without a range check, so the result for values outside
        // PRESET_0 to PRESET_3 is decided by AudioControlBase.
        return mAudioControlBase.setALCPreset(mode);
    }

    /**
     * Get ALC Preset.
     * which preset number equals to mode is returned.
     *
     * @return preset number
     *         if failed return is negative value as follows.
     *              NULL_CONTROL
     */
    public int getALCPreset()
    {
        if (mAudioControlBase == null) {
            Log.e(TAG, "Null AudioControlBase");
            // NULL_CONTROL is -2, below every preset number, so any negative result means failure.
            return NULL_CONTROL;
        }
        return mAudioControlBase.getALCPreset();
    }
}
