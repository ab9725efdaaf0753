package com.epson.moverio.btcontrol;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * Binds and enables hardware keys by broadcasting intents, and reads the current state back from
 * two Settings.Secure strings. Each key constant must stay an Android key code, because
 * KeyEvent.keyCodeToString is applied to it.
 */
public class Bt3sCustomKey {
    private static String TAG = "Bt3sCustomKey";

    private static final String BT3S_CUSTOM_KEY_ENABLE = "Bt3s.CustomkeyEnable";
    private static final String BT3S_CUSTOM_KEY_ASSIGN = "Bt3s.CustomkeyAssign";
    private static final String BT3S_CUSTOM_KEY_RESET = "Bt3s.CustomkeyReset";

    public static final int DPAD_UP         = 19;
	public static final int DPAD_DOWN       = 20;
    public static final int DPAD_LEFT       = 21;
    public static final int DPAD_RIGHT      = 22;
	public static final int DPAD_CENTER     = 23;
	public static final int VOLUME_UP       = 24;
    public static final int VOLUME_DOWN     = 25;
    public static final int FUNCTION        = 119;
	public static final int BACK            = 4;
    public static final int HOME            = 3;
    public static final int APP_SWITCH      = 187;//task
    public static final int POWER           = 26;

    /**
     * Every key that can be enabled or disabled needs an entry here, because isKeyEnable and
     * setKeyEnable reject keys without one. The value is sent as the LinuxPhyKey extra.
     */
    private static HashMap<Integer, String> mPhyKeyMap = new HashMap<Integer, String>();
    static {
        mPhyKeyMap.put(DPAD_UP,          "103");
        mPhyKeyMap.put(DPAD_DOWN,        "108");
        mPhyKeyMap.put(DPAD_LEFT,        "105");
        mPhyKeyMap.put(DPAD_RIGHT,       "106");
        mPhyKeyMap.put(DPAD_CENTER,      "353");
        mPhyKeyMap.put(VOLUME_UP,        "115");
        mPhyKeyMap.put(VOLUME_DOWN,      "114");
        mPhyKeyMap.put(FUNCTION,         "464");
        mPhyKeyMap.put(BACK,             "158");
        mPhyKeyMap.put(HOME,             "172");
        mPhyKeyMap.put(APP_SWITCH,       "580");
        mPhyKeyMap.put(POWER,            "116");
    }

    /**
     * These are the functions a key may be mapped to. The value is sent as LinuxKeyCode and the
     * key code as AndroidKeyCode. BACK, HOME, APP_SWITCH and POWER have no entry, so they cannot
     * be mapping targets.
     */
    private static HashMap<Integer, String> mKeyCode = new HashMap<Integer, String>();
    static {
        mKeyCode.put(DPAD_UP,           "DPAD_UP");
        mKeyCode.put(DPAD_DOWN,         "DPAD_DOWN");
        mKeyCode.put(DPAD_LEFT,         "DPAD_LEFT");
        mKeyCode.put(DPAD_RIGHT,        "DPAD_RIGHT");
        mKeyCode.put(DPAD_CENTER,       "DPAD_CENTER");
        mKeyCode.put(VOLUME_UP,         "VOLUME_UP");
        mKeyCode.put(VOLUME_DOWN,       "VOLUME_DOWN");
        mKeyCode.put(FUNCTION,          "FUNCTION");
        mKeyCode.put(KeyEvent.KEYCODE_F1,   "F1");
        mKeyCode.put(KeyEvent.KEYCODE_F2,   "F2");
        mKeyCode.put(KeyEvent.KEYCODE_F3,   "F3");
        mKeyCode.put(KeyEvent.KEYCODE_F4,   "F4");
	}

    private Context mContext;

    public Bt3sCustomKey(Context c) {
        mContext = c;
    }

    /**
     * Set key function bindings which is configurable.
     * @param key The key whose binding need to be set as follows:
     *   DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER,
     *   VOLUME_UP, VOLUME_DOWN, FUNCTION
     * @param mappingKeyCode The key function to map as follows:
     *   DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER,
     *   VOLUME_UP, VOLUME_DOWN, KEYCODE_F1, KEYCODE_F2, KEYCODE_F3, KEYCODE_F4
     *
     * @return true: success false:failed
     */
    public boolean setKeyAssign(int key, int mappingKeyCode) {
        // Only these eight keys can be reassigned. BACK, HOME, APP_SWITCH and POWER are in
        // mPhyKeyMap but fall through to the default branch here.
        switch (key) {
            default: {
                Log.e(TAG, "setKeyAssign(): Invalid PhyKey: " + key);
                return false;
            }
            case DPAD_UP:
            case DPAD_DOWN:
            case DPAD_LEFT:
            case DPAD_RIGHT:
            case DPAD_CENTER:
            case VOLUME_UP:
            case VOLUME_DOWN:
            case FUNCTION: {
            } break;
        }

        if (mKeyCode.get(mappingKeyCode) == null) {        
            Log.e(TAG, "setKeyAssign(): Invalid KeyCode: " + mappingKeyCode);
            return false;
        }

        //check if key has been settled disabled at first
        boolean isKeyEnabled = isKeyEnable(key);
        Log.d(TAG, "setKeyAssign(): PhyKey=" + key + " KeyCode=" + mappingKeyCode);
        if (isKeyEnabled == false) {
            Log.e(TAG, "setKeyAssign(): "+KeyEvent.keyCodeToString(key)+"key has been disabled");
            return false;
        }

        boolean rc = false;
        try {
            Intent intent = new Intent(BT3S_CUSTOM_KEY_ASSIGN);
            intent.putExtra("LinuxPhyKey", mPhyKeyMap.get(key));
            intent.putExtra("LinuxKeyCode", mKeyCode.get(mappingKeyCode));
            intent.putExtra("AndroidPhyKey", key);
            intent.putExtra("AndroidKeyCode", mappingKeyCode);
            mContext.sendBroadcast(intent);
            // true means only that the broadcast was sent, not that the binding took effect.
            rc = true;
        } catch (Exception e) {
            Log.e(TAG, "Fail to setKeyAssign(): " + e.toString());
            rc = false;
        }

        return rc;
    }

