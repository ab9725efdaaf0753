/*
 * Stand-in for the AR engine's native library (libMaxstAR) behind MaxstARJNI, which can't be had here.
 * It holds the members the SDK's Java layer calls, plus the host calls setCameraFrame and setGuideInfo
 * through which a host feeds what the device's camera and tracker would. It accepts no licence key:
 * the licence type is always Free.
 */
package com.jalvolix.ar;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class MaxstARJNI {
    private static final String INDEX_KEY = "maxstar-standin-index-key";
    private static final int LICENSE_TYPE_FREE = 1;

    private static byte[] frame;
    private static int frameWidth;
    private static int frameHeight;

    private static final List<String> trackerData = new ArrayList<>();
    private static final List<byte[]> loadedTargets = new ArrayList<>();
    private static boolean trackerStarted;

    private static float progress;
    private static int keyframeCount;
    private static float[] features = new float[0];
    private static float[] boundingBox = new float[0];
    private static byte[] tagAnchors = "{\"Anchors\":[]}".getBytes(StandardCharsets.UTF_8);

    // host: the camera's current frame
    static synchronized void setCameraFrame(byte[] data, int width, int height) {
        frame = data;
        frameWidth = width;
        frameHeight = height;
    }

    // host: what the running tracker reports as guide information
    static synchronized void setGuideInfo(float initializingProgress, int keyframes, float[] featurePoints, float[] box, String tagAnchorsJson) {
        progress = initializingProgress;
        keyframeCount = keyframes;
        features = featurePoints;
        boundingBox = box;
        tagAnchors = tagAnchorsJson.getBytes(StandardCharsets.UTF_8);
    }

    static void init(String licenseKey) {
    }

    static synchronized void deinit() {
        trackerStarted = false;
        trackerData.clear();
        loadedTargets.clear();
    }

    static String getVersion() {
        return "standin-1.0";
    }

    static int getLicenseType() {
        return LICENSE_TYPE_FREE;
    }

    static String JWT_encode(String secret, String json) {
        try {
            Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
            String content = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + encoder.encodeToString(json.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return content + "." + encoder.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String JWT_encode_Index(String json) {
        return JWT_encode(INDEX_KEY, json);
    }

    // the stand-in's descriptor of an image is the image itself
    static boolean CloudRecognition_getDescript(byte[] data, int width, int height, byte[] descriptor, int[] descriptorSize) {
        if (data == null) {
            return false;
        }
        System.arraycopy(data, 0, descriptor, 0, data.length);
        descriptorSize[0] = data.length;
        return true;
    }

    static synchronized void TrackerManager_startTracker(int trackerType) {
        trackerStarted = true;
    }

    static synchronized void TrackerManager_stopTracker() {
        trackerStarted = false;
    }

    static synchronized TrackingState TrackerManager_updateTrackingState() {
        int count = 0;
        if (trackerStarted && frame != null) {
            for (byte[] target : loadedTargets) {
                if (Arrays.equals(target, frame)) {
                    count++;
                }
            }
        }
        TrackedImage image = frame == null ? null : new TrackedImage(frame, frameWidth, frameHeight);
        return new TrackingState(new TrackingResult(count), image);
    }

    static boolean TrackerManager_isTrackerDataLoadCompleted() {
        return true;
    }

    static synchronized void TrackerManager_addTrackerData(String trackingFileName, boolean isAndroidAssetFile) {
        trackerData.add(trackingFileName);
    }

    static synchronized void TrackerManager_removeTrackerData(String trackingFileName) {
        if (trackingFileName.equals("")) {
            trackerData.clear();
        } else {
            trackerData.remove(trackingFileName);
        }
    }

    // learns an image entry into a map at its output_path (the stand-in's map is a copy of the image)
    static synchronized void TrackerManager_loadTrackerData() {
        loadedTargets.clear();
        for (String data : trackerData) {
            try {
                JSONObject json = new JSONObject(data);
                byte[] target;
                if (json.has("cloud_image_path")) {
                    target = Files.readAllBytes(new File(json.getString("cloud_image_path")).toPath());
                    Files.write(new File(json.getString("output_path")).toPath(), target);
                } else {
                    target = Files.readAllBytes(new File(json.getString("cloud_2dmap_path")).toPath());
                }
                loadedTargets.add(target);
            } catch (Exception e) {
                Log.e("MaxstAR", "fail to load " + data + " : " + e);
            }
        }
    }

    static synchronized long TrackerManager_getGuideInfo() {
        return trackerStarted ? 1 : 0;
    }

    static synchronized float GuideInfo_getInitializingProgress(long guideInfo) {
        return progress;
    }

    static synchronized int GuideInfo_getGuideFeatureCount(long guideInfo) {
        return features.length / 3;
    }

    static synchronized int GuideInfo_getKeyframeCount(long guideInfo) {
        return keyframeCount;
    }

    static synchronized int GuideInfo_getTagAnchorsLength(long guideInfo) {
        return tagAnchors.length;
    }

    static synchronized void GuideInfo_getTagAnchors(long guideInfo, byte[] buffer, int length) {
        System.arraycopy(tagAnchors, 0, buffer, 0, Math.min(length, tagAnchors.length));
    }

    static synchronized void GuideInfo_getGuideFeatureBuffer(long guideInfo, float[] buffer, int count) {
        System.arraycopy(features, 0, buffer, 0, Math.min(count * 3, Math.min(features.length, buffer.length)));
    }

    static synchronized void GuideInfo_getBoundingBox(long guideInfo, float[] box) {
        System.arraycopy(boundingBox, 0, box, 0, Math.min(boundingBox.length, box.length));
    }
}
