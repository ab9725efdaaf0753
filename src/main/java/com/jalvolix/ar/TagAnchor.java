/*
 * Builds a fixed, named 3D position from a JSON object. A missing or non-numeric key makes the
 * constructor throw JSONException instead of using defaults.
 */
package com.jalvolix.ar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tag anchor: a named position in the tracked space.
 */
public class TagAnchor {
    public final String name;
    public final float positionX;
    public final float positionY;
    public final float positionZ;

    TagAnchor(JSONObject anchor) throws JSONException {
        name = anchor.getString("name");
        // Each coordinate is read as a double and narrowed to float.
        positionX = (float) anchor.getDouble("positionX");
        positionY = (float) anchor.getDouble("positionY");
        positionZ = (float) anchor.getDouble("positionZ");
    }
}