    /**
     * Get key function bindings which is configurable.
     * @param key The key whose binding need to be set as follows:
     *   DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER,
     *   VOLUME_UP, VOLUME_DOWN, FUNCTION
     *
     * @return The key function to map as follows:
     *   DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER,
     *   VOLUME_UP, VOLUME_DOWN, Fn1, Fn2, Fn3, Fn4
     */
    public int getKeyAssign(int key) {
        switch (key) {
            default: {
                Log.e(TAG, "getKeyAssign(): Invalid PhyKey: " + key);
                // 0 is returned both for an unsupported key and when no binding is found.
                return 0;
            }
            case DPAD_UP:
            case DPAD_DOWN:
            case DPAD_LEFT:
            case DPAD_RIGHT:
            case DPAD_CENTER:
            case VOLUME_UP:
            case VOLUME_DOWN:
            case FUNCTION: {
            } break;
        }

        int keyValue = 0;
        // Settings.Secure.getString returns null for an absent setting, so this setting must
        // exist. Its entries are "name=value" joined by ';'. For DPAD_UP with
        // "KEYCODE_DPAD_UP=131", the result is 131. The first entry containing the name wins.
        String keyValueString = Settings.Secure.getString(mContext.getContentResolver(), "bt3s_customkey_bindings");
        String[] keyValueArr = keyValueString.split(";");
        for (int i = 0; i < keyValueArr.length; i++) {
            if (keyValueArr[i].contains(KeyEvent.keyCodeToString(key))) {
                // The text after the first '=' must be an integer, or parseInt throws
                // NumberFormatException.
                keyValue = Integer.parseInt(keyValueArr[i].split("=")[1]);
                break;
            }
        }
        return keyValue;
    }

    /**
     * Get whether key is enabled/disabled.
     * @param key The key whose state need to be get as follows:
     *   DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, VOLUME_UP, VOLUME_DOWN,
     *   FUNCTION, BACK, HOME, APP_SWITCH, POWER
     *
     * @return The state of key
     */
    public boolean isKeyEnable(int key) {
        if (mPhyKeyMap.get(key) == null) {
            Log.e(TAG, "isKeyEnable(): Invalid PhyKey: " + key);
            return false;
        }

        boolean ret = false;
        // This setting must exist as well, in the same "name=value;" format.
        String keyValueString = Settings.Secure.getString(mContext.getContentResolver(), "bt3s_customkey_enabled");
        String[] keyValueArr = keyValueString.split(";");
        for (int i = 0; i < keyValueArr.length; i++) {
            if (keyValueArr[i].contains(KeyEvent.keyCodeToString(key))) {
                // parseBoolean is true only for "true" (any case); any other value reads as
                // disabled.
                ret = Boolean.parseBoolean(keyValueArr[i].split("=")[1]);
                break;
            }
        }
        return ret;
    }

    /**
     * Enable/Disable Key
     * @param key The key whose state need to be set as follows:
     *   DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, VOLUME_UP, VOLUME_DOWN,
     *   FUNCTION, BACK, HOME, APP_SWITCH, POWER
     * @param enable If key should be enabled
     *
     * @return true: success false:failed
     */
    public boolean setKeyEnable(int key, boolean enable) {
        if (mPhyKeyMap.get(key) == null) {
            Log.e(TAG, "setKeyEnable(): Invalid PhyKey: " + key);
            return false;
        }

        boolean originalState = isKeyEnable(key);
        boolean rc = false;
        // A broadcast is sent only when the state changes; asking for the current state returns
        // true without sending.
        if (originalState != enable) {
            //set and boradcast 
            try {
                Intent intent = new Intent(BT3S_CUSTOM_KEY_ENABLE);
                intent.putExtra("LinuxPhyKey", mPhyKeyMap.get(key));
                intent.putExtra("AndroidPhyKey", key);
                intent.putExtra("NewStatus", enable);
                mContext.sendBroadcast(intent);
                rc = true;
            } catch (Exception e) {
                Log.e(TAG, "Fail to setKeyEnable(): " + e.toString());
                rc = false;
            }
        }
        else {
            Log.d(TAG, "setKeyEnable():"+KeyEvent.keyCodeToString(key)+"is now "+enable);
            rc = true;
        }

        return rc;
    }

    /**
     * Reset to default
     *
     */
    public void resetToDefault() {
        //set and boradcast 
        try {
            Intent intent = new Intent(BT3S_CUSTOM_KEY_RESET);
            // Any failure is only logged, because the method returns nothing.
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "Fail to resetToDefault(): " + e.toString());
        }
        return;
    }
}
