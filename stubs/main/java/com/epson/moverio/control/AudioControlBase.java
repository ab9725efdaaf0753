/*
 * Stand-in for the headset system's AudioControlBase (BT-300 class), which only the headset provides.
 * It keeps the ALC preset in a static field, as there is one headset.
 */
package com.epson.moverio.control;

import android.content.Context;

public class AudioControlBase {
    private static int alcPreset = 0;

    public AudioControlBase(Context context) {
    }

    // presets 0..3
    public boolean setALCPreset(int mode) {
        if (mode < 0 || mode > 3) {
            return false;
        }
        alcPreset = mode;
        return true;
    }

    public int getALCPreset() {
        return alcPreset;
    }
}
