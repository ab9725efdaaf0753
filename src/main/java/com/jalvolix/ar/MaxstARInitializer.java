/*
 * Public entry points that forward SDK setup, teardown and camera API selection to MaxstAR and
 * CameraDevice.
 */
package com.jalvolix.ar;

import android.app.Activity;

public class MaxstARInitializer {
    public static void init(Activity activity, String licenseKey) {
        MaxstAR.init(activity.getApplicationContext(), licenseKey);
    }

    /**
     * Only 1 and 2 are mapped; any other value leaves the camera API unchanged.
     */
    public static void setCameraApi(int api) {
        if (api == 1) {
            CameraDevice.getInstance().setCameraApi(CameraDevice.CameraApi.Api1);
        } else if (api == 2) {
            CameraDevice.getInstance().setCameraApi(CameraDevice.CameraApi.Api2);
        }
    }

    public static void deinit() {
        MaxstAR.deinit();
    }
}
