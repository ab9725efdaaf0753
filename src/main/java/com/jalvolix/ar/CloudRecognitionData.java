/*
 * Copies five string fields out of a JSON object, and each field stays an empty string when its
 * key is missing or maps to JSON null.
 */
package com.jalvolix.ar;

import android.util.Log;

import org.json.JSONObject;

class CloudRecognitionData {
    public String ImgId = "";
    public String ImgGSUrl = "";
    public String RealWidth = "";
    public String Name = "";
    public String Custom = "";
    public CloudRecognitionData(JSONObject jsonObject) {
        // Any exception, including one from a null jsonObject, is only logged, so fields read
        // before it keep their values and the rest stay empty.
        try {
            if (!jsonObject.isNull("ImgId")) {
                ImgId = jsonObject.getString("ImgId");
            }
            if (!jsonObject.isNull("ImgGSUrl")) {
                ImgGSUrl = jsonObject.getString("ImgGSUrl");
            }
            if (!jsonObject.isNull("RealWidth")) {
                RealWidth = jsonObject.getString("RealWidth");
            }
            if (!jsonObject.isNull("Name")) {
                Name = jsonObject.getString("Name");
            }
            if (!jsonObject.isNull("Custom")) {
                Custom = jsonObject.getString("Custom");
            }
        } catch (Exception e) {
            Log.d("MaxstAR", "Json Parsing Error");
        }
    }
}
