/*
 * Holds one usage record read back from its stored JSON string, so uploadLog can copy its twelve
 * fields into POST parameters. Each field defaults to an empty string and takes the JSON value
 * only when that key is present and not null.
 */
package com.jalvolix.ar;

import android.util.Log;

import org.json.JSONObject;

class LogData {
    public String AppDBRowUuid = "";
    public String AppDBRowCreateDT = "";
    public String AppUserUid = "";
    public String AppIdentifier = "";
    public String AppName = "";
    public String SDKVersion = "";
    public String LicenseType = "";
    public String SDKPlatform = "";
    public String OSPlatform = "";
    public String OSVersion = "";
    public String DeviceModelName = "";
    public String Manufacturer = "";
    /**
     * Fields are read in declaration order inside one try block. If getString throws, the fields
     * after that point keep their empty defaults, and the constructor only logs the error instead
     * of rethrowing.
     */
    public LogData(JSONObject jsonObject) {
        try {
            // isNull is true for a missing key too, so records without a field still parse.
            if (!jsonObject.isNull("AppDBRowUuid")) {
                AppDBRowUuid = jsonObject.getString("AppDBRowUuid");
            }
            if (!jsonObject.isNull("AppDBRowCreateDT")) {
                AppDBRowCreateDT = jsonObject.getString("AppDBRowCreateDT");
            }
            if (!jsonObject.isNull("AppUserUid")) {
                AppUserUid = jsonObject.getString("AppUserUid");
            }
            if (!jsonObject.isNull("AppIdentifier")) {
                AppIdentifier = jsonObject.getString("AppIdentifier");
            }
            if (!jsonObject.isNull("AppName")) {
                AppName = jsonObject.getString("AppName");
            }
            if (!jsonObject.isNull("SDKVersion")) {
                SDKVersion = jsonObject.getString("SDKVersion");
            }
            if (!jsonObject.isNull("LicenseType")) {
                LicenseType = jsonObject.getString("LicenseType");
            }
            if (!jsonObject.isNull("SDKPlatform")) {
                SDKPlatform = jsonObject.getString("SDKPlatform");
            }
            if (!jsonObject.isNull("OSPlatform")) {
                OSPlatform = jsonObject.getString("OSPlatform");
            }
            if (!jsonObject.isNull("OSVersion")) {
                OSVersion = jsonObject.getString("OSVersion");
            }
            if (!jsonObject.isNull("DeviceModelName")) {
                DeviceModelName = jsonObject.getString("DeviceModelName");
            }
            if (!jsonObject.isNull("Manufacturer")) {
                Manufacturer = jsonObject.getString("Manufacturer");
            }
        } catch (Exception e) {
            Log.d("MaxstAR", "Json Parsing Error");
        }
    }
}
