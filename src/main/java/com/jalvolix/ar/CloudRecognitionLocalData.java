/*
 * Parses a JSON text into five string fields, and each one stays an empty string when its key is
 * absent or null; image_width is kept as text and not turned into a number.
 */
package com.jalvolix.ar;

import android.util.Log;

import org.json.JSONObject;

class CloudRecognitionLocalData {
    public String cloud_image_path = "";
    public String cloud_2dmap_path = "";
    public String image_width = "";
    public String cloud_name = "";
    public String cloud_meta = "";
    public CloudRecognitionLocalData(String json) {
        try {
            // If the text is not valid JSON this throws, the catch only logs, and every field
            // keeps its empty default, so callers cannot tell a failed parse from an empty object.
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("cloud_image_path")) {
                cloud_image_path = jsonObject.getString("cloud_image_path");
            }
            if (!jsonObject.isNull("cloud_2dmap_path")) {
                cloud_2dmap_path = jsonObject.getString("cloud_2dmap_path");
            }
            if (!jsonObject.isNull("image_width")) {
                image_width = jsonObject.getString("image_width");
            }
            if (!jsonObject.isNull("cloud_name")) {
                cloud_name = jsonObject.getString("cloud_name");
            }
            if (!jsonObject.isNull("cloud_meta")) {
                cloud_meta = jsonObject.getString("cloud_meta");
            }
        } catch (Exception e) {
            Log.d("MaxstAR", "Json Parsing Error");
        }
    }
}
