/*
 * Stand-in for the headset system's UIControlBase (BT-300 class), which only the headset provides.
 * It keeps the trackpad and ESpad settings in static fields, as there is one headset.
 */
package com.epson.moverio.control;

import android.content.Context;

public class UIControlBase {
    private static int trackpadRotation = 0;
    private static boolean trackpadEnable = true;
    private static int trackpadCoordinate = 0;
    private static int espadSensitivity = 1;

    public UIControlBase(Context context) {
    }

    // angles 0, 90, 180, 270
    public boolean setTrackpadRotation(int angle) {
        if (angle != 0 && angle != 90 && angle != 180 && angle != 270) {
            return false;
        }
        trackpadRotation = angle;
        return true;
    }

    public int getTrackpadRotation() {
        return trackpadRotation;
    }

    public boolean setTrackpadEnable(boolean enable) {
        trackpadEnable = enable;
        return true;
    }

    public boolean isTrackpadEnable() {
        return trackpadEnable;
    }

    // 0: relative, 1: absolute
    public boolean setTrackpadCoordinate(int coordinate) {
        if (coordinate != 0 && coordinate != 1) {
            return false;
        }
        trackpadCoordinate = coordinate;
        return true;
    }

    public int getTrackpadCoordinate() {
        return trackpadCoordinate;
    }

    // sensitivity 0..3
    public boolean setESpadSensitivity(int sensitivity) {
        if (sensitivity < 0 || sensitivity > 3) {
            return false;
        }
        espadSensitivity = sensitivity;
        return true;
    }

    public int getESpadSensitivity() {
        return espadSensitivity;
    }
}
