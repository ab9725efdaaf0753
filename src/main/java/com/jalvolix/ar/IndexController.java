/*
 * Records usage facts about the app and device, and sends any records still pending to the SDK
 * server. uploadLogToServer makes sure a random user id is stored. When checkLog sees that the
 * app, license, SDK, OS or manufacturer values have changed, it adds a createLog JSON string to
 * the pending set in the "Log" preferences and saves the new values. It then gets a clock offset
 * from checkServerIAT and passes it to the list form of uploadLog. That form sends the records one
 * at a time through the single-record uploadLog, each with a makeJwt token. All state is kept in
 * the shared "Log" preferences file.
 */
package com.jalvolix.ar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

class IndexController {

    /**
     * Base URL for both endpoints, the clock-offset GET and the log POST.
     */
    public static String SERVERIP = "https://sdk-server.example";

    public static void uploadLogToServer() {
        Context context = MaxstAR.getApplicationContext();
        // The user id is stored before createLog runs, because createLog copies it into each
        // record and would write an empty string otherwise.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Log", Context.MODE_PRIVATE);
        String AppUserUid = sharedPreferences.getString("AppUserUid", "");
        if (AppUserUid == "") {
            AppUserUid = UUID.randomUUID().toString();
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString("AppUserUid", AppUserUid);
            sharedPreferencesEditor.commit();
        }

        Set<String> setLogList = sharedPreferences.getStringSet("Log", new HashSet<>());
        // A new record is added only when the stored snapshot differs. The snapshot is then
        // overwritten, so a later call with the same values adds nothing and only retries the
        // records already pending.
        if (checkLog()) {
            setLogList.add(createLog());
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putStringSet("Log", setLogList);
            sharedPreferencesEditor.commit();

            Resources resources = context.getResources();
            int stringId = resources.getIdentifier("app_name", "string", context.getPackageName());
            CharSequence appName = resources.getText(stringId);
            String licenseType = getLicenseTypeString();
            String sdkVersion = MaxstARJNI.getVersion();
            String app_name = appName.toString();
            String os_version = Build.VERSION.RELEASE;
            String manufacturer = Build.MANUFACTURER;

            sharedPreferencesEditor.putString("LicenseType", licenseType);
            sharedPreferencesEditor.putString("SDKVersion", sdkVersion);
            sharedPreferencesEditor.putString("appName", app_name);
            sharedPreferencesEditor.putString("osVersion", os_version);
            sharedPreferencesEditor.putString("Manufacturer", manufacturer);
            sharedPreferencesEditor.commit();
        }


        // The set is copied into a list because the recursive uploadLog removes entries one by
        // one. If the offset request fails, nothing is sent and the records stay stored for the
        // next call.
        if (setLogList.size() > 0) {
            ArrayList<String> logList = new ArrayList<>(setLogList);
            checkServerIAT(new IndexIatControllerListener() {
                @Override
                public void complete(long DTGap) {
                    uploadLog(DTGap, logList);
                }

                @Override
                public void fail() {
                }
            });
        }
    }

