/*
 * Holds a copy of the native tracker's guide data, refreshed by updateGuideInfo and read through
 * getters. Each update gets a native handle and reads progress, feature and keyframe counts, then
 * copies feature points and the bounding box into arrays. Tag anchors are parsed again from a JSON
 * byte buffer only when its reported length changes. The feature and bounding-box arrays are
 * static, so every instance shares them and each update overwrites the arrays that earlier getter
 * calls returned.
 */
package com.jalvolix.ar;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contains guide information: initializing progress, feature points, bounding box and tag anchors.
 *
 */
public class GuideInfo {
    private static final int MAX_FACES = 27;
    /**
     * The feature buffer holds three floats per feature, so MAX_FEATURES * 3 slots.
     */
    private static final int MAX_FEATURES = 1000;

    private long cMemPtr;

    /**
     * Stays -1 until an update gets a non-zero native handle.
     */
    private float progress = -1.0f;

    private int featureCount = 0;
    private int keyframeCount = 0;

    private TagAnchor[] tagAnchors = null;

    private static float[] boundingBox;
    private static float[] featureBuffer;

    private int tagAnchorsLength = 0;
    private int tagAnchorCount = 0;
    private byte[] tagAnchorBuffer = null;

    GuideInfo() {
    }

    /**
     * Resetting the length makes the next update parse tag anchors again even when the native
     * length is unchanged; the old tagAnchors array is kept until then.
     */
    void clear() {
        tagAnchorsLength = 0;
        tagAnchorCount = 0;
    }

    void updateGuideInfo() {
        cMemPtr = MaxstARJNI.TrackerManager_getGuideInfo();
        // A zero handle leaves every value from the last successful update in place.
        if (cMemPtr == 0) {
            return;
        }

        if (featureBuffer == null) {
            featureBuffer = new float[MAX_FEATURES * 3];
        }

        if (boundingBox == null) {
            boundingBox = new float[MAX_FACES];
        }

        progress = MaxstARJNI.GuideInfo_getInitializingProgress(cMemPtr);
        featureCount = MaxstARJNI.GuideInfo_getGuideFeatureCount(cMemPtr);
        keyframeCount = MaxstARJNI.GuideInfo_getKeyframeCount(cMemPtr);

        int length = MaxstARJNI.GuideInfo_getTagAnchorsLength(cMemPtr);
        // Anchors are parsed only when the reported byte length differs from the stored one.
        if (length != tagAnchorsLength) {
            tagAnchorsLength = length;
            tagAnchorBuffer = new byte[length];
            MaxstARJNI.GuideInfo_getTagAnchors(cMemPtr, tagAnchorBuffer, tagAnchorsLength);

            String jsonString = new String(tagAnchorBuffer);

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray anchorsArray = jsonObject.getJSONArray("Anchors");

                List<TagAnchor> anchors = new ArrayList<>();
                for (int index = 0; index < anchorsArray.length(); ++index) {
                    JSONObject anchor = anchorsArray.getJSONObject(index);
                    anchors.add(new TagAnchor(anchor));
                }

                tagAnchors = anchors.toArray(new TagAnchor[0]);
                tagAnchorCount = tagAnchors.length;

            } catch (Exception e) {
                Log.e("MaxstAR", "fail to parsing json.");
            }
        }

        // featureCount tells the native call how many points to write into the buffer sized for
        // MAX_FEATURES.
        MaxstARJNI.GuideInfo_getGuideFeatureBuffer(cMemPtr, featureBuffer, featureCount);
        MaxstARJNI.GuideInfo_getBoundingBox(cMemPtr, boundingBox);
    }

    /**
     * initial progress
     *
     * @return initial progress
     */
    public float getInitialProgress() {
        // Returns -1 before the first successful update.
        return progress;
    }

    /**
     * Keyframe number
     *
     * @return Keyframe number value
     */
    public int getKeyframeCount() {
        return keyframeCount;
    }

    /**
     * Feature point count
     *
     * @return Feature point count value
     */
    public int getGuideFeatureCount() {
        return featureCount;
    }

    /**
     * Feature point buffer
     *
     * @return Feature point buffer value.
     */
    public float[] getGuideFeatureBuffer() {
        return featureBuffer;
    }

    /**
     * Bounding box coordinates
     *
     * @return Bounding box coordinate value
     */
    public float[] getBoundingBox() {
        return boundingBox;
    }

    /**
     * Tag anchor information
     *
     * @return Tag anchor information value
     */
    public TagAnchor[] getTagAnchors() {
        // Null until a tag-anchor JSON has been parsed successfully.
        return tagAnchors;
    }

    /**
     * Tag anchor count
     *
     * @return Tag anchor count.
     */
    public int getTagAnchorCount() {
        return tagAnchorCount;
    }
}
