/*
 * Stores the application context for later lookups and starts and stops the native engine;
 * getApplicationContext returns null until init has run.
 */
package com.jalvolix.ar;

import android.content.Context;

class MaxstAR {
    private static Context applicationContext;

    static void init(Context context, String licenseKey) {
        applicationContext = context.getApplicationContext();
        MaxstARJNI.init(licenseKey);
        IndexController.uploadLogToServer();
    }

    static Context getApplicationContext() {
        return applicationContext;
    }

    static void deinit() {
        MaxstARJNI.deinit();
    }
}
