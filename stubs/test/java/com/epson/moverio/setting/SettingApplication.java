/*
 * Stand-in for the headset's setting application, which does the work that Bt3sCameraLedMode,
 * Bt3sControllerLedMode and Bt3sCustomKey ask for by broadcast and stores the result in Settings.Secure.
 * Register it on the application context, as the headset would have it running.
 */
package com.epson.moverio.setting;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.KeyEvent;

import com.epson.moverio.btcontrol.Bt3sCustomKey;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingApplication extends BroadcastReceiver {
    private static final int[] PHY_KEYS = {
        Bt3sCustomKey.DPAD_UP, Bt3sCustomKey.DPAD_DOWN, Bt3sCustomKey.DPAD_LEFT, Bt3sCustomKey.DPAD_RIGHT,
        Bt3sCustomKey.DPAD_CENTER, Bt3sCustomKey.VOLUME_UP, Bt3sCustomKey.VOLUME_DOWN, Bt3sCustomKey.FUNCTION,
        Bt3sCustomKey.BACK, Bt3sCustomKey.HOME, Bt3sCustomKey.APP_SWITCH, Bt3sCustomKey.POWER
    };
    // the first eight keys can be assigned
    private static final int ASSIGNABLE_KEYS = 8;

    public static void register(Context context) {
        Context application = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LightsService.CameraLEDMode");
        filter.addAction("LightsService.ControlLedMode");
        filter.addAction("Bt3s.CustomkeyAssign");
        filter.addAction("Bt3s.CustomkeyEnable");
        filter.addAction("Bt3s.CustomkeyReset");
        application.registerReceiver(new SettingApplication(), filter, Context.RECEIVER_EXPORTED);
        writeDefaults(application.getContentResolver());
    }

    private static void writeDefaults(ContentResolver resolver) {
        Map<String, String> bindings = new LinkedHashMap<>();
        Map<String, String> enabled = new LinkedHashMap<>();
        for (int i = 0; i < PHY_KEYS.length; i++) {
            if (i < ASSIGNABLE_KEYS) {
                bindings.put(KeyEvent.keyCodeToString(PHY_KEYS[i]), String.valueOf(PHY_KEYS[i]));
            }
            enabled.put(KeyEvent.keyCodeToString(PHY_KEYS[i]), "true");
        }
        write(resolver, "bt3s_customkey_bindings", bindings);
        write(resolver, "bt3s_customkey_enabled", enabled);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentResolver resolver = context.getContentResolver();
        switch (intent.getAction()) {
            case "LightsService.CameraLEDMode":
                Settings.Secure.putInt(resolver, "camera_led_enabled", intent.getIntExtra("camledMode", 0));
                break;
            case "LightsService.ControlLedMode":
                Settings.Secure.putInt(resolver, "enable_control_led_mode_enabled", intent.getIntExtra("ledMode", 0));
                break;
            case "Bt3s.CustomkeyAssign":
                update(resolver, "bt3s_customkey_bindings", intent.getIntExtra("AndroidPhyKey", 0),
                        String.valueOf(intent.getIntExtra("AndroidKeyCode", 0)));
                break;
            case "Bt3s.CustomkeyEnable":
                update(resolver, "bt3s_customkey_enabled", intent.getIntExtra("AndroidPhyKey", 0),
                        String.valueOf(intent.getBooleanExtra("NewStatus", true)));
                break;
            case "Bt3s.CustomkeyReset":
                writeDefaults(resolver);
                break;
        }
    }

    // settings are entries KEYCODE_NAME=value joined by ';'
    private static void update(ContentResolver resolver, String name, int key, String value) {
        Map<String, String> entries = new LinkedHashMap<>();
        for (String entry : Settings.Secure.getString(resolver, name).split(";")) {
            String[] pair = entry.split("=");
            entries.put(pair[0], pair[1]);
        }
        entries.put(KeyEvent.keyCodeToString(key), value);
        write(resolver, name, entries);
    }

    private static void write(ContentResolver resolver, String name, Map<String, String> entries) {
        StringBuilder value = new StringBuilder();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            value.append(value.length() == 0 ? "" : ";").append(entry.getKey()).append("=").append(entry.getValue());
        }
        Settings.Secure.putString(resolver, name, value.toString());
    }
}
