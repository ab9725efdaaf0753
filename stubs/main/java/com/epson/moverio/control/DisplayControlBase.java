/*
 * Stand-in for the headset system's DisplayControlBase (BT-300 class), which only the headset provides.
 * It keeps the display settings in static fields, as there is one headset.
 */
package com.epson.moverio.control;

import android.content.Context;

public class DisplayControlBase {
    private static final int SUCCESS = 0;

    private static int mode = 0;
    private static int backlight = 10;
    private static boolean mute = false;
    private static int displayDistance = 0;

    public DisplayControlBase(Context context) {
    }

    public int getMode() {
        return mode;
    }

    public int setMode(int mode, boolean persistence) {
        DisplayControlBase.mode = mode;
        return SUCCESS;
    }

    public int getBacklight() {
        return backlight;
    }

    public int setBacklight(int backlight) {
        DisplayControlBase.backlight = backlight;
        return SUCCESS;
    }

    public boolean getMute() {
        return mute;
    }

    public int setMute(boolean mute) {
        DisplayControlBase.mute = mute;
        return SUCCESS;
    }

    public int setDisplayDistance(int distance) {
        displayDistance = distance;
        return SUCCESS;
    }

    public int getDisplayDistance() {
        return displayDistance;
    }
}