    /**
     * Sends the head of the list. On success it removes that record, rewrites the stored set with
     * what is left and calls itself again. With three records, that makes three POSTs, each
     * starting only after the previous one completes. The first failure ends the chain and leaves
     * the rest stored.
     */
    public static void uploadLog(long DTGap, ArrayList<String> logList) {
        if (logList.size() == 0) {
            return;
        }
        String eachLog = logList.get(0);
        uploadLog(DTGap, eachLog, new IndexControllerListener() {
            @Override
            public void complete() {
                if (logList.contains(eachLog)) {
                    logList.remove(eachLog);
                }
                // The remaining records are saved after every success, so if the process stops
                // partway, only the records not yet sent are kept.
                Set<String> setLogList = new HashSet<String>(logList);
                SharedPreferences sharedPreferences = MaxstAR.getApplicationContext().getSharedPreferences("Log", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                sharedPreferencesEditor.putStringSet("Log", setLogList);
                sharedPreferencesEditor.commit();
                uploadLog(DTGap, logList);
            }

            @Override
            public void fail() {
            }
        });
    }

    /**
     * Sends the device's epoch seconds as iat. The server's JSON reply carries a DTGap value,
     * which is passed to complete. A reply that is not valid JSON, or has no DTGap, calls fail
     * instead.
     */
    public static void checkServerIAT(IndexIatControllerListener listener) {
        // At this point the value is the device time in seconds, not a gap.
        long DTGap = System.currentTimeMillis()/1000;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpAPIController.Get(SERVERIP + "/api/DTGap?iat=" + DTGap, headers, null, 0, new HttpAPIControllerListener() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    long DTGap = jsonObject.getLong("DTGap");
                    listener.complete(DTGap);
                } catch (Exception e) {
                    listener.fail();
                }
            }

            @Override
            public void fail() {
                listener.fail();
            }
        });
    }

    // Returns true when the stored app/device info is missing or differs from the current one
    static boolean checkLog() {
        Context context = MaxstAR.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Log", Context.MODE_PRIVATE);

        Resources resources = context.getResources();
        int stringId = resources.getIdentifier("app_name", "string", context.getPackageName());
        CharSequence appName = resources.getText(stringId);
        String licenseType = getLicenseTypeString();
        String sdkVersion = MaxstARJNI.getVersion();
        String app_name = appName.toString();
        String os_version = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;

        // Each of the five stored fields must be non-empty and equal to the current value, checked
        // in nested order. On first run nothing is stored, so it returns true.
        String preferenceLicenseType = sharedPreferences.getString("LicenseType", "");
        if (preferenceLicenseType != "" && preferenceLicenseType.equals(licenseType)) {
            String preferenceSDKVersion = sharedPreferences.getString("SDKVersion", "");
            if (preferenceSDKVersion != "" && preferenceSDKVersion.equals(sdkVersion)) {
                String preferenceAppName = sharedPreferences.getString("appName", "");
                if (preferenceAppName != "" && preferenceAppName.equals(app_name)) {
                    String preferenceOsVersion = sharedPreferences.getString("osVersion", "");
                    if (preferenceOsVersion != "" && preferenceOsVersion.equals(os_version)) {
                        String preferenceManufacturer = sharedPreferences.getString("Manufacturer", "");
                        if (preferenceManufacturer != "" && preferenceManufacturer.equals(manufacturer)) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds one record as a JSON string of twelve fields: ids, app name and package, SDK version,
     * license, platform, OS version, device model, manufacturer and a UTC timestamp.
     */
    public static String createLog() {
        Context context = MaxstAR.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Log", Context.MODE_PRIVATE);

        Resources resources = context.getResources();
        int stringId = resources.getIdentifier("app_name", "string", context.getPackageName());
        CharSequence appName = resources.getText(stringId);
        String app_identifier = context.getPackageName();
        String licenseType = getLicenseTypeString();
        String sdkVersion = MaxstARJNI.getVersion();

        java.util.Calendar cal = java.util.Calendar.getInstance();
        java.util.Date time = cal.getTime();
        // The literal 'Z' is only correct because the next line sets the formatter to UTC.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        HashMap<String, String> dic = new HashMap<String, String>();
        // A fresh row id makes each record string unique, so two records with the same device data
        // are not merged in the HashSet.
        dic.put("AppDBRowUuid", UUID.randomUUID().toString());
        dic.put("AppDBRowCreateDT", dataFormat.format(time));
        dic.put("AppUserUid", sharedPreferences.getString("AppUserUid", ""));
        dic.put("AppIdentifier", app_identifier);
        dic.put("AppName", appName.toString());
        dic.put("SDKVersion", sdkVersion);
        dic.put("LicenseType", licenseType);
        dic.put("SDKPlatform", "android");
        dic.put("OSPlatform", "android");
        dic.put("OSVersion", Build.VERSION.RELEASE);
        dic.put("DeviceModelName", SystemUtil.getDeviceName());
        dic.put("Manufacturer", Build.MANUFACTURER);

        JSONObject json = new JSONObject(dic);

        return json.toString();
    }

    /**
     * Uploads one stored record. It parses the string into LogData, copies its twelve fields as
     * POST parameters and signs the request with a makeJwt token. A stored string that cannot be
     * parsed calls fail without sending anything.
     */
    public static void uploadLog(long DTGap, String log, IndexControllerListener listener) {
        String jwt = makeJwt(DTGap);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Token " + jwt);
        headers.put("Content-Type", "application/json");

        LogData logData = null;
        try {
            JSONObject jsonObject = new JSONObject(log);
            logData = new LogData(jsonObject);
        } catch (Exception e) {
            listener.fail();
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AppDBRowUuid", logData.AppDBRowUuid);
        params.put("AppDBRowCreateDT", logData.AppDBRowCreateDT);
        params.put("AppUserUid", logData.AppUserUid);
        params.put("AppIdentifier", logData.AppIdentifier);
        params.put("AppName", logData.AppName);
        params.put("SDKVersion", logData.SDKVersion);
        params.put("LicenseType", logData.LicenseType);
        params.put("SDKPlatform", logData.SDKPlatform);
        params.put("OSPlatform", logData.OSPlatform);
        params.put("OSVersion", logData.OSVersion);
        params.put("DeviceModelName", logData.DeviceModelName);
        params.put("Manufacturer", logData.Manufacturer);

        HttpAPIController.Post(SERVERIP + "/api/LogSDKUNApps", headers, params, 0, new HttpAPIControllerListener() {
            @Override
            public void success(String result) {
                Log.i("MaxstAR", "Success" + "\n" + result);
                try {
                    // complete is called only if the response body parses as a JSON object; any
                    // other reply calls fail.
                    JSONObject jsonObject = new JSONObject(result);
                    listener.complete();
                } catch (Exception e) {
                    listener.fail();
                }
            }

            @Override
            public void fail() {
                Log.i("MaxstAR", "Fail");
                listener.fail();
            }
        });
    }

    /**
     * The server offset shifts device time onto the server clock: device 1000 s with DTGap 5 gives
     * iat 1005. The claims hold iat as a quoted string plus the package name as appId, and are
     * encoded by native code.
     */
    public static String makeJwt(long DTGap) {
        long iat = System.currentTimeMillis()/1000 + DTGap;
        return MaxstARJNI.JWT_encode_Index("{ \"iat\":\"" + iat + "\",\"appId\":\"" + MaxstAR.getApplicationContext().getPackageName() + "\" }");
    }

    /**
     * Maps the native license code to a name. Codes outside 0 to 3 give an empty string.
     */
    private static String getLicenseTypeString() {
        String licenseType = "";
        int nLicenseType = MaxstARJNI.getLicenseType();
        switch(nLicenseType) {
            case 1:
                licenseType = "Free";
                break;
            case 0:
                licenseType = "Pro";
                break;
            case 2:
                licenseType = "Enterprise";
                break;
            case 3:
                licenseType = "Education";
                break;
        }

        return licenseType;
    }
}
