/*
 * Reports the device model name, taken from Android's Build.MODEL.
 */
package com.jalvolix.ar;

import android.os.Build;

class SystemUtil {
    static String getDeviceName() {
        return Build.MODEL;
    }
}
